/*
 * Represents a rectangle within a shared image: offsetX and offsetY locate it inside image, and
 * width and height bound it. Sub-regions and copies share the same Image instead of copying
 * pixels, and draw shows only the rectangle by clipping.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageRegion {

    public Image image;

    public int offsetX;

    public int offsetY;

    public int width;

    public int height;

    /**
     * Offsets are stored as given, not added to base's offsets, so they are always relative to the
     * image itself.
     */
    public ImageRegion(ImageRegion base, int dx, int dy, int width, int height) {
        image = base.image;
        this.width = width;
        this.height = height;
        this.offsetX = dx;
        this.offsetY = dy;
    }

    public ImageRegion(Image image) {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    /**
     * A decode failure is swallowed, leaving image null and the size zero.
     */
    public ImageRegion(byte[] rawData) {
        try {
            image = Image.createImage(rawData, 0, rawData.length);

            width = image.getWidth();
            height = image.getHeight();
        } catch (Exception e) {
        }
    }

    public ImageRegion(ImageRegion base) {
        image = base.image;
        offsetX = base.offsetX;
        offsetY = base.offsetY;
        width = base.width;
        height = base.height;
    }

    public ImageRegion(String name) {
        byte[] data = PackedResources.getBytesByName(name);
        image = Image.createImage(data, 0, data.length);
        width = image.getWidth();
        height = image.getHeight();
    }

    /**
     * Clips to the rectangle at x, y, draws the whole image shifted by the offsets, then restores
     * the previous clip.
     */
    public final void draw(Graphics g, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.drawImage(image, x - offsetX, y - offsetY, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Cuts the region into one row of cols equal tiles and drops leftover columns: width 100 with
     * 3 columns gives three 33-pixel tiles. Tile offsets start at zero, not at this region's
     * offsets, and a cols of zero throws ArithmeticException.
     */
    public final ImageRegion[] split(int cols) {
        int tileWidth = width / cols;
        int tileHeight = height;
        ImageRegion[] tiles = new ImageRegion[(height / tileHeight) * (width / tileWidth)];
        int index = 0;
        for (int ty = 0; ty < (height / tileHeight); ty++) {
            for (int tx = 0; tx < (width / tileWidth); tx++) {
                tiles[index++] = new ImageRegion(this, tx * tileWidth, ty * tileHeight, tileWidth, tileHeight);
            }
        }
        return tiles;
    }
}
