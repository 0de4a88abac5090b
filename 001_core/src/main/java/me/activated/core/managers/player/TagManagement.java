/*
 * Keeps an in-memory list of Tag objects read from a Mongo collection or from flat-file storage,
 * depending on the plugin's database type, and builds the chat prefix shown for a player's chosen
 * tag. The constructor hands loadTags to Tasks.runAsync. Lookups, saving and prefix building read
 * the list field, which loadTags and setTags replace whole. A static initializer fills an int
 * table first and then a string table indexed by it. Those strings serve as the document key,
 * permission names, settings key, replacement keys and fallback results.
 */
package me.activated.core.managers.player;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.tags.Tag;
import me.activated.core.database.DatabaseType;
import me.activated.core.managers.Handler;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TagManagement extends Handler {

    /**
     * Volatile so that a list reference assigned by loadTags or setTags is seen by threads reading
     * it without locking.
     */
    private volatile List<Tag> tags = new ArrayList<>();
    
    private static String[] strings;
    
    public TagManagement(AquaCore plugin) {
        super(plugin);
        // Until the loading task runs, the field still holds the initial empty list, so getTag
        // returns null for every name.
        Tasks.runAsync(plugin, this::loadTags);
    }

    public Tag getTag(String tag) {
        // Names match ignoring case, so "vip" finds a tag named "VIP"; if two tags share a name,
        // the first in list order wins.
        return tags.stream().filter(t -> t.getName().equalsIgnoreCase(tag)).findFirst().orElse(null);
    }

    public Tag getTagOrElse(String tag, Tag other) {
        return tags.stream().filter(t -> t.getName().equalsIgnoreCase(tag)).findFirst().orElse(other);
    }

    public void saveTags() {
        // Only tags currently in the list are saved.
        tags.forEach(Tag::save);
    }

    public void loadTags() {
        // A fresh list replaces the cached one at the end, so lookups during the load see the old tags.
        List<Tag> loaded = new ArrayList<>();
        List<Document> documents = plugin.getDatabaseType() == DatabaseType.MONGO ?
                plugin.getMongoManager().getTags().find().into(new ArrayList<>()): plugin.getFlatFileManager().getAllTagDocuments();
        documents.forEach(document -> {
            // The string stored under key strings[10] becomes the Tag's constructor argument; load
            // then reads the rest of the document.
            Tag tag = new Tag(plugin, document.getString(strings[10]));
            tag.load(document);
            loaded.add(tag);
        });
        tags = loaded;
    }

    public String getTagPrefix(Player player) {
        PlayerData data = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // Each early return yields its own fallback string: no player data gives strings[0], no
        // selected tag gives strings[1], and missing permission gives strings[4].
        if (data == null) return strings[0];
        Tag tag = data.getTag();
        if (tag == null) return strings[1];
        // Either the per-tag permission passes, built from strings[2] plus the lowercased tag name
        // (tag "Gold" checks strings[2] + "gold"), or the blanket permission strings[3].
        if (!player.hasPermission(strings[2] + tag.getName().toLowerCase()) && !player.hasPermission(strings[3])) return strings[4];
        Replacement replacement = new Replacement(plugin.getSettings().getString(strings[5]));
        replacement.add(strings[6], tag.getColor().toString());
        ChatColor color;
        try {
            // The stored colour must be an exact enum constant name: "RED" gives ChatColor.RED,
            // while "red" or null throws and falls back to strings[8].
            color = ChatColor.valueOf(data.getTagColor());
        } catch (Exception e) {
            color = null;
        }
        replacement.add(strings[7], color != null ? color.toString() : strings[8]);
        replacement.add(strings[9], tag.getPrefix());
        return replacement.toString();
    }

    public void deleteTags() {
        if (plugin.getDatabaseType() == DatabaseType.MONGO) plugin.getMongoManager().getTags().drop();
        else plugin.getFlatFileManager().deleteAllTags();
        // The cache is emptied only after the storage call returns, by mutating the current list
        // in place.
        tags.clear();
    }

    public List<Tag> getTags() {
        // Returns the live cached list, not a copy.
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
    
    static {
        // Constants must come first because initStrings indexes and sizes the string array with
        // them.
        initConstants();
        initStrings();
    }
    
    /**
     * Having no initializer, this field is not reset when class initialization reaches this
     * declaration after the static block.
     */
    private static int[] constants;
    
    private static void initStrings() {
        // Array length comes from constants[11]; slots are chosen by constants[0] through
        // constants[10].
        strings = new String[constants[11]];
        strings[constants[0]] = xorDecode("", "");
        strings[constants[1]] = decrypt("", "");
        strings[constants[2]] = decrypt("", "");
        strings[constants[3]] = xorDecode("", "");
        strings[constants[4]] = decryptDes("", "");
        strings[constants[5]] = decrypt("", "");
        strings[constants[6]] = decryptDes("", "");
        strings[constants[7]] = decryptDes("", "");
        strings[constants[8]] = decryptDes("", "");
        strings[constants[9]] = xorDecode("", "");
        strings[constants[10]] = xorDecode("", "");
    }

    private static String decrypt(String k1, String k2) {
        try {
            javax.crypto.spec.SecretKeySpec secretKeySpec = new javax.crypto.spec.SecretKeySpec(java.security.MessageDigest.getInstance("").digest(k2.getBytes(java.nio.charset.StandardCharsets.UTF_8)), "");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("");
            // Both cipher helpers pass constants[2] as the init mode and print the stack trace and
            // return null on any exception.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(k1.getBytes(java.nio.charset.StandardCharsets.UTF_8))), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String xorDecode(String k1, String k2) {
        k1 = new String(Base64.getDecoder().decode(k1.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChars = k2.toCharArray();
        // Each decoded character is XORed with a key character, cycling through the key by j
        // modulo its length from the start index constants[0].
        int j = constants[0];
        for (char c : k1.toCharArray()) {
            sb.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(String k1, String k2) {
        try {
            // Arrays.copyOf keeps the first constants[8] bytes of the digest as the DES key,
            // padding with zero bytes if the digest is shorter.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(k2.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(k1.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initConstants() {
        constants = new int[12];
        // Twelve ints: indices 0 to 10 pick string slots and 11 is the string count, while some
        // entries also act as cipher mode, key length and XOR start index.
        constants[0] = (0x29 ^ 0x7b) &~(0xF ^ 0x5D);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = '#' & 0X9B;
        constants[4] = 99 + 49 - 145 + 193 ^ 20 + 162 - 162 + 172;
        constants[5] = 101 + 104 - 109 + 42 ^ 10 + 49 - -14 + 70;
        constants[6] = 92 + 112 - 44 + 15 ^ 163 + 100 - 137 + 43;
        constants[7] = 0x59 ^ 0x5e;
        constants[8] = 0x70 ^ 0x31 ^ (0x17 ^ 0x5e);
        constants[9] = 67 ^ 74;
        constants[10] = 106 + 23 - 77 + 92 ^ 61 + 99 - 81 + 75;
        constants[11] = 27 + 108 - 58 + 85 ^ 54 + 84 - 77 + 108;
    }
}
