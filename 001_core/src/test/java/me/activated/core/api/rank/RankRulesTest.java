package me.activated.core.api.rank;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.activated.core.enums.RankType;
import me.activated.core.shade.bson.Document;
import me.activated.core.values.RankPermission;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

/**
 * The rules of a rank that run without the managers: where it and its permissions count, and its
 * document. (Its MONGO and flat-file storage can't be reached: see the report.)
 */
class RankRulesTest {

    /**
     * The servers given as varargs become a modifiable list; global permissions are passed none.
     */
    private static RankPermission permission(String name, boolean global, String... servers) {
        return new RankPermission(name, new ArrayList<>(Arrays.asList(servers)), global);
    }

    @Test
    void rankAndItsPermissionsCountOnlyWhereScoped() {
        // A new rank is global, so any server passes; after setGlobal(false) only its server list
        // counts, matched in any case ("Hub" matches "hub").
        RankData rank = new RankData(null, "Mod", "id");
        assertTrue(rank.isAvailableOnServer("anything"));
        rank.setGlobal(false);
        rank.setServers(new ArrayList<>(List.of("Hub")));
        assertTrue(rank.isAvailableOnServer("hub"));
        assertFalse(rank.isAvailableOnServer("factions"));

        // A global permission ignores its empty server list; a scoped one matches its servers in
        // any case.
        assertTrue(permission("a.b", true).isAvailableOnServer("factions"));
        assertTrue(permission("a.b", false, "Hub").isAvailableOnServer("HUB"));
        assertFalse(permission("a.b", false, "Hub").isAvailableOnServer("factions"));
    }

    @Test
    void rankComesBackFromItsDocument() {
        RankData rank = new RankData(null, "Admin", "abc");
        rank.setDisplayName("&cAdmin");
        rank.setPrefix("[A] ");
        rank.setSuffix("!");
        rank.setColor(ChatColor.DARK_RED);
        rank.setWeight(50);
        rank.setPrice(10);
        rank.setGlobal(false);
        rank.setPurchasable(true);
        rank.setRankType(RankType.HIDDEN);
        rank.setServers(new ArrayList<>(List.of("hub")));
        rank.setInheritance(new ArrayList<>(List.of("Mod")));
        rank.getPermissions().add(permission("core.ban", true));
        rank.getPermissions().add(permission("core.fly", false, "hub"));

        // The loaded rank is built with the document's name and the id "other"; load must replace
        // that id with "abc".
        Document document = rank.toDocument();
        RankData loaded = new RankData(null, document.getString("name"), "other");
        loaded.load(document);

        assertEquals("abc", loaded.getId());
        // isDefaultRank is never set above, so false shows that the default survives;
        // Arrays.asList lets values of mixed types be compared in one assertion.
        assertEquals(Arrays.asList("&cAdmin", "[A] ", "!", ChatColor.DARK_RED, 50, 10, false, true, false, RankType.HIDDEN),
                Arrays.asList(loaded.getDisplayName(), loaded.getPrefix(), loaded.getSuffix(), loaded.getColor(), loaded.getWeight(),
                        loaded.getPrice(), loaded.isGlobal(), loaded.isPurchasable(), loaded.isDefaultRank(), loaded.getRankType()));
        assertEquals(List.of("hub"), loaded.getServers());
        assertEquals(List.of("Mod"), loaded.getInheritance());
        assertEquals(2, loaded.getPermissions().size());
        // Permissions come back in the order they were added: index 1 is core.fly, still scoped to
        // hub, and index 0 is still global.
        RankPermission fly = loaded.getPermissions().get(1);
        assertEquals("core.fly", fly.getPermission());
        assertFalse(fly.isAvailableOnServer("factions"));
        assertTrue(fly.isAvailableOnServer("hub"));
        assertTrue(loaded.getPermissions().get(0).isAvailableOnServer("factions"));
    }

    @Test
    void colourIsReadByNameOrCode() {
        // Takes a colour name in any case, a bare code character, or a code with a leading
        // ampersand; an unknown name and null both give WHITE.
        assertEquals(ChatColor.DARK_RED, RankData.parseColor("dark_red"));
        assertEquals(ChatColor.DARK_RED, RankData.parseColor("4"));
        assertEquals(ChatColor.GOLD, RankData.parseColor("&6"));
        assertEquals(ChatColor.WHITE, RankData.parseColor("purple"));
        assertEquals(ChatColor.WHITE, RankData.parseColor(null));
    }
}
