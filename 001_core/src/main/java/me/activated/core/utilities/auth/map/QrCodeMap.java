/*
 * A map renderer that holds one image, given at construction, and draws it onto each canvas it is
 * asked to render.
 */
package me.activated.core.utilities.auth.map;

import java.awt.Image;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class QrCodeMap extends MapRenderer {

    private Image qrCodeImage;

    public QrCodeMap(Image qrCodeImage) {
        this.qrCodeImage = qrCodeImage;
    }

    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {
        // Draws on every render call, for each viewer, at a fixed offset taken from the ints
        // table.
        canvas.drawImage(ints[0], ints[0], qrCodeImage);
    }

    private static int[] ints;

    static {
        initInts();
    }

    private static void initInts() {
        ints = new int[1];
        ints[0] = (0x5e ^ 9) & ~(0xff ^ 0xa8);
    }
}
