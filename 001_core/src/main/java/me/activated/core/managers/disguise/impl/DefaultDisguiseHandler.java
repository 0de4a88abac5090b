/*
 * Changes an online player's shown name and skin, and reverts the change, by editing the player's
 * game profile through reflection and then re-announcing the player to every online client with
 * packets. disguise saves the real name, UUID and profile properties as JSON in a DisguiseData on
 * the player's PlayerData, and unDisguise reads that JSON back to restore them. Both methods
 * follow the same order: replace the profile property, send a player-info packet and an
 * entity-destroy packet, rename, then send the re-add, spawn and equipment packets and finish in a
 * Tasks.run task. Reflective class and member names come from the static strings table, which the
 * static initializer builds once after the ints table it indexes with.
 */
package me.activated.core.managers.disguise.impl;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DefaultDisguiseHandler extends DisguiseHandler {

    public DefaultDisguiseHandler(AquaCore plugin) {
        super(plugin);
    }

    /**
     * Returns ERROR or UN_SUPPORTED_VERSION before anything changes, and GLOBAL_PLAYER_FOUND when
     * another player holds the name. Otherwise it rewrites the profile, re-broadcasts the player
     * and returns SUCCESS. Reflection failures after the name checks are thrown to the caller.
     */
    @Override
    public DisguiseCallback disguise(Player player, String rank, String name, String skinName) throws Exception {
        if (player == null || !player.isOnline())
            return DisguiseCallback.ERROR;
        if (Utilities.isOver1_12())
            return DisguiseCallback.UN_SUPPORTED_VERSION;
        GlobalPlayer globalPlayer = plugin.getServerManagement().getPlayerManagement().getGlobalPlayerWithDisguisedOrRealName(name);
        // A global player found under that disguised or real name blocks the request unless its
        // real name equals this player's name, ignoring case, so a player can take a name already
        // tied to themselves.
        if (globalPlayer != null && !globalPlayer.getRealName().equalsIgnoreCase(player.getName()))
            return DisguiseCallback.GLOBAL_PLAYER_FOUND;
        Player player1 = Bukkit.getPlayer(name);
        // A second check against players online on this server. Here the comparison is
        // case-sensitive, so the same player passes and any other online player blocks the
        // request.
        if (player1 != null && !player1.getName().equals(player.getName()))
            return DisguiseCallback.GLOBAL_PLAYER_FOUND;
        String packageName = Utilities.SERVER_VERSION_PACKAGE;
        // Flight state is read before any packets are sent so the task at the end can put it back
        // as it was.
        boolean isFlying = player.isFlying();
        boolean canFly = player.getAllowFlight();
        // The CraftBukkit class name is assembled around SERVER_VERSION_PACKAGE, so the lookup
        // follows whichever server version is running.
        Class<?> craftPlayer = Class.forName(strings[0] + Utilities.SERVER_VERSION_PACKAGE + strings[1]);
        Object entityPlayer = safeCastTo(getPlayerHandle(player), craftPlayer);
        GameProfile ep = (GameProfile) entityPlayer.getClass().getMethod(strings[2]).invoke(entityPlayer);
        // Snapshot of the real identity: name, UUID and every profile property with its key, name,
        // value and signature. unDisguise reads this object back to restore the player.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(strings[3], player.getName());
        jsonObject.addProperty(strings[4], player.getUniqueId().toString());
        JsonArray properties = new JsonArray();
        ep.getProperties().entries().forEach(stringPropertyEntry -> {
            JsonObject property = new JsonObject();
            property.addProperty(strings[70], stringPropertyEntry.getKey());
            property.addProperty(strings[71], stringPropertyEntry.getValue().getName());
            property.addProperty(strings[72], stringPropertyEntry.getValue().getValue());
            property.addProperty(strings[73], stringPropertyEntry.getValue().getSignature());
            properties.add(property);
        });
        jsonObject.add(strings[5], properties);
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // The disguise is stored on PlayerData before any later reflection runs, so an exception
        // thrown below leaves it attached while the profile may be only partly changed.
        DisguiseData disguiseData = new DisguiseData(rank, name, skinName, jsonObject, System.currentTimeMillis());
        playerData.setDisguiseData(disguiseData);
        JsonObject json = getSkinFromCache(skinName);
        // Defaults for when the skin cache has no entry for skinName: the fixed value from the
        // table and an empty signature.
        String value = strings[6];
        String signature = "";
        if (json != null) {
            value = json.get(strings[7]).getAsString();
            signature = json.get(strings[8]).getAsString();
        }
        // After this line the profile holds exactly one property, the chosen skin; any other
        // properties exist only in the snapshot.
        ep.getProperties().clear();
        ep.getProperties().put(strings[9], new Property(strings[10], value, signature));
        Class<?> playerInfoClass = getNMSClass(strings[11]);
        Class<?> enumPlayerInfoAction;
        // The info-action enum class is picked by checking whether a class exists, since its
        // location differs between server versions.
        if (doesClassExists(strings[12])) {
            enumPlayerInfoAction = getNMSClass(strings[13]);
        } else {
            enumPlayerInfoAction = getNMSClass(strings[14]);
        }
        Constructor<?> infoConstructor = playerInfoClass.getConstructor(enumPlayerInfoAction, Iterable.class);
        // The fifth constant of the action enum, used to take the player out of each client's
        // player list before the profile is renamed.
        Object remove = enumPlayerInfoAction.getEnumConstants()[4];
        Object o = infoConstructor.newInstance(remove, Collections.singleton(entityPlayer));
        for (Player pl : Utilities.getOnlinePlayers()) {
            sendPacket(pl, o);
        }
        Class<?> removeEntitiesClass = getNMSClass(strings[15]);
        Constructor removeEntitiesConstructor = removeEntitiesClass.getConstructor(int[].class);
        // The destroy packet carries a one-element id array with the int returned by a reflected
        // method on the entity, so clients drop this entity only.
        Object removeEntitiesPacket = removeEntitiesConstructor.newInstance(new int[]{(int) entityPlayer.getClass().getMethod(strings[16]).invoke(entityPlayer)});
        for (Player pl : Utilities.getOnlinePlayers()) {
            sendPacket(pl, removeEntitiesPacket);
        }
        changeField(ep, strings[17], name);
        changeField(entityPlayer, strings[18], name);
        Object add = enumPlayerInfoAction.getEnumConstants()[0];
        Object pInfo = infoConstructor.newInstance(add, Collections.singleton(entityPlayer));
        for (Player pl : Utilities.getOnlinePlayers()) {
            sendPacket(pl, pInfo);
        }
        Class<?> spawnPacket = getNMSClass(strings[19]);
        Constructor aConstructor = getConstructorWithParameterExact(spawnPacket, 1);
        Object spawnInfo = aConstructor.newInstance(safeCastTo(entityPlayer, getNMSClass(strings[20])));
        for (Player pl : Utilities.getOnlinePlayers()) {
            sendPacket(pl, spawnInfo);
        }
        // Server versions whose package contains the table entry use an equipment packet keyed by
        // a plain int slot, and this branch sends one packet for each of slots 0 to 3. With 10
        // players online that is 4 × 10 = 40 packets.
        if (packageName.contains(strings[21])) {
            Stream.of(0,1,2,3).forEach(i -> {
                try {
                    Class<?> class_Packet1_8 = getNMSClass(strings[65]);
                    Constructor<?> const_Packet1_8 = class_Packet1_8.getConstructor(int.class, int.class, getNMSClass(strings[66]));
                    Object spawnInfoPart1 = const_Packet1_8.newInstance(((int)entityPlayer.getClass().getMethod(strings[67]).invoke(entityPlayer)), i, safeCastTo(entityPlayer.getClass().getMethod(strings[68], int.class).invoke(entityPlayer, i), getNMSClass(strings[69])));
                    for(Player pl : Utilities.getOnlinePlayers())
                        sendPacket(pl, spawnInfoPart1);
                } catch (Exception x) {
                    // A failure for one slot is printed and the loop moves on to the next slot, so
                    // disguise still returns SUCCESS. In the else branch a failure is thrown to
                    // the caller instead.
                    x.printStackTrace();
                }
            });
        } else {
            // The other server versions key equipment by an enum, so this branch sends one packet
            // for each constant of that enum class.
            Class<?> enumDogeType = getNMSClass(strings[22]);
            for(Object enumDoge : enumDogeType.getEnumConstants()) {
                Class<?> played = getNMSClass(strings[23]);
                Constructor<?> c = played.getConstructor(int.class, enumDogeType, getNMSClass(strings[24]));
                Object spawnInfoPart1 = c.newInstance(((int)entityPlayer.getClass().getMethod(strings[25]).invoke(entityPlayer)), enumDoge, safeCastTo(entityPlayer.getClass().getMethod(strings[26], enumDogeType).invoke(entityPlayer, enumDoge), getNMSClass(strings[27])));
                for(Player pl : Utilities.getOnlinePlayers())
                    sendPacket(pl, spawnInfoPart1);
            }
        }
        int slot = player.getInventory().getHeldItemSlot();
        // The destroy packet is sent to the disguised player once more, after the spawn and
        // equipment packets; the task that follows moves them with moveToWorld.
        sendPacket(player, removeEntitiesPacket);
        // The task puts back the values captured earlier. Flight and the held slot are set only
        // after moveToWorld has run.
        Tasks.run(plugin, () -> {
            moveToWorld(player);
            player.setFlying(isFlying);
            player.setAllowFlight(canFly);
            player.getInventory().setHeldItemSlot(slot);
            player.updateInventory();
        });
        return DisguiseCallback.SUCCESS;
    }

    /**
     * Undoes disguise using the stored snapshot. With invOnly false it changes the profile and the
     * server-side name, fires an event without a Player and returns early. With invOnly true it
     * also re-broadcasts the player, fires the event with the Player and clears the disguise data.
     */
    @Override
    public DisguiseCallback unDisguise(Player player, boolean invOnly) throws Exception {
        PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
        // A player with no disguise data gets SUCCESS straight away, before the version check, so
        // calling this on an undisguised player does nothing.
        if (playerData.getDisguiseData() == null)
            return DisguiseCallback.SUCCESS;
        if (Utilities.isOver1_12())
            return DisguiseCallback.UN_SUPPORTED_VERSION;
        DisguiseData disguiseData = playerData.getDisguiseData();
        JsonObject data = disguiseData.getInfo();
        boolean isFlying = player.isFlying();
        boolean canFly = player.getAllowFlight();
        Class<?> craftPlayer = Class.forName(strings[28] + Utilities.SERVER_VERSION_PACKAGE + strings[29]);
        Object entityPlayer = safeCastTo(getPlayerHandle(player), craftPlayer);
        // Fallback skin value and an empty signature, used when the snapshot has no usable first
        // property.
        String value = strings[30];
        String signature = "";
        // Only the first entry of the saved properties array is restored, and only when it has
        // both the value and signature fields. An empty array or a missing field keeps the
        // fallback.
        if (data.has(strings[31]) && data.get(strings[32]).getAsJsonArray().size() > 0 && data.get(strings[32]).getAsJsonArray().get(0).getAsJsonObject().has(strings[33]) && data.get(strings[32]).getAsJsonArray().get(0).getAsJsonObject().has(strings[34])) {
            value = data.get(strings[35]).getAsJsonArray().get(0).getAsJsonObject().get(strings[36]).getAsString();
            signature = data.get(strings[37]).getAsJsonArray().get(0).getAsJsonObject().get(strings[38]).getAsString();
        }
        GameProfile ep = (GameProfile) entityPlayer.getClass().getMethod(strings[39]).invoke(entityPlayer);
        // The disguise skin property is replaced in the same way as in disguise, leaving exactly
        // one property on the profile.
        ep.getProperties().clear();
        ep.getProperties().put(strings[40], new Property(strings[41], value, signature));
        Class<?> playerInfoClass = getNMSClass(strings[42]);
        Class<?> enumPlayerInfoAction;
        if(doesClassExists(strings[43]))
            enumPlayerInfoAction = getNMSClass(strings[44]);
        else
            enumPlayerInfoAction = getNMSClass(strings[45]);
        // The info constructor and the remove and destroy packets are built the same way as in
        // disguise, so clients drop the disguised entry before the real name is put back.
        Constructor<?> infoConstructor = playerInfoClass.getConstructor(enumPlayerInfoAction, Iterable.class);
        Object remove = enumPlayerInfoAction.getEnumConstants()[4];
        Object o = infoConstructor.newInstance(remove, Collections.singleton(entityPlayer));
        for (Player pl : Utilities.getOnlinePlayers()) {
            sendPacket(pl, o);
        }
        Class<?> removeEntitiesClass = getNMSClass(strings[46]);
        Constructor removeEntitiesConstructor = removeEntitiesClass.getConstructor(int[].class);
        Object removeEntitiesPacket = removeEntitiesConstructor.newInstance(new int[]{(int) entityPlayer.getClass().getMethod(strings[47]).invoke(entityPlayer)});
        for (Player pl : Utilities.getOnlinePlayers()) {
            sendPacket(pl, removeEntitiesPacket);
        }
        // The real name comes from the snapshot saved by disguise, not from PlayerData.
        String name = data.get(strings[48]).getAsString();
        changeField(ep, strings[49], name);
        changeField(entityPlayer, strings[50], name);
        // The event here is built with a null Player and fired through Tasks.runAsync.
        if(!invOnly) {
            PlayerUnDisguiseEvent playerUnDisguiseEvent = new PlayerUnDisguiseEvent(null, disguiseData.getName(), playerData.getRealName(), disguiseData.getRank());
            Tasks.runAsync(plugin, () -> plugin.getServer().getPluginManager().callEvent(playerUnDisguiseEvent));
        }
        // With invOnly false the method ends here. No add, spawn or equipment packets are sent, no
        // task is scheduled and the disguise data stays on PlayerData.
        if (!invOnly)
            return DisguiseCallback.SUCCESS;
        // From here the steps match disguise: re-add to the player list, spawn, equipment and the
        // final task, now using the restored profile.
        Object add = enumPlayerInfoAction.getEnumConstants()[0];
        Object pInfo = infoConstructor.newInstance(add, Collections.singleton(entityPlayer));
        for (Player pl : Utilities.getOnlinePlayers()) {
            sendPacket(pl, pInfo);
        }
        Class<?> spawnPacket = getNMSClass(strings[51]);
        Constructor aConstructor = getConstructorWithParameterExact(spawnPacket, 1);
        Object spawnInfo = aConstructor.newInstance(safeCastTo(entityPlayer, getNMSClass(strings[52])));
        for (Player pl : Utilities.getOnlinePlayers()) {
            sendPacket(pl, spawnInfo);
        }
        String packageName = Utilities.SERVER_VERSION_PACKAGE;
        // The same version split as in disguise. The int-slot form sends slots 0 to 3 and prints
        // failures for each slot; the enum form sends one packet for each enum constant and throws
        // failures to the caller.
        if (packageName.contains(strings[53])) {
            Stream.of(0,1,2,3).forEach(i -> {
                try {
                    Class<?> class_Packet1_8 = getNMSClass(strings[60]);
                    Constructor<?> const_Packet1_8 = class_Packet1_8.getConstructor(int.class, int.class, getNMSClass(strings[61]));
                    Object spawnInfoPart1 = const_Packet1_8.newInstance(((int)entityPlayer.getClass().getMethod(strings[62]).invoke(entityPlayer)), i, safeCastTo(entityPlayer.getClass().getMethod(strings[63], int.class).invoke(entityPlayer, i), getNMSClass(strings[64])));
                    for(Player pl : Utilities.getOnlinePlayers())
                        sendPacket(pl, spawnInfoPart1);
                } catch (Exception x) {
                    x.printStackTrace();
                }
            });
        } else {
            Class<?> enumDogeType = getNMSClass(strings[54]);
            for(Object enumDoge : enumDogeType.getEnumConstants()) {
                Class<?> played = getNMSClass(strings[55]);
                Constructor<?> c = played.getConstructor(int.class, enumDogeType, getNMSClass(strings[56]));
                Object spawnInfoPart1 = c.newInstance(((int)entityPlayer.getClass().getMethod(strings[57]).invoke(entityPlayer)), enumDoge, safeCastTo(entityPlayer.getClass().getMethod(strings[58], enumDogeType).invoke(entityPlayer, enumDoge), getNMSClass(strings[59])));
                for(Player pl : Utilities.getOnlinePlayers())
                    sendPacket(pl, spawnInfoPart1);
            }
        }
        // The held slot is read before the self-destroy packet and set again inside the task, as
        // in disguise.
        int slot = player.getInventory().getHeldItemSlot();
        sendPacket(player, removeEntitiesPacket);
        Tasks.run(plugin, () -> {
            moveToWorld(player);
            player.setFlying(isFlying);
            player.setAllowFlight(canFly);
            player.getInventory().setHeldItemSlot(slot);
            player.updateInventory();
        });
        PlayerUnDisguiseEvent playerUnDisguiseEvent = new PlayerUnDisguiseEvent(player, disguiseData.getName(), playerData.getRealName(), disguiseData.getRank());
        Tasks.runAsync(plugin, () -> plugin.getServer().getPluginManager().callEvent(playerUnDisguiseEvent));
        playerData.setDisguiseData(null);
        return DisguiseCallback.SUCCESS;
    }

    /**
     * Filled once in the static initializer and then only read. Both public methods use fixed
     * indices from 0 to 73. An entry whose decryption failed holds null.
     */
    private static String[] strings;

    // Builds the index table, then decodes the string table
    static {
        // Must run first: initStrings and all three decrypt methods index into ints, so a null
        // ints would make class initialization throw.
        initIntConstants();
        initStrings();
    }

    // Index table; every ints[i] evaluates to i
    private static int[] ints;

    /**
     * Sizes the table with ints[74], so that the highest index written, 73, fits. Each entry is
     * decoded by one of the three decrypt methods, chosen for that entry.
     */
    private static void initStrings() {
        strings = new String[ints[74]];
        strings[ints[0]] = decryptDes("", "");
        strings[ints[1]] = decryptDigestCipher("", "");
        strings[ints[2]] = decryptDigestCipher("", "");
        strings[ints[3]] = decryptXor("", "");
        strings[ints[4]] = decryptDigestCipher("", "");
        strings[ints[5]] = decryptDes("", "");
        strings[ints[6]] = decryptDigestCipher("", "");
        strings[ints[7]] = decryptDigestCipher("", "");
        strings[ints[8]] = decryptXor("", "");
        strings[ints[9]] = decryptXor("", "");
        strings[ints[10]] = decryptDes("", "");
        strings[ints[11]] = decryptXor("", "");
        strings[ints[12]] = decryptDigestCipher("", "");
        strings[ints[13]] = decryptXor("", "");
        strings[ints[14]] = decryptDes("", "");
        strings[ints[15]] = decryptXor("", "");
        strings[ints[16]] = decryptDes("", "");
        strings[ints[17]] = decryptDes("", "");
        strings[ints[18]] = decryptXor("", "");
        strings[ints[19]] = decryptDes("", "");
        strings[ints[20]] = decryptDigestCipher("", "");
        strings[ints[21]] = decryptDigestCipher("", "");
        strings[ints[22]] = decryptXor("", "");
        strings[ints[23]] = decryptXor("", "");
        strings[ints[24]] = decryptDigestCipher("", "");
        strings[ints[25]] = decryptDes("", "");
        strings[ints[26]] = decryptXor("", "");
        strings[ints[27]] = decryptDigestCipher("", "");
        strings[ints[28]] = decryptXor("", "");
        strings[ints[29]] = decryptXor("", "");
        strings[ints[30]] = decryptXor("", "");
        strings[ints[31]] = decryptDigestCipher("", "");
        strings[ints[32]] = decryptDes("", "");
        strings[ints[33]] = decryptDigestCipher("", "");
        strings[ints[34]] = decryptXor("", "");
        strings[ints[35]] = decryptDigestCipher("", "");
        strings[ints[36]] = decryptDigestCipher("", "");
        strings[ints[37]] = decryptDes("", "");
        strings[ints[38]] = decryptXor("", "");
        strings[ints[39]] = decryptDes("", "");
        strings[ints[40]] = decryptDes("", "");
        strings[ints[41]] = decryptXor("", "");
        strings[ints[42]] = decryptXor("", "");
        strings[ints[43]] = decryptDes("", "");
        strings[ints[44]] = decryptXor("", "");
        strings[ints[45]] = decryptDigestCipher("", "");
        strings[ints[46]] = decryptDes("", "");
        strings[ints[47]] = decryptDes("", "");
        strings[ints[48]] = decryptXor("", "");
        strings[ints[49]] = decryptXor("", "");
        strings[ints[50]] = decryptDigestCipher("", "");
        strings[ints[51]] = decryptDigestCipher("", "");
        strings[ints[52]] = decryptDes("", "");
        strings[ints[53]] = decryptXor("", "");
        strings[ints[54]] = decryptDes("", "");
        strings[ints[55]] = decryptDigestCipher("", "");
        strings[ints[56]] = decryptDigestCipher("", "");
        strings[ints[57]] = decryptXor("", "");
        strings[ints[58]] = decryptXor("", "");
        strings[ints[59]] = decryptXor("", "");
        strings[ints[60]] = decryptXor("", "");
        strings[ints[61]] = decryptXor("", "");
        strings[ints[62]] = decryptDigestCipher("", "");
        strings[ints[63]] = decryptDigestCipher("", "");
        strings[ints[64]] = decryptDes("", "");
        strings[ints[65]] = decryptXor("", "");
        strings[ints[66]] = decryptDigestCipher("", "");
        strings[ints[67]] = decryptXor("", "");
        strings[ints[68]] = decryptDes("", "");
        strings[ints[69]] = decryptXor("", "");
        strings[ints[70]] = decryptXor("", "");
        strings[ints[71]] = decryptDigestCipher("", "");
        strings[ints[72]] = decryptDes("", "");
        strings[ints[73]] = decryptDigestCipher("", "");
    }

    // DES-decrypts a Base64 string with a key cut from the digest of the given key
    private static String decryptDes(String encoded, String key) {
        try {
            // The key is the digest of the key string's UTF-8 bytes, cut to ints[8] bytes for the
            // DES key spec. ints[2] passed to init is the mode value Cipher.DECRYPT_MODE.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), ints[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure (unknown algorithm, bad padding, bad Base64) is printed, and null is
            // returned instead of an exception.
            e.printStackTrace();
            return null;
        }
    }

    // XORs the Base64-decoded string with the characters of the key, cycling through them
    private static String decryptXor(String encoded, String key) {
        // The Base64 bytes are turned back into a String as UTF-8 first, so the XOR below works on
        // chars, not on raw bytes.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        // The key position keeps counting up and is reduced modulo the key length at each use.
        // With a 2-char key and 5 chars of input, the key indices used are 0, 1, 0, 1, 0.
        int keyIndex = ints[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for(int i = ints[0]; i < length; ++i) {
            char c = chars[i];
            builder.append((char)(c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }

        return String.valueOf(builder);
    }

    // Decrypts a Base64 string with a key taken from the digest of the given key
    private static String decryptDigestCipher(String encoded, String key) {
        try {
            // Unlike decryptDes, the whole digest is used as the key without cutting it, and the
            // key algorithm and cipher come from the given names. Decrypt mode is again ints[2].
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(ints[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Failures are handled as in decryptDes: the stack trace is printed and null is
            // returned, so the matching strings entry holds null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a 75-entry array with constant expressions. Entry 74 is read only as the size of
     * strings, and entries 0, 2 and 8 are also used as a loop start, a cipher mode and a key
     * length in the decrypt methods.
     */
    private static void initIntConstants() {
        ints = new int[75];
        ints[0] = (5 ^ 60) & ~(31 ^ 38);
        ints[1] = " ".length();
        ints[2] = "  ".length();
        ints[3] = "   ".length();
        ints[4] = 151 ^ 183 ^ (141 ^ 169);
        ints[5] = 37 ^ 25 ^ (166 ^ 159);
        ints[6] = 112 ^ 118;
        ints[7] = 37 ^ 34;
        ints[8] = (56 + 33 - -16 + 51 ^ 134 + 88 - 172 + 98);
        ints[9] = (182 + 157 - 225 + 69 ^ 140 + 18 - 136 + 168);
        ints[10] = (111 + 130 - 223 + 123 ^ 134 + 40 - 53 + 14);
        ints[11] = 43 ^ 32;
        ints[12] = 156 ^ 179 ^ (11 ^ 40);
        ints[13] = (51 + 2 - 42 + 162 ^ 159 + 22 - 89 + 68);
        ints[14] = 43 ^ 37;
        ints[15] = (179 ^ 188);
        ints[16] = (128 ^ 144);
        ints[17] = (52 ^ 37);
        ints[18] = 139 ^ 188 ^ (160 ^ 133);
        ints[19] = (176 ^ 163);
        ints[20] = (139 ^ 159);
        ints[21] = 126 ^ 104 ^ "   ".length();
        ints[22] = (110 ^ 120);
        ints[23] = (55 ^ 32);
        ints[24] = (149 ^ 141);
        ints[25] = (3 ^ 26);
        ints[26] = (126 ^ 100);
        ints[27] = (73 + 104 - 102 + 109 ^ 15 + 138 - 93 + 103);
        ints[28] = (52 ^ 40);
        ints[29] = (48 + 165 - 84 + 39 ^ 65 + 146 - 180 + 150);
        ints[30] = 60 ^ 93 ^ 11 + 70 - 17 + 63;
        ints[31] = (75 + 59 - -10 + 11 ^ 49 + 13 - -26 + 44);
        ints[32] = (103 ^ 71);
        ints[33] = 29 ^ 126 ^ (45 ^ 111);
        ints[34] = (96 ^ 66);
        ints[35] = (182 ^ 149);
        ints[36] = (12 ^ 40);
        ints[37] = (9 + 75 - 3 + 53 ^ 53 + 7 - -46 + 57);
        ints[38] = 112 ^ 89 ^ (107 ^ 100);
        ints[39] = (172 ^ 139);
        ints[40] = (147 ^ 187);
        ints[41] = 199 ^ 182 ^ (113 ^ 41);
        ints[42] = (77 ^ 103);
        ints[43] = (49 ^ 26);
        ints[44] = (26 ^ 54);
        ints[45] = (120 ^ 85);
        ints[46] = (184 ^ 150);
        ints[47] = 46 ^ 105 ^ (91 ^ 51);
        ints[48] = (121 ^ 73);
        ints[49] = 60 ^ 56 ^ (189 ^ 136);
        ints[50] = (14 + 156 - 156 + 144 ^ 124 + 9 - 29 + 68);
        ints[51] = (109 ^ 94);
        ints[52] = 48 ^ 106 ^ (224 ^ 142);
        ints[53] = 135 ^ 178;
        ints[54] = (159 ^ 169);
        ints[55] = 85 ^ 98;
        ints[56] = 42 ^ 27 ^ (202 ^ 195);
        ints[57] = 113 ^ 72;
        ints[58] = 86 ^ 108;
        ints[59] = (91 + 17 - 40 + 61 ^ 183 + 39 - 79 + 43);
        ints[60] = (12 ^ 48);
        ints[61] = (92 ^ 97);
        ints[62] = 80 ^ 101 ^ (36 ^ 47);
        ints[63] = (253 ^ 194);
        ints[64] = 115 ^ 3 ^ (133 ^ 181);
        ints[65] = (61 ^ 124);
        ints[66] = (181 + 71 - 40 + 6 ^ 39 + 132 - 152 + 133);
        ints[67] = (71 + 168 - 27 + 42 ^ 166 + 36 - 65 + 52);
        ints[68] = 204 ^ 151 ^ (217 ^ 198);
        ints[69] = (233 + 63 - 90 + 35 ^ 173 + 178 - 246 + 75);
        ints[70] = (131 ^ 197);
        ints[71] = (7 ^ 64);
        ints[72] = 42 ^ 125 ^ (153 ^ 134);
        ints[73] = (59 ^ 114);
        ints[74] = 92 ^ 87 ^ (203 ^ 138);
    }
}
