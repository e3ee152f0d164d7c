/*
 * Static facade over the program's one Canvas: its size, key codes scaled to the action codes the
 * screens test, repaints, and the current EditorScreen, which gets the Canvas's paint, key (press
 * 1, repeat 2, release 3) and pointer events.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Display
{
	private static final Display instance = new Display();
	
	private static EditorScreen current;
	
	private static final int digitActions[] = { 0, 0, Canvas.UP, 0, Canvas.LEFT, Canvas.FIRE, Canvas.RIGHT, 0, Canvas.DOWN, 0 };
	
	private final Canvas canvas = new Canvas()
	{
		protected void paint( Graphics g )
		{
			if( current != null )
				current.paint( g );
		}
		
		protected void keyPressed( int keyCode ) { if( current != null ) current.onKeyEvent( keyCode, 1 ); }
		
		protected void keyRepeated( int keyCode ) { if( current != null ) current.onKeyEvent( keyCode, 2 ); }
		
		protected void keyReleased( int keyCode ) { if( current != null ) current.onKeyEvent( keyCode, 3 ); }
		
		protected void pointerPressed( int x, int y ) { if( current != null ) current.onPointerPressed( x, y ); }
		
		protected void pointerDragged( int x, int y ) { if( current != null ) current.onPointerDragged( x, y ); }
		
		protected void pointerReleased( int x, int y ) { if( current != null ) current.onPointerReleased( x, y ); }
		
		/**
		 * The keypad and the line are laid out again for the new size.
		 */
		protected void sizeChanged( int width, int height )
		{
			if( TextSaver.main != null )
				TextSaver.main.getEditor().updateKeypad();
		}
	};
	
	private Display() { }
	
	public static Display getInstance()
	{
		return instance;
	}
	
	public static Canvas getCanvas()
	{
		return instance.canvas;
	}
	
	/**
	 * In full-screen mode the screens draw their own soft keys.
	 */
	public void setFullScreen( boolean fullScreen )
	{
		canvas.setFullScreenMode( fullScreen );
		EditorScreen.softKeysEnabled = fullScreen;
	}
	
	public static EditorScreen getCurrent()
	{
		return current;
	}
	
	public static void setCurrent( EditorScreen screen )
	{
		EditorScreen previous = current;
		current = screen;
		if( previous != null && previous != screen )
			previous.onHide();
		screen.onShow();
		instance.canvas.repaint();
	}
	
	public static void requestRepaint( EditorScreen screen )
	{
		instance.canvas.repaint();
	}
	
	public static int getWidth()
	{
		return instance.canvas.getWidth();
	}
	
	public static int getHeight()
	{
		return instance.canvas.getHeight();
	}
	
	public static int getScreenWidth()
	{
		return getWidth();
	}
	
	public static int getScreenHeight()
	{
		return getHeight();
	}
	
	public static String getKeyName( int keyCode )
	{
		try
		{
			return CaseUtil.normalize( instance.canvas.getKeyName( keyCode ) );
		}
		catch( Exception e )
		{
			return "";
		}
	}
	
	/**
	 * Soft keys give 0x100000 (left) and 0x100001 (right), the back key 0x100003, the clear key
	 * 0x100004, other keys their game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8) or 0. With
	 * digits set, the keys 2, 4, 5, 6 and 8 act as UP, LEFT, FIRE, RIGHT and DOWN.
	 */
	public static int scale( int keyCode, boolean digits )
	{
		switch( keyCode )
		{
			case -6: return 0x100000;
			case -7: return 0x100001;
			case -8: return 0x100004;
			case -11: return 0x100003;
		}
		if( keyCode >= '0' && keyCode <= '9' )
			return digits ? digitActions[ keyCode - '0' ] : 0;
		try
		{
			return instance.canvas.getGameAction( keyCode );
		}
		catch( Exception e )
		{
			return 0;
		}
	}
}
