/*
 * Builds a MongoDB client from the plugin's database configuration, checks it with a server round
 * trip, and exposes four collections through Lombok getters. connect() reads the configuration,
 * picks either a full connection string or one assembled from host and port, optionally adds
 * credentials and TLS, creates the client, binds the collections and then pings the server. Every
 * configuration key, collection name and the logger name come from a static string table. The
 * static initializer must run initConstants before initEncryptedStrings, because the integer table
 * sizes and indexes the string table.
 */
package me.activated.core.database.mongo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.Document;
import me.activated.core.shade.mongo.ConnectionString;
import me.activated.core.shade.mongo.MongoClientSettings;
import me.activated.core.shade.mongo.MongoCredential;
import me.activated.core.shade.mongo.client.MongoClient;
import me.activated.core.shade.mongo.client.MongoClients;
import me.activated.core.shade.mongo.client.MongoCollection;
import me.activated.core.shade.mongo.client.MongoDatabase;
import me.activated.core.utilities.file.ConfigFile;

/**
 * Lombok generates a getter for every field, so callers can read the client and the last
 * connection exception as well as the collections.
 */
@Getter
public class MongoManager {
    private final AquaCore plugin;
    private MongoClient client;
    /**
     * The four collection fields are assigned only by initializeCollections, so their getters
     * return null until connect() has run.
     */
    private MongoCollection<Document> documentation;
    private MongoCollection<Document> ranks;
    private MongoCollection<Document> globalCooldowns;
    private MongoCollection<Document> tags;
    private ConfigFile configuration;
    /**
     * Set by a failed connection check and never cleared, so after a later successful connect it
     * still holds the old failure.
     */
    private Exception connectionException;

    public MongoManager(AquaCore aquaCore) {
        this.plugin = aquaCore;
    }

    public boolean connect() {
        // Must be assigned first, because every helper below reads this configuration.
        this.configuration = plugin.getDataBase();

        // Sets the logger named by the first table entry to OFF, so its records are dropped while
        // the client starts.
        Logger.getLogger(encryptedStrings[constants[0]]).setLevel(Level.OFF);

        ConnectionString connectionString = getConnectionString();
        MongoClientSettings.Builder settingsBuilder = MongoClientSettings.builder();
        settingsBuilder.applyConnectionString(connectionString);
        // Pooled connections left idle for 30 seconds are closed.
        settingsBuilder.applyToConnectionPoolSettings(builder ->
                builder.maxConnectionIdleTime(30, TimeUnit.SECONDS));
        // constants[1] is one (the length of a single space), so retryable writes are switched on;
        // the TLS builder below is enabled the same way.
        settingsBuilder.retryWrites(constants[1] != 0);

        if (isAuthenticationEnabled()) {
            settingsBuilder.credential(getClientCredentials());
        }

        if (isSSLEnabled()) {
            settingsBuilder.applyToSslSettings(builder ->
                    builder.enabled(constants[1] != 0));
        }

        // The settings are fixed when the client is built, so later configuration changes need
        // another connect().
        this.client = MongoClients.create(settingsBuilder.build());

        // This uses the same flag as getConnectionString: one branch reads the database name from
        // configuration, the other takes it from the connection string's path, where
        // requireNonNull throws NullPointerException if the string names no database.
        if (isDirectConnectionEnabled()) {
            initializeCollections(client.getDatabase(configuration.getUnColoredString(encryptedStrings[constants[1]])));
        } else {
            initializeCollections(client.getDatabase(Objects.requireNonNull(connectionString.getDatabase())));
        }

        return checkConnection();
    }

    // True when the configured flag is switched off
    private boolean isDirectConnectionEnabled() {
        int conn;
        if (!configuration.getBoolean(encryptedStrings[constants[2]])) {
            conn = constants[1];
        } else {
            conn = constants[0];
        }
        // Only the lowest bit of the chosen table value is tested.
        return (conn & 1) != 0;
    }

    private boolean isAuthenticationEnabled() {
        return configuration.getBoolean(encryptedStrings[constants[3]]);
    }

    private boolean isSSLEnabled() {
        return configuration.getBoolean(encryptedStrings[constants[4]]);
    }

    private ConnectionString getConnectionString() {
        ConnectionString connectionString;
        // One branch uses a complete connection string from configuration, the other joins a fixed
        // prefix, the configured host, a separator and the configured integer port into one
        // string.
        if (!isDirectConnectionEnabled()) {
            connectionString = new ConnectionString(configuration.getUnColoredString(encryptedStrings[constants[5]]));
        } else {
            connectionString = new ConnectionString(encryptedStrings[constants[6]]
                    + configuration.getUnColoredString(encryptedStrings[constants[7]])
                    + encryptedStrings[constants[8]] +
                    configuration.getInt(encryptedStrings[constants[9]]));
        }
        return connectionString;
    }

    private MongoCredential getClientCredentials() {
        // The three configured values are passed in the driver's order: user name, the database
        // that holds the user, and the password as a char array.
        return MongoCredential.createCredential(
                configuration.getUnColoredString(encryptedStrings[constants[10]]),
                configuration.getUnColoredString(encryptedStrings[constants[11]]),
                configuration.getUnColoredString(encryptedStrings[constants[12]]).toCharArray());
    }

    private void initializeCollections(MongoDatabase database) {
        this.documentation = database.getCollection(encryptedStrings[constants[13]]);
        this.ranks = database.getCollection(encryptedStrings[constants[14]]);
        this.tags = database.getCollection(encryptedStrings[constants[15]]);
        this.globalCooldowns = database.getCollection(encryptedStrings[constants[16]]);
    }

    private boolean checkConnection() {
        try {
            // Creating the client does not contact the server, so this call forces a real round
            // trip; any exception, such as a timeout or rejected credentials, is stored and the
            // method reports failure.
            client.listDatabases().first();
            return constants[1] != 0;
        } catch (Exception e) {
            connectionException = e;
            return constants[0] != 0;
        }
    }

    // Decoded string table, filled once at class load
    private static String[] encryptedStrings;

    private static int[] constants;

    static {
        initConstants();
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        // The table's length comes from constants[17], and each of indices 0 through 16 is filled
        // below.
        encryptedStrings = new String[constants[17]];
        encryptedStrings[constants[0]] = MongoManager.decryptXor("", "");
        encryptedStrings[constants[1]] = MongoManager.decryptXor("", "");
        encryptedStrings[constants[2]] = MongoManager.decryptCipher("", "");
        encryptedStrings[constants[3]] = MongoManager.decryptDes("", "");
        encryptedStrings[constants[4]] = MongoManager.decryptCipher("", "");
        encryptedStrings[constants[5]] = MongoManager.decryptXor("", "");
        encryptedStrings[constants[6]] = MongoManager.decryptCipher("", "");
        encryptedStrings[constants[7]] = MongoManager.decryptDes("", "");
        encryptedStrings[constants[8]] = MongoManager.decryptCipher("", "");
        encryptedStrings[constants[9]] = MongoManager.decryptCipher("", "");
        encryptedStrings[constants[10]] = MongoManager.decryptXor("", "");
        encryptedStrings[constants[11]] = MongoManager.decryptCipher("", "");
        encryptedStrings[constants[12]] = MongoManager.decryptCipher("", "");
        encryptedStrings[constants[13]] = MongoManager.decryptXor("", "");
        encryptedStrings[constants[14]] = MongoManager.decryptDes("", "");
        encryptedStrings[constants[15]] = MongoManager.decryptDes("", "");
        encryptedStrings[constants[16]] = MongoManager.decryptCipher("", "");
    }

    // DES with a key taken from the first bytes of the hashed key string
    private static String decryptDes(String encryptedString, String key) {
        try {
            // The key string is hashed, and the digest is cut to constants[8] bytes to form the
            // DES key.
            MessageDigest md = MessageDigest.getInstance("");
            byte[] encryptedBytes = encryptedString.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(md.digest(key.getBytes(StandardCharsets.UTF_8)), constants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // constants[2] is two, the JDK's value for Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedBytes));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch(Exception e) {
            // On any failure the stack trace is printed and null is stored in the table, so a
            // later configuration lookup with that entry gets a null key.
            e.printStackTrace();
            return null;
        }
    }

    // Base64 decode, then XOR each char with the repeating key
    private static String decryptXor(String encoded, String key) {
        // The Base64 bytes are decoded and turned back into text as UTF-8 before the XOR pass.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] k = key.toCharArray();
        int j = constants[0];
        for (char fc: encoded.toCharArray()) {
            // The key index wraps with the modulo, so a key shorter than the text repeats from its
            // start.
            stringBuilder.append((char) (fc ^ k[j % k.length]));
            j++;
        }
        return String.valueOf(stringBuilder);
    }

    private static String decryptCipher(String encryptedString, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] encryptedBytes = encryptedString.getBytes(StandardCharsets.UTF_8);
            // Unlike decryptDes, the whole digest is used as the key, with no truncation.
            SecretKeySpec secretKey = new SecretKeySpec(md.digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKey);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedBytes));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initConstants() {
        // Holds 18 values: entries 0 to 16 index the string table and entry 17 is its length,
        // while some entries also serve as a boolean flag, the cipher mode or the DES key length.
        constants = new int[18];
        constants[0] = (0x58 ^ 0x1d) & ~(0x41 ^ 0x04);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x3D ^ 0x39;
        constants[5] = 0x2E ^ 0x2B;
        constants[6] = 0x09 ^ 0x0F;
        constants[7] = 0xBD ^ 0xC7 ^ (0xF2 ^ 0x8F);
        constants[8] = 0x54 + 0xA5 - 0xC1 + 0x82 ^ 0x63 + 0xA8 - 0x9A + 0x41;
        constants[9] = 0x18 ^ 0x11;
        constants[10] = 0x60 ^ 0x6E ^ (0x2B ^ 0x2F);
        constants[11] = 0x08 ^ 0x03;
        constants[12] = 0xD8 ^ 0xBB ^ (0xF6 ^ 0x99);
        constants[13] = 0x9F ^ 0x92;
        constants[14] = 0x54 ^ 0x5A;
        constants[15] = 0x1F ^ 0x77 ^ (0x05 ^ 0x62);
        constants[16] = 0xD1 ^ 0xC1;
        constants[17] = 0x6E ^ 0x7F;
    }
}
