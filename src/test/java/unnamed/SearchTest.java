/*
 * The directory search through RequestTask and Connection against the stand-in server: a nick held
 * twice (Cyrillic, other case) gives two rows, a missing nick nothing found, filters one row,
 * all-empty fields every user; with the stand-in stopped the failure is reported, not waited on.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

public class SearchTest
{
	/**
	 * One connection per test instance, reused by each search in that test.
	 */
	private final Connection connection = new Connection();
	
	private ResultTable search( String... fields ) throws InterruptedException
	{
		ResultTable table = new ResultTable();
		// Fields are padded to 10 with null, so omitted ones stay unset.
		table.task = new RequestTask( table, Arrays.copyOf( fields, 10 ) );
		connection.start( table.task, table );
		// Polls every 20 ms for up to 10 s, stopping once the task is done, timed out or has
		// failed.
		for( int i = 0 ; i < 500 && !table.task.isDone() && !table.task.isTimedOut() && table.failure == null ; i++ )
			Thread.sleep( 20 );
		return table;
	}
	
	@Test
	public void searchesTheStandIn() throws Exception
	{
		Phone.start();
		int port;
		// Binds port 0 to learn a free loopback port, then closes it so the server can take it.
		try( ServerSocket free = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) ) { port = free.getLocalPort(); }
		// Launches the directory server's source file with this JVM's java.
		Process server = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "stubs/DirectoryServer.java", "" + port ).inheritIO().start();
		try
		{
			for( int i = 0 ; ; i++ )
			{
				// Retries every 50 ms until the server listens, at most 301 tries, and rethrows at
				// once if the process has died.
				try( Socket probe = new Socket( InetAddress.getLoopbackAddress(), port ) ) { break; }
				catch( IOException e ) { if( i == 300 || !server.isAlive() ) throw e; Thread.sleep( 50 ); }
			}
			Settings.set( Settings.SERVER, "127.0.0.1:" + port );
			
			// The nick in upper case matches two users regardless of case, so the state ends in
			// (2).
			ResultTable table = search( null, "ЁЖИК" );
			assertEquals( StringTable.get( 135 ) + " (2)", table.getState() );
			String row[] = (String[]) table.rows.elementAt( 0 ), other[] = (String[]) table.rows.elementAt( 1 );
			assertEquals( "1004 Ёжик Иван Петров ivan@example.ru 45 02 1", String.join( " ", row[36], row[1], row[2], row[3], row[10], row[11], row[25] ) );
			assertEquals( "1005 ёжик", other[36] + " " + other[1] );
			
			assertEquals( StringTable.get( 136 ) + " (0)", search( null, "nobody" ).getState() );
			// Only fields 7 to 9 are set, and one user matches them.
			table = search( null, null, null, null, null, null, null, "1", "1", "2" );
			assertEquals( "kate 19", ( (String[]) table.rows.elementAt( 0 ) )[1] + " " + ( (String[]) table.rows.elementAt( 0 ) )[10] );
			assertEquals( 1, table.rows.size() );
			// With no field set every user matches, six of them.
			assertEquals( StringTable.get( 135 ) + " (6)", search().getState() );
		}
		finally
		{
			server.destroy();
			// Waits for the process to end so the port is closed before the next search.
			server.waitFor();
		}
		
		// Now the connection fails: the failure is kept on the table, shown as its state and
		// reported on a CandidateView, which is then closed.
		ResultTable table = search( "1001" );
		assertNotNull( table.failure );
		assertEquals( table.failure.getMessage(), table.getState() );
		assertTrue( Display.getCurrent() instanceof CandidateView );
		( (CandidateView) Display.getCurrent() ).goBack();
	}
	
	@Test
	public void changeListenerMovesTheSelector() throws Exception
	{
		Phone.start();
		Selector selector = new ResultTable().getSelector();
		ChangeListener listener = new ChangeListener( selector );
		listener.onStateChanged( true, new Integer( 2 ) );
		assertEquals( 2, selector.choice );
		listener.onStateChanged( false, null );
		assertEquals( -1, selector.choice );
	}
	
	@Test
	public void tableKeysRunTheTaskActions() throws Exception
	{
		Phone.start();
		ResultTable table = new ResultTable();
		table.task = new RequestTask( table, new String[10] );
		// '3' only moves the selector; '2' selects and stops the task.
		table.onKeyEvent( '3', 1 );
		assertEquals( 3, table.getSelector().choice );
		assertFalse( table.task.isDone() );
		table.onKeyEvent( '2', 1 );
		assertEquals( 2, table.getSelector().choice );
		assertTrue( "2 stops the search", table.task.isDone() );
	}
}
