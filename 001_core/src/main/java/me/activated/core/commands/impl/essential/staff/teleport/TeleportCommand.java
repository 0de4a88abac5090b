/*
 * Teleports the sender to a named player. An online target is reached directly. Otherwise the
 * player's saved offline location is loaded on an async task, and the teleport itself is handed to
 * Tasks.run. In both paths, staff who hold the permission from the messages table and have the
 * teleport staff-log flag on get a log line, and the sender is skipped. The static block fills
 * constants before messages, because the array size, the indices and every decoder read constants.
 */
package me.activated.core.commands.impl.essential.staff.teleport;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.Language;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.Tasks;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class TeleportCommand extends AquaCommand {

    private static String[] messages;
    private static int[] constants;

    static {
        initConstants();
        initMessages();
    }

    @Override
    @CommandArgs(name = "teleport", permission = "aqua.command.teleport", aliases = "tp")
    public void execute(CommandArguments commandArgs) {
        Player player = commandArgs.getPlayer();
        String[] args = commandArgs.getArgs();

        // With no argument, sends a usage line built from messages[0], the label that was used,
        // then messages[1], with colour codes translated by CC.translate.
        if(args.length == 0) {
            player.sendMessage(CC.translate(messages[0] + commandArgs.getLabel() + messages[1]));
            return;
        }

        // Bukkit.getPlayer finds only online players, so a null result sends control into the
        // offline branch instead of failing.
        Player target = Bukkit.getPlayer(args[0]);

        if(target == null) {
            // Loading the offline data runs off the calling thread. Everything up to the return
            // below it executes inside this async task.
            Tasks.runAsync(plugin, () -> {

                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(args[constants[0]]);
                PlayerData offlineData = new PlayerData(offlinePlayer.getUniqueId(), offlinePlayer.getName());
                offlineData.getOfflineInventory().loadInventory();

                // a stored location of 0, 90, 0 means no location was saved
                if(compareDoubles(offlineData.getOfflineInventory().getLocation().getX(), 0) == constants[0] && compareDoubles(offlineData.getOfflineInventory().getLocation().getY(), 90) == constants[0] && compareDoubles(offlineData.getOfflineInventory().getLocation().getZ(), 0) == constants[0]) {
                    player.sendMessage(Language.TELEPORT_OFFLINE_PLAYER_DONT_HAVE_LOCATION.toString().replace(messages[6], args[0]));
                    return;
                }

                // The teleport is scheduled through Tasks.run rather than made directly from the
                // async task, since Bukkit expects entity teleports on the server thread.
                Tasks.run(plugin, () -> player.teleport(offlineData.getOfflineInventory().getLocation()));

                player.sendMessage(Language.TELELPORT_TO_TARGET.toString().replace(messages[7], offlineData.getNameWithColor()));

                // The sender is skipped by case-insensitive name, and so are players without the
                // permission. A player whose PlayerData is null gets nothing, because the send
                // sits inside the null check.
                for(Player online : Utilities.getOnlinePlayers()) {
                    if(online.getName().equalsIgnoreCase(player.getName())) continue;

                    PlayerData onlineData = plugin.getPlayerManagement().getPlayerData(online.getUniqueId());

                    if(!online.hasPermission(messages[8])) continue;
                    if(onlineData != null) {
                        if(!onlineData.getStaffLogs().isPlayerTeleport()) continue;
                        online.sendMessage(Language.STAFF_LOGS_PLAYER_TELEPORT.toString().replace(messages[9], player.getName()).replace(messages[10], offlineData.getPlayerName()));
                    }
                }

            });
            return;
        }

        // Moves the sender to the target's current position. The loop below mirrors the offline
        // one but names the online target.
        player.teleport(target);
        player.sendMessage(Language.TELELPORT_TO_TARGET.toString().replace(messages[2], target.getDisplayName()));

        for(Player online : Utilities.getOnlinePlayers()) {
            if(online.getName().equalsIgnoreCase(player.getName())) continue;
            PlayerData data = plugin.getPlayerManagement().getPlayerData(online.getUniqueId());

            if(!online.hasPermission(messages[3])) continue;
            if(data != null) {
                if(!data.getStaffLogs().isPlayerTeleport()) continue;
                online.sendMessage(Language.STAFF_LOGS_PLAYER_TELEPORT.toString().replace(messages[4], player.getName()).replace(messages[5], target.getName()));
            }
        }
    }
    
    private static void initMessages() {
        messages = new String[constants[11]];
        messages[constants[0]] = decryptDes("", "");
        messages[constants[1]] = decryptAes("", "");
        messages[constants[2]] = decodeXorString("", "");
        messages[constants[3]] = decryptDes("", "");
        messages[constants[4]] = decodeXorString("", "");
        messages[constants[5]] = decryptDes("", "");
        messages[constants[6]] = decryptAes("", "");
        messages[constants[7]] = decryptAes("", "");
        messages[constants[8]] = decryptDes("", "");
        messages[constants[9]] = decodeXorString("", "");
        messages[constants[10]] = decryptAes("", "");
    }
    
    /**
     * Builds the key from a digest of the key text's UTF-8 bytes, then decrypts the Base64-decoded
     * input. Mode constants[2] is two, the value of Cipher.DECRYPT_MODE. Any exception is printed
     * and yields null, which initMessages stores as it is.
     */
    private static String decryptAes(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String input_string, String secretKey) {
        try {
            // Arrays.copyOf pads or cuts the digest to constants[8] bytes before it becomes the
            // DES key.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input_string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs each character with the key character at the running
     * index modulo the key length.
     */
    private static String decodeXorString(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decodedString = new StringBuilder();
        char[] key_arr = key.toCharArray();
        int index = constants[0];

        for (char c : str.toCharArray()) {
            decodedString.append((char) (c ^ key_arr[index++ % key_arr.length]));
        }

        return String.valueOf(decodedString);
    }
    
    /**
     * Twelve slots: constants[11] sizes the messages array, and the others serve as message
     * indices, the cipher mode and the DES key length.
     */
    private static void initConstants() {
        constants = new int[12];
        constants[0] = (0xee ^ 0xa2) & ~(0x2c ^ 0x60);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = (0x38 ^ 0x3c);
        constants[5] = (0x58 ^ 0x5d);
        constants[6] = (0xaa ^ 0x94) ^ (0xa9 ^ 0x91);
        constants[7] = (0x42 ^ 0x45);
        constants[8] = 99 + 127 - 118 + 52 ^ 127 + 148 - 155 + 48;
        constants[9] = (0xc6 ^ 0xa1) ^ (0xf9 ^ 0x97);
        constants[10] = (0xbc ^ 0xb6);
        constants[11] = (0x67 ^ 0x2f) ^ (0x6f ^ 0x2c);
    }

    /**
     * Returns 1, 0 or -1 by exact comparison. If either value is NaN, neither test holds and the
     * result is -1.
     */
    private static int compareDoubles(double val1, double val2) {
        return (val1 > val2 ? 1 : (val1==val2 ? 0 : -1));
    }

}
