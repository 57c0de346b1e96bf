package main;

import javax.microedition.lcdui.Graphics;

import unnamed.Camera;

/**
 * The field's people (fights are not rebuilt): builds GameCanvas.sprites from the scene's records,
 * walks the hero (sprites[0]), talks to the person in front and leaves the scene through exit cells.
 */
public class BattleField {
    private static final int SPEED = 4;
    private static boolean lastAction;
    private static int tick;

    /** Frees the bound field images; the battle actors 95..107 and 151 stay. */
    public static void releaseImages() {
        Animation[] a = GameCanvas.anims;
        for (int i = 0; a != null && i < a.length; i++) {
            // The range 95..107 and index 151 are kept because the battle code still uses those
            // images.
            if ((i < 95 || i > 107) && i != 151 && a[i] != null) {
                a[i].image = null;
            }
        }
    }

    /** Clears the input state: a FIRE still held from the last screen does not talk. */
    public static void setKeyState(int unused, int unused2) {
        lastAction = true;
    }

    /** Builds the people of the loaded scene and puts the camera on the hero. */
    public void setup() {
        short[] d = GameCanvas.spriteData;
        int st = GameCanvas.spriteStride, n = d.length / st;
        // The array always has at least one entry so that follow() can read sprites[0] even when
        // the scene has no records.
        Sprite[] s = new Sprite[n < 1 ? 1 : n];
        for (int i = 0; i < n; i++) {
            // A record with bit 0x40 in its third word leaves a null slot. spriteCount still
            // counts that slot, so every record keeps its index.
            if ((d[i * st + 2] & 0x40) == 0) {
                s[i] = new Sprite(d, i * st);
            }
        }
        GameCanvas.sprites = s;
        GameCanvas.spriteCount = n;
        follow();
    }

    public void start() { setup(); }

    /** One frame: walk, talk, leave. The cut-scene script moves the actors itself. */
    public void update(boolean logic) {
        tick++;
        Sprite h = GameCanvas.sprites.length == 0 ? null : GameCanvas.sprites[0];
        if (h == null || Scene.running) {
            return;
        }
        int dx = 0, dy = 0;
        if (GameScreen.isUpHeld(false)) {
            dy = -SPEED;
        } else if (GameScreen.isDownHeld(false)) {
            dy = SPEED;
        }
        if (GameScreen.isLeftHeld(false)) {
            dx = -SPEED;
        } else if (GameScreen.isRightHeld(false)) {
            dx = SPEED;
        }
        // The axes are tested separately so a diagonal move into a wall still slides along it.
        if (dx != 0 && free(h, dx, 0)) {
            // Positions are 8.8 fixed point, so one step of 4 px adds 1024.
            h.posX += dx << 8;
        }
        if (dy != 0 && free(h, 0, dy)) {
            h.posY += dy << 8;
        }
        if (dx != 0 || dy != 0) {
            // While moving, the walk frame advances once every 3 ticks. When standing, the last
            // frame stays.
            h.frame = tick / 3;
        }
        follow();
        boolean act = GameScreen.isActionHeld(false);
        // Talking fires only on the press edge, so holding FIRE opens one dialog and not one per
        // frame.
        if (act && !lastAction) {
            talk(h);
        }
        lastAction = act;
        // The exit test uses the cell 4 px above the feet. A low nibble of 2 marks an exit cell,
        // and a target of 0 or less only reloads the map images.
        int x = h.posX >> 8, y = h.posY >> 8, c = Camera.cell(x / Camera.tileWidth, (y - 4) / Camera.tileWidth);
        if ((c & 15) == 2) {
            int target = Scene.exitTarget(c);
            if (target > 0) {
                GameCanvas.levelId = target;
                GameCanvas.state = 2;
            } else {
                cMIDlet.canvas.loadMapImages();
            }
        }
    }

    /** Draws the people relative to the camera, the hero last. */
    public void draw() {
        Sprite[] s = GameCanvas.sprites;
        // i == spriteCount wraps round to the hero
        for (int i = 1; i <= GameCanvas.spriteCount && i <= s.length; i++) {
            if (s[i % s.length] != null) {
                drawSprite(GameCanvas.graphics, s[i % s.length]);
            }
        }
    }

    public void update() { draw(); }

    private static void drawSprite(Graphics g, Sprite s) {
        Animation a = GameCanvas.anims == null ? null : GameCanvas.anims[s.kind];
        int x = (s.posX >> 8) + s.bounds[0] - GameCanvas.cameraX, y = (s.posY >> 8) + s.bounds[1] - GameCanvas.cameraY;
        // Sprites entirely outside the 240 x 320 screen are not drawn.
        if (x > -s.bounds[2] && x < 240 && y > -s.bounds[3] && y < 320) {
            if (a != null) {
                a.draw(g, x, y, s.frame);
            } else {
                g.setColor(0x806040);
                g.fillRect(x, y, s.bounds[2], s.bounds[3]);
            }
        }
    }

    /** True if the foot box of s moved by (dx, dy) hits no wall and no other person. */
    private static boolean free(Sprite s, int dx, int dy) {
        int x = (s.posX >> 8) + dx, y = (s.posY >> 8) + dy;
        // The foot box is 10 px wide and 6 px tall above the feet. All four corners must be
        // outside walls.
        if (Camera.isWall(x - 5, y - 6) || Camera.isWall(x + 5, y - 6) || Camera.isWall(x - 5, y) || Camera.isWall(x + 5, y)) {
            return false;
        }
        return other(s, x, y, 12, 8) == null;
    }

    /** A person other than s whose foot box overlaps the w x h box around (x, y). */
    private static Sprite other(Sprite s, int x, int y, int w, int h) {
        // The loop starts at 1, so the hero never blocks a move.
        for (int i = 1; i < GameCanvas.spriteCount; i++) {
            Sprite p = GameCanvas.sprites[i];
            if (p != null && p != s && Math.abs((p.posX >> 8) - x) < w && Math.abs((p.posY >> 8) - y) < h) {
                return p;
            }
        }
        return null;
    }

    /** Opens the dialog of the person next to the hero. */
    private static void talk(Sprite h) {
        Sprite p = other(h, h.posX >> 8, h.posY >> 8, 24, 24);
        if (p == null || p.dialog < 0) {
            return;
        }
        int id = p.dialog;
        // The first talk sets questFlags[onceFlag]; every later talk shows laterDialog. A onceFlag
        // of 0 means this person always gives the same dialog.
        if (p.onceFlag > 0) {
            if (Economy.questFlags[p.onceFlag] != 0) {
                id = p.laterDialog;
            }
            Economy.questFlags[p.onceFlag] = 1;
        }
        if (id >= 0) {
            GameScreen.drawCursor(id, 0);
        }
    }

    private static void follow() {
        Sprite h = GameCanvas.sprites[0];
        if (h != null) {
            // The hero is kept 120 px from the left edge and 170 px from the top, clamped so the
            // view stays inside the map.
            GameCanvas.cameraX = clamp((h.posX >> 8) - 120, Camera.columns * Camera.tileWidth - 240);
            GameCanvas.cameraY = clamp((h.posY >> 8) - 170, Camera.rows * Camera.tileWidth - 320);
            Camera.following = true;
        }
    }

    private static int clamp(int v, int max) {
        // If the map is smaller than the screen, max is negative and the camera stays at 0.
        return v < 0 || max < 0 ? 0 : v > max ? max : v;
    }
}
