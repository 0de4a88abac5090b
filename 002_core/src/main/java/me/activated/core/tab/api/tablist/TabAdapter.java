/*
 * Contract for building the tab list template shown to one given player.
 */
package me.activated.core.tab.api.tablist;

import org.bukkit.entity.Player;

public interface TabAdapter {

    TabTemplate getTemplate(Player player);

}
