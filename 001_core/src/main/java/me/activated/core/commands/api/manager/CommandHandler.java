/*
 * Registers plugin commands into the server's command map, tracks which ones are loaded or
 * disabled, and writes the loaded set to a JSON file in the plugin's data folder. The command map
 * and its internal name table are reached by reflection, and field names, file names, JSON keys
 * and settings keys are all read from the static lookupStrings table. registerCommand consults
 * isCommandDisabled, which checks the settings and server version and also sets the freeze, tps
 * and GUI-freeze state exposed by the getters. unregisterCommand moves a command from the loaded
 * list to the disabled list. loadCommandsIntoFile serializes loadedCommands as they stand when it
 * is called. The static initializer fills constants before lookupStrings, because the table size
 * and every slot index come from constants.
 */
package me.activated.core.commands.api.manager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.commands.api.AquaCommand;
import me.activated.core.commands.api.CommandArgs;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class CommandHandler {
    private AquaCore plugin;
    private List<AquaCommand> loadedCommands = new ArrayList<>(); //list of commands that have been loaded via #registerCommand
    private List<AquaCommand> disabledCommands = new ArrayList<>(); //commands that are disabled or have been unregistered

    /**
     * Set by isCommandDisabled whenever it sees a command whose name matches lookupStrings[13],
     * whether or not that command ends up disabled; stays null until then.
     */
    private AquaCommand GUIFreezeCommand;
    /**
     * Both flags start true and are only ever set to false, by isCommandDisabled, so once cleared
     * they stay cleared for this handler.
     */
    private boolean freezeCommand = true;
    private boolean tpsCommand = true;

    public CommandHandler(AquaCore plugin) {
        this.plugin = plugin;
    }

    /**
     * Matching is by the assigned name, ignoring case, so a different AquaCommand instance with
     * the same name counts as disabled; getAssigned must be non-null for the argument and every
     * list entry.
     */
    public boolean isDisabled(AquaCommand basePlugin) {
        return disabledCommands.stream().anyMatch(i -> i.getAssigned().name().equalsIgnoreCase(basePlugin.getAssigned().name()));
    }

    /**
     * Reads the private field named by lookupStrings[0] from SimplePluginManager. If the server's
     * manager is not that class or a subclass, field.get throws IllegalArgumentException, which is
     * caught, so callers get null and must check it. Every call repeats the reflection.
     */
    private CommandMap getCommandMap() {
        PluginManager manager = this.plugin.getServer().getPluginManager();

        try {
            Field field = SimplePluginManager.class.getDeclaredField(lookupStrings[0]);
            field.setAccessible(true);

            return ((CommandMap) field.get(manager));
        } catch (IllegalArgumentException | SecurityException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Disabled check happens first: an accepted command goes into the map under the lowercase
     * plugin name as fallback prefix, and any disabled entry with the same name is removed. It is
     * added to loadedCommands even when the map could not be found. A rejected command is added to
     * disabledCommands and logged.
     */
    public void registerCommand(AquaCommand basePlugin, AquaCommand.CommandExecutor command) {
        if (!this.isCommandDisabled(basePlugin)) {
            if (getCommandMap() != null) {
                getCommandMap().register(this.plugin.getDescription().getName().toLowerCase(), command);
            }

            this.loadedCommands.add(basePlugin);

            this.disabledCommands.removeIf(i -> i.getAssigned().name().equalsIgnoreCase(basePlugin.getAssigned().name()));
        } else {
            this.disabledCommands.add(basePlugin);

            Utilities.log(lookupStrings[1] + basePlugin.getAssigned().name() + lookupStrings[2]);
        }
    }

    /**
     * Unlike the two-argument form, this skips isCommandDisabled and leaves disabledCommands
     * alone.
     */
    public void registerCommand(AquaCommand basePlugin, AquaCommand.CommandExecutor command, List<String> extraAliases) {
        if (basePlugin.getAssigned() == null) {
            return;
        }

        // Aliases are appended before registering, so the command map indexes them together with
        // the command's own aliases.
        command.getAliases().addAll(extraAliases);

        if (getCommandMap() != null) {
            getCommandMap().register(this.plugin.getDescription().getName().toLowerCase(), command);
        }

        // Removing any entry with the same name before adding keeps exactly one loaded entry per
        // name, replacing an earlier registration.
        this.loadedCommands.removeIf(i -> i.getAssigned().name().equalsIgnoreCase(basePlugin.getAssigned().name()));
        this.loadedCommands.add(basePlugin);
    }

    public void unregisterCommand(AquaCommand basePlugin) {
        CommandArgs commandArgs;

        if ((commandArgs = basePlugin.getAssigned()) == null) {
            return;
        }

        // The loaded list is updated first, so the command leaves it even if the map lookup or the
        // reflection below fails.
        this.loadedCommands.removeIf(i -> i.getAssigned().name().equalsIgnoreCase(commandArgs.name()));

        if (getCommandMap() != null) {
            Command cmd = getCommandMap().getCommand(commandArgs.name());

            if (cmd != null) {
                try {
                    // getDeclaredField only searches the map's concrete class, not its
                    // superclasses; a missing field throws and is caught below, leaving the
                    // server's table untouched.
                    Field field = getCommandMap().getClass().getDeclaredField(lookupStrings[3]);

                    field.setAccessible(true);

                    Map<String, Command> knownCommands = (Map<String, Command>) field.get(getCommandMap());

                    // Keys are lowercased with Locale.ENGLISH and trimmed, both for the primary
                    // name and for each alias, so mixed-case names still match their lowercase
                    // keys.
                    knownCommands.remove(cmd.getName().toLowerCase(Locale.ENGLISH).trim());

                    cmd.getAliases().forEach(alias -> knownCommands.remove(alias.toLowerCase(Locale.ENGLISH).trim()));

                    // Writes the same map object back; the removals above already changed it in
                    // place.
                    field.set(getCommandMap(), knownCommands);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when the map was missing or the removal failed, so the command is recorded as
        // disabled regardless.
        this.disabledCommands.add(basePlugin);
    }

    public void loadCommandsIntoFile() {

        try {
            File file = new File(this.plugin.getDataFolder(), lookupStrings[4]);

            // saveResource with replace set to false copies the bundled resource only when the
            // file is absent; the FileWriter below overwrites whatever is there either way.
            if (!file.exists()) (this.plugin).saveResource(lookupStrings[5], false);

            JsonObject mainObject = new JsonObject();
            JsonArray cmds = new JsonArray();

            // Commands without assigned args are skipped here, but the count written under
            // lookupStrings[7] uses the full list size, so that count can exceed the array length.
            loadedCommands.stream().filter((r) -> r.getAssigned() != null).forEach(basePlugin -> {
                JsonObject object = new JsonObject();
                CommandArgs args = basePlugin.getAssigned();

                object.addProperty(lookupStrings[18], args.name());
                object.addProperty(lookupStrings[19], args.permission());

                JsonArray aliases = new JsonArray();
                for (String alias : args.aliases()) {
                    aliases.add(alias);
                }

                object.add(lookupStrings[20], aliases);

                cmds.add(object);
            });

            mainObject.add(lookupStrings[6], cmds);
            mainObject.addProperty(lookupStrings[7], loadedCommands.size());

            // FileWriter truncates the file and uses the platform default charset;
            // try-with-resources closes the writer even when the write fails.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                writer.write((this.plugin.getGson()).toJson(mainObject));
            } catch (IOException exc) {
                exc.printStackTrace();
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public boolean isCommandDisabled(AquaCommand commandClass) {

        /*
         * Commands of the plugin's own AquaCommand implementation are never disabled.
         */
        if (commandClass instanceof me.activated.core.commands.impl.AquaCommand) {
            return false;
        }

        // Every check below can only set cancelled to true. The flag side effects depend on the
        // checks that ran before them.
        boolean cancelled = false;

        CommandArgs assigned = commandClass.getAssigned();

        // The loop never breaks, so every settings entry is compared. For example, an entry "Abc"
        // disables a command named "abc" and also one with alias "ABC", because both sides are
        // compared case-insensitively.
        for (String cmd : AquaCore.INSTANCE.getSettings().getStringList(lookupStrings[8])) {
            if (assigned.name().equalsIgnoreCase(cmd)) {
                cancelled = true;
            }

            if (Arrays.stream(assigned.aliases()).map(String::toLowerCase).collect(Collectors.toList()).contains(cmd.toLowerCase())) {
                cancelled = true;
            }
        }

        // A single command, named by lookupStrings[10], is also disabled when the boolean setting
        // at lookupStrings[9] is false.
        if (!AquaCore.INSTANCE.getSettings().getBoolean(lookupStrings[9]) && assigned.name().equalsIgnoreCase(lookupStrings[10])) {
            cancelled = true;
        }

        // These two flags only react to cancellations from the settings checks above; a command
        // cancelled only by the version check further down leaves them true.
        if (cancelled && assigned.name().equalsIgnoreCase(lookupStrings[11])) {
            this.freezeCommand = false;
        }

        if (cancelled && assigned.name().equalsIgnoreCase(lookupStrings[12])) {
            this.tpsCommand = false;
        }

        if (assigned.name().equalsIgnoreCase(lookupStrings[13])) {
            this.GUIFreezeCommand = commandClass;
        }

        // these commands are disabled on versions above 1.12
        if ((assigned.name().equalsIgnoreCase(lookupStrings[14]) || assigned.name().equalsIgnoreCase(lookupStrings[15]) ||
                assigned.name().equalsIgnoreCase(lookupStrings[16]) || assigned.name().equalsIgnoreCase(lookupStrings[17])) &&
                Utilities.isOver1_12()) {
            cancelled = true;
        }

        return cancelled;
    }

    public AquaCore getPlugin() {
        return plugin;
    }

    public List<AquaCommand> getLoadedCommands() {
        return loadedCommands;
    }

    public List<AquaCommand> getDisabledCommands() {
        return disabledCommands;
    }

    public AquaCommand getGUIFreezeCommand() {
        return GUIFreezeCommand;
    }

    public boolean isFreezeCommand() {
        return freezeCommand;
    }

    public boolean isTpsCommand() {
        return tpsCommand;
    }

    /**
     * Neither static field has an initializer, so the assignments made in the static block that
     * follows are not overwritten.
     */
    private static String[] lookupStrings;

    private static int[] constants;

    static {
        initConstants();
        initStrings();
    }

    /**
     * Array size and every slot index come from constants, so initConstants must already have run.
     * A helper that fails returns null and leaves that slot null.
     */
    private static void initStrings() {
        lookupStrings = new String[me.activated.core.commands.api.manager.CommandHandler.constants[21]];
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[1]] = decodeXorString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[0]] = decodeXorString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[2]] = decryptString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[3]] = decryptString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[4]] = decodeXorString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[5]] = decodeXorString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[6]] = decryptString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[7]] = decryptDesString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[8]] = decryptString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[9]] = decryptDesString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[10]] = decodeXorString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[11]] = decryptDesString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[12]] = decryptString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[13]] = decodeXorString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[14]] = decryptString("", "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[15]] = decodeXorString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[16]] = decodeXorString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[17]] = decryptDesString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[18]] = decodeXorString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[19]] = decodeXorString("",
                "");
        lookupStrings[me.activated.core.commands.api.manager.CommandHandler.constants[20]] = decryptDesString("",
                "");
    }

    /**
     * Hashes the key with the digest named by the literal and keeps the first constants[8] bytes
     * as a DES key. It then Base64-decodes the input and runs it through the cipher in the mode
     * held in constants[2]. Any failure is printed and null is returned.
     */
    private static String decryptDesString(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance("").digest(
                                    key.getBytes(StandardCharsets.UTF_8)),
                            me.activated.core.commands.api.manager.CommandHandler.constants[8]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(me.activated.core.commands.api.manager.CommandHandler.constants[2], secretKey);
            return new String(cipher.doFinal(
                    Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64-decodes the input and then XORs each character with a key character, cycling through
     * the key with j modulo its length; with a three-character key, j values 0, 1, 2, 3 use key
     * positions 0, 1, 2, 0. An empty key makes the modulo throw ArithmeticException, which this
     * method does not catch.
     */
    private static String decodeXorString(String inLine, String encryptionKey) {
        inLine = new String(Base64.getDecoder().decode(inLine.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder decryptedResult = new StringBuilder();
        char[] keyChars = encryptionKey.toCharArray();
        int j = me.activated.core.commands.api.manager.CommandHandler.constants[1];
        char[] chars;
        int iterations = (chars = inLine.toCharArray()).length;
        for (int i = me.activated.core.commands.api.manager.CommandHandler.constants[1]; i < iterations; i++) {
            char c = chars[i];
            decryptedResult.append((char) (c ^ keyChars[j % keyChars.length]));
            j++;
        }
        return String.valueOf(decryptedResult);
    }

    /**
     * Uses the full digest of the key as the cipher key, with no truncation. It Base64-decodes and
     * decrypts like decryptDesString, and returns null after printing the error on failure.
     */
    private static String decryptString(String inLine, String encryptionKey) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(encryptionKey.getBytes(StandardCharsets.UTF_8)),
                    "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(me.activated.core.commands.api.manager.CommandHandler.constants[2], secretKey);
            return new String(
                    cipher.doFinal(Base64.getDecoder().decode(inLine.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills 22 slots from string lengths and XOR expressions that are evaluated once at class
     * load; the other static members use them as array sizes, indexes, byte counts and cipher
     * modes.
     */
    private static void initConstants() {
        constants = new int[22];
        constants[0] = " ".length();
        constants[1] = (0x26 ^ 0x28) & ~(0x13 ^ 0x1D);
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x9A ^ 0x9E;
        constants[5] = (72 + 91 - 101 + 103 ^ 156 + 145 - 264 + 123);
        constants[6] = 0x39 ^ 0x3F;
        constants[7] = 0x12 ^ 0x15;
        constants[8] = (0xBE ^ 0x82 ^ (0x7D ^ 0x49));
        constants[9] = (31 + 24 - 38 + 156 ^ 135 + 98 - 196 + 127);
        constants[10] = 0x6D ^ 0x67;
        constants[11] = 0xB3 ^ 0xB8;
        constants[12] = (0x2B ^ 0x77 ^ (0x55 ^ 0x5));
        constants[13] = 0x2E ^ 0x23;
        constants[14] = 0x6E ^ 0x60;
        constants[15] = (0x62 ^ 0x67 ^ (0xB4 ^ 0xBE));
        constants[16] = (0x27 ^ 0x9 ^ (0x34 ^ 0xA));
        constants[17] = 0x22 ^ 0x33;
        constants[18] = (152 + 79 - 68 + 10 ^ 174 + 29 - 125 + 113);
        constants[19] = 0x86 ^ 0x95;
        constants[20] = 0x48 ^ 0x5C;
        constants[21] = 0x45 ^ 0x50;
    }
}
