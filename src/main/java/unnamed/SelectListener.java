/*
 * Gets the type of the menu item chosen in a CandidateView.
 */
package unnamed;

interface SelectListener
{
	void onSelect( CandidateView view, byte type );
}
