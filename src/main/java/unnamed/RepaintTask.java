/*
 * Repaints a screen each time it runs.
 */
package unnamed;

import java.util.TimerTask;

final class RepaintTask extends TimerTask
{
	private final EditorScreen screen;
	
	RepaintTask( EditorScreen screen_ ) { screen = screen_; }
	
	public void run()
	{
		screen.requestRepaint();
	}
}
