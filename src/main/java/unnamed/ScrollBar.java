/*
 * Shows a row of toolbar icons whose ids come from a semicolon-separated list in setting 7. reload
 * fills the fixed button array, reusing objects, and measures the row; layout must then give each
 * button its position before handleClick or paint use it. Ids whose icon item is null are skipped
 * in measuring, layout, hit testing and painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar
{
	public static final Icon toolbarImage = new Icon( "toolbar.png" );
	
	/**
	 * Holds at most 16 buttons, so the id list must not be longer.
	 */
	private final ToolbarButton buttons[]= new ToolbarButton[ 0x10 ];
	
	private int totalWidth, maxHeight, buttonCount;
	
	public ScrollBar()
    {
        reload();
    }
	
	public final void reload()
    {
		final int ids[] = TextUtil.splitInts( Settings.getString( 7 ), ';' );
		buttonCount = ids.length;
        
        for( int i = buttonCount - 1 ; i >= 0 ; --i )
        {
			ToolbarButton button = buttons[i];
            
			if( button == null )
            {
				button = new ToolbarButton();
				buttons[i] = button;
			}
			
			button.actionId = ids[i];
			button.item = toolbarImage.getItem( button.actionId );
		}
		
        totalWidth = maxHeight = 0;
		
		for( int i = buttonCount - 1 ; i >= 0 ; --i )
        {
			final ToolbarButton button = buttons[i];
			if( button.item != null )
				totalWidth += button.item.getWidth() + 4;
		}
		for( int i = buttonCount - 1 ; i >= 0 ; --i )
        {
			final ToolbarButton button = buttons[i];
			if( button.item != null )
				maxHeight = Math.max( maxHeight, button.item.getHeight() + 4 );
		}
	}
	
	public static String defaultConfig()
	{
		StringBuffer sb = new StringBuffer();
        // Five ids then eleven "-1" entries, 16 in total, trailing ';' cut:
        // "3;19;22;4;15;-1;...;-1".
        sb.append( "3;" ).append( 19 ).append( ";" ).append( 22 ).append( ";" ).append( 4 ).append( ";" ).append( 15 ).append( ";" );
        {for( int i = 11 ; i>0 ; i-- ) sb.append( "-1;" );}
        if( sb.length() != 0 ) sb.setLength( sb.length() - 1 );
		
        return sb.toString();
	}
	
	public final void layout( int offsetX, final int offsetY )
    {
		for( int i = 0 ; i < buttonCount ; i++ )
        {
			final ToolbarButton button = buttons[i];
			if( button.item != null )
            {
				// Buttons sit 2 px inside their slot and advance left to right; null items take no
				// space.
				button.x = offsetX + 2;
				button.y = offsetY + 2;
				offsetX += button.item.getWidth() + 4;
			}
		}
	}
	
	public final int getTotalWidth() { return totalWidth; }
	
	public final int getHeight() { return maxHeight; }
	
    public final boolean handlePointer( final int x, final int y, final boolean isKeyHeld )
    {
        ToolbarButton button = null;
        for( int i = buttonCount - 1 ; i >= 0 ; --i )
        {
			button = buttons[i];
            if( ( button.item != null ) && ( x >= button.x ) && ( y >= button.y ) && ( x <= button.x + button.item.getWidth() ) && ( y <= button.y + button.item.getHeight() ) )
            {
                // A held key selects slot position i in Settings; a plain tap runs the button's
                // configured id.
                if(isKeyHeld)
					Settings.selectItem(i);
				else
					TextSaver.execute( button.actionId );
                
				return true;
            }
        }
		
        return false;
    }
	
	public final void paint( Graphics g )
    {
		final int previousStrokeStyle = g.getStrokeStyle();

		g.setStrokeStyle( Graphics.DOTTED );
		for( int i = buttonCount - 1 ; i >= 0 ; --i )
        {
			final ToolbarButton button = buttons[i];
			if( button.item != null )
            {
            	// Dotted frame from 2 px before the icon to its far edge; the stroke style is
            	// restored afterwards.
            	g.drawRect(button.x - 2, button.y - 2, button.item.getWidth() + 2, button.item.getHeight() + 2);
                
				button.item.draw(g, button.x, button.y );
            }
		}
		g.setStrokeStyle( previousStrokeStyle );
	}
	
}
