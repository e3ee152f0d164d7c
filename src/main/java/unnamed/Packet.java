/*
 * A frame of the directory connection: the sequence number Connection gives it on sending, and
 * its bytes.
 */
package unnamed;

public abstract class Packet
{
	public int sequence;
	
	public abstract byte[] toBytes();
}
