/*
 * Runs the auth/2fa command for players who hold a permission node read from settings. It either
 * checks a submitted authenticator code or creates a new secret and gives the player a map item
 * that draws its QR code. PlayerData carries the state between the two paths: the setupSecurity
 * and verify flags, the secret key, and the held item and slot that the map replaced. The static
 * initializer must fill intTable before stringTable, because the string table's size and indexes
 * come from intTable.
 */
package me.activated.core.commands.impl.authentication;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import me.activated.core.api.player.PlayerData;
import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.commands.api.argument.CommandArguments;
import me.activated.core.enums.AMaterial;
import me.activated.core.enums.Language;
import me.activated.core.shade.googleauth.GoogleAuthenticator;
import me.activated.core.shade.googleauth.GoogleAuthenticatorKey;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.auth.AuthUtils;
import me.activated.core.utilities.auth.map.QrCodeMap;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.general.Tasks;
import me.activated.core.utilities.general.TimeFormatUtils;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;

public class StaffAuthenticationCommand extends AquaCommand {

    @Override
    @CommandArgs(name = "auth", aliases = {"2fa"}, async = true)
    public void execute(CommandArguments arguments) {
        final Player player = arguments.getPlayer();

        // The permission node is a settings key, so server configuration decides who may use the
        // command.
        if (!player.hasPermission(plugin.getSettings().getString(stringTable[0]))) {
            player.sendMessage(ChatColor.RED + stringTable[1]);
            return;
        }

        // A settings flag switches the feature on; when it is off, the player only gets a message.
        if (!plugin.getSettings().getBoolean(stringTable[2])) {
            player.sendMessage(CC.translate(stringTable[3]));
            return;
        }

        final String[] args = arguments.getArgs();
        final PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());

        // Verification runs when verify is true; if both flags are false the player is told no
        // check is needed. The QR setup below is reached only when setupSecurity is true and
        // verify is false.
        if (!playerData.isSetupSecurity() || playerData.isVerify()) {
            if (!playerData.isVerify()) {
                player.sendMessage(Language.NO_NEED_TO_VERIFY.toString());
                return;
            }

            if (args.length == 0) {
                player.sendMessage(CC.translate(stringTable[4]));
                return;
            }

            int integer;

            try {
                // Only the first argument is parsed; any non-numeric input stops here with a
                // message.
                integer = Integer.parseInt(args[intTable[0]]);
            } catch (NumberFormatException e) {
                player.sendMessage(Language.USE_NUMBERS.toString());
                return;
            }


            if (!AuthUtils.checkCode(playerData.getKey(), integer)) {
                player.sendMessage(Language.WRONG_KEY.toString());
                return;
            }

            // The intTable[5] value (-1) marks a slot that was not recorded; otherwise the item
            // the QR map displaced goes back into its old slot.
            if (playerData.isSetupSecurity() && playerData.getLastItemSlot() != intTable[5]) {
                player.getInventory().setItem(playerData.getLastItemSlot(), playerData.getLastItem());
            }

            AuthUtils.removeQrMapFromInventory(player);

            // Both flags come from intTable[0], so a maintainer changing that entry changes the
            // state after verification.
            playerData.setSetupSecurity(intTable[0] != 0);
            playerData.setVerify(intTable[0] != 0);

            player.sendMessage(Language.VERIFIED.toString());

            long parsed = TimeFormatUtils.parseTime(plugin.getSettings().getString(stringTable[6]));
            // A parseTime result of -1 is treated as an unreadable setting, and a built-in
            // duration is used instead; either way the next check time is now plus that duration.
            long time = parsed == -1 ? TimeFormatUtils.parseTime(stringTable[7]) + System.currentTimeMillis() : parsed + System.currentTimeMillis();
            playerData.setNextAuth(time);

            // The save comes after the proxy update, so both use the same in-memory state.
            playerData.sendProxyPermissionsCacheUpdate(player);
            playerData.save();
            return;
        }

        // A fresh secret is made on every setup run, so repeating the command replaces any earlier
        // unconfirmed key.
        final GoogleAuthenticator gAuth = new GoogleAuthenticator();
        final GoogleAuthenticatorKey key = gAuth.createCredentials();

        try {
            final URL qrUrl = new URL(AuthUtils.getQrImageURL(key.getKey(), plugin.getSettings().getString(stringTable[8])));
            // The QR image is downloaded before Tasks.run, so the blocking read stays out of the
            // scheduled task.
            final BufferedImage image = ImageIO.read(qrUrl);
            Tasks.run(plugin, () -> {
                final ItemBuilder map = new ItemBuilder(AMaterial.getMap());
                map.setName(stringTable[9]);
                map.addLoreLine(stringTable[10]);
                final MapView mapView = Bukkit.createMap(player.getWorld());

                // Default renderers are cleared so that only the QR renderer draws on the map.
                mapView.getRenderers().clear();
                mapView.addRenderer(new QrCodeMap(image));

                // Newer versions bind the view through MapMeta, and the durability below also
                // carries the map id.
                if (Utilities.isOver1_12()) {
                    final MapMeta mapMeta = (MapMeta) map.getIs().getItemMeta();
                    Utilities.setMapView(mapMeta, mapView);
                    map.setMeta(mapMeta);
                }

                map.setDurability(Utilities.retrieveMapViewId(mapView));

                // The held item and its hotbar slot are stored first, so verification can restore
                // them after the map replaces the item.
                playerData.setLastItem(player.getItemInHand());
                playerData.setLastItemSlot(AuthUtils.getHotbarSlotOfItem(player.getItemInHand(), player));

                player.setItemInHand(map.toItemStack());

                playerData.setVerify(intTable[1] != 0);
                playerData.setKey(key.getKey());
                playerData.save();
            });
        } catch (IOException exception) {
            // If the URL or the image read fails, the task never runs, so no key or flag is saved.
            exception.printStackTrace();
        }
    }

    /**
     * Hashes the key string to form the secret key, Base64-decodes the input and decrypts it in
     * mode intTable[2]. Any exception is printed and null is returned.
     */
    private static String decryptAes(String encrypted, String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like decryptAes, but truncates the digest to intTable[9] bytes for a DES key.
     */
    private static String decryptDes(String encrypted, String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the input, then XORs each char with the key's chars in turn, cycling through
     * the key. The key must not be empty when the input is not, or the modulo throws.
     */
    private static String decryptXor(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        int c = intTable[0];
        for (char i : input.toCharArray()) {
            output.append((char) (i ^ key.toCharArray()[c % key.toCharArray().length]));
            c++;
        }
        return String.valueOf(output);
    }

    /**
     * Holds settings paths and messages that execute reads by index; the table is filled once when
     * the class loads.
     */
    private static String[] stringTable;
    private static int[] intTable;

    static {
        initIntTable();
        initStringTable();
    }

    private static void initStringTable() {
        // The table size comes from intTable[11]; any index that is not assigned stays null.
        stringTable = new String[intTable[11]];

        stringTable[intTable[0]] = decryptAes("", "");

        stringTable[intTable[1]] = decryptDes("", "");

        stringTable[intTable[2]] = decryptXor("", "");
        stringTable[intTable[3]] = decryptDes("", "");

        stringTable[intTable[4]] = decryptDes("", "");

        stringTable[intTable[6]] = decryptDes("", "");

        stringTable[intTable[7]] = decryptAes("", "");

        stringTable[intTable[8]] = decryptXor("", "");
        stringTable[intTable[9]] = decryptXor("", "");
        stringTable[intTable[10]] = decryptXor("", "");
    }

    private static void initIntTable() {
        // Each entry is computed once from its expression when the class loads.
        intTable = new int[12];

        intTable[0] = (3 ^ 0x50) & ~(0x43 ^ 0x10);
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x7b ^ 0x32 ^ (0x3f ^ 0x72);
        intTable[5] = -" ".length();
        intTable[6] = 0x47 ^ 0x1e ^ (0xde ^ 0x82);
        intTable[7] = 0x6c ^ 0x6a;

        intTable[8] = 0x91 ^ 0x96;

        intTable[9] = 76 + 57 - 12 + 14 ^ 132 + 39 - 28 + 0;

        intTable[10] = 0xb7 ^ 0xaf ^ (0x53 ^ 0x42);
        intTable[11] = 132 + 202 - 253 + 123 ^ 120 + 7 - 3 + 74;
    }


}
