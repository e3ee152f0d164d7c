/*
 * Fills a candidate list from byte-array words decoded by TextUtil.decode, calls onShow after each
 * of the first three, then unlocks all items and places the menu at the given width.
 */
package unnamed;

public final class CandidateBar extends CandidateView
{
	private int margin;
	
	public CandidateBar( Object[] words, int margin, int width )
	{
		super( null, (byte) 0 );
		this.margin = margin;
        
		clearItems();
        
        for( int i = 0, n = words.length ; i < n ; i++ )
        { 
            addItem( TextUtil.decode( (byte[])words[i] ), null, (byte) 0 );
            if( i < 3 ) onShow();
        }
    
        unlockAll();  
        
        placeMenu( width );
	}
    
    public final int adjustMargin( int bottomMargin, int menuHeight, int menuY, int availableHeight )
    {
        // The menu keeps margin below it, unless menuY is 0 or the display is shorter than the
        // menu and margin together.
        if( menuY == 0 )
            return bottomMargin;
        
        if( Display.getHeight() - menuHeight - margin < 0 )
            return bottomMargin;
        
        return margin;
    }
	
    protected final int getPaddingWidth()
    {
        return EditorScreen.unit + 8;
    }
}
