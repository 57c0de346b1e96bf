package unnamed;

import javax.microedition.lcdui.Image;

public class ImageLoader {
    /** Loads a PNG; returns null instead of throwing. */
    public static Image load(String path) {
        try {
            return Image.createImage(path);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Image loadImage(String path) { return load(path); }
}
