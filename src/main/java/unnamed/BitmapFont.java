/*
 * The small font that EditorScreen.drawString draws from images: the glyphs of the phone's own
 * small font are drawn once into one image (rows of 32 glyphs) and kept as black ARGB data, and a
 * few tinted copies of it are cached by colour in EditorScreen.drawString.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /** Glyphs after ASCII 33..126 and Cyrillic \u0410..\u044f: \u0401 \u0451 \u00ab \u00bb \u2014 \u2013 \u2026 \u2116. */
    private static final String EXTRA = "\u0401\u0451\u00ab\u00bb\u2014\u2013\u2026\u2116";
    private static BitmapFont instance;
    public int glyphHeight;
    public int baseline;
    public int padding = 0;
    public int spaceWidth;
    public int charSpacing = 0;
    public int currentColor = 0;
    public int[] cachedColors = new int[4];
    public Image[][] cachedImages = new Image[4][];
    public int[] cacheStamps = new int[4];
    public int stampCounter = 0;
    public Image[] currentImages;
    public Image[] defaultImages;
    public Image[] baseImages;
    public int[][] baseData;
    public int[] glyphOffsetX;
    public int[] glyphOffsetY;
    public int[] glyphWidths;
    public int[] glyphImageIndex;

    private BitmapFont() {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        glyphHeight = font.getHeight();
        baseline = font.getBaselinePosition();
        spaceWidth = font.charWidth(' ');
        int count = 94 + 64 + EXTRA.length();
        glyphOffsetX = new int[count];
        glyphOffsetY = new int[count];
        glyphWidths = new int[count];
        glyphImageIndex = new int[count];
        char[] chars = new char[count];
        int width = 0;
        int x = 0;
        for (int i = 0; i < count; i++) {
            chars[i] = (char) (i < 94 ? 33 + i : i < 158 ? 0x410 + i - 94 : EXTRA.charAt(i - 158));
            x = i % 32 == 0 ? 0 : x;
            glyphOffsetX[i] = x;
            glyphOffsetY[i] = i / 32 * glyphHeight;
            glyphWidths[i] = font.charWidth(chars[i]);
            x += glyphWidths[i];
            width = Math.max(width, x);
        }
        int height = (count + 31) / 32 * glyphHeight;
        Image sheet = Image.createImage(width, height);
        Graphics g = sheet.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        g.setColor(0);
        g.setFont(font);
        for (int i = 0; i < count; i++) {
            g.drawChar(chars[i], glyphOffsetX[i], glyphOffsetY[i], Graphics.TOP | Graphics.LEFT);
        }
        int[] data = new int[width * height];
        sheet.getRGB(data, 0, width, 0, 0, width, height);
        // black ink becomes opaque black, white paper transparent
        for (int i = 0; i < data.length; i++) {
            data[i] = (255 - (data[i] & 0xFF)) << 24;
        }
        baseData = new int[][] {data};
        baseImages = new Image[] {Image.createRGBImage(data, width, height, true)};
        defaultImages = baseImages;
        currentImages = baseImages;
    }

    public static BitmapFont getInstance() {
        if (instance == null) {
            instance = new BitmapFont();
        }
        return instance;
    }

    /** The glyph of c, or -1 when the font has none (also for the space). */
    public int glyphIndex(char c) {
        if (c > 32 && c < 127) {
            return c - 33;
        }
        if (c >= 0x410 && c <= 0x44F) {
            return c - 0x410 + 94;
        }
        int i = EXTRA.indexOf(c);
        return i < 0 ? -1 : 158 + i;
    }

    /** The advance of c in drawString: a space and an unknown character take spaceWidth. */
    public int charWidth(char c) {
        int glyph = glyphIndex(c);
        return (glyph < 0 ? spaceWidth : glyphWidths[glyph]) + charSpacing;
    }

    public int stringWidth(String s, int length) {
        int width = 0;
        for (int i = 0; i < length; i++) {
            width += charWidth(s.charAt(i));
        }
        return width;
    }

    /** Copies of the images with the RGB of every pixel set to color; the alpha is kept. */
    public Image[] createTintedImages(Image[] baseImages, int[][] baseData, int color) {
        Image[] images = new Image[baseImages.length];
        for (int i = 0; i < images.length; i++) {
            int[] data = new int[baseData[i].length];
            for (int p = 0; p < data.length; p++) {
                data[p] = baseData[i][p] & 0xFF000000 | color;
            }
            images[i] = Image.createRGBImage(data, baseImages[i].getWidth(), baseImages[i].getHeight(), true);
        }
        return images;
    }
}
