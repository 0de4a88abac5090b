/*
 * Handles every player death: it hides the default death message, updates kill, death and streak
 * counts, and records the killer's name and streak on the victim's profile. When there is a
 * killer, the killer gets a golden head and two golden apples, and a configured death message is
 * broadcast to online players. The victim keeps their inventory, and the changed data is saved.
 */
package me.activated.core.handlers;

import me.activated.core.data.PlayerData;
import me.activated.core.data.PlayerDataHandler;
import me.activated.core.files.MessagesFile;
import me.activated.core.managers.ProfileManager;
import me.activated.core.player.PlayerProfile;
import me.activated.core.utils.HandlerRegister;
import me.activated.core.utils.Items;
import me.activated.core.utils.Online;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathHandler implements Listener {


    public PlayerDeathHandler() {
        HandlerRegister.register(this);
    }


    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        event.setDeathMessage(null);
        PlayerProfile profile = ProfileManager.getInstance().getByPlayer(event.getEntity().getPlayer());
        PlayerData playerdata = PlayerDataHandler.getInstance().getByPlayer(event.getEntity().getPlayer());
        if(event.getEntity().getKiller() != null) {
            PlayerData killerdata = PlayerDataHandler.getInstance().getByPlayer(event.getEntity().getKiller());
            // The killer's streak is incremented before it is read below, so the victim's profile
            // records the streak including this kill: a streak of 2 becomes 3.
            killerdata.addKillStreak();
            killerdata.addKill();
            playerdata.addDeath();
            profile.setDiedBy(event.getEntity().getKiller().getName());
            // addItem leaves out items that do not fit a full inventory; the leftovers it returns
            // are ignored here.
            event.getEntity().getKiller().getInventory().addItem(Items.Golden_HEAD());
            event.getEntity().getKiller().getInventory().addItem(new ItemStack(Material.GOLDEN_APPLE));
            event.getEntity().getKiller().getInventory().addItem(new ItemStack(Material.GOLDEN_APPLE));
            profile.setKillerKillstreak(String.valueOf(PlayerDataHandler.getInstance().getByPlayer(event.getEntity().getKiller()).getKillStreak()));
            Online.sendMessage(MessagesFile.getInstance().getString("DEATH_MESSAGE.BY_PLAYER").replace("<player>",event.getEntity().getPlayer().getName()).replace("<target>", event.getEntity().getKiller().getName()));
            PlayerDataHandler.getInstance().saveData(event.getEntity().getKiller());
        } else {
            // With no killer, both the killer name and the streak are recorded as "Unknown".
            profile.setDiedBy("Unknown");
            profile.setKillerKillstreak("Unknown");
            Online.sendMessage(MessagesFile.getInstance().getString("DEATH_MESSAGE.OTHER").replace("<player>",event.getEntity().getPlayer().getName()));
            playerdata.addDeath();
        }
        // The victim's streak resets in both cases before their data is saved.
        playerdata.setKillStreak(0);
        event.setKeepInventory(true);
        PlayerDataHandler.getInstance().saveData(event.getEntity().getPlayer());
    }

}
