package main;

/** A person on the field. Position is 8.8 fixed point at the feet (centre bottom). */
public class Sprite {
    public int posX;
    public int posY;
    /** Bits of the record's flags word: [3] show on minimap, [6] no image, [7] marked. */
    public boolean[] flags = new boolean[8];
    /** Drawn as a blue dot on the minimap. */
    public boolean marked;
    /** Animation index (94 = green dot on the minimap). */
    public int kind;
    /** Body box relative to the feet: x, y (negative: top), w, h. */
    public int[] bounds;
    /** Dialog on FIRE (-1 = none), quest flag that makes it a once-only dialog (0 = none), dialog after that. */
    public int dialog;
    public int onceFlag;
    public int laterDialog;
    public int frame;

    public Sprite(short[] data, int at) {
        kind = data[at];
        dialog = data[at + 1];
        for (int b = 0; b < 8; b++) {
            flags[b] = (data[at + 2] >> b & 1) != 0;
        }
        marked = flags[7];
        onceFlag = data[at + 3];
        laterDialog = data[at + 4];
        posX = data[at + 7] << 8;
        posY = data[at + 8] << 8;
        Animation a = GameCanvas.anims == null ? null : GameCanvas.anims[kind];
        int w = a == null ? 16 : a.frameW, h = a == null ? 24 : a.frameH;
        bounds = new int[] { -w / 2, -h, w, h };
    }
}
