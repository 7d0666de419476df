package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one track at a time on the host's MMAPI. Where the host cannot play, the game goes on
 * without sound.
 */
public class SoundManager {
    private static SoundManager instance;
    private Player player;
    private int volume = 100;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * loopCount as Player.setLoopCount takes it: -1 loops forever.
     */
    public synchronized void play(String url, int loopCount) {
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(url), "audio/midi");
            player.realize();
            player.setLoopCount(loopCount);
            setVolume(volume);
            player.start();
        } catch (Exception e) {
            System.out.println("sound unavailable: " + e);
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public synchronized void setVolume(int level) {
        volume = level;
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(level);
            }
        }
    }
}
