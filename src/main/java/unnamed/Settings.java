/*
 * The program's settings by id, kept as text in the record store "settings". Ids: 7 toolbar ids,
 * 19 key map, 105 menu opacity 0..10, 115 background offset, 131 capital after a sentence end,
 * 163 soft keys on the background picture, 171 palette from the picture, 179 menu animation, 180
 * gradient highlight, 183 swapped soft keys, 189 no menu titles, 191 centred menus, 200 directory
 * server "host:port", 238 editor bits (1 learn words, 2 candidate bar, 4 predictive input at
 * start, 8 keypad at open), 240 font style, 241 font size (0 small, 1 medium, 2 large). The two
 * palettes, for screens without and with a background picture, follow the ids.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import jimm.Jimm;

public final class Settings
{
	public static final String defaultValue = "";
	
	public static final int SERVER = 200;
	
	private static final int PALETTE = 256;
	
	/**
	 * Values set by the user or the program; null means the default.
	 */
	private static final String values[] = new String[ PALETTE + 2 ];
	
	private static String defaultOf( int id )
	{
		switch( id )
		{
			case 7: return ScrollBar.defaultConfig();
			case 19: return TextUtil.readText( "/keychars.txt" );
			case 131: case 189: case 241: return "1";
			case 238: return "3";
			case SERVER: return "localhost:5190";
		}
		return defaultValue;
	}
	
	public static void load()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore( "settings", true );
			if( store.getNumRecords() > 0 )
			{
				DataInputStream in = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );
				for( int n = in.readShort() ; n > 0 ; --n )
				{
					int id = in.readShort();
					values[id] = in.readUTF();
				}
			}
			store.closeRecordStore();
		}
		catch( Exception e ) { }
	}
	
	private static void save()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream( bytes );
			int count = 0;
			for( int id = values.length - 1 ; id >= 0 ; --id )
				if( values[id] != null ) count++;
			out.writeShort( count );
			for( int id = values.length - 1 ; id >= 0 ; --id )
			{
				if( values[id] != null )
				{
					out.writeShort( id );
					out.writeUTF( values[id] );
				}
			}
			byte data[] = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore( "settings", true );
			if( store.getNumRecords() == 0 )
				store.addRecord( data, 0, data.length );
			else
				store.setRecord( 1, data, 0, data.length );
			store.closeRecordStore();
		}
		catch( Exception e ) { }
	}
	
	public static void set( int id, String value )
	{
		values[id] = value;
		save();
	}
	
	public static String getString( int id )
	{
		return values[id] != null ? values[id] : defaultOf( id );
	}
	
	public static int getInt( int id )
	{
		return TextUtil.parseIntOr( getString( id ), 0 );
	}
	
	public static int getChoice( int id )
	{
		return getInt( id );
	}
	
	public static boolean getBoolean( int id )
	{
		return getInt( id ) != 0;
	}
	
	public static boolean isFlagSet( int id, int mask )
	{
		return ( getInt( id ) & mask ) != 0;
	}
	
	/**
	 * False when no palette of that kind was stored.
	 */
	public static boolean readPalette( int palette[], boolean withPicture )
	{
		String stored = values[ PALETTE + ( withPicture ? 1 : 0 ) ];
		if( stored == null )
			return false;
		
		int colors[] = TextUtil.splitInts( stored, ';' );
		if( colors.length != palette.length )
			return false;
		
		System.arraycopy( colors, 0, palette, 0, colors.length );
		return true;
	}
	
	public static void storePalette( boolean withPicture )
	{
		StringBuffer colors = new StringBuffer();
		for( int i = 0 ; i < 27 ; i++ )
			colors.append( i == 0 ? "" : ";" ).append( EditorScreen.getColor( i ) );
		set( PALETTE + ( withPicture ? 1 : 0 ), colors.toString() );
	}
	
	/**
	 * Lets the user choose the action of toolbar slot; the choice is saved in setting 7 and the
	 * toolbar reloaded.
	 */
	public static void selectItem( final int slot )
	{
		final ScreenCanvas main = TextSaver.main;
		CandidateView menu = new CandidateView( main );
		TextSaver.addActions( menu );
		menu.setSelectListener( new SelectListener()
		{
			public void onSelect( CandidateView view, byte type )
			{
				String ids[] = TextUtil.split( getString( 7 ), ';' );
				ids[slot] = String.valueOf( type );
				StringBuffer config = new StringBuffer( ids[0] );
				for( int i = 1 ; i < ids.length ; i++ )
					config.append( ';' ).append( ids[i] );
				set( 7, config.toString() );
				main.scrollBar.reload();
				view.goBack();
			}
		} );
		Jimm.setScreen( menu );
	}
}
