/*
 * Renders a horizontal progress indicator using EditorScreen's gradient and text helpers, mapping
 * each unit of value to a fixed-point share of the width. setWidth runs after max is set, since
 * step depends on max.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a track width pixels wide with a marker for value out of max and a "[value/max]"
 * label.
 */
public final class ProgressBar extends Component {
    public int value = 0;
    public int step = 0;
    private int max = 0;
    private Font labelFont;
	
	public ProgressBar(final int width, final int height, final int value, final int max, final Font labelFont) {
        super(null);
        this.height = height;
        this.value = value;
        this.max = max;
        this.labelFont = labelFont;
        setWidth(width);
    }

    public final void setWidth(final int width) {
        this.width = width;
        // Pixels per unit, times 10000. Dividing by max + 1 leaves room for the marker at value
        // max. For example, width 100 and max 9 give 100000, which is 10 pixels per unit.
        this.step = width * 10000 / (this.max + 1);
    }

    public final int getBarHeight() {
        return this.height;
    }

    public final void drawProgress(final Graphics graphics, final int centerX, final int centerY) {
        final int top = centerY - this.height / 2;
        final int left = centerX - this.width / 2;
        final int middle = top + this.height / 2;
        EditorScreen.drawGradientPanel(graphics, EditorScreen.getColor(0), left, middle - 2, left + this.width, middle + 2);
        final String label = new StringBuffer().append("[").append(this.value).append("/").append(this.max).append("]").toString();
        final int halfLabel = EditorScreen.getStringWidth(this.labelFont, label) / 2;
        // For example, with step 100000 and value 3, the marker starts at left + 30 and ends at
        // left + 40.
        final int markerX = left + this.value * this.step / 10000;
        EditorScreen.drawGradientPanel(graphics, EditorScreen.getColor(0), markerX, top, (markerX * 10000 + this.step) / 10000, top + this.height);
        graphics.setColor(EditorScreen.getColor(1));
        graphics.setFont(this.labelFont);
        // The label is centred on the marker's midpoint and clamped so it stays within the track
        // ends.
        EditorScreen.drawString(graphics, label, Math.max(left + halfLabel, Math.min(left + this.width - halfLabel, (markerX * 10000 + this.step / 2) / 10000)), top, Graphics.TOP | Graphics.HCENTER);
    }

    public final void setValue(final int value) {
        // Clamps into 0..max.
        this.value = Math.max(0, Math.min(value, this.max));
    }
}
