/*
 * Enforces per-state inventory rules and turns clicks on menu icons and named hotbar items into
 * actions: teleporting, hosting a tournament, loading, saving or previewing kits, spectating and
 * leaving. Every handler first reads the player's State from their PlayerProfile in
 * ProfileManager, then decides by that state. Menus are recognised by comparing the clicked
 * inventory's title, ignoring case, with the title of a freshly built InventoryUtils inventory.
 * Icons are recognised by equals() against items rebuilt from Items. Saved kits live in PlayerData
 * and are persisted through PlayerDataHandler.saveData.
 */
package me.activated.core.handlers;

import me.activated.core.data.PlayerData;
import me.activated.core.data.PlayerDataHandler;
import me.activated.core.files.ConfigFile;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.Manager;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.player.State;
import me.activated.core.tournament.TournamentAPI;
import me.activated.core.utils.C;
import me.activated.core.utils.HandlerRegister;
import me.activated.core.utils.InventoryUtils;
import me.activated.core.utils.Items;
import me.activated.core.utils.Kits;
import me.activated.core.utils.Utils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryHandler implements Listener {

    /**
     * Passes itself to HandlerRegister on construction, so no further setup call is needed after
     * creating the handler.
     */
    public InventoryHandler() {
        HandlerRegister.register(this);
    }


    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {

        final InventoryAction action = event.getAction();
        final ItemStack item = event.getCurrentItem();
        final Player player = (Player) event.getWhoClicked();

        // Clicks outside the window are left alone, so none of the state rules or menu actions
        // below apply to them.
        if (event.getSlotType().equals(InventoryType.SlotType.OUTSIDE)){
            return;
        }

        // Ignore swaps into an empty slot
        if ((item == null || item.getType().equals(Material.AIR)) &&
                (action.equals(InventoryAction.HOTBAR_SWAP) || action.equals(InventoryAction.SWAP_WITH_CURSOR))) {
            return;
        }

        // The profile is read only after the outside and empty-swap checks, so those clicks never
        // trigger a lookup.
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        State state = profile.getState();

        // Only lobby-like states lock the inventory; PLAYING and TOURNAMENT_MATCH are absent and
        // may rearrange items. Cancelling does not return, so the menu and kit actions below still
        // run for a locked player.
        if ((state == State.SPECTATING || state == State.SPAWN ||
                state == State.TOURNAMENT_ELIMINATED || state ==
                        State.TOURNAMENT_WAITING) && !profile.isWorldEditing()) {
            event.setCancelled(true);
        }

        // Any inventory whose title matches the current kit preview, ignoring case, is read-only;
        // the preview is rebuilt just to read its title.
        if (event.getInventory().getTitle().equalsIgnoreCase(InventoryUtils.CurrentKitInventory(player).getTitle())) {
            event.setCancelled(true);
        }

        if (event.getInventory().getTitle().equalsIgnoreCase(InventoryUtils.kitEditor().getTitle())) {
            event.setCancelled(true);
        }

        // The icon's display name with colour codes stripped is used as the player name to look
        // up, so icons must be named exactly after the player they show.
        if (event.getInventory().getTitle().equalsIgnoreCase(InventoryUtils.PlayersOnlineInventory().getTitle())
                && item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {


            String player_name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
            String message = MessagesFile.getInstance().getString("TELEPORT_MESSAGE").replace("<target>",player_name);

            Player target = Bukkit.getPlayer(player_name);
            // If the named player is no longer online, the click does nothing and sends no
            // message.
            if (target != null) {
                player.teleport(target);
                player.sendMessage(message);
            }
        }

        // A null item ends handling here, but an AIR item continues; it simply matches none of the
        // icons below.
        if (item == null) {
            return;
        }



        // Closes whatever inventory is open when the clicked item equals the wool built by
        // Items.createWool with these exact name and data arguments.
        if (item.equals(Items.createWool(ChatColor.GREEN + "Close Preview", 14))) {
            player.closeInventory();
        }


        // Every click in the host menu is cancelled; only the host icon does anything.
        if (event.getInventory().getTitle().equalsIgnoreCase(InventoryUtils.HostInventory().getTitle())) {
            event.setCancelled(true);
            if (item.equals(Items.hostIcon())) {
                if (TournamentAPI.getInstance().isStarted()) {
                    player.sendMessage(C.translate("&dTournament is already started. &fPlease wait"));
                    return;
                }
                // Hosting needs the cooldown to be exactly zero; any other value closes the menu
                // and reports the remaining time through Utils.formatTime.
                if (TournamentAPI.getInstance().getCooldown() == 0) {
                    TournamentAPI.getInstance().startHost(player, 35);
                    player.closeInventory();
                } else {
                    player.closeInventory();
                    player.sendMessage(C.translate("&cTournament host cooldown is currently active. &7(&d" + Utils.formatTime(TournamentAPI.getInstance().getCooldown()) + " remaining&7)."));
                }

            }
        }


        // The kit icons below are matched in any inventory, not only in a particular menu, and the
        // player's data is fetched for every non-null click.
        PlayerData data = PlayerDataHandler.getInstance().getByPlayer(player);
        // Loading replaces the whole inventory with the stored contents array and calls
        // updateInventory so the client shows the new items.
        if (item.equals(Items.LoadKit())) {
            player.closeInventory();
            Utils.clearPlayer(player);
            player.getInventory().setContents(data.getInventory());
            player.updateInventory();
            player.sendMessage(MessagesFile.getInstance().getString("KIT_LOADED"));
        }

        // Same sequence as loading a saved kit, but the contents come from
        // Kits.getDefaultInventory for this player.
        if (item.equals(Items.DefaultKit())) {
            player.closeInventory();
            Utils.clearPlayer(player);
            player.getInventory().setContents(Kits.getDefaultInventory(player));
            player.updateInventory();
            player.sendMessage(MessagesFile.getInstance().getString("KIT_LOADED"));
        }

        // The current contents are stored and saved before the inventory is cleared, so the clear
        // never reaches the saved kit.
        if (item.equals(Items.SaveKit())) {
            player.closeInventory();

            data.setInventory(player.getInventory().getContents());
            PlayerDataHandler.getInstance().saveData(player);
            player.sendMessage(MessagesFile.getInstance().getString("KIT_SAVED"));
            player.getInventory().clear();
        }
    }

    /**
     * Drops are blocked in lobby and every tournament state. While PLAYING, drops at or above
     * pvp_under_y are also blocked, with a message: with pvp_under_y 60, a player at block y 64
     * cannot drop but one at y 59 can.
     */
    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(event.getPlayer());
        State state = profile.getState();

        if ((state == State.SPECTATING || state == State.SPAWN || state == State.TOURNAMENT_ELIMINATED ||
                state == State.TOURNAMENT_MATCH || state == State.TOURNAMENT_WAITING)) {
            event.setCancelled(true);
        }
        int miny = ConfigFile.getInstance().getInt("pvp_under_y");
        if ((event.getPlayer().getLocation().getBlockY() >= miny)
                && (state == State.PLAYING)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(MessagesFile.getInstance().getString("ACTION_DENY").replace("<y_min>", String.valueOf(miny)));
            return;
        }
    }

    /**
     * Mirrors the drop rules, except that operators are exempt from the height rule and no message
     * is sent.
     */
    @EventHandler
    public void onItemPickup(PlayerPickupItemEvent event) {
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(event.getPlayer());
        State state = profile.getState();

        if ((state == State.SPECTATING || state == State.SPAWN || state == State.TOURNAMENT_ELIMINATED ||
                state == State.TOURNAMENT_MATCH || state == State.TOURNAMENT_WAITING)) {
            event.setCancelled(true);
        }

        int miny = ConfigFile.getInstance().getInt("pvp_under_y");
        if ((event.getPlayer().getLocation().getBlockY() >= miny) && (!event.getPlayer().isOp())
                && (state == State.PLAYING)) {
            event.setCancelled(true);
            return;
        }
    }

    /**
     * Only right-clicks with a named item do anything; the action is chosen by the player's state
     * and the item's material, so plain unnamed items of the same materials are ignored.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final Action action = event.getAction();
        final ItemStack item = event.getItem();

        if (item == null || item.getType().equals(Material.AIR)) {
            return;
        }

        if (!item.hasItemMeta()) {
            return;
        }

        if (!item.getItemMeta().hasDisplayName()) {
            return;
        }

        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        State state = profile.getState();


        if (action.equals(Action.RIGHT_CLICK_AIR) || action.equals(Action.RIGHT_CLICK_BLOCK)) {
            if (state == State.SPECTATING) {
                if (item.getType() == Material.WATCH) {
                    player.openInventory(InventoryUtils.PlayersOnlineInventory());
                    event.setCancelled(true);
                }
                if (item.getType() == Material.REDSTONE) {
                    // The respawning flag is set before respawn is called, so a second click while
                    // one is pending only sends the waiting message instead of starting another
                    // respawn.
                    if (profile.isRespawning() == false) {
                        profile.setRespawning(true);
                        profile.respawn(profile, player, 5);
                        event.setCancelled(true);
                    } else {
                        String message = MessagesFile.getInstance().getString("RESPAWNING_MESSAGE");
                        player.sendMessage(message);
                    }
                }
            }
            if (state == State.TOURNAMENT_ELIMINATED || state == State.TOURNAMENT_WAITING) {
                if (item.getType() == Material.NETHER_STAR) {
                    TournamentAPI.getInstance().leaveTournament(profile, player);
                }
            }
            // In SPAWN, redstone clears the player, switches them to spectating and moves them to
            // the spawn location, in that order.
            if (state == State.SPAWN) {
                if (item.getType() == Material.REDSTONE) {
                    Utils.clearPlayer(player);
                    Manager.setSpectating(player);
                    player.teleport(Manager.getInstance().getSpawnLocation());
                }

                if (item.getType() == Material.ENCHANTED_BOOK) {
                    Manager.getInstance().applyKit(player);
                    player.sendMessage(MessagesFile.getInstance().getString("KIT_RECEIVED_MESSAGE"));
                }

                if (item.getType() == Material.BOOK) {
                    player.openInventory(InventoryUtils.CurrentKitInventory(player));
                }

                if (item.getType() == Material.NETHER_STAR) {
                    Manager.setKitEditing(player);
                }
            }

        }

    }

    /**
     * A second listener on the same interact event, run independently of the held item. It only
     * handles right-clicks on blocks, where getClickedBlock is non-null.
     */
    @EventHandler
    public void onRightClickBlock(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final Action action = event.getAction();
        Block block = event.getClickedBlock();

        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(player);
        State state = profile.getState();

        if (action == Action.RIGHT_CLICK_BLOCK) {
            if (state == State.EDITING_KIT) {
                if (block.getType() == Material.ANVIL) {
                    // The event is cancelled so the anvil's own window does not open in place of
                    // the kit editor.
                    event.setCancelled(true);
                    player.openInventory(InventoryUtils.kitEditor());
                }
                if (block.getType() == Material.WALL_SIGN || block.getType() == Material.SIGN) {
                    Manager.resetPlayer(profile, player);
                }
            }
        }


    }

}
