/*
 * Resolves PlaceholderAPI placeholders for an online player from the core plugin's player records,
 * ranks, grants, tags, settings and server data. When the class loads, a static block first builds
 * an integer table and then uses it to fill a static table of decoded texts. Every key, fallback
 * reply and settings path that the request handler compares or returns is read from that second
 * table. Each request walks a chain of case-insensitive key checks in a fixed order and answers
 * with the first match, looking up the player's record afresh in most branches.
 */
package me.activated.core.placeholder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.ServerData;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.chat.CC;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class PlaceHolderAPIExpansion extends PlaceholderExpansion {

    /**
     * Handle through which every request reaches player records, server data, tag lookups and
     * settings; nothing is cached from it, so answers reflect the plugin's state at request time.
     */
    private final AquaCore plugin;

    /**
     * Decoded texts shared by all instances and filled once during class initialization; a slot
     * whose cipher decode failed holds null, and String.equalsIgnoreCase(null) is false, so such a
     * key never matches.
     */
    private static String[] strings;
    /**
     * Integer table read both as slot positions for strings and as parameters inside the decoders,
     * so it must exist before any decoding starts.
     */
    private static int[] stringIndices;

    static {
        // Order matters: initStrings sizes and addresses its array from the index table and every
        // decoder reads it, so swapping these calls would throw NullPointerException during class
        // loading.
        initIndices();
        initStrings();
    }

    public PlaceHolderAPIExpansion(AquaCore plugin) {
        this.plugin = plugin;
    }

    @Override @NotNull
    public String getAuthor() {
        return strings[0];
    }

    @Override @NotNull
    public String getIdentifier() {
        // The identifier is the namespace PlaceholderAPI routes to this expansion, and it comes
        // from the decoded table like the author text.
        return strings[1];
    }

    @Override @NotNull
    public String getVersion() {
        // Reports the plugin's own description version, so the expansion version follows the
        // plugin's.
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true asks PlaceholderAPI to keep this expansion registered when PlaceholderAPI
        // reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String s) {
        // Null tells PlaceholderAPI the placeholder is unresolved; checking here means no branch
        // below runs without a live, online Player.
        if (player == null || !player.isOnline()) {
            return null;
        }

        // Branches are tested top to bottom and the first key equal ignoring case wins; most
        // re-fetch PlayerData and return a fixed decoded fallback when the player has no loaded
        // record.
        if (s.equalsIgnoreCase(strings[2])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[3];
            }

            return CC.translate(playerData.getHighestRank().getDisplayName());
        }

        if (s.equalsIgnoreCase(strings[4])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[5];
            }

            return CC.translate(playerData.getHighestRank().getName());
        }

        if (s.equalsIgnoreCase(strings[6])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[7];
            }

            // Colour and weight are returned without CC.translate: the enum's text form and the
            // weight as decimal text.
            return playerData.getHighestRank().getColor().toString();
        }

        if (s.equalsIgnoreCase(strings[8])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[9];
            }

            return String.valueOf(playerData.getHighestRank().getWeight());
        }

        if (s.equalsIgnoreCase(strings[10])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[11];
            }

            // A missing name colour falls back to white; the decoded fallback above only covers a
            // missing record.
            if (playerData.getNameColor() == null) {
                return ChatColor.WHITE.toString();
            }

            return playerData.getNameColor();
        }

        if (s.equalsIgnoreCase(strings[12])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[13];
            }

            if (playerData.getChatColor() == null) {
                return ChatColor.WHITE.toString();
            }

            return playerData.getChatColor().toString();
        }

        if (s.equalsIgnoreCase(strings[14])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[15];
            }

            return CC.translate(playerData.getHighestRank().getPrefix());
        }

        if (s.equalsIgnoreCase(strings[16])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[17];
            }

            return CC.translate(playerData.getHighestRank().getSuffix());
        }

        if (s.equalsIgnoreCase(strings[18])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[19];
            }

            // A tagless player gets a decoded fallback; only with a tag is the tag manager asked,
            // and it takes the Player rather than the record.
            if (playerData.getTag() == null) {
                return strings[20];
            }

            return CC.translate(plugin.getTagManagement().getTagPrefix(player));
        }

        if (s.equalsIgnoreCase(strings[21])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[22];
            }

            if (playerData.getTag() == null) {
                return strings[23];
            }

            ChatColor color;

            // ChatColor.valueOf needs an exact constant name, so a stored "GOLD" yields GOLD,
            // while "gold", an unknown name or null throws and the tag's own colour is used;
            // catching Exception covers both IllegalArgumentException and NullPointerException.
            try {
                color = ChatColor.valueOf(playerData.getTagColor());

            } catch (Exception exception) {
                color = playerData.getTag().getColor();
            }

            return color.toString();
        }

        if (s.equalsIgnoreCase(strings[24])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[25];
            }

            // Coins are returned as plain decimal text with no formatting.
            return String.valueOf(playerData.getCoins());
        }

        if (s.equalsIgnoreCase(strings[26])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[27];
            }

            // The null test must come first so isPermanent is never called on a null grant; no
            // grant and a permanent grant share one fallback.
            if (playerData.getHighestGrant() == null || playerData.getHighestGrant().isPermanent()) {
                return strings[28];
            }

            return playerData.getHighestGrant().getNiceExpire();
        }

        if (s.equalsIgnoreCase(strings[29])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData != null && playerData.isVanished()) {
                // The settings lookup takes a decoded path and a decoded default used when that
                // path is unset; a player without a record counts as not vanished and gets the
                // plain fallback.
                return CC.translate(plugin.getSettings().getString(strings[30], strings[31]));
            }

            return strings[32];
        }

        if (s.equalsIgnoreCase(strings[33])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData != null && playerData.isInStaffMode()) {
                return CC.translate(plugin.getSettings().getString(strings[34], strings[35]));

            }

            return strings[36];
        }

        if (s.equalsIgnoreCase(strings[37])) {
            // Needs no player record; the count comes straight from server management for this
            // player.
            return String.valueOf(
                    plugin.getServerManagement().getPlayerCountFor(player)
            );
        }

        if (s.equalsIgnoreCase(strings[38])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // A set nickname wins; with no record or no nick the account name is returned.
            if (playerData != null && playerData.getNick() != null) {
                return playerData.getNick();
            }

            return player.getName();
        }

        if (s.equalsIgnoreCase(strings[39])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return player.getName();
            }

            return playerData.getRealName();
        }

        if (s.equalsIgnoreCase(strings[40])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return player.getDisplayName();
            }

            // Every occurrence of the account name inside the display name is swapped for the
            // stored real name, keeping any prefix or colours: display "[VIP] Nick", name "Nick",
            // real name "Real" gives "[VIP] Real".
            return player.getDisplayName().replace(player.getName(), playerData.getRealName());
        }

        if (s.equalsIgnoreCase(strings[41])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData == null) {
                return strings[42];
            }

            return CC.translate(playerData.getHighestRank(false).getName());
        }

        if (s.equalsIgnoreCase(strings[43])) {

            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // These three toggles pick one of two decoded texts by staff mode, vanish or disguise,
            // and translate it; a missing record always selects the second text.
            if (playerData != null && playerData.isInStaffMode()) {
                return CC.translate(strings[44]);
            }

            return CC.translate(strings[45]);
        }

        if (s.equalsIgnoreCase(strings[46])) {

            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData != null && playerData.isVanished()) {
                return CC.translate(strings[47]);
            }

            return CC.translate(strings[48]);
        }

        if (s.equalsIgnoreCase(strings[49])) {

            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if (playerData != null && playerData.getDisguiseData() != null) {
                return CC.translate(strings[50]);
            }

            return CC.translate(strings[51]);

        }

        // Server status: maintenance, whitelisted or open
        for (ServerData serverData : this.plugin.getServerManagement().copyOfServerData().values()) {
            // The expected key is a decoded prefix plus the lowercased server name, compared
            // ignoring case, so any casing of the name matches; maintenance outranks whitelist,
            // and only a server with neither gets the third text.
            if (s.equalsIgnoreCase(strings[52] + serverData.getServerName().toLowerCase())) {
                String value = serverData.isMaintenance() ? strings[53] : (serverData.isWhitelisted() ? strings[54] : strings[55]);
                return CC.translate(value);
            }
        }

        // Runs after the server loop, so keys that named a known server have already returned; any
        // remaining key whose lowercased form starts with this decoded prefix gets a fixed
        // translated reply.
        if (s.toLowerCase().startsWith(strings[56])) {
            return CC.translate(strings[57]);
        }

        // Player's active grant on a given server
        for (ServerData serverData : this.plugin.getServerManagement().copyOfServerData().values()) {
            if (s.equalsIgnoreCase(strings[58] + serverData.getServerName().toLowerCase())) {
                PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

                if (playerData != null) {
                    // Picks the first active grant whose server equals this server's name ignoring
                    // case, so the order of getActiveGrants decides the winner when several match.
                    Grant activeGrant = playerData.getActiveGrants().stream().filter(grant ->
                            grant.getServer().equalsIgnoreCase(serverData.getServerName())).findFirst().orElse(null);

                    if (activeGrant != null) {
                        return CC.translate(activeGrant.getRank().getDisplayName());
                    }
                }

                // Returned untranslated when the record is missing or no active grant targets this
                // server.
                return strings[59];
            }
        }

        if (s.toLowerCase().startsWith(strings[60])) {
            return strings[61];
        }

        // No branch matched, so the placeholder stays unresolved.
        return null;
    }

    private static void initStrings() {
        // The array size comes from the last index entry, and each decoded value lands in the slot
        // that the matching index entry names rather than in call order, so strings[k] in the
        // handler is whatever was decoded into slot k.
        strings = new String[stringIndices[62]];
        // Decoders are mixed per slot; a failing cipher decode leaves null in its slot, while an
        // exception from decodeXor escapes this method and aborts class initialization.
        strings[stringIndices[0]] = decryptDesAlt("", "");
        strings[stringIndices[1]] = decryptDes("", "");
        strings[stringIndices[2]] = decryptDes("", "");
        strings[stringIndices[3]] = decryptDes("", "");
        strings[stringIndices[4]] = decodeXor("", "");
        strings[stringIndices[5]] = decodeXor("", "");
        strings[stringIndices[6]] = decryptDes("", "");
        strings[stringIndices[7]] = decryptDes("", "");
        strings[stringIndices[8]] = decodeXor("", "");
        strings[stringIndices[9]] = decryptDes("", "");
        strings[stringIndices[10]] = decryptDes("", "");
        strings[stringIndices[11]] = decryptDes("", "");
        strings[stringIndices[12]] = decryptDes("", "");
        strings[stringIndices[13]] = decodeXor("", "");
        strings[stringIndices[14]] = decodeXor("", "");
        strings[stringIndices[15]] = decryptDesAlt("", "");
        strings[stringIndices[16]] = decryptDesAlt("", "");
        strings[stringIndices[17]] = decodeXor("", "");
        strings[stringIndices[18]] = decryptDesAlt("", "");
        strings[stringIndices[19]] = decryptDesAlt("", "");
        strings[stringIndices[20]] = decryptDesAlt("", "");
        strings[stringIndices[21]] = decryptDes("", "");
        strings[stringIndices[22]] = decryptDesAlt("", "");
        strings[stringIndices[23]] = decryptDesAlt("", "");
        strings[stringIndices[24]] = decodeXor("", "");
        strings[stringIndices[25]] = decryptDes("", "");
        strings[stringIndices[26]] = decryptDesAlt("", "");
        strings[stringIndices[27]] = decodeXor("", "");
        strings[stringIndices[28]] = decodeXor("", "");
        strings[stringIndices[29]] = decryptDes("", "");
        strings[stringIndices[30]] = decryptDesAlt("", "");
        strings[stringIndices[31]] = decryptDes("", "");
        strings[stringIndices[32]] = decodeXor("", "");
        strings[stringIndices[33]] = decryptDes("", "");
        strings[stringIndices[34]] = decodeXor("", "");
        strings[stringIndices[35]] = decodeXor("", "");
        strings[stringIndices[36]] = decodeXor("", "");
        strings[stringIndices[37]] = decryptDesAlt("", "");
        strings[stringIndices[38]] = decryptDes("", "");
        strings[stringIndices[39]] = decryptDesAlt("", "");
        strings[stringIndices[40]] = decryptDesAlt("", "");
        strings[stringIndices[41]] = decryptDesAlt("", "");
        strings[stringIndices[42]] = decodeXor("", "");
        strings[stringIndices[43]] = decodeXor("", "");
        strings[stringIndices[44]] = decryptDes("", "");
        strings[stringIndices[45]] = decryptDesAlt("", "");
        strings[stringIndices[46]] = decodeXor("", "");
        strings[stringIndices[47]] = decodeXor("", "");
        strings[stringIndices[48]] = decodeXor("", "");
        strings[stringIndices[49]] = decodeXor("", "");
        strings[stringIndices[50]] = decodeXor("", "");
        strings[stringIndices[51]] = decryptDesAlt("", "");
        strings[stringIndices[52]] = decodeXor("", "");
        strings[stringIndices[53]] = decryptDesAlt("", "");
        strings[stringIndices[54]] = decryptDes("", "");
        strings[stringIndices[55]] = decryptDesAlt("", "");
        strings[stringIndices[56]] = decryptDesAlt("", "");
        strings[stringIndices[57]] = decryptDes("", "");
        strings[stringIndices[58]] = decryptDesAlt("", "");
        strings[stringIndices[59]] = decryptDesAlt("", "");
        strings[stringIndices[60]] = decodeXor("", "");
        strings[stringIndices[61]] = decodeXor("", "");
    }

    private static String decodeXor(final String string, final String string2) {
        // The first argument is Base64 text whose decoded bytes are read as UTF-8 to give the
        // masked characters.
        final String s = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = string2.toCharArray();
        // The key position n starts from the table's first entry and advances separately from i,
        // so only that start aligns the key with the text.
        int n = stringIndices[0];
        // Only the length, fixed before the loop, bounds i; s.toCharArray() is rebuilt on every
        // pass to fetch one character.
        for (int length = s.toCharArray().length, i = stringIndices[0]; i < length; ++i) {
            final char c = s.toCharArray()[i];
            // Each character is XORed with the key character at n modulo key length, so the key
            // repeats: a three-character key used at positions 3, 4, 5 and 6 supplies its
            // characters 0, 1, 2 and 0, and applying the same key again restores the input.
            sb.append((char)(c ^ charArray[n % charArray.length]));
            n++;
        }
        return String.valueOf(sb);
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // The key bytes are a digest of the second argument cut to the length held in the
            // table entry used here; Arrays.copyOf pads with zero bytes if the digest is shorter.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(
                    MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), stringIndices[8]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            // The cipher mode is read from the table rather than Cipher's named constants, so
            // changing that entry changes the operation the cipher performs.
            instance.init(stringIndices[2], key);
            // Ciphertext arrives as Base64 text, and the resulting plaintext bytes are read as
            // UTF-8.
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            // Any failure, from an unknown algorithm to bad padding or Base64, is printed and
            // turned into null, so class loading continues with a null slot.
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDesAlt(final String s, final String s2) {
        try {
            // Unlike decryptDes, the whole digest becomes the key, and the key and cipher
            // algorithm names are taken as written here.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(stringIndices[2], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void initIndices() {
        // Sixty-three entries: the last sizes the strings array, the others double as slot
        // positions, and several are also read inside the decoders.
        stringIndices = new int[63];
        stringIndices[0] = (0xC6 ^ 0x9A) & ~(0x4 ^ 0x58);
        // Entries built from runs of spaces equal the number of spaces in the literal.
        stringIndices[1] = " ".length();
        stringIndices[2] = "  ".length();
        stringIndices[3] = "   ".length();
        stringIndices[4] = 0x5F ^ 0x3B ^ (0xD6 ^ 0xB6);
        stringIndices[5] = 0x8B ^ 0x8E;
        stringIndices[6] = 0x8A ^ 0xC1 ^ (0xFC ^ 0xB1);
        stringIndices[7] = 0xBA ^ 0xBD;
        // Java evaluates + and - before ^, so each side's sum is computed first and the two totals
        // are XORed; changing one term alters the result through the XOR, not by simple addition.
        stringIndices[8] = 146 + 59 - 60 + 58 ^ 32 + 98 - 124 + 189;
        stringIndices[9] = 0x81 ^ 0x88;
        stringIndices[10] = 0x38 ^ 0x32;
        stringIndices[11] = 0x35 ^ 0x56 ^ (0x41 ^ 0x29);
        stringIndices[12] = 33 + 118 - 141 + 131 ^ 54 + 46 - 5 + 34;
        stringIndices[13] = 0x85 ^ 0x9F ^ (0x19 ^ 0xE);
        stringIndices[14] = 0xA ^ 0x4B ^ (0x57 ^ 0x18);
        stringIndices[15] = 0x34 ^ 0x3B;
        stringIndices[16] = 0x47 ^ 0x57;
        stringIndices[17] = 0x9 ^ 0x18;
        stringIndices[18] = 0x6 ^ 0x14;
        stringIndices[19] = 25 + 147 - 89 + 87 ^ 77 + 133 - 206 + 181;
        stringIndices[20] = 0x2C ^ 0x38;
        stringIndices[21] = 0x21 ^ 0x34;
        stringIndices[22] = 0x6 ^ 0x10;
        stringIndices[23] = 0xD7 ^ 0xC0;
        stringIndices[24] = 0xB0 ^ 0xA7 ^ (0x2F ^ 0x20);
        stringIndices[25] = 0x16 ^ 0xF;
        stringIndices[26] = 0x12 ^ 0x8;
        stringIndices[27] = 0x5C ^ 0x47;
        stringIndices[28] = 0x43 ^ 0x5F;
        stringIndices[29] = 0x1C ^ 0x1;
        stringIndices[30] = 1 + 74 - 69 + 177 ^ 16 + 119 - 19 + 53;
        stringIndices[31] = 0x2 ^ 0xA ^ (0x91 ^ 0x86);
        stringIndices[32] = 0x40 ^ 0x6A ^ (0x8A ^ 0x80);
        stringIndices[33] = 84 + 34 + 33 + 4 ^ 30 + 148 - 39 + 47;
        stringIndices[34] = 96 + 112 - 193 + 122 ^ 133 + 14 - 77 + 101;
        stringIndices[35] = 0x1C ^ 0x4A ^ (0x58 ^ 0x2D);
        stringIndices[36] = 42 + 109 - 21 + 13 ^ 23 + 51 + 41 + 56;
        stringIndices[37] = 38 + 127 - 33 + 11 ^ 33 + 122 - 127 + 142;
        stringIndices[38] = 40 + 129 - 46 + 11 ^ 83 + 9 + 17 + 51;
        stringIndices[39] = 0x7B ^ 0x5C;
        stringIndices[40] = 0xEE ^ 0xC6;
        stringIndices[41] = 0xBD ^ 0xA8 ^ (0x8A ^ 0xB6);
        stringIndices[42] = 0x39 ^ 0x7D ^ (0x6F ^ 0x1);
        stringIndices[43] = 0xA6 ^ 0x8D;
        stringIndices[44] = 0x6F ^ 0x43;
        stringIndices[45] = 1 + 49 + 54 + 36 ^ 71 + 83 - 58 + 65;
        stringIndices[46] = 0xB0 ^ 0x8E ^ (0x5A ^ 0x4A);
        stringIndices[47] = 0x69 ^ 0x46;
        stringIndices[48] = 0xB ^ 0x3B;
        stringIndices[49] = 135 + 131 - 130 + 3 ^ 140 + 135 - 114 + 25;
        stringIndices[50] = 58 + 111 - 36 + 32 ^ 83 + 65 - 72 + 75;
        stringIndices[51] = 110 + 107 - 148 + 68 ^ 10 + 170 - 16 + 22;
        stringIndices[52] = 0x3 ^ 0x37;
        stringIndices[53] = 0x9D ^ 0xA8;
        stringIndices[54] = 105 + 0 - 67 + 130 ^ 112 + 96 - 164 + 114;
        stringIndices[55] = 0x5C ^ 0x6B;
        stringIndices[56] = 0x34 ^ 0xC;
        stringIndices[57] = 0x6C ^ 0x44 ^ (0x22 ^ 0x33);
        stringIndices[58] = 0xD5 ^ 0x85 ^ (0x7B ^ 0x11);
        stringIndices[59] = 0x4A ^ 0x30 ^ (0x45 ^ 0x4);
        stringIndices[60] = 0x4 ^ 0x2C ^ (0x2A ^ 0x3E);
        stringIndices[61] = 0x83 ^ 0xA7 ^ (0xC ^ 0x15);
        // This entry sizes strings, so it must be larger than every slot position the entries
        // before it name, or initStrings throws ArrayIndexOutOfBoundsException.
        stringIndices[62] = 0x89 ^ 0xC7 ^ (0x1D ^ 0x6D);
    }
}
