/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A map item's view (a map item names it by id in its data value), drawn by its renderers.
 */
public class MapView {

    private final short id;
    private final List<MapRenderer> renderers = new ArrayList<>();

    public MapView(short id) {
        this.id = id;
    }

    public short getId() {
        return id;
    }

    /**
     * A copy of the renderers, in the order they draw (changing it changes nothing, as on a 1.8
     * server).
     */
    public List<MapRenderer> getRenderers() {
        return new ArrayList<>(renderers);
    }

    public void addRenderer(MapRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }
}
