/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.util.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * Java serialization that also writes Bukkit's saveable objects (items, item meta) as the maps
 * they serialize to.
 */
public class BukkitObjectOutputStream extends ObjectOutputStream {

    public BukkitObjectOutputStream(OutputStream out) throws IOException {
        super(out);
        enableReplaceObject(true);
    }

    @Override
    protected Object replaceObject(Object obj) throws IOException {
        if (obj instanceof ConfigurationSerializable && !(obj instanceof java.io.Serializable)) {
            return Wrapper.of((ConfigurationSerializable) obj);
        }
        return super.replaceObject(obj);
    }
}
