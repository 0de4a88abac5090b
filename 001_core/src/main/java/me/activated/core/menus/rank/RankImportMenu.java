package me.activated.core.menus.rank;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.packet.implement.rank.RankUpdatePacket;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.file.ConfigFile;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Inventory menu offering two ways to rebuild rank data: one slot reloads ranks from a
 * configuration file, and the other runs the import management's importPermissionEx routines. Each
 * of the three classes keeps its own static string and integer tables, filled once at class
 * initialization. Titles, lore lines, slot numbers and some numeric arguments are all read from
 * those tables by index.
 */
public class RankImportMenu extends AquaMenu {
    /**
     * Display strings of the outer menu, sized and indexed by entries of constants and filled by
     * initStrings; a cell holds null if its decryption failed.
     */
    private static String[] decodedStrings;
    /**
     * Integer table read by getSlots, initStrings and decryptAes; it must be populated before any
     * of them runs.
     */
    private static int[] constants;

    static {
        // Constants must come first: initStrings sizes its array from constants[2] and indexes it
        // with constants[0], so it would throw NullPointerException if the table were still unset.
        RankImportMenu.initConstants();
        RankImportMenu.initStrings();
    }

    @Override
    public String getName(final Player player) {
        // The title is the one decoded entry of the table, so it is null here if decryption failed
        // during class initialization.
        return RankImportMenu.decodedStrings[constants[0]];
    }

    @Override
    public List<Slot> getSlots(final Player player) {
        // A new list is built on every call, so glass placement always reflects the slots added
        // just above.
        final List<Slot> slots = new ArrayList<Slot>();
        // The two action slots are added before the fill loop so Slot.hasSlot sees their positions
        // as taken and glass never covers them.
        slots.add(new ImportPermissionsEx());
        slots.add(new ImportConfig());
        // fill every free slot with glass
        for (int i = constants[0]; i < constants[1]; ++i) {
            // Each index is checked against the list as it grows, so an index already claimed by
            // an action slot gets no glass and no index gets two entries.
            if (!Slot.hasSlot(slots, i)) {
                slots.add(Slot.getGlass(i));
            }
        }
        return slots;
    }

    private static void initStrings() {
        // constants[2] is the length of a one-space string, 1, so the table has room for exactly
        // the one title entry.
        RankImportMenu.decodedStrings = new String[constants[2]];
        RankImportMenu.decodedStrings[constants[0]] = decryptAes("", "");
    }

    private static String decryptAes(final String encrypted, final String secretKeyString) {
        try {
            // The key bytes are the digest of the UTF-8 key string, so a key string of any length
            // becomes a key of the digest's fixed output length.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKeyString.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // constants[3] is the length of a two-space string, 2, which is the value of
            // Cipher.DECRYPT_MODE.
            cipher.init(constants[3], key);
            // The input is Base64 text, decoded to bytes before decryption, and the plaintext
            // bytes are read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // A failure in any step (unknown algorithm, wrong key size, bad padding, malformed
            // Base64) is printed and turned into null instead of aborting class initialization, so
            // callers may receive null strings.
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        // Four entries: 0 and 1 bound the glass loop, with 0 also indexing the title, 2 sizes the
        // string table and 3 is the cipher mode.
        RankImportMenu.constants = new int[4];
        RankImportMenu.constants[0] = ((0xEA ^ 0xA2) & ~(0x56 ^ 0x1E));
        RankImportMenu.constants[1] = (0x91 ^ 0x8A);
        RankImportMenu.constants[2] = " ".length();
        RankImportMenu.constants[3] = "  ".length();
    }

    /**
     * Slot that replaces all ranks with those loaded from a configuration file. Its tables are
     * separate from the outer class's even though the field and method names match.
     */
    private class ImportConfig extends Slot
    {
        private static String[] decodedStrings;
        private static int[] constants;

        @Override
        public ItemStack getItem(final Player player) {
            final ItemBuilder itemBuilder = new ItemBuilder(AMaterial.PAPER.parseMaterial());
            // The display name comes from entry 0 and the six lore lines from entries 1 to 6, in
            // that order.
            itemBuilder.setName(ImportConfig.decodedStrings[ImportConfig.constants[0]]);
            itemBuilder.addLoreLine(ImportConfig.decodedStrings[ImportConfig.constants[1]]);
            itemBuilder.addLoreLine(ImportConfig.decodedStrings[ImportConfig.constants[2]]);
            itemBuilder.addLoreLine(ImportConfig.decodedStrings[ImportConfig.constants[3]]);
            itemBuilder.addLoreLine(ImportConfig.decodedStrings[ImportConfig.constants[4]]);
            itemBuilder.addLoreLine(ImportConfig.decodedStrings[ImportConfig.constants[5]]);
            itemBuilder.addLoreLine(ImportConfig.decodedStrings[ImportConfig.constants[6]]);
            return itemBuilder.toItemStack();
        }

        @Override
        public int getSlot() {
            // The slot position is constants[7]; initStrings never fills that index, so the entry
            // is used only as a number.
            return ImportConfig.constants[7];
        }

        @Override
        public void onClick(final Player player, final int slot, final ClickType clickType) {
            // The inventory is closed before the task is queued; all of the rank work runs inside
            // Tasks.runAsync rather than in the click handler.
            player.closeInventory();
            Tasks.runAsync(RankImportMenu.this.plugin, () -> {
                player.sendMessage(CC.translate(ImportConfig.decodedStrings[ImportConfig.constants[8]]));
                // The plugin's rank file is replaced with a new ConfigFile named by string entry 9
                // before importRanks is called; the third argument is true exactly when
                // constants[0] is non-zero.
                RankImportMenu.this.plugin.setRanks(new ConfigFile(RankImportMenu.this.plugin, ImportConfig.decodedStrings[ImportConfig.constants[9]], ImportConfig.constants[0] != 0));
                // The in-memory map is cleared first, then stored ranks are removed:
                // DatabaseType.MONGO drops the Mongo rank collection, and any other type goes
                // through the flat-file manager.
                RankImportMenu.this.plugin.getRankManagement().getRanks().clear();
                if (RankImportMenu.this.plugin.getDatabaseType() == DatabaseType.MONGO) {
                    RankImportMenu.this.plugin.getMongoManager().getRanks().drop();
                }
                else {
                    RankImportMenu.this.plugin.getFlatFileManager().deleteAllRanks();
                }
                // Import, save and broadcast run in this order, so the packets describe ranks that
                // have already been passed to saveRanks.
                RankImportMenu.this.plugin.getRankManagement().importRanks();
                RankImportMenu.this.plugin.getRankManagement().saveRanks();
                // One RankUpdatePacket is sent per rank in the map after the import; an empty map
                // sends none.
                RankImportMenu.this.plugin.getRankManagement().getRanks().values().forEach(rank -> new RankUpdatePacket(rank).send());
                // The completion message is prefixed with Language.PREFIX and is sent only after
                // every packet has been sent.
                player.sendMessage(CC.translate(String.valueOf(new StringBuilder().append(Language.PREFIX).append(ImportConfig.decodedStrings[ImportConfig.constants[10]]))));
            });
        }

        private static void initStrings() {
            // Index constants[7] is not filled here because that entry serves only as the slot
            // number; its cell stays null.
            ImportConfig.decodedStrings = new String[ImportConfig.constants[11]];
            ImportConfig.decodedStrings[ImportConfig.constants[0]] = decryptAes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[1]] = decryptDes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[2]] = decryptDes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[3]] = decryptDes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[4]] = decryptDes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[5]] = decryptDes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[6]] = decryptAes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[8]] = decryptAes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[9]] = decryptAes("", "");
            ImportConfig.decodedStrings[ImportConfig.constants[10]] = decryptAes("", "");
        }

        /**
         * Same routine as the outer decryptAes, but the mode comes from this class's constants[2],
         * which is also 2.
         */
        private static String decryptAes(final String encrypted, final String secretKeyString) {
            try {
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKeyString.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(ImportConfig.constants[2], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Works like decryptAes but with DES, truncating the digest with Arrays.copyOf to
         * constants[9] bytes because DES needs a fixed-size key; constants[9] also indexes the
         * rank file name in decodedStrings, so changing it changes both.
         */
        private static String decryptDes(final String encryptedData, final String secretKey) {
            try {
                // DES key is the first bytes of the hashed key string
                final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), ImportConfig.constants[9]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                // constants[2] is 2 here as well, and it doubles as the index of the second lore
                // line.
                cipher.init(ImportConfig.constants[2], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        private static void initConstants() {
            // Twelve entries, several of which do double duty: 0 is a string index and the
            // ConfigFile flag, 2 is a lore index and the cipher mode, 9 is a string index and the
            // DES key length, and 11 is the string-table size.
            ImportConfig.constants = new int[12];
            ImportConfig.constants[0] = ((79 + 157 - 217 + 152 ^ 50 + 158 - 136 + 101) & (41 + 164 - 66 + 49 ^ 90 + 129 - 87 + 54 ^ -" ".length()));
            ImportConfig.constants[1] = " ".length();
            ImportConfig.constants[2] = "  ".length();
            ImportConfig.constants[3] = "   ".length();
            ImportConfig.constants[4] = (0x17 ^ 0x13);
            ImportConfig.constants[5] = (0x44 ^ 0x41);
            ImportConfig.constants[6] = (0xAB ^ 0xAD);
            ImportConfig.constants[7] = (20 + 50 - -89 + 2 ^ 19 + 28 - 40 + 170);
            ImportConfig.constants[8] = (0xA4 ^ 0x80 ^ (0xB2 ^ 0x91));
            ImportConfig.constants[9] = (0x34 ^ 0x3B ^ (0x5B ^ 0x5C));
            ImportConfig.constants[10] = (0x6C ^ 0x65);
            ImportConfig.constants[11] = (0x85 ^ 0xAD ^ (0x97 ^ 0xB5));
        }

        static {
            // Constants before strings, for the same reason as in the outer class; this block is
            // the only static initialization code, so its position in the class body does not
            // matter.
            initConstants();
            initStrings();
        }
    }

    /**
     * Slot whose name, lore and click behaviour depend on whether plugins named in its string
     * table are loaded. The plugin manager is queried on every getItem and onClick call, so the
     * slot follows the server's current state.
     */
    private class ImportPermissionsEx extends Slot
    {
        private static String[] decodedStrings;
        private static int[] constants;

        static {
            // Constants first, because initStrings sizes its array from constants[35] and indexes
            // it with the other entries.
            initConstants();
            initStrings();
        }

        @Override
        public ItemStack getItem(final Player player) {
            final ItemBuilder itemBuilder = new ItemBuilder(AMaterial.BLAZE_POWDER.parseMaterial());
            String name = ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[0]];
            // getPlugin returns null when no plugin of that name is loaded; the name gets suffix
            // entry 2 when the plugin named by entry 1 is missing and suffix entry 3 otherwise.
            if (RankImportMenu.this.plugin.getServer().getPluginManager().getPlugin(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[1]]) == null) {
                name += ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[2]];
            }
            else {
                name += ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[3]];
            }
            itemBuilder.setName(name);
            // The lore uses its own lookup on entry 4: five lines (entries 5 to 9) when that
            // plugin is absent, nineteen lines (entries 10 to 28) when it is present.
            if (RankImportMenu.this.plugin.getServer().getPluginManager().getPlugin(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[4]]) == null) {
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[5]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[6]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[7]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[8]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[9]]);
            }
            else {
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[10]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[11]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[12]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[13]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[14]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[15]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[16]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[17]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[18]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[19]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[20]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[21]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[22]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[23]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[24]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[25]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[26]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[27]]);
                itemBuilder.addLoreLine(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[28]]);
            }
            return itemBuilder.toItemStack();
        }

        @Override
        public int getSlot() {
            // The slot position is constants[13], the same entry that also selects one of the
            // present-plugin lore lines.
            return ImportPermissionsEx.constants[13];
        }

        @Override
        public void onClick(final Player player, final int slot, final ClickType clickType) {
            // When the plugin named by entry 29 is not loaded, the click is ignored entirely and
            // the inventory stays open.
            if (RankImportMenu.this.plugin.getServer().getPluginManager().getPlugin(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[29]]) == null) {
                return;
            }
            player.closeInventory();
            // Only LEFT and RIGHT clicks start work; any other click type closes the menu and does
            // nothing else.
            if (clickType == ClickType.LEFT) {
                player.closeInventory();
                // A left click imports and saves in one async task, messaging the player before
                // and after; saveRanks runs only after importPermissionEx returns.
                Tasks.runAsync(RankImportMenu.this.plugin, () -> {
                    player.sendMessage(CC.translate(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[33]]));
                    RankImportMenu.this.plugin.getImportManagement().importPermissionEx();
                    RankImportMenu.this.plugin.getRankManagement().saveRanks();
                    player.sendMessage(CC.translate(String.valueOf(new StringBuilder().append(Language.PREFIX).append(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[34]]))));
                });
            }
            else if (clickType == ClickType.RIGHT) {
                // A right click schedules, with a 10L delay through Tasks.runLater, a task that
                // kicks all players and then queues the user import asynchronously.
                player.closeInventory();
                // The name is captured now because the clicker is kicked before the async step
                // runs, which then passes it to setImportingUsersPlayer.
                final String playerName = player.getName();
                // kick everyone, then import the users asynchronously
                Tasks.runLater(RankImportMenu.this.plugin, () -> {
                    // Every online player, the clicker included, is kicked with message entry 30
                    // before the user import is queued.
                    for (final Player loadedPlayers : Utilities.getOnlinePlayers()) {
                        loadedPlayers.kickPlayer(CC.translate(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[30]]));
                    }
                    Tasks.runAsync(RankImportMenu.this.plugin, () -> {
                        // The clicker's name is recorded before importPermissionExUsers starts,
                        // and progress goes to the console because the clicker is no longer
                        // online.
                        RankImportMenu.this.plugin.getImportManagement().setImportingUsersPlayer(playerName);
                        Bukkit.getConsoleSender().sendMessage(CC.translate(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[31]]));
                        RankImportMenu.this.plugin.getImportManagement().importPermissionExUsers();
                        Bukkit.getConsoleSender().sendMessage(CC.translate(String.valueOf(new StringBuilder().append(Language.PREFIX).append(ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[32]]))));
                    });
                }, 10L);
            }
        }

        private static void initStrings() {
            // The table size is constants[35]; entries 0 to 34 are filled using three different
            // decoders.
            ImportPermissionsEx.decodedStrings = new String[ImportPermissionsEx.constants[35]];
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[0]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[1]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[2]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[3]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[4]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[5]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[6]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[7]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[8]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[9]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[10]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[11]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[12]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[13]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[14]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[15]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[16]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[17]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[18]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[19]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[20]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[21]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[22]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[23]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[24]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[25]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[26]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[27]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[28]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[29]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[30]] = decryptAes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[31]] = decodeXor("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[32]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[33]] = decryptDes("", "");
            ImportPermissionsEx.decodedStrings[ImportPermissionsEx.constants[34]] = decryptDes("", "");
        }

        /**
         * Same routine as the other decryptAes methods, with the mode taken from this class's
         * constants[2], which is 2.
         */
        private static String decryptAes(final String encrypted, final String secretKeyString) {
            try {
                final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secretKeyString.getBytes(StandardCharsets.UTF_8)), "");
                final Cipher cipher = Cipher.getInstance("");
                cipher.init(ImportPermissionsEx.constants[2], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * DES variant whose key length is constants[8], an entry that also selects a lore line in
         * the absent-plugin branch.
         */
        private static String decryptDes(final String encryptedData, final String secretKey) {
            try {
                // DES key is the first bytes of the hashed key string
                final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), ImportPermissionsEx.constants[8]), "DES");
                final Cipher cipher = Cipher.getInstance("DES");
                cipher.init(ImportPermissionsEx.constants[2], key);
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        // Base64-decodes the content, then XORs it with the repeating key
        private static String decodeXor(String base64Content, final String secretKey) {
            // Unlike the decrypt methods there is no try block here, so malformed Base64 makes
            // decode throw IllegalArgumentException out of the static initializer, which surfaces
            // as ExceptionInInitializerError.
            base64Content = new String(Base64.getDecoder().decode(base64Content.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final StringBuilder result = new StringBuilder();
            final char[] secretKeyArray = secretKey.toCharArray();
            // Both counters start at constants[0] and advance together, so each character uses
            // key[position % key length]; with the key "ab", positions 4, 5 and 6 use a, b and a.
            int secretKeyIndex = ImportPermissionsEx.constants[0];
            final char[] array = base64Content.toCharArray();
            final int length = array.length;
            int i = ImportPermissionsEx.constants[0];
            while (i < length) {
                final char c = array[i];
                // The XOR works on UTF-16 char values, so the output has one char per decoded
                // char; for example 'A' (0x41) XOR 'a' (0x61) gives 0x20, a space.
                result.append((char)(c ^ secretKeyArray[secretKeyIndex % secretKeyArray.length]));
                ++secretKeyIndex;
                ++i;
            }
            return String.valueOf(result);
        }

        private static void initConstants() {
            // Thirty-six entries: 0 to 34 are string indices and 35 is the table size, while 2, 8
            // and 13 are also used as the cipher mode, the DES key length and the slot number.
            ImportPermissionsEx.constants = new int[36];
            ImportPermissionsEx.constants[0] = ((0x7E ^ 0x31 ^ (4 ^ 0x65)) & (0x57 ^ 0xE ^ (0xDF ^ 0xA8) ^ -" ".length()));
            ImportPermissionsEx.constants[1] = " ".length();
            ImportPermissionsEx.constants[2] = "  ".length();
            ImportPermissionsEx.constants[3] = "   ".length();
            ImportPermissionsEx.constants[4] = (32 + 98 - 76 + 76 ^ 80 + 66 - 52 + 40);
            ImportPermissionsEx.constants[5] = (0xB3 ^ 0xC7 ^ (0x66 ^ 0x17));
            ImportPermissionsEx.constants[6] = (0x3C ^ 0x3A);
            ImportPermissionsEx.constants[7] = (50 + 60 - 17 + 46 ^ 130 + 111 - 194 + 93);
            ImportPermissionsEx.constants[8] = (0x5D ^ 0x27 ^ (0x20 ^ 0x52));
            ImportPermissionsEx.constants[9] = (0xA3 ^ 0xAA);
            ImportPermissionsEx.constants[10] = (0x73 ^ 0x79);
            ImportPermissionsEx.constants[11] = (0x5B ^ 0x50);
            ImportPermissionsEx.constants[12] = (0x94 ^ 0x98);
            ImportPermissionsEx.constants[13] = (0x1C ^ 0x5F ^ (0x45 ^ 0xB));
            ImportPermissionsEx.constants[14] = (0x4C ^ 0x42);
            ImportPermissionsEx.constants[15] = (7 ^ 0x1A ^ (0x3A ^ 0x28));
            ImportPermissionsEx.constants[16] = (0xA3 ^ 0xB3);
            ImportPermissionsEx.constants[17] = (6 ^ 0x17);
            ImportPermissionsEx.constants[18] = (0x96 ^ 0x84);
            ImportPermissionsEx.constants[19] = (0xDB ^ 0x9D ^ (0x33 ^ 0x66));
            ImportPermissionsEx.constants[20] = (0x8A ^ 0x9E);
            ImportPermissionsEx.constants[21] = (0x48 ^ 0x5D);
            ImportPermissionsEx.constants[22] = (0x19 ^ 0x5F ^ (0x1C ^ 0x4C));
            ImportPermissionsEx.constants[23] = (0xBC ^ 0x99 ^ (0x57 ^ 0x65));
            ImportPermissionsEx.constants[24] = (0x46 ^ 0x54 ^ (0x3C ^ 0x36));
            ImportPermissionsEx.constants[25] = (0x5C ^ 0x43 ^ (0xB1 ^ 0xB7));
            ImportPermissionsEx.constants[26] = (0xD9 ^ 0xC3);
            ImportPermissionsEx.constants[27] = (0x5D ^ 0x16 ^ (0x59 ^ 9));
            ImportPermissionsEx.constants[28] = (0x7C ^ 0x60);
            ImportPermissionsEx.constants[29] = (0x45 ^ 0x58);
            ImportPermissionsEx.constants[30] = (0x3E ^ 0x20);
            ImportPermissionsEx.constants[31] = (0x84 ^ 0x9B);
            ImportPermissionsEx.constants[32] = (0x6E ^ 0x4E);
            ImportPermissionsEx.constants[33] = (0x83 ^ 0xA2);
            ImportPermissionsEx.constants[34] = (0x43 ^ 0x14 ^ (0xD0 ^ 0xA5));
            ImportPermissionsEx.constants[35] = (0x82 ^ 0xA1);
        }
    }
}
