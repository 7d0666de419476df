package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprites falling through a width x height area, each drifting sideways and stepping through the
 * frames as it falls. With loop set, a sprite that leaves the bottom comes back at the top.
 */
public class FrameAnimation {
    private boolean loop;
    private Image[] frames;
    private int width;
    private int height;
    /**
     * Per sprite: x, y, fall speed, frame counter.
     */
    private int[][] sprites;

    public FrameAnimation(int count, boolean loop, Image[] frames, int width, int height) {
        this.loop = loop;
        this.frames = frames;
        this.width = width;
        this.height = height;
        sprites = new int[count][];
        for (int i = 0; i < count; i++) {
            sprites[i] = new int[]{Collision.randomRange(0, width), Collision.randomRange(0, height), Collision.randomRange(1, 3), i};
        }
    }

    /**
     * Draws every sprite offset by x, y, then moves each one on.
     */
    public void draw(Graphics g, int x, int y) {
        for (int i = 0; i < sprites.length; i++) {
            int[] s = sprites[i];
            Collision.drawImage(g, frames[s[3] % frames.length], x + s[0], y + s[1], Graphics.LEFT | Graphics.TOP);
            s[1] += s[2];
            s[0] += (s[3] / 8) % 2 == 0 ? 1 : -1;
            s[3]++;
            if (loop && s[1] > height) {
                s[0] = Collision.randomRange(0, width);
                s[1] = -Collision.randomRange(0, height / 4);
            }
        }
    }
}
