/*
 * String, number and byte helpers: splitting lists, the one-byte word encoding of the dictionary
 * (Latin as ASCII, Cyrillic in the upper half), big-endian frame fields, the tagged fields of a
 * search request (tags big-endian, lengths and values little-endian) and UTF-8 resources.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public final class TextUtil
{
	public static String[] split( String text, char separator )
	{
		Vector parts = new Vector();
		int start = 0, end;
		while( ( end = text.indexOf( separator, start ) ) >= 0 )
		{
			parts.addElement( text.substring( start, end ) );
			start = end + 1;
		}
		parts.addElement( text.substring( start ) );
		
		String result[] = new String[ parts.size() ];
		parts.copyInto( result );
		return result;
	}
	
	public static int[] splitInts( String text, char separator )
	{
		String parts[] = split( text, separator );
		int result[] = new int[ parts.length ];
		for( int i = parts.length - 1 ; i >= 0 ; --i )
			result[i] = parseIntOr( parts[i], 0 );
		return result;
	}
	
	public static int parseIntOr( String text, int fallback )
	{
		try
		{
			return Integer.parseInt( text.trim() );
		}
		catch( Exception e )
		{
			return fallback;
		}
	}
	
	/**
	 * One byte a letter: ASCII as it is, А..я as 0xC0..0xFF, Ё and ё as 0xA8 and 0xB8, anything
	 * else as '?'.
	 */
	public static byte[] encode( String text )
	{
		byte result[] = new byte[ text.length() ];
		for( int i = result.length - 1 ; i >= 0 ; --i )
		{
			char c = text.charAt( i );
			if( c < 0x80 )
				result[i] = (byte) c;
			else if( c >= '\u0410' && c <= '\u044f' )
				result[i] = (byte) ( c - 0x350 );
			else if( c == '\u0401' || c == '\u0451' )
				result[i] = (byte) ( c == '\u0401' ? 0xA8 : 0xB8 );
			else
				result[i] = (byte) '?';
		}
		return result;
	}
	
	public static String decode( byte data[] )
	{
		StringBuffer result = new StringBuffer( data.length );
		for( int i = 0 ; i < data.length ; i++ )
		{
			int b = data[i] & 0xFF;
			if( b >= 0xC0 )
				result.append( (char) ( b + 0x350 ) );
			else if( b == 0xA8 || b == 0xB8 )
				result.append( b == 0xA8 ? '\u0401' : '\u0451' );
			else
				result.append( (char) b );
		}
		return result.toString();
	}
	
	public static void putByte( byte data[], int offset, int value )
	{
		data[offset] = (byte) value;
	}
	
	public static void putShort( byte data[], int offset, int value )
	{
		data[offset] = (byte) ( value >> 8 );
		data[offset + 1] = (byte) value;
	}
	
	/**
	 * Four bytes, big-endian.
	 */
	public static void putLong( byte data[], int offset, long value )
	{
		putShort( data, offset, (int) ( value >> 16 ) );
		putShort( data, offset + 2, (int) value );
	}
	
	public static int readByte( byte data[], int offset )
	{
		return data[offset] & 0xFF;
	}
	
	public static int readShort( byte data[], int offset )
	{
		return ( readByte( data, offset ) << 8 ) | readByte( data, offset + 1 );
	}
	
	public static long readLong( byte data[], int offset )
	{
		return ( (long) readShort( data, offset ) << 16 ) | readShort( data, offset + 2 );
	}
	
	/**
	 * Two bytes, little-endian unless bigEndian.
	 */
	public static int readLen( byte data[], int offset, boolean bigEndian )
	{
		return bigEndian ? readShort( data, offset ) : readByte( data, offset ) | ( readByte( data, offset + 1 ) << 8 );
	}
	
	/**
	 * Four bytes, little-endian unless bigEndian.
	 */
	public static long readVarLong( byte data[], int offset, boolean bigEndian )
	{
		return bigEndian ? readLong( data, offset ) : readLen( data, offset, false ) | ( (long) readLen( data, offset + 2, false ) << 16 );
	}
	
	public static String readString( byte data[], int offset, int length )
	{
		try
		{
			return new String( data, offset, length, "UTF-8" );
		}
		catch( java.io.UnsupportedEncodingException e )
		{
			return new String( data, offset, length );
		}
	}
	
	/**
	 * Two upper-case hex digits, e.g. 0x9F gives "9F".
	 */
	public static String formatCode( int code )
	{
		String hex = Integer.toHexString( code & 0xFF ).toUpperCase();
		return hex.length() < 2 ? "0" + hex : hex;
	}
	
	public static void writeTag( ByteArrayOutputStream out, int value, boolean bigEndian )
	{
		out.write( bigEndian ? value >> 8 : value );
		out.write( bigEndian ? value : value >> 8 );
	}
	
	/**
	 * The tag, the length of the UTF-8 bytes, then the bytes.
	 */
	public static void writeString( int tag, ByteArrayOutputStream out, String text )
	{
		byte bytes[];
		try
		{
			bytes = text.getBytes( "UTF-8" );
		}
		catch( java.io.UnsupportedEncodingException e )
		{
			bytes = text.getBytes();
		}
		writeTag( out, tag, true );
		writeTag( out, bytes.length, false );
		out.write( bytes, 0, bytes.length );
	}
	
	/**
	 * Four bytes, little-endian.
	 */
	public static void writeValue( ByteArrayOutputStream out, int value )
	{
		writeTag( out, value, false );
		writeTag( out, value >> 16, false );
	}
	
	public static void writeByte( ByteArrayOutputStream out, int value )
	{
		out.write( value );
	}
	
	/**
	 * A UTF-8 text resource, or an empty string when it is missing.
	 */
	public static String readText( String name )
	{
		try
		{
			InputStream in = TextUtil.class.getResourceAsStream( name );
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while( ( b = in.read() ) >= 0 )
				bytes.write( b );
			in.close();
			return new String( bytes.toByteArray(), "UTF-8" );
		}
		catch( Exception e )
		{
			return "";
		}
	}
}
