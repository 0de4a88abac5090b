package me.activated.core.managers.rank;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.Utilities;
import me.activated.core.values.RankPermission;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Brings ranks and players' groups over from PermissionsEx, read from its file store
 * (permissions.yml in the PermissionsEx folder): its groups become ranks, and the groups of its
 * users (kept under their UUID) become permanent grants.
 */
@Getter
public class ImportManagement {

    private final AquaCore plugin;

    /**
     * The name of the player who started a users import; the grants it makes are added by them.
     */
    @Setter private String importingUsersPlayer;

    public ImportManagement(AquaCore plugin) {
        this.plugin = plugin;
    }

    /**
     * Each group becomes a rank of the same name (replacing one held): prefix, suffix, the colour
     * of the prefix's last colour code, its permissions (negated ones left out), inheritance and
     * default flag. PermissionsEx ranks groups by a "rank" option, lowest first; those get weights
     * from the highest down, the others weight 0.
     */
    public void importPermissionEx() {
        YamlConfiguration permissions = loadPermissionsFile();
        if (permissions == null) return;

        ConfigurationSection groups = permissions.getConfigurationSection("groups");
        if (groups == null) return;

        List<String> ranked = new ArrayList<>();
        for (String name : groups.getKeys(false)) {
            if (groups.isSet(name + ".options.rank")) ranked.add(name);
        }
        ranked.sort(Comparator.comparingInt(name -> groups.getInt(name + ".options.rank")));

        for (String name : groups.getKeys(false)) {
            ConfigurationSection group = groups.getConfigurationSection(name);
            if (group == null) continue;

            RankData rankData = new RankData(plugin, name, Utilities.randomString());
            String prefix = group.getString("options.prefix", group.getString("prefix", ""));
            rankData.setPrefix(prefix);
            rankData.setSuffix(group.getString("options.suffix", group.getString("suffix", "")));
            rankData.setColor(RankData.parseColor(lastColorCode(prefix)));
            rankData.setDefaultRank(group.getBoolean("default", group.getBoolean("options.default", false)));
            rankData.setWeight(ranked.contains(name) ? ranked.size() - ranked.indexOf(name) : 0);
            rankData.setInheritance(new ArrayList<>(group.getStringList("inheritance")));
            group.getStringList("permissions").stream().filter(permission -> !permission.startsWith("-"))
                    .forEach(permission -> rankData.getPermissions().add(new RankPermission(permission, new ArrayList<>(), true)));

            plugin.getRankManagement().getRanks().put(name.toLowerCase(), rankData);
        }
    }

    /**
     * Gives every user their groups as permanent global grants (a rank they already hold is
     * skipped) and saves them.
     */
    public void importPermissionExUsers() {
        YamlConfiguration permissions = loadPermissionsFile();
        if (permissions == null) return;

        ConfigurationSection users = permissions.getConfigurationSection("users");
        if (users == null) return;

        for (String key : users.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                continue;
            }

            List<String> groups = users.getStringList(key + ".group");
            if (groups.isEmpty()) continue;

            PlayerData playerData = new PlayerData(uuid, users.getString(key + ".options.name"));
            playerData.load();

            for (String group : groups) {
                RankData rankData = plugin.getRankManagement().getRank(group);
                if (rankData == null || playerData.hasRank(rankData)) continue;

                Grant grant = new Grant();
                grant.setRankName(rankData.getName());
                grant.setAddedBy(importingUsersPlayer != null ? importingUsersPlayer : "Console");
                grant.setAddedAt(System.currentTimeMillis());
                grant.setReason("Imported from PermissionsEx");
                grant.setPermanent(true);
                grant.setActive(true);
                playerData.getGrants().add(grant);
            }

            playerData.save();
        }
    }

    private YamlConfiguration loadPermissionsFile() {
        Plugin permissionsEx = plugin.getServer().getPluginManager().getPlugin("PermissionsEx");
        if (permissionsEx == null) return null;

        File file = new File(permissionsEx.getDataFolder(), "permissions.yml");
        if (!file.exists()) return null;

        return YamlConfiguration.loadConfiguration(file);
    }

    private static String lastColorCode(String text) {
        String code = null;
        for (int i = 0; i < text.length() - 1; i++) {
            char next = Character.toLowerCase(text.charAt(i + 1));
            if ((text.charAt(i) == '&' || text.charAt(i) == '\u00a7') && "0123456789abcdef".indexOf(next) >= 0) {
                code = String.valueOf(next);
            }
        }
        return code;
    }
}
