/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Creates plug-ins from their plugin.yml and main class, and turns them on and off.
 */
public class JavaPluginLoader {

    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    /**
     * A plug-in jar or classes folder: its plugin.yml and classes, loaded by a class loader of its
     * own under the host's.
     */
    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
        if (!file.exists()) {
            throw new InvalidPluginException(file + " does not exist");
        }
        PluginDescriptionFile description;
        try {
            // Only this stub reads a plug-in from a folder; Bukkit's loader opens every plug-in
            // file as a jar.
            if (file.isDirectory()) {
                File yml = new File(file, "plugin.yml");
                if (!yml.isFile()) {
                    throw new InvalidDescriptionException(file + " does not contain plugin.yml");
                }
                try (InputStream in = Files.newInputStream(yml.toPath())) {
                    description = new PluginDescriptionFile(in);
                }
            } else {
                try (JarFile jar = new JarFile(file)) {
                    if (jar.getJarEntry("plugin.yml") == null) {
                        throw new InvalidDescriptionException(file + " does not contain plugin.yml");
                    }
                    try (InputStream in = jar.getInputStream(jar.getJarEntry("plugin.yml"))) {
                        description = new PluginDescriptionFile(in);
                    }
                }
            }
        } catch (IOException e) {
            throw new InvalidDescriptionException(e, "Cannot read plugin.yml of " + file);
        }
        URL url;
        try {
            url = file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new InvalidPluginException(e);
        }
        return create(description, new PluginClassLoader(url, getClass().getClassLoader()), file);
    }

    /**
     * Stand-in only: the plug-in whose plugin.yml the class loader sees (for instance a module's
     * own classes in its tests), loaded with that class loader.
     */
    public Plugin loadPlugin(ClassLoader classLoader) throws InvalidPluginException, InvalidDescriptionException {
        URL yml = classLoader.getResource("plugin.yml");
        if (yml == null) {
            throw new InvalidDescriptionException("No plugin.yml visible to " + classLoader);
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        } catch (IOException e) {
            throw new InvalidDescriptionException(e, "Cannot read " + yml);
        }
        return create(description, classLoader, null);
    }

    private Plugin create(PluginDescriptionFile description, ClassLoader classLoader, File file) throws InvalidPluginException {
        // Bukkit puts the data folder beside the plug-in file, in that file's own folder; here it
        // is always plugins/NAME under the world container.
        File dataFolder = new File(new File(server.getWorldContainer(), "plugins"), description.getName());
        Class<? extends JavaPlugin> main;
        try {
            main = Class.forName(description.getMain(), true, classLoader).asSubclass(JavaPlugin.class);
        } catch (ClassNotFoundException e) {
            throw new InvalidPluginException(new IllegalStateException("Cannot find main class '" + description.getMain() + "'", e));
        } catch (ClassCastException e) {
            throw new InvalidPluginException(new IllegalStateException("main class '" + description.getMain() + "' does not extend JavaPlugin", e));
        }
        JavaPlugin.pending = new Init(server, description, dataFolder, file, classLoader);
        try {
            return main.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new InvalidPluginException(e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e);
        } finally {
            JavaPlugin.pending = null;
        }
    }

    /**
     * Bukkit's loader also logs the step, catches what onEnable or onDisable throws and calls a
     * PluginEnableEvent or PluginDisableEvent; this one only flips the state, so a failure reaches
     * the caller.
     */
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    /**
     * A logger that prints "[NAME] LEVEL: message" to standard output.
     */
    static Logger createLogger(String name) {
        // Bukkit's plug-in logger adds the prefix and hands records to the server's logger, while
        // this one has no parent and prints the raw message to standard output.
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
            }
        });
        logger.setLevel(Level.ALL);
        return logger;
    }

    /**
     * What a new JavaPlugin takes from its loader.
     */
    static final class Init {

        final Server server;
        final PluginDescriptionFile description;
        final File dataFolder;
        final File file;
        final ClassLoader classLoader;

        Init(Server server, PluginDescriptionFile description, File dataFolder, File file, ClassLoader classLoader) {
            this.server = server;
            this.description = description;
            this.dataFolder = dataFolder;
            this.file = file;
            this.classLoader = classLoader;
        }
    }

    /**
     * A plug-in's own class loader: classes come from the host first, resources from the
     * plug-in's jar or folder only.
     */
    static final class PluginClassLoader extends URLClassLoader {

        PluginClassLoader(URL url, ClassLoader parent) {
            super(new URL[] {url}, parent);
        }

        @Override
        public URL getResource(String name) {
            return findResource(name);
        }
    }
}
