/*
 * Builds a paged inventory menu where a player picks a chat tag and the colour it is shown in. One
 * TagSlot per tag is listed, highest weight first, and next to the page control (slot 40) sit a
 * reset button (39) and a colour chooser (41). The field current indexes the colors list, is
 * seeded from the saved tag colour when the menu opens, and is moved by left and right clicks on
 * the chooser. The field changedTo holds a notice that a 50-tick task clears. Profile changes are
 * saved asynchronously.
 */
package me.activated.core.menus.tags;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.tags.Tag;
import me.activated.core.enums.Language;
import me.activated.core.menu.menu.SwitchableMenu;
import me.activated.core.menu.slots.Slot;
import me.activated.core.menu.slots.pages.PageSlot;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.ColorUtil;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.general.WoolUtil;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class TagsMenu extends SwitchableMenu {

    /**
     * Index into colors of the highlighted colour; -1 means none has been picked yet or loaded
     * from the profile.
     */
    private int current = -1;
    /**
     * Keeps only the Bukkit colour codes and drops formats such as bold. That gives 16 entries,
     * which exactly fill the chooser's two rows of eight.
     */
    private List<ChatColor> colors = Stream.of(ChatColor.values())
            .filter(ChatColor::isColor)
            .collect(Collectors.toList());

    /**
     * Id of the scheduled task that clears changedTo, or -1 if none has been scheduled.
     */
    private int changedTaskId = -1;
    /**
     * Text of the colour last applied by shift-click, shown in the chooser's lore until the
     * delayed task or onClose sets it back to null.
     */
    private String changedTo = null;

    @Override
    public List<Slot> getEveryMenuSlots(Player player) {
        List<Slot> slots = new ArrayList<>();

        slots.add(new ResetTagSlot());
        slots.add(new PageSlot(this, 40));
        slots.add(new ChooseColorSlot());

        return slots;
    }

    @Override
    public void onPreOpen(Player player) {
        // Seeds the index only while it is still -1, so a position reached by clicking is not
        // overwritten by the saved colour. The stored colour must be a ChatColor constant name, or
        // valueOf throws; a colour that valueOf accepts but that is not in colors (a format code)
        // makes indexOf return -1.
        if(current == -1) {
            PlayerData profile = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
            String color = profile.getTagColor();
            if(color != null) {
                if(!color.equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", -741755769))) {
                    current = colors.indexOf(ChatColor.valueOf(color));
                }
            }
        }
    }

    @Override
    public void onClose(Player player) {
        // Drops the notice and cancels the pending clear task so it cannot redraw a menu that is
        // no longer open.
        changedTo = null;
        if(changedTaskId != -1) plugin.getServer().getScheduler().cancelTask(changedTaskId);
    }

    @Override
    public String getPagesTitle(Player player) {
        return plugin.getTagManagement().getTags().size() > 0
                ? PatternCodec$ListCollectionsOperation$1.Y("", -1882617845)
                : PatternCodec$ListCollectionsOperation$1.Y("", -2678181);
    }

    @Override
    public List<Slot> getSwitchableSlots(Player player) {
        List<Slot> slots = new ArrayList<>();
        // Sorts by weight in descending order, so a tag of weight 10 comes before one of weight 3.
        plugin.getTagManagement().getTags().stream().sorted(Comparator.comparingInt(Tag::getWeight).reversed()).forEach(tag -> {
            slots.add(new TagSlot(tag));
        });
        return slots;
    }

    private class ResetTagSlot extends Slot {

        @Override
        public int getSlot() {
            return 39;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(Material.INK_SACK);

            builder.setDurability(1);

            builder.setName(PatternCodec$ListCollectionsOperation$1.Y("", 605990634));

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1634926821));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1895248054));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1686951933));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 642870280));

            return builder.toItemStack();
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            PlayerData profile = TagsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if(profile.getTag() == null) {
                player.sendMessage(Language.TAGS_DONT_HAVE_APPLIED.toString());
                return;
            }

            player.closeInventory();

            profile.setTag(PatternCodec$ListCollectionsOperation$1.Y("", -1874341468));
            profile.setTagColor(PatternCodec$ListCollectionsOperation$1.Y("", 1653315811));
            Tasks.runAsync(TagsMenu.this.plugin, profile::save);
            player.sendMessage(Language.TAGS_TAG_REMOVE.toString());
        }
    }

    private class ChooseColorSlot extends Slot {

        @Override
        public int getSlot() {
            return 41;
        }

        @Override
        public ItemStack getItem(Player player) {
            // The wool takes the saved colour only when that colour is non-null and differs from a
            // fixed string from Y; otherwise the wool keeps the builder's default data. A saved
            // value that is not a ChatColor constant name makes valueOf throw.
            PlayerData profile = TagsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            ItemBuilder builder = new ItemBuilder(Material.WOOL);

            if(profile.getTagColor() != null) {
                if(!profile.getTagColor().equals(PatternCodec$ListCollectionsOperation$1.Y("", 784808653))) {
                    builder.setDurability(WoolUtil.convertChatColorToWoolData(ChatColor.valueOf(profile.getTagColor())));
                }
            }

            builder.setName(PatternCodec$ListCollectionsOperation$1.Y("", -1509000034));

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 762773059));

            // Clamps the unset index -1 to 0, so before any pick the lore describes the first
            // entry of colors.
            ChatColor selected = colors.get(Math.max(current, 0));
            String format = ColorUtil.convertChatColor(selected, true);
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1201272232)
                    + (format.toLowerCase().contains(PatternCodec$ListCollectionsOperation$1.Y("", -1603596773))
                    ? PatternCodec$ListCollectionsOperation$1.Y("", 2015081522)
                    : PatternCodec$ListCollectionsOperation$1.Y("", -1687949487))
                    + selected + format);

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1873449684));
            Iterator<ChatColor> iterator = colors.iterator();

            // Two rows of up to eight colors, the selected one highlighted
            int posOffset = 0;
            // posOffset keeps counting across both rows, so it always equals the colour's index in
            // colors. For example, the third colour of the second row has posOffset 10 and is
            // highlighted when current is 10.
            for (int i = 0; i < 2; i++) {
                StringBuilder stringBuilder = new StringBuilder();

                for (int i1 = 0; i1 < 8; i1++) {
                    if(iterator.hasNext()) {
                        ChatColor chatColor = iterator.next();
                        if(current == posOffset) {
                            stringBuilder.append(ChatColor.GRAY)
                                    .append(PatternCodec$ListCollectionsOperation$1.Y("", -1200864493))
                                    .append(chatColor)
                                    .append(PatternCodec$ListCollectionsOperation$1.Y("", -392016261).toUpperCase())
                                    .append(ChatColor.GRAY)
                                    .append(PatternCodec$ListCollectionsOperation$1.Y("", 937532872))
                                    .append(PatternCodec$ListCollectionsOperation$1.Y("", 1483496006));
                        } else {
                            stringBuilder.append(chatColor)
                                    .append(PatternCodec$ListCollectionsOperation$1.Y("", 137691943).toUpperCase())
                                    .append(PatternCodec$ListCollectionsOperation$1.Y("", 1383068071));
                        }
                        posOffset++;
                    }
                }

                builder.addLoreLine(stringBuilder.toString());
            }

            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1907805527));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -737628012));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -1629235478));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -796338643));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1663845627));
            builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", -517256776));

            // The notice lines appear only between a shift-click and the moment the delayed task
            // clears changedTo.
            if(changedTo != null) {
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 278330464) + changedTo
                        + PatternCodec$ListCollectionsOperation$1.Y("", 179111942));
                builder.addLoreLine(PatternCodec$ListCollectionsOperation$1.Y("", 1019168896));
            }

            return builder.toItemStack();
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            // Players without the permission named by Y get a message and nothing changes, not
            // even the highlighted index.
            if(!player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -1694140925))) {
                player.sendMessage(CC.translate(PatternCodec$ListCollectionsOperation$1.Y("", -1104280588)));
                return;
            }

            PlayerData profile = TagsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if(profile.getTag() == null) {
                player.sendMessage(Language.TAGS_DONT_HAVE_APPLIED.toString());
                return;
            }

            // Right-click moves forward and left-click moves back. Both then wrap around: with 16
            // colours, 15 becomes 16 and then 0, and 0 becomes -1 and then 15. An unset index of
            // -1 goes to 0 on a right-click.
            if(clickType == ClickType.RIGHT) {
                current++;
            } else if(clickType == ClickType.LEFT) {
                current--;
            }

            if(current >= colors.size()) {
                current = 0;
            } else if(current < 0) {
                current = colors.size() - 1;
            }

            // Browsing only redraws the item; nothing is saved until a shift-left click.
            if(clickType == ClickType.RIGHT || clickType == ClickType.LEFT) {
                TagsMenu.this.update(player);
                return;
            }

            // Applies the highlighted colour. The wrap-around above keeps current between 0 and 15
            // here, so colors.get cannot go out of range.
            if(clickType == ClickType.SHIFT_LEFT) {
                ChatColor chatColor = colors.get(current);

                profile.setTagColor(ColorUtil.convertChatColor(chatColor));
                player.sendMessage(Language.TAGS_COLOR_APPLIED.toString()
                        .replace(PatternCodec$ListCollectionsOperation$1.Y("", 1600447702), chatColor + ColorUtil.convertChatColor(chatColor, true)));
                Tasks.runAsync(TagsMenu.this.plugin, profile::save);

                // Clear the "changed to" notice again after a short delay
                if(changedTaskId != -1) TagsMenu.this.plugin.getServer().getScheduler().cancelTask(changedTaskId);
                // Any earlier clear task is cancelled first, so only the latest notice has a
                // timer. The 50-tick delay is about 2.5 seconds at the normal 20 ticks per second.
                // The task runs on the main thread and redraws only if the player is still online.
                changedTaskId = TagsMenu.this.plugin.getServer().getScheduler().runTaskLater(TagsMenu.this.plugin, () -> {
                    if(changedTo != null) {
                        changedTo = null;

                        if(player.isOnline()) TagsMenu.this.update(player);
                    }
                }, 50L).getTaskId();

                // Set after scheduling, which is safe because the task cannot run before this
                // click handler returns on the main thread.
                changedTo = ""+ chatColor + ColorUtil.convertChatColor(chatColor, true);
                TagsMenu.this.update(player);
            }
        }
    }

    private class TagSlot extends Slot {

        /**
         * The tag this button shows and applies; it is fixed when the slot is built in
         * getSwitchableSlots.
         */
        private Tag tag;

        public TagSlot(Tag tag) {
            this.tag = tag;
        }

        @Override
        public int getSlot() {
            return 0;
        }

        @Override
        public ItemStack getItem(Player player) {
            ItemBuilder builder = new ItemBuilder(Material.NAME_TAG);
            builder.setName(tag.getColor() + tag.getName());

            // Lacking both the per-tag permission (a prefix plus the lower-cased tag name) and a
            // second permission selects one lore list from settings; having either selects the
            // other. Each line of both lists gets the same four placeholders filled: the tag name,
            // the store value, the tag format and a chat preview.
            if(!player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 805312261) + tag.getName().toLowerCase())
                    && !player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", -134284895))) {
                TagsMenu.this.plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", -280524357)).forEach(l -> {
                    Replacement replacement = new Replacement(l);

                    replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 1650660470), tag.getName());

                    replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -1795923137), TagsMenu.this.plugin.getEssentialsManagement().getStore());

                    replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 91628769), tag.getFormat());

                    replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -530683706), getChatFormat(player, tag));

                    builder.addLoreLine(replacement.toString());
                });
            } else {
                TagsMenu.this.plugin.getSettings().getStringList(PatternCodec$ListCollectionsOperation$1.Y("", 612560976)).forEach(l -> {
                    Replacement replacement = new Replacement(l);

                    replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 1642629901), tag.getName());

                    replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -298841102), TagsMenu.this.plugin.getEssentialsManagement().getStore());

                    replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -1337746548), tag.getFormat());

                    replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -668482327), getChatFormat(player, tag));

                    builder.addLoreLine(replacement.toString());
                });
            }

            return builder.toItemStack();
        }

        /**
         * Builds a sample chat line from a settings template. It fills in the highest rank's
         * prefix and suffix, all of the player's prefixes, the name, the tag format and one fixed
         * string. The name colour falls back to the highest rank's colour when the player has
         * none. The result is passed through the essentials placeholder replacement.
         */
        private String getChatFormat(Player player, Tag tag) {
            PlayerData playerData = TagsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            Replacement replacement = new Replacement(TagsMenu.this.plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", 434242339)));

            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -625450172), playerData.getHighestRank().getPrefix());
            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 1188391997), playerData.getAllPrefixes());
            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 1208401845), playerData.getHighestRank().getSuffix());
            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -1301020198), playerData.getPlayerName());
            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -417510666), playerData.getNameColor() != null ? playerData.getNameColor() : playerData.getHighestRank().getColor().toString());
            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", -921849901), tag.getFormat());
            replacement.add(PatternCodec$ListCollectionsOperation$1.Y("", 2044056323), PatternCodec$ListCollectionsOperation$1.Y("", -1740268670));
            return TagsMenu.this.plugin.getEssentialsManagement().replacePlaceholders(player, replacement.toString());
        }

        @Override
        public void onClick(Player player, int i, ClickType clickType) {
            // Without either permission the click is ignored silently, with no message sent.
            if(!player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 2130168109) + tag.getName().toLowerCase())
                    && !player.hasPermission(PatternCodec$ListCollectionsOperation$1.Y("", 1597581465))) {
                return;
            }

            PlayerData profile = TagsMenu.this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            if(profile.getTag() != null) {
                // Re-selecting the tag already applied is compared case-insensitively, only sends
                // a message and saves nothing.
                if(profile.getTag().getName().equalsIgnoreCase(tag.getName())) {
                    player.sendMessage(Language.TAGS_ALREADY_HAVE_APPLIED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", -1152807819), tag.getName()));
                    return;
                }
            }

            // The colour is first set to one fixed string. Only if the result is null or equals a
            // second fixed string is it replaced with the tag's own default colour.
            profile.setTagColor(PatternCodec$ListCollectionsOperation$1.Y("", 1736685243));

            profile.setTag(tag.getName());

            if(profile.getTagColor() == null || profile.getTagColor().equals(PatternCodec$ListCollectionsOperation$1.Y("", 1964126446))) {
                profile.setTagColor(ColorUtil.convertChatColor(tag.getColor()));
            }

            // Closes the menu, confirms with the tag name inserted into the message, then saves
            // the profile off the main thread.
            player.closeInventory();
            player.sendMessage(Language.TAGS_TAG_APPLIED.toString().replace(PatternCodec$ListCollectionsOperation$1.Y("", 626962617), tag.getName()));
            Tasks.runAsync(TagsMenu.this.plugin, profile::save);
        }
    }
}
