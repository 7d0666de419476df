/*
 * A rectangle given by its top left corner and its size; the empty constructor leaves all four at
 * zero until setBounds.
 */
package unnamed;

public class HitBox {
    public int x;
    public int y;
    public int width;
    public int height;

    public HitBox() {
    }

    public HitBox(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
