/*
 * A stand-in for the directory server that can't be had here: answers the program's search
 * requests from stubs/users.txt (number;nick;first;last;email;city;keywords;gender;age;online).
 * Run from the project's root: java stubs/DirectoryServer.java [port], default 5190, on the
 * loopback address only. It reads frames (0x2a 0x02 sequence length, then type, subtype, flags,
 * timestamp, [extra], payload; big-endian), takes requests (type 0x15 subtype 2) and sends a reply
 * (subtype 3) per user matching every field given, the last marked 0xAE01, or one 0xAE01 reply
 * without a row when none match.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class DirectoryServer
{
	/** Request tags of the text fields, by their column in users.txt. */
	static final int[] TEXT_TAGS = { 0, 0x5401, 0x4001, 0x4A01, 0x5E01, 0x9001, 0x2602 };

	public static void main( String[] args ) throws IOException
	{
		List<String[]> users = new ArrayList<>();
		for( String line : Files.readAllLines( Path.of( "stubs/users.txt" ) ) )
			if( !line.isBlank() && !line.startsWith( "#" ) )
				users.add( line.split( ";", -1 ) );
		ServerSocket server = new ServerSocket( args.length > 0 ? Integer.parseInt( args[0] ) : 5190, 50, InetAddress.getLoopbackAddress() );
		while( true )
		{
			Socket client = server.accept();
			new Thread( () -> serve( client, users ) ).start();
		}
	}

	static void serve( Socket client, List<String[]> users )
	{
		try( client )
		{
			DataInputStream in = new DataInputStream( client.getInputStream() );
			OutputStream out = client.getOutputStream();
			int sequence = 0;
			while( true )
			{
				byte head[] = new byte[6];
				in.readFully( head );
				byte body[] = new byte[ be( head, 4 ) ];
				in.readFully( body );
				if( be( body, 0 ) != 0x15 || be( body, 2 ) != 2 )
					continue;
				// After the header (and the extra block) comes the bare tag 0x5F05, then fields:
				// tag (2 bytes, big-endian), length (2, little-endian), value.
				Map<Integer, byte[]> fields = new HashMap<>();
				for( int pos = 10 + ( ( be( body, 4 ) & 0x8000 ) != 0 ? 2 + be( body, 10 ) : 0 ) + 2, length ; pos + 4 <= body.length ; pos += 4 + length )
				{
					length = (int) le( body, pos + 2, 2 );
					fields.put( be( body, pos ), Arrays.copyOfRange( body, pos + 4, pos + 4 + length ) );
				}
				List<String[]> found = new ArrayList<>();
				for( String[] user : users )
					if( matches( user, fields ) )
						found.add( user );
				long stamp = (long) be( body, 6 ) << 16 | be( body, 8 );
				if( found.isEmpty() )
					out.write( frame( sequence++, stamp, new byte[]{ (byte) 0xAE, 1, 0 } ) );
				for( int i = 0 ; i < found.size() ; i++ )
					out.write( frame( sequence++, stamp, row( found.get( i ), i == found.size() - 1 ) ) );
				out.flush();
			}
		}
		catch( IOException e ) { }
	}

	static boolean matches( String[] user, Map<Integer, byte[]> fields )
	{
		for( int i = 1 ; i < TEXT_TAGS.length ; i++ )
		{
			byte value[] = fields.get( TEXT_TAGS[i] );
			if( value != null && value.length > 0 && !new String( value, StandardCharsets.UTF_8 ).equalsIgnoreCase( user[i] ) )
				return false;
		}
		byte number[] = fields.get( 0x3601 ), age[] = fields.get( 0x6801 ), gender[] = fields.get( 0x7C01 ), online[] = fields.get( 0x3002 );
		int years = Integer.parseInt( user[8] );
		return ( number == null || le( number, 0, 4 ) == Long.parseLong( user[0] ) )
			&& ( age == null || le( age, 0, 2 ) <= years && years <= le( age, 2, 2 ) )
			&& ( gender == null || gender[0] == Integer.parseInt( user[7] ) )
			&& ( online == null || online[0] == 0 || user[9].equals( "1" ) );
	}

	/** A result row: 0xA401 (0xAE01 on the last), 0x0A, 2 spare bytes, then little-endian fields. */
	static byte[] row( String[] user, boolean last ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write( last ? 0xAE : 0xA4 );
		out.write( 1 );
		out.write( 0x0A );
		putLe( out, 0, 2 );
		putLe( out, Long.parseLong( user[0] ), 4 );
		for( int i = 1 ; i <= 4 ; i++ )
		{
			byte text[] = user[i].getBytes( StandardCharsets.UTF_8 );
			putLe( out, text.length, 2 );
			out.write( text );
		}
		out.write( 0 );
		putLe( out, Integer.parseInt( user[9] ), 2 );
		out.write( Integer.parseInt( user[7] ) );
		putLe( out, Integer.parseInt( user[8] ), 2 );
		return out.toByteArray();
	}

	static byte[] frame( int sequence, long stamp, byte payload[] ) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( bytes );
		out.writeByte( 0x2a );
		out.writeByte( 2 );
		out.writeShort( sequence );
		out.writeShort( 10 + payload.length );
		out.writeShort( 0x15 );
		out.writeShort( 3 );
		out.writeShort( 0 );
		out.writeInt( (int) stamp );
		out.write( payload );
		return bytes.toByteArray();
	}

	static int be( byte data[], int pos )
	{
		return ( data[pos] & 0xFF ) << 8 | data[pos + 1] & 0xFF;
	}

	static long le( byte data[], int pos, int count )
	{
		long value = 0;
		for( int i = count - 1 ; i >= 0 ; i-- )
			value = value << 8 | data[pos + i] & 0xFF;
		return value;
	}

	static void putLe( OutputStream out, long value, int count ) throws IOException
	{
		for( int i = 0 ; i < count ; i++ )
			out.write( (int) ( value >> 8 * i ) );
	}
}
