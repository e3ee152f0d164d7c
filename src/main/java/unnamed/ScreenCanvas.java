/*
 * The main screen: the saved texts, the text line below them, and the soft-key bar with the
 * toolbar. The left soft key opens the main menu; FIRE opens the line when it is closed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;

public final class ScreenCanvas extends TextHost implements CommandListener, SelectListener
{
	private static final Font font = Font.getFont( Font.FACE_PROPORTIONAL, getFontStyle(), getFontSize() );
	
	private final Command menuCommand = new Command( StringTable.get( 100 ), Command.SCREEN, 1 );
	
	private final TextTarget target = new TextTarget();
	
	private final TextEditor editor;
	
	private String draft = "";
	
	private boolean editing, modeHint, pointerDown;
	
	private int inputTop = -1;
	
	private long pressTime;
	
	public ScreenCanvas()
	{
		TextSaver.main = this;
		TextSaver.load( target );
		scrollBar = new ScrollBar();
		setCommand( menuCommand, 1 );
		setCommandListener( this );
		editor = new TextEditor( this );
	}
	
	TextEditor getEditor()
	{
		return editor;
	}
	
	/**
	 * Opens the text line with the draft it was closed with.
	 */
	public void startEditing()
	{
		if( editing )
			return;
		
		editing = true;
		focused = true;
		setCommand( TextSaver.backCommand, 2 );
		editor.setText( draft );
		editor.open();
	}
	
	String getLeftLabel()
	{
		return leftCommand == null ? "" : leftCommand.getLabel();
	}
	
	String getRightLabel()
	{
		return rightCommand == null ? "" : rightCommand.getLabel();
	}
	
	void updateSoftKeys( boolean symbols, boolean hints )
	{
		modeHint = hints && !symbols;
		requestRepaint();
	}
	
	TextTarget getTarget()
	{
		return target;
	}
	
	void endEditing()
	{
		editing = false;
		removeCommand( TextSaver.backCommand );
	}
	
	void applyText( String text )
	{
		draft = text;
	}
	
	void setInputArea( int x, int y )
	{
		inputTop = y;
	}
	
	void onSoftKey( int key )
	{
		if( key == 0x100000 )
			fireLeftCommand();
		else
			fireRightCommand();
	}
	
	void switchWindow()
	{
		if( ResultTable.last != null )
			Jimm.setScreen( ResultTable.last );
	}
	
	/**
	 * Menus open on the side of the menu soft key.
	 */
	byte getAlignment()
	{
		return (byte) ( commandsSwapped ? 1 : -1 );
	}
	
	int getAvailableWidth()
	{
		return Display.getWidth();
	}
	
	/**
	 * Down to the top of the text line while it is open.
	 */
	int getAvailableHeight()
	{
		return editing ? inputTop + getSoftKeyHeight() : Display.getHeight();
	}
	
	void setSoftBarVisible( boolean visible_ )
	{
		softKeysVisible = visible_;
		requestRepaint();
	}
	
	public void commandAction( Command command, Displayable displayable )
	{
		if( command == TextSaver.backCommand )
		{
			editor.close();
			return;
		}
		
		CandidateView menu = new CandidateView( this );
		menu.setTitle( StringTable.get( 100 ) );
		TextSaver.addActions( menu );
		menu.setSelectListener( this );
		Jimm.setScreen( menu );
	}
	
	/**
	 * The input mode label is the line's alone.
	 */
	public void onHide()
	{
		Labels.centerLabel = null;
	}
	
	public void onSelect( CandidateView view, byte type )
	{
		view.goBack();
		TextSaver.execute( type );
	}
	
	public void paint( Graphics g )
	{
		final int width = Display.getWidth(), height = Display.getHeight();
		fillVerticalGradient( g, getColor( 4 ), getColor( 25 ), 0, 0, width, height );
		
		// The saved texts, the latest lowest, above the line or the soft-key bar.
		int y = editing ? inputTop : height - getSoftKeyHeight();
		final int lineHeight = getFontHeight( font );
		g.setFont( font );
		g.setColor( getColor( 26 ) );
		for( int i = target.texts.size() - 1 ; i >= 0 && y >= lineHeight ; --i )
		{
			y -= lineHeight;
			drawString( g, ( (String) target.texts.elementAt( i ) ).replace( '\n', ' ' ), 2, y, Graphics.TOP | Graphics.LEFT );
		}
		
		if( editing )
			editor.paint( g );
		
		Labels.centerLabel = editing && modeHint ? editor.getModeLabel() : null;
		scrollBar.layout( ( width - scrollBar.getTotalWidth() ) / 2, height - getSoftKeyHeight() );
		drawSoftKeys( g, height, width, 0, -1, -1 );
	}
	
	public void onKeyEvent( int keyCode, int action )
	{
		if( editing )
			editor.onKeyEvent( keyCode, action, Display.scale( keyCode, false ) );
		else if( action == 1 )
		{
			final int key = Display.scale( keyCode, true );
			if( key == 0x100000 || key == 0x100001 )
				onSoftKey( key );
			else if( key == Canvas.FIRE )
				startEditing();
		}
	}
	
	/**
	 * Taps on the line and keypad act at once; those on the soft-key bar when released, a press
	 * held 700 ms or more counting as held.
	 */
	public void onPointerPressed( int x, int y )
	{
		if( editing && editor.onPointerPressed( x, y ) )
			return;
		
		pointerDown = true;
		pressTime = System.currentTimeMillis();
	}
	
	public void onPointerReleased( int x, int y )
	{
		if( !pointerDown )
			return;
		
		pointerDown = false;
		drawSoftKeys( getScratchGraphics(), Display.getHeight(), Display.getWidth(), System.currentTimeMillis() - pressTime >= 700 ? 2 : 1, x, y );
	}
}
