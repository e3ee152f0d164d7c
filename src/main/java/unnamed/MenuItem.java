/*
 * A menu row: text, icons and the type its listener gets; width and height stay -1 until measured.
 */
package unnamed;

final class MenuItem
{
	String text;
	
	Component icons[];
	
	byte type;
	
	int width = -1, height = -1;
	
	MenuItem( String text_, Component icons_[], byte type_ )
	{
		text = text_;
		icons = icons_;
		type = type_;
	}
}
