package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import midlet.GameMIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Runs the game on MicroEmulator's headless device, as the README starts it, and works its keys
 * and screen as a player does. Each test class gets a JVM of its own (see the pom).
 */
final class Phone {
    /**
     * The codes MicroEmulator's device sends.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Host messages, among them the URLs handed to platformRequest.
     */
    static final Vector messages = new Vector();

    static void start() {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.addElement(text);
            }
        });
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "midlet.GameMIDlet"});
        waitFor(new Condition() {
            public boolean holds() {
                return engine().getFrameCount() > 2;
            }
        });
    }

    /**
     * Starts only the device, for tests of the parts below the game.
     */
    static void startDevice() {
        Headless.main(new String[]{"--rms", "memory"});
    }

    static GameEngine engine() {
        return GameEngine.getInstance();
    }

    static GameCanvas canvas() {
        return (GameCanvas) Display.getDisplay(GameMIDlet.getInstance()).getCurrent();
    }

    static Screen screen() {
        return engine().getCurrentScene().getScreen();
    }

    /**
     * Waits for the next frame, then half a frame more, so that the next input lands between two
     * frames.
     */
    static void frame() {
        final int now = engine().getFrameCount();
        waitFor(new Condition() {
            public boolean holds() {
                return engine().getFrameCount() > now;
            }
        });
        sleep(25);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /**
     * Holds the key for two frames: one of them is even, for the screens that step on even frames.
     */
    static void press(int keyCode) {
        hold(keyCode);
        frames(2);
        canvas().keyReleased(keyCode);
        frame();
    }

    /**
     * Presses the key between two frames and leaves it down, for a key that ends the game.
     */
    static void hold(int keyCode) {
        frame();
        canvas().keyPressed(keyCode);
    }

    static void tap(int x, int y) {
        frame();
        canvas().pointerPressed(x, y);
        frame();
        canvas().pointerReleased(x, y);
        frame();
    }

    static void pauseByHost() {
        MIDletBridge.getMIDletAccess(GameMIDlet.getInstance()).pauseApp();
    }

    static void resumeByHost() throws Exception {
        MIDletBridge.getMIDletAccess(GameMIDlet.getInstance()).startApp();
    }

    /**
     * The menu screen's state.
     */
    static int state() throws Exception {
        return ((Byte) field(screen(), "state")).intValue();
    }

    static Player player() throws Exception {
        return (Player) field(SoundManager.getInstance(), "player");
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    static Image paintScreen() {
        Image image = Image.createImage(ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        engine().paint(image.getGraphics());
        return image;
    }

    /**
     * Moves to the menu row and confirms it, after ending the scroll-in if it still runs.
     */
    static void select(int row) throws Exception {
        if (((Integer) field(screen(), "menuScroll")).intValue() < ScreenConfig.centerY) {
            press(FIRE);
        }
        for (int i = 0; ((MainMenuScreen) screen()).menuOrder[((Integer) field(screen(), "menuIndex")).intValue()] != row; i++) {
            if (i == 7) {
                throw new AssertionError("menu row " + row + " not reached from state " + state());
            }
            press(RIGHT);
        }
        press(FIRE);
    }

    static String join(String[] lines) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(lines[i]);
        }
        return text.toString();
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.holds()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                sleep(5);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
