/*
 * Slides a snapshot of a screen from a start offset by a delta over the screen under it (or an
 * empty one), then shows the next screen if nothing else was shown meanwhile.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jimm.Jimm;

public final class ScrollAnimation extends EditorScreen
{
	private static final int STEPS = 8;
	
	private final EditorScreen screen, under, next;
	
	private final Image image;
	
	private final int startX, startY, deltaX, deltaY, x, y;
	
	private int step;
	
	private TimerTask task;
	
	/**
	 * The whole screen slides horizontally.
	 */
	public ScrollAnimation( EditorScreen screen_, EditorScreen next_, int startX_, int deltaX_ )
	{
		this( screen_, null, next_, startX_, 0, deltaX_, 0, 0, 0 );
	}
	
	/**
	 * The snapshot of screen is drawn at (x, y) plus the offset.
	 */
	public ScrollAnimation( EditorScreen screen_, EditorScreen under_, EditorScreen next_, int startX_, int startY_, int deltaX_, int deltaY_, int x_, int y_ )
	{
		screen = screen_;
		under = under_;
		next = next_;
		startX = startX_;
		startY = startY_;
		deltaX = deltaX_;
		deltaY = deltaY_;
		x = x_;
		y = y_;
		image = screen.snapshot();
	}
	
	public void onShow()
	{
		if( task != null )
			return;
		
		task = new TimerTask()
		{
			public void run()
			{
				if( ++step < STEPS )
				{
					requestRepaint();
					return;
				}
				cancel();
				screen.stopAnimation();
				if( Display.getCurrent() == ScrollAnimation.this )
					Display.setCurrent( next );
			}
		};
		Jimm.getTimer().schedule( task, 30L, 30L );
	}
	
	public void paint( Graphics g )
	{
		if( under != null )
			under.paint( g );
		else
		{
			g.setColor( getColor( 4 ) );
			g.fillRect( 0, 0, Display.getWidth(), Display.getHeight() );
		}
		g.drawImage( image, x + startX + deltaX * step / STEPS, y + startY + deltaY * step / STEPS, Graphics.TOP | Graphics.LEFT );
	}
	
	public void onKeyEvent( int keyCode, int action ) { }
}
