/*
 * Icon item, configured id, and screen position set by ScrollBar.layout.
 */
package unnamed;

final class ToolbarButton
{
	Component item;
	
	int x, y, actionId;

}
