/* Stand-in for the Bukkit API (not served here): only the members the plug-ins call. */
package org.bukkit.map;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The 128 by 128 pixels of a map's picture.
 */
public class MapCanvas {

    private final BufferedImage pixels = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);

    /**
     * Draws the image with its top left corner at (x, y); what falls outside is cut off.
     */
    public void drawImage(int x, int y, Image image) {
        pixels.getGraphics().drawImage(image, x, y, null);
    }
}
