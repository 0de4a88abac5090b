/*
 * Handles the /tag command (aliases tags and prefix), which lets players apply a tag and lets
 * editors manage tags and tag categories. execute checks permissions first, then tries to apply a
 * tag named by a single argument, and only then looks at edit subcommands; players without edit
 * permission fall back to a menu. Each edit goes through the same steps: change the Tag or
 * TagCategory from the managers, call save(), then send a TagUpdatePacket or
 * TagCategoryUpdatePacket with the object's name. The "tags-use-categories" setting is read on
 * each call and decides whether category subcommands, category export and import, and the
 * categories menu are used. Export and import move the whole tag set, plus categories when
 * enabled, between the managers and the tags.yml ConfigFile.
 */
package me.activated.core.commons.tag;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Comparator;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.tags.Tag;
import me.activated.core.api.tags.TagCategory;
import me.activated.core.api.tags.TagItemData;
import me.activated.core.commons.tag.menu.TagCategoriesMenu;
import me.activated.core.commons.tag.menu.TagsMenu;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.packet.implement.tag.TagCategoriesImportPacket;
import me.activated.core.database.redis.packet.implement.tag.TagCategoryUpdatePacket;
import me.activated.core.database.redis.packet.implement.tag.TagUpdatePacket;
import me.activated.core.database.redis.packet.implement.tag.TagsImportPacket;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.ColorUtil;
import me.activated.core.utilities.command.AquaCommand;
import me.activated.core.utilities.command.CommandArgs;
import me.activated.core.utilities.command.argument.CommandArguments;
import me.activated.core.utilities.file.ConfigFile;
import me.activated.core.utilities.general.StringUtils;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.item.AMaterial;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Command class; plugin, sendPlayer and sendSender come from AquaCommand.
 */
public class TagsCommand extends AquaCommand {

    /**
     * Registered as "tag" with its aliases through CommandArgs, with async set to true. Dispatch
     * goes by argument count and the first argument, and the order of checks decides which meaning
     * wins.
     */
    @CommandArgs(name = "tag", aliases = {"tags", "prefix"}, async = true)
    @Override
    public void execute(CommandArguments command) {
        Player player = command.getPlayer();
        String[] args = command.getArgs();

        // Read once here and passed down, so one run sees one value even if settings change while
        // it runs.
        boolean categories = plugin.getSettings().getBoolean("tags-use-categories");

        if (!player.hasPermission("aqua.command.tags")) {
            sendPlayer(player, Language.TAGS_NO_ACCESS.toString());
            return;
        }

        // A single argument is first treated as a tag name, so a tag called "list" or "export" is
        // applied instead of running that subcommand for anyone allowed to use it. If the tag is
        // missing or the player lacks both aqua.tags.<lowercased name> and aqua.tags.all, control
        // falls through to the editor checks below.
        if (args.length == 1) {
            Tag tag = plugin.getTagManagement().getTag(args[0]);

            if (tag != null && (player.hasPermission("aqua.tags." + tag.getName().toLowerCase()) || player.hasPermission("aqua.tags.all"))) {
                PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
                
                // Names are compared ignoring case, so picking the current tag again only sends a
                // message and changes nothing.
                if (playerData.getTag() != null && playerData.getTag().getName().equalsIgnoreCase(tag.getName())) {
                    sendPlayer(player, Language.TAGS_ALREADY_HAVE_APPLIED.toString().replace("<tag>", tag.getName()));
                    return;
                }

                playerData.setTag(tag.getName());

                // The tag's color becomes the player color only when none is set yet (null or ""),
                // so a color the player already chose is kept when they switch tags.
                if (playerData.getTagColor() == null || playerData.getTagColor().equals("")) {
                    playerData.setTagColor(ColorUtil.convertChatColor(tag.getColor()));
                }

                sendPlayer(player, Language.TAGS_TAG_APPLIED.toString().replace("<tag>", tag.getName()));

                // Saved after the confirmation message; the return stops this from also being read
                // as a subcommand.
                playerData.save();
                return;
            }
        }

        // Anyone without edit permission gets the menu for every other input, including unknown
        // tags and edit subcommands.
        if (!player.hasPermission("aqua.command.tags.edit")) {
            openMenu(command.getPlayer(), categories);
            return;
        }

        // The rest after "category" is passed on with the first word removed, e.g. "category
        // setslot Ranks 5" becomes ["setslot", "Ranks", "5"].
        if (args.length >= 1 && (args[0].equalsIgnoreCase("category") || args[0].equalsIgnoreCase("categories"))) {
            if (!categories) {
                sendPlayer(player, Language.TAG_CATEGORIES_DISABLED.toString());
                return;
            }

            executeCategoryCommand(player, Arrays.copyOfRange(args, 1, args.length));
            return;
        }

        // From here on, a single argument is a keyword; any other single word falls to the return
        // at the end of this block and does nothing.
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("list")) {
                sendPlayer(player, "&c&m-----&7&m---------------------&c&m-----");

                // Sorted by weight, highest first: weights 10, 50 and 5 are listed as 50, 10, 5.
                // The category format is used only when the tag has a category and categories are
                // on.
                plugin.getTagManagement().getTags().stream().sorted(Comparator.comparingInt(Tag::getWeight).reversed()).forEach(tag -> {
                    if (tag.getCategory() != null && categories) {
                        sendPlayer(player, plugin.getSettings().getString("tags-with-category-command-list-format").replace("<name>", tag.getName()).replace("<prefix>", tag.getFormat()).replace("<category>", tag.getCategory().getName()).replace("<weight>", String.valueOf(tag.getWeight())));
                    } else {
                        sendPlayer(player, plugin.getSettings().getString("tags-command-list-format").replace("<name>", tag.getName()).replace("<prefix>", tag.getFormat()).replace("<weight>", String.valueOf(tag.getWeight())));
                    }
                });

                sendPlayer(player, "&c&m-----&7&m---------------------&c&m-----");
                return;
            }

            if (args[0].equalsIgnoreCase("export")) {
                ConfigFile file = plugin.getTagsFile();

                // Every top-level key is set to null first, so stale sections such as old
                // categories do not remain in the rewritten file.
                file.getKeys(false).forEach(key -> file.set(key, null));

                // Tags are keyed by name, so each tag's name is both its key and its "name" value.
                ConfigurationSection tagsSection = file.createSection("tags");

                for (Tag tag : plugin.getTagManagement().getTags()) {
                    tagsSection.set(tag.getName() + ".name", tag.getName());
                    tagsSection.set(tag.getName() + ".prefix", tag.getPrefix());
                    tagsSection.set(tag.getName() + ".weight", tag.getWeight());
                    // The color is written through ColorUtil.convertChatColor, while import reads
                    // it back with ChatColor.valueOf and falls back to white if that fails.
                    tagsSection.set(tag.getName() + ".color", ColorUtil.convertChatColor(tag.getColor()));
                    tagsSection.set(tag.getName() + ".customColor", tag.isCustomColor());

                    if (tag.getCategory() != null) {
                        tagsSection.set(tag.getName() + ".category", tag.getCategory().getName());
                    }
                }

                // Categories are written only when enabled, so an export with them off leaves the
                // file with no categories section.
                if (categories) {
                    ConfigurationSection categoriesSection = file.createSection("categories");

                    for (TagCategory category : plugin.getTagCategoryManagement().getCategories()) {
                        categoriesSection.set(category.getName() + ".name", category.getName());
                        categoriesSection.set(category.getName() + ".slot", category.getSlot());
                        categoriesSection.set(category.getName() + ".item.item", category.getItemType().name());
                        categoriesSection.set(category.getName() + ".item.name", category.getItemName());
                        categoriesSection.set(category.getName() + ".item.durability", category.getItemData());
                        categoriesSection.set(category.getName() + ".item.head", category.getItemHead());
                        categoriesSection.set(category.getName() + ".item.lore", category.getItemLore());
                    }
                }

                file.save();

                sendPlayer(player, Language.TAGS_EXPORTED.toString());
                return;
            }

            if (args[0].equalsIgnoreCase("import")) {
                // The ConfigFile is built again from tags.yml so changes made to the file since
                // startup are read.
                plugin.setTagsFile(new ConfigFile(plugin, "tags.yml", false));

                // In-memory tags and stored tags are cleared before reading, so tags that are not
                // in the file do not survive the import.
                plugin.getTagManagement().getTags().clear();

                // Storage is cleared according to the configured backend: the Mongo tags
                // collection is dropped, otherwise the flat-file manager removes all tags.
                if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                    plugin.getMongoManager().getTags().drop();
                } else {
                    plugin.getFlatFileManager().deleteAllTags();
                }

                ConfigFile file = plugin.getTagsFile();

                if (categories) {
                    plugin.getTagCategoryManagement().getCategories().clear();

                    if (plugin.getDatabaseType() == DatabaseType.MONGO) {
                        plugin.getMongoManager().getTagCategories().drop();
                    } else {
                        plugin.getFlatFileManager().deleteAllTagCategories();
                    }
                }

                // Categories are loaded before tags so the category lookup while importing tags
                // can find the ones just added.
                if (categories) {
                    ConfigurationSection categoriesSection = file.getConfigurationSection("categories");

                    if (categoriesSection != null) {
                        // The category name is taken from the entry's "name" value, not from its
                        // section key.
                        categoriesSection.getKeys(false).forEach(key -> {
                            String name = categoriesSection.getString(key + ".name");

                            TagCategory tagCategory = plugin.getTagCategoryManagement().getTagCategoryOrElse(name, new TagCategory(plugin, name));
                            tagCategory.setSlot(categoriesSection.getInt(key + ".slot"));
                            tagCategory.setItemType(Utilities.parseMaterial(categoriesSection.getString(key + ".item.item")));
                            tagCategory.setItemName(categoriesSection.getString(key + ".item.name"));
                            tagCategory.setItemData(categoriesSection.getInt(key + ".item.durability"));
                            tagCategory.setItemHead(categoriesSection.getString(key + ".item.head"));
                            tagCategory.setItemLore(categoriesSection.getStringList(key + ".item.lore"));
                            tagCategory.save();

                            plugin.getTagCategoryManagement().getCategories().add(tagCategory);
                        });
                    }
                }

                ConfigurationSection tagsSection = file.getConfigurationSection("tags");

                // A missing "tags" section imports no tags; the tag list stays cleared.
                if (tagsSection != null) {
                    tagsSection.getKeys(false).forEach(key -> {
                        ChatColor color;

                        try {
                            // An unknown or missing color name throws here; the tag is still
                            // imported with white, and the failure is reported only to the
                            // console.
                            color = ChatColor.valueOf(tagsSection.getString(key + ".color"));
                        } catch (Exception e) {
                            sendSender(Bukkit.getConsoleSender(), Language.PREFIX.toString() + "&cFailed to set &e" + tagsSection.getString(key + ".color") + " &cas color, using white for now.");
                            color = ChatColor.WHITE;
                        }

                        String name = tagsSection.getString(key + ".name");

                        Tag tag = plugin.getTagManagement().getTagOrElse(name, new Tag(plugin, name));

                        tag.setPrefix(tagsSection.getString(key + ".prefix"));
                        tag.setWeight(tagsSection.getInt(key + ".weight"));
                        tag.setCustomColor(tagsSection.getBoolean(key + ".customColor"));
                        tag.setColor(color);

                        // A category that cannot be found leaves the tag without that category
                        // rather than stopping the import.
                        if (tagsSection.contains(key + ".category")) {
                            TagCategory tagCategory = plugin.getTagCategoryManagement().getTagCategory(tagsSection.getString(key + ".category"));

                            if (tagCategory != null) {
                                tag.setCategory(tagCategory);
                            }
                        }

                        tag.save();

                        plugin.getTagManagement().getTags().add(tag);
                    });
                }

                sendPlayer(player, Language.TAGS_IMPORTED.toString());

                // The packets are sent later through Tasks.runLater with a delay of 10, the
                // categories packet before the tags packet, in the same order the import used.
                Tasks.runLater(plugin, () -> {
                    if (categories) {
                        new TagCategoriesImportPacket().send();
                    }

                    new TagsImportPacket().send();
                }, 10L);

                return;
            }

            // "help" is the only other single-word keyword; any other word returns without output.
            if (args[0].equalsIgnoreCase("help")) {
                sendUsage(player);
            }
            return;
        }

        // Delete and setitem are checked for any count of two or more, and the name is taken from
        // StringUtils.buildMessage(args, 1), which reads the arguments from the second on. They
        // come before the exact-count branches below.
        if (args.length >= 2 && args[0].equalsIgnoreCase("delete")) {
            Tag tag = plugin.getTagManagement().getTag(StringUtils.buildMessage(args, 1));

            if (tag == null) {
                sendPlayer(player, Language.TAG_DONT_EXISTS.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
                return;
            }

            tag.delete();
            // The true flag is passed only on delete paths; every other update sends false.
            new TagUpdatePacket(tag.getName(), true).send();

            sendPlayer(player, Language.TAG_DELETED.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
            return;
        }

        if (args.length >= 2 && args[0].equalsIgnoreCase("setitem")) {
            Tag tag = plugin.getTagManagement().getTag(StringUtils.buildMessage(args, 1));

            if (tag == null) {
                sendPlayer(player, Language.TAG_DONT_EXISTS.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
                return;
            }

            ItemStack item = player.getItemInHand();

            // A null item or air is refused, so TagItemData is only built from a real item.
            if (item == null || item.getType() == AMaterial.AIR.parseMaterial()) {
                sendPlayer(player, "&cYou can't be holding  air.");
                return;
            }

            // Stores the item type name in upper case together with its durability, not the item
            // itself.
            tag.setTagItemData(new TagItemData().withName(item.getType().toString().toUpperCase()).withDurability(item.getDurability()));
            tag.save();
            new TagUpdatePacket(tag.getName(), false).send();

            sendPlayer(player, Language.TAG_ITEM_CHANGE.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
            return;
        }

        // With exactly two arguments only create and togglecustomcolor are handled; any other pair
        // ends without output and opens no menu.
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("create")) {
                Tag tag = plugin.getTagManagement().getTag(args[1]);

                if (tag != null) {
                    sendPlayer(player, Language.TAG_ALREADY_CREATED.toString().replace("<name>", tag.getName()));
                    return;
                }

                // A new Tag is built and saved only after the lookup shows the name is free.
                Tag created = new Tag(plugin, args[1]);
                created.save();
                new TagUpdatePacket(created.getName(), false).send();
                sendPlayer(player, Language.TAG_CREATED.toString().replace("<name>", created.getName()));
            }

            if (args[0].equalsIgnoreCase("togglecustomcolor")) {
                Tag tag = plugin.getTagManagement().getTag(args[1]);

                if (tag == null) {
                    sendPlayer(player, Language.TAG_DONT_EXISTS.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
                    return;
                }

                // Flips the stored flag and then reads it back to choose which message to send.
                tag.setCustomColor(!tag.isCustomColor());
                tag.save();
                new TagUpdatePacket(tag.getName(), false).send();

                if (tag.isCustomColor()) {
                    sendPlayer(player, Language.TAG_CUSTOM_COLOR_ENABLED.toString().replace("<name>", tag.getName()));
                } else {
                    sendPlayer(player, Language.TAG_CUSTOM_COLOR_DISABLED.toString().replace("<name>", tag.getName()));
                }
            }
        } else if (args.length == 3) {

            if (args[0].equalsIgnoreCase("settag")) {
                Tag tag = plugin.getTagManagement().getTag(args[1]);

                if (tag == null) {
                    sendPlayer(player, Language.TAG_DONT_EXISTS.toString().replace("<name>", args[1]));
                    return;
                }

                tag.setPrefix(args[2]);
                tag.save();
                new TagUpdatePacket(tag.getName(), false).send();
                sendPlayer(player, Language.TAG_PREFIX_SET.toString().replace("<name>", tag.getName()).replace("<prefix>", tag.getPrefix()));
                return;
            }

            // With categories off, setcategory is not matched and goes on through the other checks
            // to the menu at the end.
            if (args[0].equalsIgnoreCase("setcategory") && categories) {
                Tag tag = plugin.getTagManagement().getTag(args[1]);

                if (tag == null) {
                    sendPlayer(player, Language.TAG_DONT_EXISTS.toString().replace("<name>", args[1]));
                    return;
                }

                TagCategory category = plugin.getTagCategoryManagement().getTagCategory(args[2]);

                if (category == null) {
                    sendPlayer(player, Language.TAG_CATEGORY_DONT_EXISTS.toString().replace("<name>", args[2]));
                    return;
                }

                tag.setCategory(category);
                tag.save();
                new TagUpdatePacket(tag.getName(), false).send();
                sendPlayer(player, Language.TAG_CATEGORY_SET.toString().replace("<name>", tag.getName()).replace("<category>", category.getName()));
                return;
            }

            if (args[0].equalsIgnoreCase("setcolor")) {
                Tag tag = plugin.getTagManagement().getTag(args[1]);

                if (tag == null) {
                    sendPlayer(player, Language.TAG_DONT_EXISTS.toString().replace("<name>", args[1]));
                    return;
                }

                ChatColor color;
                try {
                    // The argument is upper-cased before lookup, so "red" matches RED; any
                    // ChatColor constant name is accepted, including formatting ones such as BOLD.
                    color = ChatColor.valueOf(args[2].toUpperCase());
                } catch (Exception e) {
                    sendPlayer(player, Language.TAG_INVALID_COLOR.toString());
                    return;
                }

                tag.setColor(color);
                tag.save();
                new TagUpdatePacket(tag.getName(), false).send();
                sendPlayer(player, Language.TAG_COLOR_SET.toString().replace("<name>", tag.getName()).replace("<color>", ColorUtil.convertChatColor(tag.getColor(), true)));
                return;
            }

            if (args[0].equalsIgnoreCase("setweight")) {
                Tag tag = plugin.getTagManagement().getTag(args[1]);

                if (tag == null) {
                    sendPlayer(player, Language.TAG_DONT_EXISTS.toString().replace("<name>", args[1]));
                    return;
                }

                // Utilities.isInteger is checked first so parseInt is only reached with text it
                // accepts.
                if (!Utilities.isInteger(args[2])) {
                    sendPlayer(player, Language.USE_NUMBERS.toString());
                    return;
                }

                tag.setWeight(Integer.parseInt(args[2]));
                tag.save();
                new TagUpdatePacket(tag.getName(), false).send();
                sendPlayer(player, Language.TAG_WEIGHT_SET.toString().replace("<name>", tag.getName()).replace("<weight>", String.valueOf(tag.getWeight())));
                return;
            }

            // Unmatched three-argument input, and any other count that was not delete or setitem
            // (including no arguments), opens the menu.
            openMenu(command.getPlayer(), categories);
        } else {
            openMenu(command.getPlayer(), categories);
        }
    }

    /**
     * The categories menu is built for the given player; the plain tags menu takes no player until
     * open.
     */
    private void openMenu(Player player, boolean categories) {
        if (categories) {
            new TagCategoriesMenu(player).open(player);
        } else {
            new TagsMenu().open(player);
        }
    }

    /**
     * Handles "/tag category ..." with the "category" word already removed, using the same
     * save-then-send steps as the tag commands.
     */
    private void executeCategoryCommand(Player player, String[] args) {
        if (args.length == 1) {
            if (args[0].equalsIgnoreCase("list")) {
                sendPlayer(player, "&c&m-----&7&m---------------------&c&m-----");

                // Categories are listed by slot, highest first: slots 3, 10 and 0 are shown as 10,
                // 3, 0.
                plugin.getTagCategoryManagement().getCategories().stream().sorted(Comparator.comparingInt(TagCategory::getSlot).reversed()).forEach(tag ->
                    sendPlayer(player, plugin.getSettings().getString("tag-categories-command-list-format").replace("<name>", tag.getName()).replace("<slot>", String.valueOf(tag.getSlot()))));

                sendPlayer(player, "&c&m-----&7&m---------------------&c&m-----");
                return;
            }

            // As in execute, only "help" prints usage; any other single word returns silently.
            if (args[0].equalsIgnoreCase("help")) {
                sendUsage(player, true);
            }
            return;
        }

        // Checked for two or more arguments, so a category name taken from
        // StringUtils.buildMessage can span the remaining arguments.
        if (args.length >= 2 && args[0].equalsIgnoreCase("delete")) {
            TagCategory category = plugin.getTagCategoryManagement().getTagCategory(StringUtils.buildMessage(args, 1));

            if (category == null) {
                sendPlayer(player, Language.TAG_CATEGORY_DONT_EXISTS.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
                return;
            }

            category.delete();
            new TagCategoryUpdatePacket(category.getName(), true).send();
            
            sendPlayer(player, Language.TAG_CATEGORY_DELETED.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
            return;
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("create")) {
                TagCategory category = plugin.getTagCategoryManagement().getTagCategory(args[1]);

                if (category != null) {
                    sendPlayer(player, Language.TAG_CATEGORY_ALREADY_CREATED.toString().replace("<name>", category.getName()));
                    return;
                }

                // Defaults for a new category: a BONE item, data 0, an empty head value, a bold
                // yellow name and a three-line lore.
                TagCategory created = new TagCategory(plugin, args[1]);
                created.setItemType(Utilities.parseMaterial("BONE"));
                created.setItemData(0);
                created.setItemHead("");

                // Four rows of nine give 36 candidate slots, 0 to 35.
                int maxAvailableRows = 4;
                int availableSlotsCount = maxAvailableRows * 9;
                
                int slot = 0;
                // Takes the lowest slot no existing category uses: with slots 0, 1 and 3 taken,
                // the new category gets 2. If all 36 are taken, slot stays 0.
                for (int i = 0; i < availableSlotsCount; i++) {
                    // The loop variable is copied into a final local because the lambda below
                    // cannot capture a changing variable.
                    int finalI = i;
                    
                    if (plugin.getTagCategoryManagement().getCategories().stream().map(TagCategory::getSlot).noneMatch(otherSlot -> otherSlot == finalI)) {
                        slot = i;
                        break;
                    }
                }
                
                created.setSlot(slot);
                created.setItemName("&e&l" + args[1]);
                created.setItemLore(Lists.newArrayList("&7&m                                     ", "&7Click to view all the " + args[1].toLowerCase() + " tags.", "&7&m                                     "));
                created.save();
                new TagCategoryUpdatePacket(created.getName(), false).send();
                sendPlayer(player, Language.TAG_CATEGORY_CREATED.toString().replace("<name>", created.getName()));
                return;
            }

            if (args[0].equalsIgnoreCase("setitem")) {
                // With exactly two arguments, buildMessage from index 1 gives just the second
                // argument.
                TagCategory category = plugin.getTagCategoryManagement().getTagCategory(StringUtils.buildMessage(args, 1));

                if (category == null) {
                    sendPlayer(player, Language.TAG_CATEGORY_DONT_EXISTS.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
                    return;
                }

                ItemStack item = player.getItemInHand();

                if (item == null || item.getType() == AMaterial.AIR.parseMaterial()) {
                    sendPlayer(player, "&cYou can't be holding air.");
                    return;
                }

                // Type and durability are always copied from the held item; the head value changes
                // only when the item is a head.
                category.setItemType(item.getType());
                category.setItemData(item.getDurability());

                if (Utilities.isHead(item)) {
                    String owner = ItemBuilder.getSkullOwner(item);

                    // An owner starting with "ey" is not stored directly; the custom skull owner
                    // is tried next, and an empty string is stored if that is null too.
                    if (owner != null && !owner.startsWith("ey")) {
                        category.setItemHead(owner);
                    } else {
                        owner = ItemBuilder.getCustomSkullOwner(item);

                        if (owner != null) {
                            category.setItemHead(owner);
                        } else {
                            category.setItemHead("");
                        }
                    }
                }

                // The item's own display name and lore are used when present, otherwise the same
                // defaults as create, built from the argument.
                category.setItemName(item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : "&e&l" + category.getName());
                category.setItemLore(item.hasItemMeta() && item.getItemMeta().hasLore() ? item.getItemMeta().getLore() : Lists.newArrayList("&7&m                                     ", "&7Click to view all the " + args[1].toLowerCase() + " tags.", "&7&m                                     "));
                category.save();
                new TagCategoryUpdatePacket(category.getName(), false).send();
                sendPlayer(player, Language.TAG_CATEGORY_ITEM_CHANGE.toString().replace("<name>", StringUtils.buildMessage(args, 1)));
            } else {
                sendUsage(player, true);
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("setslot")) {
            TagCategory category = plugin.getTagCategoryManagement().getTagCategory(args[1]);

            if (category == null) {
                sendPlayer(player, Language.TAG_CATEGORY_DONT_EXISTS.toString().replace("<name>", args[1]));
                return;
            }

            // The parsed slot is stored as given; only whether it is an integer is checked.
            if (!Utilities.isInteger(args[2])) {
                sendPlayer(player, Language.USE_NUMBERS.toString());
                return;
            }

            category.setSlot(Integer.parseInt(args[2]));
            category.save();
            new TagCategoryUpdatePacket(category.getName(), false).send();
            sendPlayer(player, Language.TAG_CATEGORY_SLOT_SET.toString().replace("<name>", category.getName()).replace("<slot>", String.valueOf(category.getSlot())));
        } else {
            sendUsage(player, true);
        }
    }

    /**
     * Shows the tag usage rather than the category usage.
     */
    private void sendUsage(CommandSender sender) {
        sendUsage(sender, false);
    }

    private void sendUsage(CommandSender sender, boolean category) {
        if (category) {
            sendSender(sender, "&c&m-----&7&m-----------------&c&m-----");
            sendSender(sender, "&e/tag category create <name>");
            sendSender(sender, "&e/tag category delete <name>");
            sendSender(sender, "&e/tag category setslot <name> <slot>");
            sendSender(sender, "&e/tag category setitem <name>");
            sendSender(sender, "&e/tag category list");
            sendSender(sender, "&c&m-----&7&m-----------------&c&m-----");
        } else {
            // The setting is read again here so the usage lines match whether categories are on:
            // setcategory and "category" appear only when enabled, and the import and export lines
            // say whether categories are included.
            boolean categories = plugin.getSettings().getBoolean("tags-use-categories");

            sendSender(sender, "&c&m-----&7&m-----------------&c&m-----");
            sendSender(sender, "&e/tag create <name>");
            sendSender(sender, "&e/tag delete <name>");
            sendSender(sender, "&e/tag togglecustomcolor <name>");
            sendSender(sender, "&e/tag settag <name> <prefix>");
            sendSender(sender, "&e/tag setcolor <name> <color>");
            sendSender(sender, "&e/tag setweight <name> <weight>");

            if (categories) {
                sendSender(sender, "&e/tag setcategory <name> <category>");
            }

            sendSender(sender, "&e/tag setitem <name>");

            if (categories) {
                sendSender(sender, "&e/tag category");
            }

            sendSender(sender, "&e/tag list");
            sendSender(sender, "&e/tag import &7- &6import tags " + (categories ? "and categories " : "") + "from &btags.yml");
            sendSender(sender, "&e/tag export &7- &6export tags " + (categories ? "and categories " : "") + "to &btags.yml");
            sendSender(sender, "&c&m-----&7&m-----------------&c&m-----");
        }
    }
}
