/*
 * Stores 255 items per level; when a level fills, a nested ChunkedList takes its slot 255 and
 * later items go into it.
 */
package unnamed;

import java.util.Vector;

public final class ChunkedList
{
	public final Vector items = new Vector();
	
	public final boolean isFull() { return ( items.size() > 255 ); }
	
	public final ChunkedList lastChunk() { return (ChunkedList) items.lastElement(); }
	
	public final void add( final Object item )
	{
		ChunkedList self = this;
		while( true )
		{			
			if( self.items.size() == 0xFF )
			{
				self.items.addElement( new ChunkedList() );						
				self.items.trimToSize();
			}

			if( !self.isFull() )
			{
				self.items.addElement( item );
				return;
			}
			else
				self = self.lastChunk();
		}
	}
	
	public final void clear()
	{
		if( isFull() ) lastChunk().clear();

		items.removeAllElements();
	}
	
	/**
	 * The nested chunk's slot is counted out once: 255 items plus the nested size.
	 */
	public final int size() { return items.size() + ( isFull() ? lastChunk().size() - 1 : 0 ); } 
	
	public final Object get( int index )
	{
		ChunkedList this_ = this;
		// Each full level skips 255; index 600 becomes 345, then 90 two levels down.
		while( index >= 0xFF && this_.isFull() )
		{
			this_ = this_.lastChunk();
			index -= 0xFF;
		}

		return this_.items.elementAt( index );
	}
	
}
