/*
 * The main menu, the smiles menu, the soft keys and the toolbar, used from keys and taps.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest
{
	/**
	 * Taps row index of a menu over the main screen, laid out as CandidateView.onShow lays it: up
	 * from the main screen's available height, rows dropped from the end while it is too tall.
	 */
	static void tapRow( ScreenCanvas main, CandidateView menu, int index )
	{
		// Height starts at 1 and sums every row, then drops rows from the end while the menu would
		// rise above the top. The menu's bottom sits 1 px above the soft-key bar. E.g. available
		// height 320 and soft keys 30 give bottom 289; six 20 px rows give height 121 and top 168,
		// so index 2 is tapped at y 168 + 40 + 10 = 218.
		int height = 1, bottom = main.getAvailableHeight() - 1 - main.getSoftKeyHeight();
		for( int i = menu.items.length - 1 ; i >= 0 ; --i )
			height += menu.items[i].height;
		for( int i = menu.items.length - 1 ; bottom - height < 0 ; --i )
			height -= menu.items[i].height;
		int y = bottom - height;
		for( int i = 0 ; i < index ; i++ )
			y += menu.items[i].height;
		// Taps 4 px in from the left edge, at the middle of the row, so index must be one of the
		// rows kept.
		Phone.tap( 4, y + menu.items[index].height / 2 );
	}
	
	@Test
	public void mainMenuKeysCopyAndPaste() throws Exception
	{
		ScreenCanvas main = Phone.start();
		TextEditor editor = Phone.openLine();
		Phone.key( -6 );
		CandidateView menu = (CandidateView) Display.getCurrent();
		// The main menu's six rows in the order the later tests rely on, e.g. row 1 shows the
		// keyboard.
		byte types[] = { TextSaver.PREDICTIVE, TextSaver.KEYPAD, TextSaver.SMILES, TextSaver.SEARCH, TextSaver.PASTE, TextSaver.CLOSE };
		for( int i = 0 ; i < types.length ; i++ )
			assertEquals( types[i], menu.items[i].type );
		
		Phone.key( -1 );
		assertEquals( "UP wraps to the last row", 5, menu.getSelectedIndex() );
		Phone.key( -2 );
		assertEquals( "DOWN wraps to the first", 0, menu.getSelectedIndex() );
		// '7' jumps to the last row and '1' to the first, whatever row is selected.
		Phone.key( '7' );
		assertEquals( 5, menu.getSelectedIndex() );
		Phone.key( '1' );
		assertEquals( 0, menu.getSelectedIndex() );
		Phone.key( '8' );
		assertEquals( "8 moves down", 1, menu.getSelectedIndex() );
		
		// '*' copies the selected row (index 1), then three presses of '8' move down to index 4,
		// the PASTE row.
		Phone.key( '*' );
		Phone.keys( "888" );
		assertEquals( TextSaver.PASTE, menu.getSelectedType() );
		// FIRE runs PASTE, which closes the menu and puts the copied text into the empty line.
		Phone.key( -5 );
		assertSame( main, Display.getCurrent() );
		assertEquals( "the copied row pasted into the line", StringTable.get( 103 ), editor.getText() );
	}
	
	@Test
	public void tappedRowsRunTheirActions() throws Exception
	{
		ScreenCanvas main = Phone.start();
		TextEditor editor = Phone.openLine();
		// Kept so the second tap can be checked to restore it; the same text id labels row 0, as
		// the check after reopening shows.
		int state = TextEditor.getToggleTextId();
		Phone.key( -6 );
		tapRow( main, (CandidateView) Display.getCurrent(), 0 );
		assertTrue( "predictive input switched", state != TextEditor.getToggleTextId() );
		Phone.key( -6 );
		assertEquals( StringTable.get( TextEditor.getToggleTextId() ), ( (CandidateView) Display.getCurrent() ).items[0].text );
		tapRow( main, (CandidateView) Display.getCurrent(), 0 );
		assertEquals( state, TextEditor.getToggleTextId() );
		
		// Opens the smiles menu directly; the line is still empty from openLine, so tapping row 2
		// leaves just that smile in it.
		TextSaver.execute( TextSaver.SMILES );
		CandidateView smiles = (CandidateView) Display.getCurrent();
		tapRow( main, smiles, 2 );
		assertEquals( smiles.items[2].text, editor.getText() );
		
		Phone.key( -6 );
		tapRow( main, (CandidateView) Display.getCurrent(), 1 );
		assertFalse( "the keyboard is shown", editor.isKeypadClosed() );
	}
	
	@Test
	public void toolbarRunsAndReassignsButtons() throws Exception
	{
		ScreenCanvas main = Phone.start();
		Phone.openLine();
		main.paint( EditorScreen.getScratchGraphics() );
		// The default ids 3, 19, 22, 4, 15 sit centred, each icon with 4 px around it.
		int x = ( Display.getWidth() - main.scrollBar.getTotalWidth() ) / 2 + 2, y = Display.getHeight() - main.getSoftKeyHeight() + 4;
		// One step per button is the icon width plus its 4 px. With a 240 px screen and five 16 px
		// icons the bar is 100 px, so x is 72 and step 20; x + step + 4 lands inside the second
		// button, id 19, which opens the smiles menu.
		int step = ScrollBar.toolbarImage.getItem( 3 ).getWidth() + 4;
		Phone.tap( x + step + 4, y );
		CandidateView smiles = (CandidateView) Display.getCurrent();
		assertEquals( ":)", smiles.items[0].text );
		Phone.key( -7 );
		
		// A press held 750 ms on the fifth button (id 15) opens a choice of actions instead of
		// running it; choosing PASTE stores 8 in that slot of setting 7.
		Display.getCurrent().onPointerPressed( x + step * 4 + 4, y );
		Thread.sleep( 750 );
		Display.getCurrent().onPointerReleased( x + step * 4 + 4, y );
		CandidateView choice = (CandidateView) Display.getCurrent();
		choice.selectByType( (byte) TextSaver.PASTE );
		Phone.key( -5 );
		assertTrue( Settings.getString( 7 ).startsWith( "3;19;22;4;8;-1" ) );
		// Restores the default toolbar, since the program is started once per JVM and later tests
		// share it.
		Settings.set( 7, ScrollBar.defaultConfig() );
		main.scrollBar.reload();
	}
	
	@Test
	public void settingsSwapSoftKeysAndSlideMenus() throws Exception
	{
		ScreenCanvas main = Phone.start();
		Phone.openLine();
		Settings.set( 183, "1" );
		// With setting 183 at 1 a menu built afterwards has the back command on its left soft key.
		assertSame( "183 swaps the soft keys", TextSaver.backCommand, new CandidateView( main ).leftCommand );
		Settings.set( 183, "0" );
		
		Settings.set( 179, "1" );
		try
		{
			Phone.key( -6 );
			assertTrue( "the menu slides in", Display.getCurrent() instanceof ScrollAnimation );
			Thread.sleep( 600 );
			assertTrue( Display.getCurrent() instanceof CandidateView );
			Phone.key( -7 );
			Thread.sleep( 600 );
			assertSame( main, Display.getCurrent() );
		}
		finally
		{
			// Reset in finally so a failed assertion can't leave sliding menus on for the other
			// tests sharing the program.
			Settings.set( 179, "0" );
		}
	}
}
