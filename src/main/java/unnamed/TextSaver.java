/*
 * The program's actions: the menu commands, the texts saved from the line (record store "texts"),
 * the clipboard, and the actions that the main menu and the toolbar run by id.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import jimm.Jimm;

final class TextSaver
{
	/**
	 * The action ids. Each is also the type of its menu item and the index of its toolbar icon.
	 */
	static final int CLOSE = 3, PREDICTIVE = 4, PASTE = 8, KEYPAD = 15, SMILES = 19, SEARCH = 22;
	
	static final Command selectCommand = new Command( StringTable.get( 101 ), Command.OK, 1 );
	
	static final Command backCommand = new Command( StringTable.get( 102 ), Command.BACK, 1 );
	
	/**
	 * Set by the ScreenCanvas constructor. execute and selectItem read it, so that screen must
	 * exist before they run.
	 */
	static ScreenCanvas main;
	
	private static String clipboard = "";
	
	static void save( String text, TextTarget target )
	{
		// Empty text is neither listed nor stored.
		if( text.length() == 0 )
			return;
		
		target.texts.addElement( text );
		// The text stays listed even when storing it fails, because the exception is swallowed.
		try
		{
			byte data[] = text.getBytes( "UTF-8" );
			RecordStore store = RecordStore.openRecordStore( "texts", true );
			store.addRecord( data, 0, data.length );
			store.closeRecordStore();
		}
		catch( Exception e ) { }
	}
	
	static void load( TextTarget target )
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore( "texts", true );
			// Record ids run from 1 up to the next free id. A deleted id makes getRecord throw,
			// which ends loading with only the texts read before it.
			for( int id = 1, next = store.getNextRecordID() ; id < next ; id++ )
				target.texts.addElement( new String( store.getRecord( id ), "UTF-8" ) );
			store.closeRecordStore();
		}
		catch( Exception e ) { }
	}
	
	static void copyText( String text )
	{
		clipboard = text;
	}
	
	/**
	 * One item per action, its type the action's id and its icon the toolbar's.
	 */
	static void addActions( CandidateView menu )
	{
		menu.addItem( TextEditor.getToggleTextId(), ScrollBar.toolbarImage.getItem( PREDICTIVE ), (byte) PREDICTIVE );
		menu.addItem( 103, ScrollBar.toolbarImage.getItem( KEYPAD ), (byte) KEYPAD );
		menu.addItem( 104, ScrollBar.toolbarImage.getItem( SMILES ), (byte) SMILES );
		menu.addItem( 105, ScrollBar.toolbarImage.getItem( SEARCH ), (byte) SEARCH );
		menu.addItem( 106, ScrollBar.toolbarImage.getItem( PASTE ), (byte) PASTE );
		menu.addCloseItem( new Component[]{ ScrollBar.toolbarImage.getItem( CLOSE ) } );
	}
	
	/**
	 * Unknown ids fall through the switch and do nothing.
	 */
	static void execute( int id )
	{
		TextEditor editor = main.getEditor();
		switch( id )
		{
			case CLOSE:
				Jimm.quit();
				break;
				
			case PREDICTIVE:
				editor.toggleActive();
				break;
				
			// KEYPAD, SMILES and PASTE open the line first, so that the keypad, menu or pasted
			// text has a line to work in. KEYPAD also hides the soft-key bar.
			case KEYPAD:
				main.startEditing();
				editor.showKeypad();
				main.setSoftBarVisible( false );
				break;
				
			case SMILES:
				main.startEditing();
				MenuOpener.open( editor, main );
				break;
				
			case SEARCH:
				// Searches for the line's current text without opening the line.
				ResultTable.open( editor.getText() );
				break;
				
			case PASTE:
				main.startEditing();
				// The clipboard starts empty and holds the last text passed to copyText.
				editor.insertText( clipboard );
				break;
		}
	}
}
