package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import main.GameCanvas;

/** The music player. Sound never throws. */
public class MusicPlayer {
    public String track;
    public boolean loop;
    private Player player;

    /** Plays /sound/<track>.mid, looped or once; n is unused. */
    public void play(String track, boolean loop, int n) {
        // Stopping first keeps at most one open player per instance.
        stop();
        this.track = track;
        this.loop = loop;
        player = open(track, loop);
    }

    /** Like play, but while the sound is off it only remembers the track. */
    public void load(String track, boolean loop, int n) {
        if (GameCanvas.soundOn) {
            play(track, loop, n);
        } else {
            // Remembered so the track can be played once sound is on.
            this.track = track;
            this.loop = loop;
        }
    }

    /** Stops and closes the player; track and loop stay for resuming. */
    public void stop() {
        if (player != null) {
            try {
                // Errors from stop are ignored so that close still runs.
                player.stop();
            } catch (Exception e) {
            }
            player.close();
            player = null;
        }
    }

    /** Pause menu opens: silence until the level track is played again. */
    public void start() { stop(); }

    /** World map opens: no music. */
    public void init() { stop(); }

    /** Starts a MIDI player for /sound/<name>.mid; null when it fails. */
    public static Player open(String name, boolean loop) {
        Player p = null;
        try {
            // A missing file gives a null stream, which createPlayer rejects; the catch then
            // returns null.
            p = Manager.createPlayer(MusicPlayer.class.getResourceAsStream("/sound/" + name + ".mid"), "audio/midi");
            // -1 loops without end.
            p.setLoopCount(loop ? -1 : 1);
            p.realize();
            p.prefetch();
            p.start();
            return p;
        } catch (Exception e) {
            if (p != null) {
                // A player that failed part way is closed so it keeps no resources.
                p.close();
            }
            return null;
        }
    }
}
