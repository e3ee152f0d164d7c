/*
 * Blinks the text line's caret and commits a multi-tap character after a pause.
 */
package unnamed;

import java.util.TimerTask;

final class CursorBlinkTask extends TimerTask
{
	private final TextEditor editor;
	
	CursorBlinkTask( TextEditor editor_ ) { editor = editor_; }
	
	public void run()
	{
		editor.tickCursor();
		editor.refresh();
	}
}
