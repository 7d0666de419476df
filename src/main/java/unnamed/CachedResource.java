package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The loaded data of one .ani file, shared through SharedResourceCache. An .ani file has one line
 * per sequence: the name of an image in the image folder and the number of frames, which stand
 * side by side in that image at equal widths.
 */
final class CachedResource {
    Image[] images;
    int[] frameCounts;

    static CachedResource create(String aniPath, String imageDir) {
        String[] lines = Collision.wrapLines(Collision.readText(aniPath).trim(), "\n", Integer.MAX_VALUE);
        CachedResource resource = new CachedResource();
        resource.images = new Image[lines.length];
        resource.frameCounts = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            int space = line.indexOf(' ');
            resource.images[i] = Collision.loadImage(imageDir + line.substring(0, space));
            resource.frameCounts[i] = Integer.parseInt(line.substring(space + 1).trim());
        }
        return resource;
    }
}
