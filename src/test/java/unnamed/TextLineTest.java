/*
 * The program's start and its text line, driven with the phone's keys: multi-tap typing in each
 * input mode, the symbol table, saving, closing with the draft kept.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextLineTest
{
	@Test
	public void startShowsTheMainScreenWithTheLineOpen() throws Exception
	{
		ScreenCanvas main = Phone.start();
		// Recorded by Phone.start at the first start, before any test changed the line.
		assertTrue( "the line is open", Phone.lineOpenAtStart );
		Phone.openLine();
		assertSame( main, Display.getCurrent() );
		
		Image screen = Phone.screenshot();
		int bottom[] = new int[1];
		// Reads the leftmost pixel of the bottom row, inside the soft-key bar; the mask drops
		// alpha.
		screen.getRGB( bottom, 0, 1, 0, Display.getHeight() - 1, 1, 1 );
		assertEquals( "the soft-key bar in the palette's colour", EditorScreen.adjustColor( EditorScreen.getColor( 0 ), -64 ), bottom[0] & 0xFFFFFF );
		assertTrue( "the toolbar row", main.scrollBar.getHeight() > 0 && main.getSoftKeyHeight() > main.scrollBar.getHeight() );
		
		Phone.key( -6 );
		assertTrue( "the left soft key opens the menu", Display.getCurrent() instanceof CandidateView );
		Phone.key( -7 );
		assertSame( main, Display.getCurrent() );
	}
	
	static void mode( TextEditor editor, String label )
	{
		// At most 8 presses of #; the assertion fails if the label is never reached.
		for( int i = 0 ; i < 8 && !editor.getModeLabel().equals( label ) ; i++ )
			Phone.key( '#' );
		assertEquals( label, editor.getModeLabel() );
	}
	
	@Test
	public void multiTapTypesInEachMode() throws Exception
	{
		TextEditor editor = Phone.openLine();
		String modes[] = { " \u0430\u0431\u0432", " \u0410\u0431\u0432", " \u0410\u0411\u0412", " abc", " Abc", " ABC", "123" };
		String typed[] = { "\u043a\u0434", "\u041a\u0434", "\u041a\u0414", "id", "Id", "ID", "4443" };
		for( int i = 0 ; i < modes.length ; i++ )
		{
			mode( editor, modes[i] );
			editor.setText( "" );
			// Three presses of 4 pick its third letter, then 3 its first; RIGHT commits the
			// pending letter. In the 123 mode the digits go in as typed.
			Phone.keys( "4443" );
			Phone.key( -4 );
			assertEquals( modes[i], typed[i], editor.getText() );
		}
		
		// A pause commits the character; a capital follows the end of a sentence.
		mode( editor, " abc" );
		editor.setText( "" );
		// 1 gives '.', and the 1200 ms pause commits it; 0 gives a space; 2 after the end of a
		// sentence gives a capital A.
		Phone.keys( "1" );
		Thread.sleep( 1200 );
		Phone.keys( "0" );
		Thread.sleep( 1200 );
		Phone.keys( "2" );
		Phone.key( -4 );
		assertEquals( ". A", editor.getText() );
		
		// Clear deletes, UP and LEFT move the caret.
		Phone.key( -8 );
		Phone.key( -1 );
		Phone.keys( "3" );
		Phone.key( -4 );
		assertEquals( "D. ", editor.getText() );
	}
	
	@Test
	public void symbolTableAndWindowKeys() throws Exception
	{
		TextEditor editor = Phone.openLine();
		// * opens the symbol table, RIGHT, RIGHT and DOWN move to a symbol, FIRE inserts it; * and
		// FIRE again insert the first recent symbol.
		Phone.key( '*' );
		Phone.key( -4 );
		Phone.key( -4 );
		Phone.key( -2 );
		Phone.key( -5 );
		Phone.key( '*' );
		Phone.key( -5 );
		assertEquals( "the chosen symbol, then again as the first recent one", "''", editor.getText() );
		
		// ResultTable.last with a task is the window that three presses of 0 switch to.
		ResultTable.last = new ResultTable();
		ResultTable.last.task = new RequestTask( ResultTable.last, new String[10] );
		Phone.keys( "000" );
		assertSame( "ALTWIN switches to the other window", ResultTable.last, Display.getCurrent() );
		Phone.key( -7 );
		assertSame( TextSaver.main, Display.getCurrent() );
	}
	
	@Test
	public void fireSavesAndBackKeepsTheDraft() throws Exception
	{
		ScreenCanvas main = Phone.start();
		TextEditor editor = Phone.openLine();
		mode( editor, " \u0430\u0431\u0432" );
		// 0 types a space and 44 the second letter of key 4; RIGHT commits it.
		Phone.keys( "0" );
		Phone.keys( "44" );
		Phone.key( -4 );
		assertTrue( main.getTarget().typing );
		Phone.key( -5 );
		assertFalse( "saving closes the line", main.focused );
		assertFalse( main.getTarget().typing );
		assertEquals( " \u0439", main.getTarget().texts.lastElement() );
		// A new target loads what saving stored.
		TextTarget restarted = new TextTarget();
		TextSaver.load( restarted );
		assertEquals( "kept over a restart", " \u0439", restarted.texts.lastElement() );
		
		Phone.key( -5 );
		assertTrue( "FIRE opens the line again", main.focused );
		assertEquals( "", editor.getText() );
		// One letter typed and the line closed with the right soft key; reopening shows that
		// letter kept.
		Phone.keys( "2" );
		Phone.key( -7 );
		assertFalse( main.focused );
		Phone.key( -5 );
		assertEquals( "the draft is kept", 1, editor.getText().length() );
	}
}
