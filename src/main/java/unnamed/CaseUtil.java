/*
 * Letter case for Latin and Cyrillic, which the phone's own Character methods do not cover, and
 * small string helpers of the text line.
 */
package unnamed;

final class CaseUtil
{
	static char toLower( char c )
	{
		if( ( c >= 'A' && c <= 'Z' ) || ( c >= '\u0410' && c <= '\u042f' ) )
			return (char) ( c + 0x20 );
		if( c == '\u0401' )
			return '\u0451';
		return c;
	}
	
	static char toUpper( char c )
	{
		if( ( c >= 'a' && c <= 'z' ) || ( c >= '\u0430' && c <= '\u044f' ) )
			return (char) ( c - 0x20 );
		if( c == '\u0451' )
			return '\u0401';
		return c;
	}
	
	static String toLowerCase( String text )
	{
		char chars[] = text.toCharArray();
		for( int i = chars.length - 1 ; i >= 0 ; --i )
			chars[i] = toLower( chars[i] );
		return new String( chars );
	}
	
	/**
	 * Upper case, as the shifted keypad types it.
	 */
	static String convertCase( String text )
	{
		char chars[] = text.toCharArray();
		for( int i = chars.length - 1 ; i >= 0 ; --i )
			chars[i] = toUpper( chars[i] );
		return new String( chars );
	}
	
	/**
	 * An empty string for null.
	 */
	static String normalize( String text )
	{
		return text == null ? "" : text;
	}
	
	static String replace( String text, String from, String to )
	{
		StringBuffer result = new StringBuffer();
		int start = 0, end;
		while( ( end = text.indexOf( from, start ) ) >= 0 )
		{
			result.append( text.substring( start, end ) ).append( to );
			start = end + from.length();
		}
		return result.append( text.substring( start ) ).toString();
	}
}
