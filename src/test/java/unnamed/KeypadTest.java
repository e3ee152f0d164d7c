/*
 * The on-screen keyboard, opened with the line closed and tapped as a user taps it: shift, language
 * switch, a symbol, deleting, moving the caret, the soft keys and closing.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class KeypadTest
{
	/**
	 * Reads the editor's private keypad field by reflection.
	 */
	static Keypad keypad( TextEditor editor ) throws Exception
	{
		Field field = TextEditor.class.getDeclaredField( "keypad" );
		field.setAccessible( true );
		return (Keypad) field.get( editor );
	}
	
	/**
	 * Taps the middle of the button labelled so, rows counted up from the bottom of the screen.
	 */
	static KeyButton tapKey( Keypad keypad, String label )
	{
		// Row r sits (rows.length - r) row heights above the bottom of the screen, so the last row
		// takes the bottom rowHeight pixels. Within a row, x starts at the row's offset and adds
		// the widths of the buttons before the one being tapped.
		for( int r = keypad.rows.length - 1 ; r >= 0 ; --r )
		{
			int x = keypad.rows[r].offset;
			for( int i = 0 ; i < keypad.rows[r].cells.length ; i++ )
			{
				KeyButton button = keypad.rows[r].cells[i];
				if( button.label.equals( label ) )
				{
					Phone.tap( x + button.width / 2, Display.getHeight() - keypad.rowHeight * ( keypad.rows.length - r ) + keypad.rowHeight / 2 );
					return button;
				}
				x += button.width;
			}
		}
		throw new AssertionError( "no key " + label );
	}
	
	@Test
	public void tapsTypeEditAndClose() throws Exception
	{
		ScreenCanvas main = Phone.start();
		TextEditor editor = Phone.openLine();
		// Closes the line so that KEYPAD has to open it again.
		editor.close();
		TextSaver.execute( TextSaver.KEYPAD );
		Keypad keypad = keypad( editor );
		assertTrue( "the keyboard opens the line", main.focused );
		assertEquals( "its soft keys read as the bar's", StringTable.get( 102 ) + StringTable.get( 100 ), keypad.rightLabel + keypad.leftLabel );
		assertEquals( "the soft-key bar is hidden", 0, main.getSoftKeyHeight() );
		
		// Makes the layout other than "ru" current, because the sequence below switches once with
		// LNG partway through.
		if( Keypad.language.equals( "ru" ) )
			tapKey( keypad, "LNG" );
		assertEquals( "shift is on at the start of the text", 2, keypad.shiftState );
		// "123" switches to the symbols, which hold ",". The shift that is on at the start
		// capitalises the first letter.
		String word[] = { "h", "e", "l", "l", "o", "123", ",", "SPC", "LNG", "\u043c", "\u0438", "\u0440" };
		KeyButton last = null;
		for( int i = 0 ; i < word.length ; i++ )
			last = tapKey( keypad, word[i] );
		assertEquals( "Hello, \u043c\u0438\u0440", editor.getText() );
		assertTrue( "a tapped key lights up", last.pressed );
		Thread.sleep( 400 );
		assertFalse( "and goes dark again", last.pressed );
		
		// BKSP deletes the last letter, "<-" moves the caret left one, BKSP deletes the letter
		// before it, and "->" moves back to the end. Of the last three letters only the middle one
		// remains, and the new letter follows it.
		tapKey( keypad, "BKSP" );
		tapKey( keypad, "<-" );
		tapKey( keypad, "BKSP" );
		tapKey( keypad, "->" );
		tapKey( keypad, "\u0442" );
		assertEquals( "Hello, \u0438\u0442", editor.getText() );
		
		tapKey( keypad, "LFT" );
		assertTrue( "LFT presses the left soft key", Display.getCurrent() instanceof CandidateView );
		// Leaves the menu with key -7 before the next tap.
		Phone.key( -7 );
		tapKey( keypad, "MDL" );
		assertFalse( "MDL closes the line", main.focused );
		// Closing from the keypad empties the line and brings the soft-key bar back.
		assertEquals( "", editor.getText() );
		assertTrue( main.getSoftKeyHeight() > 0 );
	}
}
