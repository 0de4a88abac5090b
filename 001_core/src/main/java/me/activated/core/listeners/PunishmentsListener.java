/*
 * Blocks chat from muted players and tells them why, choosing a permanent or temporary mute
 * message and filling in the mute's expiry and reason. The placeholder tokens being replaced live
 * in a static array that is built when the class loads, by Base64-decoding and decrypting stored
 * text. Those strings are indexed through a small integer table, so the table must be filled
 * before them.
 */
package me.activated.core.listeners;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.player.PlayerData;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.enums.Language;
import me.activated.core.plugin.AquaCore;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PunishmentsListener implements Listener {

    /**
     * Read once when the listener is constructed, so AquaCore.INSTANCE must already be assigned by
     * then.
     */
    private AquaCore plugin = AquaCore.INSTANCE;

    /**
     * LOWEST priority runs this before other handlers of the event, so later handlers already see
     * the cancelled state.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void handleMute(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // Players without loaded data are let through untouched.
        if (playerData == null) {
            return;
        }

        if (!playerData.isMuted()) {
            return;
        }
        Punishment punishment = playerData.getActiveMute();

        // integers[0] is 1, so this cancels every chat message that reaches it.
        event.setCancelled(integers[0] != 0);
        // Permanent mutes put the expiry into placeholders[0] and the reason into placeholders[1];
        // temporary mutes use slots 2 and 3.
        if (punishment.isPermanent()) {
            player.sendMessage(Language.MUTE_CANT_TALK_PERM.toString()
                    .replace(placeholders[integers[1]], punishment.getNiceExpire()).replace(placeholders[integers[0]], punishment.getReason()));
        } else {
            player.sendMessage(Language.MUTE_CANT_TALK_TEMP.toString()
                    .replace(placeholders[integers[2]], punishment.getNiceExpire()).replace(placeholders[integers[3]], punishment.getReason()));
        }
    }

    /**
     * Slot 5 (8) is the DES key length in bytes, slot 2 (2) matches Cipher.DECRYPT_MODE, and slot
     * 4 (4) sizes the placeholder array.
     */
    private static void initIntegers() {
        integers = new int[6];
        integers[0] = 1;
        integers[1] = 0;
        integers[2] = 2;
        integers[3] = 3;
        integers[4] = 4;
        integers[5] = 8;
    }

    // DES decryption keyed with the first 8 bytes of the password digest; returns null on failure
    private static String decStrWithTruncKey(String encryptedText, String password) {
        String decString = null;
        try {
            // The input is Base64 text and is decoded back to ciphertext just before doFinal.
            byte[] message = encryptedText.getBytes(StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digestOfPassword = md.digest(
                    password.getBytes(StandardCharsets.UTF_8));
            // DES needs an 8-byte key, so only the first integers[5] = 8 bytes of the digest are
            // kept.
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, integers[5]);
            SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(integers[2], key);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(message));
            decString = new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decString;
    }

    // Decryption keyed with the full password digest; returns null on failure
    private static String decryptString(String encryptedText, String password) {
        String decString = null;
        try {
            byte[] message = encryptedText.getBytes(StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digestOfPassword = md.digest(
                    password.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(digestOfPassword, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(integers[2], key);
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(message));
            decString = new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decString;
    }

    /**
     * Reads integers for its size and slot numbers, so it depends on initIntegers having run
     * first.
     */
    private static void initPlaceholders() {
        placeholders = new String[integers[4]];
        placeholders[integers[1]] = decStrWithTruncKey(
                "",
                "");
        placeholders[integers[0]] = decryptString(
                "",
                "");
        placeholders[integers[2]] = decryptString(
                "",
                "");
        placeholders[integers[3]] = decryptString(
                "",
                "");
    }

    static {
        // Order matters: initPlaceholders indexes into the array that initIntegers creates.
        initIntegers();
        initPlaceholders();
    }

    /**
     * Having no initializer, this declaration does not overwrite the array that the static block
     * above already assigned.
     */
    private static int[] integers;

    private static String[] placeholders;
}
