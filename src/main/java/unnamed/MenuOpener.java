/*
 * The smiles menu of the text line: the smiley chosen is typed into the line.
 */
package unnamed;

import jimm.Jimm;

final class MenuOpener
{
	private static final String smiles[] = TextUtil.split( ":) :( ;) :D :P :O :* :'( B) :| :/ <3", ' ' );
	
	static void open( final TextEditor editor, TextHost host )
	{
		CandidateView menu = new CandidateView( host );
		for( int i = 0 ; i < smiles.length ; i++ )
			menu.addItem( smiles[i], (byte) i );
		
		menu.setSelectListener( new SelectListener()
		{
			public void onSelect( CandidateView view, byte type )
			{
				view.goBack();
				editor.insertText( smiles[type] );
			}
		} );
		Jimm.setScreen( menu );
	}
}
