package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What a scene runs: start loads it, then the engine calls handleInput and tick once a frame and
 * paint on each repaint, until releaseResources drops what start loaded.
 */
public interface Screen {
    void start();

    void handleInput();

    void tick();

    void paint(Graphics g);

    void releaseResources();
}
