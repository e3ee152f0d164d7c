/*
 * A keypad button: its label, width and whether it shows pressed.
 */
package unnamed;

final class KeyButton
{
	String label;
	
	int width;
	
	boolean pressed;
}
