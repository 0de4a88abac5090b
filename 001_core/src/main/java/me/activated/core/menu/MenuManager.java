package me.activated.core.menu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;
import me.activated.core.menu.menu.AquaMenu;

/**
 * The menu each player has open, and the one they had open before it.
 */
@Getter
public class MenuManager {

    private final Map<UUID, AquaMenu> openedMenus = new HashMap<>();
    private final Map<UUID, AquaMenu> lastOpenedMenus = new HashMap<>();
}
