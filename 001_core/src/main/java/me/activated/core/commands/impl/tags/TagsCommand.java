/*
 * Implements the in-game tag command: players pick a tag as their name prefix, and holders of a
 * further permission create, delete, edit, list, export and import tags. execute checks
 * permissions first, then chooses a branch by argument count and first argument, changes Tag and
 * PlayerData objects through the plugin's managers, saves them, and sends a TagUpdatePacket or
 * TagsImportPacket so other servers can follow. Every permission node, sub-command word, config
 * key and message comes from the static decryptedStrings table, indexed through intConstants. The
 * static initializer fills intConstants before decryptedStrings, because the string routines read
 * intConstants too.
 */
package me.activated.core.commands.impl.tags;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.tags.Tag;
import me.activated.core.api.tags.TagItemData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.packet.implement.tag.TagUpdatePacket;
import me.activated.core.database.redis.packet.implement.tag.TagsImportPacket;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.menus.tags.TagsMenu;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.ColorUtil;
import me.activated.core.utilities.file.ConfigFile;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Single command class. Its sub-commands are told apart only by the comparisons inside execute, so
 * the order of the checks decides which handler takes an input.
 */
public class TagsCommand extends AquaCommand {

    /**
     * Runs as "tag" or its aliases. A player who passes the access check and names a tag they may
     * use gets that tag applied. Otherwise, players without the manage permission get the menu,
     * and players with it are routed by argument count: one (list, export, import, usage), two or
     * more (delete, set item), exactly two (create), exactly three (prefix, color, weight).
     */
    @Override
    @CommandArgs(name = "tag", aliases = {"tags", "prefix"}, async = true)
    public void execute(CommandArguments args) {
        Player player = args.getPlayer();
        String[] cmdArgs = args.getArgs();
        // First gate: without the permission held in slot intConstants[0], nothing else runs, not
        // even the menu.
        if (!player.hasPermission(decryptedStrings[intConstants[0]])) {
            player.sendMessage(Language.TAGS_NO_ACCESS.toString());
            return;
        }

        // intConstants[1] is the length of a one-space string, so this branch handles exactly one
        // argument, and it comes before the management branches. A name that matches no tag, or a
        // tag the player may not use, falls through to the checks below.
        if (cmdArgs.length == intConstants[1]) {
            Tag tag = plugin.getTagManagement().getTag(cmdArgs[intConstants[0]]);
            // Access needs either the node built from the slot-1 string plus the tag's lower-cased
            // name, or the single node in slot 2. Because of the lower-casing, a tag named "Gold"
            // is checked against the slot-1 string followed by "gold".
            if (tag != null && (player.hasPermission(decryptedStrings[intConstants[1]] + tag.getName().toLowerCase()) || player.hasPermission(decryptedStrings[intConstants[2]]))) {
                PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

                // Names are compared without regard to case, so asking again for the tag already
                // applied only sends a message and saves nothing.
                if (playerData.getTag() != null && playerData.getTag().getName().equalsIgnoreCase(tag.getName())) {
                    player.sendMessage(Language.TAGS_ALREADY_HAVE_APPLIED.toString().replace(decryptedStrings[intConstants[3]], tag.getName()));
                    return;
                }

                playerData.setTag(tag.getName());
                // Replaces the player's tag color only when it is null or equal to the slot-4
                // string. Any other stored color survives a change of tag.
                if(playerData.getTagColor() == null || playerData.getTagColor().equals(decryptedStrings[intConstants[4]])) playerData.setTagColor(ColorUtil.convertChatColor(tag.getColor()));
                player.sendMessage(Language.TAGS_TAG_APPLIED.toString().replace(decryptedStrings[intConstants[5]], tag.getName()));
                // The PlayerData change is only saved here. No packet is sent for player tags.
                playerData.save();
                return;
            }
        }


            // A player with base access but without the slot-6 permission always ends at the menu,
            // whatever arguments were given, including an unknown one-argument tag name.
            if (!player.hasPermission(decryptedStrings[intConstants[6]])) {
                new TagsMenu().open(args.getPlayer());
                return;
            }

            // One-argument management words. A word that matches none of the four checks returns
            // without any reply.
            if (cmdArgs.length == intConstants[1]) {
                if (cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[7]])) {
                    player.sendMessage(CC.translate(decryptedStrings[intConstants[8]]));
                    // Sorts a stream of all tags by weight, highest first, so weights 10, 5 and 1
                    // print in that order. Each line fills the settings template at slot 57 with
                    // the name, format and weight.
                    plugin.getTagManagement().getTags().stream().sorted(Comparator.comparingInt(Tag::getWeight).reversed()).forEach(tag -> player.sendMessage(plugin.getSettings().getString(decryptedStrings[intConstants[57]]).replace(decryptedStrings[intConstants[58]], tag.getName()).replace(decryptedStrings[intConstants[59]], tag.getFormat()).replace(decryptedStrings[intConstants[60]], String.valueOf(tag.getWeight()))));
                    player.sendMessage(CC.translate(decryptedStrings[intConstants[9]]));
                    return;
                }

                if (cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[10]])) {
                    ConfigFile tagsFile = plugin.getTagsFile();

                    // Clears every top-level key first, so tags removed since the last export do
                    // not linger in the file.
                    tagsFile.getKeys(false).forEach(key -> tagsFile.set(key, null));

                    plugin.getTagManagement().getTags().forEach(tag -> {
                        // Each tag is stored under its own name with four sub-keys, made by
                        // appending the slot 53 to 56 suffixes. Import reads these back, through
                        // the slot 46 and 50 to 52 suffixes.
                        tagsFile.set(tag.getName() + decryptedStrings[intConstants[53]], tag.getName());
                        tagsFile.set(tag.getName() + decryptedStrings[intConstants[54]], tag.getPrefix());
                        tagsFile.set(tag.getName() + decryptedStrings[intConstants[55]], tag.getWeight());
                        // The color is stored as the text from ColorUtil.convertChatColor. Import
                        // parses it back with ChatColor.valueOf, so the two forms must agree or
                        // imported tags fall back to white.
                        tagsFile.set(tag.getName() + decryptedStrings[intConstants[56]], ColorUtil.convertChatColor(tag.getColor()));
                    });

                    tagsFile.save();
                    player.sendMessage(Language.TAGS_EXPORTED.toString());
                    return;
                }

                if (cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[11]])) {
                    // Loads a fresh ConfigFile for the slot-12 file name in place of the cached
                    // one, so edits made to the file on disk are picked up.
                    plugin.setTagsFile(new ConfigFile(plugin, decryptedStrings[intConstants[12]], false));

                    // Clears the in-memory tags and then the stored ones, Mongo collection or flat
                    // files depending on the database type. Tags absent from the file are
                    // therefore lost after import.
                    plugin.getTagManagement().getTags().clear();

                    if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                        plugin.getMongoManager().getTags().drop();
                    } else {
                        plugin.getFlatFileManager().deleteAllTags();
                    }

                    ConfigFile tagsFile = plugin.getTagsFile();

                    tagsFile.getKeys(false).forEach(key -> {
                        ChatColor color;

                        try {
                            // Enum.valueOf throws for an unknown name and also for a null one, so
                            // a missing or misspelled color key reaches the catch. There a console
                            // message is logged and WHITE is used, and the import goes on.
                            color = ChatColor.valueOf(tagsFile.getString(key + decryptedStrings[intConstants[46]]));
                        } catch (Exception ex) {
                            Bukkit.getConsoleSender().sendMessage(CC.translate(Language.PREFIX.toString() + decryptedStrings[intConstants[47]] + tagsFile.getString(key + decryptedStrings[intConstants[48]]) + decryptedStrings[intConstants[49]]));
                            color = ChatColor.WHITE;
                        }


                        String tagName = tagsFile.getString(key + decryptedStrings[intConstants[50]]);
                        // Each top-level key gives one tag. The name comes from the key's name
                        // field, not from the key itself, and prefix and weight are copied in
                        // before the save.
                        Tag tag = plugin.getTagManagement().getTagOrElse(tagName, new Tag(plugin, tagName));
                        tag.setPrefix(tagsFile.getString(key + decryptedStrings[intConstants[51]]));
                        // getInt is handed only the path here, so a missing weight key yields
                        // whatever default the config library gives.
                        tag.setWeight(tagsFile.getInt(key + decryptedStrings[intConstants[52]]));
                        tag.setColor(color);
                        tag.save();
                        plugin.getTagManagement().getTags().add(tag);
                    });

                    player.sendMessage(Language.TAGS_IMPORTED.toString());
                    // The import packet is sent after a delay of 10 through Tasks.runLater, not at
                    // once, so it goes out after this handler has already replied.
                    Tasks.runLater(plugin, () -> new TagsImportPacket().send(), 10L);
                    return;
                }

                if (cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[13]])) {
                    sendUsage(player);
                    return;
                }

                // Other single words are ignored on purpose: no usage text, no menu.
                return;
            }

            // Takes two or more arguments, so tag names with spaces work. The name is built by
            // StringUtils.buildMessage from cmdArgs starting at index intConstants[1]. This check
            // comes before the exact-two-argument branch, so a matching first word never reaches
            // create.
            if (cmdArgs.length >= intConstants[2] && cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[14]])) {
                Tag tag = plugin.getTagManagement().getTag(StringUtils.buildMessage(cmdArgs, intConstants[1]));

                if (tag == null) {
                    player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace(decryptedStrings[intConstants[15]], StringUtils.buildMessage(cmdArgs, intConstants[1])));
                    return;
                }

                tag.delete();
                // Passing true marks the update packet as a deletion. Every other branch passes
                // false.
                new TagUpdatePacket(tag.getName(), true).send();
                // The reply echoes the name as typed, rebuilt from the arguments, not the tag's
                // stored name.
                player.sendMessage(Language.TAG_DELETED.toString().replace(decryptedStrings[intConstants[16]], StringUtils.buildMessage(cmdArgs, intConstants[1])));
                return;
            }

            if (cmdArgs.length >= intConstants[2] && cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[17]])) {
                Tag tag = plugin.getTagManagement().getTag(StringUtils.buildMessage(cmdArgs, intConstants[1]));

                if (tag == null) {
                    player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace(decryptedStrings[intConstants[18]], StringUtils.buildMessage(cmdArgs, intConstants[1])));
                    return;
                }

                // The held item sets the tag's item: its material name in upper case and its
                // durability. An empty hand or air gets the slot-19 message instead.
                ItemStack item = player.getItemInHand();

                if (item != null && item.getType() != AMaterial.AIR.parseMaterial()) {
                    tag.setTagItemData(new TagItemData()
                            .withName(item.getType().toString().toUpperCase())
                            .withDurability(item.getDurability()));
                    tag.save();
                    new TagUpdatePacket(tag.getName(), false).send();
                    player.sendMessage(Language.TAG_ITEM_CHANGE.toString().replace(decryptedStrings[intConstants[20]], StringUtils.buildMessage(cmdArgs, intConstants[1])));
                    return;
                }

                player.sendMessage(CC.translate(decryptedStrings[intConstants[19]]));
                return;
            }

            // Exactly two arguments. A first word other than the create word returns without a
            // reply.
            if (cmdArgs.length == intConstants[2]) {
                if (cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[21]])) {
                    Tag tag = plugin.getTagManagement().getTag(cmdArgs[intConstants[1]]);

                    if (tag != null) {
                        player.sendMessage(Language.TAG_ALREADY_CREATED.toString().replace(decryptedStrings[intConstants[22]], tag.getName()));
                        return;
                    }

                    // Creates a tag under the name exactly as typed. The existence check above
                    // goes through getTag, so creation is refused when getTag finds a tag for that
                    // name.
                    Tag newTag = new Tag(plugin, cmdArgs[intConstants[1]]);
                    newTag.save();
                    new TagUpdatePacket(newTag.getName(), false).send();
                    player.sendMessage(Language.TAG_CREATED.toString().replace(decryptedStrings[intConstants[23]], newTag.getName()));
                }
                return;
            }

            // Exactly three arguments: tag name, then one value. The prefix value is a single
            // word, because only one argument is taken.
            if(cmdArgs.length == intConstants[3]){
                if(cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[24]])) {
                    Tag tag = plugin.getTagManagement().getTag(cmdArgs[intConstants[1]]);

                    if (tag == null) {
                        player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace(decryptedStrings[intConstants[25]], cmdArgs[intConstants[1]]));
                        return;
                    }

                    tag.setPrefix(cmdArgs[intConstants[2]]);
                    tag.save();
                    new TagUpdatePacket(tag.getName(), false).send();
                    // The reply runs CC.translate on the new prefix, so the player sees it
                    // colored, while the raw text with its color codes is what gets saved.
                    player.sendMessage(Language.TAG_PREFIX_SET.toString().replace(decryptedStrings[intConstants[26]], tag.getName()).replace(decryptedStrings[intConstants[27]], CC.translate(tag.getPrefix())));
                    return;
                }

                if(cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[28]])) {
                    Tag tag = plugin.getTagManagement().getTag(cmdArgs[intConstants[1]]);

                    if (tag == null) {
                        player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace(decryptedStrings[intConstants[29]], cmdArgs[intConstants[1]]));
                        return;
                    }

                    ChatColor color;
                    try {
                        // The input is upper-cased first, so "red" and "RED" both map to
                        // ChatColor.RED. Unknown names send TAG_INVALID_COLOR and change nothing.
                        color = ChatColor.valueOf(cmdArgs[intConstants[2]].toUpperCase());
                    } catch (Exception ex) {
                        player.sendMessage(Language.TAG_INVALID_COLOR.toString());
                        return;
                    }

                    tag.setColor(color);
                    tag.save();
                    new TagUpdatePacket(tag.getName(), false).send();
                    player.sendMessage(Language.TAG_COLOR_SET.toString().replace(decryptedStrings[intConstants[30]], tag.getName()).replace(decryptedStrings[intConstants[31]], ColorUtil.convertChatColor(tag.getColor(), true)));
                    return;
                }

                if(cmdArgs[intConstants[0]].equalsIgnoreCase(decryptedStrings[intConstants[32]])) {
                    Tag tag = plugin.getTagManagement().getTag(cmdArgs[intConstants[1]]);

                    if (tag == null) {
                        player.sendMessage(Language.TAG_DONT_EXISTS.toString().replace(decryptedStrings[intConstants[33]], cmdArgs[intConstants[1]]));
                        return;
                    }

                    // Utilities.isInteger is checked before Integer.parseInt, so text that is not
                    // a number gets USE_NUMBERS instead of an exception.
                    if(!Utilities.isInteger(cmdArgs[intConstants[2]])) {
                        player.sendMessage(Language.USE_NUMBERS.toString());
                        return;
                    }

                    tag.setWeight(Integer.parseInt(cmdArgs[intConstants[2]]));
                    tag.save();
                    new TagUpdatePacket(tag.getName(), false).send();
                    player.sendMessage(Language.TAG_PREFIX_SET.toString().replace(decryptedStrings[intConstants[34]], tag.getName()).replace(decryptedStrings[intConstants[35]], CC.translate(tag.getPrefix())));
                    return;
                }

                // Three arguments whose first word matches no setter fall back to the menu, as do
                // argument counts that no branch above handles.
                new TagsMenu().open(args.getPlayer());
            }else{
                new TagsMenu().open(args.getPlayer());
            }
        }

    /**
     * Sends the ten help lines stored in slots 36 to 45, each color-translated, in slot order.
     */
    private void sendUsage(CommandSender sender) {
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[36]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[37]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[38]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[39]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[40]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[41]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[42]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[43]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[44]]));
        sender.sendMessage(CC.translate(decryptedStrings[intConstants[45]]));
    }

    /**
     * Lookup table shared by every method. It is filled once in the static initializer and only
     * read after that. An entry is null if its string routine failed.
     */
    private static String[] decryptedStrings;
    /**
     * Index table: code here reaches decryptedStrings, argument positions and counts through these
     * values, never through literal numbers.
     */
    private static int[] intConstants;

    static {
        // The order matters: initStrings sizes and indexes its table with intConstants, and the
        // string routines read intConstants as well. Running them the other way round would hit a
        // null array.
        initIntConstants();
        initStrings();
    }

    // Fills the lookup table of permissions, sub-command names, keys and messages.
    private static void initStrings() {
        // The length comes from slot 61, so it must be larger than the highest slot written below,
        // intConstants[60], or an assignment would throw ArrayIndexOutOfBoundsException.
        decryptedStrings = new String[intConstants[61]];
        decryptedStrings[intConstants[0]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[1]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[2]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[3]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[4]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[5]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[6]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[7]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[8]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[9]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[10]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[11]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[12]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[13]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[14]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[15]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[16]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[17]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[18]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[19]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[20]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[21]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[22]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[23]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[24]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[25]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[26]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[27]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[28]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[29]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[30]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[31]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[32]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[33]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[34]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[35]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[36]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[37]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[38]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[39]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[40]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[41]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[42]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[43]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[44]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[45]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[46]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[47]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[48]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[49]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[50]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[51]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[52]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[53]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[54]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[55]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[56]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[57]] = decryptDesRawKey("", "");
        decryptedStrings[intConstants[58]] = decryptXorBase64("", "");
        decryptedStrings[intConstants[59]] = decryptDesTruncatedKey("", "");
        decryptedStrings[intConstants[60]] = decryptDesTruncatedKey("", "");
    }

    /**
     * Hashes the key, keeps only the first intConstants[8] bytes of the digest as a DES key, then
     * Base64-decodes the input and runs it through the cipher. The mode, intConstants[2], is two,
     * which is the value of Cipher.DECRYPT_MODE. Any failure prints its stack trace and returns
     * null, so the static initializer never stops on a bad entry.
     */
    private static String decryptDesTruncatedKey(String encoded, String key) { try { SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[8]), "DES"); Cipher cipher = Cipher.getInstance("DES"); cipher.init(intConstants[2], keySpec); return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8); } catch (Exception ex) { ex.printStackTrace(); return null; } }

    /**
     * Same steps as the method above, except that the whole digest is the key and the key and
     * cipher algorithm names are the literals passed here. Errors are handled the same way: stack
     * trace, then null.
     */
    private static String decryptDesRawKey(String encoded, String key) { try { SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ""); Cipher cipher = Cipher.getInstance(""); cipher.init(intConstants[2], keySpec); return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8); } catch (Exception ex) { ex.printStackTrace(); return null; } }

    /**
     * Base64-decodes the input into a UTF-8 string, then XORs each character with the key
     * character at the running index modulo the key length.
     */
    private static String decryptXorBase64(String encoded, String key) { encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = intConstants[0];

        // The key repeats in a cycle: with a two-character key, each pair of input characters uses
        // both key characters once, in turn. Each output character is a char cast of the XOR, with
        // no charset step.
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }

        return result.toString(); }


    /**
     * Fills all 62 slots. Slots 1, 2 and 3 are the lengths of strings of one, two and three
     * spaces, so they hold 1, 2 and 3. The other slots are computed from fixed XOR and arithmetic
     * expressions, and every lookup in the class depends on them.
     */
    private static void initIntConstants() { intConstants = new int[62]; intConstants[0] = (0xed ^ 0x82 ^ (0x2e ^ 0x5f)) & (7 ^ 0x38 ^ (0x2b ^ 0xa) ^ -" ".length()); intConstants[1] = " ".length(); intConstants[2] = "  ".length(); intConstants[3] = "   ".length(); intConstants[4] = 6 ^ 0x69 ^ (0x2d ^ 0x46); intConstants[5] = 0x54 ^ 0x4d ^ (0x4e ^ 0x52); intConstants[6] = 0x3a ^ 0x6c ^ (0xdc ^ 0x8c); intConstants[7] = 138 + 77 - 121 + 46 ^ 132 + 118 - 127 + 16; intConstants[8] = 1 ^ 0x39 ^ (0x29 ^ 0x19); intConstants[9] = 0x64 ^ 0x6d; intConstants[10] = 0x3f ^ 0x35; intConstants[11] = 0x73 ^ 0x1b ^ (0x1a ^ 0x79); intConstants[12] = 0x77 ^ 0x7b; intConstants[13] = 0xf0 ^ 0xc2 ^ (0x31 ^ 0xe); intConstants[14] = 0x36 ^ 4 ^ (0x4f ^ 0x73); intConstants[15] = 0x30 ^ 0x57 ^ (0x53 ^ 0x3b); intConstants[16] = 0x1d ^ 0xd; intConstants[17] = 0x6c ^ 0x7d; intConstants[18] = 0x98 ^ 0x8a; intConstants[19] = 0x78 ^ 0xa ^ (0x1a ^ 0x7b); intConstants[20] = 0x4f ^ 0x5b; intConstants[21] = 0x4b ^ 0x5e; intConstants[22] = 0x90 ^ 0x86; intConstants[23] = 124 + 181 - 299 + 181 ^ 129 + 150 - 236 + 129; intConstants[24] = 0x58 ^ 0x2b ^ (0x3a ^ 0x51); intConstants[25] = 0x6a ^ 0x73; intConstants[26] = 46 + 45 - -24 + 18 ^ 29 + 128 - 135 + 137; intConstants[27] = 0x90 ^ 0x8b; intConstants[28] = 0x6f ^ 0x73; intConstants[29] = 0 ^ 0x7d ^ (0x60 ^ 0); intConstants[30] = 22 + 128 - 45 + 56 ^ 37 + 157 - 11 + 8; intConstants[31] = 9 ^ 0x16; intConstants[32] = 0x39 ^ 0x19; intConstants[33] = 0xc9 ^ 0x80 ^ (0x29 ^ 0x41); intConstants[34] = 0x3b ^ 0x19; intConstants[35] = 87 + 101 - 69 + 70 ^ 15 + 144 - 107 + 106; intConstants[36] = 0xb9 ^ 0x9d; intConstants[37] = 0x3b ^ 0x1e; intConstants[38] = 0x38 ^ 0x1e; intConstants[39] = 0x5e ^ 0x79; intConstants[40] = 0x4e ^ 0x48 ^ (0x26 ^ 8); intConstants[41] = 0xfe ^ 0xac ^ (0xe7 ^ 0x9c); intConstants[42] = 0x17 ^ 0x71 ^ (0xd0 ^ 0x9c); intConstants[43] = 0x3d ^ 0x16; intConstants[44] = 75 + 6 - -40 + 34 ^ 78 + 164 - 227 + 168; intConstants[45] = 143 + 141 - 264 + 132 ^ 134 + 121 - 219 + 145; intConstants[46] = 0x19 ^ 0x37; intConstants[47] = 0x99 ^ 0xb6; intConstants[48] = 0x4e ^ 0x7e; intConstants[49] = 0x6a ^ 0x5b; intConstants[50] = 0x7e ^ 0x11 ^ (0x52 ^ 0xf); intConstants[51] = 0x30 ^ 0x4b ^ (0x3d ^ 0x75); intConstants[52] = 0x47 ^ 0x73; intConstants[53] = 0x62 ^ 0x24 ^ (0x3a ^ 0x49); intConstants[54] = 0x55 ^ 0x10 ^ (0x2c ^ 0x5f); intConstants[55] = 0x70 ^ 0x47; intConstants[56] = 0xf7 ^ 0xa4 ^ (0x2a ^ 0x41); intConstants[57] = 0x3f ^ 6; intConstants[58] = 0x22 ^ 0x25 ^ (9 ^ 0x34); intConstants[59] = 0x6f ^ 0x54; intConstants[60] = 0xb8 ^ 0x84; intConstants[61] = 67 + 48 - -3 + 13 ^ 144 + 90 - 217 + 173; }


}
