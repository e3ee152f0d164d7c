/*
 * The frames of the directory search, byte for byte (round trip, type 0x15 dispatch, bad frames),
 * ChunkedList past one level of 255 items and TimedFlags' packing.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PacketTest
{
	@Test
	public void taggedPacketsRoundTrip()
	{
		byte extra[] = { 1, 2, 3 }, data[] = { 9, 8, 7, 6 };
		// The arguments are type, subtype, flags, timestamp, extra and data; parse takes the
		// offset and the sequence to give the packet. The flags 0x1234 come back as 0x8000
		// (32768): only the bit marking the extra block is kept.
		TaggedPacket packet = (TaggedPacket) TaggedPacket.parse( new TaggedPacket( 0x13, 8, 0x1234, 0x89ABCDEFL, extra, data ).toBytes(), 0, 5 );
		assertEquals( "19 8 32768 89abcdef", packet.getType() + " " + packet.getSubtype() + " " + packet.getFlags() + " " + Long.toHexString( packet.timestamp ) );
		assertArrayEquals( extra, packet.extra );
		assertArrayEquals( data, packet.getData() );
		
		// Without extra the bit stays clear and extra is an empty array, not null.
		packet = (TaggedPacket) TaggedPacket.parse( new TaggedPacket( 0x13, 8, data ).toBytes(), 0, 5 );
		assertEquals( 0, packet.getFlags() );
		assertEquals( 0, packet.extra.length );
		assertArrayEquals( data, packet.getData() );
		
		// the extra bit beside another flag bit still marks the extra block, in both parsers
		for( byte frame[] : new byte[][]{ new TaggedPacket( 0x13, 8, 1L, extra, data ).toBytes(), new DataPacket( 0, 1L, extra, data ).toBytes() } )
		{
			// Byte 11 is the low byte of the flags (6 head bytes, then type, subtype and flags, 2
			// bytes each), so the frame's flags become 0x8001.
			frame[11] |= 1;
			packet = (TaggedPacket) TaggedPacket.parse( frame, 0, 5 );
			assertEquals( 0x8001, packet.getFlags() );
			assertArrayEquals( extra, packet.extra );
			assertArrayEquals( data, packet.getData() );
		}
	}
	
	@Test
	public void type15GivesDataAndReplyPackets()
	{
		// The frame sits 3 bytes into a larger buffer so parse must read from the offset given;
		// the sequence 7 comes from the argument.
		byte frame[] = new DataPacket( 2, 0x01020304L, new byte[]{ 5 }, new byte[]{ 1, 2 } ).toBytes(), buf[] = new byte[ frame.length + 3 ];
		System.arraycopy( frame, 0, buf, 3, frame.length );
		TaggedPacket packet = (TaggedPacket) TaggedPacket.parse( buf, 3, 7 );
		assertTrue( packet instanceof DataPacket );
		assertEquals( "7 2 32768 1020304", packet.sequence + " " + packet.getSubtype() + " " + packet.getFlags() + " " + Long.toHexString( packet.timestamp ) );
		assertArrayEquals( new byte[]{ 5 }, packet.extra );
		assertArrayEquals( new byte[]{ 1, 2 }, packet.getData() );
		
		// Type 0x15 is split by subtype: 2 gives a DataPacket, 3 a ReplyPacket.
		packet = (TaggedPacket) TaggedPacket.parse( new TaggedPacket( 0x15, 3, 9L, new byte[0], new byte[]{ 4 } ).toBytes(), 0, 8 );
		assertTrue( packet instanceof ReplyPacket );
		assertEquals( "8 3 0 9", packet.sequence + " " + packet.getSubtype() + " " + packet.getFlags() + " " + packet.timestamp );
		assertArrayEquals( new byte[]{ 4 }, packet.getData() );
	}
	
	@Test
	public void shortOrInconsistentFramesThrow()
	{
		byte frames[][] = { new DataPacket( 0, 1L, new byte[]{ 1, 2 }, new byte[]{ 3 } ).toBytes(), new TaggedPacket( 0x13, 8, 1L, new byte[]{ 1, 2 }, new byte[]{ 3 } ).toBytes() };
		for( byte good[] : frames )
		{
			byte longExtra[] = good.clone(), shortLength[] = good.clone();
			// Byte 17 is the low byte of the extra length, and 4 asks for more than the 3 bytes
			// left. Byte 5 is the low byte of the frame length, and 9 is shorter than the 10 bytes
			// of type, subtype, flags and timestamp.
			longExtra[17] = 4;
			shortLength[5] = 9;
			// A frame cut inside the 6-byte head and one missing its last byte must throw as well.
			for( byte bad[] : new byte[][]{ Arrays.copyOf( good, 5 ), Arrays.copyOf( good, good.length - 1 ), longExtra, shortLength } )
			{
				try
				{
					TaggedPacket.parse( bad, 0, 0 );
					fail( Arrays.toString( bad ) );
				}
				catch( ProtocolException expected ) { }
			}
		}
		try
		{
			// A head that claims a 10-byte body with none behind it.
			ReplyPacket.parse( new byte[]{ 0x2a, 2, 0, 0, 0, 10 }, 0, 0 );
			fail();
		}
		catch( ProtocolException expected ) { }
	}
	
	@Test
	public void chunkedListNestsPast255Items()
	{
		ChunkedList list = new ChunkedList();
		for( int i = 0 ; i < 600 ; i++ )
			list.add( Integer.valueOf( i ) );
		assertEquals( 600, list.size() );
		// The assertions imply each level holds 255 items plus a 256th entry for the next chunk:
		// 255 + 255 + 90 = 600.
		assertEquals( 256, list.items.size() );
		assertEquals( 90, list.lastChunk().lastChunk().items.size() );
		for( int i = 0 ; i < 600 ; i++ )
			assertEquals( i, ( (Integer) list.get( i ) ).intValue() );
		list.clear();
		assertEquals( 0, list.size() );
	}
	
	@Test
	public void timedFlagsPackLockedAndHidden()
	{
		TimedFlags flags = new TimedFlags( true, 5L, 0xFFFFFFFF, false );
		// The low 24 bits are kept and the top byte is rebuilt: 0x04 for the first argument
		// (hidden), 0x08 for the last (locked), so 0xFF and 0x03 are dropped.
		assertEquals( 0x04FFFFFF, flags.flags );
		assertTrue( flags.isHidden() && !flags.isLocked() );
		flags = new TimedFlags( false, 5L, 0x03000001, true );
		assertEquals( 0x08000001, flags.flags );
		assertTrue( flags.isLocked() && !flags.isHidden() );
	}
}
