package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Drawing helpers; every call uses the top-left anchor. Null images draw nothing. */
public class DrawUtil {
    private static final int STEPS = 8;
    /**
     * armedStep starts at STEPS, so isFading is false until reset or flush arms a fade.
     */
    private static int fadeStep, armedStep = STEPS;
    private static boolean armedOut;

    public static void drawImage(Graphics g, Image img, int x, int y) {
        if (img != null) {
            // 20 is TOP | LEFT.
            g.drawImage(img, x, y, 20);
        }
    }

    /** Draws the w x h part of img at (sx, sy) to (x, y), clipped to the image bounds. */
    public static void drawRegion(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy) {
        blit(g, img, x, y, w, h, sx, sy, false);
    }

    public static void drawImageRegion(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy) { drawRegion(g, img, x, y, w, h, sx, sy); }

    public static void drawClip(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy) { drawRegion(g, img, x, y, w, h, sx, sy); }

    /** Same as drawRegion, mirrored horizontally. */
    public static void drawRegionMirrored(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy) {
        blit(g, img, x, y, w, h, sx, sy, true);
    }

    public static void drawRegionFlipped(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy) { drawRegionMirrored(g, img, x, y, w, h, sx, sy); }

    public static void drawClippedImage(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy) { drawRegionMirrored(g, img, x, y, w, h, sx, sy); }

    private static void blit(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy, boolean m) {
        if (img == null) {
            return;
        }
        // Columns left of the image are cut off. Unmirrored, x moves right by the same amount;
        // mirrored, those columns would land at the right end, so x stays. Example: sx -4, w 20
        // gives sx 0, w 16, x + 4 unmirrored.
        if (sx < 0) {
            w += sx;
            if (!m) {
                x -= sx;
            }
            sx = 0;
        }
        if (sy < 0) {
            h += sy;
            y -= sy;
            sy = 0;
        }
        // Columns past the right edge are cut. Mirrored, they would land at the left end, so x
        // moves right by the cut instead.
        int cut = sx + w - img.getWidth();
        if (cut > 0) {
            w -= cut;
            if (m) {
                x += cut;
            }
        }
        if (sy + h > img.getHeight()) {
            h = img.getHeight() - sy;
        }
        // A drawn region always lies inside the image, which drawRegion requires; nothing is drawn
        // when clipping leaves no area.
        if (w > 0 && h > 0) {
            g.drawRegion(img, sx, sy, w, h, m ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, 20);
        }
    }

    /** A horizontally mirrored copy. */
    public static Image mirror(Image img) {
        return img == null ? null : Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR);
    }

    /** Draws value from a strip of 10 gw x gh digit glyphs; align 0 = left edge at x, 1 = right edge, 2 = centred. */
    public static void drawDigits(Graphics g, Image glyphs, int value, int x, int y, int gw, int gh, int align) {
        String s = String.valueOf(value);
        if (glyphs == null) {
            g.setFont(Drawable.font);
            g.setColor(0xFFFFFF);
            // Without glyphs the font is used: anchor 24 is TOP | RIGHT, 17 TOP | HCENTER, 20 TOP
            // | LEFT.
            g.drawString(s, x, y, align == 1 ? 24 : align == 2 ? 17 : 20);
            return;
        }
        int n = s.length();
        // For value 125 and gw 8, right alignment starts at x - 24 and centring at x - 12.
        x -= align == 1 ? n * gw : align == 2 ? n * gw / 2 : 0;
        for (int i = 0; i < n; i++) {
            // The minus of a negative value is no digit, so it is skipped and leaves one glyph of
            // blank space.
            int d = s.charAt(i) - '0';
            if (d >= 0 && d <= 9) {
                drawRegion(g, glyphs, x + i * gw, y, gw, gh, d * gw, 0);
            }
        }
    }

    public static void drawNumber(Graphics g, Image glyphs, int value, int x, int y, int gw, int gh, int align) { drawDigits(g, glyphs, value, x, y, gw, gh, align); }

    /** Filled rectangle with a 1-pixel border. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int border, int fill) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(border);
        // drawRect covers one pixel more than its size, so w - 1 and h - 1 keep the border inside
        // the w x h fill.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void drawBox(Graphics g, int x, int y, int w, int h, int border, int fill) { drawPanel(g, x, y, w, h, border, fill); }

    public static void fillScreen(Graphics g, int rgb) {
        g.setColor(rgb);
        // The whole 240 x 320 screen, relative to the current translation.
        g.fillRect(0, 0, 240, 320);
    }

    public static void clear(Graphics g, int rgb) { fillScreen(g, rgb); }

    /** Fills a rectangle with an ARGB colour, blending it over what is drawn. */
    public static void fillTranslucentRect(Graphics g, int x, int y, int w, int h, int argb) {
        // Alpha is the top byte: 255 draws a solid fill, 0 draws nothing.
        int a = argb >>> 24;
        if (a == 255) {
            g.setColor(argb);
            g.fillRect(x, y, w, h);
        } else if (a != 0 && w > 0) {
            // One row of the colour, drawn h times with processAlpha on, blends over the frame.
            int[] row = new int[w];
            for (int i = 0; i < w; i++) {
                row[i] = argb;
            }
            for (int j = 0; j < h; j++) {
                g.drawRGB(row, 0, w, x, y + j, w, 1, true);
            }
        }
    }

    public static void setClip(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    /** The whole screen again, whatever the translation. */
    public static void restoreClip(Graphics g) { setClip(g, -g.getTranslateX(), -g.getTranslateY(), 240, 320); }

    /** One step of a fade to black (out) or from black; true when finished, then ready for the next fade. */
    public static boolean fade(Graphics g, boolean out, int a, int b) {
        // The step is counted before drawing, so the first call already shades 1/8 and the eighth
        // is fully dark (out) or clear (in). a and b are not used.
        shade(g, out, ++fadeStep);
        if (fadeStep < STEPS) {
            return false;
        }
        // Resetting here lets the next fade start without a call to reset.
        fadeStep = 0;
        return true;
    }

    /** Arms the fade-out run by isFading. */
    public static void reset() {
        armedOut = true;
        armedStep = 0;
    }

    /** Arms the fade-in run by isFading. */
    public static void flush() {
        armedOut = false;
        armedStep = 0;
    }

    /** Draws one step of the armed fade; true while still fading, false once done. */
    public static boolean isFading(Graphics g) {
        if (armedStep >= STEPS) {
            return false;
        }
        shade(g, armedOut, ++armedStep);
        return true;
    }

    private static void shade(Graphics g, boolean out, int step) {
        // a runs 31, 63, ..., 255 over the eight steps. A fade-in uses 255 - a, so its last step,
        // alpha 0, draws nothing.
        int a = 255 * step / STEPS;
        fillTranslucentRect(g, 0, 0, 240, 320, (out ? a : 255 - a) << 24);
    }

    /** r times the cosine of deg degrees, as an int. */
    public static int scaledCos(int deg, int r) { return (int) (r * Math.cos(deg * Math.PI / 180)); }

    /** r times the sine of deg degrees, as an int. */
    public static int scaledSin(int deg, int r) { return (int) (r * Math.sin(deg * Math.PI / 180)); }
}
