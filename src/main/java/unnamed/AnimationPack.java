package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the sequences of one .ani file, each from its own current frame. The loaded frames come
 * from SharedResourceCache and go back to it on release.
 */
public class AnimationPack {
    private String aniPath;
    private CachedResource data;
    /**
     * Current frame of each sequence; one past the last frame means the sequence has ended.
     */
    private int[] frames;

    public AnimationPack(String aniPath, String imageDir) {
        this.aniPath = aniPath;
        data = SharedResourceCache.acquire(aniPath, imageDir);
        frames = new int[data.frameCounts.length];
    }

    /**
     * The current frame of the sequence centred on x, y, mirrored when flip is set. An ended
     * sequence shows its last frame.
     */
    public void draw(Graphics g, int seq, int x, int y, boolean flip) {
        int count = data.frameCounts[seq];
        int w = data.images[seq].getWidth() / count;
        int frame = Math.min(frames[seq], count - 1);
        Collision.drawRegion(g, data.images[seq], frame * w, 0, w, data.images[seq].getHeight(), flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * One frame on, stopping once the sequence has ended.
     */
    public void play(int seq) {
        if (!isEnded(seq)) {
            frames[seq]++;
        }
    }

    public boolean isEnded(int seq) {
        return frames[seq] >= data.frameCounts[seq];
    }

    /**
     * Sets the sequence's current frame.
     */
    public void setFrame(int seq, int frame) {
        frames[seq] = frame;
    }

    /**
     * One frame on in a sequence that loops.
     */
    public void playLoop(int seq) {
        play(seq);
        if (isEnded(seq)) {
            frames[seq] = 0;
        }
    }

    public void release() {
        SharedResourceCache.release(aniPath);
        data = null;
    }
}
