/*
 * Hooks two Velocity events and uses the plugin's shared state. A command from a player in the
 * auth-user list is denied with a message, unless it starts with one of two exempt prefixes.
 * Console and other non-player sources pass untouched. On permission setup for a player, it
 * installs a provider that grants a permission only when the lowercased name is in that player's
 * set, and answers FALSE otherwise. Its prefixes and message come from a decoded string table
 * built after its index table at class load.
 */
package me.activated.core.proxy.velocity.listeners;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.permission.PermissionsSetupEvent;
import com.velocitypowered.api.permission.PermissionProvider;
import com.velocitypowered.api.permission.Tristate;
import com.velocitypowered.api.proxy.Player;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.proxy.velocity.AquaVelocity;

import net.kyori.adventure.text.Component;

public class PermissionListener {

    private AquaVelocity plugin;

    // Encoded string table and the index table used to look entries up
    private static String[] strings;
    private static int[] indices;

    static {
        initIndices();
        initStrings();
    }

    public PermissionListener(AquaVelocity plugin) {
        this.plugin = plugin;
    }

    @Subscribe
    public void onCommandExecute(CommandExecuteEvent event) {
        String command = event.getCommand();

        // The prefix check runs before anything else, so exempt commands pass for every source,
        // listed players included.
        if (command.startsWith(strings[indices[0]]) || command.startsWith(strings[indices[1]])) {
            return;
        }

        if (!(event.getCommandSource() instanceof Player)) {
            return;
        }

        Player source = (Player) event.getCommandSource();

        // The list is searched linearly on every player command.
        if (this.plugin.getAuthUsers().contains(source.getUniqueId())) {
            // A denied result stops the proxy from running or forwarding the command; the message
            // tells the player why.
            event.setResult(CommandExecuteEvent.CommandResult.denied());
            source.sendMessage(Component.text(strings[indices[2]]));
        }

    }

    @Subscribe
    public void onPermissionsCheck(final PermissionsSetupEvent event) {
        if (!(event.getSubject() instanceof Player)) {
            return;
        }

        // The provider returns a permission function that reads the plugin map on each check, not
        // once at setup. Later changes to a player's set therefore take effect at once.
        PermissionProvider provider = subject -> permission -> {
            if (subject instanceof Player) {
                final Player player = (Player) subject;

                // A player with no entry gets null here and falls through to FALSE.
                final Set<String> permissions = this.plugin.getPlayerPermissions().getOrDefault(player.getUniqueId(), null);
                if (permissions != null && permissions.contains(permission.toLowerCase())) {
                    return Tristate.TRUE;
                }

            }

            // FALSE, not UNDEFINED, so every permission outside the player's set is refused
            // outright rather than left to other handling.
            return Tristate.FALSE;
        };
        event.setProvider(provider);
    }

    private static void initStrings() {
        // Three slots, sized by indices[3]. A decoder failure leaves its slot null.
        strings = new String[indices[3]];
        strings[indices[0]] = decryptDes("", "");
        strings[indices[1]] = decryptDes("", "");
        strings[indices[2]] = decryptDes("",
                "");
    }

    // Decrypts a Base64 payload with DES, keyed by the truncated digest of the key text
    private static String decryptDes(String encoded, String keyText) {
        try {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(keyText.getBytes(StandardCharsets.UTF_8)), indices[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indices[2], key);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Prints the trace and returns null, so class loading continues.
            exception.printStackTrace();
            return null;
        }
    }

    private static void initIndices() {
        // Built before initStrings runs, because both initStrings and decryptDes read from it.
        indices = new int[5];
        indices[0] = (0x6b ^ 0x7f) & ~(0x66 ^ 0x72);
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = "   ".length();
        indices[4] = 0x7b ^ 0x73;
    }
}
