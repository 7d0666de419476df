/*
 * Runs the game as a single engine that owns the canvas, the main loop thread, the current scene
 * and the sound manager. start replaces any old scene with a fresh menu scene, shows the canvas
 * and starts a thread on run. Each pass of the loop either waits for a key after a pause or passes
 * input and a tick to the scene's screen, then repaints synchronously and sleeps out the rest of
 * the frame interval. Input is read from the canvas's static key and pointer fields and is hidden
 * while it is blocked. pause and resume switch between these two modes.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import midlet.GameMIDlet;

public final class GameEngine implements Runnable {
    /**
     * Created lazily by getInstance; the private constructor leaves it as the only instance.
     */
    private static GameEngine instance;
    private volatile boolean running;
    private int frameInterval;
    private GameMIDlet midlet;
    private int frameCount;
    /**
     * While true, every key and pointer query reports no input, and getPointerPos also wipes the
     * stored position.
     */
    private boolean inputBlocked;
    public boolean drawEnabled;
    public boolean exitRequested;
    private GameCanvas gameCanvas;
    private SoundManager soundManager = SoundManager.getInstance();
    public GameScene currentScene;
    public boolean sceneChanged;
    private int fps;
    private int frameTimeMs;
    /**
     * While true, the loop skips the scene and paint shows only a prompt until a key is pressed.
     */
    boolean waitingForKey;

    public static GameEngine getInstance() {
        if (instance == null) {
            instance = new GameEngine();
        }
        return instance;
    }

    private GameEngine() {
        gameCanvas = new GameCanvas(this);
    }

    /**
     * Any previous scene is released before resetState builds a new menu scene, so a restart
     * begins from the menu.
     */
    public void start(GameMIDlet midlet) {
        if (currentScene != null) {
            currentScene.release();
        }
        resetState();
        this.midlet = midlet;
        Display.getDisplay(midlet).setCurrent(gameCanvas);
        new Thread(this).start();
    }

    public GameScene getCurrentScene() {
        return currentScene;
    }

    private void resetState() {
        LayoutPoints.init();
        frameCount = 0;
        currentScene = new MenuScene();
    }

    private void disposeScene() {
        currentScene.dispose();
    }

    public void run() {
        running = true;
        while (running) {
            // Counted on every pass, including passes spent waiting for a key. Effects use it to
            // run on alternate frames.
            frameCount++;
            long startTime = System.currentTimeMillis();
            if (waitingForKey) {
                // This cannot succeed until resume unblocks input, because isAnyKeyDown returns
                // false while input is blocked. Music restarts only when both sound flags are on
                // and the stored track is more than the bare "/sound/" folder. The input is then
                // cleared so that the same key press is not also handled by the scene.
                if (isAnyKeyDown()) {
                    waitingForKey = false;
                    if (PlayerData.getInstance().soundEnabled) {
                        if (PlayerData.getInstance().soundOn) {
                            if (!PlayerData.getInstance().currentMusic.equals("/sound/")) {
                                playSound(PlayerData.getInstance().currentMusic, PlayerData.getInstance().loopCount);
                            }
                        }
                    }
                    clearInput();
                }
            } else if (currentScene != null && currentScene.getScreen() != null && drawEnabled) {
                currentScene.getScreen().handleInput();
                currentScene.getScreen().tick();
            }
            gameCanvas.repaint();
            // serviceRepaints blocks until paint has run, so every frame's tick is followed by a
            // draw of its own result.
            gameCanvas.serviceRepaints();
            if (exitRequested) {
                try {
                    // Waits three seconds and then exits the MIDlet; this check runs after the
                    // frame has already been drawn.
                    Thread.sleep(3000);
                    GameMIDlet.getInstance().exit();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            long elapsed = System.currentTimeMillis() - startTime;
            // Until setFrameInterval is called the interval is 0, so the loop never sleeps. For
            // example, an interval of 80 with 30 ms of work sleeps 50 ms.
            long sleepTime = frameInterval - elapsed;
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (ScreenConfig.debugMode) {
                frameTimeMs = (int) elapsed;
                // With an interval of 80 and 30 ms of work the reading is 1000 / 80 = 12. With 100
                // ms it is 1000 / 100 = 10. Clamping elapsed to at least 1 avoids dividing by zero
                // when a frame takes 0 ms.
                if (frameInterval > elapsed) {
                    fps = 1000 / frameInterval;
                } else {
                    fps = (int) (1000 / Math.max(elapsed, 1));
                }
            }
        }
        // Reached only after stop clears running: the scene is disposed, sound stops and the
        // MIDlet exits.
        disposeScene();
        stopSound();
        midlet.exit();
    }

    public final void paint(Graphics g) {
        if (waitingForKey) {
            g.setColor(0);
            g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
            g.setColor(65535);
            g.setFont(ScreenConfig.smallFont);
            // Anchor 17 is HCENTER | TOP, so the text is centred horizontally with its top at
            // mid-screen.
            g.drawString("按任意键继续", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 17);
            return;
        }
        if (currentScene != null && currentScene.getScreen() != null && drawEnabled) {
            g.setFont(ScreenConfig.smallFont);
            currentScene.getScreen().paint(g);
        }
        if (ScreenConfig.debugMode) {
            drawDebugInfo(g);
        }
    }

    /**
     * Memory figures come from Runtime in kilobytes and are listed down the left side. Anchor 24
     * (RIGHT | TOP) aligns the frame rate and frame cost to the right edge.
     */
    private final void drawDebugInfo(Graphics g) {
        long total = Runtime.getRuntime().totalMemory() / 1024;
        long free = Runtime.getRuntime().freeMemory() / 1024;
        long used = total - free;
        g.setColor(16711680);
        g.setFont(ScreenConfig.smallFont);
        g.drawString("总内存：" + total + "k", 0, 0, 0);
        g.drawString("剩余内存：" + free + "k", 0, g.getFont().getHeight(), 0);
        g.drawString("已用内存：" + used + "k", 0, g.getFont().getHeight() << 1, 0);
        g.drawString("FPS：" + fps, ScreenConfig.screenWidth, 0, 24);
        g.drawString("cost:" + frameTimeMs, ScreenConfig.screenWidth, g.getFont().getHeight(), 24);
    }

    public void setFrameInterval(int interval) {
        frameInterval = interval;
    }

    public int getScreenWidth() {
        return ScreenConfig.screenWidth;
    }

    public int getScreenHeight() {
        return ScreenConfig.screenHeight;
    }

    public boolean isPointerActive() {
        return GameCanvas.pointerActive;
    }

    public void setInputBlocked(boolean blocked) {
        inputBlocked = blocked;
    }

    public boolean isAnyKeyDown() {
        if (inputBlocked) {
            return false;
        }
        return GameCanvas.keyState != 0;
    }

    public final boolean isKeyDown(int keyMask) {
        if (inputBlocked) {
            return false;
        }
        return (GameCanvas.keyState & keyMask) != 0;
    }

    public boolean hasPointer() {
        if (inputBlocked) {
            return false;
        }
        return GameCanvas.pointerPos[0] != -1 || GameCanvas.pointerPos[1] != -1;
    }

    /**
     * Returns the canvas's shared array itself. While input is blocked, the call also overwrites
     * it with -1, -1, which hasPointer reads as no pointer.
     */
    public int[] getPointerPos() {
        if (inputBlocked) {
            GameCanvas.pointerPos[0] = -1;
            GameCanvas.pointerPos[1] = -1;
        }
        return GameCanvas.pointerPos;
    }

    public boolean hitTest(HitBox box) {
        // Calls getPointerPos once for each coordinate, so a blocked state resets both before they
        // are read.
        return Collision.intersects(getPointerPos()[0], getPointerPos()[1], box.x, box.y, box.width, box.height);
    }

    /**
     * Resets every static input field on the canvas at once, so input that arrived before the call
     * is discarded.
     */
    public void clearInput() {
        GameCanvas.keyState = 0;
        GameCanvas.pointerPos[0] = -1;
        GameCanvas.pointerPos[1] = -1;
        GameCanvas.lastKey = 0;
        GameCanvas.pointerActive = false;
        GameCanvas.touched = false;
    }

    public void stop() {
        running = false;
    }

    public void print(String msg) {
        if (ScreenConfig.debugMode) {
            System.out.print(msg);
        }
    }

    public void printNum(int num) {
        if (ScreenConfig.debugMode) {
            System.out.print(num);
        }
    }

    public void println(String msg) {
        if (ScreenConfig.debugMode) {
            System.out.println(msg);
        }
    }

    public final void clearScreen(Graphics g, int color) {
        g.setColor(color);
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * url must not be null. A loop count of 0 is raised to 1 and any negative value becomes -1,
     * which loops forever. For example, -5 becomes -1 and 70 passes through unchanged.
     */
    public void playSound(String url, int loopCount) {
        // An empty url is logged and nothing plays.
        if (url.equals("")) {
            println("soundUrl==null!");
            return;
        }
        if (loopCount == 0) {
            loopCount = 1;
        } else if (loopCount < 0) {
            loopCount = -1;
        }
        println("playSound(" + url + "," + loopCount + ")");
        soundManager.play(url, loopCount);
    }

    public void stopSound() {
        soundManager.stop();
    }

    public void setSoundVolume(int volume) {
        soundManager.setVolume(volume);
    }

    /**
     * Blocks and clears input, stops sound and notifies the scene. The loop then shows the key
     * prompt until resume runs and a key is pressed.
     */
    public void pause() {
        waitingForKey = true;
        clearInput();
        setInputBlocked(true);
        stopSound();
        if (currentScene != null) {
            currentScene.pause();
        }
    }

    public void resume() {
        setInputBlocked(false);
        // When the resumeReady flag is set, play continues at once. Otherwise the prompt stays up,
        // and the key press that ends it also restarts the music in run.
        if (PlayerData.getInstance().resumeReady) {
            waitingForKey = false;
        }
        if (currentScene != null) {
            currentScene.resume();
        }
    }
}
