/*
 * Posted by a TextEditor after a word is typed: learns the editor's pending word.
 */
package unnamed;

final class EditorCallback implements Callback
{
	private final TextEditor editor;
	
	EditorCallback( TextEditor editor )
	{
		this.editor = editor;
	}
	
	public void run()
	{
		TextEditor.learnWord( TextEditor.getPendingText( editor )[0] );
	}
}
