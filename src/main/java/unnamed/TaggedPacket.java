/*
 * Carries a typed, subtyped packet with a timestamp, optional extra block and payload. toBytes
 * writes the header laid out in the table below; parse reads it back, handing type 0x15 with
 * subtype 2 or 3 to DataPacket or ReplyPacket and building a TaggedPacket otherwise.
 */
package unnamed;

public class TaggedPacket extends Packet
{
	protected int type;
	protected int subtype;
	private int flags;
	protected long timestamp;
	protected byte[] extra;
	protected byte[] data;
	
	public TaggedPacket( int type_, int subtype_, int flags_, long timestamp_, byte extra_[], byte data_[] )
	{
		type = type_;
		subtype = subtype_;
		flags = flags_;
		timestamp = timestamp_;
		extra = extra_;
		data = data_;
	}
	
	public TaggedPacket( int type_, int subtype_, long timestamp_, byte extra_[], byte data_[] )
	{
		this( type_, subtype_, 0, timestamp_, extra_, data_ );
	}
	
	/**
	 * The identity value lands in the flags field.
	 */
	public TaggedPacket( int identity, byte data_[] )
	{
		this( 0x13, 8, identity, 0L, new byte[0], data_ );
	}
	
	public TaggedPacket( int type_, int subtype_, byte data_[] )
	{
		this( type_, subtype_, 0, 0L, new byte[0], data_ );
	}
	
	public final int getType()
	{
		return type;
	}
	
	public final int getSubtype()
	{
		return subtype;
	}
	
	public final int getFlags()
	{
		return flags;
	}
	
	/**
	 * Returns a copy so callers cannot alter the stored payload.
	 */
	public final byte[] getData()
	{
		byte data_[] = new byte[data.length];
		System.arraycopy( data, 0, data_, 0, data_.length );
		
		return data_;
	}
	// OFFSET  LENGTH  VALUE
	//      0       1  0x2a - const
	//      1       1  0x02 - const
	//      2       2  sequence number
	//      4       2  length of the packet after offset 6
	//      6       2  type
	//      8       2  subtype
	//     10       2  flags (0x8000 when extra data is present)
	//     12       4  timestamp
	//     16     var  [extra length (2) + extra] data
	public byte[] toBytes()
	{
		int  idx = 0;
		// For 10 payload bytes and 3 extra bytes: 16 + 10 + 5 = 31, and the length field holds 25.
		int len =  16 + data.length + ( extra.length > 0 ? 2 + extra.length : 0 );
		// This local shadows the payload field, which is read as this.data below.
		byte data[] = new byte[ len ];
		
		TextUtil.putByte( data, idx, 42 ); idx++;
		TextUtil.putByte( data, idx, 2 ); idx++;
		TextUtil.putShort( data, idx, sequence ); idx += 2;
		TextUtil.putShort( data, idx, len - 6 ); idx += 2;
		TextUtil.putShort( data, idx, type ); idx += 2;
		TextUtil.putShort( data, idx, subtype ); idx += 2;
		// Header flags come from extra alone; the stored flags value is never written.
		TextUtil.putShort( data, idx, extra.length > 0 ? 0x8000 : 0 ); idx += 2;
		TextUtil.putLong( data, idx, timestamp ); idx += 4;

		if( extra.length > 0 )
		{
			TextUtil.putShort( data, idx, extra.length ); idx += 2;
			System.arraycopy( extra, 0, data, idx, extra.length ); idx += extra.length;
		}
		
		System.arraycopy( this.data, 0, data, idx, this.data.length );
		
		return data;
	}
	
	public static Packet parse( byte data[], int offset, int seq )
	{ 
		byte[] buf = data; 
	    int idx = offset + 4; 
	    int length;
	    if ( offset < 0 || buf.length - offset < 6 )
	        throw new ProtocolException( 0x85, 0, (byte) 0 );
	    // The length at offset+4 must cover type, subtype, flags and timestamp (10 bytes) and fit
	    // in the buffer after the first 6 bytes.
	    if ( 10 > (length = TextUtil.readShort( buf, idx ) ) || length > buf.length - offset - 6 )
	        throw new ProtocolException( 0x85, 0, (byte) 0 );

	    int type = TextUtil.readShort( buf, idx+=2 ); 
	    int subtype = TextUtil.readShort( buf, idx+=2 ); 
	    if( 0x15 == type
			&&
			2 == subtype
		  ) 
	        return DataPacket.parse( data, offset, seq );
	    else
		if( 0x15 == type
			&&
			3 == subtype
			)  
	        return ReplyPacket.parse( data, offset, seq );
	    else 
		{
	        int flags = TextUtil.readShort( buf, idx+=2 ); 
	        long timestamp = TextUtil.readLong( buf, idx+=2 );
	        byte rest[];
			byte extra[];
			// The flag bit 0x8000 marks an extra block; without it the whole body is payload.
			if( 0 != ( flags & 0x8000 ) )
			{
				if( 12 > length )
					throw new ProtocolException( 0x85, 1, (byte) 0 );
				
				// Extra length sits at offset+16; length 25 with extlen 3 leaves 25 - 12 - 3 = 10
				// payload bytes.
				int extlen = TextUtil.readShort( buf, idx+=4 ); 
				if( extlen < 0 || length < 12 + extlen )
					throw new ProtocolException( 0x85, 2, (byte) 0 );
				extra = new byte[extlen];
				System.arraycopy( buf, idx+=2, extra, 0, extlen );
				
				rest = new byte[length - 10 - 2 - extlen];
				System.arraycopy( buf, idx+=extlen, rest, 0, length - 10 - 2 - extlen );
			}
			else
			{
				extra = new byte[0];
				
				rest = new byte[length - 10];
				System.arraycopy( buf, idx+=4, rest, 0, length - 10 );
			}
	
	        return new TaggedPacket( type, subtype, flags, timestamp, extra, rest );
		}
	}
}
