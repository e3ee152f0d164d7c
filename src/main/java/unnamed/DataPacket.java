/*
 * A request to the directory server: a TaggedPacket of type 0x15, subtype 2, whose flags field
 * takes the caller's value and whose timestamp field holds the session. read, shared with
 * ReplyPacket, parses a frame of either kind.
 */
package unnamed;

public final class DataPacket extends TaggedPacket
{
	public DataPacket( int flags_, long session, byte extra_[], byte data_[] )
	{
		super( 0x15, 2, flags_, session, extra_, data_ );
	}
	
	public static Packet parse( byte data[], int offset, int seq )
	{
		return read( data, offset, seq, false );
	}
	
	/**
	 * The frame's header is checked as in TaggedPacket.parse; the packet keeps the header flags
	 * (bit 0x8000 with an extra block) and gets sequence seq.
	 */
	static Packet read( byte buf[], int offset, int seq, boolean reply )
	{
		int length, extlen = 0, idx = offset + 16;
		if( offset < 0 || buf.length - offset < 6 || 10 > ( length = TextUtil.readShort( buf, offset + 4 ) ) || length > buf.length - offset - 6 )
			throw new ProtocolException( 0x85, 0, (byte) 0 );
		
		int flags = TextUtil.readShort( buf, offset + 10 );
		if( 0 != ( flags & 0x8000 ) )
		{
			if( 12 > length || length < 12 + ( extlen = TextUtil.readShort( buf, idx ) ) )
				throw new ProtocolException( 0x85, 1, (byte) 0 );
			idx += 2;
		}
		byte extra[] = new byte[extlen];
		System.arraycopy( buf, idx, extra, 0, extlen );
		byte rest[] = new byte[ offset + 6 + length - idx - extlen ];
		System.arraycopy( buf, idx + extlen, rest, 0, rest.length );
		
		long timestamp = TextUtil.readLong( buf, offset + 12 );
		Packet packet = reply ? (Packet) new ReplyPacket( flags, timestamp, extra, rest ) : new DataPacket( flags, timestamp, extra, rest );
		packet.sequence = seq;
		return packet;
	}
}
