/*
 * Groups a menu's label, component items and kind byte; selected and anchor start at -1.
 */
package unnamed;

public final class Menu
{
    Component items[];
    String label;
    byte kind;
	
    int selected = -1, anchor = -1;

	Menu( String label_, Component items_[], byte kind_ )
    {
		items = items_;
        label = label_;
		kind = kind_;
	}
}
