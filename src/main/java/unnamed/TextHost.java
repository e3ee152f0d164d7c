/*
 * The screen that the text line edits in: its soft keys, the target the text goes to, and the
 * area the line and keypad take.
 */
package unnamed;

abstract class TextHost extends EditorScreen
{
	abstract String getLeftLabel();
	
	abstract String getRightLabel();
	
	/**
	 * symbols is set while the symbol table is open; hints shows the input mode as the centre
	 * label.
	 */
	abstract void updateSoftKeys( boolean symbols, boolean hints );
	
	abstract TextTarget getTarget();
	
	abstract void endEditing();
	
	/**
	 * The line's text when it closes, kept as the draft of the next opening.
	 */
	abstract void applyText( String text );
	
	/**
	 * y is the top of the line and keypad, -1 when the line is closed.
	 */
	abstract void setInputArea( int x, int y );
	
	abstract void onSoftKey( int key );
	
	abstract void switchWindow();
}
