/*
 * Checks DatabaseType.fromSetting: mongo is found despite spaces and case, and an unrecognised
 * name such as redis, or null, gives FLAT_FILE.
 */
package me.activated.core.enums;

import static org.junit.jupiter.api.Assertions.*;

import me.activated.core.database.DatabaseType;

import org.junit.jupiter.api.Test;

class StorageSettingTest {

    @Test
    void storageTypeComesFromTheSettingWithFlatFilesByDefault() {
        assertEquals(DatabaseType.MONGO, DatabaseType.fromSetting(" mongo "));
        assertEquals(DatabaseType.FLAT_FILE, DatabaseType.fromSetting("FLAT_FILE"));
        assertEquals(DatabaseType.FLAT_FILE, DatabaseType.fromSetting("redis"));
        assertEquals(DatabaseType.FLAT_FILE, DatabaseType.fromSetting(null));
    }
}
