/*
 * Loads the server's essential settings (server and social-media names, maintenance flag, date
 * formats, help pages and announcements) from the plugin's settings and data files, and builds
 * chat-coloured image lore for each media type. All configuration keys and some literals are read
 * from a static string table. That table is filled once at class load by three decoding helpers,
 * which in turn read a static integer table. The constructor does all the loading. Later calls to
 * setupTips or setupHelpPages reload those two maps in place, and updateMaintenance persists the
 * maintenance flag.
 */
package me.activated.core.managers.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.enums.MediaType;
import me.activated.core.managers.Handler;
import me.activated.core.managers.help.HelpPage;
import me.activated.core.plugin.AquaCore;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.chat.ColorUtil;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Project: AquaCore
 */
public class EssentialsManagement extends Handler
{
    /**
     * Read once in the constructor; the setters change only the in-memory value and never write
     * back to the settings.
     */
    @Getter @Setter
    private String serverName,
                    website,
                    store,
                    discord,
                    teamspeak,
                    twitter;

    /**
     * Created at the end of the constructor if it does not exist yet.
     */
    @Getter @Setter
    private File inventoriesDirectory;

    //Is the server in maintenance mode?
    @Getter @Setter
    private boolean maintenance;

    /**
     * The default format's pattern comes from settings, with stringTable[9] as the fallback; the
     * media format's pattern is fixed.
     */
    @Getter @Setter
    private SimpleDateFormat defaultDateFormat,
                             mediaLastUpdatedDateFormat;

    /**
     * Each inner list is one announcement made of several lines, in the key order of the settings
     * section.
     */
    @Getter @Setter
    private List<List<String>> announcements = new ArrayList<>();

    /**
     * Keys are zero-based and consecutive, matching each HelpPage's own index.
     */
    @Getter @Setter
    private Map<Integer, HelpPage> helpPages = new HashMap<>();

    /**
     * One string per image row for each media type that was read successfully.
     */
    @Getter @Setter
    private Map<MediaType, List<String>> mediaLores = new HashMap<>();

    /**
     * Settings-backed fields are read first, so help pages and tips can load before the media
     * lores. The media lores make a network image read per media type, which blocks construction
     * until each read finishes.
     */
    public EssentialsManagement(AquaCore aquaCore)
    {
        super(aquaCore);

        serverName = aquaCore.getSettings().getString(stringTable[0]);
        website = aquaCore.getSettings().getString(stringTable[1]);
        store = aquaCore.getSettings().getString(stringTable[2]);
        discord = aquaCore.getSettings().getString(stringTable[3]);
        teamspeak = aquaCore.getSettings().getString(stringTable[4]);
        twitter = aquaCore.getSettings().getString(stringTable[5]);

        maintenance = aquaCore.getDataFile().getBoolean(stringTable[6]);

        inventoriesDirectory = new File
                (
                        aquaCore.getDataFolder(),
                        stringTable[7]
                );

        setupHelpPages();
        setupTips();

        defaultDateFormat = new SimpleDateFormat
                (
                        AquaCore.INSTANCE.getSettings().getString(stringTable[8],
                                stringTable[9])
                );

        mediaLastUpdatedDateFormat = new SimpleDateFormat(stringTable[10]);

        setupMediaLores();

        // mkdir creates only the last path element, and its boolean result is ignored.
        if(!inventoriesDirectory.exists())
            inventoriesDirectory.mkdir();
    }

    public void setupMediaLores()
    {
        // One try wraps the whole loop, so the first failed read stops it and leaves the remaining
        // media types without lores.
        try
        {
            for(MediaType type : MediaType.values())
            {
                URL url = new URL(stringTable[11] + type.getImageName() + stringTable[12]);

                // ImageIO.read returns null rather than throwing when no reader recognises the
                // data, hence the explicit check.
                BufferedImage bi =  ImageIO.read(url);
                if (bi == null) throw new IOException("No image could be read from " + url);

                StringBuilder builder = new StringBuilder();
                List<String> lores = new ArrayList<>();

                // one lore line per image row, one coloured character per pixel
                for(int i = 0; i < bi.getHeight(); i++)
                {
                    for(int j = 0; j < bi.getWidth(); j++)
                    {
                        // Color(int) keeps only the RGB bits of the ARGB pixel, so alpha is
                        // dropped before the chat colour is chosen.
                        Color color = new Color(bi.getRGB(j, i));

                        ChatColor chatColor = ColorUtil.fromRGB(color.getRed(), color.getGreen(), color.getBlue());

                        builder.append(chatColor).append(stringTable[13]);
                    }

                    // For example, a 16x16 image gives 16 lore lines, each with 16 colour-and-text
                    // segments.
                    lores.add(String.valueOf(builder));

                    // A fresh builder per row keeps each row's segments out of the next line.
                    builder = new StringBuilder();
                }

                mediaLores.put(type, lores);

                Bukkit.getConsoleSender().sendMessage
                (
                        CC.translate(stringTable[14] + type)
                );
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * The pattern comes from defaultDateFormat, so it depends on the configured format string.
     */
    public String formatDate(long time) {
        return defaultDateFormat.format(new Date(time));
    }

    /**
     * setMaintenance alone only changes the field; this writes it to the data file and saves it.
     */
    public void updateMaintenance()
    {
        plugin.getDataFile().set(stringTable[15], maintenance);
        plugin.getDataFile().save();
    }

    public boolean useNameColorList()
    {
        // Defaults to true when the key is missing from settings.
        return plugin.getSettings().getBoolean(stringTable[16], true);
    }

    public boolean useNameColorBellowName()
    {
        return plugin.getSettings().getBoolean(stringTable[17], true);
    }

    public String replacePlaceholders(Player player, String message)
    {
        // PlaceholderAPI is called only when that plugin is loaded; otherwise the message is
        // returned unchanged.
        if(plugin.getServer().getPluginManager().getPlugin(stringTable[18]) != null)
            return PlaceholderAPI.setPlaceholders(player, message);

        return message;
    }

    public void setupTips()
    {
        ConfigurationSection section = plugin.getSettings().getConfigurationSection(stringTable[19]);

        // With no section, the method returns before clearing, so previously loaded announcements
        // stay as they were.
        if(section == null)
            return;

        announcements.clear();

        // getKeys(false) gives only the direct child keys, and each one's string list becomes one
        // announcement.
        section.getKeys(false).forEach(s -> announcements.add(section.getStringList(s)));
    }

    public void setupHelpPages()
    {
        ConfigurationSection section = plugin.getSettings().getConfigurationSection(stringTable[20]);

        if(section == null)
            return;

        helpPages.clear();

        // A lambda can only capture effectively final variables, so the counter is an
        // AtomicInteger that it can still increment.
        AtomicInteger index = new AtomicInteger(0);

        section.getKeys(false).forEach(s ->
        {
            // Each page's hover lines are read from the child key joined with a fixed suffix.
            List<String> hover = section.getStringList(s + stringTable[21]);

            int newIndex = index.getAndIncrement();

            helpPages.put(newIndex, new HelpPage(newIndex, hover));
        });
    }

    private static int[] constantTable;
    /**
     * Static initializers run in textual order, so constantTable is filled before stringTable. The
     * decoders below read constantTable and would otherwise find it null.
     */
    static
    {
        initConstantTable();
    }
    private static String[] stringTable;
    static
    {
        initStringTable();
    }
    private static void initStringTable() {
        // Indices here must match those used by the constructor and methods above; each entry is
        // produced by one of the three decoders.
        stringTable = new String[22];
        stringTable[0] = decryptDefault("", "");
        stringTable[1] = decryptDefault("", "");
        stringTable[2] = decodeXorString("", "");
        stringTable[3] = decryptDes("", "");
        stringTable[4] = decryptDes("", "");
        stringTable[5] = decryptDefault("", "");
        stringTable[6] = decryptDefault("", "");
        stringTable[7] = decryptDes("", "");
        stringTable[8] = decodeXorString("", "");
        stringTable[9] = decryptDes("", "");
        stringTable[10] = decryptDes("", "");
        stringTable[11] = decryptDes("", "");
        stringTable[12] = decryptDes("", "");
        stringTable[13] = decodeXorString("", "");
        stringTable[14] = decryptDefault("", "");
        stringTable[15] = decryptDes("", "");
        stringTable[16] = decryptDes("", "");
        stringTable[17] = decryptDes("", "");
        stringTable[18] = decodeXorString("", "");
        stringTable[19] = decryptDes("", "");
        stringTable[20] = decryptDes("", "");
        stringTable[21] = decryptDefault("", "");
    }
    private static String decodeXorString(String s, String secretKey) {
        // The input is Base64-decoded first, then each character is XORed with the key characters
        // in turn. The key position starts at constantTable[0] and wraps with the modulo.
        s = new String(Base64.getDecoder()
                .decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = secretKey.toCharArray();
        int i = constantTable[0];
        for (char c : s.toCharArray())
            builder.append((char) (c ^ keyChars[i++ % keyChars.length]));
        return String.valueOf(builder);
    }
    private static String decryptDes(String secret, String secretKey) {
        String strData = null;
        try {
            // The key is a digest of the key string, cut to constantTable[8] bytes for the DES
            // key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest
                    .getInstance("")
                    .digest(secretKey.getBytes(StandardCharsets.UTF_8)), constantTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constantTable[2], secretKeySpec);
            strData = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(secret.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and the method returns null, so that table entry becomes
            // null.
            e.printStackTrace();
        }
        return strData;
    }
    private static String decryptDefault(String secret, String secretKey) {
        String strData = null;
        try {
            // Unlike decryptDes, the full digest is used as key material, with no truncation.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest
                    .getInstance("")
                    .digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // The cipher mode comes from constantTable[2], the same value that decryptDes uses.
            cipher.init(constantTable[2], secretKeySpec);
            strData = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(secret.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strData;
    }
    private static void initConstantTable() {
        // All 23 values are computed once at class load from fixed expressions.
        constantTable = new int[23];
        constantTable[0] = (0x9A ^ 0x8D) & ~(0x28 ^ 0x3F);
        constantTable[1] = " ".length();
        constantTable[2] = "  ".length();
        constantTable[3] = "   ".length();
        constantTable[4] = 0xE ^ 0x41 ^ (0x27 ^ 0x6C);
        constantTable[5] = 3 ^ 0x65 ^ (0x62 ^ 1);
        constantTable[6] = 0x56 ^ 0x50;
        constantTable[7] = 0x55 ^ 0x52;
        constantTable[8] = 101 + 10 - 46 + 63 ^ 72 + 74 - 50 + 40;
        constantTable[9] = 0x34 ^ 0x3D;
        constantTable[10] = 2 ^ 8;
        constantTable[11] = 19 + 110 - 65 + 86 ^ 153 + 31 - 77 + 50;
        constantTable[12] = 0x97 ^ 0x9B;
        constantTable[13] = 0xAE ^ 0xA3;
        constantTable[14] = 0x2B ^ 0x56 ^ (0xD2 ^ 0xA1);
        constantTable[15] = 0 ^ 0x70 ^ 48 + 49 - 29 + 59;
        constantTable[16] = 0x68 ^ 0x78;
        constantTable[17] = 9 ^ 0x18;
        constantTable[18] = 0xA1 ^ 0xA6 ^ (0x8D ^ 0x98);
        constantTable[19] = 0x87 ^ 0x94;
        constantTable[20] = 0xA4 ^ 0xB0;
        constantTable[21] = 100 + 139 - 73 + 21 ^ 142 + 157 - 170 + 45;
        constantTable[22] = 0xB8 ^ 0xAE;
    }
}
