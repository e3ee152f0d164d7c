/*
 * A drawable item of a given width and height: an icon image, or the base of
 * ProgressBar. minHeight is the height of the toolbar icons, the least a menu row or soft-key row
 * takes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Component
{
	public static int minHeight;
	
	public int width, height;
	
	private final Image image;
	
	public Component( Image image_ )
	{
		image = image_;
		if( image != null )
		{
			width = image.getWidth();
			height = image.getHeight();
		}
	}
	
	public int getWidth() { return width; }
	
	public int getHeight() { return height; }
	
	public void paintIcon( Graphics g, int x, int centerY )
	{
		draw( g, x, centerY - height / 2 );
	}
	
	public void draw( Graphics g, int x, int y )
	{
		if( image != null )
			g.drawImage( image, x, y, Graphics.TOP | Graphics.LEFT );
	}
}
