/*
 * Stores player, tag and rank records as one JSON document per file, in three subdirectories of
 * the plugin data folder. A static initializer first fills intConstants and then the encoded
 * stringTable; the constructor and every file-name lookup read both arrays. Each category has
 * list-all, get, save and delete methods, and tags and ranks also have delete-all. Player files
 * are keyed by the UUID string and tag and rank files by the lower-cased name, each followed by a
 * suffix from the table. Reads go through Utilities.retrieveLinesFromFile and Document.parse, and
 * writes go through Document.toJson and a FileWriter.
 */
package me.activated.core.database.flat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.utilities.Utilities;

public class FlatFileManager extends Handler {
    /**
     * Fixed at construction and shared by every method below, so a later change to the data folder
     * has no effect on an existing manager.
     */
    private final File playerDataDirectory, tagsDirectory, ranksDirectory;

    /**
     * Indexed through intConstants: entries 0 to 2 are the three directory names and entries 3 to
     * 11 are the per-method file-name suffixes.
     */
    private static String[] stringTable;

    /**
     * Slot values serve as array indices, loop start values, the table size and the cipher mode.
     */
    private static int[] intConstants;

    static {
        // Order matters: initStringTable reads intConstants for both its size and its indices, so
        // running it first would dereference a null array.
        initIntConstants();
        initStringTable();
    }

    public FlatFileManager(AquaCore plugin) {
        super(plugin);
        // The directory names come from table entries 0, 1 and 2, resolved relative to the
        // plugin's data folder.
        this.playerDataDirectory = new File(plugin.getDataFolder(), stringTable[intConstants[0]]);
        this.tagsDirectory = new File(plugin.getDataFolder(), stringTable[intConstants[1]]);
        this.ranksDirectory = new File(plugin.getDataFolder(), stringTable[intConstants[2]]);
        // mkdir creates only the last path level and its result is ignored; if it fails, the save
        // methods still call mkdirs on the parent before writing.
        if (!this.playerDataDirectory.exists()) {
            this.playerDataDirectory.mkdir();
            "".length();
        }
        if (!this.tagsDirectory.exists()) {
            this.tagsDirectory.mkdir();
            "".length();
        }
        if (!this.ranksDirectory.exists()) {
            this.ranksDirectory.mkdir();
            "".length();
        }
    }

    /**
     * Counts every directory entry, whatever its content, so a stray file raises the count. When
     * listFiles returns null (the path is missing or not a directory, or an I/O error occurs), the
     * index-0 constant is returned.
     */
    public int countPlayerDocuments() {
        File[] listFiles = this.playerDataDirectory.listFiles();
        int n;
        if (listFiles == null) {
            n = intConstants[0];
            "".length();
        } else {
            n = listFiles.length;
        }
        return n;
    }

    /**
     * Parses every readable file in the player directory into a Document. Files whose read comes
     * back null are skipped. A missing directory yields an empty list rather than null.
     */
    public List<Document> getAllPlayerDocuments() {
        File[] listFiles = this.playerDataDirectory.listFiles();
        List<Document> list = new ArrayList<Document>();
        if (listFiles == null) {
            return list;
        }
        File[] array;
        // The length is taken once from the local array copy, and i starts at the index-0
        // constant.
        int length = (array = listFiles).length;
        int i = intConstants[0];
        while (i < length) {
            File file = array[i];
            String retrieveLinesFromFile = Utilities.retrieveLinesFromFile(file);
            if (retrieveLinesFromFile == null) {
                "".length();
            } else {
                list.add(Document.parse(retrieveLinesFromFile));
                "".length();
            }
            ++i;
            "".length();
        }
        return list;
    }

    /**
     * Returns null both when the file is absent and when its contents cannot be read, so callers
     * cannot tell the two cases apart.
     */
    public Document getPlayerDocument(UUID uuid) {
        // Get, save and delete build the name from three separate table entries (3, 4 and 5). All
        // three must decode to the same suffix for them to address one file.
        final File file = new File(this.playerDataDirectory, new StringBuilder(String.valueOf(uuid.toString())).append(stringTable[intConstants[3]]).toString());
        if (!file.exists()) {
            return null;
        }
        final String retrieveLinesFromFile = Utilities.retrieveLinesFromFile(file);
        if (retrieveLinesFromFile == null) {
            return null;
        }
        return Document.parse(retrieveLinesFromFile);
    }

    /**
     * Overwrites the player's file with the document's full JSON, creating the parent directories
     * and the file first when it is missing.
     */
    public void savePlayerDocument(UUID uuid, Document document) {
        final File file = new File(this.playerDataDirectory, new StringBuilder(String.valueOf(uuid.toString())).append(stringTable[intConstants[4]]).toString());
        // The labeled block lets a failed creation leave early and still fall through to the
        // write. FileWriter then tries to create the file itself.
        createFile: {
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    "".length();
                    file.createNewFile();
                    "".length();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    break createFile;
                }
                "".length();
            }
        }
        try {
            // FileWriter replaces any existing contents rather than appending, and encodes with
            // the platform default charset.
            final FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(document.toJson());
            fileWriter.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        "".length();
    }

    /**
     * Deleting a UUID with no file does nothing, and the boolean result of delete is discarded.
     */
    public void deletePlayerDocument(UUID uuid) {
        final File file = new File(this.playerDataDirectory, new StringBuilder(String.valueOf(uuid.toString())).append(stringTable[intConstants[5]]).toString());
        if (file.exists()) {
            file.delete();
            "".length();
        }
    }

    /**
     * Same read-and-skip logic as getAllPlayerDocuments, applied to the tags directory.
     */
    public List<Document> getAllTagDocuments() {
        final File[] listFiles = this.tagsDirectory.listFiles();
        final List<Document> list = new ArrayList<Document>();
        if (listFiles == null) {
            return list;
        }
        File[] array;
        for (int length = (array = listFiles).length, i = intConstants[0]; i < length; ++i) {
            final File file = array[i];
            final String retrieveLinesFromFile = Utilities.retrieveLinesFromFile(file);
            if (retrieveLinesFromFile == null) {
                "".length();
            }
            else {
                list.add(Document.parse(retrieveLinesFromFile));
                "".length();
            }
            "".length();
        }
        return list;
    }

    /**
     * The name is lower-cased, so "VIP" and "vip" resolve to the same file. toLowerCase uses the
     * default locale.
     */
    public Document getTagDocument(final String tag) {
        final File file = new File(this.tagsDirectory, new StringBuilder(String.valueOf(tag.toLowerCase())).append(stringTable[intConstants[6]]).toString());
        if (!file.exists()) {
            return null;
        }
        final String retrieveLinesFromFile = Utilities.retrieveLinesFromFile(file);
        if (retrieveLinesFromFile == null) {
            return null;
        }
        return Document.parse(retrieveLinesFromFile);
    }

    /**
     * Only the file name is lower-cased; the saved document keeps whatever casing it holds.
     */
    public void saveTagDocument(final String tag, final Document document) {
        final File file = new File(this.tagsDirectory, new StringBuilder(String.valueOf(tag.toLowerCase())).append(stringTable[intConstants[7]]).toString());
        createFile: {
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    "".length();
                    file.createNewFile();
                    "".length();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    break createFile;
                }
                "".length();
            }
        }
        try {
            final FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(document.toJson());
            fileWriter.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        "".length();
    }

    /**
     * Uses table entry 8, which must match the suffixes in entries 6 and 7 used by get and save.
     */
    public void deleteTagDocument(final String tag) {
        final File file = new File(this.tagsDirectory, new StringBuilder(String.valueOf(tag.toLowerCase())).append(stringTable[intConstants[8]]).toString());
        if (file.exists()) {
            file.delete();
            "".length();
        }
    }

    /**
     * Removes each entry in the tags directory and ignores failures. File.delete does not remove a
     * non-empty subdirectory.
     */
    public void deleteAllTags() {
        final File[] listFiles = this.tagsDirectory.listFiles();
        if (listFiles == null) {
            return;
        }
        File[] array;
        for (int length = (array = listFiles).length, i = intConstants[0]; i < length; ++i) {
            final File file = array[i];
            file.delete();
            "".length();
            "".length();
        }
    }

    /**
     * Same read-and-skip logic as the player and tag listings, over the ranks directory.
     */
    public List<Document> getAllRankDocuments() {
        final File[] listFiles = this.ranksDirectory.listFiles();
        final List<Document> list = new ArrayList<Document>();
        if (listFiles == null) {
            return list;
        }
        File[] array;
        for (int length = (array = listFiles).length, i = intConstants[0]; i < length; ++i) {
            final File file = array[i];
            final String retrieveLinesFromFile = Utilities.retrieveLinesFromFile(file);
            if (retrieveLinesFromFile == null) {
                "".length();
            }
            else {
                list.add(Document.parse(retrieveLinesFromFile));
                "".length();
            }
            "".length();
        }
        return list;
    }

    /**
     * Rank names are lower-cased like tag names, and a missing or unreadable file gives null.
     */
    public Document getRankDocument(final String rank) {
        final File file = new File(this.ranksDirectory, new StringBuilder(String.valueOf(rank.toLowerCase())).append(stringTable[intConstants[9]]).toString());
        if (!file.exists()) {
            return null;
        }
        final String retrieveLinesFromFile = Utilities.retrieveLinesFromFile(file);
        if (retrieveLinesFromFile == null) {
            return null;
        }
        return Document.parse(retrieveLinesFromFile);
    }

    /**
     * Same create-then-overwrite sequence as the other save methods, using suffix entry 10.
     */
    public void saveRankDocument(final String rank, final Document document) {
        final File file = new File(this.ranksDirectory, new StringBuilder(String.valueOf(rank.toLowerCase())).append(stringTable[intConstants[10]]).toString());
        createFile: {
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    "".length();
                    file.createNewFile();
                    "".length();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    break createFile;
                }
                "".length();
            }
        }
        try {
            final FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(document.toJson());
            fileWriter.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        "".length();
    }

    /**
     * Uses suffix entry 11, which has to agree with entries 9 and 10 for get and save.
     */
    public void deleteRankDocument(final String rank) {
        final File file = new File(this.ranksDirectory, new StringBuilder(String.valueOf(rank.toLowerCase())).append(stringTable[intConstants[11]]).toString());
        if (file.exists()) {
            file.delete();
            "".length();
        }
    }

    /**
     * Clears the ranks directory entry by entry, with the same ignored delete results as
     * deleteAllTags.
     */
    public void deleteAllRanks() {
        final File[] listFiles = this.ranksDirectory.listFiles();
        if (listFiles == null) {
            return;
        }
        File[] array;
        for (int length = (array = listFiles).length, i = intConstants[0]; i < length; ++i) {
            final File file = array[i];
            file.delete();
            "".length();
            "".length();
        }
    }

    // Fills the table of encoded file and directory names used above
    private static void initStringTable() {
        // The table is sized by slot 12 and slots 0 to 11 are filled below.
        FlatFileManager.stringTable = new String[intConstants[12]];
        // The three decoders are mixed entry by entry, and each entry only decodes correctly with
        // the routine its value was encoded for.
        FlatFileManager.stringTable[intConstants[0]] = decodeXorBase64("", "");
        FlatFileManager.stringTable[intConstants[1]] = decodeXorBase64("", "");
        FlatFileManager.stringTable[intConstants[2]] = decryptDes("", "");
        FlatFileManager.stringTable[intConstants[3]] = decodeXorBase64("", "");
        FlatFileManager.stringTable[intConstants[4]] = decodeXorBase64("", "");
        FlatFileManager.stringTable[intConstants[5]] = decryptDes("", "");
        FlatFileManager.stringTable[intConstants[6]] = decryptWithDigestKey("", "");
        FlatFileManager.stringTable[intConstants[7]] = decryptDes("", "");
        FlatFileManager.stringTable[intConstants[8]] = decryptDes("", "");
        FlatFileManager.stringTable[intConstants[9]] = decryptWithDigestKey("", "");
        FlatFileManager.stringTable[intConstants[10]] = decryptDes("", "");
        FlatFileManager.stringTable[intConstants[11]] = decryptDes("", "");
    }

    // Base64-decodes the input, then XORs each char with the repeating key
    private static String decodeXorBase64(String encoded, String key) {
        // Step one turns the Base64 text back into a string, and the XOR then works on that
        // string's chars, not on raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        // n counts output chars, and n % keyChars.length wraps the key. With a two-char key, char
        // 2 uses key char 0 and char 3 uses key char 1.
        int n = intConstants[0];
        for (char c : encoded.toCharArray()) {
            sb.append((char)(c ^ keyChars[n % keyChars.length]));
            "".length();
            ++n;
            "".length();
        }
        return String.valueOf(sb);
    }

    // Decrypts Base64 input with a key made from the digest of the given key string
    private static String decryptWithDigestKey(final String encoded, final String key) {
        try {
            // The whole digest output becomes the key bytes, with no truncation, unlike
            // decryptDes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // intConstants[2] is passed as the Cipher operating mode.
            cipher.init(intConstants[2], secretKeySpec);
            // The Base64 decoding happens before doFinal, and the plaintext bytes are read as
            // UTF-8. Any failure prints a stack trace and yields null, which then sits in the
            // table.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts Base64 text with DES, deriving the key from a digest of the key string.
     */
    private static String decryptDes(final String encoded, final String key) {
        try {
            // Arrays.copyOf cuts the digest to intConstants[8] bytes, the eight-byte length a DES
            // key takes. The same slot also indexes the tag-delete suffix.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES");
            // Algorithm and key spec both name DES, so the key spec matches the cipher instance.
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Holds the values 0 through 12, used as indices and sizes
    private static void initIntConstants() {
        FlatFileManager.intConstants = new int[13];
        // Each slot is computed from literal arithmetic and string lengths, so the values are
        // fixed and identical on every run.
        FlatFileManager.intConstants[0] = (0x13 ^ 0x4c ^ (0x1e ^ 2)) & (24 + 74 - 61 + 188 ^ 11 + 139 - 2 + 14 ^ -" ".length());
        FlatFileManager.intConstants[1] = " ".length();
        FlatFileManager.intConstants[2] = "  ".length();
        FlatFileManager.intConstants[3] = "   ".length();
        FlatFileManager.intConstants[4] = 0x61 ^ 0x65;
        FlatFileManager.intConstants[5] = 6 ^ 0x77 ^ (0x72 ^ 6);
        FlatFileManager.intConstants[6] = 0x24 ^ 0x22;
        FlatFileManager.intConstants[7] = 0x31 ^ 0x36;
        FlatFileManager.intConstants[8] = 0x7d ^ 0x75;
        FlatFileManager.intConstants[9] = 0xa9 ^ 0xa0;
        FlatFileManager.intConstants[10] = 0x17 ^ 0x1d;
        FlatFileManager.intConstants[11] = 0x52 ^ 0x47 ^ (0x43 ^ 0x5d);
        // Slot 12 sets the string table's size, one more than the highest table index in use.
        FlatFileManager.intConstants[12] = 0x15 ^ 0x19;
    }
}
