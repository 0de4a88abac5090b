/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import org.bukkit.configuration.serialization.ConfigurationSerialization;

/**
 * Reads what BukkitObjectOutputStream wrote, turning the saved maps back into Bukkit objects.
 */
public class BukkitObjectInputStream extends ObjectInputStream {

    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
        enableResolveObject(true);
    }

    @Override
    protected Object resolveObject(Object obj) throws IOException {
        if (obj instanceof Wrapper) {
            try {
                return ConfigurationSerialization.deserializeObject(((Wrapper) obj).map);
            } catch (IllegalArgumentException e) {
                throw new IOException("Could not read a saved object", e);
            }
        }
        return super.resolveObject(obj);
    }
}
