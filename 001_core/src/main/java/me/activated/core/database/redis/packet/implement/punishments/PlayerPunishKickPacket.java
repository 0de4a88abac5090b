/*
 * Handles a Redis message that kicks a player. onReceive reads seven values from the incoming JSON
 * object and passes a task to Tasks.run. That task looks up the named online player and, depending
 * on which of two strings the actor matches, builds a kick message from the messages manager,
 * fills its placeholders and kicks the player. Every JSON key, placeholder token and the
 * identifier is read from strArray at positions held in numbers. The static initializer fills both
 * arrays once, numbers first. The sending side passes its payload to the JsonBuilder constructor,
 * and getData returns that payload unchanged.
 */
package me.activated.core.database.redis.packet.implement.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerPunishKickPacket extends RedisPacket {

	/**
	 * Positions into strArray, shared by all instances; assign and every decoder read it, so it
	 * must be filled before them.
	 */
	private static int[] numbers;
	private static String[] strArray;
	/**
	 * Set only by the one-argument constructor; an instance made with the no-argument constructor
	 * keeps it null, and getData then returns null.
	 */
	private JsonBuilder builder;
    
	@Override
    public void onReceive(JsonObject object) {

		// All fields are read before the task is handed off, so the lambda captures plain values
		// rather than the JsonObject. If a key is absent, get returns null and getAsString throws,
		// which ends the receive before anything is scheduled.
		final String target = object.get(strArray[numbers[0]]).getAsString();
        final String maxDuration = object.get(strArray[numbers[1]]).getAsString();
        final String duration = object.get(strArray[numbers[2]]).getAsString();
        final String reason = object.get(strArray[numbers[3]]).getAsString();
        final boolean isSilent = object.get(strArray[numbers[4]]).getAsBoolean();
        final String actor = object.get(strArray[numbers[5]]).getAsString();
        final String currentDuration = object.get(strArray[numbers[6]]).getAsString();
        
        Tasks.run(this.plugin, () -> {
        	
            // The lookup is by name, so the packet only has an effect on the server where that
            // player is connected; elsewhere the task returns at once.
            Player player = Bukkit.getPlayer(target);
            if (player == null) {
            	return;
            }
            
            // The actor decides the message: this branch picks one of two message keys by
            // isSilent, and the next uses a single key. An actor matching neither string leaves
            // the player connected. Both comparisons ignore case.
            if (actor.equalsIgnoreCase(strArray[numbers[8]])) {
            	Replacement replacement = new Replacement(plugin.getMessagesManager().getKickMessageFixed(isSilent ? strArray[numbers[9]] : strArray[numbers[10]]));
            	// Six tokens are filled: three duration values, reason under two different tokens,
            	// and a constant from strArray that does not come from the packet.
            	replacement.add(strArray[numbers[11]], currentDuration);
            	replacement.add(strArray[numbers[12]], maxDuration);
            	replacement.add(strArray[numbers[13]], duration);
            	replacement.add(strArray[numbers[14]], reason);
            	replacement.add(strArray[numbers[15]], reason);
            	replacement.add(strArray[numbers[16]], strArray[numbers[17]]);
            	// The return stops the second actor check from running after the player has
            	// already been kicked.
            	player.kickPlayer(replacement.toString());
            	return;
            }
            
            // The placeholders are the same as in the branch above, but the message key is fixed,
            // so isSilent has no effect here.
            if (actor.equalsIgnoreCase(strArray[numbers[18]])) {
            	Replacement replacement = new Replacement(plugin.getMessagesManager().getKickMessageFixed(strArray[numbers[19]]));
            	replacement.add(strArray[numbers[20]], currentDuration);
            	replacement.add(strArray[numbers[21]], maxDuration);
            	replacement.add(strArray[numbers[22]], duration);
            	replacement.add(strArray[numbers[23]], reason);
            	replacement.add(strArray[numbers[24]], reason);
            	replacement.add(strArray[numbers[25]], strArray[numbers[26]]);
            	player.kickPlayer(replacement.toString());
            }
            
        });
        
    }

	@Override
	public JsonBuilder getData() {
		return this.builder;
	}

	@Override
	public String getIdentifier() {
		// The identifier comes from a slot that is separate from those of the JSON keys read in
		// onReceive.
		return strArray[numbers[7]];
	}

	public PlayerPunishKickPacket(JsonBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Leaves builder unset, so on such an instance only onReceive and getIdentifier give useful
	 * results.
	 */
	public PlayerPunishKickPacket() {}

	// Index table used to look up the encoded strings
	private static void initNumbers() {
		// The table must be large enough for every index referenced; numbers[27] is the length
		// later given to strArray.
		numbers = new int[28];
		PlayerPunishKickPacket.numbers[0] = (56 + 123 - 173 + 201 ^ 24 + 112 - 80 + 77) & (0x4D ^ 0x5E ^ (0xE0 ^ 0xB9) ^ -" ".length());
		PlayerPunishKickPacket.numbers[1] = " ".length();
		PlayerPunishKickPacket.numbers[2] = "  ".length();
		PlayerPunishKickPacket.numbers[3] = "   ".length();
		PlayerPunishKickPacket.numbers[4] = 0x45 ^ 0x41;
		PlayerPunishKickPacket.numbers[5] = 0x62 ^ 0x67;
		PlayerPunishKickPacket.numbers[6] = 0xA7 ^ 0xA1;
		PlayerPunishKickPacket.numbers[7] = 0x3B ^ 0x3C;
		PlayerPunishKickPacket.numbers[8] = 0x8C ^ 0x91 ^ (0x74 ^ 0x61);
		PlayerPunishKickPacket.numbers[9] = 0x7C ^ 0x61 ^ (0x22 ^ 0x36);
		PlayerPunishKickPacket.numbers[10] = 8 ^ 0x54 ^ (0xD1 ^ 0x87);
		PlayerPunishKickPacket.numbers[11] = 0xC9 ^ 0xC2;
		PlayerPunishKickPacket.numbers[12] = 0xCD ^ 0xC0 ^ " ".length();
		PlayerPunishKickPacket.numbers[13] = 0x1B ^ 0x16;
		PlayerPunishKickPacket.numbers[14] = 67 + 103 - 117 + 90 ^ 73 + 77 - 23 + 2;
		PlayerPunishKickPacket.numbers[15] = 0x67 ^ 0x1E ^ (0x18 ^ 0x6E);
		PlayerPunishKickPacket.numbers[16] = 0xB2 ^ 0xA2;
		PlayerPunishKickPacket.numbers[17] = 0x9A ^ 0x8B;
		PlayerPunishKickPacket.numbers[18] = 0x4A ^ 0x58;
		PlayerPunishKickPacket.numbers[19] = 0x64 ^ 0x77;
		PlayerPunishKickPacket.numbers[20] = 0x1D ^ 9;
		PlayerPunishKickPacket.numbers[21] = 120 + 134 - 234 + 117 ^ 110 + 22 - 112 + 136;
		PlayerPunishKickPacket.numbers[22] = 0x66 ^ 0x70;
		PlayerPunishKickPacket.numbers[23] = 0x3C ^ 0x16 ^ (0xBA ^ 0x87);
		PlayerPunishKickPacket.numbers[24] = 0x22 ^ 0x30 ^ (0x6A ^ 0x60);
		PlayerPunishKickPacket.numbers[25] = 150 + 60 - 75 + 51 ^ 66 + 135 - 196 + 158;
		PlayerPunishKickPacket.numbers[26] = 90 + 125 - 134 + 77 ^ 37 + 66 - 61 + 90;
		PlayerPunishKickPacket.numbers[27] = 1 ^ 0x1A;
	}

    private static void assign() {
		// Every numbers entry used as an index into strArray must be below numbers[27], or the
		// matching assignment throws ArrayIndexOutOfBoundsException during class initialization.
		strArray = new String[PlayerPunishKickPacket.numbers[27]];
		// Each slot is filled by one of three decoders. decryptCipher and decryptDes return null
		// on any exception, which leaves that slot null for every later lookup.
		strArray[PlayerPunishKickPacket.numbers[0]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[1]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[2]] = PlayerPunishKickPacket.xor("", "");
		strArray[PlayerPunishKickPacket.numbers[3]] = PlayerPunishKickPacket.decryptDes("", "");
		strArray[PlayerPunishKickPacket.numbers[4]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[5]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[6]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[7]] = PlayerPunishKickPacket.xor("", "");
		strArray[PlayerPunishKickPacket.numbers[8]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[9]] = PlayerPunishKickPacket.decryptDes("", "");
		strArray[PlayerPunishKickPacket.numbers[10]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[11]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[12]] = PlayerPunishKickPacket.decryptDes("", "");
		strArray[PlayerPunishKickPacket.numbers[13]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[14]] = PlayerPunishKickPacket.decryptDes("", "");
		strArray[PlayerPunishKickPacket.numbers[15]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[16]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[17]] = PlayerPunishKickPacket.xor("", "");
		strArray[PlayerPunishKickPacket.numbers[18]] = PlayerPunishKickPacket.xor("", "");
		strArray[PlayerPunishKickPacket.numbers[19]] = PlayerPunishKickPacket.decryptDes("", "");
		strArray[PlayerPunishKickPacket.numbers[20]] = PlayerPunishKickPacket.xor("", "");
		strArray[PlayerPunishKickPacket.numbers[21]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[22]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[23]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[24]] = PlayerPunishKickPacket.decryptCipher("", "");
		strArray[PlayerPunishKickPacket.numbers[25]] = PlayerPunishKickPacket.decryptDes("", "");
		strArray[PlayerPunishKickPacket.numbers[26]] = PlayerPunishKickPacket.decryptDes("", "");
	}

    // Base64-decodes the input and XORs it with the key characters
    private static String xor(String string, String string2) {
		// Base64-decodes the input as UTF-8, then XORs character i with key character (numbers[0]
		// + i) modulo the key length. The key repeats: with a three-character key and a start of
		// 0, the fifth character (i = 4) uses key character 4 % 3 = 1.
		string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] arrc = string2.toCharArray();
		int n = numbers[0];
		char[] arrc2 = string.toCharArray();
		int n2 = arrc2.length;
		int n3 = numbers[0];
		while (n3 < n2) {
			char c = arrc2[n3];
			stringBuilder.append((char)(c ^ arrc[n % arrc.length]));
			++n;
			++n3;
		}
		return String.valueOf(stringBuilder);
	}

    /**
     * Uses the whole digest of string2's UTF-8 bytes as the key, passes numbers[2] to init as the
     * mode, and runs the Base64-decoded input through doFinal. Any exception is printed and null
     * is returned instead of being thrown.
     */
    private static String decryptCipher(String string, String string2) {
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(numbers[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

    private static String decryptDes(String string, String string2) {
		try {
			// Arrays.copyOf truncates the digest to numbers[8] bytes, or zero-pads it to that
			// length, before it becomes the DES key spec. The rest follows decryptCipher,
			// including returning null on failure.
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(numbers[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

    static {
		// initNumbers must run before assign because assign and the decoders it calls read
		// numbers. Both run once, at class load, before any packet method can use the arrays.
		PlayerPunishKickPacket.initNumbers();
		PlayerPunishKickPacket.assign();
	}
}
