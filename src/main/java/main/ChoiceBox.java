/*
 * Draws selectable lists, modal prompts, a scrolling description box and a timed toast, reading
 * GameCanvas.keysDown and drawing to GameCanvas.graphics on each call. The list methods share
 * selected, top and count: begin clamps the selection, scrolls top so the selection stays visible
 * and paints the highlight, then row draws each visible row shifted by top. Prompts keep the
 * highlighted option in option between frames and return 0 until a key answers them. Toast state
 * is static: showMessage opens it, then updateMessage is called every frame until it returns true.
 */
package main;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtil;
import unnamed.Drawable;
import unnamed.TextRenderer;

/** Lists with a selection, modal prompts, the description box and toasts. */
public class ChoiceBox {
    /**
     * Masks tested against GameCanvas.keysDown; a key counts when any of its bits is set.
     */
    private static final int CONFIRM = 49184, BACK = 65536, PREV = 5140, NEXT = 10560;
    private static String message;
    private static int messageTime;
    /**
     * top is the first visible list row, option the highlighted prompt entry, and tick the frame
     * counter that drives description scrolling.
     */
    private int selected, count, top, option, tick;
    private String text;
    private String[] lines;

    public int getSelected() { return selected; }
    public int selectedIndex() { return getSelected(); }
    public int getIndex() { return getSelected(); }

    public void resetSelection() { selected = 0; top = 0; }
    public void reset() { resetSelection(); }

    /** Clamps the selection after the list shrank. */
    public void refresh() { setCount(count); }

    /**
     * Wraps around: with count 4, previous from 0 gives (0+3)%4 = 3. The count > 0 guard avoids a
     * modulo by zero.
     */
    public void selectPrevious() { if (count > 0) selected = (selected + count - 1) % count; }
    public void selectNext() { if (count > 0) selected = (selected + 1) % count; }
    public void moveUp() { selectPrevious(); }
    public void moveDown() { selectNext(); }

    private void setCount(int n) {
        count = n;
        // For n = 0 this sets selected to -1, which the next line raises back to 0.
        if (selected >= n) selected = n - 1;
        if (selected < 0) selected = 0;
    }

    /** Yes/no prompt: 0 while pending, 1 yes, 2 no (back also answers no). */
    public int confirm(String prompt, String yes, String no) {
        return prompt(prompt, new String[] { yes, no }, 2);
    }
    public int ask(String prompt, String yes, String no) { return confirm(prompt, yes, no); }

    /** Two options, no prompt: 1 or 2; back stays 0 (the caller handles it). */
    public int choose(String a, String b) { return prompt(null, new String[] { a, b }, 0); }

    /** Three options: 1..3; back answers 3. */
    public int chooseAction(String a, String b, String c) {
        return prompt(null, new String[] { a, b, c }, 3);
    }

    /**
     * Meant to be called once per frame; back is the value returned for the back key, and 0 makes
     * back do nothing.
     */
    private int prompt(String title, String[] opts, int back) {
        Graphics g = GameCanvas.graphics;
        int k = GameCanvas.keysDown, n = opts.length;
        if ((k & PREV) != 0) option = (option + n - 1) % n;
        else if ((k & NEXT) != 0) option = (option + 1) % n;
        int rh = Drawable.fontHeight + 6, w = 150;
        // The title takes one extra row: two options with a title give 3*rh + 8.
        int h = (title == null ? n : n + 1) * rh + 8;
        // The panel widens to fit the title but stays at most 236 pixels so it fits the 240-pixel
        // screen.
        if (title != null) w = Math.min(236, Math.max(w, Drawable.font.stringWidth(title) + 16));
        // Shift binds looser than minus, so x is (240 - w) / 2; the panel's bottom edge sits at y
        // = 250.
        int x = 240 - w >> 1, y = 250 - h;
        DrawUtil.drawPanel(g, x, y, w, h, 0xDCDCC5, 0x1A1818);
        y += 4;
        if (title != null) {
            TextRenderer.drawText(g, title, -1, y + 3, 0xFFFFFF, 0x6C6C6C, 20);
            y += rh;
        }
        for (int i = 0; i < n; i++, y += rh) {
            if (i == option) {
                g.setColor(0x686028);
                g.fillRect(x + 4, y, w - 8, rh);
            }
            TextRenderer.drawText(g, opts[i], -1, y + 3, i == option ? 0xFFE55F : 0xFFFFFF, 0, 20);
        }
        // Confirm wins over back when both are pressed in the same frame; answers are 1-based, so
        // 0 can mean pending.
        int r = (k & CONFIRM) != 0 ? option + 1 : (k & BACK) != 0 ? back : 0;
        // Clearing option makes the next prompt open on its first entry.
        if (r != 0) option = 0;
        return r;
    }

    /** Starts a list of n rows; returns the end of the visible rows (from top). */
    private int begin(Graphics g, int n, int x, int y, int w, int h) {
        setCount(n);
        // vis is at least 1, so a box shorter than one row still shows the selection.
        int rh = Drawable.fontHeight + 4, vis = Math.max(1, h / rh);
        if (selected < top) top = selected;
        // Example: vis 5, selected 7, top 0 gives top 3, so rows 3..7 show.
        if (selected >= top + vis) top = selected - vis + 1;
        // Keeps the last page full when the list shrank, and keeps top at 0 for short lists.
        if (top > Math.max(0, n - vis)) top = Math.max(0, n - vis);
        g.setFont(Drawable.font);
        if (n > 0) {
            g.setColor(0xF0C070);
            g.fillRect(x, y + (selected - top) * rh, w, rh);
        }
        // Exclusive end of the visible rows.
        return Math.min(n, top + vis);
    }

    /** One row: name on the left, value right-aligned under the column header. */
    private void row(Graphics g, int i, String name, String value, int x, int y, int w) {
        // Uses the same row height as begin so text lines up with the highlight.
        y += (i - top) * (Drawable.fontHeight + 4) + 2;
        g.setColor(0x412362);
        g.drawString(name, x + 4, y, 20);
        // Anchor 24 is TOP|RIGHT, so the value ends 36 pixels before the right edge.
        if (value != null) g.drawString(value, x + w - 36, y, 24);
    }

    /** Craft list. */
    public void drawItems(Graphics g, int count, int x, int y, int w, int h) {
        int end = begin(g, count, x, y, w, h);
        for (int i = top; i < end; i++) row(g, i, Economy.itemName(Economy.itemIdAt(i)), null, x, y, w);
    }

    /** Shop stock, with the buy price when showPrice. */
    public void drawItems(Graphics g, short[] ids, int x, int y, int w, int h, boolean showPrice) {
        int end = begin(g, ids.length, x, y, w, h);
        for (int i = top; i < end; i++)
            row(g, i, Economy.itemName(ids[i]), showPrice ? String.valueOf(Economy.buyPrice(ids[i])) : null, x, y, w);
    }

    /** Owned items of one kind: name and level (kind 0) or count. */
    public void drawOptions(Graphics g, int kind, int count, int x, int y, int w, int h) {
        int end = begin(g, count, x, y, w, h);
        for (int i = top; i < end; i++)
            row(g, i, Economy.itemName(Economy.getOwnedId(kind, i)), String.valueOf(Economy.amountAt(kind, i)), x, y, w);
    }
    public void drawCount(Graphics g, int kind, int count, int x, int y, int w, int h) {
        drawOptions(g, kind, count, x, y, w, h);
    }

    /** Started quests; returns the selected quest id, or -1 when there is none. */
    public int drawTargets(Graphics g, int x, int y, int w, int h) {
        int n = 0, q, s, k = 0, id = -1;
        // The first pass counts started quests so begin can clamp and scroll before any row is
        // drawn.
        for (q = 0; q < Economy.questCount(); q++) if (Economy.questState(q) > 0) n++;
        int end = begin(g, n, x, y, w, h);
        for (q = 0; q < Economy.questCount(); q++) {
            if ((s = Economy.questState(q)) <= 0) continue;
            // k counts only started quests, so it maps the list position to a quest id.
            if (k == selected) id = q;
            if (k >= top && k < end) row(g, k, Economy.questName(q), s == 3 ? "Выполнено" : null, x, y, w);
            k++;
        }
        return id;
    }

    /** Description box: text wrapped to width w, h pixels high, centred, at y; long text scrolls. */
    public void drawText(String s, int w, int h, int y) {
        // Null draws nothing and keeps the cached lines.
        if (s == null) return;
        // Text is rewrapped only when it changes; resetting tick restarts scrolling from the top.
        if (!s.equals(text)) {
            text = s;
            lines = TextRenderer.wrapText(s, Drawable.font, w);
            tick = 0;
        }
        Graphics g = GameCanvas.graphics;
        int lh = Drawable.fontHeight + 2, fit = Math.max(1, h / lh), first = 0;
        // The window moves one line every 30 calls and cycles. Example: 7 lines with 4 fitting
        // gives 4 start lines; at tick 95, first = 3 % 4 = 3.
        if (lines.length > fit) first = tick++ / 30 % (lines.length - fit + 1);
        g.setFont(Drawable.font);
        g.setColor(0x1A1818);
        for (int i = 0; i < fit && first + i < lines.length; i++)
            g.drawString(lines[first + i], 240 - w >> 1, y + i * lh, 20);
    }
    public void drawIcon(String s, int w, int h, int y) { drawText(s, w, h, y); }
    public void drawDescription(String s, int w, int h, int y) { drawText(s, w, h, y); }

    /** Opens a toast. */
    public static void showMessage(String s) {
        message = s;
        messageTime = 0;
        // messageVisible lets GameCanvas know a toast is open; updateMessage clears it.
        GameCanvas.messageVisible = true;
    }
    public static void showToast(String s) { showMessage(s); }

    /** Draws the toast centred in w pixels; true once it closed (after 20 frames or a key). */
    public static boolean updateMessage(int w, int n) {
        Graphics g = GameCanvas.graphics;
        // The text is wrapped again on every call; w - 56 keeps it inside the panel, which is w -
        // 40 wide.
        String[] ls = TextRenderer.wrapText(message, Drawable.font, w - 56);
        // The panel is centred on y = 160.
        int lh = Drawable.fontHeight + 2, h = ls.length * lh + 12, y = 160 - h / 2;
        DrawUtil.drawPanel(g, 240 - (w - 40) >> 1, y, w - 40, h, 0xDCDCC5, 0x1A1818);
        for (int i = 0; i < ls.length; i++) TextRenderer.drawText(g, ls[i], -1, y + 6 + i * lh, 0xFFFFFF, 0, 20);
        messageTime += n;
        // n is added per call, so with n = 1 the toast closes on the 20th call; a confirm or back
        // key closes it sooner.
        if (messageTime < 20 && (GameCanvas.keysDown & (CONFIRM | BACK)) == 0) return false;
        GameCanvas.messageVisible = false;
        return true;
    }
    public static boolean updateToast(int w, int n) { return updateMessage(w, n); }
}
