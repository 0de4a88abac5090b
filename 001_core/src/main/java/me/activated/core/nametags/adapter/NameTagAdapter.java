package me.activated.core.nametags.adapter;

import java.util.List;

import me.activated.core.nametags.NameTag;

import org.bukkit.entity.Player;

/**
 * Gives the name tags a player may show above their head; NameTagThread applies the available
 * one of highest priority.
 */
public interface NameTagAdapter {

    List<NameTag> getTags(Player player);
}
