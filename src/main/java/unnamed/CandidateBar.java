/*
 * Fills a candidate list from byte-array words decoded by TextUtil.decode, calls onShow after each
 * of the first three, then unlocks all items and places the menu at the given width.
 */
package unnamed;

public final class CandidateBar extends CandidateView
{
	private int padding;
	
	public CandidateBar( Object[] words, int padding, int width )
	{
		super( null, (byte) 0 );
		this.padding = padding;
        
        Object[] words2 = words;
        CandidateBar self = this;
        
		clearItems();
        
        for( int i = 0, n = words2.length ; i < n ; i++ )
        { 
            self.addItem( TextUtil.decode( (byte[])words2[i] ), null, (byte) 0 );
            if( i < 3 ) self.onShow();
        }
    
        self.unlockAll();  
        
        placeMenu( width );
	}
    
    public final int adjustHeight( int defaultHeight, int y, int calcHeight, int fontHeight )
    {
        // Rows take padding as height unless calcHeight is 0 or y plus padding passes the display
        // bottom.
        if( calcHeight == 0 )
            return defaultHeight;
        
        if( Display.getHeight() - y - padding < 0 )
            return defaultHeight;
        
        return padding;
    }
	
    protected final int getPaddingWidth()
    {
        return EditorScreen.unit + 8;
    }
}
