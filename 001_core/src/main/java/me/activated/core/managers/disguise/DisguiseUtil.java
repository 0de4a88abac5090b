/*
 * Fetches JSON over HTTP: readData returns a whole JSON object for a name, and readUUID returns
 * one string field from another endpoint's JSON. Both take their URL parts, request header,
 * request method and JSON key from the shared strings table. They take the indexes into that table
 * and the connect timeout from the numbers table. The static initializer fills numbers first and
 * then strings, because initStrings and the decoders it calls read numbers.
 */
package me.activated.core.managers.disguise;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.gson.JsonParser;

public class DisguiseUtil
{
    /**
     * Shared table of indexes and constants that every other member reads, so it must be filled
     * before anything else runs.
     */
    private static int[] numbers;
    /**
     * Request parts that the static initializer decodes once; the shown code only reads them after
     * that.
     */
    private static String[] strings;
    
    public static JsonObject readData(final String name) {
        final StringBuilder text = new StringBuilder();
        try {
            // The name is placed between a prefix string and a suffix string as given, with no URL
            // encoding.
            final URL url = new URL(String.valueOf(new StringBuilder().append(DisguiseUtil.strings[DisguiseUtil.numbers[0]]).append(name).append(DisguiseUtil.strings[DisguiseUtil.numbers[1]])));
            final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.addRequestProperty(DisguiseUtil.strings[DisguiseUtil.numbers[2]], DisguiseUtil.strings[DisguiseUtil.numbers[3]]);
            connection.setConnectTimeout(DisguiseUtil.numbers[4]);
            connection.setRequestMethod(DisguiseUtil.strings[DisguiseUtil.numbers[5]]);
            // getInputStream throws for HTTP error statuses, and the catch turns that into null. A
            // timeout or a body that is not a JSON object also gives null.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // readLine drops line breaks, so the body is joined into one string, which parses as
            // the same JSON.
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();
            return new JsonParser().parse(String.valueOf(text)).getAsJsonObject();
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Unlike readData, failures reach the caller: connection and HTTP errors arrive as
     * IOException, and a parse failure as an unchecked exception.
     */
    public static String readUUID(final String name) throws IOException {
        final StringBuilder text = new StringBuilder();
        final URL url = new URL(String.valueOf(new StringBuilder().append(DisguiseUtil.strings[DisguiseUtil.numbers[6]]).append(name)));
        final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.addRequestProperty(DisguiseUtil.strings[DisguiseUtil.numbers[7]], DisguiseUtil.strings[DisguiseUtil.numbers[8]]);
        connection.setConnectTimeout(DisguiseUtil.numbers[4]);
        connection.setRequestMethod(DisguiseUtil.strings[DisguiseUtil.numbers[9]]);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
        String lineR;
        while ((lineR = reader.readLine()) != null) {
            text.append(lineR);
        }
        reader.close();
        final JsonObject json = new JsonParser().parse(String.valueOf(text)).getAsJsonObject();
        // If the key is absent, get returns null and getAsString throws NullPointerException.
        return json.get(DisguiseUtil.strings[DisguiseUtil.numbers[10]]).getAsString();
    }
    
    private static void initStrings() {
        (strings = new String[DisguiseUtil.numbers[11]])[DisguiseUtil.numbers[0]] = ignite("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[1]] = decryptDesEmpty("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[2]] = ignite("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[3]] = ignite("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[5]] = ignite("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[6]] = decryptDesHashed("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[7]] = ignite("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[8]] = decryptDesHashed("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[9]] = ignite("", "");
        DisguiseUtil.strings[DisguiseUtil.numbers[10]] = ignite("", "");
    }
    
    private static String decryptDesHashed(final String encoded, final String key) {
        try {
            // DES key: first bytes of the key's digest
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), DisguiseUtil.numbers[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // numbers[2] is the length of a two-space string, which is the value of
            // Cipher.DECRYPT_MODE, so the cipher decrypts the Base64-decoded bytes.
            cipher.init(DisguiseUtil.numbers[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure is printed and turned into null, so callers get null rather than an
            // exception. Failures include an unknown algorithm, a bad key, bad padding and bad
            // Base64.
            ex.printStackTrace();
            return null;
        }
    }
    
    private static String decryptDesEmpty(final String encoded, final String key) {
        try {
            // Unlike decryptDesHashed, the full digest is used as the key material, with no
            // truncation.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(DisguiseUtil.numbers[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Base64-decodes the text, then XORs it with the repeating key
    private static String ignite(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = DisguiseUtil.numbers[0];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = DisguiseUtil.numbers[0];
        while (i < length) {
            final char c = chars[i];
            // keyIndex moves with i, so position 5 with a three-character key uses keyChars[2] (5
            // % 3 = 2). Applying the same XOR again gives back the original text.
            result.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(result);
    }
    
    private static void initNumbers() {
        (numbers = new int[12])[0] = ((0x68 ^ 0x35 ^ (0x76 ^ 0x34)) & (0x79 ^ 0x60 ^ (0x2a ^ 0x2c) ^ -" ".length()));
        // numbers[1], numbers[2] and numbers[3] are the lengths 1, 2 and 3 of the space strings.
        DisguiseUtil.numbers[1] = " ".length();
        DisguiseUtil.numbers[2] = "  ".length();
        DisguiseUtil.numbers[3] = "   ".length();
        // setConnectTimeout reads this value as milliseconds.
        DisguiseUtil.numbers[4] = -(0x60 ^ 0x66) & (~0x3400 & 0x3fbd);
        DisguiseUtil.numbers[5] = 0x9d ^ 0x99;
        DisguiseUtil.numbers[6] = 0xc2 ^ 0x86 ^ (0xd6 ^ 0x97);
        DisguiseUtil.numbers[7] = 0x1f ^ 0x51 ^ (0xcf ^ 0x87);
        DisguiseUtil.numbers[8] = 0x83 ^ 0x95 ^ (0xd3 ^ 0xc2);
        DisguiseUtil.numbers[9] = 0x12 ^ 0x1a;
        DisguiseUtil.numbers[10] = 115 + 72 - 86 + 63 ^ 112 + 27 - 2 + 36;
        DisguiseUtil.numbers[11] = 0x56 ^ 0x5c;
    }
    
    static {
        // The order matters: numbers is null until initNumbers runs, and initStrings and its
        // decoders index it.
        initNumbers();
        initStrings();
    }
}
