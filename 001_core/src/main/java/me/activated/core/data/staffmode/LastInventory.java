/*
 * Holds a saved inventory state: item contents, armor contents, potion effects, experience and
 * game mode. The constructor captures all five values, and the getters and setters read or replace
 * them one by one. Nothing is validated or copied along the way.
 */
package me.activated.core.data.staffmode;

import java.util.Collection;

import org.bukkit.GameMode;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class LastInventory {

    /**
     * Both arrays are kept as the same references the caller passed, so later changes to those
     * arrays show through here.
     */
    private ItemStack[] contents, armorContents;
    /**
     * The collection is stored as given, so it reflects later changes made to the caller's
     * collection.
     */
    private Collection<PotionEffect> effects;
    /**
     * Experience is stored as a raw float, with no range enforced.
     */
    private float exp;
    private GameMode gameMode;

    public LastInventory(ItemStack[] contents, ItemStack[] armorContents, Collection<PotionEffect> effects, float exp, GameMode gameMode) {
        this.contents = contents;
        this.armorContents = armorContents;
        this.effects = effects;
        this.exp = exp;
        this.gameMode = gameMode;
    }

    public ItemStack[] getContents() {
        return contents;
    }

    public ItemStack[] getArmorContents() {
        return armorContents;
    }

    public Collection<PotionEffect> getEffects() {
        return effects;
    }

    public float getExp() {
        return exp;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setContents(ItemStack[] contents) {
        this.contents = contents;
    }

    public void setArmorContents(ItemStack[] armorContents) {
        this.armorContents = armorContents;
    }

    public void setEffects(Collection<PotionEffect> effects) {
        this.effects = effects;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
