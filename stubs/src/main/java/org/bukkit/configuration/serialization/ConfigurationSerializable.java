/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object a configuration can save as a map of its fields and read back.
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
