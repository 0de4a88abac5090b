package me.activated.core.managers.disguise;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import me.activated.core.api.player.PlayerData;
import me.activated.core.api.rank.RankData;
import me.activated.core.database.redis.packet.implement.disguise.DisguiseCheckPacket;
import me.activated.core.enums.AMaterial;
import me.activated.core.managers.Handler;
import me.activated.core.managers.disguise.callback.DisguiseCallback;
import me.activated.core.plugin.AquaCore;
import me.activated.core.shade.gson.JsonElement;
import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.gson.JsonParser;
import me.activated.core.utilities.Utilities;
import me.activated.core.utilities.chat.CC;
import me.activated.core.utilities.item.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Puts disguises on and takes them off: a disguise shows a player under another name, skin and
 * rank. The skins to choose from are read on start from disguises.json in the plug-in's folder,
 * a list of objects each with "name", "value" and "signature" (the textures property of that
 * name's profile) and, for skins an admin added, "custom_added". Each version of the server has
 * its own way to change the profile, so the subclasses do the disguise itself; the reflection
 * helpers they share are here.
 */
@Getter
public abstract class DisguiseHandler extends Handler {

    private final List<JsonObject> skinData = new ArrayList<>();
    /**
     * The head shown in the skin menu for each skin, in the order of the file.
     */
    private final Map<JsonObject, ItemStack> itemsData = new LinkedHashMap<>();

    public DisguiseHandler(AquaCore plugin) {
        super(plugin);

        loadSkins();
    }

    /**
     * Shows the player as name with the skin of skinName and the rank named rank.
     */
    public abstract DisguiseCallback disguise(Player player, String rank, String name, String skinName) throws Exception;

    /**
     * Puts the player's real name and skin back. When show is false, only the profile is put back
     * and the player is not shown again to the others.
     */
    public abstract DisguiseCallback unDisguise(Player player, boolean show) throws Exception;

    public void loadSkins() {
        skinData.clear();
        itemsData.clear();

        File file = new File(plugin.getDataFolder(), "disguises.json");
        if (!file.exists()) return;

        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject skin = element.getAsJsonObject();
                if (!skin.has("name")) continue;

                skinData.add(skin);
                itemsData.put(skin, getSkinItem(skin));
            }
        } catch (IOException | RuntimeException exception) {
            Utilities.log("&cCould not read disguises.json: " + exception.getMessage());
        }
    }

    private ItemStack getSkinItem(JsonObject skin) {
        String name = skin.get("name").getAsString();
        ItemBuilder builder = new ItemBuilder(AMaterial.PLAYER_HEAD.parseItem());
        if (Utilities.SERVER_VERSION_PACKAGE.contains("1_7")) {
            builder.setDurability(3);
        }
        builder.setSkullOwner(name);
        builder.setName("&e" + name);
        builder.addLoreLine(" ");
        builder.addLoreLine(skin.has("custom_added") ? "&7A skin added by the staff." : "&7A skin of the server's list.");
        builder.addLoreLine(" ");
        builder.addLoreLine("&aClick to disguise with this skin!");
        return builder.toItemStack();
    }

    /**
     * The stored skin of that name (any case), or null.
     */
    public JsonObject getSkinFromCache(String name) {
        if (name == null) return null;

        return skinData.stream().filter(skin -> skin.get("name").getAsString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * Disguises the player (the default rank when rank is null) and tells them how it went. On
     * success the other servers drop any disguise of the same name, and staff who follow
     * disguise logs are told.
     */
    public void disguisePlayer(Player player, String name, String skinName, RankData rank) {
        DisguiseCallback callback;
        RankData rankData = rank != null ? rank : plugin.getRankManagement().getDefaultRank();

        if (name.equalsIgnoreCase(player.getName())) {
            callback = DisguiseCallback.SAME_NAME;
        } else if (rankData == null) {
            callback = DisguiseCallback.NO_RANK_FOUND;
        } else {
            try {
                callback = disguise(player, rankData.getName(), name, skinName);
            } catch (Exception exception) {
                exception.printStackTrace();
                callback = DisguiseCallback.ERROR;
            }
        }

        switch (callback) {
            case GLOBAL_PLAYER_FOUND:
                player.sendMessage(CC.translate("&cA player named &e" + name + " &cis already on the network."));
                break;
            case NOT_ONLINE:
                player.sendMessage(CC.translate("&cYou must be online to disguise."));
                break;
            case SAME_NAME:
                player.sendMessage(CC.translate("&cYou can't disguise under your own name."));
                break;
            case ERROR:
                PlayerData playerData = plugin.getPlayerManagement().getPlayerData(player.getUniqueId());
                if (playerData != null) playerData.setDisguiseData(null);
                player.sendMessage(CC.translate("&cAn error occurred while disguising you. Please contact server administrators for this issue!"));
                Utilities.log("&cFailed to disguise &b" + player.getName() + " &cas &e" + name + "&c!");
                break;
            case NO_RANK_FOUND:
                player.sendMessage(CC.translate("&cThere is no rank to disguise with."));
                break;
            case SUCCESS:
                player.sendMessage(CC.translate("&aYou are now disguised as &e" + name + " &awith the " + rankData.getDisplayName() + " &arank."));
                new DisguiseCheckPacket(name, player.getUniqueId()).send();

                for (Player staff : Utilities.getOnlinePlayers()) {
                    if (staff.getName().equalsIgnoreCase(player.getName())) continue;

                    PlayerData staffData = plugin.getPlayerManagement().getPlayerData(staff.getUniqueId());
                    if (!staff.hasPermission("aqua.command.stafflogs") || staffData == null || !staffData.getStaffLogs().isDisguiseEnter()) continue;

                    staff.sendMessage(CC.translate("&7[Staff Logs] &b" + player.getName() + " &7disguised as &e" + name + "&7."));
                }
                break;
            default:
                player.sendMessage(CC.translate("&cDisguises are not supported on this server version."));
                break;
        }
    }

    /**
     * Takes the player to another world and back, so their own client loads them again with the
     * new profile.
     */
    public void moveToWorld(Player player) {
        Location location = player.getLocation().clone();
        World other = Bukkit.getWorlds().stream().filter(world -> !world.getName().equals(location.getWorld().getName())).findFirst().orElse(null);

        if (other != null) {
            player.teleport(other.getSpawnLocation());
        }
        player.teleport(location);
    }

    /**
     * Sets the named field (declared on the object's class or a superclass) to value.
     */
    public void changeField(Object object, String name, Object value) {
        try {
            Field field = getField(object.getClass(), name);
            field.setAccessible(true);
            field.set(object, value);
        } catch (ReflectiveOperationException exception) {
            exception.printStackTrace();
        }
    }

    private Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The class of the server internals (net.minecraft.server.<version>) of that name.
     */
    public Class<?> getNMSClass(String name) throws ClassNotFoundException {
        return Class.forName("net.minecraft.server." + Utilities.SERVER_VERSION_PACKAGE + "." + name);
    }

    public boolean doesClassExists(String name) {
        try {
            getNMSClass(name);
            return true;
        } catch (ClassNotFoundException exception) {
            return false;
        }
    }

    /**
     * The first constructor of the class that takes exactly that many parameters, or null.
     */
    public Constructor<?> getConstructorWithParameterExact(Class<?> clazz, int parameters) {
        for (Constructor<?> constructor : clazz.getConstructors()) {
            if (constructor.getParameterCount() == parameters) {
                return constructor;
            }
        }
        return null;
    }

    /**
     * The server's own player object behind the Bukkit player.
     */
    public Object getPlayerHandle(Player player) throws ReflectiveOperationException {
        return player.getClass().getMethod("getHandle").invoke(player);
    }

    /**
     * The object as the class, or null when it is not one.
     */
    public Object safeCastTo(Object object, Class<?> clazz) {
        return clazz.isInstance(object) ? clazz.cast(object) : null;
    }

    /**
     * Sends the packet to the player through the player's connection.
     */
    public void sendPacket(Player player, Object packet) {
        try {
            Object handle = getPlayerHandle(player);
            Object connection = handle.getClass().getField("playerConnection").get(handle);

            for (Method method : connection.getClass().getMethods()) {
                if (method.getName().equals("sendPacket") && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(packet)) {
                    method.invoke(connection, packet);
                    return;
                }
            }
        } catch (ReflectiveOperationException exception) {
            exception.printStackTrace();
        }
    }
}
