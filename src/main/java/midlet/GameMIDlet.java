package midlet;

import javax.microedition.midlet.MIDlet;

import unnamed.GameEngine;
import unnamed.ScreenConfig;

/**
 * The MIDlet the host starts. The first startApp sizes the screen and starts the engine; a later
 * one, after pauseApp, resumes it.
 */
public class GameMIDlet extends MIDlet {
    private static GameMIDlet instance;
    /**
     * Milliseconds per frame.
     */
    private static final int FRAME_INTERVAL = 50;
    private boolean started;

    public GameMIDlet() {
        instance = this;
    }

    public static GameMIDlet getInstance() {
        return instance;
    }

    protected void startApp() {
        if (started) {
            GameEngine.getInstance().resume();
            return;
        }
        started = true;
        ScreenConfig.applyScreenSize();
        GameEngine.getInstance().setFrameInterval(FRAME_INTERVAL);
        GameEngine.getInstance().start(this);
    }

    protected void pauseApp() {
        GameEngine.getInstance().pause();
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Ends the MIDlet with the host.
     */
    public void exit() {
        notifyDestroyed();
    }
}
