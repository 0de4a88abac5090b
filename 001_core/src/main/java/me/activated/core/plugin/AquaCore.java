package me.activated.core.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.flat.FlatFileManager;
import me.activated.core.database.mongo.MongoManager;
import me.activated.core.listeners.GodModeListener;
import me.activated.core.listeners.StaffAuthListener;
import me.activated.core.managers.player.PlayerManagement;
import me.activated.core.managers.player.TagManagement;
import me.activated.core.managers.punishments.messages.MessagesManager;
import me.activated.core.managers.server.ChatManagement;
import me.activated.core.managers.server.EssentialsManagement;
import me.activated.core.shade.gson.Gson;
import me.activated.core.shade.gson.GsonBuilder;
import me.activated.core.tasks.FreezeTask;
import me.activated.core.tasks.GUIFreezeTask;
import me.activated.core.tasks.InventoryUpdateTask;
import me.activated.core.tasks.TipsTask;
import me.activated.core.utilities.file.ConfigFile;
import me.activated.core.utilities.server.TPSUtils;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start: loads its files, picks the storage, creates the managers, registers the
 * listeners and starts the repeating tasks; on stop it saves the data of the players still online
 * and the chat settings.
 */
@Getter @Setter
public class AquaCore extends JavaPlugin {

    public static AquaCore INSTANCE;

    private ConfigFile settings, language, dataBase, dataFile, tagsFile, discordFile;

    /**
     * The ranks file a rank import reads; set by whoever imports.
     */
    private ConfigFile ranks;

    private DatabaseType databaseType;

    private Gson gson;

    private FlatFileManager flatFileManager;

    private MongoManager mongoManager;

    private EssentialsManagement essentialsManagement;

    private ChatManagement chatManagement;

    private MessagesManager messagesManager;

    private TagManagement tagManagement;

    private PlayerManagement playerManagement;

    /**
     * Players seen as server operators, and players who have liked the server on NameMC.
     */
    private List<UUID> ops = new ArrayList<>(), nameMCLikedData = new ArrayList<>();

    private boolean disabling, vaultInitialized;

    @Override
    public void onEnable() {
        INSTANCE = this;
        disabling = false;

        gson = new GsonBuilder().serializeNulls().create();

        loadFiles();

        databaseType = DatabaseType.fromSetting(dataBase.getUnColoredString("storage-type", DatabaseType.FLAT_FILE.name()));
        flatFileManager = new FlatFileManager(this);
        mongoManager = new MongoManager(this);
        if (databaseType == DatabaseType.MONGO && !mongoManager.connect()) {
            getLogger().severe("Could not connect to MongoDB: " + mongoManager.getConnectionException());
        }

        essentialsManagement = new EssentialsManagement(this);
        chatManagement = new ChatManagement(this);
        messagesManager = new MessagesManager(this);
        messagesManager.setup();
        tagManagement = new TagManagement(this);
        playerManagement = new PlayerManagement(this);

        PluginManager pluginManager = getServer().getPluginManager();
        pluginManager.registerEvents(playerManagement, this);
        pluginManager.registerEvents(new GodModeListener(), this);
        pluginManager.registerEvents(new StaffAuthListener(), this);

        TPSUtils.start(this);
        getServer().getScheduler().runTaskTimer(this, new FreezeTask(), 100L, settings.getInt("tasks.freeze-ticks", 100));
        getServer().getScheduler().runTaskTimer(this, new GUIFreezeTask(), 20L, settings.getInt("tasks.gui-freeze-ticks", 20));
        getServer().getScheduler().runTaskTimer(this, new InventoryUpdateTask(this), 200L, settings.getInt("tasks.inventory-update-ticks", 200));
        getServer().getScheduler().runTaskTimer(this, new TipsTask(this), 1200L, settings.getInt("tasks.tips-ticks", 1200));
    }

    @Override
    public void onDisable() {
        disabling = true;

        if (playerManagement != null) playerManagement.saveAll();
        if (chatManagement != null) chatManagement.save();
        if (mongoManager != null && mongoManager.getClient() != null) mongoManager.getClient().close();
    }

    /**
     * (Re)reads every file of the plug-in's folder, first copying in the default of any that is missing.
     */
    public void loadFiles() {
        settings = new ConfigFile(this, "settings.yml", false);
        language = new ConfigFile(this, "language.yml", false);
        dataBase = new ConfigFile(this, "database.yml", false);
        dataFile = new ConfigFile(this, "data.yml", false);
        tagsFile = new ConfigFile(this, "tags.yml", false);
        discordFile = new ConfigFile(this, "discord.yml", false);
    }
}
