/*
 * Holds one player's counters (kills, deaths, killstreak, tournament wins) and a saved kit as
 * armor and inventory arrays, with setters, getters and increment methods. The two static helpers
 * turn a list read from storage back into an ItemStack array. Each one clears the player, takes
 * the player's now-empty armor or inventory array as a template of the right length, and copies
 * the list entries into it by index.
 */
package me.activated.core.data;

import java.util.List;

import me.activated.core.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerData
{

    private ItemStack[] armor;


    private ItemStack[] inventory;

    private int deaths;

    private int kills;


    private int killstreak;

    private int twins;

    public void addDeath()
    {
        deaths++;
    }

    public void addTWin()
    {
        twins++;
    }

    public void addKill()
    {
        kills++;
    }

    public void addKillStreak()
    {
        killstreak++;
    }

    public ItemStack[] getArmor()
    {
        return armor;
    }

    public int getDeaths()
    {
        return deaths;
    }

    public int getTWins()
    {
        return twins;
    }

    public ItemStack[] getInventory()
    {
        return inventory;
    }

    public int getKills()
    {
        return kills;
    }

    public int getKillStreak()
    {
        return killstreak;
    }

    public void setArmor(ItemStack[] armor)
    {
        this.armor = armor;
    }

    public void setDeaths(int deaths)
    {
        this.deaths = deaths;
    }

    public void setInventory(ItemStack[] inv)
    {
        this.inventory = inv;
    }

    public void setKills(int kills)
    {
        this.kills = kills;
    }

    /**
     * Writes the same field that addTWin and getTWins use.
     */
    public void setTournamentWins(int twins)
    {
        this.twins = twins;
    }

    public void setKillStreak(int killstreak)
    {
        this.killstreak = killstreak;
    }

    /**
     * Calling this wipes the player's live inventory as a side effect. The list must be non-null
     * and no longer than the armor array, or indexing fails. Slots past the end of the list keep
     * whatever the cleared player holds there.
     */
    public static ItemStack[] getArmor(Player player, List<?> list)
    {
        Utils.clearPlayer(player);
        ItemStack[] contents = player.getInventory().getArmorContents();


        for (int i = 0; i < list.size(); i++)
        {
            contents[i] = (ItemStack)list.get(i);
        }
        return contents;
    }

    /**
     * Same rules as the armor helper: the player is cleared, and the list must fit within the
     * inventory contents array.
     */
    public static ItemStack[] getInventory(Player player, List<?> list)
    {
        Utils.clearPlayer(player);
        ItemStack[] contents = player.getInventory().getContents();



        for (int i = 0; i < list.size(); i++)
        {
            contents[i] = (ItemStack)list.get(i);
        }
        return contents;
    }
}
