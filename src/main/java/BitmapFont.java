/*
 * Renders text either from bitmap glyph atlases or from device system fonts, choosing per font
 * slot by GameCanvas.fontKinds: 0 is bitmap, 1 is a system font, and -1 is measured with the
 * default font but never drawn. A static initializer fills the metrics for system-font slots.
 * loadFont must run before a bitmap slot can draw: it parses the glyph mapping, decodes the atlas
 * (optionally with a swapped palette) and cuts one ImageRegion per glyph. textWidth and drawText
 * first map the caller's font index through GameCanvas.fontTypes. They then read per-slot tables
 * shared by all calls: glyph regions, character tables, spacing, space width, line height and
 * baseline.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class BitmapFont implements Colors {

    /**
     * Per-slot glyph regions. A slot stays null until loadFont succeeds for it, and drawText draws
     * nothing for a bitmap slot while it is null.
     */
    private static ImageRegion[][] glyphs = new ImageRegion[16][];

    /**
     * Per-slot characters in glyph order: a character's position here is its index into glyphs.
     */
    private static char[][] charTables = new char[16][];

    /**
     * Extra pixels added after every bitmap glyph; textWidth subtracts one trailing spacing so the
     * last glyph adds none.
     */
    private static int[] letterSpacing = new int[16];

    /**
     * For bitmap slots, half this value is the advance of a space or of an unmapped character; for
     * system slots it holds the width of 'W'.
     */
    public static int[] spaceWidth = new int[16];

    /**
     * Full cell height: the glyph height for bitmap slots, or the font height plus both paddings
     * for system slots.
     */
    public static int[] lineHeight = new int[16];

    /**
     * Distance from the top of the cell to the baseline, used for BASELINE anchoring.
     */
    private static int[] baseline = new int[16];

    private static boolean ready = false;

    static {
        // Initialize line height, baseline and space width for system fonts
        for (int i = 0; i < 16; i++) {
            // Only system-font slots are measured here; bitmap slots get their metrics when
            // loadFont reads the mapping header.
            if (GameCanvas.fontKinds[i] == 1) {
                // fontSources holds two ints per slot: the first is the system font or glyph set
                // index, the second a recolor mask resource id or -1.
                int systemFont = GameCanvas.fontSources[i << 1];
                // keyPairs holds two paddings per system font. Both widen the line height, and the
                // second also shifts the baseline and the drawString y in drawText.
                int padTop = GameCanvas.keyPairs[systemFont << 1];
                int padBottom = GameCanvas.keyPairs[(systemFont << 1) + 1];
                lineHeight[i] = GameCanvas.fonts[systemFont].getHeight() + padBottom + padTop;
                baseline[i] = GameCanvas.fonts[systemFont].getBaselinePosition() + padBottom;
                spaceWidth[i] = GameCanvas.fonts[systemFont].charWidth('W');
            }
        }

        // Extended accented characters
        char[] iso88592 = new char[]{
                (char) 269, (char) 268, (char) 382, (char) 381, (char) 367, (char) 366, 'ř', 'Ř',
                'é', 'É', 'à', 'À', 'ó', 'Ó', 'ç', 'Ç',
                'ã', 'Ã', 'á', 'Á', 'ú', 'Ú', 'í', 'Í',
                'ñ', 'Ñ', 'â', 'Â', 'ê', 'Ê', 'î', 'Í',
                'ô', 'Ô', 'û', 'Û', 'ö', 'Ö', 'è', 'È',
                'ò', 'Ò', 'ü', 'Ü', 'ä', 'Ä', 'õ', 'Õ',
                'ù', 'Ù',
        };
    }

    /**
     * Loads a bitmap slot once: non-bitmap slots and slots already holding glyphs are skipped. Any
     * failure is swallowed, leaving glyphs null while header metrics read before the failure stay
     * set.
     */
    public static void loadFont(int fontIdx) {
        if (GameCanvas.fontKinds[fontIdx] == 0 && glyphs[fontIdx] == null) {
            try {
                int glyphSet = GameCanvas.fontSources[fontIdx << 1];
                // glyphSetResources holds two resource ids per glyph set: the PNG atlas first,
                // then the mapping data read here.
                byte[] mappingData = PackedResources.getBytesById(GameCanvas.glyphSetResources[(glyphSet << 1) + 1]);
                DataInputStream mappingInput = new DataInputStream(new ByteArrayInputStream(mappingData));

                // Mapping header layout, each field a signed byte: letter spacing, space width,
                // line height, baseline delta, glyph count.
                letterSpacing[fontIdx] = mappingInput.readByte(); // char spacing
                spaceWidth[fontIdx] = mappingInput.readByte();
                lineHeight[fontIdx] = mappingInput.readByte();
                int baselineDelta = mappingInput.readByte();
                // The stored delta counts up from the cell bottom; a line height of 12 with delta
                // 3 gives a baseline 9 pixels from the top.
                baseline[fontIdx] = lineHeight[fontIdx] - baselineDelta;
                int glyphCountRaw = mappingInput.readByte();
                // The count is unsigned, so a stored byte of -56 means 200 glyphs, allowing up to
                // 255.
                if (glyphCountRaw < 0) glyphCountRaw += 256;
                // The character table is a modified-UTF-8 string, and its order matches the glyph
                // records that follow.
                String charTable = mappingInput.readUTF();
                charTables[fontIdx] = charTable.toCharArray();
                byte[] glyphWidths = new byte[glyphCountRaw];  // width of each glyph
                // Two shorts per glyph: the x then y of the glyph's top-left corner within the
                // atlas.
                short[] glyphPositions = new short[glyphCountRaw << 1]; // x/y per glyph

                for (int k = 0; k < glyphCountRaw; k++)
                    glyphWidths[k] = mappingInput.readByte();
                for (int k = 0; k < (glyphCountRaw << 1); k++)
                    glyphPositions[k] = mappingInput.readShort();

                byte[] pngData = PackedResources.getBytesById(GameCanvas.glyphSetResources[glyphSet << 1]);

                ImageRegion rawAtlas;
                // A mask id of -1 uses the atlas as stored; otherwise the PNG palette is swapped
                // with the mask data before decoding.
                int maskId = GameCanvas.fontSources[(fontIdx << 1) + 1];
                if (maskId == -1) {
                    rawAtlas = new ImageRegion(pngData);
                } else {
                    byte[] recolorMask = PackedResources.getBytesById(maskId);
                    byte[] recolored = QuizCanvas.replacePngPalette(pngData, recolorMask);
                    rawAtlas = new ImageRegion(recolored);
                }
                ImageRegion[] glyphList = new ImageRegion[glyphCountRaw];
                for (int k = 0; k < glyphList.length; k++) {
                    int glyphWidth = glyphWidths[k];
                    int glyphX = glyphPositions[k << 1];
                    int glyphY = glyphPositions[(k << 1) + 1];
                    // Every glyph shares the atlas image and spans the full line height; only the
                    // width and atlas position vary per glyph.
                    glyphList[k] = new ImageRegion(rawAtlas, glyphX, glyphY, glyphWidth, lineHeight[fontIdx]);
                }
                glyphs[fontIdx] = glyphList;
                mappingInput.close();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Returns the glyph index of c by a linear search of the slot's character table, or -1 when c
     * is missing or bitmap fonts are disabled. The euro sign is looked up as '{', so a font stores
     * it under that character.
     */
    private static int charIndex(int type, char c) {
        if (c == '€') c = '{'; // euro symbol mapping
        int tableIdx = GameCanvas.fontTypes[type];

        if (GameCanvas.bitmapFontsEnabled) {
            for (int i = 0; i < charTables[tableIdx].length; i++)
                if (c == charTables[tableIdx][i])
                    return i;
        }
        return -1;
    }

    /**
     * For bitmap slots each glyph adds its width plus the letter spacing, each space or unmapped
     * character adds half the space width, and one spacing is removed at the end. With spacing 1,
     * glyph widths 5 and 6 and space width 8, "a b" gives 6 + 4 + 7 - 1 = 16.
     */
    public static int textWidth(int fontIdx, String text) {
        int type = GameCanvas.fontTypes[fontIdx];
        int kind = GameCanvas.fontKinds[type];

        // Any case that is neither kind -1 nor an enabled bitmap slot measures with
        // GameCanvas.fonts, indexed by the slot's first source entry.
        if (kind == -1) {
            return Font.getDefaultFont().stringWidth(text);
        } else if (GameCanvas.bitmapFontsEnabled && kind == 0) {
            char[] chars = text.toCharArray();
            int width = 0;
            int unknownCount = 0;

            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                int glyph;

                if (c == ' ' || (glyph = charIndex(type, c)) == -1) {
                    width += (spaceWidth[type] >> 1);
                } else {
                    width += (glyphs[type][glyph].width + letterSpacing[type]);
                }
            }

            return width - letterSpacing[type];
        } else {
            Font font = GameCanvas.fonts[GameCanvas.fontSources[type << 1]];
            return font.stringWidth(text);
        }
    }


    /**
     * Measures the characters from start to start + length by building that substring;
     * out-of-range indices throw from substring.
     */
    public static int textWidthPrefix(int fontIdx, String text, int start, int length) {
        return textWidth(fontIdx, text.substring(start, start + length));
    }

    /**
     * Passes color -1, which selects the slot's default color on the system-font path.
     */
    public static void drawText(int fontIdx, Graphics g, String text, int x, int y, int anchor) {
        drawText(fontIdx, g, text, x, y, anchor, -1);
    }

    /**
     * Anchor bits follow the Graphics constants. HCENTER (1) and RIGHT (8) shift x left by half or
     * all of the width, BOTTOM (32) lifts y by the line height, BASELINE (64) by the baseline, and
     * VCENTER (2) by half the line height. The color argument only affects system fonts; bitmap
     * glyphs keep their atlas colors.
     */
    public static void drawText(int fontIdx, Graphics g, String text, int x, int y, int anchor, int color) {
        int type = GameCanvas.fontTypes[fontIdx];
        int kind = GameCanvas.fontKinds[type];

        if (kind == -1) {
            return;
        } else if (GameCanvas.bitmapFontsEnabled && kind == 0) {
            // A bitmap slot whose loadFont has not run, or has failed, draws nothing.
            if (glyphs[type] == null) return;
            int length = text.length();
            char[] chars = text.toCharArray();

            if ((anchor & 1) > 0)
                x -= (textWidth(type, text) >> 1);
            else if ((anchor & 8) > 0)
                x -= textWidth(type, text);
            if ((anchor & 32) > 0)
                y -= lineHeight[type];
            if ((anchor & 64) > 0)
                y -= baseline[type];
            else if ((anchor & 2) > 0)
                y -= (lineHeight[type] >> 1);

            // The caller's clip is saved because each glyph narrows it to its own cell. It is
            // restored after every glyph so later glyphs and later drawing are not cut off.
            int regionX = g.getClipX();
            int regionY = g.getClipY();
            int regionWidth = g.getClipWidth();
            int regionHeight = g.getClipHeight();

            for (int i = 0; i < length; i++) {
                char c = chars[i], oc;
                int glyph;
                ImageRegion gl;

                // Regular and non-breaking spaces (160) only advance by half the space width.
                if (c == ' ' || c == 160) {
                    x += (spaceWidth[type] >> 1);
                    continue;
                } else if ((glyph = charIndex(type, c)) == -1) {
                    // A missing character is retried in uppercase, except when the uppercase form
                    // is char 191, so fonts with only capitals still draw lowercase text.
                    if ((oc = Character.toUpperCase(c)) != (char) 191) c = oc;
                    glyph = charIndex(type, c);
                }

                // A still-unmapped character is drawn as a white box one pixel smaller than a
                // half-space cell, and the current color stays white afterwards.
                if (glyph == -1) {
                    g.setColor(0xffffff);
                    g.fillRect(x + 1, y + 1, (spaceWidth[type] >> 1) - 1, lineHeight[type] - 1);
                    x += (spaceWidth[type] >> 1);
                    continue;
                }

                gl = glyphs[type][glyph];
                g.clipRect(x, y, gl.width, lineHeight[type]);
                // Drawing the whole atlas shifted by the glyph's atlas position puts that glyph at
                // x, y; the clip hides the rest.
                g.drawImage(gl.image, x - gl.offsetX, y - gl.offsetY, Graphics.TOP | Graphics.LEFT);
                g.setClip(regionX, regionY, regionWidth, regionHeight);

                x += (gl.width + letterSpacing[type]);
            }
        } else {
            // On the system-font path, alignment is measured with the system font, and the text is
            // drawn from its top-left corner after the anchor shifts.
            int systemFont = GameCanvas.fontSources[type << 1];
            Font sysFont = GameCanvas.fonts[systemFont];
            if ((anchor & 1) > 0)
                x -= (sysFont.stringWidth(text) >> 1);
            else if ((anchor & 8) > 0)
                x -= sysFont.stringWidth(text);
            if ((anchor & 32) > 0)
                y -= lineHeight[type];
            if ((anchor & 64) > 0)
                y -= baseline[type];
            else if ((anchor & 2) > 0)
                y -= (lineHeight[type] >> 1);

            if (color == -1)
                g.setColor(Colors.colors[type]);
            else
                g.setColor(color);
            g.setFont(sysFont);
            // y moves down by the second padding, the same amount the static initializer adds to
            // the baseline, so BASELINE anchoring matches the drawn text.
            g.drawString(text, x, y + GameCanvas.keyPairs[(systemFont << 1) + 1], Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Line height for a caller font index, mapped through fontTypes as in drawText.
     */
    public static int getLineHeight(int fontIdx) {
        return lineHeight[GameCanvas.fontTypes[fontIdx]];
    }

    public static int getBaseline(int fontIdx) {
        return baseline[GameCanvas.fontTypes[fontIdx]];
    }

    /**
     * Draws with font index 1, anchored at the top and horizontal center.
     */
    public static void drawTextCentered(Graphics g, String text, int x, int y, int anchor) {
        drawText(1, g, text, x, y, Graphics.TOP | Graphics.HCENTER);
    }
}
