package me.activated.core.managers.disguise.impl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.activated.core.api.events.impl.PlayerUnDisguiseEvent;
import me.activated.core.api.player.GlobalPlayer;
import me.activated.core.api.player.PlayerData;
import me.activated.core.managers.disguise.DisguiseHandler;
import me.activated.core.managers.disguise.callback.DisguiseCallback;
import me.activated.core.managers.disguise.player.DisguiseData;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.general.Tasks;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_7_R4.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R4.PacketPlayOutPlayerInfo;
import net.minecraft.util.com.mojang.authlib.GameProfile;
import net.minecraft.util.com.mojang.authlib.properties.Property;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Swaps a player's visible name and skin on servers whose craftbukkit package is v1_7_R4. It
 * rewrites the live GameProfile and entity through reflection-style field changes, then makes
 * every online client forget the player and re-add them. Its string keys and field names come from
 * the static tables built when the class loads.
 */
public class DisguiseHandler_17 extends DisguiseHandler {

    // Encoded string constants, decoded once in the static initializer
    private static String[] stringTable;
    /**
     * Holds the indexes and sizes that initStringTable and the three decoders read. It must be
     * filled before stringTable is built, which is why the static block calls initIntTable first.
     */
    private static int[] intTable;

    /**
     * Passes the plugin to the parent, which keeps it as this.plugin; both disguise methods reach
     * player data and config through it.
     */
    public DisguiseHandler_17(final AquaCore plugin) {
        super(plugin);
    }

    /**
     * Returns a DisguiseCallback instead of throwing. The checks run in order: offline or null
     * player, unsupported version, then a name clash. Only after all three pass does it change any
     * state, so a rejected call leaves the player untouched.
     */
    @Override
    public DisguiseCallback disguise(Player player, String rank, String showName, String skinName) {
        if (player == null || !player.isOnline()) {
            return DisguiseCallback.NOT_ONLINE;
        }
        // The 1.7 packet classes used below exist only on older servers, so newer versions stop
        // here before any cast to CraftPlayer.
        if (Utilities.isOver1_12()) {
            return DisguiseCallback.UN_SUPPORTED_VERSION;
        }
        // A clash counts only when the name belongs to someone else, compared without case. A
        // player may therefore re-disguise under their own real or current name.
        GlobalPlayer globalPlayer = this.plugin.getServerManagement().getPlayerManagement().getGlobalPlayerWithDisguisedOrRealName(showName);
        if (globalPlayer != null && !globalPlayer.getRealName().equalsIgnoreCase(player.getName())) {
            return DisguiseCallback.GLOBAL_PLAYER_FOUND;
        }
        // Also rejects the name when a different online player already answers to it. Names are
        // compared with case here, unlike the check above.
        Player otherPlayer = Bukkit.getPlayer(showName);
        if (otherPlayer != null && !otherPlayer.getName().equals(player.getName())) {
            return DisguiseCallback.GLOBAL_PLAYER_FOUND;
        }
        String playerName = player.getName();
        EntityPlayer handle = ((CraftPlayer) player).getHandle();
        // Flight flags are read before the entity is re-sent so the scheduled task below can put
        // them back afterwards.
        boolean flying = player.isFlying();
        boolean allowFlight = player.getAllowFlight();
        GameProfile gameProfile = handle.getProfile();
        // Snapshot of the real profile, kept so it can be restored later
        JsonObject json = new JsonObject();
        // Builds a JSON snapshot of the current name, UUID and every profile property (key, name,
        // value, signature). unDisguise later reads the name and the first property's value and
        // signature back from it.
        json.addProperty(stringTable[0], player.getName());
        json.addProperty(stringTable[1], player.getUniqueId().toString());
        final JsonArray jsonArray = new JsonArray();
        gameProfile.getProperties().entries().forEach(property -> {
            final JsonObject object = new JsonObject();
            object.addProperty(stringTable[30], property.getKey());
            object.addProperty(stringTable[31], property.getValue().getName());
            object.addProperty(stringTable[32], property.getValue().getValue());
            object.addProperty(stringTable[33], property.getValue().getSignature());
            jsonArray.add(object);
        });
        json.add(stringTable[2], jsonArray);

        // The snapshot is stored in DisguiseData together with rank, shown name, skin name and the
        // current time. From this point playerData counts as disguised, even if a later packet
        // step fails.
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        DisguiseData disguiseData = new DisguiseData(rank, showName, skinName, json, System.currentTimeMillis());
        playerData.setDisguiseData(disguiseData);

        // With no cached entry for skinName, the property gets the default value from
        // stringTable[3] and an empty signature. A cached entry supplies both values instead.
        JsonObject cachedObject = this.getSkinFromCache(skinName);
        String value = stringTable[3];
        String signature = "";
        if (cachedObject != null) {
            value = cachedObject.get(stringTable[4]).getAsString();
            signature = cachedObject.get(stringTable[5]).getAsString();
        }
        // Clearing first leaves exactly one property on the profile. Without it the old entries
        // would sit beside the new one under a multimap key.
        gameProfile.getProperties().clear();
        gameProfile.getProperties().put(stringTable[6], new Property(stringTable[7], value, signature));

        // A field of the removal packet is set to the name in use before the change. The remove
        // then targets the entry viewers currently hold, before the profile name is rewritten
        // below.
        PacketPlayOutPlayerInfo playerInfo = PacketPlayOutPlayerInfo.removePlayer(handle);
        changeField(playerInfo, stringTable[8], playerName);
        // Each online player, including the one disguising, gets the destroy and the removal
        // before any name field changes.
        PacketPlayOutEntityDestroy packetDestroy = new PacketPlayOutEntityDestroy(handle.getId());
        for (final Player players : Utilities.getOnlinePlayers()) {
            sendPacket(players, packetDestroy);
            sendPacket(players, playerInfo);
        }
        // The extra field is written only when the server version package contains the marker held
        // in stringTable[9]. The entity field and profile field below are always written.
        if (Utilities.SERVER_VERSION_PACKAGE.contains(stringTable[9])) {
            changeField(handle, stringTable[10], showName);
        }
        changeField(handle, stringTable[11], showName);
        changeField(gameProfile, stringTable[12], showName);

        // These packets are built after the name fields change, so they carry the new name and the
        // single new property.
        playerInfo = PacketPlayOutPlayerInfo.addPlayer(handle);
        PacketPlayOutNamedEntitySpawn packetSpawn = new PacketPlayOutNamedEntitySpawn(handle);

        for (final Player players : Utilities.getOnlinePlayers()) {
            sendPacket(players, playerInfo);
            sendPacket(players, packetSpawn);
        }

        // Sends equipment for slots 0 through 4 to each online player. A freshly spawned entity
        // would otherwise show with nothing equipped until its gear changed again.
        Stream.of(0, 1, 2, 3, 4).forEach(slots -> {
            for (final Player players : Utilities.getOnlinePlayers()) {
                sendPacket(players, new PacketPlayOutEntityEquipment(handle.getId(), slots, handle.getEquipment(slots)));
            }
        });
        // Captured now because the task below runs later, after moveToWorld has acted on the
        // player.
        int slot = player.getInventory().getHeldItemSlot();
        // Runs through Tasks.run after this method returns. It calls moveToWorld from the parent,
        // then restores the flight flags and held slot captured above and resends the inventory.
        Tasks.run(this.plugin, () -> {
            this.moveToWorld(player);
            player.setFlying(flying);
            player.setAllowFlight(allowFlight);
            player.getInventory().setHeldItemSlot(slot);
            player.updateInventory();
        });
        // The spawn loop also sent the entity to the player themself. This destroy removes that
        // copy from their own client.
        sendPacket(player, packetDestroy);
        return DisguiseCallback.SUCCESS;
    }


    /**
     * Restores the name and skin from the snapshot taken by disguise. The early return means an
     * undisguised player gets SUCCESS before the version check. The nick flag decides whether the
     * player is re-spawned and the stored data cleared.
     */
    @Override
    public DisguiseCallback unDisguise(Player player, boolean nick) {
        PlayerData playerData = this.plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        if (playerData.getDisguiseData() == null) {
            return DisguiseCallback.SUCCESS;
        }
        if (Utilities.isOver1_12()) {
            return DisguiseCallback.UN_SUPPORTED_VERSION;
        }

        DisguiseData disguiseData = playerData.getDisguiseData();
        EntityPlayer nmsPlayer = ((CraftPlayer) player).getHandle();
        boolean flying = player.isFlying();
        boolean allowFlight = player.getAllowFlight();
        GameProfile nmsGameProfile = nmsPlayer.getProfile();
        // This is the JSON built in disguise. Only its first property entry is consulted, and only
        // when that entry has both keys checked below. Otherwise the default value from
        // stringTable[13] and an empty signature are used.
        JsonObject info = disguiseData.getInfo();
        String value = stringTable[13];
        String signature = "";
        if (info.has(stringTable[14])) {
            JsonArray textureArray = info.get(stringTable[15]).getAsJsonArray();
            // The size check keeps get(0) from throwing on an empty array, as with a profile that
            // had no properties when disguised.
            if (textureArray.size() > 0 && textureArray.get(0).getAsJsonObject().has(stringTable[16]) &&
                    textureArray.get(0).getAsJsonObject().has(stringTable[17])) {
                value = info.get(stringTable[18]).getAsJsonArray().get(0).getAsJsonObject().get(stringTable[19]).getAsString();
                signature = info.get(stringTable[20]).getAsJsonArray().get(0).getAsJsonObject().get(stringTable[21]).getAsString();
            }
        }
        nmsGameProfile.getProperties().clear();
        nmsGameProfile.getProperties().put(stringTable[22], new Property(stringTable[23], value, signature));
        // The name restored onto the entity and profile is read from the snapshot. realName from
        // DisguiseData targets the removal packet at the name viewers currently see.
        String showName = info.get(stringTable[24]).getAsString();
        String realName = disguiseData.getName();
        PacketPlayOutPlayerInfo playerInfo = PacketPlayOutPlayerInfo.removePlayer(nmsPlayer);
        changeField(playerInfo, stringTable[25], realName);
        PacketPlayOutEntityDestroy packetDestroy = new PacketPlayOutEntityDestroy(nmsPlayer.getId());
        for (Player players : Utilities.getOnlinePlayers()) {
            sendPacket(players, packetDestroy);
            sendPacket(players, playerInfo);
        }
        // This mirrors the field writes in disguise: the version-dependent field first, then the
        // entity and profile fields.
        if (Utilities.SERVER_VERSION_PACKAGE.contains(stringTable[26])) {
            changeField(nmsPlayer, stringTable[27], showName);
        }
        changeField(nmsPlayer, stringTable[28], showName);
        changeField(nmsGameProfile, stringTable[29], showName);

        // With nick false, only the event is fired, with a null player and off the main thread
        // through Tasks.runAsync. The entity is not re-spawned and the disguise data stays set.
        if (!nick) {
            PlayerUnDisguiseEvent playerUnDisguiseEvent = new PlayerUnDisguiseEvent(null, disguiseData.getName(), playerData.getRealName(), disguiseData.getRank());
            Tasks.runAsync(this.plugin, () -> this.plugin.getServer().getPluginManager().callEvent(playerUnDisguiseEvent));
        }

        // With nick true, the player gets the same re-add, spawn, equipment and scheduled restore
        // sequence as disguise, carrying the restored name.
        if (nick) {
            playerInfo = PacketPlayOutPlayerInfo.addPlayer(nmsPlayer);
            PacketPlayOutNamedEntitySpawn packetSpawn = new PacketPlayOutNamedEntitySpawn(nmsPlayer);

            for (Player players : Utilities.getOnlinePlayers()) {
                sendPacket(players, playerInfo);
                sendPacket(players, packetSpawn);
            }

            Stream.of(0, 1, 2, 3, 4).forEach(slots -> {
                for (Player players : Utilities.getOnlinePlayers()) {
                    sendPacket(players, new PacketPlayOutEntityEquipment(nmsPlayer.getId(), slots, nmsPlayer.getEquipment(slots)));
                }
            });
            int slot = player.getInventory().getHeldItemSlot();
            Tasks.run(this.plugin, () -> {
                this.moveToWorld(player);
                player.setFlying(flying);
                player.setAllowFlight(allowFlight);
                player.getInventory().setHeldItemSlot(slot);
                player.updateInventory();
            });
            // This event is built with the player itself, and like the other one it is dispatched
            // asynchronously.
            PlayerUnDisguiseEvent playerUnDisguiseEvent = new PlayerUnDisguiseEvent(player, disguiseData.getName(), playerData.getRealName(), disguiseData.getRank());
            Tasks.runAsync(this.plugin, () -> this.plugin.getServer().getPluginManager().callEvent(playerUnDisguiseEvent));
            // Cleared last. Until this runs, getDisguiseData is still non-null, so a repeat call
            // in between would run the restore again.
            playerData.setDisguiseData(null);
        }
        return DisguiseCallback.SUCCESS;
    }

    static {
        // Order matters: initStringTable sizes its array and picks every slot index from intTable,
        // and xorDecode and desDecrypt also read it.
        DisguiseHandler_17.initIntTable();
        DisguiseHandler_17.initStringTable();
    }

    /**
     * Fills stringTable through intTable indexes, with each entry decoded by one of three
     * routines. The disguise methods read entries by fixed positions 0 to 33, so every mapped slot
     * must land where those callers expect. A decoder returning null leaves a null in its slot.
     */
    private static void initStringTable() {
        // intTable[34] sets the table length; every index in intTable[0..33] must be below it or
        // the store throws during class loading.
        DisguiseHandler_17.stringTable = new String[DisguiseHandler_17.intTable[34]];
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[0]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[1]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[2]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[3]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[4]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[5]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[6]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[7]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[8]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[9]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[10]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[11]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[12]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[13]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[14]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[15]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[16]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[17]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[18]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[19]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[20]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[21]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[22]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[23]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[24]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[25]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[26]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[27]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[28]] = DisguiseHandler_17.xorDecode("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[29]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[30]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[31]] = DisguiseHandler_17.desDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[32]] = DisguiseHandler_17.cipherDecrypt("", "");
        DisguiseHandler_17.stringTable[DisguiseHandler_17.intTable[33]] = DisguiseHandler_17.desDecrypt("", "");
    }

    /**
     * Base64-decodes the input as UTF-8, then XORs each character with the key characters in turn.
     * The counter starts at intTable[0] and wraps with modulo key length. For a three-character
     * key, a counter of 4 uses key[1] and 5 uses key[2].
     */
    private static String xorDecode(String s, String params) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] charArray = params.toCharArray();
        int i = DisguiseHandler_17.intTable[0];
        for (final char c : s.toCharArray()) {
            // An empty key makes charArray.length zero, and the modulo then throws
            // ArithmeticException. Unlike the other decoders, this one has no catch.
            builder.append((char) (c ^ charArray[i % charArray.length]));
            ++i;
        }
        return String.valueOf(builder);
    }


    /**
     * Derives a DES key by hashing the key string and keeping intTable[8] bytes via Arrays.copyOf,
     * which pads with zeros when the digest is shorter. It then decrypts the Base64-decoded input
     * and reads the result as UTF-8.
     */
    private static String desDecrypt(String s, String other_s) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(other_s.getBytes(StandardCharsets.UTF_8)), DisguiseHandler_17.intTable[8]), "DES");
            Cipher instance = Cipher.getInstance("DES");
            // The cipher mode comes from intTable[2]; cipherDecrypt uses the same entry.
            instance.init(DisguiseHandler_17.intTable[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Works like desDecrypt, except the full digest becomes the key and the key and cipher
     * algorithms come from their own arguments. Failures again print and return null.
     */
    private static String cipherDecrypt(String s, String other_s) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(other_s.getBytes(StandardCharsets.UTF_8)), "");
            Cipher instance = Cipher.getInstance("");
            instance.init(DisguiseHandler_17.intTable[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Each entry is computed from constant expressions at class load. Only entries 0 through 34
     * exist, matching the array length below.
     */
    private static void initIntTable() {
        DisguiseHandler_17.intTable = new int[35];
        DisguiseHandler_17.intTable[0] = (0x2b ^ 0x5f ^ (0x75 ^ 0x20)) & (0x84 ^ 0x83 ^ (0xb3 ^ 0x95) ^ -" ".length());
        DisguiseHandler_17.intTable[1] = " ".length();
        DisguiseHandler_17.intTable[2] = "  ".length();
        DisguiseHandler_17.intTable[3] = "   ".length();
        DisguiseHandler_17.intTable[4] = 0xf2 ^ 0x82 ^ (0xb1 ^ 0xc5);
        DisguiseHandler_17.intTable[5] = 0xec ^ 0xb6 ^ (0x4e ^ 0x11);
        DisguiseHandler_17.intTable[6] = 0x5a ^ 0x5c;
        DisguiseHandler_17.intTable[7] = 58 + 45 - -44 + 15 ^ 119 + 94 - 187 + 139;
        DisguiseHandler_17.intTable[8] = 0x2b ^ 0x6d ^ (0x18 ^ 0x56);
        DisguiseHandler_17.intTable[9] = 0x6f ^ 0x2f ^ (0x59 ^ 0x10);
        DisguiseHandler_17.intTable[10] = 0x6b ^ 0x61;
        DisguiseHandler_17.intTable[11] = 0x9b ^ 0x90;
        DisguiseHandler_17.intTable[12] = 0x99 ^ 0x95;
        DisguiseHandler_17.intTable[13] = 97 + 117 - 56 + 32 ^ 176 + 121 - 258 + 140;
        DisguiseHandler_17.intTable[14] = 0x44 ^ 0x7c ^ (0x93 ^ 0xa5);
        DisguiseHandler_17.intTable[15] = 0x5c ^ 0x53;
        DisguiseHandler_17.intTable[16] = 0x7b ^ 0x6b;
        DisguiseHandler_17.intTable[17] = 0x8f ^ 0x9e;
        DisguiseHandler_17.intTable[18] = 0x67 ^ 0x22 ^ (0x5a ^ 0xd);
        DisguiseHandler_17.intTable[19] = 0x8d ^ 0x9e;
        DisguiseHandler_17.intTable[20] = 0x3d ^ 0x29;
        DisguiseHandler_17.intTable[21] = 149 + 178 - 234 + 87 ^ 94 + 135 - 193 + 125;
        DisguiseHandler_17.intTable[22] = 0xc9 ^ 0x8b ^ (0x45 ^ 0x11);
        DisguiseHandler_17.intTable[23] = 0 ^ 0x17;
        DisguiseHandler_17.intTable[24] = 158 + 30 - 36 + 67 ^ 84 + 180 - 255 + 186;
        DisguiseHandler_17.intTable[25] = 0xd8 ^ 0xc1;
        DisguiseHandler_17.intTable[26] = 0x58 ^ 0x42;
        DisguiseHandler_17.intTable[27] = 0x4a ^ 0x51;
        DisguiseHandler_17.intTable[28] = 0x92 ^ 0x8e;
        DisguiseHandler_17.intTable[29] = 0x4a ^ 0x57;
        DisguiseHandler_17.intTable[30] = 96 + 76 - 94 + 49 ^ (0xd ^ 0x6c);
        DisguiseHandler_17.intTable[31] = 115 + 15 - 44 + 59 ^ 107 + 121 - 111 + 25;
        DisguiseHandler_17.intTable[32] = 0x54 ^ 0x6b ^ (0x6e ^ 0x71);
        DisguiseHandler_17.intTable[33] = 0x9b ^ 0xba;
        DisguiseHandler_17.intTable[34] = 182 + 20 - 168 + 155 ^ 126 + 85 - 172 + 120;
    }
}
