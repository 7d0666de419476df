/*
 * Holds the program-wide display and device settings as static fields. applyScreenSize turns
 * screenType into a fixed width and height, derives the centre point and thirds from them, and
 * picks key codes by the platform string. Until applyScreenSize is called, the size fields are 0
 * and the key codes keep their initial values. Fonts and glyph metrics are created once when the
 * class loads.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class ScreenConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int thirdWidth;
    public static int thirdHeight;
    /**
     * The default type 6 gives a 240 x 320 screen.
     */
    public static byte screenType = 6;
    public static boolean debugMode = false;
    public static boolean profileEnabled = false;
    public static int textOffsetY = 0;
    public static boolean flagC = false;
    public static boolean fullscreen = false;
    public static boolean vibrate = false;
    public static boolean paused = false;
    public static boolean musicOn = false;
    public static boolean hasError = false;
    public static int keyUp = -1;
    public static int keyDown = -2;
    public static int keyLeft = -3;
    public static int keyRight = -4;
    public static int keyFire = -5;
    public static int keyLeftSoft = -6;
    public static int keyRightSoft = -7;
    public static String platform = "nokia";
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font baseFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * The pixel width of one sample glyph in the small font, measured when the class loads.
     */
    public static int hanWidth = smallFont.stringWidth("哈");
    public static int fontHeight = smallFont.getHeight();

    /**
     * Unknown screen types fall back to 240 x 320. For example, type 62 gives 240 x 307, centerX
     * 120, centerY 153, thirdWidth 80 and thirdHeight 102.
     */
    public static void applyScreenSize() {
        switch (screenType) {
            case 0:
                screenWidth = 128;
                screenHeight = 128;
                break;
            case 1:
                screenWidth = 128;
                screenHeight = 160;
                break;
            case 2:
                screenWidth = 176;
                screenHeight = 204;
                break;
            case 3:
                screenWidth = 176;
                screenHeight = 208;
                break;
            case 4:
                screenWidth = 176;
                screenHeight = 220;
                break;
            case 5:
                screenWidth = 208;
                screenHeight = 208;
                break;
            case 6:
            // Type 61 shares the size of type 6 but is still a distinct value; BattleEffects uses
            // it to choose a different splash animation.
            case 61:
                screenWidth = 240;
                screenHeight = 320;
                break;
            case 7:
                screenWidth = 320;
                screenHeight = 240;
                break;
            case 8:
                screenWidth = 360;
                screenHeight = 360;
                break;
            case 9:
                screenWidth = 360;
                screenHeight = 640;
                break;
            case 62:
                screenWidth = 240;
                screenHeight = 307;
                break;
            default:
                screenWidth = 240;
                screenHeight = 320;
                break;
        }
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        thirdWidth = screenWidth / 3;
        thirdHeight = screenHeight / 3;
        // The first branch restores the initial key codes. Several platform strings remap them,
        // and an unmatched string keeps whatever values are already set.
        if (platform.equals("nokia")) {
            keyUp = -1;
            keyDown = -2;
            keyLeft = -3;
            keyRight = -4;
            keyFire = -5;
            keyLeftSoft = -6;
            keyRightSoft = -7;
        } else if (platform.equals("MotoE2")) {
            keyUp = -1;
            keyDown = -2;
            keyLeft = -3;
            keyRight = -4;
            keyFire = -5;
            keyRightSoft = -22;
            keyLeftSoft = -21;
        } else if (platform.equals("MotoE398")) {
            keyUp = -1;
            keyDown = -6;
            keyLeft = -2;
            keyRight = -5;
            keyLeftSoft = -21;
            keyRightSoft = -22;
            keyFire = -20;
        } else if (platform.equals("MotoV600")) {
            // Unlike the other branches, this one uses positive key codes.
            keyUp = 1;
            keyDown = 6;
            keyLeft = 2;
            keyRight = 5;
            keyLeftSoft = 21;
            keyRightSoft = 22;
            keyFire = 20;
        } else if (platform.equals("nokia1") || platform.equals("nokia2")) {
        }
    }
}
