package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the program headless in MicroEmulator once per test JVM, as the phone starts it, and
 * hands keys and taps to the screen shown, as the phone's Canvas does.
 */
final class Phone
{
	static synchronized ScreenCanvas start() throws InterruptedException
	{
		if( TextSaver.main == null )
		{
			Headless.main( new String[]{ "--rms", "memory", "--appclassloader", "system", "jimm.Jimm" } );
			for( int i = 0 ; i < 500 && Display.getCurrent() == null ; i++ )
				Thread.sleep( 20 );
		}
		return TextSaver.main;
	}
	
	static void key( int keyCode )
	{
		Display.getCurrent().onKeyEvent( keyCode, 1 );
		Display.getCurrent().onKeyEvent( keyCode, 3 );
	}
	
	static void tap( int x, int y )
	{
		Display.getCurrent().onPointerPressed( x, y );
		Display.getCurrent().onPointerReleased( x, y );
	}
	
	static Image screenshot()
	{
		Image image = Image.createImage( Display.getWidth(), Display.getHeight() );
		Display.getCurrent().paint( image.getGraphics() );
		return image;
	}
}
