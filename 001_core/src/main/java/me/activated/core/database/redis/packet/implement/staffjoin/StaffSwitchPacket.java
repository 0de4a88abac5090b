/*
 * Defines a Redis packet that announces a staff member switching servers. The sender writes its
 * three fields into JSON through getData and tags the packet with getIdentifier. The receiver
 * reads the same three values back in onReceive and fills them into the language switch message.
 * It sends that message to each online player who holds a set permission and has staff alerts on,
 * then to the console. The JSON keys, the placeholder tokens and the permission all come from a
 * static string table, which is filled once when the class loads.
 */
package me.activated.core.database.redis.packet.implement.staffjoin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;

/**
 * Lombok makes an empty constructor and one that takes name, server and from in the order the
 * fields are declared.
 */
@AllArgsConstructor
@NoArgsConstructor
public class StaffSwitchPacket extends RedisPacket {

    /**
     * Only getData reads these fields; onReceive never sets them and works on locals parsed from
     * the JSON instead.
     */
    private String name, server, from;

    @Override
    public void onReceive(JsonObject data) {
        // The locals shadow the fields, so a received packet keeps its own fields unchanged; the
        // keys at entries 0 to 2 have to match the ones getData writes at entries 6 to 8, or get
        // returns null and getAsString throws.
        String name = data.get(stringTable[0]).getAsString(), server = data.get(stringTable[1]).getAsString(), from = data.get(stringTable[2]).getAsString();
        // The permission check runs first; a player who passes it is still skipped if no player
        // data is loaded or if staff message alerts are off.
        Utilities.getOnlinePlayers().stream().filter(player -> player.hasPermission(stringTable[13])).forEach(online -> {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(online.getUniqueId());
            if(playerData != null && playerData.isStaffMessageAlerts()) {
                // Each replace swaps one placeholder token for a value; if the language text lacks
                // a token, that replace leaves the text unchanged.
                online.sendMessage(Language.STAFF_MESSAGES_SWITCH.toString().replace(stringTable[10], name).replace(stringTable[11], server).replace(stringTable[12], from));
            }
        });
        // The console always gets the message, whatever permissions exist, and its placeholders
        // come from entries 3 to 5 rather than 10 to 12.
        Bukkit.getConsoleSender().sendMessage(Language.STAFF_MESSAGES_SWITCH.toString().replace(stringTable[3], name).replace(stringTable[4], server).replace(stringTable[5], from));
    }

    @Override
    public JsonBuilder getData() {
        return new JsonBuilder().addProperty(stringTable[6], name).addProperty(stringTable[7], server).addProperty(stringTable[8], from);
    }

    @Override
    public String getIdentifier() {
        // Returns table entry 9, the name the packet is sent under.
        return stringTable[9];
    }

    
    private static String[] stringTable;
    
    /**
     * Holds the constants used as table indices, the table size, the digest key length and the
     * cipher mode.
     */
    private static int[] intTable;
    
    static {
        // The int table has to be built first, because initStringTable and every decoder read it
        // for sizes, indices and the cipher mode.
        StaffSwitchPacket.initIntTable();
        StaffSwitchPacket.initStringTable();
    }
    
    private static void initStringTable() {
        // The table is sized from entry 14, so every index written below has to be smaller than
        // it.
        StaffSwitchPacket.stringTable = new String[StaffSwitchPacket.intTable[14]];
        
        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[0]] = decryptDes("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[1]] = decryptWithDigestKey("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[2]] = decryptWithDigestKey("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[3]] = decodeXorString("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[4]] = decodeXorString("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[5]] = decodeXorString("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[6]] = decryptWithDigestKey("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[7]] = decryptDes("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[8]] = decodeXorString("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[9]] = decryptWithDigestKey("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[10]] = decryptWithDigestKey("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[11]] = decodeXorString("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[12]] = decryptWithDigestKey("", "");

        StaffSwitchPacket.stringTable[StaffSwitchPacket.intTable[13]] = decryptDes("", "");

    }
    
    // Base64-decodes the text and XORs each char with the repeating key
    private static String decodeXorString(String encodedString, final String key) {
    	encodedString = new String(Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8)),
		StandardCharsets.UTF_8);
		final StringBuilder decodedString = new StringBuilder();
		final char[] keyChars = key.toCharArray();
		// j starts at entry 0 and goes up once per char, so j modulo the key length walks through
		// the key in a cycle.
		int j = StaffSwitchPacket.intTable[0];
		for (final char c : encodedString.toCharArray()) {
		decodedString.append((char) (c ^ keyChars[j % keyChars.length]));
		"".length();
		j++;
		}
		return String.valueOf(decodedString);

    }
    
    /**
     * Hashes the key with a MessageDigest, trims the digest to entry 8 bytes to make a DES key,
     * and decrypts the Base64-decoded text; any exception is printed and null is returned, so that
     * table slot ends up null.
     */
    private static String decryptDes(String encryptedString, final String key) {
    	try {
		final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(
		MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), StaffSwitchPacket.intTable[8]), "DES");
		final Cipher cipher = Cipher.getInstance("DES");
		// Entry 2 is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE.
		cipher.init(StaffSwitchPacket.intTable[2], secretKey);
		return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))),
		StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * Works like decryptDes, except that the whole digest, untrimmed, becomes the key; a failure
     * also prints the stack trace and yields null.
     */
    private static String decryptWithDigestKey(String encryptedString, String key) {
    	try {
    	SecretKeySpec secretKey = new SecretKeySpec(
    	MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
    	Cipher cipher = Cipher.getInstance("");
    	cipher.init(intTable[2], secretKey);
    	return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    	} catch (Exception e) {
    	e.printStackTrace();
    	}
    	return null;
    }
    
    private static void initIntTable() {
        // Fifteen slots; entries 1, 2 and 3 are the lengths of one, two and three spaces, so they
        // equal 1, 2 and 3.
        StaffSwitchPacket.intTable = new int[15];
        
        StaffSwitchPacket.intTable[0] = (221 + 238 - 357 + 139 ^ 101 + 5 - 80 + 143) & (0x3d ^ 0x56 ^ (0xb7 ^ 0x84) ^ -" ".length());

        StaffSwitchPacket.intTable[1] = " ".length();

        StaffSwitchPacket.intTable[2] = "  ".length();

        StaffSwitchPacket.intTable[3] = "   ".length();

        StaffSwitchPacket.intTable[4] = 6 ^ 2;

        StaffSwitchPacket.intTable[5] = 0x9c ^ 0x99;

        StaffSwitchPacket.intTable[6] = 0x9a ^ 0x9c;

        StaffSwitchPacket.intTable[7] = 86 + 47 - 111 + 121 ^ 10 + 20 - -73 + 33;

        StaffSwitchPacket.intTable[8] = 100 + 94 - 63 + 21 ^ 90 + 43 - 89 + 100;

        StaffSwitchPacket.intTable[9] = 0x3d ^ 0x34 ;

        StaffSwitchPacket.intTable[10] = 0x58 ^ 0x44 ^ (0x61 ^ 0x77);

        StaffSwitchPacket.intTable[11] = 0x6a ^ 0x61;

        StaffSwitchPacket.intTable[12] = 0x14 ^ 0x48 ^ (0xd4 ^ 0x84);

        StaffSwitchPacket.intTable[13] = 0x63 ^ 0x6e;

        StaffSwitchPacket.intTable[14] = 0x4b ^ 0x71 ^ (0x19 ^ 0x2d);

    }
}
