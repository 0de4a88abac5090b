/*
 * Starts and stops the plug-in. onEnable runs in a fixed order: it publishes the instance, reads
 * the config files, picks the storage and connects it when that is MongoDB, builds the managers
 * and hooks up Redis. It then registers the listeners and the optional Vault and PlaceholderAPI
 * support, schedules the repeating tasks and the data thread, and creates the commands last.
 * Lombok generates a getter and setter for every field; that is how menus, commands and listeners
 * reach the managers, for example through getPlayerManagement(). onDisable saves and closes
 * whatever was created.
 */
package me.activated.core.plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.commands.impl.OnlineStaffCommand;
import me.activated.core.commands.impl.SettingsCommand;
import me.activated.core.commands.impl.ToggleGlobalChat;
import me.activated.core.commands.impl.ToggleMentionCommand;
import me.activated.core.commands.impl.ToggleTipsCommand;
import me.activated.core.commands.impl.authentication.StaffAuthenticationCommand;
import me.activated.core.commands.impl.authentication.StaffAuthenticationResetCommand;
import me.activated.core.commands.impl.coins.CoinsCommand;
import me.activated.core.commands.impl.disguise.DisguiseCommand;
import me.activated.core.commands.impl.disguise.DisguiseInfoCommand;
import me.activated.core.commands.impl.disguise.UnDisguiseCommand;
import me.activated.core.commands.impl.essential.DayCommand;
import me.activated.core.commands.impl.essential.DiscordCommand;
import me.activated.core.commands.impl.essential.GodCommand;
import me.activated.core.commands.impl.essential.HelpCommand;
import me.activated.core.commands.impl.essential.HelpopCommand;
import me.activated.core.commands.impl.essential.JumpToCommand;
import me.activated.core.commands.impl.essential.MaintenanceCommand;
import me.activated.core.commands.impl.essential.NickCommand;
import me.activated.core.commands.impl.essential.NightCommand;
import me.activated.core.commands.impl.essential.PingCommand;
import me.activated.core.commands.impl.essential.PlaytimeCommand;
import me.activated.core.commands.impl.essential.RebootCommand;
import me.activated.core.commands.impl.essential.StoreCommand;
import me.activated.core.commands.impl.essential.SunsetCommand;
import me.activated.core.commands.impl.essential.SwitchCommand;
import me.activated.core.commands.impl.essential.TeamspeakCommand;
import me.activated.core.commands.impl.essential.TwitterCommand;
import me.activated.core.commands.impl.essential.gamemode.GamemodeAdventureCommand;
import me.activated.core.commands.impl.essential.gamemode.GamemodeCommand;
import me.activated.core.commands.impl.essential.gamemode.GamemodeCreativeCommand;
import me.activated.core.commands.impl.essential.gamemode.GamemodeSurvivalCommand;
import me.activated.core.commands.impl.essential.messages.MessageCommand;
import me.activated.core.commands.impl.essential.messages.ReplyCommand;
import me.activated.core.commands.impl.essential.messages.ignore.IgnoreCommand;
import me.activated.core.commands.impl.essential.panic.PanicCommand;
import me.activated.core.commands.impl.essential.panic.UnPanicCommand;
import me.activated.core.commands.impl.essential.staff.AdminChatCommand;
import me.activated.core.commands.impl.essential.staff.AlertCommand;
import me.activated.core.commands.impl.essential.staff.BackCommand;
import me.activated.core.commands.impl.essential.staff.BroadcastCommand;
import me.activated.core.commands.impl.essential.staff.BuildModeCommand;
import me.activated.core.commands.impl.essential.staff.ChatCommand;
import me.activated.core.commands.impl.essential.staff.ClearCommand;
import me.activated.core.commands.impl.essential.staff.ClearDataCommand;
import me.activated.core.commands.impl.essential.staff.CraftCommand;
import me.activated.core.commands.impl.essential.staff.EnchantCommand;
import me.activated.core.commands.impl.essential.staff.ExpCommand;
import me.activated.core.commands.impl.essential.staff.FeedCommand;
import me.activated.core.commands.impl.essential.staff.FlyCommand;
import me.activated.core.commands.impl.essential.staff.FreezeCommand;
import me.activated.core.commands.impl.essential.staff.GUIFreezeCommand;
import me.activated.core.commands.impl.essential.staff.HideStaffCommand;
import me.activated.core.commands.impl.essential.staff.IPReportCommand;
import me.activated.core.commands.impl.essential.staff.IPsCommand;
import me.activated.core.commands.impl.essential.staff.InvseeCommand;
import me.activated.core.commands.impl.essential.staff.MassayCommand;
import me.activated.core.commands.impl.essential.staff.MoreCommand;
import me.activated.core.commands.impl.essential.staff.NotesCommand;
import me.activated.core.commands.impl.essential.staff.RealNameCommand;
import me.activated.core.commands.impl.essential.staff.RepairCommand;
import me.activated.core.commands.impl.essential.staff.ReportsCommand;
import me.activated.core.commands.impl.essential.staff.ServerManagerCommand;
import me.activated.core.commands.impl.essential.staff.SetJoinLocationCommand;
import me.activated.core.commands.impl.essential.staff.SetSlotsCommand;
import me.activated.core.commands.impl.essential.staff.SkullCommand;
import me.activated.core.commands.impl.essential.staff.SocialSpyCommand;
import me.activated.core.commands.impl.essential.staff.SpeedCommand;
import me.activated.core.commands.impl.essential.staff.StaffAlertsCommand;
import me.activated.core.commands.impl.essential.staff.StaffAnnounceCommand;
import me.activated.core.commands.impl.essential.staff.StaffChatCommand;
import me.activated.core.commands.impl.essential.staff.StaffLogsCommand;
import me.activated.core.commands.impl.essential.staff.StaffModeCommand;
import me.activated.core.commands.impl.essential.staff.SudoCommand;
import me.activated.core.commands.impl.essential.staff.VanishCommand;
import me.activated.core.commands.impl.essential.staff.VanishOptionsCommand;
import me.activated.core.commands.impl.essential.staff.item.AddLoreCommand;
import me.activated.core.commands.impl.essential.staff.item.RemoveLoreCommand;
import me.activated.core.commands.impl.essential.staff.item.RenameCommand;
import me.activated.core.commands.impl.essential.staff.teleport.TeleportAllCommand;
import me.activated.core.commands.impl.essential.staff.teleport.TeleportCommand;
import me.activated.core.commands.impl.essential.staff.teleport.TeleportHereCommand;
import me.activated.core.commands.impl.essential.staff.teleport.TeleportPositionCommand;
import me.activated.core.commands.impl.essential.staff.teleport.TeleportWorldCommand;
import me.activated.core.commands.impl.essential.staff.teleport.TopCommand;
import me.activated.core.commands.impl.essential.tps.LagCommand;
import me.activated.core.commands.impl.media.ProfileCommand;
import me.activated.core.commands.impl.media.SetMediaCommand;
import me.activated.core.commands.impl.permission.BlacklistedPermissionsCommand;
import me.activated.core.commands.impl.permission.ClearPermissionsCommand;
import me.activated.core.commands.impl.permission.InfoCommand;
import me.activated.core.commands.impl.permission.PermissionsCommand;
import me.activated.core.commands.impl.permission.SetPermissionCommand;
import me.activated.core.commands.impl.punishments.AltsCommand;
import me.activated.core.commands.impl.punishments.ClearAltsCommand;
import me.activated.core.commands.impl.punishments.PunishInfoCommand;
import me.activated.core.commands.impl.punishments.StaffHistoryCommand;
import me.activated.core.commands.impl.punishments.StaffRollBackCommand;
import me.activated.core.commands.impl.punishments.punish.BanCommand;
import me.activated.core.commands.impl.punishments.punish.BanIPCommand;
import me.activated.core.commands.impl.punishments.punish.BlacklistCommand;
import me.activated.core.commands.impl.punishments.punish.CheckCommand;
import me.activated.core.commands.impl.punishments.punish.KickCommand;
import me.activated.core.commands.impl.punishments.punish.MuteCommand;
import me.activated.core.commands.impl.punishments.punish.WarnCommand;
import me.activated.core.commands.impl.punishments.undo.UnBanCommand;
import me.activated.core.commands.impl.punishments.undo.UnBlacklistCommand;
import me.activated.core.commands.impl.punishments.undo.UnMuteCommand;
import me.activated.core.commands.impl.rank.GrantCommand;
import me.activated.core.commands.impl.rank.GrantsCommand;
import me.activated.core.commands.impl.rank.RankCommand;
import me.activated.core.commands.impl.rank.RemoveRankCommand;
import me.activated.core.commands.impl.rank.SetRankCommand;
import me.activated.core.commands.impl.tags.TagsCommand;
import me.activated.core.commands.api.manager.CommandHandler;
import me.activated.core.database.DatabaseType;
import me.activated.core.database.flat.FlatFileManager;
import me.activated.core.database.mongo.MongoManager;
import me.activated.core.database.redis.RedisHandler;
import me.activated.core.listeners.DiscordListener;
import me.activated.core.listeners.GodModeListener;
import me.activated.core.listeners.MenuListener;
import me.activated.core.listeners.PunishmentsListener;
import me.activated.core.listeners.StaffAuthListener;
import me.activated.core.managers.disguise.DisguiseHandler;
import me.activated.core.managers.disguise.impl.DefaultDisguiseHandler;
import me.activated.core.managers.disguise.impl.DisguiseHandler_17;
import me.activated.core.managers.player.PlayerManagement;
import me.activated.core.managers.player.TagManagement;
import me.activated.core.managers.punishments.messages.MessagesManager;
import me.activated.core.managers.rank.ImportManagement;
import me.activated.core.managers.rank.ProcedureListener;
import me.activated.core.managers.rank.RankManagement;
import me.activated.core.managers.server.ChatManagement;
import me.activated.core.managers.server.EssentialsManagement;
import me.activated.core.managers.server.FilterManagement;
import me.activated.core.managers.server.ServerManagement;
import me.activated.core.managers.staff.StaffModeManagement;
import me.activated.core.managers.staff.VanishManagement;
import me.activated.core.menu.MenuManager;
import me.activated.core.nametags.handler.NameTagHandler;
import me.activated.core.placeholder.PlaceHolderAPIExpansion;
import me.activated.core.shade.gson.Gson;
import me.activated.core.shade.gson.GsonBuilder;
import me.activated.core.tasks.FreezeTask;
import me.activated.core.tasks.GUIFreezeTask;
import me.activated.core.tasks.InventoryUpdateTask;
import me.activated.core.tasks.MenuTask;
import me.activated.core.tasks.PlayersTask;
import me.activated.core.tasks.TipsTask;
import me.activated.core.thread.DataUpdateThread;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.file.ConfigFile;
import me.activated.core.utilities.server.TPSUtils;
import me.activated.core.vault.VaultProvider;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start: loads its files, picks the storage, creates the managers, registers the
 * listeners, starts the repeating tasks and creates every command; on stop it saves the data of
 * the players still online and the chat settings.
 */
@Getter @Setter
public class AquaCore extends JavaPlugin {

    /**
     * Set as the first step of onEnable and null before it. Code created without a plugin
     * argument, such as AquaCoreAPI, reaches the plugin through this field.
     */
    public static AquaCore INSTANCE;

    /**
     * Assigned by loadFiles. Each call replaces all six with new ConfigFile objects, so a caller
     * holding an older reference keeps the old contents.
     */
    private ConfigFile settings, language, dataBase, dataFile, tagsFile, discordFile;

    /**
     * The ranks file a rank import reads; set by whoever imports.
     */
    private ConfigFile ranks;

    /**
     * Read once in onEnable from the database file's storage-type setting.
     */
    private DatabaseType databaseType;

    /**
     * Built with serializeNulls, so null fields are written as JSON null instead of being left
     * out.
     */
    private Gson gson;

    /**
     * Created in onEnable whatever storage type is chosen.
     */
    private FlatFileManager flatFileManager;

    /**
     * Always created, but connect is called only when the storage type is MONGO; onDisable closes
     * its client only if one exists.
     */
    private MongoManager mongoManager;

    /**
     * Connected during onEnable and closed in onDisable.
     */
    private RedisHandler redisHandler;

    private EssentialsManagement essentialsManagement;

    private ChatManagement chatManagement;

    private FilterManagement filterManager;

    private MessagesManager messagesManager;

    private ServerManagement serverManagement;

    private MenuManager menuManager;

    /**
     * Created before registerCommands runs, since each command registers itself with it when
     * constructed.
     */
    private CommandHandler commandHandler;

    private RankManagement rankManagement;

    private ImportManagement importManagement;

    private TagManagement tagManagement;

    private PlayerManagement playerManagement;

    /**
     * Built after the Redis hookup; VanishOptionsMenu uses it for vanishing, priorities and view
     * refreshes.
     */
    private VanishManagement vanishManagement;

    private StaffModeManagement staffModeManagement;

    /**
     * Either the 1.7 implementation or the default one, chosen in onEnable from the server's
     * version package name.
     */
    private DisguiseHandler disguiseHandler;

    /**
     * Loaded in onEnable and cleared in onDisable.
     */
    private NameTagHandler nameTagHandler;

    /**
     * A daemon thread started near the end of enabling; as a daemon it does not keep the JVM alive
     * on shutdown.
     */
    private DataUpdateThread dataUpdateThread;

    /**
     * Players seen as server operators, and players who have liked the server on NameMC.
     */
    private List<UUID> ops = new ArrayList<>(), nameMCLikedData = new ArrayList<>();

    /**
     * disabling is false while running and turns true at the start of onDisable, so other code can
     * tell that shutdown is under way.
     */
    private boolean disabling, vaultInitialized;

    @Override
    public void onEnable() {
        // Assigned before anything else, so every object created below can already read the
        // instance.
        INSTANCE = this;
        // Reset to false on every enable; only onDisable sets it to true again.
        disabling = false;
        // Utilities.sendPlayer sends players to other servers over the proxy's channel
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        gson = new GsonBuilder().serializeNulls().create();

        // Must come before the storage type is read, since that step reads the dataBase file
        // assigned here.
        loadFiles();

        // The setting is read without colour codes, with FLAT_FILE's name as the default;
        // fromSetting turns the text into the enum.
        databaseType = DatabaseType.fromSetting(dataBase.getUnColoredString("storage-type", DatabaseType.FLAT_FILE.name()));
        flatFileManager = new FlatFileManager(this);
        mongoManager = new MongoManager(this);
        // A failed MongoDB connection is only logged with its exception; enabling carries on with
        // the remaining steps.
        if (databaseType == DatabaseType.MONGO && !mongoManager.connect()) {
            getLogger().severe("Could not connect to MongoDB: " + mongoManager.getConnectionException());
        }

        // Each manager receives this plugin. One built here can only find fields assigned above it
        // set, since later fields are still null.
        essentialsManagement = new EssentialsManagement(this);
        chatManagement = new ChatManagement(this);
        filterManager = new FilterManagement(this);
        messagesManager = new MessagesManager(this);
        // setup runs right after construction, before any later manager is built.
        messagesManager.setup();
        menuManager = new MenuManager();
        commandHandler = new CommandHandler(this);
        rankManagement = new RankManagement(this);
        importManagement = new ImportManagement(this);
        tagManagement = new TagManagement(this);
        playerManagement = new PlayerManagement(this);
        serverManagement = new ServerManagement(this);
        redisHandler = new RedisHandler(this);
        // Connects, then registers the packet types. A reflection failure during that step is
        // printed and does not stop enabling.
        redisHandler.connect();
        try {
            redisHandler.setupPackets();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        // VanishManagement and StaffModeManagement come after playerManagement and the Redis
        // setup, so any of those fields they read at construction are already set.
        vanishManagement = new VanishManagement(this);
        staffModeManagement = new StaffModeManagement(this);
        // A package name containing 1_7, as on a 1.7 server, picks DisguiseHandler_17; any other
        // version gets DefaultDisguiseHandler.
        disguiseHandler = Utilities.SERVER_VERSION_PACKAGE.contains("1_7") ? new DisguiseHandler_17(this) : new DefaultDisguiseHandler(this);
        nameTagHandler = new NameTagHandler(this);
        // load runs right after construction, so name tags are ready before the listeners and
        // tasks start.
        nameTagHandler.load();

        PluginManager pluginManager = getServer().getPluginManager();
        // The PlayerManagement instance itself is registered as a listener, so the events it
        // handles reach the same object that holds the player data.
        pluginManager.registerEvents(playerManagement, this);
        pluginManager.registerEvents(new GodModeListener(), this);
        pluginManager.registerEvents(new StaffAuthListener(), this);
        pluginManager.registerEvents(new MenuListener(), this);
        pluginManager.registerEvents(new PunishmentsListener(), this);
        pluginManager.registerEvents(new DiscordListener(this), this);
        pluginManager.registerEvents(new ProcedureListener(this), this);

        // Vault support is set up only when a plug-in named Vault is loaded, because getPlugin
        // gives null otherwise; the same check guards PlaceholderAPI below.
        if (pluginManager.getPlugin("Vault") != null) {
            // VaultProvider is created and set up in one step; the instance is not kept in a
            // field.
            new VaultProvider(this).setup();
        }
        if (pluginManager.getPlugin("PlaceholderAPI") != null) {
            new PlaceHolderAPIExpansion(this).register();
        }

        // Starts TPS measuring before the repeating tasks are scheduled.
        TPSUtils.start(this);
        // Delays and periods are in server ticks, 20 to a second at full speed. 100 means every 5
        // seconds, 20 every second, 200 every 10 seconds and 1200 once a minute. Each task first
        // runs after one full period; for example, FreezeTask waits 100 ticks, then repeats every
        // 100.
        getServer().getScheduler().runTaskTimer(this, new FreezeTask(), 100L, 100L);
        getServer().getScheduler().runTaskTimer(this, new GUIFreezeTask(), 20L, 20L);
        getServer().getScheduler().runTaskTimer(this, new InventoryUpdateTask(this), 200L, 200L);
        getServer().getScheduler().runTaskTimer(this, new TipsTask(this), 1200L, 1200L);
        getServer().getScheduler().runTaskTimer(this, new MenuTask(this), 20L, 20L);
        getServer().getScheduler().runTaskTimer(this, new PlayersTask(this), 20L, 20L);
        // Created after the tasks are scheduled. It is marked a daemon before start, since
        // setDaemon throws once a thread is running.
        dataUpdateThread = new DataUpdateThread(this);
        dataUpdateThread.setDaemon(true);
        dataUpdateThread.start();

        // Commands are created only after every manager exists. loadCommandsIntoFile runs after
        // them so it sees the complete set registered with the handler.
        registerCommands();
        commandHandler.loadCommandsIntoFile();
    }

    @Override
    public void onDisable() {
        // Set first, so code running during the saves below can see that the plug-in is stopping.
        disabling = true;

        // Each step checks for null because onDisable still runs after an onEnable that threw
        // partway, which leaves later fields unset.
        if (playerManagement != null) playerManagement.saveAll();
        if (chatManagement != null) chatManagement.save();
        if (redisHandler != null) redisHandler.close();
        if (nameTagHandler != null) nameTagHandler.clear();
        // The client is closed only if one was created, which happens only for a MongoDB
        // connection attempt.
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
        // disguises.json is copied out of the jar only when absent, so an existing copy, possibly
        // edited, is left as it is; the false passed to saveResource also refuses to replace a
        // file.
        if (!new File(getDataFolder(), "disguises.json").exists()) saveResource("disguises.json", false);
    }

    /**
     * Each command registers itself with the CommandHandler when it is created.
     */
    private void registerCommands() {
        // Written with its full package name because it is not among the imports. None of these
        // objects is kept in a field; each one is held through the CommandHandler it registered
        // with.
        new me.activated.core.commands.impl.AquaCommand();
        new OnlineStaffCommand();
        new SettingsCommand();
        new ToggleGlobalChat();
        new ToggleMentionCommand();
        new ToggleTipsCommand();
        new StaffAuthenticationCommand();
        new StaffAuthenticationResetCommand();
        new CoinsCommand();
        new DisguiseCommand();
        new DisguiseInfoCommand();
        new UnDisguiseCommand();
        new DayCommand();
        new DiscordCommand();
        new GodCommand();
        new HelpCommand();
        new HelpopCommand();
        new JumpToCommand();
        new MaintenanceCommand();
        new NickCommand();
        new NightCommand();
        new PingCommand();
        new PlaytimeCommand();
        new RebootCommand();
        new StoreCommand();
        new SunsetCommand();
        new SwitchCommand();
        new TeamspeakCommand();
        new TwitterCommand();
        new GamemodeAdventureCommand();
        new GamemodeCommand();
        new GamemodeCreativeCommand();
        new GamemodeSurvivalCommand();
        new MessageCommand();
        new ReplyCommand();
        new IgnoreCommand();
        new PanicCommand();
        new UnPanicCommand();
        new AdminChatCommand();
        new AlertCommand();
        new BackCommand();
        new BroadcastCommand();
        new BuildModeCommand();
        new ChatCommand();
        new ClearCommand();
        new ClearDataCommand();
        new CraftCommand();
        new EnchantCommand();
        new ExpCommand();
        new FeedCommand();
        new FlyCommand();
        new FreezeCommand();
        new GUIFreezeCommand();
        new HideStaffCommand();
        new IPReportCommand();
        new IPsCommand();
        new InvseeCommand();
        new MassayCommand();
        new MoreCommand();
        new NotesCommand();
        new RealNameCommand();
        new RepairCommand();
        new ReportsCommand();
        new ServerManagerCommand();
        new SetJoinLocationCommand();
        new SetSlotsCommand();
        new SkullCommand();
        new SocialSpyCommand();
        new SpeedCommand();
        new StaffAlertsCommand();
        new StaffAnnounceCommand();
        new StaffChatCommand();
        new StaffLogsCommand();
        new StaffModeCommand();
        new SudoCommand();
        new VanishCommand();
        new VanishOptionsCommand();
        new AddLoreCommand();
        new RemoveLoreCommand();
        new RenameCommand();
        new TeleportAllCommand();
        new TeleportCommand();
        new TeleportHereCommand();
        new TeleportPositionCommand();
        new TeleportWorldCommand();
        new TopCommand();
        new LagCommand();
        new ProfileCommand();
        new SetMediaCommand();
        new BlacklistedPermissionsCommand();
        new ClearPermissionsCommand();
        new InfoCommand();
        new PermissionsCommand();
        new SetPermissionCommand();
        new AltsCommand();
        new ClearAltsCommand();
        new PunishInfoCommand();
        new StaffHistoryCommand();
        new StaffRollBackCommand();
        // The punishment commands come next, then their undo commands, then ranks and tags.
        // Creation order is the order in which they register with the handler.
        new BanCommand();
        new BanIPCommand();
        new BlacklistCommand();
        new CheckCommand();
        new KickCommand();
        new MuteCommand();
        new WarnCommand();
        new UnBanCommand();
        new UnBlacklistCommand();
        new UnMuteCommand();
        new GrantCommand();
        new GrantsCommand();
        new RankCommand();
        new RemoveRankCommand();
        new SetRankCommand();
        // The last command created; loadCommandsIntoFile in onEnable runs after this method
        // returns.
        new TagsCommand();
    }
}
