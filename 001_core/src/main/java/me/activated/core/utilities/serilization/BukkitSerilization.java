/*
 * Turns an ItemStack array into Base64 text and back, so inventories can be stored as strings. The
 * writer puts the array length first and then each slot in order, null slots included. The reader
 * depends on exactly that layout: it reads the count, then that many objects.
 */
package me.activated.core.utilities.serilization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Item arrays to Base64 text and back, through Bukkit's object streams.
 */
public class BukkitSerilization {

    public static String itemStackArrayToBase64(ItemStack[] items) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes);
            // The length prefix lets the reader size the array before reading any items.
            out.writeInt(items.length);
            for (ItemStack item : items) {
                out.writeObject(item);
            }
            out.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            // Write failures become unchecked, so callers of the encoder need no try block.
            throw new IllegalStateException("Unable to save item stacks.", e);
        }
    }

    public static ItemStack[] itemStackArrayFromBase64(String data) throws IOException {
        if (data == null) throw new IOException("No item stacks saved.");
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            ItemStack[] items = new ItemStack[in.readInt()];
            for (int i = 0; i < items.length; i++) {
                items[i] = (ItemStack) in.readObject();
            }
            return items;
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new IOException("Unable to decode item stacks.", e);
        }
    }
}
