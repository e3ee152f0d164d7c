/*
 * Draws small text through EditorScreen.drawString (BitmapFont glyphs), a ProgressBar and
 * translucent fills from two threads into images, and checks their pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {
    /**
     * ARGB pixels row by row, so pixel (x, y) is at index y * width + x.
     */
    private static int[] pixels(Image image) {
        int[] data = new int[image.getWidth() * image.getHeight()];
        image.getRGB(data, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return data;
    }

    @Test
    public void drawsSmallCyrillicAndLatinInColour() throws Exception {
        Phone.start();
        Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        String text = "Съешь же ещё, Quick fox №1";
        Image drawn = Image.createImage(200, 24);
        Graphics g = drawn.getGraphics();
        g.setFont(small);
        g.setColor(0x0000C0);
        EditorScreen.drawString(g, text, 10, 4, Graphics.TOP | Graphics.LEFT);
        // the phone's own small font, which the glyphs are made from, draws the same
        Image reference = Image.createImage(200, 24);
        g = reference.getGraphics();
        g.setFont(small);
        g.setColor(0x0000C0);
        g.drawString(text, 10, 4, Graphics.TOP | Graphics.LEFT);
        int[] a = pixels(drawn);
        int[] b = pixels(reference);
        // same counts pixels equal in both images. coloured counts pixels in the exact opaque
        // drawing colour. minX and maxX bound the columns (i % 200) of every pixel that is not
        // opaque white (-1).
        int same = 0, coloured = 0, minX = 200, maxX = 0;
        for (int i = 0; i < a.length; i++) {
            same += a[i] == b[i] ? 1 : 0;
            coloured += a[i] == 0xFF0000C0 ? 1 : 0;
            if (a[i] != -1) {
                minX = Math.min(minX, i % 200);
                maxX = Math.max(maxX, i % 200);
            }
        }
        // At most 19 pixels may differ from the phone's own drawing of the text.
        assertTrue(same > a.length - 20);
        assertTrue(coloured > 40);
        int width = EditorScreen.getStringWidth(small, text);
        // The width EditorScreen reports for this font must match the bitmap font's width of the
        // whole text.
        assertEquals(width, BitmapFont.getInstance().stringWidth(text, text.length()));
        // Text drawn at x 10 must start within two columns of it and end in the last three columns
        // of its width. For example, width 150 allows maxX 157..159.
        assertTrue(minX >= 10 && minX <= 12);
        assertTrue(maxX < 10 + width && maxX > 10 + width - 4);
    }

    @Test
    public void drawsProgressTrackMarkerAndLabel() throws Exception {
        Phone.start();
        Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Image image = Image.createImage(120, 40);
        // 100 px wide, 20 high, value 5 of 9, centred at (60, 20): track x 10..109, y 18..21,
        // marker x 60..69, y 10..29, label from y 10 centred on the marker at x 65; rows 21 and 27
        // are below the highlights and the label
        new ProgressBar(100, 20, 5, 9, small).drawProgress(image.getGraphics(), 60, 20);
        int[] p = pixels(image);
        for (int x = 0; x < 120; x++) {
            // Row 21 is the track's bottom row, so a pixel must be drawn in columns 10..109 and
            // nowhere else.
            assertEquals("track at " + x, x >= 10 && x < 110, p[21 * 120 + x] != -1);
            // Row 27 crosses only the marker, columns 60..69.
            assertEquals("marker at " + x, x >= 60 && x < 70, p[27 * 120 + x] != -1);
        }
        int half = EditorScreen.getStringWidth(small, "[5/9]") / 2;
        int label = 0;
        for (int i = 0; i < p.length; i++) {
            if (p[i] == (0xFF000000 | EditorScreen.getColor(1))) {
                label++;
                // Each pixel in colour 1 counts as label. It must lie within half the label's
                // width plus one of column 65, and within one font line's height from y 10.
                assertTrue(Math.abs(i % 120 - 65) <= half + 1 && i / 120 >= 10 && i / 120 < 10 + EditorScreen.getFontHeight(small));
            }
        }
        assertTrue(label > 10);
    }

    @Test
    public void translucentFillsFromTwoThreadsKeepTheirOwnPixels() throws Exception {
        Phone.start();
        // Each thread stores what it throws here, and the test checks it after both threads are
        // joined, because an error in another thread does not fail the test by itself. A second
        // failure overwrites the first.
        final Throwable[] failure = new Throwable[1];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final int color = t == 0 ? 0x00C000 : 0x0000C0;
            threads[t] = new Thread() {
                public void run() {
                    try {
                        Image image = Image.createImage(100, 100);
                        for (int i = 0; i < 1000; i++) {
                            // Alpha 255 makes the fill opaque, so every pixel must be exactly this
                            // thread's colour. A pixel in the other thread's colour fails the
                            // check.
                            EditorScreen.fillTranslucentRect(image.getGraphics(), color, 0, 0, 99, 99, 255);
                            for (int pixel : pixels(image)) {
                                assertEquals(0xFF000000 | color, pixel);
                            }
                        }
                    } catch (Throwable e) {
                        failure[0] = e;
                    }
                }
            };
            threads[t].start();
        }
        threads[0].join();
        threads[1].join();
        assertEquals(null, failure[0]);
    }

    @Test
    public void paletteIsStoredAtStartAndReadBack() throws Exception {
        Phone.start();
        int[] stored = new int[27];
        // Expects a palette without a picture to have been stored by Phone.start.
        assertTrue("stored on the first start", Settings.readPalette(stored, false));
        assertEquals(EditorScreen.getColor(26), stored[26]);
        // A copy, so that stored keeps the original colours for restoring at the end.
        int[] changed = stored.clone();
        changed[0] = 0x123456;
        EditorScreen.setPalette(changed);
        Settings.storePalette(false);
        // With the palette zeroed, initPalette(null) must bring colour 0 back from the settings.
        EditorScreen.setPalette(new int[27]);
        EditorScreen.initPalette(null);
        assertEquals("read back from the settings", 0x123456, EditorScreen.getColor(0));
        // Puts back and stores the original palette so that later tests see it.
        EditorScreen.setPalette(stored);
        Settings.storePalette(false);
    }
}
