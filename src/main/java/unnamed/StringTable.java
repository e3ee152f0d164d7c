/*
 * The program's texts by id, read once from the resource /strings.txt ("id=text" lines).
 */
package unnamed;

import java.util.Hashtable;

/**
 * Lines are split on '\n' only, so a trailing '\r' ends up in the text and trim() removes it.
 * Lines are read last to first, so a repeated id keeps its first line's text, and a non-numeric id
 * is stored under -1.
 */
final class StringTable
{
	private static Hashtable texts;
	
	static String get( int id )
	{
		if( texts == null )
		{
			texts = new Hashtable();
			String lines[] = TextUtil.split( TextUtil.readText( "/strings.txt" ), '\n' );
			for( int i = lines.length - 1 ; i >= 0 ; --i )
			{
				int separator = lines[i].indexOf( '=' );
				if( separator > 0 )
					texts.put( new Integer( TextUtil.parseIntOr( lines[i].substring( 0, separator ), -1 ) ), lines[i].substring( separator + 1 ).trim() );
			}
		}
		
		String text = (String) texts.get( new Integer( id ) );
		// A missing id shows as "#" and the id, e.g. "#100".
		return text != null ? text : "#" + id;
	}
}
