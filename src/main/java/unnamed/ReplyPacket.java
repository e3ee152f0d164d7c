/*
 * A reply of the directory server: a TaggedPacket of type 0x15, subtype 3, carrying one result row
 * or the end of the results (see RequestTask.handleResponse).
 */
package unnamed;

public final class ReplyPacket extends TaggedPacket
{
	ReplyPacket( int flags_, long timestamp_, byte extra_[], byte data_[] )
	{
		super( 0x15, 3, flags_, timestamp_, extra_, data_ );
	}
	
	public static Packet parse( byte data[], int offset, int seq )
	{
		return DataPacket.read( data, offset, seq, true );
	}
}
