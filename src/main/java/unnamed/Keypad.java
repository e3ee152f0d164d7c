/*
 * Builds an on-screen keyboard as rows of buttons parsed from space-separated label strings. A
 * layout (Russian, English or symbols) supplies the character rows. rebuild places them between
 * two control rows, sizes them against the display, asks the host to re-lay itself out and loads a
 * background image named from screen width and layout. applyShift applies the shift state to typed
 * keys, and onCharTyped can switch shift on after a sentence ends. The language is static, so
 * later keypads reopen with it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Keypad
{
	private final String controlLabels[] = TextUtil.split( "MDL <- -> RGT LFT\r123 SHT LNG SPC :) ETR BKSP", '\r' );
    private final String russianKeys[] = TextUtil.split( "й ц у к е н г ш щ з х\rф ы в а п р о л д ж э\r. я ч с м и т ь б ю ъ", '\r' );
    private final String englishKeys[] = TextUtil.split( "@ q w e r t y u i o p\r/ a s d f g h j k l '\r! ? z x c v b n m , .", '\r' );
    final String symbolKeys[] = TextUtil.split( "1 2 3 4 5 6 7 8 9 0\rё - / : ; ( ) $ & @\r[ ] { } # % ^ * + =\r_ \\ | ~ < > . , ? ! ' \"", '\r' );

    final Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, EditorScreen.getFontSize() );
    private final int keyHeight = EditorScreen.getFontHeight( font ) + 4;
    /**
     * Built during field initialisation, before the constructor sets leftLabel and rightLabel, so
     * LFT and RGT get no fixed width here; rebuild lays these rows out again once the labels are
     * known.
     */
    final KeyRow controlRows[] = { createRow( controlLabels[0] ), createRow( controlLabels[1] ) };
    
    /**
     * Defaults that loadPalette may overwrite from /vike.png; any exception there is swallowed and
     * leaves the array as it is.
     */
    final int colors[] = { 0xFFFFFF, 0, 0x202020, 0xFFFFFF };
    KeyRow rows[];
    String layout[];
    static String language;
    /**
     * Zero makes applyShift return keys unchanged; the constructor and onCharTyped set 2.
     */
    byte shiftState = 0;
    int rowHeight;
    Image background;
    private String imageName;
    int rowsHeight;
    TextEditor editor;
    
    String leftLabel, rightLabel;
    KeyButton lastPressed;

    public Keypad( TextEditor editor_ )
    {
		// Labels and editor must be set before setLanguage, which runs rebuild, measures these
		// labels and calls editor.updateLayout.
		leftLabel = editor_.getHost().getLeftLabel();
		rightLabel = editor_.getHost().getRightLabel();
		editor = editor_;
        setLanguage( null == language ? "ru" : language );
        
        if( Settings.getBoolean( 131 ) )
        {
            shiftState = 2;
            setKeyHighlight( "SHT", controlRows[1], true );
        }
        
		try
		{
			Image vikeImage = Image.createImage( "/vike.png" );
            EditorScreen.loadPalette( colors, vikeImage );
		}
		catch( Exception e ) { }
    }
    
    final void selectLayout( byte layoutId )
    {
        String list[] = null;
        
        // Only 0, 1 and 2 pick a list; any other value leaves layout null, and rebuild then throws
        // NullPointerException.
        if( layoutId == 0 )
            list = russianKeys;
        else if( layoutId == 1 )
            list = englishKeys;
        else if( layoutId == 2 )
            list = symbolKeys;
        
        layout = list;
        
        rebuild();
    }
    
    final void setLanguage( String lang_ )
    {
        Keypad.language = lang_;
        // Any language other than "ru" selects the English keys.
        selectLayout( ( Keypad.language.equals( "ru" ) ? (byte) 0 : (byte) 1 ) );
    }
    
    final void rebuild()
    {
        rows = new KeyRow[ layout.length + 2 ];
               
        final int keyAreaHeight = ( Display.getHeight() * 55 ) / 100;
		rowHeight = keyHeight;
		rowsHeight = keyHeight * rows.length;
        
        // Rows spread over 55 percent of the display height when their minimum fits; height 320
        // gives 176, so five rows of 16 become 35 each, 175 in total.
        if( rowsHeight < keyAreaHeight )
        {
            rowHeight = keyAreaHeight / rows.length;
            rowsHeight = rowHeight * rows.length;
        }
        
        // Control rows are re-laid out, not recreated, so their buttons and highlights such as SHT
        // survive a layout change.
        rows[0] = layoutRow( controlRows[0] );
        
        for( int i = layout.length - 1 ; i >= 0 ; --i )
            rows[ i + 1 ] = createRow( layout[i] );
        
        rows[ rows.length - 1 ] = layoutRow( controlRows[1] );
        
		editor.updateLayout();        
        // Width 240 with "ru" gives "/vike_240_ru.png"; symbol keys give "/vike_240_123.png".
        String imgname = new StringBuffer().append( "/vike_" ).append( Display.getWidth() ).append( "_" ).toString();

		if( layout == symbolKeys )
			imgname = new StringBuffer().append( imgname ).append( "123").toString();
		else
			imgname = new StringBuffer().append( imgname ).append( language ).toString();

        String result = imgname;
		// Reloads only when the name changes; imageName is set first, so a failed load keeps the
		// old image and is not retried for that name.
		if( !( result = new StringBuffer().append( result ).append( ".png" ).toString() ).equals( imageName ) )
		{   
			imageName = result;
			try
			{
				background = Image.createImage( imageName );
			}
			catch( IOException e ){}
		}
    }

    final String applyShift( final String key_ )
    {
        if( shiftState == 0 )
            return key_;
        
        // Under shift the Russian layout's "." key yields ",".
        if( ( layout == russianKeys ) && key_.equals( "." ) )
            return ",";
        else
            return CaseUtil.convertCase( key_ );
    }
    
    final void onCharTyped( char ch, boolean forced )
    {
        // Only turns shift on, from 0 to 2; nothing here turns it off.
        if( ( Settings.getBoolean( 131 ) ) && ( editor.isAfterSentenceEnd( ch ) || forced ) )
        {
            if( shiftState == 0 )
            {
                setKeyHighlight( "SHT", controlRows[1], true );
                shiftState = 2;
            }
        }
    }

    private KeyRow createRow( String s_ )
    {
        KeyRow result = new KeyRow();
        result.text = s_;
        
        return layoutRow( result );
    }
    
    private KeyRow layoutRow( KeyRow row_ )
    {
        // First pass gives LFT and RGT their label width plus 16 and takes it from the screen
        // width; the second shares the rest, SPC counting twice. Reused cells keep their objects
        // and only get new widths. Width 240, row "123 SHT LNG SPC :) ETR BKSP": 240 / 8 = 30 per
        // key, 60 for SPC.
        final String tokens[] = TextUtil.split( row_.text, ' ' );
        final int n = tokens.length;
        int flexibleCount = n;

		int screenWidth = Display.getWidth();
		final int spaceTokenIndex = row_.text.indexOf( "SPC" );
		final boolean newCells = ( row_.cells == null );
        int csum = 0;

        if( newCells )
        {
            row_.cells = new KeyButton[n];
        }
		
        for( int i = n - 1 ; i >= 0 ; i-- )
        {
            KeyButton key = null;
			
			if( newCells )
			{
				key = ( row_.cells[i] = new KeyButton() );
				key.label = tokens[i]; 
			}
            else
                key = row_.cells[i];
			
			String fixedLabel = null;
			final String token = tokens[i];
			
			if( token.equals( "LFT" ) )
				fixedLabel = leftLabel;
			else if( token.equals( "RGT" ) )
				fixedLabel = this.rightLabel;
			
			if( fixedLabel != null )
			{	
				key.width = EditorScreen.getStringWidth( this.font, fixedLabel ) + 16;
				screenWidth -= key.width;
				--flexibleCount;
			}
			else
			{
				key.width = 0;
			}
        }
		
		final int keyWidth = ( flexibleCount > 0 ? ( spaceTokenIndex == -1 ? screenWidth / flexibleCount : screenWidth / ( flexibleCount + 1 ) ) : 0 );		
        
        for( int i = n - 1 ; i >= 0 ; i-- )
        {
            KeyButton key = row_.cells[i];
            final String token = tokens[i];
            
            if( key.width == 0 )
            {
				key.width = token.equals( "SPC" ) ? keyWidth << 1 : keyWidth;
            }
            
            csum += key.width;
        }
        
        // Leftover width centres the row, rounding up; width 241 with 240 used gives offset 1.
        final int spare = Display.getWidth() - csum;
		row_.offset = spare / 2;
        
		if( spare % 2 != 0 )
			++row_.offset;

        return row_;
	}
    
	final void drawShiftArrow( Graphics g, int x, int y )
    {
        // Triangle tip 6 px below y, base 4 px lower and 8 px wide, then a 2 px shaft of rowHeight
        // minus 16.
        y = y + 6;
        final int arrowHalfSize = 4, arrowFacetSize = 4;
        g.fillTriangle( x, y, x + arrowHalfSize, y + arrowFacetSize, x - arrowHalfSize, y + arrowFacetSize );
        g.fillRect( x - 1, y + arrowFacetSize, 2, rowHeight - 16 );
    }
    
    /**
     * Edges count as inside; note the argument order x, width, y, height.
     */
    static boolean hitTest( int x, int y, int rectX, int rectWidth, int rectY, int rectHeight )
    {
        x = x - rectX;
        y = y - rectY;

        if( ( x >= 0 ) && ( y >= 0 ) && ( x <= rectWidth ) && ( y <= rectHeight ) )
            return true;
        
        return false;
    }

    static void setKeyHighlight( final String name, KeyRow row_, boolean highlight )
    {
        // Only the first match from the end changes; an absent name leaves the row untouched.
        for( int i = row_.cells.length - 1 ; i >= 0 ; i-- )
        {
            if( row_.cells[i].label.equals( name ) )
            {
                row_.cells[i].pressed = highlight;
                break;
            }
        }
    }
}
