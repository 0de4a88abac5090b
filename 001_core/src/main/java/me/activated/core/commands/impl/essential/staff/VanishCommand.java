/*
 * Toggles vanish either for the sender or for a named online player, then tells the affected
 * players, fires a VanishUpdateEvent and notifies opted-in staff. execute picks the branch from
 * the arguments and a permission check. Both branches toggle through the vanish manager and then
 * read the player's data again to choose messages. Permission nodes and placeholder tokens come
 * from the static strings array, which loadStrings fills once when the class is initialised.
 */
package me.activated.core.commands.impl.essential.staff;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.events.impl.VanishUpdateEvent;
import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class VanishCommand extends AquaCommand {
    // Permission nodes and message placeholders, kept encoded and decoded when the class loads
    private static String[] strings;

    static {
        // Runs at class initialisation, before any execute call can read strings.
        loadStrings();
    }

    @Override
    @CommandArgs(name = "vanish", permission = "aqua.command.vanish", aliases = "v")
    public void execute(CommandArguments command) {
        final Player player = command.getPlayer();
        final String[] args = command.getArgs();

        // The self-toggle runs when there are no arguments or when the sender lacks the strings[0]
        // permission, so "/vanish Steve" from a sender without it toggles the sender, not Steve.
        if (args.length == 0 || !player.hasPermission(strings[0])) {
            PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

            // The state is read before toggling to choose vanish or unvanish; the later loop reads
            // the same object again after the toggle.
            if (playerData.isVanished()) {
                plugin.getVanishManagement().unVanishPlayer(player);
                player.sendMessage(Language.VANISH_UN_VANISHED.toString());
            } else {
                plugin.getVanishManagement().vanishPlayer(player);
                player.sendMessage(Language.VANISH_VANISHED.toString());
            }

            // Fired after the toggle and the sender's message, so listeners see the new state.
            plugin.getServer().getPluginManager().callEvent(new VanishUpdateEvent(player));

            // Online players other than the sender are told only if they hold the strings[1]
            // permission, have loaded data and have the vanish-enter staff log enabled.
            for (Player target : Utilities.getOnlinePlayers()) {
                if (target.getName().equalsIgnoreCase(player.getName())) continue;

                PlayerData targetData = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());
                if (!target.hasPermission(strings[1])) continue;
                if (targetData == null) continue;
                if (!targetData.getStaffLogs().isVanishEnter()) continue;

                // Read after the toggle, so true here means the sender has just vanished.
                if(playerData.isVanished()) {
                    target.sendMessage(Language.STAFF_LOGS_PLAYER_VANISH.toString().replace(strings[2], player.getName()));
                } else {
                    target.sendMessage(Language.STAFF_LOGS_PLAYER_UN_VANISH.toString().replace(strings[3], player.getName()));
                }
            }
        } else {
            // Null when no one by that name is online; the command then returns without toggling
            // anyone.
            Player t = Bukkit.getPlayer(args[0]);

            if (t == null) {
                player.sendMessage(Language.NOT_ONLINE.toString());
                return;
            }

            final PlayerData targetData = plugin.getPlayerManagement().getPlayerData(t.getUniqueId());

            if (targetData.isVanished()) {
                plugin.getVanishManagement().unVanishPlayer(t);
            } else {
                plugin.getVanishManagement().vanishPlayer(t);
            }

            // Checked after the toggle, so false means the target was just made visible; the
            // sender and the target each get the message naming the other by display name.
            if (!targetData.isVanished()) {
                player.sendMessage(Language.VANISH_UN_VANISHED_OTHER.toString().replace(strings[4], t.getDisplayName()));
                t.sendMessage(Language.VANISH_UN_VANISHED_OTHER_TARGET.toString().replace(strings[5], player.getDisplayName()));
            } else {
                player.sendMessage(Language.VANISH_VANISHED_OTHER.toString().replace(strings[6], t.getDisplayName()));
                t.sendMessage(Language.VANISH_VANISHED_OTHER_TARGET.toString().replace(strings[7], player.getDisplayName()));
            }

            plugin.getServer().getPluginManager().callEvent(new VanishUpdateEvent(t));

            // Same staff filter as above, but with the strings[8] permission and the vanish-other
            // log setting; two placeholders are filled, the sender's name first and then the
            // target's.
            for (Player target : Utilities.getOnlinePlayers()) {
                if (target.getName().equalsIgnoreCase(player.getName())) continue;

                PlayerData data = plugin.getPlayerManagement().getPlayerData(target.getUniqueId());
                if (!target.hasPermission(strings[8])) continue;
                if (data == null) continue;
                if (!data.getStaffLogs().isVanishEnterOther()) continue;

                if(targetData.isVanished()) {
                    target.sendMessage(Language.STAFF_LOGS_PLAYER_VANISH_OTHER.toString().replace(strings[9], player.getName())
                            .replace(strings[10], t.getName()));
                } else {
                    target.sendMessage(Language.STAFF_LOGS_PLAYER_UN_VANISH_OTHER.toString().replace(strings[11], player.getName())
                            .replace(strings[12], t.getName()));
                }
            }
        }
    }

    private static void loadStrings() {
        strings = new String[13];
        strings[0] = decryptWithDigestKey("", "");
        strings[1] = decryptDes("", "");
        strings[2] = decryptWithDigestKey("", "");
        strings[3] = decryptWithDigestKey("", "");
        strings[4] = decryptWithDigestKey("", "");
        strings[5] = decryptDes("", "");
        strings[6] = xorDecode("", "");
        strings[7] = xorDecode("", "");
        strings[8] = decryptWithDigestKey("", "");
        strings[9] = decryptDes("", "");
        strings[10] = decryptWithDigestKey("", "");
        strings[11] = xorDecode("", "");
        strings[12] = decryptDes("", "");
    }

    /**
     * Base64-decodes the input to text, then XORs each character with the key character at the
     * same index modulo the key length; with a 3-character key, the fourth character reuses the
     * first key character.
     */
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    /**
     * Uses the digest of the key's UTF-8 bytes as the secret key, decrypts the Base64-decoded
     * input and returns UTF-8 text; any exception prints a stack trace and returns null, leaving
     * that strings entry null.
     */
    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow, but Arrays.copyOf keeps only the first 8 digest bytes because a DES key is 8
     * bytes long.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
