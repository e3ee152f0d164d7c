/*
 * The choice shown on a screen (-1 for none); changing it repaints that screen.
 */
package unnamed;

final class Selector
{
	int choice = -1;
	
	private final EditorScreen screen;
	
	Selector( EditorScreen screen_ ){ screen = screen_; }
	
	void select( int choice_ )
	{
		choice = choice_;
		screen.requestRepaint();
	}
	
	void deselect()
	{
		select( -1 );
	}
}
