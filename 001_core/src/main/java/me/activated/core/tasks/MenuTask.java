/*
 * On each run, redraws the menu each online player has open, but only for menus flagged to update
 * in the task; players with no open menu are skipped.
 */
package me.activated.core.tasks;

import me.activated.core.menu.menu.AquaMenu;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;

public class MenuTask implements Runnable {

    private final AquaCore plugin;

    @Override
    public void run() {
        Utilities.getOnlinePlayers().forEach(player -> {
            // The cast treats each entry in the opened-menus map as an AquaMenu.
            AquaMenu menu = (AquaMenu) this.plugin.getMenuManager().getOpenedMenus().get(player.getUniqueId());

            if (menu == null || !menu.isUpdateInTask()) return;

            menu.update(player);
        });
    }

    public MenuTask(AquaCore plugin) {
        this.plugin = plugin;
    }
}
