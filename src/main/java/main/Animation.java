package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One entry of the 152-entry animation table: a horizontal strip of equal frames in GameScreen.animImages[index].
 * File /anim/<i>.anim: short frame width, short frame height, byte frame count.
 */
public class Animation {
    public Image image;
    public int frameW = 16;
    public int frameH = 24;
    private int index;

    public void load(DataInputStream in, int i) throws IOException {
        index = i;
        frameW = in.readShort();
        frameH = in.readShort();
        in.readByte(); // frame count: the image width tells it
    }

    /** Re-binds the image after the level images were reloaded. */
    public void reset() {
        image = GameScreen.animImages[index];
    }

    /** Draws a frame with its top-left corner at (x, y); a flat box if the image is missing. */
    public void draw(Graphics g, int x, int y, int frame) {
        if (image == null) {
            reset();
        }
        // Skipping images narrower than one frame keeps the width / frameW divisor below from
        // being 0.
        if (image == null || image.getWidth() < frameW || image.getHeight() < frameH) {
            g.setColor(0x404040 | index * 0x3A5F27 & 0xFFFFFF);
            g.fillRect(x, y, frameW, frameH);
        } else {
            // Frames per strip is the image width / frameW, and the frame index wraps; a 64-px
            // strip at frameW 16 has 4 frames, so frame 5 draws frame 1. Anchor 20 is TOP | LEFT.
            g.drawRegion(image, frame % (image.getWidth() / frameW) * frameW, 0, frameW, frameH, 0, x, y, 20);
        }
    }
}
