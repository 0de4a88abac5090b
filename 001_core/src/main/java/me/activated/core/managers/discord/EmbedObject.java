/*
 * Holds an embed's description, color, title, optional footer and ordered list of fields, set
 * through chainable setters, and converts it to and from a JSON string with the bundled Gson.
 * fromJson parses a JSON object into a new instance and toJson writes one back. Both methods take
 * their key names from a static string table that is filled when the class loads. Field and Footer
 * keep their own key tables and build the nested objects that toJson places under the main object.
 */
package me.activated.core.managers.discord;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonElement;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.gson.JsonParser;

public class EmbedObject {

    /**
     * toJson writes all three even when they are null, because Gson's addProperty stores a JSON
     * null for a null String.
     */
    private String description, color, title;
    /**
     * Kept in append order, which is the order toJson writes the fields in.
     */
    private List<Field> fieldList = new ArrayList<>();
    private Footer footer;

    public EmbedObject(){

    }

    /**
     * The color, description and title values are read without a presence check, so if one is
     * absent, get returns null and the getAsString call throws. The footer and the fields are read
     * only when their presence check passes. Input that is not a JSON object fails at
     * getAsJsonObject.
     */
    public static EmbedObject fromJson(String message){
        JsonObject object = new JsonParser().parse(message).getAsJsonObject();
        EmbedObject obj = new EmbedObject()
                .setColor(object.get(s[0]).getAsString())
                .setDescription(object.get(s[1]).getAsString())
                .setTitle(object.get(s[2]).getAsString());


        if (object.has(s[3])){
            JsonObject of = object.get(s[4]).getAsJsonObject();
            String text;
            String url;

            text = of.get(s[5]).getAsString();

            // A footer without this key gets a null url, and Footer.toJson then leaves the url key
            // out.
            if (of.has(s[6])){
                url = of.get(s[7]).getAsString();
            }else{
                url = null;
            }

            obj.setFooter(new Footer(text, url));

        }

        if (object.has(s[8])){
            JsonArray array = object.get(s[9]).getAsJsonArray();
            // Each element must be an object holding two strings and a boolean. The anonymous
            // Consumer can capture obj because obj is never reassigned.
            array.forEach(new Consumer<JsonElement>() {
                @Override
                public void accept(JsonElement jsonElement) {
                    JsonObject o = jsonElement.getAsJsonObject();

                    // The arguments follow the Field constructor's order: name, value, then the
                    // inline flag.
                    obj.appendField(new Field(o.get(s[15]).getAsString(), o.get(s[16]).getAsString(), o.get(s[17]).getAsBoolean()));
                }
            });
        }

        return obj;
    }

    public EmbedObject setDescription(String description) {
        this.description = description;
        return this;
    }

    public EmbedObject setColor(String color) {
        this.color = color;
        return this;
    }

    public EmbedObject setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Nothing checks for duplicates, so appending the same Field twice writes it twice.
     */
    public EmbedObject appendField(Field field){
        this.fieldList.add(field); return this;
    }

    public EmbedObject setFooter(Footer footer){
        this.footer = footer; return this;
    }

    /**
     * The three scalar keys are always written. The footer and fields keys are written only when
     * there is something to put under them.
     */
    public String toJson(){
        JsonObject mainObject = new JsonObject();
        JsonArray array = new JsonArray();
        mainObject.addProperty(s[10], description);
        mainObject.addProperty(s[11], color);
        mainObject.addProperty(s[12], title);

        if (footer != null){
            mainObject.add(s[13], footer.toJson());
        }

        // The array is filled even when it stays empty; the size check below decides whether it is
        // attached.
        fieldList.forEach(new Consumer<Field>() {
            @Override
            public void accept(Field field) {
                array.add(field.toJson());
            }
        });

        // An empty field list leaves the key out entirely, so a round trip through fromJson skips
        // the field branch.
        if (fieldList.size() > 0){
            mainObject.add(s[14], array);
        }

        return mainObject.toString();
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, so changes a caller makes to it show up in the next toJson call.
     */
    public List<Field> getFieldList() {
        return fieldList;
    }

    public Footer getFooter() {
        return footer;
    }

    public static class Field{

        private String name, value;
        /**
         * Serialized as a JSON boolean, which matches the getAsBoolean read in fromJson.
         */
        private boolean inLine;

        // JSON keys, decoded once when the class is loaded
        private static String[] s;

        static {
            initStringTable();
        }

        /**
         * Builds a new object on each call, so changes made to the instance later do not affect
         * objects already returned.
         */
        public JsonObject toJson(){
            JsonObject object = new JsonObject();
            object.addProperty(s[0], name);
            object.addProperty(s[1], value);
            object.addProperty(s[2], inLine);

            return object;
        }

        public Field(String name, String value, boolean inLine) {
            this.name = name;
            this.value = value;
            this.inLine = inLine;
        }

        private static void initStringTable() {
            s = new String[3];
            s[0] = decryptDigestKey("","");
            s[1] = decodeXor("","");
            s[2] = decodeXor("","");
        }
    }

    public static class Footer{

        private String text, url;

        // JSON keys, decoded once when the class is loaded
        private static String[] s;

        static {
            initStringTable();
        }

        public JsonObject toJson(){
            JsonObject mainObject = new JsonObject();
            mainObject.addProperty(s[0], text);
            // Text is always written, and a null text becomes a JSON null. The url key appears
            // only when a url was given.
            if (url != null) mainObject.addProperty(s[1], url);

            return mainObject;
        }

        public Footer(String text, String url) {
            this.text = text;
            this.url = url;
        }

        private static void initStringTable() {
            s = new String[2];
            s[0] = decodeXor("","");
            s[1] = decodeXor("","");
        }
    }

    // JSON keys, decoded once when the class is loaded
    private static String[] s;

    static {
        // The outer table has 18 entries: fromJson uses indices 0 to 9 and 15 to 17, and toJson
        // uses 10 to 14.
        initStringTable();
    }

    private static void initStringTable() {
        s = new String[18];
        s[0] = decodeXor("","");
        s[1] = decryptDes("","");
        s[2] = decodeXor("","");
        s[3] = decryptDes("","");
        s[4] = decryptDes("","");
        s[5] = decryptDigestKey("","");
        s[6] = decryptDes("","");
        s[7] = decryptDigestKey("","");
        s[8] = decryptDigestKey("","");
        s[9] = decryptDigestKey("","");
        s[10] = decryptDes("","");
        s[11] = decodeXor("","");
        s[12] = decryptDes("","");
        s[13] = decryptDigestKey("","");
        s[14] = decryptDigestKey("","");
        s[15] = decryptDes("","");
        s[16] = decryptDigestKey("","");
        s[17] = decryptDigestKey("","");
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String decodeXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        char[] chars = input.toCharArray();
        int length = chars.length;
        int i = 0;
        while(i < length) {
            char c = chars[i];
            // The XOR is applied to the UTF-16 chars of the Base64 text after UTF-8 decoding, not
            // to the raw bytes. The key char is chosen by keyIndex modulo key length, so a 2-char
            // key is applied as chars 0, 1, 0, 1 to a 4-char input.
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(builder);
    }

    // Decrypts Base64 input with a key derived from the digest of the given key string
    private static String decryptDigestKey(String input, String key) {
        try {
            // The secret key is the full digest of the key string's UTF-8 bytes. Any exception
            // from the algorithm lookup, Base64 decoding or decryption is printed, and null is
            // returned instead of being propagated, so a failed entry leaves a null in the table.
            SecretKeySpec object = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, object);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception function) {
            function.printStackTrace();
            return null;
        }
    }

    // Decrypts Base64 input with DES, keyed by the first 8 bytes of the key string's digest
    private static String decryptDes(String input, String key) {
        try {
            // DES needs an 8-byte key. Arrays.copyOf cuts the digest down to its first 8 bytes, or
            // pads it with zeros if it is shorter.
            SecretKeySpec object = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            // Asking for just "DES" leaves the mode and padding to the provider's defaults, so the
            // ciphertext must have been made with the same settings.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, object);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // As with decryptDigestKey, a failure yields null rather than an exception, so the
            // error appears only in the printed stack trace.
            e.printStackTrace();
            return null;
        }
    }
}
