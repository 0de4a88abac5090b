/*
 * Tracks timed cooldowns by name for the player or entity whose UUID is passed in. createCooldown
 * stores one start time and duration per lowercased key. hasCooldown and the remaining-time
 * methods compare start plus duration with System.currentTimeMillis(). loadCooldowns and
 * toJsonArray move the whole map to and from Gson arrays. The static tables must be filled before
 * any instance is built, because field initialisers and every method read them.
 */
package me.activated.core.data.other;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;

public class GlobalCooldowns {

    /**
     * Built per instance from the decoded string table, which the static block has already filled
     * by the time a constructor runs.
     */
    private final DecimalFormat SECONDS_FORMAT = new DecimalFormat(stringTable[intTable[0]]);

    /**
     * Each inner map holds the start time as its key and the duration as its value; createCooldown
     * only ever puts one entry in it.
     */
    private final Map<String, Map<Long, Long>> cooldowns = new HashMap<>();

    private UUID uniqueId;

    public GlobalCooldowns(UUID id) {
        this.uniqueId = id;
    }

    public void createCooldown(String key, long time, long duration) {
        // An active cooldown is never shortened or extended. An expired one falls through and is
        // overwritten by the put below under the lowercased key.
        if (this.hasCooldown(key)) return;
        this.cooldowns.remove(key);
        final Map<Long, Long> times = new HashMap<>();
        times.put(time, duration);
        this.cooldowns.put(key.toLowerCase(), times);
    }

    public void removeCooldown(String key) {
        this.cooldowns.remove(key.toLowerCase());
    }

    public boolean hasCooldown(String key) {
        if (!this.cooldowns.containsKey(key.toLowerCase())) {
            return intTable[0] != 0;
        }
        // Active while start plus duration is at or after now. For example, start 10,000 and
        // duration 5,000 stay active until the clock passes 15,000.
        if (compareLongs(this.getStartTime(key) + this.getEndTime(key), System.currentTimeMillis()) >= 0) {
            return intTable[1] != 0;
        }
        return intTable[0] != 0;
    }

    private long getEndTime(String key) {
        // Takes the first value of the inner map, which createCooldown set to the duration, not an
        // absolute end time. Throws NullPointerException if the key is absent.
        return new ArrayList<>(this.cooldowns.get(key.toLowerCase()).values()).get(intTable[0]);
    }

    private long getStartTime(String key) {
        return new ArrayList<>(this.cooldowns.get(key.toLowerCase()).keySet()).get(intTable[0]);
    }

    public long getRemaining(String key) {
        // Start plus duration minus now. For example, start 10,000, duration 5,000 and now 12,000
        // give 3,000 ms; the result goes negative once the cooldown has expired.
        return this.getEndTime(key) + this.getStartTime(key) - System.currentTimeMillis();
    }

    public int getSecondsLeft(String key) {
        return ((int) getRemaining(key)) / intTable[2];
    }

    /**
     * When the cooldown is inactive, returns a fixed decoded string instead of a number.
     */
    public String getMiliSecondsLeft(String key) {
        if (!hasCooldown(key)) {
            return stringTable[intTable[1]];
        }
        return this.formatSeconds(this.getRemaining(key));
    }

    private String formatSeconds(long time) {
        // Converts milliseconds to seconds before formatting, so 3,000 ms is formatted as 3.0.
        return this.SECONDS_FORMAT.format((float) time / 1000);
    }

    public void loadCooldowns(final JsonArray array) {
        // Clearing first makes the array replace all current state rather than merge with it.
        this.cooldowns.clear();

        array.forEach(element -> {
            final JsonObject object = element.getAsJsonObject();

            // Each entry goes through createCooldown, so if a key appears twice, a later entry is
            // ignored while the earlier one is still active. An element that is not a JSON object
            // makes getAsJsonObject throw.
            this.createCooldown(object.get(stringTable[intTable[7]]).getAsString(), object.get(stringTable[intTable[8]]).getAsLong(), object.get(stringTable[intTable[9]]).getAsLong());
        });
    }

    public JsonArray toJsonArray() {
        final JsonArray result = new JsonArray();

        this.cooldowns.keySet().forEach(key -> {
            final JsonObject object = new JsonObject();

            // Every exported object carries the owner's UUID alongside the cooldown fields.
            object.addProperty(stringTable[intTable[3]], this.uniqueId.toString());
            object.addProperty(stringTable[intTable[4]], key);
            object.addProperty(stringTable[intTable[5]], this.getEndTime(key));
            object.addProperty(stringTable[intTable[6]], this.getStartTime(key));

            result.add(object);
        });

        return result;
    }

    public DecimalFormat getSECONDS_FORMAT() {
        return SECONDS_FORMAT;
    }

    public Map<String, Map<Long, Long>> getCooldowns() {
        // Returns the live map, so callers' changes affect this instance directly.
        return cooldowns;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    private static String[] stringTable;
    private static int[] intTable;
    static {
        // Must run first, since initStringTable and the decoders index into intTable; reversing
        // the order would throw NullPointerException during class initialisation.
        GlobalCooldowns.initIntTable();
        GlobalCooldowns.initStringTable();
    }

    // Decodes the encoded string constants used by this class
    private static void initStringTable() {
        stringTable = new String[intTable[10]];
        stringTable[intTable[0]] = xorDecode("", "");
        stringTable[intTable[1]] = desDecrypt("", "");
        stringTable[intTable[3]] = aesDecrypt("", "");
        stringTable[intTable[4]] = aesDecrypt("", "");
        stringTable[intTable[5]] = aesDecrypt("", "");
        stringTable[intTable[6]] = xorDecode("", "");
        stringTable[intTable[7]] = desDecrypt("", "");
        stringTable[intTable[8]] = desDecrypt("", "");
        stringTable[intTable[9]] = aesDecrypt("", "");
    }

    private static String xorDecode(String str, String key) {
        // Base64-decodes the input, then XORs each character with the key characters in turn,
        // wrapping around the key through the modulo.
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder deChars = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intTable[0];
        for (char ch : str.toCharArray()) {
            deChars.append((char) (ch ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(deChars);
    }

    private static String aesDecrypt(String encrypted, String password) {
        try {
            // The password's digest bytes become the key. intTable[3] is 2, which is
            // Cipher.DECRYPT_MODE. On any exception the stack trace is printed and null is
            // returned, so that table slot stays null.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[3], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static String desDecrypt(String encrypted, String password) {
        try {
            // The digest is cut to intTable[9] bytes by Arrays.copyOf to form the DES key.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), intTable[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[3], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    private static void initIntTable() {
        intTable = new int[11];
        intTable[0] = (0xB5 ^ 0x97) & ~(0x77 ^ 0x55);
        intTable[1] = " ".length();
        intTable[2] = ~0x7805 & 0x7BED;
        intTable[3] = "  ".length();
        intTable[4] = "   ".length();
        intTable[5] = 0xAD ^ 0xA9;
        intTable[6] = 107 + 105 - 94 + 29 ^ 128 + 12 - 97 + 107;
        intTable[7] = 104 + 135 - 178 + 94 ^ 138 + 146 - 194 + 67;
        intTable[8] = 187 + 183 - 312 + 132 ^ 46 + 168 - 80 + 51;
        intTable[9] = 121 + 78 - 154 + 86 ^ 64 + 36 - 63 + 102;
        intTable[10] = 0xC ^ 5;
    }

    private static int compareLongs(long l1, long l2) {
        // Gives -1, 0 or 1, the same ordering as Long.compare.
        return l1 < l2? -1 : (l1 == l2? 0 : 1);
    }
}
