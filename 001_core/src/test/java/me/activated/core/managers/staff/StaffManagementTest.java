/*
 * Tests VanishManagement and StaffModeManagement with a Host, with new player, vanish and staff
 * mode managers set on the plug-in. Players join with an optional priority permission, made by
 * adding the number to VanishManagement.PRIORITY_PERMISSION, and get a PlayerData in the player
 * manager. Visibility is read through canSee after vanish, unvanish, join and refresh calls. Staff
 * mode is checked going in and coming out by both of its exit paths.
 */
package me.activated.core.managers.staff;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import me.activated.core.api.player.PlayerData;
import me.activated.core.managers.player.PlayerManagement;
import me.activated.core.plugin.AquaCore;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Vanish and staff mode, with the managers the start would create after the storage (which the
 * hidden folder name stops), set on the plug-in as the start sets them.
 */
class StaffManagementTest {

    @TempDir
    Path dir;
    Host host;
    AquaCore plugin;

    @BeforeEach
    void start() throws Exception {
        host = new Host(dir.toFile());
        host.load(getClass().getClassLoader());
        plugin = AquaCore.INSTANCE;
        plugin.setPlayerManagement(new PlayerManagement(plugin));
        plugin.setVanishManagement(new VanishManagement(plugin));
        plugin.setStaffModeManagement(new StaffModeManagement(plugin));
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * A priority of 0 attaches no priority permission; the PlayerData is stored by UUID so the
     * managers can find it.
     */
    private Player join(String name, int priority) {
        Player player = host.join(name);
        if (priority > 0) player.addAttachment(plugin, VanishManagement.PRIORITY_PERMISSION + priority, true);
        plugin.getPlayerManagement().getPlayerData().put(player.getUniqueId(), new PlayerData(player.getUniqueId(), name));
        return player;
    }

    @Test
    void vanishedStaffAreSeenOnlyByHigherPriorities() {
        // Priorities are 10, 5, 5 and none.
        Player admin = join("Admin", 10), mod = join("Mod", 5), peer = join("Peer", 5), member = join("Member", 0);

        plugin.getVanishManagement().vanishPlayer(mod);
        // A vanished player at priority 5 is seen by 10 and by an equal 5, but not by a player
        // with no priority.
        assertTrue(admin.canSee(mod));
        assertTrue(peer.canSee(mod));
        assertFalse(member.canSee(mod));

        plugin.getVanishManagement().vanishPlayer(admin);
        // At priority 10 the vanished player is hidden from the priority-5 player as well as from
        // the member.
        assertFalse(mod.canSee(admin));
        assertFalse(member.canSee(admin));

        Player newcomer = join("Newcomer", 0);
        // The join handler is called directly; a newcomer with no priority must not see the
        // vanished player but does see one who is not vanished.
        plugin.getVanishManagement().onJoin(new PlayerJoinEvent(newcomer, null));
        assertFalse(newcomer.canSee(admin));
        assertTrue(newcomer.canSee(peer));

        // Unvanishing makes the player visible again, even to the member.
        plugin.getVanishManagement().unVanishPlayer(mod);
        assertTrue(member.canSee(mod));
    }

    @Test
    void playerHidingStaffDoesNotSeeThem() {
        Player staff = join("Staff", 0), member = join("Member", 0);
        // The staff permission is attached after joining, which marks this player for the member's
        // hiding option.
        staff.addAttachment(plugin, VanishManagement.STAFF_PERMISSION, true);
        PlayerData data = plugin.getPlayerManagement().getPlayerData(member.getUniqueId());

        data.setHidingStaff(true);
        // refreshPlayersFor applies visibility again for this one viewer after the flag changes.
        plugin.getVanishManagement().refreshPlayersFor(member);
        assertFalse(member.canSee(staff));

        data.setHidingStaff(false);
        plugin.getVanishManagement().refreshPlayersFor(member);
        assertTrue(member.canSee(staff));
    }

    @Test
    void staffModePutsTheInventoryAsideAndGivesItBackOnLeaveAndOnQuit() {
        Player staff = join("Staff", 0), member = join("Member", 0);
        StaffModeManagement staffMode = plugin.getStaffModeManagement();
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD), helmet = new ItemStack(Material.PUMPKIN);

        // The same scenario runs twice: first leaving staff mode directly, then through the quit
        // handler; the player's state is reset at the start of each pass.
        for (boolean byQuit : new boolean[]{false, true}) {
            staff.getInventory().setItem(3, sword);
            staff.getInventory().setArmorContents(new ItemStack[]{null, null, null, helmet});
            staff.setGameMode(GameMode.SURVIVAL);
            staff.setExp(0.5F);

            // Going into staff mode puts the inventory and armour aside and empties them, switches
            // to creative, and hides the player from the member.
            staffMode.enableStaffMode(staff);
            PlayerData data = plugin.getPlayerManagement().getPlayerData(staff.getUniqueId());
            assertTrue(data.isInStaffMode());
            assertNull(staff.getInventory().getItem(3));
            assertNull(staff.getInventory().getArmorContents()[3]);
            assertEquals(GameMode.CREATIVE, staff.getGameMode());
            assertFalse(member.canSee(staff));

            // Either exit path must bring back the stored slot, armour, game mode and experience,
            // and make the player visible again.
            if (byQuit) staffMode.onQuit(new PlayerQuitEvent(staff, null));
            else staffMode.disableStaffModeOnQuit(staff);
            assertFalse(data.isInStaffMode());
            assertEquals(sword, staff.getInventory().getItem(3));
            assertEquals(helmet, staff.getInventory().getArmorContents()[3]);
            assertEquals(GameMode.SURVIVAL, staff.getGameMode());
            assertEquals(0.5F, staff.getExp());
            assertTrue(member.canSee(staff));
        }
    }
}
