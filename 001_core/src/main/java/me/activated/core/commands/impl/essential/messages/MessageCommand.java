/*
 * Carries out a private-message command between players who may be on different servers of one
 * network. The handler resolves the target by name, then runs a chain of checks: cross-server
 * setting, vanish priority, mute, both players' message toggles, self-messaging, ignore lists and
 * the chat filter. Each failed check sends the sender a reply and returns. On success it records
 * reply targets, pushes the target's message state in a packet, sends formatted copies to both
 * players, plays a sound and mirrors the text to social spies. Keys, permission nodes and
 * placeholders come from a static strings table decoded at class load and indexed through the
 * numbers table.
 */
package me.activated.core.commands.impl.essential.messages;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.rank.RankData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.data.other.systems.MessageSystem;
import me.activated.core.database.redis.packet.implement.data.global.GlobalPlayerMessageSystemUpdatePacket;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.entity.Player;

/**
 * Registered under the name and aliases given in the annotation on execute; the shared plugin
 * handle comes from the AquaCommand base.
 */
public class MessageCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "message", aliases = {"msg", "tell", "m"}, async = true)
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();

        // Sender data is read from this server's player management, so getDisplayName(PlayerData,
        // ...) below works from local rank data.
        PlayerData senderData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        // numbers[0] is 2, so at least a target name and one word of text are required; otherwise
        // a usage line built around the typed label is shown.
        if (args.length < numbers[0]) {
            player.sendMessage(CC.translate(strings[numbers[1]] + commandArgs.getLabel() + strings[numbers[2]]));
            return;
        }

        // args[0] (numbers[1] is 0) is resolved against the network-wide player list, so the
        // target may be on another server; null means no such player.
        GlobalPlayer targetPlayer = this.plugin.getServerManagement().getPlayerManagement().getGlobalPlayer(args[numbers[1]]);
        if (targetPlayer == null) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        // A boolean setting, defaulting to true, gates cross-server messages: when it is false, a
        // target on a different server is reported as not online.
        if (!this.plugin.getSettings().getBoolean(strings[numbers[0]], numbers[2] != 0) && !targetPlayer.getServer().equalsIgnoreCase(this.plugin.getEssentialsManagement().getServerName())) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        // A vanished target is hidden only from senders whose vanish priority is strictly lower;
        // equal priority passes. The reply matches the not-found case, so the target's presence is
        // not revealed.
        if (targetPlayer.isVanished() && this.plugin.getVanishManagement().getVanishPriority(player) < targetPlayer.getVanishPriority()) {
            player.sendMessage(Language.NOT_ONLINE.toString());
            return;
        }

        // Muted senders are stopped before any text is delivered; permanent and temporary mutes
        // use different language entries and placeholders, both filled with the mute's readable
        // expiry.
        if (senderData.isMuted()) {
            Punishment mute = senderData.getActiveMute();
            if (mute.isPermanent()) {
                player.sendMessage(Language.MUTE_CANT_TALK_PERM.toString()
                        .replace(strings[numbers[3]], mute.getNiceExpire()));
            } else {
                player.sendMessage(Language.MUTE_CANT_TALK_TEMP.toString()
                        .replace(strings[numbers[4]], mute.getNiceExpire()));
            }
            return;
        }

        // A sender who has turned messages off cannot send either, so they cannot message players
        // who would be unable to reply.
        if (!senderData.getMessageSystem().isMessagesToggled()) {
            player.sendMessage(Language.MESSAGES_HAVE_MESSAGE_TOGGLED_OFF.toString());
            return;
        }

        // Names are compared case-insensitively, so a differently cased copy of one's own name is
        // still refused.
        if (targetPlayer.getName().equalsIgnoreCase(player.getName())) {
            player.sendMessage(Language.MESSAGES_CANT_SEND_YOURSELF.toString());
            return;
        }

        // A target with messages toggled off blocks the sender unless the sender holds the bypass
        // permission in strings[5].
        if (!targetPlayer.getMessageSystem().isMessagesToggled() && (!player.hasPermission(strings[numbers[5]]))) {
            player.sendMessage(Language.MESSAGES_HAVE_MESSAGE_TOGGLED_OFF_TARGET.toString().replace(strings[numbers[6]], targetPlayer.getName()));
            return;
        }

        // The sender's own ignore list is checked under both the target's shown name and real
        // name, and there is no permission bypass for it.
        if (senderData.getMessageSystem().isIgnoring(targetPlayer.getName()) || senderData.getMessageSystem().isIgnoring(targetPlayer.getRealName())) {
            player.sendMessage(Language.MESSAGE_INGORING_PLAYER.toString().replace(strings[numbers[7]], targetPlayer.getName()));
            return;
        }

        // Only the sender's current name is checked against the target's ignore list, and a
        // permission lets the sender bypass it.
        if (targetPlayer.getMessageSystem().isIgnoring(player.getName()) && (!player.hasPermission(strings[numbers[8]]))) {
            player.sendMessage(Language.MESSAGE_INGORING_TARGET.toString().replace(strings[numbers[9]], targetPlayer.getName()));
            return;
        }

        // The message is args joined from index 1 (numbers[2] is 1) and is filtered unless the
        // sender has the bypass permission. A filtered message is echoed back to the sender in
        // exactly the normal outgoing format, so from their side it looks sent, yet the target
        // receives nothing.
        if (this.plugin.getFilterManager().isFiltered(StringUtils.buildMessage(args, numbers[2])) && (!player.hasPermission(strings[numbers[10]]))) {
            player.sendMessage(CC.translate(MessageSystem.getFormat(
                    getDisplayName(senderData, numbers[2] != 0),
                    getDisplayName(targetPlayer, numbers[2] != 0),
                    getDisplayName(senderData, numbers[1] != 0),
                    getDisplayName(targetPlayer, numbers[1] != 0),
                    StringUtils.buildMessage(args, numbers[2]),
                    numbers[2] != 0,
                    plugin.getEssentialsManagement().getServerName(),
                    targetPlayer.getServer())));

            // Every network player with the alert permission gets the sender, target,
            // rank-coloured names, this server's name and the raw text, so staff see what the
            // filter held back.
            plugin.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter(p -> p.hasPermission(strings[numbers[30]]))
                    .forEach(staff -> staff.sendMessage(Language.FILTER_STAFF_ALERT_PRIVATE_MESASGE.toString()
                            .replace(strings[numbers[24]], player.getDisplayName())
                            .replace(strings[numbers[25]], targetPlayer.getDisplayName())
                            .replace(strings[numbers[26]], senderData.getHighestRank().getColor() + senderData.getPlayerName())
                            .replace(strings[numbers[27]], targetPlayer.getNiceName())
                            .replace(strings[numbers[28]], this.plugin.getEssentialsManagement().getServerName())
                            .replace(strings[numbers[29]], StringUtils.buildMessage(args, numbers[2]))));
            return;
        }

        // Each side's last-message partner is set to the other, so either can reply. Only the
        // target's state is sent in the packet, since the target may live on another server.
        senderData.getMessageSystem().setLastMessage(targetPlayer.getUniqueId());
        targetPlayer.getMessageSystem().setLastMessage(player.getUniqueId());
        new GlobalPlayerMessageSystemUpdatePacket(targetPlayer.getUniqueId(), targetPlayer.getMessageSystem()).send();

        // The sender's copy passes true as the sixth argument and the target's copy passes false;
        // the other arguments are the same, so one format serves both directions.
        player.sendMessage(CC.translate(MessageSystem.getFormat(
                getDisplayName(senderData, numbers[2] != 0),
                getDisplayName(targetPlayer, numbers[2] != 0),
                getDisplayName(senderData, numbers[1] != 0),
                getDisplayName(targetPlayer, numbers[1] != 0),
                StringUtils.buildMessage(args, numbers[2]),
                numbers[2] != 0,
                plugin.getEssentialsManagement().getServerName(),
                targetPlayer.getServer())));

        targetPlayer.sendMessage(CC.translate(MessageSystem.getFormat(
                getDisplayName(senderData, numbers[2] != 0),
                getDisplayName(targetPlayer, numbers[2] != 0),
                getDisplayName(senderData, numbers[1] != 0),
                getDisplayName(targetPlayer, numbers[1] != 0),
                StringUtils.buildMessage(args, numbers[2]),
                numbers[1] != 0,
                plugin.getEssentialsManagement().getServerName(),
                targetPlayer.getServer())));

        // The sound name comes from settings and plays only when the target has sounds on.
        if (targetPlayer.getMessageSystem().isSoundsEnabled()) {
            targetPlayer.playSound(this.plugin.getSettings().getString(strings[numbers[11]]));
        }

        // Spies must hold the permission and also have social spy switched on in their PlayerData.
        // Only players online on this server are scanned, so spies elsewhere do not see messages
        // sent from here.
        Utilities.getOnlinePlayers().stream().filter(p -> p.hasPermission(strings[numbers[23]])).forEach(spy -> {
            PlayerData spyData = this.plugin.getPlayerManagement().getPlayerData(spy.getUniqueId());
            if (spyData.isSocialSpy()) {
                spy.sendMessage(CC.translate(
                        Language.SOCIAL_SPY_FORMAT.toString()
                                .replace(strings[numbers[16]], getDisplayName(senderData, numbers[2] != 0))
                                .replace(strings[numbers[17]], getDisplayName(senderData, numbers[1] != 0))
                                .replace(strings[numbers[18]], this.plugin.getEssentialsManagement().getServerName())
                                .replace(strings[numbers[19]], targetPlayer.getServer())
                                .replace(strings[numbers[20]], getDisplayName(targetPlayer, numbers[2] != 0))
                                .replace(strings[numbers[21]], getDisplayName(targetPlayer, numbers[1] != 0))
                                .replace(strings[numbers[22]], StringUtils.buildMessage(args, numbers[2]))));
            }
        });
    }

    /**
     * Suggests names only for the first argument; any later argument yields an empty list.
     */
    @Override
    public List<String> onTabComplete(CommandArguments commandArgs) {
        String[] args = commandArgs.getArgs();
        List<String> completions = new ArrayList<>();

        if (args.length == numbers[2]) {
            List<String> players = this.plugin.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter(p -> !p.isVanished()).map(GlobalPlayer::getName).collect(Collectors.toList());
            // When the cross-server setting is false, suggestions are rebuilt from players on this
            // server alone, matching the check in execute. Vanished players are left out either
            // way.
            if (!this.plugin.getSettings().getBoolean(strings[numbers[12]], numbers[2] != 0)) {
                players = this.plugin.getServerManagement().getPlayerManagement().getGlobalPlayers().stream()
                        .filter(p -> p.getServer().equalsIgnoreCase(this.plugin.getEssentialsManagement().getServerName()))
                        .filter(p -> !p.isVanished()).map(GlobalPlayer::getName).collect(Collectors.toList());
            }

            // An argument equal to strings[13] adds every candidate; any other argument keeps
            // names that start with it, ignoring case, e.g. "ab" matches "Abby".
            if (args[numbers[1]].equalsIgnoreCase(strings[numbers[13]])) {
                completions.addAll(players);
            } else {
                players.forEach(name -> {
                    if (name.toLowerCase().startsWith(args[numbers[1]].toLowerCase())) {
                        completions.add(name);
                    }
                });
            }
        }

        return completions;
    }

    /**
     * Builds a name for a player on any server from the rank stored by name in the GlobalPlayer.
     * If that rank is not known here, the player's own display name is returned unchanged.
     */
    private String getDisplayName(GlobalPlayer globalPlayer, boolean useFormat) {
        RankData rank = this.plugin.getRankManagement().getRank(globalPlayer.getRankName());

        if (rank == null) return globalPlayer.getDisplayName();

        // Formatted form is rank prefix, then name colour or the fallback strings[14], then the
        // name; the plain form is the rank colour followed by the name.
        if (useFormat) {
            return rank.getPrefix() + (globalPlayer.getNameColor() != null ? globalPlayer.getNameColor() : strings[numbers[14]]) + globalPlayer.getName();
        }

        return rank.getColor() + globalPlayer.getName();
    }

    /**
     * Same two forms for a local player, but the rank comes from getHighestRank instead of a
     * rank-name lookup, and strings[15] is the fallback colour.
     */
    private String getDisplayName(PlayerData playerData, boolean useFormat) {
        if (useFormat) {
            return playerData.getHighestRank().getPrefix() + (playerData.getNameColor() != null ? playerData.getNameColor() : strings[numbers[15]]) + playerData.getPlayerName();
        }

        return playerData.getHighestRank().getColor() + playerData.getPlayerName();
    }

    /**
     * Shared by all instances; filled once in the static block and read by every method through
     * numbers[i] indexes.
     */
    private static String[] strings;
    /**
     * Index table: numbers[0]=2, numbers[1]=0, numbers[2]=1, numbers[3]=3, and numbers[i]=i for i
     * from 4 to 31.
     */
    private static int[] numbers;

    static {
        // initNumbers must run first: initStrings sizes its array with numbers[31] and indexes
        // through numbers, and the decrypt helpers read numbers too.
        initNumbers();
        initStrings();
    }

    /**
     * Fills indexes 0 to 30 of a 31-slot array. A helper that throws leaves its slot null, so
     * later replace calls on that slot would fail.
     */
    private static void initStrings() {
        strings = new String[numbers[31]];
        strings[numbers[1]] = decryptDesTruncatedKey("", "");
        strings[numbers[2]] = decryptDes("", "");
        strings[numbers[0]] = decryptDesTruncatedKey("", "");
        strings[numbers[3]] = decryptDesTruncatedKey("", "");
        strings[numbers[4]] = decryptDes("", "");
        strings[numbers[5]] = decryptXor("", "");
        strings[numbers[6]] = decryptDesTruncatedKey("", "");
        strings[numbers[7]] = decryptXor("", "");
        strings[numbers[8]] = decryptDesTruncatedKey("", "");
        strings[numbers[9]] = decryptDes("", "");
        strings[numbers[10]] = decryptDes("", "");
        strings[numbers[11]] = decryptDesTruncatedKey("", "");
        strings[numbers[12]] = decryptDesTruncatedKey("", "");
        strings[numbers[13]] = decryptDes("", "");
        strings[numbers[14]] = decryptDes("", "");
        strings[numbers[15]] = decryptDesTruncatedKey("", "");
        strings[numbers[16]] = decryptDes("", "");
        strings[numbers[17]] = decryptDes("", "");
        strings[numbers[18]] = decryptDes("", "");
        strings[numbers[19]] = decryptDesTruncatedKey("", "");
        strings[numbers[20]] = decryptXor("", "");
        strings[numbers[21]] = decryptDesTruncatedKey("", "");
        strings[numbers[22]] = decryptXor("", "");
        strings[numbers[23]] = decryptDesTruncatedKey("", "");
        strings[numbers[24]] = decryptDesTruncatedKey("", "");
        strings[numbers[25]] = decryptDes("", "");
        strings[numbers[26]] = decryptXor("", "");
        strings[numbers[27]] = decryptXor("", "");
        strings[numbers[28]] = decryptDesTruncatedKey("", "");
        strings[numbers[29]] = decryptXor("", "");
        strings[numbers[30]] = decryptDes("", "");
    }

    /**
     * Decodes the text from Base64, hashes the key text and keeps the first 8 digest bytes
     * (numbers[8]) as the DES key, then decrypts to UTF-8. Any exception is printed and null
     * returned.
     */
    private static String decryptDesTruncatedKey(String encoded, String key) {
        try {
            // Arrays.copyOf cuts the digest to 8 bytes, the key length DES expects; copyOf would
            // zero-pad a shorter digest.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // numbers[0] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(numbers[0], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as decryptDesTruncatedKey, but the whole digest is the key and the digest, key
     * and cipher algorithms are named by the literals given.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[0], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the text to UTF-8 characters, then XORs each character with the key, cycling
     * through the key's characters.
     */
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = numbers[1];
        final char[] encodedChars = encoded.toCharArray();
        final int length = encodedChars.length;
        int i = numbers[1];

        while (i < length) {
            // The key index wraps by modulo, e.g. with a 3-character key the fifth character (i=4)
            // uses keyChars[1].
            stringBuilder.append((char) (encodedChars[i] ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Must run before initStrings. Slots 0 to 3 are set from string lengths and literals, giving
     * 2, 0, 1 and 3; every later slot holds its own index.
     */
    private static void initNumbers() {
        numbers = new int[32];
        numbers[0] = "  ".length();
        numbers[1] = 0;
        numbers[2] = " ".length();
        numbers[3] = "   ".length();
        numbers[4] = 4;
        numbers[5] = 5;
        numbers[6] = 6;
        numbers[7] = 7;
        numbers[8] = 8;
        numbers[9] = 9;
        numbers[10] = 10;
        numbers[11] = 11;
        numbers[12] = 12;
        numbers[13] = 13;
        numbers[14] = 14;
        numbers[15] = 15;
        numbers[16] = 16;
        numbers[17] = 17;
        numbers[18] = 18;
        numbers[19] = 19;
        numbers[20] = 20;
        numbers[21] = 21;
        numbers[22] = 22;
        numbers[23] = 23;
        numbers[24] = 24;
        numbers[25] = 25;
        numbers[26] = 26;
        numbers[27] = 27;
        numbers[28] = 28;
        numbers[29] = 29;
        numbers[30] = 30;
        numbers[31] = 31;
    }
}
