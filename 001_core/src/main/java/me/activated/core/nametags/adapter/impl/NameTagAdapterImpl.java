/*
 * Builds the list of name tag entries shown for a player, each holding two text fields from the
 * settings or the player's rank, a priority number and an on/off flag taken from the player's
 * current state. The rank entry's first field starts with a letter chosen from the rank's position
 * among the server's available ranks. getWeight and getLetterByWeight compute that letter, and
 * getTags combines it with staff mode, vanish, freeze and invisibility state.
 */
package me.activated.core.nametags.adapter.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.managers.Handler;
import me.activated.core.nametags.NameTag;
import me.activated.core.nametags.adapter.NameTagAdapter;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class NameTagAdapterImpl extends Handler implements NameTagAdapter {

    /**
     * Reversed so higher weights sort first and get the smaller positions.
     */
    private Comparator<RankData> RANK_COMPARATOR = Comparator.comparingInt(RankData::getWeight).reversed();

    public NameTagAdapterImpl(AquaCore plugin) {
        super(plugin);
    }

    // 1-based position of the rank among the server's ranks, highest weight first
    public int getWeight(RankData rankData) {
        int weight = 1;
        // The list is rebuilt and re-sorted on every call, and names match ignoring case. If the
        // rank is not among the available ranks, the loop runs out and returns the count plus one,
        // for example 4 with three available ranks.
        for (RankData data : plugin.getRankManagement().getRanks().values().stream().filter(RankData::isAvailableOnServer).sorted(RANK_COMPARATOR).collect(Collectors.toList())) {
            if(data.getName().equalsIgnoreCase(rankData.getName())){
                break;
            }

            weight++;
        }

        return weight;
    }

    // Sort-order letter for the given position, clamped to the last available letter
    public String getLetterByWeight(int weight){
        String str = PatternCodec$ListCollectionsOperation$1.Y("", 1309574490);
        // getWeight never returns less than 1, so the index starts at 0. Clamping makes every
        // position past the end share the last letter.
        int index = weight - 1;
        if(index > str.length() - 1){
            index = str.length() - 1;
        }

        return String.valueOf(str.charAt(index));
    }

    @Override
    public List<NameTag> getTags(Player player){
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        // With no loaded player data there are no entries at all.
        if(playerData == null){
            return new ArrayList<>();
        }

        // Priority 12 and on only while the invisibility potion effect is active, and its flag
        // after that is true where the others pass false.
        NameTag invisibility = new NameTag(null, null, null, 12, player.hasPotionEffect(PotionEffectType.INVISIBILITY), true, player);
        NameTag freeze = new NameTag(PatternCodec$ListCollectionsOperation$1.Y("", -495835900), PatternCodec$ListCollectionsOperation$1.Y("", -1134917356), null, 8, playerData.isFrozen(), false, player);
        NameTag staffMode = new NameTag(PatternCodec$ListCollectionsOperation$1.Y("", -1801821512), plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", 1570372590), PatternCodec$ListCollectionsOperation$1.Y("", 1081016145)), null, 6, playerData.isInStaffMode(), false, player);
        // Vanish stays off during staff mode, and the rank tag below is on only when neither
        // applies.
        NameTag vanish = new NameTag(PatternCodec$ListCollectionsOperation$1.Y("", -1921455754), plugin.getSettings().getString(PatternCodec$ListCollectionsOperation$1.Y("", -935908768), PatternCodec$ListCollectionsOperation$1.Y("", -316433801)), null, 4, playerData.isVanished() && !playerData.isInStaffMode(), false, player);
        NameTag tag;
        // The setting picks whether the prefix colour comes from the player's name colour or their
        // highest rank's colour.
        if(plugin.getEssentialsManagement().useNameColorBellowName()) {
            tag = new NameTag(getLetterByWeight(getWeight(playerData.getHighestRank())) + playerData.getNameColor(), playerData.getNameColor(player), null, 2, !playerData.isVanished() && !playerData.isInStaffMode(), false, player);
        } else {
            tag = new NameTag(getLetterByWeight(getWeight(playerData.getHighestRank())) + playerData.getHighestRank().getColor(), playerData.getHighestRank().getColor().toString(), null, 2, !playerData.isVanished() && !playerData.isInStaffMode(), false, player);
        }

        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
                staffMode,
                vanish,
                tag,
                freeze,
                invisibility
        );
    }
}
