/*
 * Plays at most one effect at a time: flush closes the previous Player before MusicPlayer.open
 * starts the queued name once, not looped.
 */
package main;

import javax.microedition.media.Player;

import unnamed.MusicPlayer;

/** Sound effects. */
public class SoundEffects {
    private static String queued;
    private static Player player;

    // queue() only queues the effect; the next flush() plays it, reset() drops it.
    public static void queue(String name) { queued = name; }

    public static void flush() {
        if (queued != null && GameCanvas.soundOn) {
            close();
            player = MusicPlayer.open(queued, false);
        }
        // Cleared even while sound is off, so an effect queued while muted is dropped, not played
        // later.
        queued = null;
    }

    public static void reset() { queued = null; }

    public static void shutdown() {
        close();
        GameScreen.mapLoader.stop();
    }

    private static void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
