/*
 * Handles a punishment message received over Redis. It rebuilds the Punishment from JSON, attaches
 * it to the target's data held on this server, broadcasts a templated notice, and then applies the
 * effect to the target if they are online here. Bans, blacklists and kicks disconnect the player
 * inside a task; mutes and warns send them a chat notice. Alt kicks, warn checks and the
 * PunishmentExecuteEvent run only on the server whose name matches the packet's server field. JSON
 * keys, placeholders and permission strings come from a static string table, indexed through an
 * integer table that the static initializer builds first.
 */
package me.activated.core.database.redis.packet.implement.punishments;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.events.impl.PunishmentExecuteEvent;
import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.punishment.PunishmentType;
import me.activated.core.database.redis.JsonBuilder;
import me.activated.core.database.redis.packet.RedisPacket;
import me.activated.core.enums.Language;
import me.activated.core.managers.punishments.messages.MessagesManager;
import me.activated.core.managers.punishments.util.PunishmentUtil;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Clickable;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.gson.type.GsonType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Pairs an outgoing payload, returned by getData, with the handling of an incoming JsonObject in
 * onReceive, and sends both under the identifier taken from the string table.
 */
public class PunishmentExecutePacket extends RedisPacket {

    /**
     * Outgoing payload given to the one-argument constructor; it stays null for instances built
     * with the no-argument constructor.
     */
    private JsonBuilder jsonBuilder;

    @Override
    public void onReceive(JsonObject in) {
        // The punishment travels as a JSON string inside the packet and is parsed with the
        // plugin's Gson through GsonType.PUNISHMENT; every later step reads its flags, names and
        // times from this object.
        Punishment punishment = plugin.getGson().fromJson(in.get(stringTable[intTable[0]]).getAsString(), GsonType.PUNISHMENT);
        UUID targetId = punishment.getTargetId();
        // The target's data held on this server takes the punishment too, so its checks and its saves keep it
        PlayerData heldData = plugin.getPlayerManagement().getPlayerData(targetId);
        // The id check makes the add idempotent, so a repeated packet for the same punishment
        // leaves one copy in the held list, and a target with no held data is skipped.
        if (heldData != null && heldData.getPunishments().stream().noneMatch(held -> held.getId().equals(punishment.getId()))) heldData.getPunishments().add(punishment);
        // The punisher and server entries are read without a has() check, so every packet must
        // carry both; the server name is later compared with this server's name, ignoring case.
        String punisher = in.get(stringTable[intTable[1]]).getAsString();
        String server = in.get(stringTable[intTable[2]]).getAsString();
        // The template key depends on type, IP-relative, permanent and silent flags plus a boolean
        // derived from intTable[0], so, for example, a silent temporary mute and a public
        // permanent mute resolve to different message templates.
        String key = PunishmentUtil.getKeyForMessage(
                punishment.getType(),
                punishment.isIPRelative(),
                punishment.isPermanent(),
                punishment.isSilent(),
                intTable[0] != 0
        );

        Clickable messageClickable = plugin.getMessagesManager().getMessage(key);

        // With no template for this key the method stops here, skipping the broadcast, the kick or
        // mute notice, the alt kicks, the warn check and the event; only the held-data update
        // above has happened.
        if (messageClickable == null) return;

        // The lookup accepts a disguised or a real name, so the broadcast shows the real name
        // whenever a global player is found and otherwise the name stored in the punishment.
        GlobalPlayer globalPlayer = plugin.getServerManagement().getPlayerManagement().getGlobalPlayerWithDisguisedOrRealName(punishment.getTargetName());

        String playerName = punishment.getTargetName();
        String target = playerName;
        if (globalPlayer != null) target = globalPlayer.getRealName();

        MessagesManager manager = plugin.getMessagesManager();
        // Several placeholders have optional packet entries: when the packet lacks one, the value
        // falls back to the punisher, the stored target name or a fixed table string, so the
        // template never gets a missing value from these lines.
        Replacement replacement = new Replacement()
                .add(stringTable[intTable[3]], in.has(stringTable[intTable[4]]) ? in.get(stringTable[intTable[5]]).getAsString() : punisher).add(stringTable[intTable[6]], in.has(stringTable[intTable[7]]) ? in.get(stringTable[intTable[8]]).getAsString() : punisher)
                .add(stringTable[intTable[9]], target).add(stringTable[intTable[10]], punisher)
                .add(stringTable[intTable[11]], punishment.getReason()).add(stringTable[intTable[12]], punishment.getNiceDuration())
                .add(stringTable[intTable[13]], in.has(stringTable[intTable[14]]) ? in.get(stringTable[intTable[15]]).getAsString() : punisher).add(stringTable[intTable[16]], in.has(stringTable[intTable[17]]) ? in.get(stringTable[intTable[18]]).getAsString() : playerName)
                .add(stringTable[intTable[19]], in.has(stringTable[intTable[20]]) ? in.get(stringTable[intTable[21]]).getAsString() : punisher).add(stringTable[intTable[22]], in.has(stringTable[intTable[23]]) ? in.get(stringTable[intTable[24]]).getAsString() : playerName)
                .add(stringTable[intTable[25]], in.has(stringTable[intTable[26]]) ? in.get(stringTable[intTable[27]]).getAsString() : stringTable[intTable[28]])
                .add(stringTable[intTable[29]], in.has(stringTable[intTable[30]]) ? in.get(stringTable[intTable[31]]).getAsString() : stringTable[intTable[32]]);

        // The template is fetched again with the replacements applied, replacing the unfilled
        // Clickable used above only as an existence check.
        messageClickable = manager.getMessageWithReplacements(key, replacement);
        // The console always gets the translated text, whether or not the punishment is silent.
        Bukkit.getConsoleSender().sendMessage(CC.translate(messageClickable.getText()));

        // A silent punishment reaches only online players holding the permission from the table,
        // while a public one reaches every online player; the target, if online, is included by
        // either loop when they qualify.
        if (punishment.isSilent()) {
            for (Player player : Utilities.getOnlinePlayers()) {
                if (!player.hasPermission(stringTable[intTable[33]])) continue;

                messageClickable.sendToPlayer(player, stringTable[intTable[34]]);
            }
        } else {
            for (Player playerOnline : Utilities.getOnlinePlayers()) {
                messageClickable.sendToPlayer(playerOnline, stringTable[intTable[35]]);
            }
        }

        // Checking if the player is online
        Player player = Bukkit.getPlayer(targetId);
        // Inventory effects need the Player object, so they apply only when the target is online
        // on this server.
        if (player != null) {
            if (punishment.isClear()) {
                player.getInventory().clear();
                player.getInventory().setArmorContents(null);
            }

            // This runs after the inventory was cleared, so the offline inventory's update and
            // save are given the player already in the cleared state.
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(targetId);
            if (playerData != null) {
                if (punishment.isClear()) {
                    playerData.getOfflineInventory().update(player);
                    playerData.getOfflineInventory().save(player);
                }
            }
        }

        // Only the server named in the packet sends the alt kicks, so each alt gets one kick
        // packet across all servers instead of one from every server that received this packet.
        if (punishment.isIPRelative() && plugin.getEssentialsManagement().getServerName().equalsIgnoreCase(server)) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(targetId);
            // When the target isn't held here, a fresh PlayerData is built just to load the alts;
            // it isn't stored anywhere by this code.
            if (playerData == null) {
                playerData = new PlayerData(targetId, playerName);
                playerData.loadAlts(targetId);
            }

            // Each alt gets its own PlayerPunishKickPacket carrying the punished player's name, a
            // fixed table entry, permanence, duration, removedFor, the punisher and that alt's
            // name.
            playerData.getAlts().forEach(alt -> {
                new PlayerPunishKickPacket(new JsonBuilder().addProperty(stringTable[intTable[71]], playerName).addProperty(stringTable[intTable[72]], stringTable[intTable[73]])
                        .addProperty(stringTable[intTable[74]], punishment.isPermanent()).addProperty(stringTable[intTable[75]], punishment.getNiceDuration()).addProperty(stringTable[intTable[76]], punishment.getRemovedFor()).addProperty(stringTable[intTable[77]], punisher).addProperty(stringTable[intTable[78]], alt.getName())).send();
            });
        }

        if (punishment.getType() == PunishmentType.BAN || punishment.getType() == PunishmentType.BLACKLIST || punishment.getType() == PunishmentType.KICK) {
            // The kick is handed to Tasks.run, and the player is looked up again inside the task
            // because they may have left between the check and the run.
            Tasks.run(plugin, () -> {
                Player targetPlayer = Bukkit.getPlayer(targetId);

                if (targetPlayer != null) {
                    Replacement kickReplacement;
                    if (punishment.getType() == PunishmentType.BAN || punishment.getType() == PunishmentType.BLACKLIST) {
                        // The kick template follows type and permanence, so, for example, a
                        // temporary BAN uses the entry at intTable[47] and a BLACKLIST the entry
                        // at intTable[48].
                        String kickKey = punishment.getType() == PunishmentType.BAN ? (punishment.isPermanent() ? stringTable[intTable[46]] : stringTable[intTable[47]]) : (punishment.getType() == PunishmentType.BLACKLIST ? stringTable[intTable[48]] : stringTable[intTable[49]]);
                        kickReplacement = new Replacement(plugin.getMessagesManager().getKickMessageFixed(kickKey))
                                .add(stringTable[intTable[50]], playerName).add(stringTable[intTable[51]], punisher)
                                .add(stringTable[intTable[52]], punishment.getReason()).add(stringTable[intTable[53]], punishment.getNiceDuration())
                                .add(stringTable[intTable[54]], punishment.getNiceDuration())
                                .add(stringTable[intTable[55]], plugin.getMessagesManager().getKickMessageDateFormat().format(new Date(punishment.getAddedAt())))
                                .add(stringTable[intTable[56]], punishment.isIPRelative() ? stringTable[intTable[57]] : stringTable[intTable[58]]);
                    } else {
                        // A KICK reads the entry at intTable[62] without a has() check, unlike the
                        // optional entries above, so kick packets must carry it.
                        kickReplacement = new Replacement(plugin.getMessagesManager().getKickMessageFixed(stringTable[intTable[59]]))
                                .add(stringTable[intTable[60]], playerName)
                                .add(stringTable[intTable[61]], in.get(stringTable[intTable[62]]).getAsString())
                                .add(stringTable[intTable[63]], punisher).add(stringTable[intTable[64]], punishment.getReason()).add(stringTable[intTable[65]], punishment.getNiceDuration())
                                .add(stringTable[intTable[66]], punishment.getNiceDuration())
                                .add(stringTable[intTable[67]], plugin.getMessagesManager().getKickMessageDateFormat().format(new Date(punishment.getAddedAt())))
                                .add(stringTable[intTable[68]], punishment.isIPRelative() ? stringTable[intTable[69]] : stringTable[intTable[70]]);
                    }

                    // The finished Replacement is turned into the kick text through toString.
                    targetPlayer.kickPlayer(kickReplacement.toString());
                }
            });
        } else if (punishment.getType() == PunishmentType.MUTE || punishment.getType() == PunishmentType.WARN) {
            // Unlike kicks, the mute or warn notice is sent directly, with no task.
            Player targetPlayer = Bukkit.getPlayer(targetId);

            if (targetPlayer != null) {
                // The template is chosen by type and permanence: a temporary WARN, for example,
                // uses WARN_BEEN_TEMP_WARNED and a permanent MUTE uses MUTE_BEEN_PERM_MUTED.
                String mutedString = punishment.getType() == PunishmentType.MUTE ? (punishment.isPermanent() ? Language.MUTE_BEEN_PERM_MUTED.toString() : Language.MUTE_BEEN_TEMP_MUTED.toString()) : (punishment.isPermanent() ? Language.WARN_BEEN_PERM_WARNED.toString() : Language.WARN_BEEN_TEMP_WARNED.toString());

                Replacement muteReplacement = new Replacement(mutedString)
                        .add(stringTable[intTable[36]], punisher)
                        .add(stringTable[intTable[37]], punisher).add(stringTable[intTable[38]], punishment.getReason())
                        .add(stringTable[intTable[39]], punishment.getNiceDuration()).add(stringTable[intTable[40]], punishment.getNiceDuration())
                        .add(stringTable[intTable[41]], plugin.getMessagesManager().getKickMessageDateFormat().format(new Date(punishment.getAddedAt())))
                        .add(stringTable[intTable[42]], punishment.isIPRelative() ? stringTable[intTable[43]] : stringTable[intTable[44]]);
                targetPlayer.sendMessage(muteReplacement.toString());
            }

            if (punishment.getType() == PunishmentType.WARN) {
                // The warn check runs only on the server named in the packet, so one server
                // evaluates it per warn, loading the target's data when it isn't held here.
                if (plugin.getEssentialsManagement().getServerName().equalsIgnoreCase(server)) {
                    PlayerData playerData = plugin.getPlayerManagement().getPlayerData(targetId);
                    if (playerData == null) {
                        playerData = new PlayerData(targetId, playerName);
                        playerData.load();
                    }

                    // The target address must be set before checkWarns, which receives this
                    // punishment with the address filled in.
                    punishment.setTargetAddress(plugin.getPlayerManagement().getAddress(targetId));
                    PunishmentUtil.checkWarns(punishment, playerData);
                }
            }
        }

        // The event fires only on the server named in the packet, once across all servers, and
        // carries the final message text with placeholders filled.
        if (server.equalsIgnoreCase(plugin.getEssentialsManagement().getServerName())) {
            PunishmentExecuteEvent punishmentExecuteEvent = new PunishmentExecuteEvent(punishment, messageClickable.getText(), targetId);
            plugin.getServer().getPluginManager().callEvent(punishmentExecuteEvent);
        }
    }

    @Override
    public JsonBuilder getData() {
        // Returns the builder given at construction, or null for an instance built without one.
        return jsonBuilder;
    }

    @Override
    public String getIdentifier() {
        return stringTable[intTable[45]];
    }

    /**
     * Takes the payload this packet sends; onReceive doesn't read this field.
     */
    public PunishmentExecutePacket(JsonBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    /**
     * Leaves jsonBuilder null; onReceive works only on its JsonObject argument.
     */
    public PunishmentExecutePacket() {
    }

    /**
     * Holds every key, placeholder and permission string the class uses, always reached through an
     * intTable entry as the index.
     */
    private static String[] stringTable;
    /**
     * Sized at 80 and filled once at class load; its entries serve as stringTable indexes, the
     * table size, a cipher mode, a key length and a start index.
     */
    private static int[] intTable;

    static {
        // The int table must be built first, because the string table's size and slot indexes and
        // all three string helpers read it.
        initIntTable();
        initStringTable();
    }

    private static void initStringTable() {
        // Slot 79 of the int table gives the size, and slots 0 through 78 name the positions
        // filled below.
        stringTable = new String[intTable[79]];
        // Each slot is filled by one of the three helpers, so a helper that fails leaves null in
        // its slot.
        stringTable[intTable[0]] = decryptWithKey("", "");
        stringTable[intTable[1]] = decryptWithKey("", "");
        stringTable[intTable[2]] = decryptDesString("", "");
        stringTable[intTable[3]] = decryptWithKey("", "");
        stringTable[intTable[4]] = decryptDesString("", "");
        stringTable[intTable[5]] = decodeXorString("", "");
        stringTable[intTable[6]] = decryptDesString("", "");
        stringTable[intTable[7]] = decodeXorString("", "");
        stringTable[intTable[8]] = decryptDesString("", "");
        stringTable[intTable[9]] = decryptDesString("", "");
        stringTable[intTable[10]] = decryptDesString("", "");
        stringTable[intTable[11]] = decryptDesString("", "");
        stringTable[intTable[12]] = decryptWithKey("", "");
        stringTable[intTable[13]] = decryptWithKey("", "");
        stringTable[intTable[14]] = decryptDesString("", "");
        stringTable[intTable[15]] = decryptWithKey("", "");
        stringTable[intTable[16]] = decodeXorString("", "");
        stringTable[intTable[17]] = decryptWithKey("", "");
        stringTable[intTable[18]] = decodeXorString("", "");
        stringTable[intTable[19]] = decryptWithKey("", "");
        stringTable[intTable[20]] = decryptDesString("", "");
        stringTable[intTable[21]] = decryptWithKey("", "");
        stringTable[intTable[22]] = decryptWithKey("", "");
        stringTable[intTable[23]] = decodeXorString("", "");
        stringTable[intTable[24]] = decryptWithKey("", "");
        stringTable[intTable[25]] = decryptWithKey("", "");
        stringTable[intTable[26]] = decodeXorString("", "");
        stringTable[intTable[27]] = decryptWithKey("", "");
        stringTable[intTable[28]] = decryptDesString("", "");
        stringTable[intTable[29]] = decryptDesString("", "");
        stringTable[intTable[30]] = decryptDesString("", "");
        stringTable[intTable[31]] = decodeXorString("", "");
        stringTable[intTable[32]] = decryptDesString("", "");
        stringTable[intTable[33]] = decryptWithKey("", "");
        stringTable[intTable[34]] = decodeXorString("", "");
        stringTable[intTable[35]] = decodeXorString("", "");
        stringTable[intTable[36]] = decryptWithKey("", "");
        stringTable[intTable[37]] = decodeXorString("", "");
        stringTable[intTable[38]] = decodeXorString("", "");
        stringTable[intTable[39]] = decodeXorString("", "");
        stringTable[intTable[40]] = decryptWithKey("", "");
        stringTable[intTable[41]] = decryptWithKey("", "");
        stringTable[intTable[42]] = decryptWithKey("", "");
        stringTable[intTable[43]] = decryptWithKey("", "");
        stringTable[intTable[44]] = decryptDesString("", "");
        stringTable[intTable[45]] = decryptDesString("", "");
        stringTable[intTable[46]] = decodeXorString("", "");
        stringTable[intTable[47]] = decryptWithKey("", "");
        stringTable[intTable[48]] = decodeXorString("", "");
        stringTable[intTable[49]] = decryptWithKey("", "");
        stringTable[intTable[50]] = decodeXorString("", "");
        stringTable[intTable[51]] = decodeXorString("", "");
        stringTable[intTable[52]] = decryptDesString("", "");
        stringTable[intTable[53]] = decryptDesString("", "");
        stringTable[intTable[54]] = decryptWithKey("", "");
        stringTable[intTable[55]] = decodeXorString("", "");
        stringTable[intTable[56]] = decodeXorString("", "");
        stringTable[intTable[57]] = decryptWithKey("", "");
        stringTable[intTable[58]] = decryptDesString("", "");
        stringTable[intTable[59]] = decryptDesString("", "");
        stringTable[intTable[60]] = decryptDesString("", "");
        stringTable[intTable[61]] = decryptWithKey("", "");
        stringTable[intTable[62]] = decryptDesString("", "");
        stringTable[intTable[63]] = decodeXorString("", "");
        stringTable[intTable[64]] = decryptWithKey("", "");
        stringTable[intTable[65]] = decryptWithKey("", "");
        stringTable[intTable[66]] = decryptDesString("", "");
        stringTable[intTable[67]] = decryptDesString("", "");
        stringTable[intTable[68]] = decodeXorString("", "");
        stringTable[intTable[69]] = decryptWithKey("", "");
        stringTable[intTable[70]] = decryptDesString("", "");
        stringTable[intTable[71]] = decryptWithKey("", "");
        stringTable[intTable[72]] = decodeXorString("", "");
        stringTable[intTable[73]] = decryptWithKey("", "");
        stringTable[intTable[74]] = decryptWithKey("", "");
        stringTable[intTable[75]] = decodeXorString("", "");
        stringTable[intTable[76]] = decodeXorString("", "");
        stringTable[intTable[77]] = decodeXorString("", "");
        stringTable[intTable[78]] = decryptDesString("", "");
    }

    private static String decryptWithKey(String string, String key) {
        try {
            // The key string is hashed with MessageDigest and the digest bytes become the secret
            // key, so the same key string always produces the same key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The cipher mode comes from intTable[2], so that slot must hold a valid Cipher mode
            // constant.
            cipher.init(intTable[2], secretKeySpec);
            // The input is Base64 text; its bytes pass through doFinal and the result is read as
            // UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Any failure is printed and turned into a null result instead of being thrown, so
            // static initialization goes on and the slot stays null.
            exception.printStackTrace();
        }
        return null;
    }

    private static String decryptDesString(String string, String key) {
        try {
            // Arrays.copyOf cuts the digest down to intTable[8] bytes, or pads it with zero bytes,
            // to give the key length used for DES.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Uses the same intTable[2] mode and the same Base64 and UTF-8 handling as
            // decryptWithKey.
            cipher.init(intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    // Base64-decodes the input and XORs each char with the repeating key
    private static String decodeXorString(String encoded, String key) {
        // The decoded bytes are read as UTF-8 first, so the XOR works on chars, not raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The start index comes from the int table, which is already built when the string table
        // calls this helper.
        int index = intTable[0];
        for (char c : encoded.toCharArray()) {
            // The index grows by one per char and wraps with the modulo: with a three-char key,
            // indexes 4, 5 and 6 pick keyChars[1], keyChars[2] and keyChars[0].
            stringBuilder.append((char) (c ^ keyChars[index % keyChars.length]));
            "".length();
            index++;
            "".length();
        }
        // Returns the XORed chars in input order, one output char per decoded char.
        return String.valueOf(stringBuilder);
    }

    private static void initIntTable() {
        // Has exactly 80 slots, 0 through 79, matching the highest intTable index used in this
        // class.
        intTable = new int[80];
        intTable[0] = (216 + 5 - 147 + 166 ^ 160 + 2 - 99 + 98) & (0x6A ^ 0x6E ^ (0x4C ^ 0x19) ^ -" ".length());
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x91 ^ 0x95;
        intTable[5] = 0xCF ^ 0x9C ^ (0x56 ^ 0);
        intTable[6] = 0x75 ^ 0x73;
        intTable[7] = 0xA3 ^ 0xBA ^ (0xB9 ^ 0xA7);
        intTable[8] = 0x79 ^ 0x71;
        intTable[9] = 0xEE ^ 0xA5 ^ (0xA ^ 0x48);
        intTable[10] = 22 + 110 - -16 + 2 ^ 65 + 105 - 77 + 63;
        intTable[11] = 0x1E ^ 0x6D ^ (0xCF ^ 0xB7);
        intTable[12] = 0x88 ^ 0xBC ^ (0x63 ^ 0x5B);
        intTable[13] = 0x8E ^ 0x83;
        intTable[14] = 0x5B ^ 0x2E ^ (0x68 ^ 0x13);
        intTable[15] = 0x6A ^ 0x3 ^ (0x45 ^ 0x23);
        intTable[16] = 0xA5 ^ 0xB5;
        intTable[17] = 93 + 31 - 109 + 127 ^ 24 + 124 - 58 + 69;
        intTable[18] = 0x4C ^ 0x5E;
        intTable[19] = 0x9F ^ 0x8C;
        intTable[20] = 0x3A ^ 0x26 ^ (0x99 ^ 0x91);
        intTable[21] = 55 + 40 - -72 + 12 ^ 151 + 52 - 97 + 60;
        intTable[22] = 0x9B ^ 0xA2 ^ (0xAD ^ 0x82);
        intTable[23] = 89 + 69 - 34 + 51 ^ 48 + 90 - 38 + 84;
        intTable[24] = 0x9D ^ 0x85;
        intTable[25] = 0x70 ^ 0x69;
        intTable[26] = 0xDF ^ 0xC5;
        intTable[27] = 165 + 60 - 44 + 2 ^ 43 + 6 - -68 + 55;
        intTable[28] = 0xCD ^ 0x9F ^ (0x51 ^ 0x1F);
        intTable[29] = 0x67 ^ 0x7A;
        intTable[30] = 0x3C ^ 0x22;
        intTable[31] = 0x30 ^ 0x2F;
        intTable[32] = 0x19 ^ 0x39;
        intTable[33] = 0x51 ^ 0x4B ^ (0xB9 ^ 0x82);
        intTable[34] = 0x3D ^ 0x1F;
        intTable[35] = 0x18 ^ 0x57 ^ (0xE3 ^ 0x8F);
        intTable[36] = 0x32 ^ 0x16;
        intTable[37] = 0x72 ^ 0x57;
        intTable[38] = 0x75 ^ 0x53;
        intTable[39] = 94 + 105 - 165 + 108 ^ 21 + 166 - 40 + 22;
        intTable[40] = 0x16 ^ 0x3E;
        intTable[41] = 0x58 ^ 0x71;
        intTable[42] = 42 + 71 - -9 + 113 ^ 110 + 152 - 194 + 125;
        intTable[43] = 186 + 90 - 233 + 144 ^ 51 + 40 - -9 + 44;
        intTable[44] = 19 + 24 - -6 + 108 ^ 30 + 37 - 50 + 160;
        intTable[45] = 0xA4 ^ 0x89;
        intTable[46] = 0xB5 ^ 0x8B ^ (0x42 ^ 0x52);
        intTable[47] = 130 + 96 - 96 + 29 ^ 80 + 138 - 72 + 30;
        intTable[48] = 0x70 ^ 0x40;
        intTable[49] = 0x42 ^ 0x73;
        intTable[50] = 70 + 30 - -19 + 12 ^ 74 + 154 - 177 + 126;
        intTable[51] = 0x3 ^ 0x50 ^ (0xFF ^ 0x9F);
        intTable[52] = 0xB7 ^ 0x80 ^ "   ".length();
        intTable[53] = 55 + 110 - 52 + 40 ^ 56 + 110 - 101 + 107;
        intTable[54] = 0x74 ^ 0x42;
        intTable[55] = 0x40 ^ 0x77;
        intTable[56] = 0x9E ^ 0xA6;
        intTable[57] = 0xFB ^ 0xC2;
        intTable[58] = 0xCB ^ 0x88 ^ (0xB9 ^ 0xC0);
        intTable[59] = 83 + 83 - 100 + 85 ^ 20 + 35 - -36 + 81;
        intTable[60] = 0xCB ^ 0xC3 ^ (0x80 ^ 0xB4);
        intTable[61] = 59 + 131 - 128 + 103 ^ 49 + 133 - 174 + 144;
        intTable[62] = 0x6F ^ 0x51;
        intTable[63] = 109 + 124 - 177 + 72 ^ 127 + 47 - 82 + 99;
        intTable[64] = 0xAB ^ 0x8E ^ (0x38 ^ 0x5D);
        intTable[65] = 0x12 ^ 0x53;
        intTable[66] = 0xE9 ^ 0xAB;
        intTable[67] = 0x7D ^ 0x6B ^ (0x47 ^ 0x12);
        intTable[68] = 44 + 140 - 145 + 212 ^ 181 + 35 - 151 + 126;
        intTable[69] = 33 + 37 - -19 + 155 ^ 149 + 21 - 46 + 53;
        intTable[70] = 0x12 ^ 0x49 ^ (0x79 ^ 0x64);
        intTable[71] = 172 + 109 - 105 + 18 ^ 22 + 86 - 84 + 109;
        intTable[72] = 0x29 ^ 0x5E ^ (0x9A ^ 0xA5);
        intTable[73] = 0xCC ^ 0x85;
        intTable[74] = 213 + 97 - 283 + 192 ^ 38 + 66 - 29 + 70;
        intTable[75] = 0xDA ^ 0x91;
        intTable[76] = 62 + 42 - 67 + 182 ^ 71 + 54 - 55 + 81;
        intTable[77] = 0xF0 ^ 0xBD;
        intTable[78] = 0x22 ^ 0x6C;
        // Slot 79 sizes the string table, so its value must be larger than every index stored in
        // slots 0 through 78.
        intTable[79] = 0xFF ^ 0x82 ^ (0x33 ^ 0x1);
    }
}
