/*
 * Holds one player's cross-server profile: identity, rank and display fields, granted permissions,
 * addresses, alts, activity times and alert toggles, with Lombok generating most accessors.
 * Messages, clickable messages and sounds are never applied locally; each builds a packet keyed by
 * the player's UUID and calls send on it. Permission answers depend only on the op flag and the
 * permissions list, so those must be filled in before hasPermission is meaningful.
 */
package me.activated.core.api.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import me.activated.core.api.player.alt.Alt;
import me.activated.core.data.other.systems.MessageSystem;
import me.activated.core.database.redis.packet.implement.data.global.GlobalPlayerPlaySoundPacket;
import me.activated.core.database.redis.packet.implement.other.PlayerClickableMessagePacket;
import me.activated.core.database.redis.packet.implement.other.PlayerMessagePacket;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.bson.codecs.PatternCodec$ListCollectionsOperation$1;

@Getter @Setter
public class GlobalPlayer {

    private final UUID uniqueId;
    private final String name;
    @Setter private AquaCore plugin;

    @Getter private String server, address, rankName, firstJoined, lastServer, niceName, displayName, nameColor, realName;
    @Getter private List<String> permissions, addresses;
    private List<Alt> alts;

    @Getter private long lastSeen;
    private long lastActivity;
    @Getter private int rankWeight, punishPriority, vanishPriority;

    private boolean quited, nameMCVerified, op;
    @Getter private boolean vanished, staffChatAlerts, adminChatAlerts, helpopAlerts, reportAlerts;

    @Setter
    private MessageSystem messageSystem;

    /*
    Constructs new player and sets default values
     */
    public GlobalPlayer(UUID uniqueId, String name) {
        // The plugin reference is read from the static AquaCore.INSTANCE at construction;
        // setPlugin can replace it afterwards.
        this.plugin = AquaCore.INSTANCE;
        this.permissions = new ArrayList<>();
        this.addresses = new ArrayList<>();
        this.alts = new ArrayList<>();
        // Activity starts at -1 instead of 0, a value no real timestamp takes.
        this.lastActivity = -1L;
        this.quited = false;
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public void sendClickableMessage(String command, String message, String filterText) {
        new PlayerClickableMessagePacket(uniqueId, command, message, filterText).send();
    }

    public void playSound(String name) {
        new GlobalPlayerPlaySoundPacket(uniqueId, name).send();
    }

    public List<Alt> getAlts() {
        return this.alts;
    }

    public void setStaffChatAlerts(boolean on) {
        this.staffChatAlerts = on;
    }

    public void setNiceName(String name) {
        this.niceName = name;
    }

    public void setRealName(String name) {
        this.realName = name;
    }

    public boolean hasPermission(String permission) {
        if(isOp()) return true;
        // A copy is iterated so that changes to the field's list during the checks below do not
        // affect this lookup; a null list passed to the setter fails here.
        List<String> permissions1 = new ArrayList<>(permissions);
        // One granted entry equal to this fixed string grants every permission.
        if (permissions1.stream().anyMatch(p -> p.equalsIgnoreCase(PatternCodec$ListCollectionsOperation$1.Y("", -2058214218)))) return true;
        if (permission.contains(PatternCodec$ListCollectionsOperation$1.Y("", 1564313855))) {
            // check every parent node of the permission against the granted list
            for (int i = 0; i < permission.length(); i++) {
                if (permission.charAt(i) == '.') {
                    // The loop index is copied because lambdas need an effectively final variable.
                    // For "a.b.c" the prefixes "a" and "a.b" are tested, each with the same suffix
                    // appended.
                    int t = i;
                    if(permissions1.stream().anyMatch(p -> p.equalsIgnoreCase(permission.substring(0, t) + PatternCodec$ListCollectionsOperation$1.Y("", 1408961677)))) {
                        return true;
                    }
                }
            }
        }
        // Exact match ignoring case, so granted "Core.Fly" satisfies "core.fly".
        return permissions1.stream().anyMatch(p -> p.equalsIgnoreCase(permission));
    }

    public void sendMessage(String message) {
        new PlayerMessagePacket(uniqueId, message).send();
    }

}
