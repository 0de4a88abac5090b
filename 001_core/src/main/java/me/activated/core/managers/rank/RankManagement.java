package me.activated.core.managers.rank;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import me.activated.core.api.events.impl.PlayerGrantEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.redis.packet.implement.rank.GrantsUpdatePacket;
import me.activated.core.enums.RankType;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.values.RankPermission;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Holds every rank by its lower-cased name. On start the ranks are read from the storage the
 * plug-in uses; when none of them is the default rank, a "Default" rank is made and saved.
 * Ranks are given to and taken from players as grants.
 */
@Getter
public class RankManagement {

    private final AquaCore plugin;

    private final Map<String, RankData> ranks = new ConcurrentHashMap<>();

    public RankManagement(AquaCore plugin) {
        this.plugin = plugin;

        loadRanks();
    }

    public void loadRanks() {
        List<Document> documents = new ArrayList<>();
        if (plugin.getDatabaseType() == DatabaseType.MONGO) {
            plugin.getMongoManager().getRanks().find().into(documents);
        } else {
            documents.addAll(plugin.getFlatFileManager().getAllRankDocuments());
        }

        for (Document document : documents) {
            String name = document.getString("name");
            if (name == null) continue;

            RankData rankData = new RankData(plugin, name, Utilities.randomString());
            rankData.load(document);
            ranks.put(name.toLowerCase(), rankData);
        }

        if (getDefaultRank() == null) {
            RankData rankData = new RankData(plugin, "Default", Utilities.randomString());
            rankData.setDefaultRank(true);
            rankData.setColor(ChatColor.GRAY);
            rankData.setDisplayName("&7Default");
            ranks.put(rankData.getName().toLowerCase(), rankData);
            rankData.save();
        }
    }

    public RankData getRank(String name) {
        return name == null ? null : ranks.get(name.toLowerCase());
    }

    /**
     * The rank every player has without any grant: the heaviest of those marked default.
     */
    public RankData getDefaultRank() {
        return ranks.values().stream().filter(RankData::isDefaultRank)
                .max((first, second) -> Integer.compare(first.getWeight(), second.getWeight())).orElse(null);
    }

    /**
     * Reads the ranks of the ranks file (plugin.getRanks()) into the ranks held, each under the
     * "ranks" section by its name:
     * display-name, prefix, suffix, color (a name such as DARK_RED or a code such as &4), weight,
     * default, global, servers, type (NORMAL or HIDDEN), purchasable, price, inheritance and
     * permissions (a list; each counts on every server). A rank of the same name is replaced.
     */
    public void importRanks() {
        if (plugin.getRanks() == null) return;

        ConfigurationSection section = plugin.getRanks().getConfigurationSection("ranks");
        if (section == null) return;

        for (String name : section.getKeys(false)) {
            ConfigurationSection rankSection = section.getConfigurationSection(name);
            if (rankSection == null) continue;

            RankData rankData = new RankData(plugin, name, Utilities.randomString());
            rankData.setDisplayName(rankSection.getString("display-name", name));
            rankData.setPrefix(rankSection.getString("prefix", ""));
            rankData.setSuffix(rankSection.getString("suffix", ""));
            rankData.setColor(RankData.parseColor(rankSection.getString("color")));
            rankData.setWeight(rankSection.getInt("weight", 0));
            rankData.setDefaultRank(rankSection.getBoolean("default", false));
            rankData.setGlobal(rankSection.getBoolean("global", true));
            rankData.setServers(new ArrayList<>(rankSection.getStringList("servers")));
            rankData.setRankType("HIDDEN".equalsIgnoreCase(rankSection.getString("type")) ? RankType.HIDDEN : RankType.NORMAL);
            rankData.setPurchasable(rankSection.getBoolean("purchasable", false));
            rankData.setPrice(rankSection.getInt("price", 0));
            rankData.setInheritance(new ArrayList<>(rankSection.getStringList("inheritance")));
            rankSection.getStringList("permissions").forEach(permission ->
                    rankData.getPermissions().add(new RankPermission(permission, new ArrayList<>(), true)));

            ranks.put(name.toLowerCase(), rankData);
        }
    }

    public void saveRanks() {
        ranks.values().forEach(RankData::save);
    }

    /**
     * A player may grant only ranks lighter than their own highest rank (their real one, not a disguise's).
     */
    public boolean canGrant(PlayerData playerData, RankData rankData) {
        RankData highest = playerData.getHighestRank(false);
        return highest != null && highest.getWeight() > rankData.getWeight();
    }

    /**
     * Gives the rank to the player as a grant (for duration milliseconds unless permanent, on the
     * server named, "global" for all), saves the player and sends the new grants to every server.
     */
    public void giveRank(CommandSender sender, PlayerData targetData, long duration, boolean permanent, String reason, RankData rankData, String server) {
        Grant grant = new Grant();
        grant.setRankName(rankData.getName());
        grant.setAddedBy(sender.getName());
        grant.setAddedAt(System.currentTimeMillis());
        grant.setDuration(duration);
        grant.setPermanent(permanent);
        grant.setReason(reason);
        grant.setServer(server);
        grant.setActive(true);

        targetData.getGrants().add(grant);
        targetData.save();
        new GrantsUpdatePacket(targetData.getUniqueId(), new ArrayList<>(targetData.getGrants())).send();

        Tasks.runAsync(plugin, () -> plugin.getServer().getPluginManager().callEvent(new PlayerGrantEvent(sender, targetData, grant)));

        sender.sendMessage(CC.translate("&aGranted " + rankData.getDisplayName() + " &ato &f" + targetData.getPlayerName()
                + " &a(" + grant.getNiceDuration() + ", " + server + ")."));
    }

    /**
     * Takes every active grant of the rank from the player, keeping them as removed.
     */
    public void removeRank(CommandSender sender, PlayerData targetData, String rankName) {
        for (Grant grant : targetData.getGrants()) {
            if (grant.isActive() && grant.getRankName().equalsIgnoreCase(rankName)) {
                grant.setActive(false);
                grant.setRemovedAt(System.currentTimeMillis());
                grant.setRemovedBy(sender.getName());
            }
        }

        targetData.save();
        new GrantsUpdatePacket(targetData.getUniqueId(), new ArrayList<>(targetData.getGrants())).send();

        sender.sendMessage(CC.translate("&aRemoved the rank &f" + rankName + " &afrom &f" + targetData.getPlayerName() + "&a."));
    }
}
