package unnamed;

/**
 * Screen positions laid out from the screen size by init().
 */
public final class LayoutPoints {
    /**
     * Top left of the 160 px wide title.
     */
    public static int[] titlePos;
    /**
     * Centre top of the menu row.
     */
    public static int[] menuPos;
    /**
     * The battle's three target points, left to right, above the HUD band; [1] is the middle one.
     */
    public static int[][] points;
    /**
     * Height of the battle's HUD band at the foot of the screen.
     */
    public static int bottomMargin;

    public static void init() {
        int w = ScreenConfig.screenWidth;
        int h = ScreenConfig.screenHeight;
        bottomMargin = h / 5;
        titlePos = new int[]{(w - 160) / 2, h / 8};
        menuPos = new int[]{w / 2, h * 2 / 3};
        int fieldY = (h - bottomMargin) / 2;
        points = new int[][]{{w / 6, fieldY}, {w / 2, fieldY}, {w * 5 / 6, fieldY}};
    }
}
