package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import unnamed.Camera;

/**
 * Scene data and scene scripts. A scene is the UTF-8 text /scene/<id>.txt, one item a line:
 * "size C R" followed by R map rows ('.' floor, '#' wall, 'E' or '1'..'7' exit 0 or 1..7, 'T' tree, ':' path, '~' water);
 * "hero col row kind"; "node j" (the world-map node of a place reached by a direct exit); "open dialog onceFlag"; "exit n target" (target 0 = world map);
 * "p kind col row dialog flags onceFlag laterDialog"; "move actor dx dy frames" (cut-scene script).
 * Lines starting with '#' outside the map are comments. A onceFlag > 0 is an Economy.questFlags index:
 * once it is set, the person says laterDialog (the opening dialog is skipped).
 */
public class Scene {
    /** Words of one actor record in GameCanvas.spriteData: [0] kind, [1] dialog, [2] flags (8 minimap, 0x40 no image,
     * 128 marked), [3] once flag, [4] later dialog, [7] x px, [8] y px (feet). Record 0 is the hero, record 1 is unused. */
    public static final int STRIDE = 10;
    /** True while a cut-scene script runs. */
    public static boolean running;
    /**
     * -1 matches no id, so the first loadSceneObjects always loads.
     */
    private static int sceneId = -1;
    private static short[] objects = new short[0];
    private static int[] exits = new int[8];
    private static int openDialog;
    private static int openFlag;
    /**
     * -1 means no dialog is queued.
     */
    private static int pending = -1;
    private static Vector script = new Vector();
    private static int step;
    private static int count;

    public static void loadScene(int id) {
        String text = read("/scene/" + id + ".txt");
        Vector people = new Vector();
        short[] hero = new short[STRIDE];
        byte[] cells = new byte[0];
        int cols = 0, rows = 0, row = -1, pos = 0;
        sceneId = id;
        exits = new int[8];
        openDialog = -1;
        script.removeAllElements();
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(pos, end).trim();
            pos = end + 1;
            // The R lines right after "size" are map rows, whatever they start with. Row stays -1
            // until a size line comes, so no earlier line is read as a row.
            if (row >= 0 && row < rows) {
                for (int c = 0; c < cols; c++) {
                    // Rows shorter than C are padded with walls.
                    char ch = c < line.length() ? line.charAt(c) : '#';
                    int k = ".#ET:~".indexOf(ch);
                    // Low bits are the index in ".#ET:~" (0 floor, 1 wall, 2 exit, 3 tree, 4 path,
                    // 5 water), and unknown characters become floor. A digit d is an exit with d
                    // in bits 4..6: '3' gives 2 | 3 << 4 = 50, and exitTarget(50) reads exits[3].
                    cells[row * cols + c] = (byte) (ch >= '1' && ch <= '7' ? 2 | (ch - '0') << 4 : k < 0 ? 0 : k);
                }
                row++;
                continue;
            }
            int[] v = ints(line);
            // Empty lines and lines with an unknown first letter are skipped; values missing from
            // a line read as 0.
            switch (line.length() == 0 ? '#' : line.charAt(0)) {
                case 's':
                    cols = v[0];
                    rows = v[1];
                    cells = new byte[cols * rows];
                    row = 0;
                    break;
                case 'h':
                    // The hero line gives col, row, kind; the hero gets no dialog.
                    record(hero, v[2], -1, 0, 0, -1, v[0], v[1]);
                    break;
                case 'n':
                    GameScreen.index = v[0];
                    break;
                case 'o':
                    openDialog = v[0];
                    openFlag = v[1];
                    break;
                case 'e':
                    // Exit numbers wrap into 0..7, the range a cell can encode.
                    exits[v[0] & 7] = v[1];
                    break;
                case 'p':
                    // Order on the line: kind col row dialog flags onceFlag laterDialog.
                    people.addElement(record(new short[STRIDE], v[0], v[3], v[4], v[5], v[6], v[1], v[2]));
                    break;
                case 'm':
                    // Stored as [actor, dx, dy, frames], with actor a sprite index.
                    script.addElement(v);
                    break;
            }
        }
        Camera.setMap(cols, rows, cells);
        // Two fixed records come first: the hero at 0 and the unused record at 1.
        objects = new short[(people.size() + 2) * STRIDE];
        System.arraycopy(hero, 0, objects, 0, STRIDE);
        // The hero array is reused for record 1 only after it was copied into slot 0: kind 0, flag
        // 0x40 (no image), position 0, 0.
        record(hero, 0, -1, 0x40, 0, -1, 0, 0);
        System.arraycopy(hero, 0, objects, STRIDE, STRIDE);
        for (int i = 0; i < people.size(); i++) {
            System.arraycopy(people.elementAt(i), 0, objects, (i + 2) * STRIDE, STRIDE);
        }
    }

    public static void loadSceneObjects(int id) {
        if (id != sceneId) {
            loadScene(id);
        }
        // The array is shared, not copied, so writes through spriteData change this scene's
        // records until the next load.
        GameCanvas.spriteData = objects;
    }

    public static void prepare(int id) {
        loadScene(id);
        // The scene was just loaded, so this only publishes its records.
        loadSceneObjects(id);
    }

    /** Target level of an exit cell (0 = world map). */
    public static int exitTarget(int cell) {
        return exits[cell >> 4 & 7];
    }

    /** Queues the opening dialog of the loaded scene; other ids (1201..1203) have no event. */
    public static void startEvent(int id) {
        pending = -1;
        // The opening dialog plays when it has no once flag or its quest flag is still clear;
        // setting the flag makes it play only once.
        if (id == sceneId && openDialog >= 0 && (openFlag == 0 || Economy.questFlags[openFlag] == 0)) {
            pending = openDialog;
            if (openFlag > 0) {
                Economy.questFlags[openFlag] = 1;
            }
        }
    }

    public static void runEvents() {
        if (pending >= 0) {
            GameScreen.drawCursor(pending, 0);
        }
        // A queued dialog runs at most once.
        pending = -1;
    }

    /** Starts the script of cut-scene id (604, 605), already loaded by prepare. */
    public static void start(int id) {
        if (id != sceneId) {
            prepare(id);
        }
        step = 0;
        count = 0;
        running = true;
    }

    /** One frame of the script while the cut-scene is in phase 1; at its end phase 2 lets the intro go on. */
    public static void update() {
        // The script advances only in transition phase 1; in other phases it holds.
        if (!running || GameScreen.transitionPhase != 1) {
            return;
        }
        if (step >= script.size()) {
            running = false;
            GameScreen.transitionPhase = 2;
            return;
        }
        int[] s = (int[]) script.elementAt(step);
        // A step on an index without a sprite moves nothing but still lasts its frames.
        Sprite a = s[0] < GameCanvas.spriteCount ? GameCanvas.sprites[s[0]] : null;
        if (a != null) {
            // dx and dy are shifted by 8 into position units: "move 2 1 0 16" adds 256 to posX
            // each frame, 4096 over its 16 frames.
            a.posX += s[1] << 8;
            a.posY += s[2] << 8;
            // The animation frame advances every third frame of a step.
            a.frame = count / 3;
        }
        // A step with 0 or 1 frames lasts one frame.
        if (++count >= s[3]) {
            count = 0;
            step++;
        }
    }

    public static void finish() {
        running = false;
        // Jumps to the end of the script; unlike the natural end, transitionPhase is left as it
        // is.
        step = script.size();
    }

    private static short[] record(short[] r, int kind, int dialog, int flags, int once, int later, int col, int row) {
        r[0] = (short) kind;
        r[1] = (short) dialog;
        r[2] = (short) flags;
        r[3] = (short) once;
        r[4] = (short) later;
        // Feet point in pixels: col * tileWidth + 8 across, row * tileWidth + 14 down; rows are
        // also measured with tileWidth.
        r[7] = (short) (col * Camera.tileWidth + 8);
        r[8] = (short) (row * Camera.tileWidth + 14);
        return r;
    }

    /** The integers of a line, in order (at most 8). */
    private static int[] ints(String s) {
        // At most 8 values; any not on the line stay 0.
        int[] v = new int[8];
        int n = 0, cur = 0;
        boolean digits = false, neg = false;
        // The extra pass with a space after the end stores a number that closes the line.
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : ' ';
            if (c >= '0' && c <= '9') {
                cur = cur * 10 + c - '0';
                digits = true;
            } else {
                if (digits && n < 8) {
                    v[n++] = neg ? -cur : cur;
                }
                digits = false;
                cur = 0;
                // A minus counts only directly before digits: "-5" reads -5, "- 5" reads 5.
                neg = c == '-';
            }
        }
        return v;
    }

    private static String read(String path) {
        try {
            InputStream in = Scene.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[512];
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
            }
            in.close();
            // Decoded as UTF-8, so scene text may hold non-ASCII letters.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
