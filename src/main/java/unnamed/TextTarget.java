/*
 * Where the text line's texts go: the saved texts, and whether the user is typing one.
 */
package unnamed;

import java.util.Vector;

final class TextTarget
{
	final Vector texts = new Vector();
	
	boolean typing;
	
	void setTyping( boolean typing_ )
	{
		typing = typing_;
	}
}
