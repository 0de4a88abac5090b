/*
 * Keeps one JSON object in memory, backed by a file called name in a directory built from a system
 * property plus an optional folder. The constructor creates the file if needed, reads it, and
 * either parses it with the shared Gson instance or, in lines mode, keeps the raw text with an
 * empty object. Typed setters and getters work on top-level keys of that object only, and nothing
 * reaches disk until save is called. The path pieces and fallback text come from a static table
 * filled when the class loads.
 */
package me.activated.core.proxy.velocity.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.proxy.AquaProxyMain;
import me.activated.core.proxy.velocity.AquaVelocity;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;

public class JsonFile {

    /**
     * Stays null if reading the file throws; has, the setters, the getters and toString then throw
     * NullPointerException, while save silently does nothing.
     */
    private JsonObject jsonObject;

    private String name;
    private String folder;

    /**
     * Raw file text, set only in lines mode; line breaks are dropped while reading.
     */
    public String lines;


    private AquaVelocity velocity;

    public JsonFile(String name, String folder, boolean lines, AquaVelocity velocity)
    {
        this.name = name;
        this.folder = folder;
        this.velocity = velocity;
        File file = new File(System.getProperty(STRINGS[INDICES[0]]) + (folder != null ? STRINGS[INDICES[1]] + folder : STRINGS[INDICES[2]]), name);

        // A failure here is only printed; the reader below then fails too, leaving jsonObject
        // null.
        if(!file.exists())
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        try (BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
            StringBuilder builder = new StringBuilder();

            String l;
            // readLine strips line terminators, so the lines "a" and "b" become "ab"; JSON still
            // parses because newlines are only whitespace there.
            while((l = reader.readLine()) != null) {
                builder.append(l);
            }

            // Lines mode skips parsing entirely, so the object starts empty and save would
            // overwrite the text with "{}".
            if(lines)
            {
                jsonObject = new JsonObject();
                this.lines = builder.toString();
                return;
            }

            // Gson returns null for empty input, so a new or empty file gets an empty object
            // instead.
            if(builder.length() != 0)
            {
                jsonObject = AquaProxyMain.GSON.fromJson(builder.toString(), JsonObject.class);
            }else{
                jsonObject = new JsonObject();
            }
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
    }

    public void save(){
        File file = new File(System.getProperty(STRINGS[INDICES[3]]) + (folder != null ? STRINGS[INDICES[4]] + folder : STRINGS[INDICES[5]]), name);
        // Only an existing file is rewritten; after delete, or if creation failed, changes are
        // kept in memory and lost.
        if(!file.exists())
        {
            return;
        }

        if(jsonObject == null)
        {
            return;
        }

        // FileWriter truncates first, so an IOException during write can leave the file partly
        // written.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file)))
        {
            writer.write(AquaProxyMain.GSON.toJson(jsonObject));
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
    }

    public boolean has(String path)
    {
        return jsonObject.has(path);
    }

    public void setString(String path, String value)
    {
        // A null value is ignored, so any earlier value under path stays.
        if(value == null) return;

        jsonObject.addProperty(path, value);
    }

    public void setInteger(String path, int value)
    {
        jsonObject.addProperty(path, value);
    }

    public void setBoolean(String path, boolean value)
    {
        jsonObject.addProperty(path, value);
    }

    public void setLong(String path, long value)
    {
        jsonObject.addProperty(path, value);
    }

    public String getString(String path)
    {
        // A missing key returns a table string followed by the path rather than null, so callers
        // see which key was absent.
        return jsonObject.has(path) ? jsonObject.get(path).getAsString() : STRINGS[INDICES[6]] + path;
    }


    public String getString(String path, String defaultValue)
    {
        return jsonObject.has(path) ? jsonObject.get(path).getAsString() : defaultValue;
    }

    public JsonArray getJsonArray(String path)
    {
        // No has check here: a missing key throws NullPointerException and a non-array value
        // throws IllegalStateException.
        return jsonObject.get(path).getAsJsonArray();
    }

    public void setJsonArray(String path, JsonArray jsonArray)
    {
        jsonObject.add(path, jsonArray);
    }

    public int getInt(String path)
    {
        // Missing keys give 0; a present value that is not a number throws from Gson.
        return jsonObject.has(path) ? jsonObject.get(path).getAsInt() : 0;
    }

    public int getInt(String path, int defaultValue)
    {
        return jsonObject.has(path) ? jsonObject.get(path).getAsInt() : defaultValue;
    }

    public long getLong(String path)
    {
        return jsonObject.has(path) ? jsonObject.get(path).getAsLong() : 0L;
    }

    public long getLong(String path, long defaultValue)
    {
        return jsonObject.has(path) ? jsonObject.get(path).getAsLong() : defaultValue;
    }

    public boolean getBoolean(String path)
    {
        // Missing keys give false.
        return jsonObject.has(path) ? jsonObject.get(path).getAsBoolean() : false;
    }

    public boolean getBoolean(String path, boolean defaultValue)
    {
        return jsonObject.has(path) ? jsonObject.get(path).getAsBoolean() : defaultValue;
    }

    public JsonObject getJsonObject(){
        return jsonObject;
    }

    public void setJsonObject(JsonObject jsonObject) {
        // Replaces the object that save writes; passing null turns save into a no-op.
        this.jsonObject = jsonObject;
    }

    public void delete()
    {
        File file = new File(System.getProperty(STRINGS[INDICES[7]]) + (folder != null ? STRINGS[INDICES[8]] + folder : STRINGS[INDICES[9]]), name);
        // The result of delete is ignored and the in-memory object is kept.
        if(file.exists()) file.delete();
    }

    @Override
    public String toString(){
        return jsonObject.toString();
    }

    // Encoded string constants, decoded once when the class loads
    private static String[] STRINGS;
    /**
     * Small integers used as slots into STRINGS and as sizes, lengths and modes in the helpers
     * below.
     */
    private static int[] INDICES;

    static {
        // Indices must exist first because initStrings and the decrypt helpers read them.
        initIndices();
        initStrings();
    }

    private static void initStrings() {
        // Table size comes from the last index slot.
        STRINGS = new String[INDICES[10]];
        STRINGS[INDICES[0]] = decryptHashed("", "");
        STRINGS[INDICES[1]] = decryptXor("", "");
        STRINGS[INDICES[2]] = decryptDes("", "");
        STRINGS[INDICES[3]] = decryptDes("", "");
        STRINGS[INDICES[4]] = decryptHashed("", "");
        STRINGS[INDICES[5]] = decryptDes("", "");
        STRINGS[INDICES[6]] = decryptHashed("", "");
        STRINGS[INDICES[7]] = decryptXor("", "");
        STRINGS[INDICES[8]] = decryptHashed("", "");
        STRINGS[INDICES[9]] = decryptDes("", "");
    }

    /**
     * Hashes the second argument with MessageDigest, uses the digest as the secret key, then
     * Base64-decodes and decrypts the first argument; the cipher mode comes from the index table,
     * and any exception is printed and yields null.
     */
    private static String decryptHashed(String string, String string2) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(INDICES[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input, then XORs each character with the key character at a position that
     * advances by one and wraps with the modulus, starting from a table value.
     */
    private static String decryptXor(String string, String string2) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] cArray = string2.toCharArray();
        int n = INDICES[0];
        for (char c : string.toCharArray()) {
            stringBuilder.append((char)(c ^ cArray[n % cArray.length]));
            ++n;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Like decryptHashed, but the digest is cut to a table-given length to form a DES key;
     * failures print and return null.
     */
    private static String decryptDes(String string, String string2) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), INDICES[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(INDICES[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Each slot is a constant expression evaluated once when the class loads.
     */
    private static void initIndices() {
        INDICES = new int[11];
        INDICES[0] = (0xdd ^ 0xc5) & ~(0x9a ^ 0x82);
        INDICES[1] = " ".length();
        INDICES[2] = "  ".length();
        INDICES[3] = "   ".length();
        INDICES[4] = 5 ^ 1;
        INDICES[5] = 45 + 77 - 89 + 106 ^ 32 + 114 - 36 + 32;
        INDICES[6] = 0xd4 ^ 0xb2 ^ (0x7c ^ 0x1c);
        INDICES[7] = 0xf ^ 0x64 ^ (0x40 ^ 0x2c);
        INDICES[8] = 0x75 ^ 0x7d;
        INDICES[9] = 0x98 ^ 0x91;
        INDICES[10] = 0xb7 ^ 0xbd;
    }
}
