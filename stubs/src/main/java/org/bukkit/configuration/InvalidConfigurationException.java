/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.configuration;

/**
 * The text is not a valid configuration.
 */
public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
