/*
 * The directory search's screen: the rows found (two lines each: nick, number, age, gender and
 * status; name and e-mail), a title telling whether the search runs, has ended, found nothing,
 * timed out or failed, and a strip of the actions on keys 1 to 3 (2 stops the search) marking
 * the Selector's choice. Up and down scroll, the back command returns to the main screen. open
 * starts a search from the text line.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import jimm.Jimm;

public final class ResultTable extends EditorScreen implements CommandListener
{
	private static final Font font = Font.getFont( Font.FACE_PROPORTIONAL, getFontStyle(), getFontSize() );
	
	private static Connection connection;
	
	/**
	 * The table of the latest search, for the main screen to switch back to.
	 */
	static ResultTable last;
	
	/**
	 * String[43] rows appended by RequestTask.
	 */
	final Vector rows = new Vector();
	
	private final Selector selector = new Selector( this );
	
	BaseTask task;
	
	/**
	 * Set by the Connection when the search cannot go on.
	 */
	ProtocolException failure;
	
	private TimerTask ticker;
	
	private int first;
	
	ResultTable()
	{
		setCommand( TextSaver.backCommand, 2 );
		setCommandListener( this );
	}
	
	/**
	 * The text's fields, split at ';': number, nick, first name, last name, e-mail, city,
	 * keywords, gender, online only ("1"), age range (0..7); missing ones stay null.
	 */
	static void open( String text )
	{
		String parts[] = TextUtil.split( text, ';' ), fields[] = new String[10];
		for( int i = Math.min( parts.length, 10 ) - 1 ; i >= 0 ; --i )
			fields[i] = parts[i].trim();
		
		ResultTable table = last = new ResultTable();
		table.task = new RequestTask( table, fields );
		Jimm.setScreen( table );
		if( connection == null )
			connection = new Connection();
		connection.start( table.task, table );
	}
	
	Selector getSelector()
	{
		return selector;
	}
	
	/**
	 * Repaints every second while shown, so that a timeout appears.
	 */
	public void onShow()
	{
		onHide();
		ticker = new RepaintTask( this );
		Jimm.getTimer().schedule( ticker, 1000L, 1000L );
	}
	
	public void onHide()
	{
		if( ticker != null )
			ticker.cancel();
	}
	
	/**
	 * The title: the failure, or the search's state and the number of rows.
	 */
	String getState()
	{
		if( failure != null )
			return failure.getMessage();
		
		int text = task.isDone() ? 135 : !task.isTimedOut() ? 134 : rows.isEmpty() ? 136 : 137;
		return StringTable.get( text ) + " (" + rows.size() + ")";
	}
	
	public void paint( Graphics g )
	{
		int width = Display.getWidth(), height = Display.getHeight(), line = getFontHeight( font ) + 2;
		int bottom = height - getSoftKeyHeight() - line;
		
		fillVerticalGradient( g, getColor( 4 ), getColor( 25 ), 0, 0, width, height );
		drawGradientPanel( g, getColor( 0 ), 0, 0, width, line );
		g.setFont( font );
		g.setColor( getColor( 14 ) );
		drawString( g, getState(), width / 2, 1, Graphics.TOP | Graphics.HCENTER );
		
		int y = line + 1;
		for( int i = first ; i < rows.size() && y + 2 * line <= bottom ; i++, y += 2 * line )
		{
			String row[] = (String[]) rows.elementAt( i );
			int gender = TextUtil.parseIntOr( row[11], 0 );
			g.setColor( getColor( 26 ) );
			drawString( g, row[1] + "  #" + row[36] + ", " + row[10] + ( gender == 1 || gender == 2 ? " " + StringTable.get( 138 + gender ) : "" ) + ", " + StringTable.get( "0".equals( row[25] ) ? 142 : 141 ), 2, y, Graphics.TOP | Graphics.LEFT );
			drawString( g, row[2] + ", " + row[3], 2, y + line, Graphics.TOP | Graphics.LEFT );
			g.setColor( getColor( 1 ) );
			g.drawLine( 0, y + 2 * line - 1, width, y + 2 * line - 1 );
		}
		
		for( int i = 0 ; i < 3 ; i++ )
		{
			int x = i * width / 3, cell = ( i + 1 ) * width / 3 - x;
			if( selector.choice == i + 1 )
				fillFadeStripes( g, x, bottom, cell, line, getColor( 5 ) );
			g.setColor( getColor( 13 ) );
			g.drawRect( x, bottom, cell - 1, line - 1 );
			g.setColor( getColor( 26 ) );
			drawString( g, ( i + 1 ) + ( i == 1 ? " " + StringTable.get( 138 ) : "" ), x + cell / 2, bottom + 1, Graphics.TOP | Graphics.HCENTER );
		}
		drawSoftKeys( g, height, width, 0, -1, -1 );
	}
	
	/**
	 * Keys 1 to 3 run the task's actions; up and down scroll a row.
	 */
	public void onKeyEvent( int keyCode, int action )
	{
		if( action == 3 )
			return;
		
		if( keyCode >= '1' && keyCode <= '3' )
		{
			if( action == 1 )
				task.handleAction( keyCode - '0' );
			return;
		}
		switch( scaleValue( keyCode, false ) )
		{
			case Canvas.UP: first = Math.max( first - 1, 0 ); break;
			case Canvas.DOWN: first = Math.max( Math.min( first + 1, rows.size() - 1 ), 0 ); break;
			case 0x100000: if( action == 1 ) fireLeftCommand(); break;
			case 0x100001: if( action == 1 ) fireRightCommand(); break;
			case 0x100003: if( action == 1 ) commandAction( null, null ); break;
		}
		requestRepaint();
	}
	
	public void onPointerPressed( int x, int y )
	{
		drawSoftKeys( getScratchGraphics(), Display.getHeight(), Display.getWidth(), 1, x, y );
	}
	
	public void commandAction( Command c, Displayable d )
	{
		Jimm.setScreen( TextSaver.main );
	}
}
