/*
 * Holds reusable java.lang.reflect.Type constants, one for each shape of object passed to Gson, so
 * a caller can hand a constant to fromJson or toJson instead of building a TypeToken each time.
 * Each constant is built once when the class loads and is then shared by every caller.
 */
package me.activated.core.utilities.gson.type;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import me.activated.core.api.player.MediaInfo;
import me.activated.core.api.player.Note;
import me.activated.core.api.player.StaffLogs;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.api.punishment.Punishment;
import me.activated.core.api.rank.grant.Grant;
import me.activated.core.data.other.systems.MessageSystem;
import me.activated.core.enums.MediaType;
import me.activated.core.shade.gson.reflect.TypeToken;
import me.activated.core.values.Permission;
import me.activated.core.values.Report;

/**
 * The types Gson reads and writes the packets' JSON and the stored player data as.
 */
public class GsonType {

    public static final Type MESSAGE_SYSTEM = new TypeToken<MessageSystem>() {}.getType();

    public static final Type PUNISHMENT = new TypeToken<Punishment>() {}.getType();

    /**
     * The anonymous TypeToken subclass keeps the element type in its generic superclass, where
     * erasure cannot remove it. Without it, Gson would read the elements as generic maps rather
     * than Grant objects. Like the other List constants, GRANT describes a list, not a single
     * object.
     */
    public static final Type GRANT = new TypeToken<List<Grant>>() {}.getType();

    public static final Type ALT = new TypeToken<List<Alt>>() {}.getType();

    public static final Type PUNISHMENTS = new TypeToken<List<Punishment>>() {}.getType();

    public static final Type PERMISSIONS = new TypeToken<List<Permission>>() {}.getType();

    public static final Type NOTES = new TypeToken<List<Note>>() {}.getType();

    public static final Type REPORTS = new TypeToken<List<Report>>() {}.getType();

    public static final Type STRINGS = new TypeToken<List<String>>() {}.getType();

    /**
     * Keyed by the MediaType enum, so the keys of the JSON object must read back as MediaType
     * constants.
     */
    public static final Type MEDIA = new TypeToken<Map<MediaType, MediaInfo>>() {}.getType();

    public static final Type STAFF_LOGS = new TypeToken<StaffLogs>() {}.getType();
}
