package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the program headless in MicroEmulator once per test JVM, as the phone starts it, and
 * hands keys and taps to the screen shown, as the phone's Canvas does.
 */
final class Phone
{
	static boolean lineOpenAtStart;
	
	private static boolean started;
	
	static synchronized ScreenCanvas start() throws InterruptedException
	{
		if( !started )
		{
			started = true;
			Headless.main( new String[]{ "--rms", "memory", "--appclassloader", "system", "jimm.Jimm" } );
			for( int i = 0 ; i < 500 && Display.getCurrent() == null ; i++ )
				Thread.sleep( 20 );
			lineOpenAtStart = TextSaver.main.focused;
		}
		return TextSaver.main;
	}
	
	static void key( int keyCode )
	{
		Display.getCurrent().onKeyEvent( keyCode, 1 );
		Display.getCurrent().onKeyEvent( keyCode, 3 );
	}
	
	/**
	 * Each character's code as a key, e.g. "444" presses 4 three times.
	 */
	static void keys( String codes )
	{
		for( int i = 0 ; i < codes.length() ; i++ )
			key( codes.charAt( i ) );
	}
	
	/**
	 * The main screen shown with the text line open and empty.
	 */
	static TextEditor openLine() throws InterruptedException
	{
		ScreenCanvas main = start();
		TextEditor editor = main.getEditor();
		Display.setCurrent( main );
		editor.close();
		if( main.focused )
			editor.close();
		editor.setText( "" );
		editor.close();
		main.startEditing();
		return editor;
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
