/*
 * The MIDlet: loads the settings and the palette, sets up the main screen with the text line open,
 * then puts the one Canvas behind Display on the phone in full-screen mode.
 */
package jimm;

import java.util.Timer;

import javax.microedition.midlet.MIDlet;

import unnamed.Display;
import unnamed.EditorScreen;
import unnamed.ScreenCanvas;
import unnamed.ScrollAnimation;
import unnamed.Settings;

public class Jimm extends MIDlet
{
	private static Jimm instance;
	
	private static Timer timer;
	
	protected void startApp()
	{
		if( instance != null )
			return;
		
		instance = this;
		timer = new Timer();
		Settings.load();
		EditorScreen.initPalette( null );
		Display.getInstance().setFullScreen( true );
		ScreenCanvas main = new ScreenCanvas();
		main.startEditing();
		setScreen( main );
		javax.microedition.lcdui.Display.getDisplay( this ).setCurrent( Display.getCanvas() );
	}
	
	protected void pauseApp() { }
	
	protected void destroyApp( boolean unconditional )
	{
		timer.cancel();
	}
	
	public static void quit()
	{
		instance.destroyApp( true );
		instance.notifyDestroyed();
	}
	
	/**
	 * With setting 179 the screen shown slides over the one before, unless it is a slide itself.
	 */
	public static void setScreen( EditorScreen screen )
	{
		EditorScreen previous = Display.getCurrent();
		Display.setCurrent( screen );
		if( Settings.getBoolean( 179 ) && previous != null && previous != screen && !( screen instanceof ScrollAnimation ) )
			screen.slideOver( previous );
	}
	
	public static void runAnimation( ScrollAnimation animation )
	{
		setScreen( animation );
	}
	
	public static Timer getTimer()
	{
		return timer;
	}
}
