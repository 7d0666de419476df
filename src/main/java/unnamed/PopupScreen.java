package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The party popup over the menu: a row per unit with its name and the effects it can use, and a
 * blinking cursor that up/down move.
 */
public class PopupScreen {
    private int selected;
    private int count;
    private boolean wrap;
    private int blink;

    /**
     * Opens on row selected of count rows; with wrap the cursor goes round at both ends.
     */
    public void show(byte selected, int count, boolean wrap) {
        this.selected = selected;
        this.count = count;
        this.wrap = wrap;
        blink = 0;
    }

    public void update() {
        GameEngine engine = GameEngine.getInstance();
        if (engine.isKeyDown(4096) || engine.isKeyDown(4)) {
            selected = selected > 0 ? selected - 1 : wrap ? count - 1 : 0;
        } else if (engine.isKeyDown(8192) || engine.isKeyDown(256)) {
            selected = selected < count - 1 ? selected + 1 : wrap ? 0 : selected;
        }
        engine.clearInput();
    }

    public void tick() {
        blink++;
    }

    /**
     * Draws a title and up to rows rows below it from x, y: the unit's name, and its effects on
     * the line below.
     */
    public void paintContent(Graphics g, int rows, int x, int y) {
        int lineHeight = ScreenConfig.fontHeight + 2;
        // Centred over the 146 px between the panel's margins.
        Collision.drawText("我的队伍", x + 73, y + 5, Graphics.HCENTER | Graphics.TOP, 16777215, 0, g);
        for (int i = 0; i < rows && i < count; i++) {
            int rowY = y + ScreenConfig.fontHeight * 2 + i * lineHeight * 3;
            Collision.drawText(Unit.NAMES[i], x + 12, rowY, Graphics.LEFT | Graphics.TOP, i == selected ? 16776960 : 16777215, 0, g);
            StringBuffer actions = new StringBuffer();
            for (int a = 0; a < Unit.ACTIONS[i].length; a++) {
                actions.append(ActionState.NAMES[Unit.ACTIONS[i][a]]).append(' ');
            }
            g.setColor(0);
            g.drawString(actions.toString(), x + 12, rowY + lineHeight, Graphics.LEFT | Graphics.TOP);
            if (i == selected && blink / 4 % 2 == 0) {
                Collision.drawText(">", x, rowY, Graphics.LEFT | Graphics.TOP, 16776960, 0, g);
            }
        }
    }
}
