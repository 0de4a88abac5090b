package me.activated.core.commons.punishments.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.activated.core.api.events.impl.PunishmentKickMessageEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class PunishmentUtil {

    /**
     * These are resolved once, when the class loads, so a later language reload does not change
     * them. A missing key or a value that is not a ChatColor name falls back to AQUA.
     */
    public static ChatColor MAIN_COLOR = MAIN_COLOR();
    public static ChatColor SECONDARY_COLOR = SECONDARY_COLOR();
    public static ChatColor MIDDLE_COLOR = MIDDLE_COLOR();

    private static ChatColor MAIN_COLOR() {
        try {
            return ChatColor.valueOf(AquaCore.INSTANCE.getLanguage().getString("COLORS.MAIN"));
        } catch (Exception ignored) {
            return ChatColor.AQUA;
        }
    }

    private static ChatColor MIDDLE_COLOR() {
        try {
            return ChatColor.valueOf(AquaCore.INSTANCE.getLanguage().getString("COLORS.MIDDLE"));
        } catch (Exception ignored) {
            return ChatColor.AQUA;
        }
    }

    private static ChatColor SECONDARY_COLOR() {
        try {
            return ChatColor.valueOf(AquaCore.INSTANCE.getLanguage().getString("COLORS.SECONDARY"));
        } catch (Exception ignored) {
            return ChatColor.AQUA;
        }
    }

    /**
     * Maps a punishment and its flags to a message key. IPRelative matters only for BAN, undo is
     * ignored for WARN and KICK, and permanent is ignored for BLACKLIST and KICK. For example, BAN
     * with IP, temporary and silent gives "TEMP-IP-BAN-SILENT". Any type not listed gives an empty
     * key.
     */
    public static String getKeyForMessage(PunishmentType type, boolean IPRelative, boolean permanent, boolean silent, boolean undo) {

        switch (type) {

            case BAN:

                if (undo) {
                    return silent ? "UNBAN-SILENT" : "UNBAN";

                } else {
                    if (!IPRelative) {
                        if (permanent) {
                            return silent ? "PERM-BAN-SILENT" : "PERM-BAN";
                        } else {
                            return silent ? "TEMP-BAN-SILENT" : "TEMP-BAN";
                        }
                    } else {
                        if (permanent) {
                            return silent ? "PERM-IP-BAN-SILENT" : "PERM-IP-BAN";
                        } else {
                            return silent ? "TEMP-IP-BAN-SILENT" : "TEMP-IP-BAN";
                        }
                    }
                }



            case MUTE:

                if (undo) {
                    return silent ? "UNMUTE-SILENT" : "UNMUTE";

                } else {
                    if (permanent) {
                        return silent ? "PERM-MUTE-SILENT" : "PERM-MUTE";
                    } else {
                        return silent ? "TEMP-MUTE-SILENT" : "TEMP-MUTE";
                    }
                }


            // Undoing a shadow mute uses the same UNMUTE keys as a normal mute.
            case SHADOW_MUTE:
                if (undo) {
                    return silent ? "UNMUTE-SILENT" : "UNMUTE";

                } else {
                    if (permanent) {
                        return silent ? "PERM-SHADOW-MUTE-SILENT" : "PERM-SHADOW-MUTE";
                    } else {
                        return silent ? "TEMP-SHADOW-MUTE-SILENT" : "TEMP-SHADOW-MUTE";
                    }
                }


            case WARN:

                if (permanent) {
                    return silent ? "PERM-WARN-SILENT" : "PERM-WARN";
                } else {
                    return silent ? "TEMP-WARN-SILENT" : "TEMP-WARN";

                }

            case BLACKLIST:
                if (undo) {
                    return silent ? "UN-BLACKLIST-SILENT" : "UN-BLACKLIST";
                }
                return !silent ? "BLACKLIST" : "BLACKLIST-SILENT";

            case KICK:
                return !silent ? "KICK" : "KICK-SILENT";


            default:
                return "";
        }
    }

    /**
     * When enabled, bans the target once their count of unexpired warns reaches the configured
     * maximum. For example, with a maximum of 3, the third active warn triggers the ban.
     */
    public static void checkWarns(Punishment punishment, PlayerData data) {
        AquaCore plugin = AquaCore.INSTANCE;
        if (plugin.getLanguage().getBoolean("WARNS.BAN_ON_REACHED_WARNS")) {

            int max = plugin.getLanguage().getInt("WARNS.MAX_ACTIVE_WARNS_TO_REACH");

            // -5 marks a permanent ban here. It is kept only when the configured duration is
            // "perm" or "permanent", since an unparsable value is replaced by three days.
            long duration = -5;
            if (!plugin.getLanguage().getString("WARNS.BAN.DURATION").equalsIgnoreCase("perm")
                    &&
                    !plugin.getLanguage().getString("WARNS.BAN.DURATION").equalsIgnoreCase("permanent")) {
                duration = DateUtils.parseDateDiff(plugin.getLanguage().getString("WARNS.BAN.DURATION"), true);
                if (duration == -5) {
                    // configured duration could not be parsed, fall back to three days
                    duration = DateUtils.parseDateDiff("3d", true);
                }
            }

            // Only the list is copied; the Punishment objects are shared with the player data. The
            // warns edited below therefore change the player's own punishments before save().
            List<Punishment> punishments = new ArrayList<>(data.getPunishments());
            if (punishments.stream().filter(p -> p.getType() == PunishmentType.WARN).filter(p -> !p.hasExpired()).count() >= max) {
                long finalDuration = duration;
                Tasks.runAsync(plugin, () -> {
                            if (plugin.getLanguage().getBoolean("WARNS.REMOVE_ALL_ACTIVE_WARNS_ON_BAN")) {
                                // This filters only by type, so expired warns are marked removed
                                // as well as active ones.
                                punishments.stream().filter(p -> p.getType() == PunishmentType.WARN).forEach(warn -> {
                                    warn.setActive(false);
                                    warn.setRemovedBy("CONSOLE");
                                    warn.setRemovedFor("Deleted by console.");
                                    warn.setRemovedSilent(false);
                                    warn.setWhenRemoved(System.currentTimeMillis());
                                });
                                data.save();
                            }

                            // finalDuration only decides whether a duration argument is included.
                            // The command text itself takes the configured duration string as
                            // written.
                            if (finalDuration == -5) {
                                // The ban command is handed back through Tasks.run instead of
                                // being dispatched from the async thread.
                                Tasks.run(plugin, () -> {
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                            "ban " + punishment.getTargetName() + " " + plugin.getLanguage().getString("WARNS.BAN.REASON"));
                                });
                            } else {
                                Tasks.run(plugin, () -> {
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                            "ban " + punishment.getTargetName() + " " + plugin.getLanguage().getString("WARNS.BAN.DURATION") + " " + plugin.getLanguage().getString("WARNS.BAN.REASON"));
                                });
                            }
                        }
                );
            }
        }
    }

    /**
     * Decides whether a login is refused, and returns true if it is. The order is the player's own
     * blacklist, then their own ban, then each alt's blacklist or IP ban. The first match
     * disallows the login and ends the check.
     */
    public static boolean checkPunishments(AsyncPlayerPreLoginEvent event, PlayerData playerData, String name, UUID uuid, AquaCore plugin) {
        if (playerData.isBlacklisted() && !plugin.getSettings().getBoolean("punishment-join.allow-blacklisted")) {
            Punishment activeBlacklist = playerData.getActiveBlacklist();

            Replacement kickMessage = new Replacement(plugin.getMessagesManager().getKickMessageFixed("BLACKLIST"));
            kickMessage.add("<bannedUser>", activeBlacklist.getTargetName());
            kickMessage.add("<executedBy>", activeBlacklist.getAddedBy());
            kickMessage.add("<reason>", activeBlacklist.getReason());
            kickMessage.add("<duration>", activeBlacklist.getNiceDuration());
            kickMessage.add("<expire>", activeBlacklist.getNiceExpire());
            kickMessage.add("<date>", plugin.getMessagesManager().getKickMessageDateFormat().format(new Date(activeBlacklist.getAddedAt())));
            kickMessage.add("<IPRelative>", activeBlacklist.isIPRelative() ? "&aYes" : "&cNo");
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, kickMessage.toString());

            PunishmentKickMessageEvent punishmentKickMessageEvent = new PunishmentKickMessageEvent(event, activeBlacklist, playerData);
            AquaCore.INSTANCE.getServer().getPluginManager().callEvent(punishmentKickMessageEvent);

            // The cached data for a refused player is dropped, so no entry is left for someone who
            // never joined.
            plugin.getPlayerManagement().getPlayerData().remove(uuid);

            if (plugin.getSettings().getBoolean("login.announce-tried-to-join-blacklisted")) {
                plugin.getServerManagement().getPlayerManagement().getListOfGlobalPlayers().stream().filter(player -> player.hasPermission("aqua.punishments.join.alert"))
                        .forEach(player -> {
                            // Blacklists always report "Never" as the expiry in the staff alert.
                            player.sendMessage(Language.JOIN_BLACKLISTED.toString()
                                    .replace("<player>", name)
                                    .replace("<expire>", "Never"));
                        });
            }
            return true;
        } else {
            if (playerData.isBanned() && !plugin.getSettings().getBoolean("punishment-join.allow-banned")) {
                Punishment activeBan = playerData.getActiveBan();
                // The kick message key follows the ban's permanent flag, either PERM-BAN or
                // TEMP-BAN.
                Replacement kickMessage = new Replacement(plugin.getMessagesManager().getKickMessageFixed(activeBan.isPermanent() ? "PERM-BAN" : "TEMP-BAN").toString());
                kickMessage.add("<bannedUser>", activeBan.getTargetName());
                kickMessage.add("<executedBy>", activeBan.getAddedBy());
                kickMessage.add("<reason>", activeBan.getReason());
                kickMessage.add("<duration>", activeBan.getNiceDuration());
                kickMessage.add("<expire>", activeBan.getNiceExpire());
                kickMessage.add("<IPRelative>", activeBan.isIPRelative() ? "&aYes" : "&cNo");
                kickMessage.add("<date>", plugin.getMessagesManager().getKickMessageDateFormat().format(new Date(activeBan.getAddedAt())));
                event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, kickMessage.toString());

                PunishmentKickMessageEvent punishmentKickMessageEvent = new PunishmentKickMessageEvent(event, activeBan, playerData);
                AquaCore.INSTANCE.getServer().getPluginManager().callEvent(punishmentKickMessageEvent);


                plugin.getPlayerManagement().getPlayerData().remove(uuid);

                if (plugin.getSettings().getBoolean("login.announce-tried-to-join-banned")) {
                    plugin.getServerManagement().getPlayerManagement().getListOfGlobalPlayers().stream().filter(player -> player.hasPermission("aqua.punishments.join.alert"))
                            .forEach(player -> {
                                player.sendMessage(Language.JOIN_BANNED.toString()
                                        .replace("<player>", name)
                                        .replace("<expire>", activeBan.getNiceExpire()));
                            });
                }
                return true;
            }

            // A plain ban on an alt does not block this login. Only a blacklist or an IP ban on
            // the alt does.
            for (Alt alt : playerData.getAlts()) {
                if (alt.getPunishData().isBlacklisted()) {
                    // When blacklisted players are allowed, a blacklisted alt is skipped entirely.
                    // Its IP ban check sits in the else branch and is never reached for that alt.
                    if (plugin.getSettings().getBoolean("punishment-join.allow-blacklisted")) {
                        continue;
                    }
                    Replacement kickMessage = new Replacement(plugin.getMessagesManager().getKickMessageFixed("BLACKLIST-OTHER").toString());
                    kickMessage.add("<bannedUser>", alt.getName());
                    kickMessage.add("<executedBy>", alt.getPunishData().getActiveBlacklist().getAddedBy());
                    kickMessage.add("<reason>", alt.getPunishData().getActiveBlacklist().getReason());
                    kickMessage.add("<duration>", alt.getPunishData().getActiveBlacklist().getNiceDuration());
                    kickMessage.add("<expire>", alt.getPunishData().getActiveBlacklist().getNiceExpire());
                    // Always shows Yes, whatever the alt's blacklist says.
                    kickMessage.add("<IPRelative>", "&aYes");
                    kickMessage.add("<date>", plugin.getMessagesManager().getKickMessageDateFormat().format(new Date(alt.getPunishData().getActiveBlacklist().getAddedAt())));
                    event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, kickMessage.toString());

                    // The event carries the alt's punishment together with the joining player's
                    // data, not the alt's.
                    PunishmentKickMessageEvent punishmentKickMessageEvent = new PunishmentKickMessageEvent(event, alt.getPunishData().getActiveBlacklist(), playerData);
                    AquaCore.INSTANCE.getServer().getPluginManager().callEvent(punishmentKickMessageEvent);

                    plugin.getPlayerManagement().getPlayerData().remove(uuid);

                    if (plugin.getSettings().getBoolean("login.announce-tried-to-join-blacklisted")) {
                        plugin.getServerManagement().getPlayerManagement().getListOfGlobalPlayers().stream()
                                .filter(player -> player.hasPermission("aqua.punishments.join.alert"))
                                .forEach(player -> {
                                    player.sendMessage(Language.JOIN_BLACKLISTED.toString()
                                            .replace("<player>", name)
                                            .replace("<expire>", "Never"));
                                });
                    }
                    return true;
                } else {
                    if (alt.getPunishData().isIPBanned() && !plugin.getSettings().getBoolean("punishment-join.allow-banned")) {
                        Replacement kickMessage = new Replacement(plugin.getMessagesManager().getKickMessageFixed(alt.getPunishData().getActiveBan().isPermanent() ? "PERM-IP-BAN" : "TEMP-IP-BAN").toString());
                        kickMessage.add("<bannedUser>", alt.getName());
                        kickMessage.add("<executedBy>", alt.getPunishData().getActiveBan().getAddedBy());
                        kickMessage.add("<reason>", alt.getPunishData().getActiveBan().getReason());
                        kickMessage.add("<duration>", alt.getPunishData().getActiveBan().getNiceDuration());
                        kickMessage.add("<expire>", alt.getPunishData().getActiveBan().getNiceExpire());
                        kickMessage.add("<IPRelative>", alt.getPunishData().getActiveBan().isIPRelative() ? "&aYes" : "&cNo");
                        kickMessage.add("<date>", plugin.getMessagesManager().getKickMessageDateFormat().format(new Date(alt.getPunishData().getActiveBan().getAddedAt())));
                        event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, kickMessage.toString());

                        PunishmentKickMessageEvent punishmentKickMessageEvent = new PunishmentKickMessageEvent(event, alt.getPunishData().getActiveBan(), playerData);
                        AquaCore.INSTANCE.getServer().getPluginManager().callEvent(punishmentKickMessageEvent);

                        plugin.getPlayerManagement().getPlayerData().remove(uuid);

                        if (plugin.getSettings().getBoolean("login.announce-tried-to-join-banned")) {
                            plugin.getServerManagement().getPlayerManagement().getListOfGlobalPlayers().stream()
                                    .filter(player -> player.hasPermission("aqua.punishments.join.alert"))
                                    .forEach(player -> {
                                        player.sendMessage(Language.JOIN_BANNED.toString()
                                                .replace("<player>", name)
                                                .replace("<expire>", alt.getPunishData().getActiveBan().getNiceExpire()));
                                    });
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
