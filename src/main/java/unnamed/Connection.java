/*
 * The socket to the directory server named by setting 200. Each task starts on a thread of its
 * own that connects when no socket is open (that thread then stays to read), sends the task's
 * request and so keeps the UI thread free. Frames read go to the running tasks, dropping those
 * done or timed out, and the result table is repainted. A socket that fails is closed; with
 * tasks still running the table gets the fault, which is also reported.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class Connection
{
	private final long sessionId = System.currentTimeMillis() / 1000;
	
	private final Vector tasks = new Vector();
	
	private StreamConnection socket;
	
	private OutputStream out;
	
	private int sequence;
	
	private ResultTable table;
	
	public long getSessionId()
	{
		return sessionId;
	}
	
	public synchronized void send( Packet packet )
	{
		packet.sequence = sequence++;
		try
		{
			out.write( packet.toBytes() );
			out.flush();
		}
		catch( IOException e )
		{
			throw new ProtocolException( 0x86, 1, (byte) 2 );
		}
	}
	
	void start( final BaseTask task, ResultTable table_ )
	{
		table = table_;
		task.connection = this;
		tasks.addElement( task );
		new Thread()
		{
			public void run()
			{
				StreamConnection own = null;
				DataInputStream in = null;
				try
				{
					synchronized( Connection.this )
					{
						if( socket == null )
						{
							StreamConnection opened = (StreamConnection) Connector.open( "socket://" + Settings.getString( Settings.SERVER ) );
							in = opened.openDataInputStream();
							out = opened.openOutputStream();
							socket = opened;
						}
						own = socket;
					}
					task.buildRequest();
					if( in != null )
						read( in );
				}
				catch( Exception e )
				{
					fail( own, e instanceof ProtocolException ? (ProtocolException) e : e instanceof IOException ? new ProtocolException( 0x86, 0, (byte) 2 ) : new ProtocolException( 0x87, 0, (byte) 3 ) );
				}
			}
		}.start();
	}
	
	/**
	 * Reads frames until the socket fails: a 6-byte head (0x2a, 0x02, sequence, length), then
	 * length bytes.
	 */
	private void read( DataInputStream in ) throws IOException
	{
		byte head[] = new byte[6];
		while( true )
		{
			in.readFully( head );
			byte frame[] = new byte[ 6 + TextUtil.readShort( head, 4 ) ];
			System.arraycopy( head, 0, frame, 0, 6 );
			in.readFully( frame, 6, frame.length - 6 );
			Packet packet = TaggedPacket.parse( frame, 0, TextUtil.readShort( head, 2 ) );
			synchronized( tasks )
			{
				for( int i = 0 ; i < tasks.size() && !( (BaseTask) tasks.elementAt( i ) ).handleResponse( packet ) ; i++ );
				for( int i = tasks.size() - 1 ; i >= 0 ; --i )
				{
					BaseTask task = (BaseTask) tasks.elementAt( i );
					if( task.isDone() || task.isTimedOut() )
						tasks.removeElementAt( i );
				}
			}
			table.requestRepaint();
		}
	}
	
	/**
	 * Faults of a socket already replaced are dropped.
	 */
	private synchronized void fail( StreamConnection failed, ProtocolException e )
	{
		if( failed != socket )
			return;
		
		try
		{
			if( socket != null )
				socket.close();
		}
		catch( IOException ignored ) { }
		socket = null;
		
		if( !tasks.isEmpty() )
		{
			tasks.removeAllElements();
			ProtocolException.report( e );
			table.failure = e;
			table.requestRepaint();
		}
	}
}
