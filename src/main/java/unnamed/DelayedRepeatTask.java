/*
 * Turns the keypad's last tapped button dark again.
 */
package unnamed;

import java.util.TimerTask;

final class DelayedRepeatTask extends TimerTask
{
	private final Keypad keypad;
	
	DelayedRepeatTask( Keypad keypad_ ) { keypad = keypad_; }
	
	public void run()
	{
		if( keypad.lastPressed != null )
			keypad.lastPressed.pressed = false;
		keypad.editor.refresh();
	}
}
