/*
 * Provides the common base for screens: per-screen state (scroll offset, lock count, two soft-key
 * commands, an order used for slide animations) plus static drawing helpers and a shared 27-entry
 * colour palette. Subclasses supply paint and onKeyEvent. One routine, chosen by an action code,
 * both paints and hit-tests the soft key bar, so pointer calls must pass the same bottom and width
 * as the paint. Text is measured and drawn through the helpers here, so small fonts use BitmapFont
 * glyphs for both. Translucent fills share one static pixel buffer guarded by pixelLock.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import jimm.Jimm;

public abstract class EditorScreen {
    /**
     * RGB colours with the alpha byte stripped by loadPalette. The shown code reads index 0 (panel
     * base), 1 (progress label), 2 (scroll bar base) and 15 (soft key text). setPalette replaces
     * the whole array by reference.
     */
    private static int[] palette = new int[27];
    /**
     * Nesting depth of lock calls. While it is nonzero, requestRepaint does nothing.
     */
    private int lockCount = 0;
    /**
     * Each translucent fill allocates this at the size it needs, draws it, then sets it back to an
     * empty array so the large block is not kept between draws. The fills hold pixelLock while
     * they use it.
     */
    private static int[] pixelBuffer = new int[0];
    private static final Object pixelLock = new Object();
    /**
     * Lazily created 1x1 off-screen image whose Graphics serves as a throwaway drawing context.
     */
    private static Image scratchImage;
    /**
     * Two percent of the screen width, at least 4 pixels, set by the first constructor to run and
     * used as the scroll bar width.
     */
    public static int unit;
    /**
     * Thumb extent from the most recent drawScrollBar call, shared by all screens. It is -1 until
     * a thumb has been drawn.
     */
    public static int barTop = -1;
    public static int barBottom = -1;
    public boolean animating;
    public int scrollOffset = 0;
    public boolean visible = false;
    /**
     * Compared between screens in slideOver to choose the slide direction. It is -1 until setOrder
     * is called.
     */
    private int order = -1;
    protected long lastTime = 0;
    public int lastPointerX = -1;
    public int lastPointerY = -1;
    public int pressedIndex = -1;
    public boolean active = false;
    protected boolean focused = false;
    /**
     * One pixel whose alpha byte is 0, drawn with alpha processing on, so it is fully transparent.
     * It stands in for "no background".
     */
    protected static final Image transparentImage = Image.createRGBImage(new int[]{0xFFFFFF}, 1, 1, true);
    private static Image background = null;
    public static boolean customBackground = false;
    /**
     * Cached result of getBackgroundOffset. -1 forces a recompute, and setBackground sets it back
     * to -1.
     */
    private static int backgroundOffset = -1;
    /**
     * Soft key font, built once in the static initializer from the style and size settings. Later
     * setting changes do not rebuild it.
     */
    private static final Font font;
    public Command leftCommand;
    public Command rightCommand;
    /**
     * 0 paints the soft key bar as an opaque gradient. Any other value paints it translucent with
     * alpha 255 minus this value.
     */
    protected static int fadeLevel = 0;
    public static int alphaLevel = 0;
    protected static boolean softKeysEnabled;
    /**
     * Set to true by setCommand when the swap setting is on. Nothing here sets it back to false.
     */
    public boolean commandsSwapped;
    public boolean softKeysVisible;
    private CommandListener commandListener;
    protected ScrollBar scrollBar;

    public EditorScreen() {
        this.softKeysVisible = true;
        if (unit == 0) {
            // For example, a 240-pixel screen gives 480 / 100 = 4, and a 320-pixel screen gives
            // 640 / 100 = 6.
            unit = Math.max((Display.getScreenWidth() << 1) / 100, 4);
        }
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public boolean isSelectable() {
        return true;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    protected void onReset() {
    }

    public void stopAnimation() {
        this.animating = false;
    }

    /**
     * Returns true without starting anything while an animation is running. Otherwise it starts a
     * ScrollAnimation whose signs flip when other has a lower order, then returns false. animating
     * stays true until stopAnimation clears it.
     */
    public boolean slideOver(EditorScreen other) {
        if (this.animating) {
            return true;
        }
        int direction = 1;
        int width = Display.getScreenWidth();
        if (other.order < this.order) {
            direction = -1;
        }
        Jimm.runAnimation(new ScrollAnimation(this, this, -direction * width, width * direction));
        this.animating = true;
        return false;
    }

    public Image snapshot() {
        // Allocates a full-screen image on every call and paints this screen into it.
        Image createImage = Image.createImage(Display.getScreenWidth(), Display.getScreenHeight());
        paint(createImage.getGraphics());
        return createImage;
    }

    public int getWidth() {
        return Display.getScreenWidth();
    }

    public abstract void paint(Graphics g);

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public abstract void onKeyEvent(int keyCode, int action);

    public static int scale(int value) {
        return Display.scale(value, true);
    }

    public static int scaleValue(int value, boolean digits) {
        return Display.scale(value, digits);
    }

    public String getTitle() {
        return null;
    }

    /**
     * A positive delta is subtracted from scrollOffset with no bound and no repaint. A negative
     * delta only pulls a negative offset back to 0 and repaints. For example, offset 0 after
     * scrollBy(5) is -5, and a following scrollBy(-1) resets it to 0.
     */
    public final void scrollBy(int delta) {
        if (delta < 0) {
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
                requestRepaint();
                return;
            }
            return;
        }
        this.scrollOffset -= delta;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public void setFullscreen(boolean fullScreen) {
        Display.getInstance().setFullScreen(fullScreen);
    }

    public void requestRepaint() {
        // The repaint request is dropped rather than queued, which is why unlock requests one
        // again.
        if (isLocked()) {
            return;
        }
        Display.requestRepaint(this);
    }

    /**
     * Each call returns a Graphics for the same 1x1 image, so anything drawn through it is
     * discarded.
     */
    public static Graphics getScratchGraphics() {
        if (scratchImage == null) {
            scratchImage = Image.createImage(1, 1);
        }
        return scratchImage.getGraphics();
    }

    /**
     * 0 maps to SIZE_SMALL, 2 to SIZE_LARGE, and anything else to SIZE_MEDIUM.
     */
    public static int getFontSize() {
        // Reads settings choice 241. Choice 1 and unknown values both give SIZE_MEDIUM.
        switch (Settings.getChoice(241)) {
            case 0:
                return Font.SIZE_SMALL;
            case 1:
                return Font.SIZE_MEDIUM;
            case 2:
                return Font.SIZE_LARGE;
            default:
                return Font.SIZE_MEDIUM;
        }
    }

    /**
     * Plain, bold or italic. Unknown choices fall back to plain.
     */
    public static int getFontStyle() {
        // Reads settings choice 240.
        switch (Settings.getChoice(240)) {
            case 0:
                return Font.STYLE_PLAIN;
            case 1:
                return Font.STYLE_BOLD;
            case 2:
                return Font.STYLE_ITALIC;
            default:
                return Font.STYLE_PLAIN;
        }
    }

    /**
     * Fonts of SIZE_SMALL are drawn from the BitmapFont glyph images, and every other size goes to
     * Graphics.drawString. The anchor is read as in Graphics, top-left when none of its bits are
     * set.
     */
    public static void drawString(Graphics g, String text, int x, int y, int anchor) {
        if (g.getFont().getSize() == Font.SIZE_SMALL) {
            BitmapFont bm = BitmapFont.getInstance();
            int length = text.length();
            int textWidth = bm.stringWidth(text, length);
            // A RIGHT anchor shifts left by the full width and HCENTER by half. For example, text
            // 30 pixels wide anchored HCENTER at x 100 starts at 85.
            int left = (anchor & Graphics.RIGHT) != 0 ? x - textWidth : (anchor & Graphics.HCENTER) != 0 ? x - textWidth / 2 : x;
            // BOTTOM, VCENTER and BASELINE are tested in that order, so only the first matching
            // bit counts. Otherwise y is the top.
            int top = (anchor & Graphics.BOTTOM) != 0 ? y - bm.glyphHeight
                    : (anchor & Graphics.VCENTER) != 0 ? y - bm.glyphHeight / 2 : (anchor & Graphics.BASELINE) != 0 ? y - bm.baseline : y;
            // Alpha bits are dropped so the value can be compared with the cached tint colours.
            int color = g.getColor() & 0xFFFFFF;
            // switch the glyph images to the current color, tinting and caching them on demand
            selectColor: {
                // The cache is only consulted when the colour differs from the previous call.
                // Colour 0 uses defaultImages and is never cached, which lets 0 mark an empty
                // cache slot.
                if (bm.currentColor != color) {
                    bm.currentColor = color;
                    if (color != 0) {
                        // Slot choice: a matching entry is reused and its stamp refreshed;
                        // otherwise the first empty slot is taken; otherwise the entry with the
                        // lowest stamp is evicted. The scan stops at the first empty slot.
                        int slot = 0;
                        int oldestStamp = Integer.MAX_VALUE;
                        for (int s = 0; s < bm.cachedColors.length; s++) {
                            if (bm.cachedColors[s] == color) {
                                bm.currentImages = bm.cachedImages[s];
                                bm.cacheStamps[s] = bm.stampCounter++;
                                break selectColor;
                            }
                            if (bm.cachedColors[s] == 0) {
                                slot = s;
                                break;
                            }
                            if (bm.cacheStamps[s] < oldestStamp) {
                                oldestStamp = bm.cacheStamps[s];
                                slot = s;
                            }
                        }
                        // Builds a tinted glyph image set for the colour and stamps it so it
                        // counts as most recently used.
                        Image[] images = bm.createTintedImages(bm.baseImages, bm.baseData, color);
                        bm.cachedColors[slot] = color;
                        bm.cachedImages[slot] = images;
                        bm.cacheStamps[slot] = bm.stampCounter++;
                        bm.currentImages = images;
                    } else {
                        bm.currentImages = bm.defaultImages;
                    }
                }
            }
            for (int pos = 0; pos < length; pos++) {
                char ch = text.charAt(pos);
                if (ch == ' ') {
                    // Spaces only advance the pen, by spaceWidth plus charSpacing.
                    left = left + bm.spaceWidth + bm.charSpacing;
                } else {
                    int glyph = bm.glyphIndex(ch);
                    if (glyph < 0) {
                        // unknown character: draw an empty box
                        int boxWidth = bm.spaceWidth + bm.charSpacing;
                        g.drawRect(left, top, boxWidth - 1, bm.glyphHeight - 1);
                        left = left + boxWidth;
                    } else {
                        int offsetX = bm.glyphOffsetX[glyph];
                        int offsetY = bm.glyphOffsetY[glyph];
                        int glyphWidth = bm.glyphWidths[glyph];
                        int imageIndex = bm.glyphImageIndex[glyph];
                        // Half the padding sits above the glyph. This matches getFontHeight, which
                        // adds the full padding to glyphHeight.
                        int glyphTop = top + bm.padding / 2;
                        Image image = bm.currentImages[imageIndex];
                        // The clip is saved, then narrowed to this glyph's cell so only that part
                        // of the shared glyph image shows, then restored. clipRect intersects with
                        // the current clip, so skipping the restore would shrink the clip for
                        // every later glyph.
                        int clipX = g.getClipX();
                        int clipY = g.getClipY();
                        int clipWidth = g.getClipWidth();
                        int clipHeight = g.getClipHeight();
                        g.clipRect(left, glyphTop, glyphWidth, bm.glyphHeight);
                        g.drawImage(image, left - offsetX, glyphTop - offsetY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(clipX, clipY, clipWidth, clipHeight);
                        left = left + glyphWidth + bm.charSpacing;
                    }
                }
            }
        } else {
            // Other font sizes are drawn by the platform font.
            g.drawString(text, x, y, anchor);
        }
    }

    public static int getFontHeight(Font font) {
        // Small fonts report glyphHeight plus padding, the same cell height drawString uses.
        if (font.getSize() == Font.SIZE_SMALL) {
            BitmapFont bm = BitmapFont.getInstance();
            return bm.glyphHeight + bm.padding;
        }
        return font.getHeight();
    }

    public static int getStringWidth(Font font, String str) {
        if (font.getSize() == Font.SIZE_SMALL) {
            BitmapFont bm = BitmapFont.getInstance();
            return bm.stringWidth(str, str.length());
        }
        return font.stringWidth(str);
    }

    public static int getCharWidth(Font font, char ch) {
        if (font.getSize() == Font.SIZE_SMALL) {
            return BitmapFont.getInstance().charWidth(ch);
        }
        return font.charWidth(ch);
    }

    public static void drawGradientPanel(Graphics g, int color, int x1, int y1, int x2, int y2) {
        // The base is a vertical gradient from color to color darkened by 64.
        fillVerticalGradient(g, color, adjustColor(color, -64), x1, y1, x2 - x1, y2 - y1);
        // The highlight covers the top half, at least 2 rows, which also keeps the rows - 1
        // divisor nonzero.
        int rows = Math.max(((y2 - y1) / 2), 2);
        int width = x2 - x1;
        // Setting 180 turns the white highlight on.
        if (!Settings.getBoolean(180)) {
            return;
        }
        // white highlight over the upper half, fading out towards its bottom
        synchronized (pixelLock) {
            pixelBuffer = new int[rows * width];
            for (int row = rows - 1; row >= 0; --row) {
                // Alpha falls from 85 on the top row to 35 on the last. For example, height 20
                // gives 10 rows, with row 0 at 85 and row 9 at 35.
                int alpha = 85 - row * 50 / (rows - 1);
                int pixel = alpha << 24 | 0xFFFFFF;
                for (int offset = row * width, col = width - 1; col >= 0; --col) {
                    pixelBuffer[offset + col] = pixel;
                }
            }
            g.drawRGB(pixelBuffer, 0, width, x1, y1, width, rows, true);
            pixelBuffer = new int[0];
        }
    }

    /**
     * Draws bands from color1 at the top to color2 at the bottom. Equal colours take a single
     * fillRect.
     */
    public static void fillVerticalGradient(Graphics g, int color1, int color2, int x1, int y1, int width, int height) {
        if (color1 == color2) {
            g.setColor(color1);
            g.fillRect(x1, y1, width, height);
            return;
        }
        int red1 = color1 >> 16 & 0xFF;
        int green1 = color1 >> 8 & 0xFF;
        int blue1 = color1 & 0xFF;
        int red2 = color2 >> 16 & 0xFF;
        int green2 = color2 >> 8 & 0xFF;
        int blue2 = color2 & 0xFF;
        int redDelta = red2 - red1;
        int greenDelta = green2 - green1;
        int blueDelta = blue2 - blue1;
        // One band per three rows, with at least 8 bands.
        int steps = height / 3;
        if (steps < 0) {
            steps = -steps;
        }
        if (steps < 8) {
            steps = 8;
        }
        for (int i = steps - 1; i >= 0; --i) {
            // Band i spans rows i*h/steps to (i+1)*h/steps. When height is below steps, some bands
            // are zero-high and are skipped. For example, height 30 gives 10 bands of 3 rows each,
            // with band 0 in color1 and band 9 in color2.
            int rowTop = i * height / steps + y1;
            int rowBottom = (i + 1) * height / steps + y1;
            if (rowTop != rowBottom) {
                int red = i * redDelta / (steps - 1) + red1;
                int green = i * greenDelta / (steps - 1) + green1;
                int blue = i * blueDelta / (steps - 1) + blue1;
                g.setColor(red, green, blue);
                g.fillRect(x1, rowTop, width, rowBottom - rowTop);
            }
        }
    }

    /**
     * x2 and y2 are inclusive. alpha 0 returns before any allocation.
     */
    public static void fillTranslucentRect(Graphics g, int color1, int x1, int y1, int x2, int y2, int alpha) {
        if (alpha == 0) {
            return;
        }
        int width = x2 - x1 + 1;
        int height = y2 - y1 + 1;
        int count = width * height;
        synchronized (pixelLock) {
            pixelBuffer = new int[count];
            // color1 is expected to have no alpha bits, since they would be ORed into the alpha
            // byte.
            int pixel = alpha << 24 | color1;
            for (int j = count - 1; j >= 0; --j) {
                pixelBuffer[j] = pixel;
            }
            g.drawRGB(pixelBuffer, 0, width, x1, y1, width, height, true);
            pixelBuffer = new int[0];
        }
    }

    /**
     * Each row is color1 shifted by an amount that moves linearly from fromAdjust on the first row
     * to toAdjust on the last. The divisor height - 1 requires height to be at least 2.
     */
    public static void fillAlphaGradient(Graphics g, int x1, int y1, int width, int height, int color1, int fromAdjust, int toAdjust, int alpha) {
        if (alpha == 0) {
            return;
        }
        synchronized (pixelLock) {
            pixelBuffer = new int[width * height];
            int alphaBits = alpha << 24;
            for (int i = height - 1; i >= 0; --i) {
                int adjust = ((toAdjust - fromAdjust) * i / (height - 1)) + fromAdjust;
                int pixel = adjustColor(color1, adjust) | alphaBits;
                int offset = i * width;
                for (int j = width - 1; j >= 0; --j) {
                    pixelBuffer[offset + j] = pixel;
                }
            }
            g.drawRGB(pixelBuffer, 0, width, x1, y1, width, height, true);
            pixelBuffer = new int[0];
        }
    }

    /**
     * Sixteen bands with a shift going from -32 on the top band (i = 0) to +32 on the bottom band
     * (i = 15: 960 / 15 - 32).
     */
    public static void fillFadeStripes(Graphics g, int x, int y, int width, int height, int color) {
        for (int i = 15; i >= 0; --i) {
            int stripeTop = i * height / 16 + y;
            int stripeBottom = (i * height + height) / 16 + y;
            int adjust = (i << 6) / 15 - 32;
            g.setColor(adjustColor(color, adjust));
            g.fillRect(x, stripeTop, width, stripeBottom - stripeTop);
        }
    }

    /**
     * position runs from 0 to total - visible. The bar is only drawn when total exceeds visible.
     */
    public static void drawScrollBar(Graphics g, int position, int top, int visible, int x, int bottom, int total, boolean relative) {
        int scrollable = (total > visible && total > 0) ? 1 : 0;
        // a relative bar is given its height instead of its bottom and is hidden when nothing scrolls
        if (relative) {
            if (scrollable == 0) {
                return;
            }
            bottom += top;
        }
        // Lightening and then darkening by 32 caps each channel at 223, so white becomes 0xDFDFDF.
        // Black stays 0 and is replaced by grey.
        int color = adjustColor(adjustColor(EditorScreen.palette[2], 32), -32);
        if (color == 0) {
            color = 0x808080;
        }
        g.setStrokeStyle(0);
        g.setColor(color);
        g.fillRect(x + 1, top, unit - 1, bottom - top);
        g.setColor(adjustColor(color, -64));
        g.drawLine(x, top, x, bottom);
        if (scrollable != 0) {
            // The thumb height is proportional to the visible share, with a minimum of 7 pixels.
            int thumbHeight = (bottom - top) * visible / total;
            if (thumbHeight < 7) {
                thumbHeight = 7;
            }
            // For example, top 0, bottom 100, visible 20 and total 100 give a 20-pixel thumb.
            // Position 40 then gives 40 * 80 / 80 = 40, so barTop is 40 and barBottom is 60.
            EditorScreen.barTop = position * (bottom - thumbHeight - top) / (total - visible) + top;
            EditorScreen.barBottom = EditorScreen.barTop + thumbHeight;
            g.setColor(color);
            g.fillRect(x + 2, EditorScreen.barTop + 2, unit - 3, EditorScreen.barBottom - EditorScreen.barTop - 3);
            g.setColor(adjustColor(color, -192));
            g.drawRect(x, EditorScreen.barTop, unit - 1, EditorScreen.barBottom - EditorScreen.barTop - 1);
            g.setColor(adjustColor(color, 96));
            g.drawLine(x + 1, EditorScreen.barTop + 1, x + 1, EditorScreen.barBottom - 2);
            g.drawLine(x + 1, EditorScreen.barTop + 1, x + unit - 2, EditorScreen.barTop + 1);
        }
    }

    /**
     * Adds adjust to each channel and clamps it to 0..255. The result never has alpha bits. For
     * example, 0x204060 with -64 gives 0x000020.
     */
    public static int adjustColor(int color, int adjust) {
        if (adjust == 0) {
            return color;
        }
        int blue = (color & 0xFF) + adjust;
        int green = ((color >> 8) & 0xFF) + adjust;
        int red = ((color >> 16) & 0xFF) + adjust;
        if (blue < 0) {
            blue = 0;
        } else if (blue > 255) {
            blue = 255;
        }
        if (green < 0) {
            green = 0;
        } else if (green > 255) {
            green = 255;
        }
        if (red < 0) {
            red = 0;
        } else if (red > 255) {
            red = 255;
        }
        return blue | (green << 8) | (red << 16);
    }

    public final void lock() {
        this.lockCount++;
    }

    protected void onUnlocked() {
    }

    public final void unlock() {
        // The count never drops below 0. onUnlocked and the repaint request run on every call, and
        // the repaint is still skipped if other locks remain.
        this.lockCount = Math.max(this.lockCount - 1, 0);
        onUnlocked();
        requestRepaint();
    }

    public final void unlockAll() {
        // Zeroing the count first makes the following unlock end with an actual repaint.
        this.lockCount = 0;
        unlock();
    }

    public final boolean isLocked() {
        return this.lockCount != 0;
    }

    /**
     * All four edges are inclusive.
     */
    public static boolean contains(int px, int py, int left, int top, int right, int bottom) {
        return left <= px && px <= right && top <= py && py <= bottom;
    }

    public static Image getBackgroundImage() {
        if (background == null) {
            background = transparentImage;
        }
        return background;
    }

    /**
     * A result of -1 or less is not kept as a cached value, so it is recomputed on every call.
     */
    public static int getBackgroundOffset() {
        if (backgroundOffset < 0) {
            if (getBackgroundImage() == transparentImage) {
                backgroundOffset = 0;
            } else {
                // For example, a 400-row image on a 320-row screen gives 79 / 3 = 26, and setting
                // 115 at 5 then lowers it to 16.
                backgroundOffset = (background.getHeight() - Display.getScreenHeight() - 1) / 3;
            }
            backgroundOffset -= 2 * Settings.getInt(115);
        }
        return backgroundOffset;
    }

    /**
     * Null images and images under 64 rows fall back to the transparent image. A custom background
     * also needs setting 163. The return value is the image now in use.
     */
    public static Image setBackground(final Image background) {
        backgroundOffset = -1;
        if (background == null || background.getHeight() < 64) {
            customBackground = false;
            EditorScreen.background = EditorScreen.transparentImage;
        } else {
            EditorScreen.background = background;
            customBackground = (Settings.getBoolean(163) && EditorScreen.background != null);
        }
        return EditorScreen.background;
    }

    public final void setCommand(final Command command, int position) {
        // With setting 183, positions 1 and 2 are exchanged. Positions other than 1 and 2 are
        // ignored.
        if (Settings.getBoolean(183)) {
            this.commandsSwapped = true;
            switch (position) {
                case 1: {
                    position = 2;
                    break;
                }
                case 2: {
                    position = 1;
                    break;
                }
            }
        }
        switch (position) {
            case 1: {
                this.leftCommand = command;
                break;
            }
            case 2: {
                this.rightCommand = command;
                break;
            }
        }
    }

    /**
     * With the swap setting on, the right command is checked first, since it holds what was set as
     * position 1. The first command whose type matches is returned.
     */
    public Command getCommand(final int type) {
        if (!Settings.getBoolean(183)) {
            if (this.leftCommand != null && this.leftCommand.getCommandType() == type) {
                return this.leftCommand;
            }
            if (this.rightCommand != null && this.rightCommand.getCommandType() == type) {
                return this.rightCommand;
            }
        } else {
            if (this.rightCommand != null && this.rightCommand.getCommandType() == type) {
                return this.rightCommand;
            }
            if (this.leftCommand != null && this.leftCommand.getCommandType() == type) {
                return this.leftCommand;
            }
        }
        return null;
    }

    public final void fireLeftCommand() {
        if (this.leftCommand != null) {
            dispatchCommand(this.leftCommand);
        }
    }

    public final void fireRightCommand() {
        if (this.rightCommand != null) {
            dispatchCommand(this.rightCommand);
        }
    }

    public final void setCommandListener(final CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public boolean dispatchCommand(final Command command) {
        if (this.commandListener != null && command != null) {
            // The listener receives null as its Displayable.
            this.commandListener.commandAction(command, null);
            return true;
        }
        return false;
    }

    public final void removeCommand(final Command command) {
        // Commands are matched by identity. A repaint is requested even when neither command
        // matched.
        if (command == this.leftCommand) {
            this.leftCommand = null;
        } else if (command == this.rightCommand) {
            this.rightCommand = null;
        }
        requestRepaint();
    }

    public void clearCommands() {
        this.leftCommand = null;
        this.rightCommand = null;
    }

    public int getSoftKeyHeight() {
        // Returns 0 when either flag is off. Otherwise it returns the label row height, at least
        // Component.minHeight, plus the scroll bar height.
        if (!this.softKeysVisible || !EditorScreen.softKeysEnabled) {
            return 0;
        }
        int height = Math.max(getSoftKeyRowHeight(), Component.minHeight);
        if (this.scrollBar != null) {
            height += this.scrollBar.getHeight();
        }
        return height;
    }

    private static int getSoftKeyRowHeight() {
        // Two pixels are added to the font height.
        return getFontHeight(EditorScreen.font) + 2;
    }

    private static String getCommandLabel(final Command command) {
        if (command != null) {
            return command.getLabel();
        }
        return null;
    }

    public boolean drawSoftKeys(final Graphics graphics, int bottom, final int width, final int action, final int pointerX, final int pointerY) {
        return this.handleSoftKeys(graphics, bottom, width, action, pointerX, pointerY, Labels.centerLabel, getCommandLabel(this.leftCommand), getCommandLabel(this.rightCommand));
    }

    public final boolean drawSoftKeysLabel(final Graphics graphics, int bottom, final int width, final int action, final int pointerX, final int pointerY, final String centerLabel) {
        return this.handleSoftKeys(graphics, bottom, width, action, pointerX, pointerY, centerLabel, getCommandLabel(this.leftCommand), getCommandLabel(this.rightCommand));
    }

    // action 0 paints the soft key bar; any other value is a pointer event at (pointerX, pointerY), 1 being a press
    private boolean handleSoftKeys(final Graphics graphics, final int bottom, final int width, final int action, final int pointerX, final int pointerY, final String centerLabel, final String leftLabel, final String rightLabel) {
        final int softKeyHeight;
        // A zero height means nothing is painted and pointer events are not consumed.
        if ((softKeyHeight = getSoftKeyHeight()) == 0) {
            return false;
        }
        int top = bottom - softKeyHeight;
        final int margin = softKeyHeight / 4;
        if (!this.softKeysVisible) {
            return false;
        }
        if (action == 0) {
            int barHeight = 0;
            if (this.scrollBar != null) {
                barHeight = this.scrollBar.getHeight();
            }
            // With a custom background, the label row is taken from the image anchored top-centre.
            // The scroll bar strip above it is taken from the image anchored bottom-centre.
            if (EditorScreen.customBackground) {
                top += barHeight;
                final int clipX = graphics.getClipX();
                final int clipY = graphics.getClipY();
                final int clipWidth = graphics.getClipWidth();
                final int clipHeight = graphics.getClipHeight();
                // The label row is clipped and filled from the image anchored at its top. The bar
                // strip above it is filled with the image's bottom one pixel below that row's top.
                // The original clip is restored afterwards.
                graphics.setClip(0, top, width, getSoftKeyRowHeight());
                graphics.drawImage(getBackgroundImage(), width / 2, top, Graphics.TOP | Graphics.HCENTER);
                if (barHeight != 0) {
                    graphics.setClip(0, top - barHeight, width, barHeight);
                    graphics.drawImage(getBackgroundImage(), width / 2, top + 1, Graphics.BOTTOM | Graphics.HCENTER);
                }
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            } else if (EditorScreen.fadeLevel == 0) { // opaque gradient panel with a separator line
                drawGradientPanel(graphics, EditorScreen.palette[0], 0, top, width, bottom);
                graphics.setColor(adjustColor(EditorScreen.palette[0], -48));
                graphics.drawLine(0, top, width, top);
            } else { // translucent gradient, more transparent the higher the fade level
                // Fades from palette[0] to that colour darkened by 48.
                fillAlphaGradient(graphics, 0, top, width, softKeyHeight, EditorScreen.palette[0], 0, -48, 255 - EditorScreen.fadeLevel);
            }
            if (this.scrollBar != null) {
                // After painting, top moves below the scroll bar so the labels centre in the label
                // row. With a custom background, top has already moved.
                this.scrollBar.paint(graphics);
                if (!EditorScreen.customBackground) {
                    top += barHeight;
                }
            }
        } else if (this.scrollBar != null && this.scrollBar.handlePointer(pointerX, pointerY, action == 2)) {
            return true;
        }
        graphics.setFont(EditorScreen.font);
        // Centres the text vertically between top and bottom, one pixel lower.
        int textY = (top + bottom - getFontHeight(EditorScreen.font)) / 2 + 1;
        graphics.setColor(EditorScreen.palette[15]);
        if (this.leftCommand != null) {
            // Pointer presses in the left third fire the left command. Otherwise the label is
            // drawn to graphics in both modes.
            if (action == 1 && contains(pointerX, pointerY, 0, top, width / 3, bottom)) {
                fireLeftCommand();
                requestRepaint();
                return true;
            }
            drawString(graphics, leftLabel, margin, textY, Graphics.TOP | Graphics.LEFT);
        }
        if (this.rightCommand != null) {
            // The right third fires the right command. Its label is right-aligned with the same
            // margin.
            if (action == 1 && contains(pointerX, pointerY, 2 * width / 3, top, width, bottom)) {
                fireRightCommand();
                requestRepaint();
                return true;
            }
            drawString(graphics, rightLabel, width - margin - getStringWidth(EditorScreen.font, rightLabel), textY, Graphics.TOP | Graphics.LEFT);
        }
        // A press in the middle third sends the centre key, whether or not a centre label exists.
        if (action == 1 && contains(pointerX, pointerY, width / 3, top, 2 * width / 3, bottom)) {
            this.sendKey(1);
            requestRepaint();
            return true;
        }
        if (centerLabel != null) {
            drawString(graphics, centerLabel, (width - getStringWidth(EditorScreen.font, centerLabel)) / 2, textY, Graphics.TOP | Graphics.LEFT);
        }
        return false;
    }

    protected void sendKey(final int action) {
        // Centre-key actions arrive as KEY_NUM5.
        this.onKeyEvent(Canvas.KEY_NUM5, action);
    }

    public static void loadPalette(final int[] array, final Image image) {
        // Reads the first array.length pixels of the image's top row, then drops their alpha
        // bytes.
        image.getRGB(array, 0, array.length, 0, 0, array.length, 1);
        for (int i = array.length - 1; i >= 0; --i) {
            array[i] = (array[i] & 0xFFFFFF);
        }
    }

    public static void initPalette(final Image image) {
        Image image2 = null;
        // With setting 171, colours come from 27 pixels on the image's bottom row. If cutting them
        // out fails or the result is too narrow, or reading it fails, the palette falls back to
        // /defcs.png.
        if (Settings.getBoolean(171) && image != null) {
            try {
                image2 = Image.createImage(image, 0, image.getHeight() - 1, 27, 1, Sprite.TRANS_NONE);
            } catch (Exception ex) {}
            if (image2 == null || image2.getWidth() < 27) {
                try {
                    image2 = Image.createImage("/defcs.png");
                } catch (Exception ex2) {}
            }
            try {
                loadPalette(EditorScreen.palette, image2);
            } catch (Exception ex3) {
                try {
                    image2 = Image.createImage("/defcs.png");
                } catch (Exception ex4) {}
                loadPalette(EditorScreen.palette, image2);
            }
        } else if (!Settings.readPalette(EditorScreen.palette, image != null)) {
            try {
                image2 = Image.createImage("/defcs.png");
            } catch (Exception ex5) {}
            loadPalette(EditorScreen.palette, image2);
            Settings.storePalette(image != null);
        }
    }

    public static int getColor(final int index) {
        return EditorScreen.palette[index];
    }

    public static void setPalette(final int[] palette) {
        if (palette != null) {
            EditorScreen.palette = palette;
        }
    }
	
	static {
        // Runs once at class load, so the font follows the settings read at that moment.
        font = Font.getFont(Font.FACE_PROPORTIONAL, getFontStyle(), getFontSize());
    }
}
