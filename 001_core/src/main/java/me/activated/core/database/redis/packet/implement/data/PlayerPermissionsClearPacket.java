/*
 * Clears a player's permissions when a Redis message arrives, then reports the outcome to whoever
 * asked. The sending side builds the packet with the three-argument constructor, and getData
 * serializes uuid, sender and name. The receiving side is built with the no-arg constructor, and
 * onReceive reads the three fields back from JSON before acting. JSON keys, message placeholders
 * and the identifier all come from stringTable, which the static block fills once per class load
 * through the three decode helpers.
 */
package me.activated.core.database.redis.packet.implement.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.enums.Language;
import me.activated.core.shade.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlayerPermissionsClearPacket extends RedisPacket {
    /**
     * Looked up by this string as a GlobalPlayer, which then receives the sender-side message; set
     * by the constructor or by onReceive.
     */
    private String sender;
    private UUID uuid;
    /**
     * Used only in confirmation text when the target is not online on this server, so the sender
     * still sees who was affected.
     */
    private String name;

    @Override
    public void onReceive(JsonObject jsonObject) {
        // If a key is missing, Gson's get returns null and getAsString throws, and a malformed id
        // makes UUID.fromString throw IllegalArgumentException, so a bad payload stops before any
        // permissions change.
        this.sender = jsonObject.get(stringTable[intTable[0]]).getAsString();
        this.uuid =
                UUID.fromString(jsonObject.get(stringTable[intTable[1]]).getAsString());
        this.name = jsonObject.get(stringTable[intTable[2]]).getAsString();
        // Bukkit.getPlayer finds only players online on this server; that decides the branch:
        // clear and notify here, or just confirm to the sender.
        Player player = Bukkit.getPlayer(this.uuid);

        if(player != null) {
            PlayerData playerData =
                    this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // With no loaded PlayerData, nothing is cleared and no message is sent at all.
            if(playerData != null) {
                playerData.getPermissions().clear();

                GlobalPlayer senderPlayer =
                        this.plugin.getServerManagement().
                                getPlayerManagement().getGlobalPlayer(this.sender);

                if(senderPlayer != null) {
                    player.sendMessage(Language.CLEAR_PERMISSIONS_CLEARED_TARGET.
                            toString().replace(stringTable[intTable[3]], senderPlayer.getName()));
                    senderPlayer.sendMessage(Language.CLEAR_PERMISSIONS_CLEARED_SENDER.
                            toString().replace(stringTable[intTable[4]], player.getName()));
                } else {
                    // When the sender cannot be found as a global player, the target's message
                    // gets the text from slot 6 in place of a name, and the confirmation goes to
                    // the console instead.
                    player.sendMessage(Language.CLEAR_PERMISSIONS_CLEARED_TARGET.
                            toString().replace(stringTable[intTable[5]],
                                    stringTable[intTable[6]]));
                    Bukkit.getConsoleSender().sendMessage(Language.CLEAR_PERMISSIONS_CLEARED_SENDER.toString().replace(stringTable[intTable[7]], player.getName()));
                }
            }
        } else {
            // The target is not online here, so nothing is cleared on this server; the sender, or
            // the console if the sender is not found, still gets a confirmation naming the target
            // from the name field.
            GlobalPlayer senderGlobalPlayer =
                    this.plugin.getServerManagement().
                            getPlayerManagement().getGlobalPlayer(this.sender);

            if(senderGlobalPlayer != null) {
                senderGlobalPlayer.sendMessage(Language.CLEAR_PERMISSIONS_CLEARED_SENDER.
                        toString().replace(stringTable[intTable[8]], this.name));
            } else {
                Bukkit.getConsoleSender().sendMessage(Language.CLEAR_PERMISSIONS_CLEARED_SENDER.toString().replace(stringTable[intTable[9]], this.name));
            }
        }
    }

    @Override
    public JsonBuilder getData() {
        // uuid.toString() throws if uuid is null, so only an instance built with the
        // three-argument constructor, or one filled by onReceive, can be serialized.
        return new JsonBuilder()
                .addProperty(stringTable[intTable[10]], this.uuid.toString())
                .addProperty(stringTable[intTable[11]], this.sender)
                .addProperty(stringTable[intTable[12]], this.name);
    }

    @Override
    public String getIdentifier() {
        // Decoded text from slot 13, the same for every instance.
        return stringTable[intTable[13]];
    }

    public PlayerPermissionsClearPacket(String sender, UUID uuid, String name) {
        this.sender = sender;
        this.uuid = uuid;
        this.name = name;
    }

    /**
     * Leaves every field null until onReceive fills them from JSON.
     */
    public PlayerPermissionsClearPacket() {
    }

    /**
     * Holds 14 decoded strings; a slot whose decode failed holds null, because decodeDes and
     * decodeDigestCipher catch exceptions and return null.
     */
    private static String[] stringTable;

    /**
     * Maps each index to itself (intTable[i] == i for 0 to 14), so stringTable[intTable[3]] is
     * just stringTable[3].
     */
    private static int[] intTable;

    static {
        // Order matters: initStringTable and all three decoders read intTable, so running them
        // before initIntTable would throw NullPointerException.
        initIntTable();
        initStringTable();
    }

    private static void initIntTable() {
        intTable = new int[15];
        intTable[0] = 0;
        intTable[1] = 1;
        intTable[2] = 2;
        intTable[3] = 3;
        intTable[4] = 4;
        intTable[5] = 5;
        intTable[6] = 6;
        intTable[7] = 7;
        intTable[8] = 8;
        intTable[9] = 9;
        intTable[10] = 10;
        intTable[11] = 11;
        intTable[12] = 12;
        intTable[13] = 13;
        intTable[14] = 14;
    }

    private static void initStringTable() {
        // intTable[14] is 14, giving slots 0 through 13, exactly the ones assigned below.
        stringTable = new String[intTable[14]];
        stringTable[intTable[0]] = decodeDigestCipher("", "");
        stringTable[intTable[1]] = decodeDes("", "");
        stringTable[intTable[2]] = decodeDes("", "");
        stringTable[intTable[3]] = decodeDigestCipher("", "");
        stringTable[intTable[4]] = decodeDigestCipher("", "");
        stringTable[intTable[5]] = decodeXor("", "");
        stringTable[intTable[6]] = decodeXor("", "");
        stringTable[intTable[7]] = decodeXor("", "");
        stringTable[intTable[8]] = decodeXor("", "");
        stringTable[intTable[9]] = decodeXor("", "");
        stringTable[intTable[10]] = decodeDigestCipher("", "");
        stringTable[intTable[11]] = decodeXor("", "");
        stringTable[intTable[12]] = decodeXor("", "");
        stringTable[intTable[13]] = decodeDigestCipher("", "");
    }

    // Base64-decodes the input and XORs it with the repeating key characters
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = key.toCharArray();
        // n starts at 0 and the key repeats by index modulo its length; with a 3-char key, the
        // decoded char at index 4 is XORed with key char 1.
        int n = intTable[0];
        for(char c : encoded.toCharArray()) {
            stringBuilder.append((char)(c ^ chars[n++ % chars.length]));
            " ".length();
            " ".length();
        }
        return String.valueOf(stringBuilder);
    }

    // Decrypts Base64 input with DES, keyed by the first 8 bytes of the key's digest
    private static String decodeDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.
                    getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // "  ".length() is 2, the value of Cipher.DECRYPT_MODE, so the cipher decrypts.
            cipher.init("  ".length(), secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().
                    decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch(Exception exception) {
            // Any failure, from digest lookup to bad padding, is printed and becomes null rather
            // than being thrown, so a failing slot does not abort class initialization.
            exception.printStackTrace();
            return null;
        }
    }

    // Decrypts Base64 input with a cipher keyed by the key's full digest
    private static String decodeDigestCipher(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").
                    digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init("  ".length(), secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().
                    decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

}
