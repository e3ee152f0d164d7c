/*
 * A piece of work posted to the Scheduler's background thread.
 */
package unnamed;

public interface Callback
{
	void run();
}
