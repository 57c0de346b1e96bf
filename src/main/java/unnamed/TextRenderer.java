package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Text drawing: outlined lines, paged typewriter text, scrolling text, soft keys and the notice box. */
public class TextRenderer {
    /** Characters added to the typewriter reveal per call. */
    private static final int SPEED = 2;
    private static String text, scrollText, notice;
    private static String[] lines, scrollLines;
    private static int textW, page, rows = 1, shown, scrollPos, scrollMax;
    private static boolean noticeOpen;

    /** One line with a 1-pixel outline; x == -1 centres it on the screen. */
    public static void drawText(Graphics g, String s, int x, int y, int color, int outline, int anchor) {
        if (s == null) {
            return;
        }
        if (x == -1) {
            x = 120;
            // Centring puts x at 120, half of the 240-pixel screen. It replaces any LEFT or RIGHT
            // bit with HCENTER and keeps the vertical bits.
            anchor = anchor & ~(Graphics.LEFT | Graphics.RIGHT) | Graphics.HCENTER;
        }
        g.setFont(Drawable.font);
        // Four copies shifted one pixel each way form the outline; the text is drawn on top.
        g.setColor(outline);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    public static void drawOutlined(Graphics g, String s, int x, int y, int color, int outline, int anchor) { drawText(g, s, x, y, color, outline, anchor); }

    /**
     * Wrapped text in a w x h box, shown one page at a time and revealed a few characters per call.
     * A new text (or width) starts again at the first page.
     */
    public static void drawWrapped(Graphics g, String s, int color, int x, int y, int w, int h) {
        if (s == null) {
            return;
        }
        // Text is compared by content, so redrawing the same text each frame keeps its page and
        // reveal progress. A new text or width restarts at page 0.
        if (!s.equals(text) || w != textW) {
            text = s;
            textW = w;
            lines = wrapText(s, Drawable.font, w);
            setScrolling(false);
        }
        // At least one row, even when h is less than one line.
        rows = h < Drawable.fontHeight ? 1 : h / Drawable.fontHeight;
        g.setFont(Drawable.font);
        g.setColor(color);
        // shown grows by SPEED each call without limit. With lines of 10 and 8 characters, 6 calls
        // give 12: the first line whole and 2 characters of the second.
        int left = shown += SPEED;
        // Only characters of the lines count toward the reveal; line breaks do not.
        for (int i = page * rows, r = 0; r < rows && i < lines.length && left > 0; i++, r++) {
            String l = lines[i];
            g.drawString(left < l.length() ? l.substring(0, left) : l, x, y + r * Drawable.fontHeight, 20);
            left -= l.length();
        }
    }

    public static void drawWrappedText(Graphics g, String s, int color, int x, int y, int w, int h) { drawWrapped(g, s, color, x, y, w, h); }

    private static int pageLength() {
        int n = 0;
        for (int i = page * rows; lines != null && i < lines.length && i < page * rows + rows; i++) {
            n += lines[i].length();
        }
        return n;
    }

    /** The current page is fully shown. */
    public static boolean isPageComplete() { return shown >= pageLength(); }

    /** Shows the rest of the current page at once. */
    public static void completePage() { shown = pageLength(); }

    /** If more pages follow, turns to the next one (revealed from its start) and returns true. */
    public static boolean hasNextPage() {
        // When true, the page has already turned and the reveal has restarted.
        if (lines == null || (page + 1) * rows >= lines.length) {
            return false;
        }
        page++;
        shown = 0;
        return true;
    }

    /** For a confirm key press: turns to the next page if any, and is true once the last page is shown. */
    public static boolean isFinished() { return isPageComplete() && !hasNextPage(); }

    /** Restarts the shown text from its first page (always called with false). */
    public static void setScrolling(boolean b) {
        // The argument is ignored.
        page = 0;
        shown = 0;
    }

    public static void reset(boolean b) { setScrolling(b); }

    public static void setDirty(boolean b) { setScrolling(b); }

    public static void setActive(boolean b) { setScrolling(b); }

    public static void setFinished(boolean b) { setScrolling(b); }

    /** Wraps by character count. */
    public static String[] wrap(String s, int maxChars) { return split(s, null, maxChars); }

    public static String[] wrap(String s, Font f, int w) { return wrapText(s, f, w); }

    /** Wraps to w pixels: breaks at spaces where possible, hard-breaks long words, honours '\n'. */
    public static String[] wrapText(String s, Font f, int w) { return split(s, f, w); }

    /**
     * With f null, w is a character count; otherwise it is a pixel width.
     */
    private static String[] split(String s, Font f, int w) {
        Vector v = new Vector();
        if (s == null) {
            s = "";
        }
        int n = s.length(), start = 0;
        while (start < n) {
            int end = start, brk = -1;
            char c;
            while (end < n && (c = s.charAt(end)) != '\n'
                    && (f == null ? end - start < w : f.substringWidth(s, start, end - start + 1) <= w)) {
                if (c == ' ') {
                    brk = end;
                }
                end++;
            }
            // When stopped inside a word, the line breaks at its last space after start. With no
            // such space and nothing fitted, one character is taken so the loop always advances.
            if (end < n && (c = s.charAt(end)) != '\n' && c != ' ') {
                if (brk > start) {
                    end = brk;
                } else if (end == start) {
                    end++;
                }
            }
            v.addElement(s.substring(start, end));
            start = end;
            // Exactly one space or '\n' is dropped at a break; any further spaces begin the next
            // line.
            if (start < n && ((c = s.charAt(start)) == ' ' || c == '\n')) {
                start++;
            }
        }
        // Empty input gives one empty line, so the result is never empty.
        if (v.size() == 0) {
            v.addElement("");
        }
        String[] r = new String[v.size()];
        v.copyInto(r);
        return r;
    }

    /** Background, then text wrapped to 220 px, centred on cx, clipped to top..bottom and scrolled. */
    public static void drawScrollingText(Graphics g, String s, int cx, int top, int bottom, Image bg, Object unused) {
        if (bg != null) {
            g.drawImage(bg, 0, 0, 20);
        } else {
            DrawUtil.fillScreen(g, 0);
        }
        if (s == null) {
            s = "";
        }
        if (!s.equals(scrollText)) {
            scrollText = s;
            scrollLines = wrapText(s, Drawable.font, 220);
        }
        // Lines are fontHeight + 2 apart; vis is how many fit between top and bottom.
        int lh = Drawable.fontHeight + 2, vis = (bottom - top) / lh;
        scrollMax = scrollLines.length > vis ? scrollLines.length - vis : 0;
        // Keeps the position valid when a shorter text comes.
        if (scrollPos > scrollMax) {
            scrollPos = scrollMax;
        }
        g.setClip(0, top, 240, bottom - top);
        // One line beyond vis is drawn so a partly visible last line shows, cut by the clip.
        for (int i = scrollPos; i < scrollLines.length && i <= scrollPos + vis; i++) {
            // Black text with a white outline, anchored TOP | HCENTER.
            drawText(g, scrollLines[i], cx, top + (i - scrollPos) * lh, 0, 0xFFFFFF, 17);
        }
        DrawUtil.restoreClip(g);
    }

    public static void scrollUp() {
        if (scrollPos > 0) {
            scrollPos--;
        }
    }

    public static void scrollDown() {
        if (scrollPos < scrollMax) {
            scrollPos++;
        }
    }

    public static void resetScroll() { scrollPos = 0; }

    /** Soft-key labels in the bottom corners; null draws none. */
    public static void drawSoftKeys(Graphics g, String left, String right) {
        if (left != null) {
            // Anchors 36 (BOTTOM | LEFT) and 40 (BOTTOM | RIGHT) put the bottoms of the labels at
            // y 318.
            drawText(g, left, 2, 318, 0xFFFFFF, 0, 36);
        }
        if (right != null) {
            drawText(g, right, 238, 318, 0xFFFFFF, 0, 40);
        }
    }

    /** Opens the notice screen (state 16) with this text. */
    public static void showNotice(String s) {
        notice = s;
        noticeOpen = true;
    }

    public static void closeNotice() { noticeOpen = false; }

    /** Draws the notice box; true once it has been closed. */
    public static boolean drawNotice(Graphics g) {
        // With no open notice, the box counts as closed.
        if (!noticeOpen || notice == null) {
            return true;
        }
        // The notice is wrapped again on every draw.
        String[] l = wrapText(notice, Drawable.font, 200);
        // Shift binds looser than minus, so y is (320 - h) / 2. Three lines with fontHeight 16
        // give lh 17, h 71, y 124.
        int lh = Drawable.fontHeight + 1, h = l.length * lh + 20, y = 320 - h >> 1;
        DrawUtil.drawPanel(g, 10, y, 220, h, 0x1A1818, 0x686028);
        // The inner panel sits 3 pixels inside the outer one.
        DrawUtil.drawPanel(g, 13, y + 3, 214, h - 6, 0x686028, 0xDCDCC5);
        g.setFont(Drawable.font);
        g.setColor(0x534D21);
        for (int i = 0; i < l.length; i++) {
            g.drawString(l[i], 120, y + 10 + i * lh, 17);
        }
        drawSoftKeys(g, null, "\u041d\u0430\u0437\u0430\u0434");
        return false;
    }
}
