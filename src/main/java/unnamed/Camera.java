package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tile map of the scene. Cells: 0 floor, 1 wall, 2 exit (exit number in the high nibble),
 * 3 tree, 4 path, 5 water; odd cells block. Tiles are 16x16 frames along the bottom row of the tile image.
 */
public class Camera {
    public static final int tileWidth = 16;
    public static int columns;
    public static int rows;
    /** Set while the world map is open, cleared when a cut-scene starts. */
    public static boolean frozen;
    /** When true the HUD and minimap are not drawn. */
    public static boolean locked;
    /** Cleared at scene load; the field sets it once the camera has snapped to the hero. */
    public static boolean following;
    private static byte[] cells;
    private static Image tiles;
    private static Image minimap;
    private static boolean sky;
    private static final int[] COLORS = { 0x8C7A50, 0x4A3A28, 0xD8C040, 0x2E6A2A, 0xB09A68, 0x3050A0 };

    public static void init() {
        columns = 0;
        rows = 0;
        cells = new byte[0];
        frozen = locked = following = false;
    }

    public static void loadTiles(String path, String path0, Object unused, boolean notSky) {
        tiles = ImageLoader.load(path);
        if (tiles == null) {
            tiles = ImageLoader.load(path0);
        }
        sky = !notSky;
    }

    public static void releaseTiles() {
        tiles = null;
        minimap = null;
    }

    public static void setMap(int cols, int rowCount, byte[] map) {
        columns = cols;
        rows = rowCount;
        cells = map;
        minimap = null;
        frozen = false;
    }

    public static int cell(int col, int row) {
        if (col < 0 || row < 0 || col >= columns || row >= rows) {
            return 1;
        }
        return cells[row * columns + col] & 0xFF;
    }

    /** True if the pixel lies on a blocking cell or outside the map. */
    public static boolean isWall(int px, int py) {
        return px < 0 || py < 0 || (cell(px / tileWidth, py / tileWidth) & 1) != 0;
    }

    public static void draw(int camX, int camY, Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(sky ? 0x9AC079 : 0);
        g.fillRect(0, 0, 240, 320);
        int c0 = camX / tileWidth, r0 = camY / tileWidth;
        for (int r = r0; r < rows && r <= r0 + 320 / tileWidth; r++) {
            for (int c = c0; c < columns && c <= c0 + 240 / tileWidth; c++) {
                int v = cell(c, r) & 15, x = c * tileWidth - camX, y = r * tileWidth - camY;
                if (tiles != null && (v + 1) * tileWidth <= tiles.getWidth()) {
                    g.drawRegion(tiles, v * tileWidth, tiles.getHeight() - tileWidth, tileWidth, tileWidth, 0, x, y, 20);
                } else {
                    g.setColor(COLORS[v % COLORS.length]);
                    g.fillRect(x, y, tileWidth, tileWidth);
                }
            }
        }
    }

    public static void update(int camX, int camY, Graphics g) { draw(camX, camY, g); }

    /** The whole map at 1:8 (2x2 pixels a tile) at the origin. */
    public static void drawMinimap(Graphics g) {
        if (columns == 0) {
            return;
        }
        if (minimap == null) {
            minimap = Image.createImage(columns * 2, rows * 2);
            Graphics mg = minimap.getGraphics();
            for (int i = 0; i < cells.length; i++) {
                int v = cells[i] & 15;
                mg.setColor(v == 2 ? 0xF0E060 : (v & 1) != 0 ? 0x303020 : 0xA89868);
                mg.fillRect(i % columns * 2, i / columns * 2, 2, 2);
            }
        }
        g.drawImage(minimap, 0, 0, 20);
    }
}
