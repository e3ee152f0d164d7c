/*
 * Something told when a state turns on or off, with the value that goes with it.
 */
package unnamed;

abstract class BaseListener
{
	public abstract void onStateChanged( boolean active_, Object value_ );
}
