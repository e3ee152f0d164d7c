/*
 * A keypad row's buttons, centring offset and space-separated label text.
 */
package unnamed;

final class KeyRow
{
	KeyButton[] cells;
	
	int offset;
	
	String text;

}
