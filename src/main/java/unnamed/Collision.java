package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared helpers: hit tests, random numbers, resource loading, text sections and wrapping, and
 * null-safe drawing.
 */
public final class Collision {
    private static Random random = new Random();

    /**
     * Whether the point lies in the rectangle; its right and bottom edges are outside.
     */
    public static boolean intersects(int px, int py, int x, int y, int w, int h) {
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    /**
     * A number from lo to hi, both included.
     */
    public static int randomRange(int lo, int hi) {
        return lo + Math.abs(random.nextInt() % (hi - lo + 1));
    }

    /**
     * null when the image cannot be read.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            System.out.println("no image " + path);
            return null;
        }
    }

    /**
     * The UTF-8 text of a resource, or "" when it cannot be read.
     */
    public static String readText(String path) {
        try {
            InputStream in = Collision.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            System.out.println("no text " + path);
            return "";
        }
    }

    /**
     * The text between the first open tag and the close tag after it; "" without the open tag, and
     * the rest of the text without the close tag.
     */
    public static String extractSection(String text, String open, String close) {
        int start = text.indexOf(open);
        if (start < 0) {
            return "";
        }
        start += open.length();
        int end = text.indexOf(close, start);
        return text.substring(start, end < 0 ? text.length() : end);
    }

    /**
     * Splits the text at each separator, then breaks each part into lines no wider than width in
     * the small font. A single glyph wider than width still gets a line of its own.
     */
    public static String[] wrapLines(String text, String separator, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            int lineStart = start;
            for (int i = start + 1; i < end; i++) {
                if (ScreenConfig.smallFont.substringWidth(text, lineStart, i + 1 - lineStart) > width) {
                    lines.addElement(text.substring(lineStart, i));
                    lineStart = i;
                }
            }
            lines.addElement(text.substring(lineStart, end));
            start = end + separator.length();
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        if (img != null) {
            g.drawImage(img, x, y, anchor);
        }
    }

    public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        if (img != null) {
            g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor);
        }
    }

    /**
     * Text with a one-pixel outline in outlineColor around it.
     */
    public static void drawText(String text, int x, int y, int anchor, int color, int outlineColor, Graphics g) {
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
