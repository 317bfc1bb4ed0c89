/*
 * Loads an animated sprite from a packed .sprite descriptor plus its PNG frames, and draws one
 * frame at a time. The constructor reads the header, then builds frames from a grid cut of one
 * atlas or, if that fails, from one PNG per frame. It then reads the origin and grid bytes and
 * sets an identity frame sequence. paint draws frames[frameSequence[frameIndex]], so setSequence
 * and setFrame choose what appears.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class Sprite {

    public ImageRegion[] frames;

    /**
     * Indices into frames; frameIndex points into this array, not into frames directly.
     */
    public byte[] frameSequence;

    public short frameIndex = 0;

    public short offsetX = 0;

    public short offsetY = 0;

    public boolean visible = true;

    private int originX = 0;

    private int originY = 0;

    private int cols, rows;

    public Sprite(String resourceName) {
        InputStream in = null;
        try {
            in = PackedResources.openStream(resourceName + ".sprite");
            // Header: the frame count as a signed byte, then the frame width and height as
            // unsigned bytes.
            byte numFrames = (byte) in.read();
            int frameW = in.read();
            int frameH = in.read();
            cols = frameW;
            rows = frameH;
            frames = new ImageRegion[numFrames];
            // For the resource named lozenge, only three frame records are read and the sequence
            // has three entries, whatever the header count.
            if (resourceName.equals("lozenge"))
                numFrames = 0x3;
            try {
                ImageRegion[] frameRegions;
                ImageRegion atlas = new ImageRegion(resourceName + ".png");
                // The atlas is cut left to right, top to bottom, so record index 5 on a
                // four-column atlas is column 1 of row 1.
                int numAtlasCols = atlas.width / frameW;
                int numAtlasRows = atlas.height / frameH;
                frameRegions = new ImageRegion[numAtlasCols * numAtlasRows];

                int idx = 0;
                for (int row = 0; row < numAtlasRows; row++) {
                    for (int col = 0; col < numAtlasCols; col++) {
                        frameRegions[idx++] = new ImageRegion(atlas, col * frameW, row * frameH, frameW, frameH);
                    }
                }

                for (int i = 0; i < numFrames; i++) {
                    // Each frame record is two bytes: an atlas tile index and an orientation. A
                    // nonzero orientation stores a separate copy of the tile region instead of the
                    // shared one.
                    int indexInOriginal = in.read();
                    int orientation = in.read();

                    if (orientation == 0) {
                        frames[i] = frameRegions[indexInOriginal];
                    } else {
                        frames[i] = new ImageRegion(frameRegions[indexInOriginal]);
                    }
                }
            } catch (Exception e) {
                // Fallback when the atlas cannot be loaded or cut: each record's index names its
                // own image, resourceName_index.png.
                for (int i = 0; i < numFrames; i++) {
                    int frameIndex = in.read();
                    int orientation = in.read();

                    if (orientation == 0) {
                        frames[i] = new ImageRegion(resourceName + "_" + frameIndex + ".png");
                    } else {
                        ImageRegion temp = new ImageRegion(resourceName + "_" + frameIndex + ".png");
                        frames[i] = new ImageRegion(temp);
                    }
                }
            }
            // These trailing bytes are read as signed values and replace the cols and rows taken
            // from the header.
            originX = (byte) in.read();
            originY = (byte) in.read();
            cols = (byte) in.read();
            rows = (byte) in.read();

            in.close();

            // The default sequence plays every frame in order, 0 to numFrames - 1.
            frameSequence = new byte[numFrames];
            for (byte i = 0; i < numFrames; i++)
                frameSequence[i] = i;
        } catch (Throwable t) {
            // If opening failed, in is null and close throws; that exception is swallowed so the
            // original one is rethrown.
            try {
                in.close();
            } catch (Exception e) {
            }
            throw sneakyThrow(t);
        }
    }

    /**
     * Shares the frames and frameSequence arrays with src; setSequence on one sprite replaces only
     * its own reference.
     */
    public Sprite(Sprite src) {
        frames = src.frames;
        frameSequence = src.frameSequence;
        frameIndex = src.frameIndex;
        offsetX = src.offsetX;
        offsetY = src.offsetY;
        visible = src.visible;
        cols = src.cols;
        rows = src.rows;
        originX = src.originX;
        originY = src.originY;
    }

    public final short getWidth() {
        return (short) frames[frameSequence[frameIndex]].width;
    }

    public final short getHeight() {
        return (short) frames[frameSequence[frameIndex]].height;
    }

    /**
     * Indices at or past the sequence length are ignored, and the value is stored through a byte
     * cast.
     */
    public final void setFrame(int frameIndex) {
        if (frameIndex < frameSequence.length)
            this.frameIndex = (byte) frameIndex;
    }

    /**
     * Restarts at the first entry of the new sequence.
     */
    public final void setSequence(byte[] frameSequence) {
        this.frameSequence = frameSequence;
        frameIndex = 0;
    }

    public final void paint(Graphics g, int x, int y) {
        if (visible) {
            x += offsetX;
            y += offsetY;
            frames[frameSequence[frameIndex]].draw(g, x, y);
        }
    }

    /**
     * Draws from frames by direct index, bypassing frameSequence and frameIndex.
     */
    public final void paintFrame(Graphics g, int frame, int x, int y) {
        if (visible) {
            x += offsetX;
            y += offsetY;
            frames[frame].draw(g, x, y);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
