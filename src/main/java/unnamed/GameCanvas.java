package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas. It paints through the engine and keeps the input state in statics that the
 * engine reads and clears: one bit of keyState per key while it is held.
 */
public class GameCanvas extends Canvas {
    public static int keyState;
    /**
     * -1, -1 while there is no pointer.
     */
    public static int[] pointerPos = {-1, -1};
    public static int lastKey;
    public static boolean pointerActive;
    public static boolean touched;
    private GameEngine engine;

    public GameCanvas(GameEngine engine) {
        this.engine = engine;
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        engine.clearScreen(g, 0);
        engine.paint(g);
    }

    /**
     * Bit n for number key n; from 4096 up: up, down, left, right, fire, left soft, right soft,
     * by ScreenConfig's codes for those keys.
     */
    static int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        int[] codes = {ScreenConfig.keyUp, ScreenConfig.keyDown, ScreenConfig.keyLeft, ScreenConfig.keyRight,
                ScreenConfig.keyFire, ScreenConfig.keyLeftSoft, ScreenConfig.keyRightSoft};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == keyCode) {
                return 4096 << i;
            }
        }
        return 0;
    }

    protected void keyPressed(int keyCode) {
        lastKey = keyCode;
        keyState |= keyBit(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keyState &= ~keyBit(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        pointerPos[0] = x;
        pointerPos[1] = y;
        pointerActive = true;
        touched = true;
    }

    protected void pointerReleased(int x, int y) {
        pointerPos[0] = -1;
        pointerPos[1] = -1;
        pointerActive = false;
    }
}
