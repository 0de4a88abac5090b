package me.activated.core.database;

/**
 * Where player data is kept: a MongoDB database, or one JSON file per player in the plug-in's folder.
 */
public enum DatabaseType {

    MONGO,
    FLAT_FILE;

    /**
     * The type named by a setting, ignoring case; anything else (or nothing) gives FLAT_FILE.
     */
    public static DatabaseType fromSetting(String setting) {
        if (setting != null) {
            for (DatabaseType type : values()) {
                if (type.name().equalsIgnoreCase(setting.trim())) return type;
            }
        }
        return FLAT_FILE;
    }
}
