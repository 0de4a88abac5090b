/*
 * Handles a player's help request: empty input only shows a usage line, an active cooldown refuses
 * the request, and otherwise the sender gets a confirmation and a cancellable PlayerHelpopEvent
 * fires. If no listener cancels it, the formatted alert goes to every global player who has the
 * permission and has helpop alerts on. A settings flag chooses between a clickable alert and plain
 * text. A new cooldown is then recorded and the player data saved. All keys, placeholders and
 * permission nodes are read from two static tables indexed through each other, so the int table
 * must exist before the string table is built.
 */
package me.activated.core.commands.impl.essential;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.events.impl.PlayerHelpopEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.Replacement;
import me.activated.core.utilities.general.DateUtils;
import me.activated.core.utilities.general.StringUtils;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class HelpopCommand extends AquaCommand {

    static {
        // Must run before initHelpopStrings, which sizes its array with helpopInts[18] and indexes
        // every slot through the int table. The fields below have no initializers, so what is
        // assigned here is not reset when initialization reaches them.
        initHelpopInts();
        initHelpopStrings();
    }

    // Lookup tables filled once by the static initializer
    private static String[] helpopStrings;
    private static int[] helpopInts;

    @Override
    @CommandArgs(name = "helpop", permission = "aqua.command.helpop", aliases = "request", async = true)
    public void execute(CommandArguments arguments) {
        final Player player = arguments.getPlayer();
        final String[] args = arguments.getArgs();
        final PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        // An empty argument list only prints usage and leaves the cooldown untouched.
        if (args.length == 0) {
            player.sendMessage(CC.translate(helpopStrings[helpopInts[0]]));
            return;
        }

        // While a cooldown is active, the remaining time is put into the cooldown message and the
        // method returns before broadcasting or setting a new cooldown.
        if (playerData.getGlobalCooldowns().hasCooldown(helpopStrings[helpopInts[1]])) {
            player.sendMessage(Language.HELPOP_COOLDOWN.toString().replace(helpopStrings[helpopInts[2]], playerData.getGlobalCooldowns().getMiliSecondsLeft(helpopStrings[helpopInts[3]])));
            return;
        }

        // The confirmation goes out before the event fires, so the sender sees it even if a
        // listener cancels afterwards.
        player.sendMessage(Language.HELPOP_TO_PLAYER.toString());

        // Placeholders are registered here but rendered once per recipient in the loops below.
        final Replacement replacement = new Replacement(Language.HELPOP_FORMAT.toString());

        replacement.add(helpopStrings[helpopInts[4]], player.getName());
        replacement.add(helpopStrings[helpopInts[5]], playerData.getRealName());
        // Colour codes are stripped from the joined arguments so a request cannot carry its own
        // formatting into staff chat.
        replacement.add(helpopStrings[helpopInts[6]], ChatColor.stripColor(StringUtils.buildMessage(args, helpopInts[0])));
        replacement.add(helpopStrings[helpopInts[7]], this.plugin.getEssentialsManagement().getServerName());

        // The event carries the same stripped text and server name. Cancelling it skips both the
        // broadcast and the cooldown, so the sender can retry at once.
        final PlayerHelpopEvent event = new PlayerHelpopEvent(player, this.plugin.getEssentialsManagement().getServerName(), ChatColor.stripColor(StringUtils.buildMessage(args, helpopInts[0])));
        this.plugin.getServer().getPluginManager().callEvent(event);

        if (event.isCancelled()) return;

        // The two branches read their permission node from different table slots, 17 here and 12
        // in the plain-text branch.
        if (this.plugin.getSettings().getBoolean(helpopStrings[helpopInts[8]])) {
            this.plugin.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter(online -> online.hasPermission(helpopStrings[helpopInts[17]]) && online.isHelpopAlerts()).forEach(online -> {
                // The two extra strings come from settings, each with a placeholder replaced by
                // the sender's name.
                online.sendClickableMessage(replacement.toString(helpopInts[0] != 0), this.plugin.getSettings().getString(helpopStrings[helpopInts[13]]).replace(helpopStrings[helpopInts[14]], player.getName()), plugin.getSettings().getString(helpopStrings[helpopInts[15]]).replace(helpopStrings[helpopInts[16]], player.getName()));
            });
        } else {
            plugin.getServerManagement().getPlayerManagement().getGlobalPlayers().stream().filter(online -> online.hasPermission(helpopStrings[helpopInts[12]]) && online.isHelpopAlerts()).forEach(online -> {
                online.sendMessage(replacement.toString(helpopInts[0] != 0));
            });
        }

        // A parse result of -5 selects a built-in fallback duration string instead of the
        // configured one.
        long time = DateUtils.parseDateDiff(this.plugin.getSettings().getString(helpopStrings[helpopInts[9]]), helpopInts[0] != 0);

        if (compareLong(time, -5L) == 0) {
            time = DateUtils.parseDateDiff(helpopStrings[helpopInts[10]], helpopInts[0] != 0);
        }

        // The cooldown is stored under the key in slot 11 and persisted by the save call that
        // follows.
        playerData.getGlobalCooldowns().createCooldown(helpopStrings[helpopInts[11]], System.currentTimeMillis(), System.currentTimeMillis() - time);
        playerData.save();
    }

    private static void initHelpopStrings() {
        helpopStrings = new String[helpopInts[18]];
        helpopStrings[helpopInts[0]] = decodeXorBase64("", "");
        helpopStrings[helpopInts[1]] = decryptDesDigestKey("", "");
        helpopStrings[helpopInts[2]] = decryptDesBase64("", "");
        helpopStrings[helpopInts[3]] = decryptDesDigestKey("", "");
        helpopStrings[helpopInts[4]] = decryptDesBase64("", "");
        helpopStrings[helpopInts[5]] = decodeXorBase64("", "");
        helpopStrings[helpopInts[6]] = decryptDesDigestKey("", "");
        helpopStrings[helpopInts[7]] = decryptDesDigestKey("", "");
        helpopStrings[helpopInts[8]] = decodeXorBase64("", "");
        helpopStrings[helpopInts[9]] = decodeXorBase64("", "");
        helpopStrings[helpopInts[10]] = decodeXorBase64("", "");
        helpopStrings[helpopInts[11]] = decryptDesBase64("", "");
        helpopStrings[helpopInts[12]] = decodeXorBase64("", "");
        helpopStrings[helpopInts[13]] = decryptDesDigestKey("", "");
        helpopStrings[helpopInts[14]] = decryptDesDigestKey("", "");
        helpopStrings[helpopInts[15]] = decryptDesDigestKey("", "");
        helpopStrings[helpopInts[16]] = decryptDesDigestKey("", "");
        helpopStrings[helpopInts[17]] = decryptDesBase64("", "");
    }

    /**
     * Hashes the secret, keeps the first helpopInts[8] bytes as a DES key, and Base64-decodes then
     * decrypts the input. Mode helpopInts[2] is 2, which is Cipher.DECRYPT_MODE. Any exception is
     * printed and null is returned, leaving that table slot null.
     */
    private static String decryptDesBase64(String encrypted, String secret) {
        try {
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), helpopInts[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");

            cipher.init(helpopInts[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Like decryptDesBase64, but the whole digest becomes the key and the algorithm names come
     * from the literals passed to getInstance; failures also yield null.
     */
    private static String decryptDesDigestKey(String encrypted, String secret) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(secret.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");

            cipher.init(helpopInts[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Base64-decodes the text, then XORs each character with a key character chosen by counter
     * modulo key length. With a three-character key, the positions cycle k, k+1, k+2, k, and so
     * on, where k is the start value.
     */
    private static String decodeXorBase64(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder builder = new StringBuilder();
        final char[] chars = key.toCharArray();
        int counter = helpopInts[0];

        for (char aChar : string.toCharArray()) {
            builder.append((char) (aChar ^ chars[counter % chars.length]));
            counter++;
        }

        return String.valueOf(builder);
    }

    /**
     * Slots 1 to 3 are the lengths of one, two and three spaces, so they hold 1, 2 and 3. Slot 18
     * sizes the string table, so it must stay above every index the string table uses.
     */
    private static void initHelpopInts() {
        helpopInts = new int[19];
        helpopInts[0] = (0x16 ^ 2) & ~(0x3a ^ 0x2e);
        helpopInts[1] = " ".length();
        helpopInts[2] = "  ".length();
        helpopInts[3] = "   ".length();
        helpopInts[4] = 54 + 102 - 103 + 142 ^ 29 + 107 - 103 + 166;
        helpopInts[5] = 0x8f ^ 0x8a;
        helpopInts[6] = 0xa0 ^ 0xa6;
        helpopInts[7] = 0x68 ^ 0x6f;
        helpopInts[8] = 0x64 ^ 0x6c;
        helpopInts[9] = 27 + 102 - -7 + 0 ^ 43 + 4 - 14 + 96;
        helpopInts[10] = 0x6e ^ 6 ^ (1 ^ 0x63);
        helpopInts[11] = 0xb ^ 0;
        helpopInts[12] = 33 + 7 - -8 + 108 ^ 31 + 97 - 42 + 58;
        helpopInts[13] = 0xd4 ^ 0xac ^ (0xb1 ^ 0xc4);
        helpopInts[14] = 0xee ^ 0xc4 ^ (0x15 ^ 0x31);
        helpopInts[15] = 0xb3 ^ 0xbc;
        helpopInts[16] = 0xf ^ 0x1f;
        helpopInts[17] = 0x2e ^ 0x3f;
        helpopInts[18] = 0x60 ^ 0x72;
    }

    /**
     * Returns -1, 0 or 1 in the manner of Long.compare; for example compareLong(-5, -5) is 0,
     * which triggers the fallback duration.
     */
    private static int compareLong(long first, long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }
}
