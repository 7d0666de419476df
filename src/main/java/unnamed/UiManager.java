package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws panels, buttons and soft key labels, and remembers where the ok (left) and back (right)
 * ones were last drawn, for taps.
 */
public class UiManager {
    private static UiManager instance;
    public HitBox okRegion = new HitBox();
    public HitBox backRegion = new HitBox();

    public static UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    /**
     * The frame image tiled over the panel, the line images along its edges and the corner images,
     * mirrored on the right, at its corners.
     */
    public void drawPanel(Graphics g, int x, int y, int w, int h, Image cornerTop, Image cornerBottom, Image frame, Image lineRow, Image lineCol) {
        g.setClip(x, y, w, h);
        for (int ty = y; ty < y + h; ty += frame.getHeight()) {
            for (int tx = x; tx < x + w; tx += frame.getWidth()) {
                g.drawImage(frame, tx, ty, Graphics.LEFT | Graphics.TOP);
            }
        }
        for (int tx = x; tx < x + w; tx += lineRow.getWidth()) {
            g.drawImage(lineRow, tx, y, Graphics.LEFT | Graphics.TOP);
            g.drawImage(lineRow, tx, y + h, Graphics.LEFT | Graphics.BOTTOM);
        }
        for (int ty = y; ty < y + h; ty += lineCol.getHeight()) {
            g.drawImage(lineCol, x, ty, Graphics.LEFT | Graphics.TOP);
            g.drawImage(lineCol, x + w, ty, Graphics.RIGHT | Graphics.TOP);
        }
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        g.drawImage(cornerTop, x, y, Graphics.LEFT | Graphics.TOP);
        Collision.drawRegion(g, cornerTop, 0, 0, cornerTop.getWidth(), cornerTop.getHeight(), Sprite.TRANS_MIRROR, x + w, y, Graphics.RIGHT | Graphics.TOP);
        g.drawImage(cornerBottom, x, y + h, Graphics.LEFT | Graphics.BOTTOM);
        Collision.drawRegion(g, cornerBottom, 0, 0, cornerBottom.getWidth(), cornerBottom.getHeight(), Sprite.TRANS_MIRROR, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * The left image from leftX and the right one up to rightX, both standing on y.
     */
    public void drawButtonPair(Graphics g, Image left, int leftX, Image right, int rightX, int y) {
        Collision.drawImage(g, left, leftX, y, Graphics.LEFT | Graphics.BOTTOM);
        Collision.drawImage(g, right, rightX, y, Graphics.RIGHT | Graphics.BOTTOM);
        if (left != null) {
            okRegion.setBounds(leftX, y - left.getHeight(), left.getWidth(), left.getHeight());
        }
        if (right != null) {
            backRegion.setBounds(rightX - right.getWidth(), y - right.getHeight(), right.getWidth(), right.getHeight());
        }
    }

    /**
     * Buttons in the bottom corners of the screen; a null image draws nothing.
     */
    public void drawButtons(Graphics g, Image ok, Image back) {
        drawButtonPair(g, ok, 0, back, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    /**
     * Labels of the left and right soft keys in the bottom corners, in the current colour.
     */
    public void drawSoftKeyLabels(Graphics g, String left, String right) {
        Font font = g.getFont();
        int y = ScreenConfig.screenHeight - font.getHeight();
        g.drawString(left, 0, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(right, ScreenConfig.screenWidth, y, Graphics.RIGHT | Graphics.TOP);
        okRegion.setBounds(0, y, font.stringWidth(left), font.getHeight());
        backRegion.setBounds(ScreenConfig.screenWidth - font.stringWidth(right), y, font.stringWidth(right), font.getHeight());
    }

    /**
     * A sunken frame around a box.
     */
    public void drawSlot(Graphics g, int x, int y, int w, int h) {
        g.setColor(0);
        g.drawRect(x - 2, y - 2, w + 3, h + 3);
    }
}
