package unnamed;

/** Frame timers and integer trigonometry. */
public class KeyInput {
    private static final int[] counts = new int[64];

    /** True once every n calls (one counter per n), so polling it each frame fires every n frames. */
    public static boolean everyFrames(int n) {
        if (n <= 1) {
            return true;
        }
        if (++counts[n & 63] < n) {
            return false;
        }
        counts[n & 63] = 0;
        return true;
    }

    public static boolean frameElapsed(int n) { return everyFrames(n); }

    public static boolean waitFrames(int n) { return everyFrames(n); }

    public static int scaledCos(int deg, int r) { return (int) (r * Math.cos(deg * Math.PI / 180)); }

    public static int scaledSin(int deg, int r) { return (int) (r * Math.sin(deg * Math.PI / 180)); }
}
