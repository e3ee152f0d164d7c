/*
 * The words of predictive input: those of the resource /words.txt and those learnt, which are kept
 * one a record in the record store "words". Words are held as TextUtil.encode bytes, indexed by
 * first letter and length.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class Dictionary
{
	private final Hashtable index = new Hashtable();
	
	public Dictionary()
	{
		String words[] = TextUtil.split( TextUtil.readText( "/words.txt" ), '\n' );
		for( int i = 0 ; i < words.length ; i++ )
			add( words[i].trim() );
		try
		{
			RecordStore store = RecordStore.openRecordStore( "words", true );
			RecordEnumeration records = store.enumerateRecords( null, null, false );
			while( records.hasNextElement() )
				add( TextUtil.decode( records.nextRecord() ) );
			store.closeRecordStore();
		}
		catch( Exception e ) { }
	}
	
	private static Integer key( char first, int length )
	{
		return new Integer( ( first << 16 ) | length );
	}
	
	private void add( String word )
	{
		if( word.length() == 0 )
			return;
		
		Integer key = key( word.charAt( 0 ), word.length() );
		Vector words = (Vector) index.get( key );
		if( words == null )
			index.put( key, words = new Vector() );
		words.addElement( TextUtil.encode( word ) );
	}
	
	/**
	 * The words of that length starting with that letter, as TextUtil.encode bytes, or null.
	 */
	public Object[] findWords( char first, int length )
	{
		Vector words = (Vector) index.get( key( first, length ) );
		if( words == null )
			return null;
		
		Object result[] = new Object[ words.size() ];
		words.copyInto( result );
		return result;
	}
	
	/**
	 * Learns a lower-case word unless it is known, and keeps it in the record store.
	 */
	public void addWord( String word )
	{
		if( word.length() == 0 )
			return;
		
		Object known[] = findWords( word.charAt( 0 ), word.length() );
		for( int i = known == null ? -1 : known.length - 1 ; i >= 0 ; --i )
			if( TextUtil.decode( (byte[]) known[i] ).equals( word ) )
				return;
		
		add( word );
		try
		{
			byte data[] = TextUtil.encode( word );
			RecordStore store = RecordStore.openRecordStore( "words", true );
			store.addRecord( data, 0, data.length );
			store.closeRecordStore();
		}
		catch( Exception e ) { }
	}
}
