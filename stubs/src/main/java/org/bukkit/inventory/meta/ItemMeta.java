/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * An item's display name and lore.
 */
public class ItemMeta implements Cloneable, ConfigurationSerializable {

    private String displayName;
    private List<String> lore;

    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    /**
     * A copy of the lore lines, or null without lore.
     */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemMeta)) {
            return false;
        }
        ItemMeta other = (ItemMeta) obj;
        return Objects.equals(hasDisplayName() ? displayName : null, other.hasDisplayName() ? other.displayName : null)
                && Objects.equals(hasLore() ? lore : null, other.hasLore() ? other.lore : null);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hasDisplayName() ? displayName : null, hasLore() ? lore : null);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        // Every meta, a SkullMeta or MapMeta too, is written as UNSPECIFIC here, whereas on a
        // server a skull or map meta records its own type.
        result.put("meta-type", "UNSPECIFIC");
        if (hasDisplayName()) {
            result.put("display-name", displayName);
        }
        if (hasLore()) {
            result.put("lore", new ArrayList<>(lore));
        }
        return result;
    }

    /**
     * The meta from what serialize() wrote.
     */
    public static ItemMeta deserialize(Map<String, Object> args) {
        // The meta-type entry is ignored and a plain ItemMeta always comes back, whereas Bukkit
        // builds the meta class that entry names.
        ItemMeta meta = new ItemMeta();
        Object name = args.get("display-name");
        if (name != null) {
            meta.setDisplayName(name.toString());
        }
        Object lore = args.get("lore");
        if (lore instanceof List) {
            List<String> lines = new ArrayList<>();
            for (Object line : (List<?>) lore) {
                lines.add(String.valueOf(line));
            }
            meta.setLore(lines);
        }
        return meta;
    }

    @Override
    public String toString() {
        return "ItemMeta{displayName=" + displayName + ", lore=" + lore + "}";
    }
}
