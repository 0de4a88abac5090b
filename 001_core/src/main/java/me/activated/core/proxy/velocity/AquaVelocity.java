/*
 * Boots a Velocity proxy plugin. The injected constructor creates and loads an AquaProxyMain and
 * opens a JSON config. It writes a default for each checked key that is missing, then reads a
 * host, port and password and connects the Redis proxy handler on the VELOCITY channel. When the
 * proxy fires its initialize event, a PermissionListener is registered that reads the shared
 * permission map and auth-user list exposed here. Config keys and messages come from a static
 * string table filled by decoding payloads, with each slot reached through an integer index table
 * that must be built first.
 */
package me.activated.core.proxy.velocity;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import me.activated.core.proxy.AquaProxyMain;
import me.activated.core.proxy.redis.ChannelType;
import me.activated.core.proxy.velocity.listeners.PermissionListener;
import me.activated.core.proxy.velocity.utilities.JsonFile;

@Plugin(
    id = "aqua_velocity",
    name = "AquaVelocity",
    version = "velocity",
    authors = "ExampleDev"
)
public class AquaVelocity {

    /**
     * Assigned in the constructor, so it stays null until the proxy has constructed the plugin.
     */
    public static AquaVelocity INSTANCE;

    private final ProxyServer proxyServer;
    private final AquaProxyMain aquaProxyMain;
    private final JsonFile file;
    /**
     * Permission names per player UUID. PermissionListener compares lowercased permission names
     * against these sets, so only lowercase entries can ever match.
     */
    private final Map<UUID, Set<String>> playerPermissions = new HashMap<>();

    /**
     * Any player in this list has commands denied by PermissionListener, except commands starting
     * with its two exempt prefixes.
     */
    private final List<UUID> authUsers = new ArrayList<>();

    // Encoded string table and the index table used to look entries up
    private static String[] strings;
    private static int[] indices;

    static {
        // The order matters because initStrings sizes its array and picks its slots through
        // indices. Running it first would throw a NullPointerException while the class loads.
        initIndices();
        initStrings();
    }

    @Inject
    public AquaVelocity(ProxyServer proxyServer) {
        INSTANCE = this;
        this.proxyServer = proxyServer;
        this.aquaProxyMain = new AquaProxyMain();
        this.aquaProxyMain.load();
        this.file = new JsonFile(strings[indices[0]], null, false, this);

        // Records whether any default was added, so the file is written once at most rather than
        // once per missing key.
        boolean save = false;
        if (!this.file.has(strings[indices[1]])) {
            this.file.setString(strings[indices[2]], strings[indices[3]]);
            save = true;
        }

        if (!this.file.has(strings[indices[4]])) {
            // Unlike the other defaults, this one stores an integer from the index table rather
            // than a decoded string.
            this.file.setInteger(strings[indices[5]], indices[6]);
            save = true;
        }

        if (!this.file.has(strings[indices[7]])) {
            this.file.setString(strings[indices[8]], strings[indices[9]]);
            save = true;
        }

        if (save) {
            this.file.save();
        }

        // These reads run only after the default step and the optional save.
        String host = this.file.getString(strings[indices[10]]);
        int port = this.file.getInt(strings[indices[11]]);
        String password = this.file.getString(strings[indices[12]]);

        // The Redis connection is opened during construction, before the proxy's initialize event
        // is delivered.
        this.aquaProxyMain.getRedisProxyHandler().connect(
            ChannelType.VELOCITY,
            host,
            port,
            password
        );
    }

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        // The listener is given this instance so that each event it handles reads the live
        // permission map and auth-user list.
        this.proxyServer.getEventManager().register(this, new PermissionListener(this));
        System.out.println(strings[indices[13]]);
    }

    public ProxyServer getProxyServer() {
        return proxyServer;
    }

    public AquaProxyMain getAquaProxyMain() {
        return aquaProxyMain;
    }

    public JsonFile getFile() {
        return file;
    }

    /**
     * Returns the live map itself, so callers change the shared state directly.
     */
    public Map<UUID, Set<String>> getPlayerPermissions() {
        return playerPermissions;
    }

    public List<UUID> getAuthUsers() {
        return authUsers;
    }

    private static void initStrings() {
        // The table is sized by indices[14]. A slot that is not assigned below, or whose decoder
        // fails, stays null.
        strings = new String[indices[14]];
        strings[indices[0]] = decryptXor("", "");
        strings[indices[1]] = decryptXor("", "");
        strings[indices[2]] = decryptDes("", "");
        strings[indices[3]] = decryptXor("", "");
        strings[indices[4]] = decryptHashed("", "");
        strings[indices[5]] = decryptHashed("", "");
        strings[indices[7]] = decryptXor("", "");
        strings[indices[8]] = decryptXor("", "");
        strings[indices[9]] = decryptXor("", "");
        strings[indices[10]] = decryptXor("", "");
        strings[indices[11]] = decryptDes("", "");
        strings[indices[12]] = decryptXor("", "");
        strings[indices[13]] = decryptDes("", "");
    }

    // Decrypts a Base64 payload with a key derived from the digest of the given key text
    private static String decryptHashed(String encoded, String keyText) {
        try {
            // The key bytes are the full digest of keyText. The digest name, key algorithm and
            // cipher transformation all come from the string arguments shown.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(keyText.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The mode argument indices[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(indices[2], key);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            // Any failure prints a stack trace and returns null, so class loading goes on with a
            // null slot instead of failing.
            exception.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 payload with DES, keyed by the truncated digest of the key text
    private static String decryptDes(String encoded, String keyText) {
        try {
            // Arrays.copyOf cuts the digest to the length in indices[9]. It pads with zero bytes
            // if the digest is shorter.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(keyText.getBytes(StandardCharsets.UTF_8)), indices[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indices[2], key);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the payload and XORs it with the repeating key text
    private static String decryptXor(String encoded, String keyText) {
        // The payload is Base64-decoded and read as UTF-8 text first, so the XOR acts on chars
        // rather than raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = keyText.toCharArray();
        int keyIndex = indices[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = indices[0];
        while (i < length) {
            char current = chars[i];
            // The key repeats by modulo. With a 3-char key, chars 0, 1, 2 and 3 use key chars 0,
            // 1, 2 and 0.
            result.append((char) (current ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            keyIndex++;
            i++;
            "".length();
        }
        return String.valueOf(result);
    }

    private static void initIndices() {
        // Every entry is a constant expression evaluated at class load. The array must reach the
        // highest slot read, which is indices[14] in initStrings.
        indices = new int[15];
        indices[0] = (0x74 ^ 0x3c ^ (0xf6 ^ 0xa5)) & (0x26 ^ 9 ^ (0x74 ^ 0x40) ^ -" ".length());
        indices[1] = " ".length();
        indices[2] = "  ".length();
        indices[3] = "   ".length();
        indices[4] = 2 + 5 - -58 + 104 ^ 22 + 29 - -113 + 9;
        indices[5] = 0xbd ^ 0xb8;
        indices[6] = ~0x104 & 0x19ef;
        indices[7] = 0x82 ^ 0x84;
        indices[8] = 3 ^ 4;
        indices[9] = 0x7b ^ 0x38 ^ (0x41 ^ 0xa);
        indices[10] = 8 ^ 1;
        indices[11] = 91 + 39 - 98 + 97 ^ 85 + 95 - 162 + 121;
        indices[12] = 0x36 ^ 0x61 ^ (0xc2 ^ 0x9e);
        indices[13] = 158 + 101 - 253 + 159 ^ 146 + 64 - 72 + 31;
        indices[14] = 0x6d ^ 0x60 ^ (0x6d ^ 0x52) & ~(0x9b ^ 0xa4);
    }
}
