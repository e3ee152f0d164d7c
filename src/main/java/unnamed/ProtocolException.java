/*
 * A fault of the directory exchange: a code, a detail, and the kind that picks the text shown (0 a
 * bad frame from the server, 1 an action refused while results still arrive, 2 no connection, 3
 * any other fault of the search). report shows it to the user in a small menu that closes on
 * selection.
 */
package unnamed;

import jimm.Jimm;

public final class ProtocolException extends RuntimeException
{
	private final int code, detail, kind;
	
	public ProtocolException( int code_, int detail_, byte kind_ )
	{
		code = code_;
		detail = detail_;
		kind = kind_;
	}
	
	/**
	 * refused gives kind 1, otherwise 0.
	 */
	public ProtocolException( int code_, int detail_, boolean refused )
	{
		this( code_, detail_, (byte) ( refused ? 1 : 0 ) );
	}
	
	public String getMessage()
	{
		return StringTable.get( 130 + kind ) + " (" + TextUtil.formatCode( code ) + "." + TextUtil.formatCode( detail ) + ")";
	}
	
	public static void report( ProtocolException e )
	{
		CandidateView menu = new CandidateView( Display.getCurrent() );
		menu.addItem( e.getMessage(), (byte) 0 );
		menu.setSelectListener( new SelectListener()
		{
			public void onSelect( CandidateView view, byte type )
			{
				view.goBack();
			}
		} );
		Jimm.setScreen( menu );
	}
}
