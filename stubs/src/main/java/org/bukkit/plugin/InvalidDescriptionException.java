/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.plugin;

/**
 * A plugin.yml that is missing or lacks what it must say.
 */
public class InvalidDescriptionException extends Exception {

    public InvalidDescriptionException(String message) {
        super(message);
    }

    public InvalidDescriptionException(Throwable cause, String message) {
        super(message, cause);
    }
}
