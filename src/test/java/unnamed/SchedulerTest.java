/*
 * The Scheduler runs a callback posted twice, though the first run fails.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SchedulerTest
{
	@Test
	public void runsACallbackPostedTwice() throws Exception
	{
		final CountDownLatch runs = new CountDownLatch( 2 );
		Callback callback = new Callback()
		{
			public void run()
			{
				// Counts down before throwing, so the failed first run still counts; the await
				// then succeeds only if the second post runs after that exception.
				runs.countDown();
				if( runs.getCount() == 1 )
					throw new RuntimeException( "first run fails" );
			}
		};
		Scheduler.post( callback );
		Scheduler.post( callback );
		assertTrue( runs.await( 5, TimeUnit.SECONDS ) );
	}
}
