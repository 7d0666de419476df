package unnamed;

/**
 * Runs one screen. The screen is started when the engine first asks for it, and again after a
 * release; once disposed the scene hands out no screen.
 */
public class GameScene {
    private Screen screen;
    private boolean started;

    public GameScene(Screen screen) {
        this.screen = screen;
    }

    public synchronized Screen getScreen() {
        if (screen != null && !started) {
            started = true;
            screen.start();
        }
        return screen;
    }

    public synchronized void release() {
        if (started) {
            screen.releaseResources();
            started = false;
        }
    }

    public synchronized void dispose() {
        release();
        screen = null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
