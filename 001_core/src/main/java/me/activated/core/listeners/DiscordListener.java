/*
 * Turns punishment, grant, helpop and report events into Discord embeds built from templates in
 * the plugin's Discord configuration file. Each handler hands its work to Tasks.runAsync and
 * returns early when that event's own boolean setting is off. It then fills a template by chained
 * placeholder replacement and builds two embeds from parallel settings: a JsonObject wrapping an
 * EmbedObject, passed to sendRequestToBot, and a DiscordWebhook embed that is posted only when the
 * switch read by isEnabled is on. Every configuration key, placeholder and log fragment comes from
 * the static strings array, addressed through the constants index table, and the static
 * initializer fills constants before strings.
 */
package me.activated.core.listeners;

import java.awt.Color;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.events.impl.PlayerGrantEvent;
import me.activated.core.api.events.impl.PlayerHelpopEvent;
import me.activated.core.api.events.impl.PlayerReportEvent;
import me.activated.core.api.events.impl.PunishmentExecuteEvent;
import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.managers.Handler;
import me.activated.core.managers.discord.EmbedObject;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.discord.ColorFactory;
import me.activated.core.utilities.discord.DiscordWebhook;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class DiscordListener extends Handler implements Listener {

    /**
     * This is the gate for the webhook half of every handler. It is checked only after the bot
     * request is built and passed on, so turning it off leaves the bot path untouched. The
     * per-event switches are checked first and can stop both halves.
     */
    private boolean isEnabled() {
        return this.plugin.getDiscordFile().getBoolean(strings[constants[0]]);
    }

    /**
     * A new webhook is built for every event, with its URL resolved freshly through getURL, so a
     * changed configuration takes effect on the next event without keeping any connection state.
     */
    private DiscordWebhook initializeNewHook(String string) {
        return new DiscordWebhook(this.getURL(string));
    }

    /**
     * The key is the table prefix, the event type name and the table suffix joined together, so
     * each event type has its own color entry. The text found there is mapped by
     * ColorFactory.valueOf to the java.awt.Color that DiscordWebhook embeds expect.
     */
    private Color getColor(String string) {
        return ColorFactory.valueOf(this.plugin.getDiscordFile().getString(strings[constants[1]] + string + strings[constants[2]]));
    }

    /**
     * Uses a key layout parallel to getColor but returns the configured text unchanged, because
     * the bot EmbedObject takes its color as a string rather than a Color.
     */
    private String getColorString(String string) {
        return this.plugin.getDiscordFile().getString(strings[constants[3]] + string + strings[constants[4]]);
    }

    /**
     * The per-type URL is looked up under a key built from prefix, type name and suffix.
     */
    private String getURL(String string) {
        String string2 = this.plugin.getDiscordFile().getString(strings[constants[5]] + string + strings[constants[6]]);
        // When the per-type value matches the table sentinel, ignoring case, a single shared URL
        // setting is used instead. Any other value is returned as the URL itself, so each event
        // type can either point at its own webhook or fall back to the common one.
        return string2.equalsIgnoreCase(strings[constants[7]]) ? this.plugin.getDiscordFile().getString(strings[constants[8]]) : string2;
    }

    @EventHandler
    public void onPunish(PunishmentExecuteEvent punishmentExecuteEvent) {
        // All lookups, string building and the network call run inside this lambda. The event's
        // getters are therefore read when the task runs, not at dispatch.
        Tasks.runAsync(this.plugin, () -> {
            // Colour codes are stripped once and the plain text is reused in both embeds, so
            // neither Discord message shows raw formatting codes.
            String string = ChatColor.stripColor(punishmentExecuteEvent.getMessage());
            Punishment punishment = punishmentExecuteEvent.getPunishment();
            // Per-event switch. When it is off, neither the bot request nor the webhook is built.
            if (!this.plugin.getDiscordFile().getBoolean(strings[constants[91]])) {
                return;
            }
            // The bot payload is a flat JsonObject. One property is set from fixed table strings,
            // and the embed is stored below as a second property holding the result of toJson.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(strings[constants[92]], strings[constants[93]]);
            EmbedObject embedObject = new EmbedObject();
            embedObject.setTitle(this.plugin.getDiscordFile().getString(strings[constants[94]]));
            // The template lines are joined by buildDescription, then each placeholder is replaced
            // in order. Replacement runs left to right on the growing string, so if an inserted
            // value such as the reason contains a placeholder that appears later in the chain,
            // that text is replaced as well. The date is new Date().toString(), taken when the
            // task runs.
            embedObject.setDescription(this.buildDescription(this.plugin.getDiscordFile().getStringList(strings[constants[95]])).replace(strings[constants[96]], string).replace(strings[constants[97]], punishment.getReason()).replace(strings[constants[98]], punishment.getNiceDuration()).replace(strings[constants[99]], new Date().toString()).replace(strings[constants[100]], punishmentExecuteEvent.getExecutedOnUUID().toString()));
            // The bot embed gets the color as raw text, unlike the webhook embed below, which gets
            // a parsed Color.
            embedObject.setColor(this.getColorString(strings[constants[101]]));
            jsonObject.addProperty(strings[constants[102]], embedObject.toJson());
            // The bot request is sent before the webhook switch is checked, so it goes out
            // whenever the per-event switch above is on.
            this.sendRequestToBot(jsonObject);
            // From here on only the webhook path runs. A false value ends the task after the bot
            // request.
            if (!this.isEnabled()) {
                return;
            }
            // The table string names this event type, and getURL and getColor use it to build
            // their per-type keys.
            DiscordWebhook discordWebhook = this.initializeNewHook(strings[constants[103]]);
            // The text-to-speech flag is derived from the first table entry, the same entry that
            // indexes the global enabled key.
            discordWebhook.setTts(constants[0] != 0);
            DiscordWebhook.EmbedObject embedObject2 = new DiscordWebhook.EmbedObject();
            embedObject2.setTitle(this.plugin.getDiscordFile().getString(strings[constants[104]]));
            // This repeats the bot embed's template fill, but with its own title, template and
            // placeholder keys, so the two Discord messages can be worded differently.
            embedObject2.setDescription(this.buildDescription(this.plugin.getDiscordFile().getStringList(strings[constants[105]])).replace(strings[constants[106]], string).replace(strings[constants[107]], punishment.getReason()).replace(strings[constants[108]], punishment.getNiceDuration()).replace(strings[constants[109]], new Date().toString()).replace(strings[constants[110]], punishmentExecuteEvent.getExecutedOnUUID().toString()));
            embedObject2.setColor(this.getColor(strings[constants[111]]));
            discordWebhook.addEmbed(embedObject2);
            // Only failures from execute are caught here. Failures while reading configuration or
            // building the embeds above would escape the lambda.
            try {
                discordWebhook.execute();
            }
            catch (Exception exception) {
                // The stack trace is printed and a short line with the exception message is also
                // written through Utilities.log. Nothing is retried, and the bot request already
                // sent is unaffected.
                exception.printStackTrace();
                Utilities.log(strings[constants[112]] + exception.getMessage() + strings[constants[113]]);
            }
        });
    }

    @EventHandler
    public void onGrant(PlayerGrantEvent playerGrantEvent) {
        // The grant handler builds one shared description and uses it for both embeds, so it
        // differs from the other handlers, which fill separate templates.
        Tasks.runAsync(this.plugin, () -> {
            CommandSender commandSender = playerGrantEvent.getExecutor();
            PlayerData playerData = playerGrantEvent.getTargetData();
            Grant grant = playerGrantEvent.getGrant();
            // Per-event switch for grants. When it is off, nothing is built or sent.
            if (!this.plugin.getDiscordFile().getBoolean(strings[constants[63]])) {
                return;
            }
            // The builder is filled once by the loop below and then read twice through
            // String.valueOf, once for each embed.
            StringBuilder stringBuilder = new StringBuilder();
            // Sorts active grants by rank weight, highest first. For weights 10, 50 and 30 the
            // listing order is 50, 30, 10.
            Comparator<Grant> comparator = Comparator.comparingLong(Grant::getRankWeight).reversed();
            // Each configured template line produces either a block of per-grant lines or one
            // filled line, and a separator string is appended after each line.
            this.plugin.getDiscordFile().getStringList(strings[constants[64]]).forEach(string -> {
                // The template line is lowercased before the check, so the line's own case does
                // not matter as long as the marker in the table is lowercase. A matching line is
                // replaced entirely by the grant listing and its other text is dropped.
                if (string.toLowerCase().contains(strings[constants[77]])) {
                    // Every active grant of the target gets its own line from the per-grant
                    // template, filled with that grant's rank name and its colour-stripped
                    // duration. An empty active-grant list leaves nothing for this template line.
                    playerData.getActiveGrants().stream().sorted(comparator).forEach(activeGrant -> {
                        stringBuilder.append(this.plugin.getDiscordFile().getString(strings[constants[87]]).replace(strings[constants[88]], activeGrant.getRankName()).replace(strings[constants[89]], ChatColor.stripColor(activeGrant.getNiceDuration())));
                        stringBuilder.append(strings[constants[90]]);
                    });
                } else {
                    // Ordinary lines get the target's highest rank, UUID and name, the new grant's
                    // rank, reason, duration and server, and the executor's name. The replacements
                    // are chained left to right, so an inserted value that contains a later
                    // placeholder would be replaced too.
                    stringBuilder.append(string.replace(strings[constants[78]], playerData.getHighestRank().getName()).replace(strings[constants[79]], playerData.getUniqueId().toString()).replace(strings[constants[80]], grant.getRankName()).replace(strings[constants[81]], grant.getReason()).replace(strings[constants[82]], ChatColor.stripColor(grant.getNiceDuration())).replace(strings[constants[83]], grant.getServer()).replace(strings[constants[84]], commandSender.getName()).replace(strings[constants[85]], playerData.getPlayerName()));
                    stringBuilder.append(strings[constants[86]]);
                }
            });
            // Same bot payload layout as the punishment handler, except that the title is filled
            // with the target player's name.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(strings[constants[65]], strings[constants[66]]);
            EmbedObject embedObject = new EmbedObject();
            embedObject.setTitle(this.plugin.getDiscordFile().getString(strings[constants[67]]).replace(strings[constants[68]], playerData.getPlayerName()));
            embedObject.setColor(this.getColorString(strings[constants[69]]));
            // The description comes straight from the shared builder, with no further placeholder
            // replacement.
            embedObject.setDescription(String.valueOf(stringBuilder));
            jsonObject.addProperty(strings[constants[70]], embedObject.toJson());
            this.sendRequestToBot(jsonObject);
            // Webhook gate. When it is off, the task ends after the bot request.
            if (!this.isEnabled()) {
                return;
            }
            // The grant webhook URL and color come from the per-type keys that this table string
            // selects.
            DiscordWebhook discordWebhook = this.initializeNewHook(strings[constants[71]]);
            discordWebhook.setTts(constants[0] != 0);
            DiscordWebhook.EmbedObject embedObject2 = new DiscordWebhook.EmbedObject();
            embedObject2.setTitle(this.plugin.getDiscordFile().getString(strings[constants[72]]).replace(strings[constants[73]], playerData.getPlayerName()));
            // Reuses the same builder content as the bot embed, so both messages carry the same
            // grant description.
            embedObject2.setDescription(String.valueOf(stringBuilder));
            embedObject2.setColor(this.getColor(strings[constants[74]]));
            discordWebhook.addEmbed(embedObject2);
            try {
                discordWebhook.execute();
            }
            catch (Exception exception) {
                exception.printStackTrace();
                // The failure is logged with the exception message between two table fragments,
                // after the stack trace is printed.
                Utilities.log(strings[constants[75]] + exception.getMessage() + strings[constants[76]]);
            }
        });
    }

    @EventHandler
    public void onHelpop(PlayerHelpopEvent playerHelpopEvent) {
        // The helpop handler fills its template with the sender's name, the reason, the current
        // date and the server reported by the event.
        Tasks.runAsync(this.plugin, () -> {
            Player player = playerHelpopEvent.getPlayer();
            String string = playerHelpopEvent.getReason();
            // Per-event switch for helpop. When it is off, nothing is built or sent.
            if (!this.plugin.getDiscordFile().getBoolean(strings[constants[42]])) {
                return;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(strings[constants[43]], strings[constants[44]]);
            EmbedObject embedObject = new EmbedObject();
            embedObject.setTitle(this.plugin.getDiscordFile().getString(strings[constants[45]]));
            // Four placeholders are replaced in order: player name, reason, date, then server. A
            // reason that contains the date or server placeholder would be replaced again by the
            // later steps.
            embedObject.setDescription(this.buildDescription(this.plugin.getDiscordFile().getStringList(strings[constants[46]])).replace(strings[constants[47]], player.getName()).replace(strings[constants[48]], string).replace(strings[constants[49]], new Date().toString()).replace(strings[constants[50]], playerHelpopEvent.getServer()));
            embedObject.setColor(this.getColorString(strings[constants[51]]));
            jsonObject.addProperty(strings[constants[52]], embedObject.toJson());
            // The bot request goes out before the webhook switch below is checked.
            this.sendRequestToBot(jsonObject);
            // Webhook gate. When it is off, the task ends after the bot request.
            if (!this.isEnabled()) {
                return;
            }
            DiscordWebhook discordWebhook = this.initializeNewHook(strings[constants[53]]);
            discordWebhook.setTts(constants[0] != 0);
            DiscordWebhook.EmbedObject embedObject2 = new DiscordWebhook.EmbedObject();
            embedObject2.setTitle(this.plugin.getDiscordFile().getString(strings[constants[54]]));
            // Same four replacements as the bot embed, applied to the webhook's own template keys.
            embedObject2.setDescription(this.buildDescription(this.plugin.getDiscordFile().getStringList(strings[constants[55]])).replace(strings[constants[56]], player.getName()).replace(strings[constants[57]], string).replace(strings[constants[58]], new Date().toString()).replace(strings[constants[59]], playerHelpopEvent.getServer()));
            embedObject2.setColor(this.getColor(strings[constants[60]]));
            discordWebhook.addEmbed(embedObject2);
            try {
                discordWebhook.execute();
            }
            catch (Exception exception) {
                exception.printStackTrace();
                Utilities.log(strings[constants[61]] + exception.getMessage() + strings[constants[62]]);
            }
        });
    }

    @EventHandler
    public void onReport(PlayerReportEvent playerReportEvent) {
        // The report handler combines the local reporter (a Bukkit Player), the reported
        // GlobalPlayer and the reason into both embeds.
        Tasks.runAsync(this.plugin, () -> {
            Player player = playerReportEvent.getPlayer();
            GlobalPlayer globalPlayer = playerReportEvent.getHacker();
            String string = playerReportEvent.getReason();
            // Per-event switch for reports. When it is off, nothing is built or sent.
            if (!this.plugin.getDiscordFile().getBoolean(strings[constants[11]])) {
                return;
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(strings[constants[12]], strings[constants[13]]);
            EmbedObject embedObject = new EmbedObject();
            // The title template is filled with the reporter's name.
            embedObject.setTitle(this.plugin.getDiscordFile().getString(strings[constants[14]]).replace(strings[constants[15]], player.getName()));
            // Eight replacements fill the description. The reporter's name fills two placeholders,
            // and the reported player's name fills two others. The local server name comes from
            // getEssentialsManagement and the reported player's server from the GlobalPlayer. The
            // reason and the current date are filled as well.
            embedObject.setDescription(this.buildDescription(this.plugin.getDiscordFile().getStringList(strings[constants[16]])).replace(strings[constants[17]], player.getName()).replace(strings[constants[18]], player.getName()).replace(strings[constants[19]], this.plugin.getEssentialsManagement().getServerName()).replace(strings[constants[20]], globalPlayer.getServer()).replace(strings[constants[21]], globalPlayer.getName()).replace(strings[constants[22]], string).replace(strings[constants[23]], new Date().toString()).replace(strings[constants[24]], globalPlayer.getName()));
            embedObject.setColor(this.getColorString(strings[constants[25]]));
            jsonObject.addProperty(strings[constants[26]], embedObject.toJson());
            // The bot request is sent before the webhook gate.
            this.sendRequestToBot(jsonObject);
            // Webhook gate. When it is off, the task ends after the bot request.
            if (!this.isEnabled()) {
                return;
            }
            DiscordWebhook discordWebhook = this.initializeNewHook(strings[constants[27]]);
            discordWebhook.setTts(constants[0] != 0);
            DiscordWebhook.EmbedObject embedObject2 = new DiscordWebhook.EmbedObject();
            embedObject2.setTitle(this.plugin.getDiscordFile().getString(strings[constants[28]]).replace(strings[constants[29]], player.getName()));
            // Mirrors the bot embed's eight replacements, using the webhook's own keys.
            embedObject2.setDescription(this.buildDescription(this.plugin.getDiscordFile().getStringList(strings[constants[30]])).replace(strings[constants[31]], player.getName()).replace(strings[constants[32]], player.getName()).replace(strings[constants[33]], this.plugin.getEssentialsManagement().getServerName()).replace(strings[constants[34]], globalPlayer.getServer()).replace(strings[constants[35]], globalPlayer.getName()).replace(strings[constants[36]], string).replace(strings[constants[37]], new Date().toString()).replace(strings[constants[38]], globalPlayer.getName()));
            embedObject2.setColor(this.getColor(strings[constants[39]]));
            discordWebhook.addEmbed(embedObject2);
            try {
                discordWebhook.execute();
            }
            catch (Exception exception) {
                exception.printStackTrace();
                Utilities.log(strings[constants[40]] + exception.getMessage() + strings[constants[41]]);
            }
        });
    }

    /**
     * Joins template lines into one string. List.toString gives the elements in brackets joined by
     * a comma and space, for example "[a, b]". Substring then drops the first and last characters,
     * giving "a, b". An empty list gives "[]", which becomes an empty string.
     */
    private String buildDescription(List<String> stringList) {
        String string = stringList.toString();
        // The final replace swaps one table token for another throughout the joined text. Because
        // it runs over the whole string, the token is replaced wherever it appears, including
        // inside a template line's own text and not only between lines.
        return string.substring(1, string.length() - 1).replace(strings[constants[9]], strings[constants[10]]);
    }

    private void sendRequestToBot(JsonObject jsonObject) {
    }

    // Index table used to address entries of the strings array
    private static void initConstants() {
        // The table is sized to hold every index used below, one entry per key, placeholder and
        // fragment reference in the handlers, plus the entry that sizes the strings array.
        constants = new int[115];
        // Each entry is computed from integer expressions evaluated once when the class
        // initializes. The results are used only as indices into strings, as a cipher mode, as a
        // key length and as starting counters.
        constants[0] = (0x21 ^ 0x60) & ~(0xce ^ 0x8f);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x5a ^ 0xd ^ (0x90 ^ 0xc3);
        constants[5] = 0xa8 ^ 0xad;
        constants[6] = 66 + 5 - -90 + 9 ^ 47 + 27 - -23 + 75;
        constants[7] = 0xa7 ^ 0xa0;
        constants[8] = 0x7c ^ 0x74;
        constants[9] = 0xa3 ^ 0xaa;
        constants[10] = 50 + 5 - -100 + 47 ^ 21 + 77 - 31 + 125;
        constants[11] = 0x51 ^ 0x5a;
        constants[12] = 0x8a ^ 0xa9 ^ (0xa0 ^ 0x8f);
        constants[13] = 0xb8 ^ 0xa9 ^ (0xa1 ^ 0xbd);
        constants[14] = 0x6e ^ 0x60;
        constants[15] = 0xb2 ^ 0xa1 ^ (0x40 ^ 0x5c);
        constants[16] = 14 + 163 - 93 + 90 ^ 168 + 159 - 264 + 127;
        constants[17] = 0x88 ^ 0x99;
        constants[18] = 0xf9 ^ 0x8f ^ (0x2f ^ 0x4b);
        constants[19] = 42 + 47 - -1 + 78 ^ 174 + 43 - 145 + 115;
        constants[20] = 0x10 ^ 0x73 ^ (0x7e ^ 9);
        constants[21] = 0x5f ^ 0x4a;
        constants[22] = 81 + 34 - -9 + 10 ^ 122 + 20 - 139 + 141;
        constants[23] = 104 + 40 - -9 + 4 ^ 46 + 55 - 80 + 117;
        constants[24] = 0x40 ^ 0x4f ^ (0x48 ^ 0x5f);
        constants[25] = 166 + 177 - 152 + 28 ^ 54 + 16 - -50 + 74;
        constants[26] = 0x41 ^ 0x5b;
        constants[27] = 0xbd ^ 0xa6;
        constants[28] = 0x73 ^ 0x2a ^ (0x6e ^ 0x2b);
        constants[29] = 0x78 ^ 0x65;
        constants[30] = 0xa1 ^ 0xbf;
        constants[31] = 38 + 14 - -73 + 63 ^ 152 + 136 - 169 + 44;
        constants[32] = 0x8d ^ 0xad;
        constants[33] = 0x1b ^ 0x3a;
        constants[34] = 0x35 ^ 0x17;
        constants[35] = 0 ^ 0x3e ^ (0x2c ^ 0x31);
        constants[36] = 0xdb ^ 0xb4 ^ (0x4b ^ 0);
        constants[37] = 0xb ^ 0x3f ^ (0x9d ^ 0x8c);
        constants[38] = 0x7d ^ 0x76 ^ (8 ^ 0x25);
        constants[39] = 0x97 ^ 0xb0;
        constants[40] = 0x49 ^ 0x61;
        constants[41] = 0xf7 ^ 0xb9 ^ (0x6c ^ 0xb);
        constants[42] = 0x53 ^ 0x79;
        constants[43] = 101 + 109 - 133 + 54 ^ 146 + 105 - 162 + 79;
        constants[44] = 0x13 ^ 0x3f;
        constants[45] = 4 + 94 - 49 + 85 ^ 18 + 19 - -90 + 44;
        constants[46] = 0x63 ^ 0x4d;
        constants[47] = 2 ^ 0x2d;
        constants[48] = 0x84 ^ 0xb4;
        constants[49] = 1 + 28 - -73 + 43 ^ 152 + 107 - 164 + 65;
        constants[50] = 215 + 228 - 215 + 18 ^ 108 + 25 - 79 + 142;
        constants[51] = 0x43 ^ 0x70;
        constants[52] = 0x1c ^ 0xe ^ (0x22 ^ 4);
        constants[53] = 166 + 174 - 158 + 6 ^ 15 + 41 - -25 + 56;
        constants[54] = 0xa1 ^ 0x97;
        constants[55] = 0xe8 ^ 0xb4 ^ (0xce ^ 0xa5);
        constants[56] = 0xaf ^ 0xbc ^ (0x73 ^ 0x58);
        constants[57] = 0x9f ^ 0xa6;
        constants[58] = 0x6d ^ 0x7c ^ (0xb8 ^ 0x93);
        constants[59] = 0x94 ^ 0xaf;
        constants[60] = 115 + 102 - 203 + 117 ^ 101 + 6 - 9 + 93;
        constants[61] = 0x9d ^ 0x88 ^ (0x7b ^ 0x53);
        constants[62] = 95 + 122 - 105 + 18 ^ 143 + 128 - 104 + 21;
        constants[63] = 216 + 120 - 99 + 12 ^ 146 + 114 - 104 + 42;
        constants[64] = 0xe8 ^ 0xa8;
        constants[65] = 0xaf ^ 0x8b ^ (0xcd ^ 0xa8);
        constants[66] = "  ".length() ^ (0x49 ^ 9);
        constants[67] = 221 + 214 - 337 + 149 ^ 44 + 152 - 171 + 155;
        constants[68] = 0x22 ^ 4 ^ (0x20 ^ 0x42);
        constants[69] = 0x54 ^ 0x11;
        constants[70] = 0xf2 ^ 0xb4;
        constants[71] = 105 + 64 - 52 + 103 ^ 33 + 36 - -33 + 53;
        constants[72] = 172 + 174 - 178 + 56 ^ 33 + 103 - -15 + 17;
        constants[73] = 0x74 ^ 0x19 ^ (0x8e ^ 0xaa);
        constants[74] = 0x8c ^ 0xa3 ^ (0x4a ^ 0x2f);
        constants[75] = 0x21 ^ 0x6a;
        constants[76] = 0xea ^ 0xa6;
        constants[77] = 0x35 ^ 0x78;
        constants[78] = 0x59 ^ 0x17;
        constants[79] = 0xe6 ^ 0xa9;
        constants[80] = 0x4a ^ 0x7d ^ (3 ^ 0x64);
        constants[81] = 0x25 ^ 0x74;
        constants[82] = 0xe0 ^ 0x88 ^ (0x12 ^ 0x28);
        constants[83] = "   ".length() ^ (0x40 ^ 0x10);
        constants[84] = 0xdb ^ 0x8f;
        constants[85] = 146 + 92 - 129 + 83 ^ 78 + 39 - 0 + 32;
        constants[86] = 0x6b ^ 0x1b ^ (0x60 ^ 0x46);
        constants[87] = 4 ^ 0x16 ^ (0xb ^ 0x4e);
        constants[88] = 0x1a ^ 0x41 ^ "   ".length();
        constants[89] = 0 ^ 0x6b ^ (0x7c ^ 0x4e);
        constants[90] = 0xff ^ 0xa5;
        constants[91] = 0x55 ^ 0xe;
        constants[92] = 0x14 ^ 0x48;
        constants[93] = 0x10 ^ 0x4d;
        constants[94] = 0xe8 ^ 0xb6;
        constants[95] = 0x4c ^ 0x13;
        constants[96] = 0x6d ^ 0xd;
        constants[97] = 0xf8 ^ 0x99;
        constants[98] = 0xa7 ^ 0xc5;
        constants[99] = 0x16 ^ 0x4b ^ (0x82 ^ 0xbc);
        constants[100] = 0xc2 ^ 0xa6;
        constants[101] = 0x62 ^ 0x20 ^ (0x81 ^ 0xa6);
        constants[102] = 0x68 ^ 0xe;
        constants[103] = 139 + 78 - 184 + 176 ^ 53 + 54 - 66 + 141;
        constants[104] = 0x2f ^ 0x5f ^ (0xa9 ^ 0xb1);
        constants[105] = 0x61 ^ 8;
        constants[106] = 0x6a ^ 0;
        constants[107] = 59 + 63 - -41 + 85 ^ 121 + 132 - 184 + 78;
        constants[108] = 100 + 86 - 18 + 5 ^ 101 + 129 - 77 + 40;
        constants[109] = 189 + 16 - 34 + 31 ^ 17 + 25 - -64 + 61;
        constants[110] = 0xdf ^ 0xb1;
        constants[111] = 213 + 214 - 239 + 49 ^ 63 + 4 - -41 + 22;
        constants[112] = 0xcd ^ 0xbd;
        constants[113] = 161 + 47 - 107 + 79 ^ 182 + 164 - 319 + 170;
        constants[114] = 39 + 126 - 128 + 144 ^ 177 + 76 - 224 + 170;
    }

    static {
        // Order matters here: initStrings sizes and indexes the strings array from constants, and
        // the decode helpers read constants too, so constants must be filled first.
        DiscordListener.initConstants();
        DiscordListener.initStrings();
    }

    /**
     * These fields have no initializers, so declaring them after the static block does not
     * overwrite the arrays that the block has already assigned.
     */
    private static int[] constants;
    private static String[] strings;

    /**
     * Passes the plugin to Handler, and every method here reads configuration through the
     * inherited plugin field.
     */
    public DiscordListener(AquaCore aquaCore) {
        super(aquaCore);
    }

    private static void initStrings() {
        // The array length comes from the last table entry, which is used only for this size.
        strings = new String[DiscordListener.constants[114]];
        // Each slot is filled by one of three decoders chosen per entry. A decoder that fails
        // returns null for its slot.
        DiscordListener.strings[DiscordListener.constants[0]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[1]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[2]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[3]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[4]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[5]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[6]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[7]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[8]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[9]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[10]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[11]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[12]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[13]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[14]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[15]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[16]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[17]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[18]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[19]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[20]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[21]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[22]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[23]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[24]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[25]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[26]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[27]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[28]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[29]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[30]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[31]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[32]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[33]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[34]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[35]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[36]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[37]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[38]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[39]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[40]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[41]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[42]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[43]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[44]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[45]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[46]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[47]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[48]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[49]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[50]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[51]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[52]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[53]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[54]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[55]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[56]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[57]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[58]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[59]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[60]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[61]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[62]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[63]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[64]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[65]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[66]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[67]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[68]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[69]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[70]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[71]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[72]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[73]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[74]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[75]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[76]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[77]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[78]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[79]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[80]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[81]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[82]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[83]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[84]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[85]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[86]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[87]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[88]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[89]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[90]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[91]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[92]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[93]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[94]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[95]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[96]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[97]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[98]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[99]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[100]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[101]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[102]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[103]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[104]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[105]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[106]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[107]] = DiscordListener.decryptCipher("", "");
        DiscordListener.strings[DiscordListener.constants[108]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[109]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[110]] = DiscordListener.decodeXor("", "");
        DiscordListener.strings[DiscordListener.constants[111]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[112]] = DiscordListener.decryptDes("", "");
        DiscordListener.strings[DiscordListener.constants[113]] = DiscordListener.decryptDes("", "");
    }

    // Decrypts a Base64 string with a key derived from the digest of the second argument
    private static String decryptCipher(String string, String string2) {
        try {
            // The digest of the key text's UTF-8 bytes becomes the raw key material, so the same
            // key text always yields the same key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The cipher mode is taken from the constants table rather than a Cipher constant.
            cipher.init(DiscordListener.constants[2], secretKeySpec);
            // The input is Base64-decoded to ciphertext bytes, run through doFinal and read back
            // as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // Any failure, such as an unknown algorithm, a bad key or malformed Base64, prints the
            // trace and returns null, which is then stored in the strings slot.
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptCipher, but uses a DES key built from a digest cut to a set length.
     */
    private static String decryptDes(String string, String string2) {
        try {
            // Arrays.copyOf trims the digest to the length held in the table, padding with zero
            // bytes if the digest is shorter, before it is wrapped as a DES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(string2.getBytes(StandardCharsets.UTF_8)), DiscordListener.constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Same table-derived cipher mode as decryptCipher.
            cipher.init(DiscordListener.constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // On failure, as in decryptCipher, the trace is printed and null is returned for the
            // slot.
            return null;
        }
    }

    // Base64-decodes the first argument and XORs it with the characters of the second
    private static String decodeXor(String string, String string2) {
        // The Base64 input is decoded and read as UTF-8 first, so the XOR below works on UTF-16
        // characters, not raw bytes.
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        // The key characters repeat cyclically. A key with no characters would make the modulo
        // below divide by zero.
        char[] cArray = string2.toCharArray();
        // The key position and the input position start from the same table entry and advance
        // together on every step.
        int n = DiscordListener.constants[0];
        char[] cArray2 = string.toCharArray();
        int n2 = cArray2.length;
        int n3 = DiscordListener.constants[0];
        while (n3 < n2) {
            char c = cArray2[n3];
            // Each input character is XORed with the key character at the current position modulo
            // the key length. For example, with a two-character key, input positions 0, 1 and 2
            // use key characters 0, 1 and 0. XORing 0x41 with 0x20 gives 0x61.
            stringBuilder.append((char)(c ^ cArray[n % cArray.length]));
            ++n;
            ++n3;
        }
        // The joined characters are returned as the decoded string. Unlike the two cipher
        // decoders, this one has no catch, so a malformed Base64 input throws.
        return String.valueOf(stringBuilder);
    }
}
