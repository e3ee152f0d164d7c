/*
 * Runs posted callbacks in order on one background thread, started with the first post; a callback
 * that fails does not stop the others.
 */
package unnamed;

import java.util.Vector;

public final class Scheduler implements Runnable
{
	private static final Vector queue = new Vector();
	
	private static Thread thread;
	
	private Scheduler() { }
	
	public static void post( Callback callback )
	{
		synchronized( queue )
		{
			queue.addElement( callback );
			if( thread == null )
				( thread = new Thread( new Scheduler() ) ).start();
			queue.notify();
		}
	}
	
	public void run()
	{
		while( true )
		{
			Callback next;
			synchronized( queue )
			{
				while( queue.isEmpty() )
				{
					try
					{
						queue.wait();
					}
					catch( InterruptedException e ) { }
				}
				next = (Callback) queue.elementAt( 0 );
				queue.removeElementAt( 0 );
			}
			try
			{
				next.run();
			}
			catch( Exception e ) { }
		}
	}
}
