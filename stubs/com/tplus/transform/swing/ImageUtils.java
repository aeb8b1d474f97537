// Replacement for the designer platform's image loader (not available).
package com.tplus.transform.swing;

import java.net.URL;

import javax.swing.ImageIcon;

public class ImageUtils {
    /** The image at that class path resource, looked up from the owner's class; empty when missing. */
    public static ImageIcon getImage(String path, Object owner) {
        URL url = owner.getClass().getResource(path);
        return url == null ? new ImageIcon() : new ImageIcon(url);
    }
}
