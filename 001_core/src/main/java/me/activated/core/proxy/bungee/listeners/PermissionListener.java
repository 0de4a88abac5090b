/*
 * Handles two proxy events for connected players using state held on AquaBungee. A chat message
 * that starts with one prefix, but with neither of two excluded prefixes, is cancelled and
 * answered with a message when the sender's UUID is in the plugin's user list. A permission check
 * is granted when Redis is connected and the player's stored set holds the lowercased permission.
 * In every other case the event is left as it was, so the proxy's normal result stands. Its
 * strings come from static tables filled when the class loads.
 */
package me.activated.core.proxy.bungee.listeners;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.proxy.bungee.AquaBungee;
import me.activated.core.proxy.bungee.color.BungeeColor;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.PermissionCheckEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class PermissionListener implements Listener {

    private AquaBungee plugin;

    private static String[] strArray;
    private static int[] numbers;

    static {
        initint();
        initStr();
    }

    @EventHandler
    public void onCommand(final ChatEvent event) {
        // Console and other non-player senders pass through untouched.
        if (!(event.getSender() instanceof ProxiedPlayer)) {
            return;
        }
        // The required prefix is checked first, and the two exclusions after it; a message
        // matching an excluded prefix goes through unchanged.
        if (!event.getMessage().startsWith(strArray[numbers[0]])) {
            return;
        }
        if (event.getMessage().startsWith(strArray[numbers[1]]) || event.getMessage().startsWith(strArray[numbers[2]])) {
            return;
        }

        final ProxiedPlayer sender = (ProxiedPlayer)event.getSender();
        // Only listed users are blocked; other players' messages are forwarded as usual.
        if (this.plugin.getAuthUsers().contains(sender.getUniqueId())) {
            // A cancelled ChatEvent is neither forwarded to the backend server nor run as a proxy
            // command.
            event.setCancelled(numbers[1] != 0);
            sender.sendMessage(TextComponent.fromLegacyText(BungeeColor.translate(strArray[numbers[3]])));
        }
    }

    @EventHandler
    public void onPermissionCheck(final PermissionCheckEvent event) {
        if (!(event.getSender() instanceof ProxiedPlayer)) {
            return;
        }
        // While Redis is disconnected, the stored permission sets are ignored entirely.
        if (!this.plugin.getAquaProxyMain().getRedisProxyHandler().isRedisConnected()) {
            return;
        }

        final ProxiedPlayer player = (ProxiedPlayer)event.getSender();
        // Same as a plain get; an absent player yields null and no grant.
        final Set<String> permissionList = this.plugin.getPlayerBungeePermissions().getOrDefault(player.getUniqueId(), null);
        if (permissionList == null) {
            return;
        }
        // The permission is lowercased before lookup, so stored entries must be lowercase, e.g. a
        // check for "Foo.Bar" matches a stored "foo.bar"; this only ever grants and never revokes.
        if (permissionList.contains(event.getPermission().toLowerCase())) {
            event.setHasPermission(numbers[1] != 0);
        }
    }

    public AquaBungee getPlugin() {
        return this.plugin;
    }

    /**
     * Built in AquaBungee.onEnable with the plugin whose shared collections it reads.
     */
    public PermissionListener(final AquaBungee plugin) {
        this.plugin = plugin;
    }
    private static void initStr() {
        // The table size from numbers[4] must cover indexes 0 to 3, all of which are written
        // below.
        strArray = new String[numbers[4]];
        strArray[numbers[0]] = decryptDes("", "");
        strArray[numbers[1]] = decryptWithDigestKey("", "");
        strArray[numbers[2]] = decryptXor("", "");
        strArray[numbers[3]] = decryptDes("", "");
    }

    // Base64-decodes the input, then xors each char with the repeating key
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int n = numbers[0];
        for (char c : encoded.toCharArray()) {
            char decoded = (char)(c ^ keyChars[n % keyChars.length]);
            stringBuilder.append(decoded);
            "".length();
            ++n;
            "".length();
        }
        return String.valueOf(stringBuilder);
    }

    /**
     * Same steps as in AquaBungee: the digest is truncated to numbers[5] bytes for the DES key,
     * and a failure prints the exception and returns null.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[5]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Uses the whole key digest as the cipher key
    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            // Unlike decryptDes, the full digest is used as the key, with no truncation.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Small integer constants used as table indexes and cipher parameters
    private static void initint() {
        numbers = new int[6];
        numbers[0] = (26 ^ 94) & ~(26 ^ 94);
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = 2 + 2;
        numbers[5] = 20 ^ 74 ^ (24 ^ 78);
    }
}
