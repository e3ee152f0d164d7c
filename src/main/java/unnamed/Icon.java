/*
 * A strip of square icons in one resource image, each cut out as a Component.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class Icon
{
	private Component items[] = new Component[0];
	
	Icon( String name )
	{
		try
		{
			Image strip = Image.createImage( "/" + name );
			int size = strip.getHeight();
			items = new Component[ strip.getWidth() / size ];
			for( int i = items.length - 1 ; i >= 0 ; --i )
				items[i] = new Component( Image.createImage( strip, i * size, 0, size, size, Sprite.TRANS_NONE ) );
			Component.minHeight = Math.max( Component.minHeight, size );
		}
		catch( Exception e ) { }
	}
	
	/**
	 * Null for an index outside the strip, such as -1.
	 */
	Component getItem( int index )
	{
		return index >= 0 && index < items.length ? items[index] : null;
	}
}
