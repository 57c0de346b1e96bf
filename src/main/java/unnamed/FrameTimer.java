package unnamed;

/** Frame timers: one counter for each period. */
public class FrameTimer {
    private static final int[] counts = new int[64];

    /** True once every n calls (one counter per n), so polling it each frame fires every n frames. */
    public static boolean every(int n) {
        if (n <= 1) {
            return true;
        }
        // Counters are picked by n & 63, so periods equal modulo 64, such as 10 and 74, share one
        // counter.
        if (++counts[n & 63] < n) {
            return false;
        }
        counts[n & 63] = 0;
        return true;
    }
}
