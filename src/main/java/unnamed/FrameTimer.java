package unnamed;

public class FrameTimer {
    public static boolean every(int n) { return KeyInput.everyFrames(n); }
}
