/*
 * Encodes search parameters as tagged fields, sends them as a DataPacket over the connection, then
 * turns matching ReplyPackets into result rows appended to owner.rows. state follows the exchange:
 * 1 after sending, 4 or 5 from the reply's first short, 6 after a row once in 5, 7 when action 2
 * ends it, -2 on an unexpected reply. isDone and isTimedOut read it, the latter also giving up
 * after 60 seconds without any packet.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class RequestTask extends BaseTask
{
    private int state;
	private String params[];
    private ResultTable owner;
	private long lastActivity = System.currentTimeMillis();
	private final int tagOffsets[] = TextUtil.splitInts( "0,99,13,17,18,22,23,29,30,39,40,49,50,59,60,99", ',' );
	
	public RequestTask( ResultTable owner_, String[] params_ )
	{
		super(false, true);
		this.params = params_;
        this.owner = owner_;
	}
	
	public final synchronized void buildRequest()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int n;
		// Null entries are replaced in the caller's array; params needs at least 10 entries.
		for( n = params.length - 1 ; n >= 0 ; --n )
			if( params[n] == null )
				params[n] = Settings.defaultValue;
		
		TextUtil.writeTag( baos, 0x5F05, true );
		
		if( params[0].length() != 0 )
		{
			TextUtil.writeTag( baos, 0x3601, true );
			TextUtil.writeTag( baos, 4, false );
			// Integer.parseInt throws NumberFormatException if params[0] is not numeric.
			TextUtil.writeValue( baos, Integer.parseInt( params[0] ) );
		}
		
		if( params[1].length() != 0 ) TextUtil.writeString( 0x5401, baos, params[1] );
		if( params[2].length() != 0 ) TextUtil.writeString( 0x4001, baos, params[2] );
		if( params[3].length() != 0 ) TextUtil.writeString( 0x4A01, baos, params[3] );
		if( params[4].length() != 0 ) TextUtil.writeString( 0x5E01, baos, params[4] );
		if( params[5].length() != 0 ) TextUtil.writeString( 0x9001, baos, params[5] );
		if( params[6].length() != 0 ) TextUtil.writeString( 0x2602, baos, params[6] );
		
		n  = TextUtil.parseIntOr( params[9], 0 );
		if( n != 0 )
		{
			TextUtil.writeTag( baos, 0x6801, true );
			TextUtil.writeTag( baos, 4, false );
			// n picks a pair from tagOffsets, whose 16 entries allow n up to 7; n = 2 writes 18
			// and 22.
			TextUtil.writeTag( baos, tagOffsets[n<<1], false );
			TextUtil.writeTag( baos, tagOffsets[(n<<1) + 1], false );
		}
		n  = TextUtil.parseIntOr( params[7], 0 );
		if( n != 0 )
		{
			TextUtil.writeTag( baos, 0x7C01, true );
			TextUtil.writeTag( baos, 1, false );
			TextUtil.writeByte( baos, n );
		}
		
		TextUtil.writeTag( baos, 0x3002, true );
		TextUtil.writeTag( baos, 1, false );
		// Only "1" writes 1; anything else writes 0.
		TextUtil.writeByte( baos, params[8].equals( "1" ) ? 1 : 0 );
	
		DataPacket data = new DataPacket( 2, connection.getSessionId(), new byte[0], baos.toByteArray() );
		
        connection.send( data );
        state = 1;
	}
	
    public final synchronized boolean handleResponse( Packet res_ )
    {
        // Replies are read only after sending (1) or after the 4 marker; other states and packet
        // kinds are ignored.
        if( ( state == 1 || state == 4 ) && res_ instanceof ReplyPacket )
        {
            int idx = 0;
            final TaggedPacket packet = (ReplyPacket)res_;
            byte data[] = packet.getData();

            if( TextUtil.readShort(data, 0) == 0xA401 )
            {
                state = 4;
            }
            if( TextUtil.readShort(data, 0) == 0xAE01 )
            {
                state = 5;
            }
            idx += 2;
            int type = TextUtil.readByte(data, 2);
            if( type==0x0A )
            {
                String searchInfo[] = new String[4];
			
                // Offsets advance 2, 3 and 4, so the count is read at byte 5 and the strings start
                // at byte 9.
                idx += 3;
                long number = TextUtil.readVarLong( data, 5, false );

                idx += 4;
                // Four strings, each a 2-byte length followed by that many bytes.
                for( int i = 0 ; i < 4 ; i++ )
                {
                    int len = TextUtil.readLen(data,idx,false);
                    len += 2;
                    searchInfo[i] = TextUtil.readString( data, idx+2, TextUtil.readLen(data,idx,false) );
                    idx += len;
                }
                // A zero byte maps to "1", anything else to "0".
                final String type2 = ( TextUtil.readByte( data, idx ) == 0 ) ? "1" : "0";
                idx++;
                int status = TextUtil.readLen(data,idx,false);
                idx += 2;
                final String gender = TextUtil.formatCode( TextUtil.readByte(data,idx) );
                idx++;
                int age = TextUtil.readLen(data,idx,false);

                // Only the filled indexes carry values; the rest of the 43 stay null.
                String row[] = new String[43];
                row[36] = String.valueOf( number );
                row[1] = searchInfo[0];
                row[2] = searchInfo[1] + " " + searchInfo[2];
                row[3] = searchInfo[3];
                row[24] = type2;
                row[25] = Integer.toString( status );
                row[11] = gender;
                row[10] = Integer.toString( age );
                owner.rows.addElement( row );
			
                if( state == 5 ) state = 6;
            }
            else
            {
                state = -2;
            }
        }

		// Any packet, even an ignored one, refreshes lastActivity and so delays the timeout.
		lastActivity = System.currentTimeMillis();
			
        return false;
    }
    
    public final void handleAction(int action)
    {
		switch( action )
		{
			case 1:
				this.owner.getSelector().select(1);
			break;
			
			case 2:
				this.owner.getSelector().select(2);
				state = 7;
			break;
			
			case 3:
            {
				if( state == 4 )
				{
					// In state 4, action 3 reports an error instead of selecting 3.
					ProtocolException.report( new ProtocolException( 0x9F, 0, true ) );
				}
				else
				{
					this.owner.getSelector().select(3);
				}
            }
			break;
		}
    }

    public final boolean isDone() { return state == 6 || state == 7; }
	
	public final synchronized boolean isTimedOut(){ return ( ( state == -2 ) || ( ( lastActivity + 60000 ) < System.currentTimeMillis() ) ); }
}
