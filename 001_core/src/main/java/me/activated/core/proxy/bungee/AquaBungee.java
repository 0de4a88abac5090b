/*
 * Boots the proxy-side plugin and holds the state its listeners share. On enable it stores itself
 * in a static field and creates and loads an AquaProxyMain. It then loads the YAML configuration,
 * reads Redis connection settings from it and connects the Redis handler on the BUNGEE channel.
 * After that it creates the incoming-message listener, registers the permission listener and
 * prints a console line. A per-player permission map and a list of user ids are exposed through
 * getters and setters, so listeners read the same instances. Every config key and file name comes
 * from static tables filled when the class loads.
 */
package me.activated.core.proxy.bungee;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

import me.activated.core.proxy.AquaProxyMain;
import me.activated.core.proxy.bungee.color.BungeeColor;
import me.activated.core.proxy.bungee.listeners.PermissionListener;
import me.activated.core.proxy.bungee.redis.BungeeRedisInComingMessageListener;
import me.activated.core.proxy.redis.ChannelType;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class AquaBungee extends Plugin {

    /**
     * Assigned only in onEnable, so it is null until the proxy enables the plugin.
     */
    public static AquaBungee INSTANCE;
    /**
     * Left unchanged when loadConfig catches an IOException, which on first enable means null when
     * onEnable reads the Redis settings.
     */
    public Configuration configuration;
    private AquaProxyMain aquaProxyMain;
    private BungeeRedisInComingMessageListener bungeeRedisInComingMessageListener;
    /**
     * Read by PermissionListener on each permission check; a player with no entry gets no extra
     * grants.
     */
    private Map<UUID, Set<String>> playerBungeePermissions = new HashMap<>();
    /**
     * PermissionListener cancels matching chat commands only for players whose UUID is in this
     * list.
     */
    private List<UUID> authUsers = new ArrayList<>();

    private static String[] strArray;
    private static int[] numbers;

    static {
        // Order matters: initStr sizes and indexes strArray through numbers, so numbers must be
        // filled first.
        initint();
        initStr();
    }

    @Override
    public void onEnable() {
        INSTANCE = this;

        // Created and loaded before the config so that its Redis handler is ready for the connect
        // call below.
        aquaProxyMain = new AquaProxyMain();
        this.aquaProxyMain.load();

        // Must run before the three reads below, which dereference the configuration it sets.
        this.loadConfig();
        final String ip = this.configuration.getString(strArray[numbers[0]]);
        final int port = this.configuration.getInt(strArray[numbers[1]]);
        final String password = this.configuration.getString(strArray[numbers[2]]);

        // Connects with the values just read; the message listener is created only after this
        // call.
        this.aquaProxyMain.getRedisProxyHandler().connect(ChannelType.BUNGEE, ip, port, password);

        this.bungeeRedisInComingMessageListener = new BungeeRedisInComingMessageListener(this);
        // The listener gets this plugin so it can read the shared permission map and user list.
        this.getProxy().getPluginManager().registerListener(this, new PermissionListener(this));
        ProxyServer.getInstance().getConsole().sendMessage(BungeeColor.translate(strArray[numbers[3]]));
    }

    public void loadConfig() {
        if (!this.getDataFolder().exists()) {
            // mkdir creates only the last folder level, and its result is not checked.
            this.getDataFolder().mkdir();
        }

        final File file = new File(this.getDataFolder(), strArray[numbers[4]]);
        // The bundled default is copied only when no file exists, so an edited config survives
        // restarts.
        if (!file.exists()) {
            try (final InputStream in = this.getResourceAsStream(strArray[numbers[5]])) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // A failed load is only printed, leaving the previous configuration in place.
            this.configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(this.getDataFolder(), strArray[numbers[6]]));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Configuration getConfiguration() {
        return this.configuration;
    }

    public AquaProxyMain getAquaProxyMain() {
        return this.aquaProxyMain;
    }

    public BungeeRedisInComingMessageListener getBungeeRedisInComingMessageListener() {
        return this.bungeeRedisInComingMessageListener;
    }

    public Map<UUID, Set<String>> getPlayerBungeePermissions() {
        return this.playerBungeePermissions;
    }

    public List<UUID> getAuthUsers() {
        return this.authUsers;
    }

    public void setConfiguration(final Configuration configuration) {
        this.configuration = configuration;
    }

    public void setAquaProxyMain(final AquaProxyMain aquaProxyMain) {
        this.aquaProxyMain = aquaProxyMain;
    }

    public void setBungeeRedisInComingMessageListener(final BungeeRedisInComingMessageListener bungeeRedisInComingMessageListener) {
        this.bungeeRedisInComingMessageListener = bungeeRedisInComingMessageListener;
    }

    public void setPlayerBungeePermissions(final Map<UUID, Set<String>> playerBungeePermissions) {
        this.playerBungeePermissions = playerBungeePermissions;
    }

    public void setAuthUsers(final List<UUID> authUsers) {
        this.authUsers = authUsers;
    }
    /**
     * Fills each table entry through one of two decoding helpers; a failing DES decode leaves that
     * entry null.
     */
    private static void initStr() {
        strArray = new String[numbers[7]];
        strArray[numbers[0]] = decryptDes("", "");
        strArray[numbers[1]] = decryptDes("", "");
        strArray[numbers[2]] = decryptDes("", "");
        strArray[numbers[3]] = decryptDes("", "");
        strArray[numbers[4]] = decryptDes("", "");
        strArray[numbers[5]] = decryptXor("", "");
        strArray[numbers[6]] = decryptXor("", "");
    }

    /**
     * Hashes the key, keeps the first numbers[8] bytes of the digest as the DES key,
     * Base64-decodes the input and runs it through the cipher in the mode taken from the table;
     * any exception is printed and null is returned.
     */
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(numbers[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Base64-decodes the input, then xors each char with the repeating key
    private static String decryptXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int n = numbers[0];
        for (char c : encoded.toCharArray()) {
            // The key index wraps by modulo, so a three-char key is used as chars 0, 1, 2, 0, 1
            // and so on across the input.
            char decoded = (char)(c ^ keyChars[n % keyChars.length]);
            stringBuilder.append(decoded);
            "".length();
            ++n;
            "".length();
        }
        return String.valueOf(stringBuilder);
    }

    // Small integer constants used as table indexes and cipher parameters
    private static void initint() {
        // Nine entries, read both as indexes into strArray and as cipher arguments.
        numbers = new int[9];
        numbers[0] = (0xC ^ 0x40) & ~(0xC ^ 0x40);
        numbers[1] = " ".length();
        numbers[2] = "  ".length();
        numbers[3] = "   ".length();
        numbers[4] = 36 ^ 32;
        numbers[5] = 82 ^ 87;
        numbers[6] = (0xDB ^ 0x8D) & ~(0xC9 ^ 0x99);
        // This entry sizes strArray, so it must be larger than every index that initStr writes.
        numbers[7] = 92 ^ 65 ^ (66 ^ 88);
        numbers[8] = 39 ^ 47;
    }
}
