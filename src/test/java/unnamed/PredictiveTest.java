/*
 * Predictive input from the phone's keys: candidates from the dictionary, the second one with *,
 * the candidate bar, a new word learnt and offered after switching it off and on, and keys
 * typed faster than the worker.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PredictiveTest
{
	private static void type( String keys ) throws InterruptedException
	{
		for( int i = 0 ; i < keys.length() ; i++ )
		{
			Phone.key( keys.charAt( i ) );
			Thread.sleep( 150 );
		}
	}
	
	private static void toggle( TextEditor editor, int state ) throws InterruptedException
	{
		if( TextEditor.getToggleTextId() != state )
			TextSaver.execute( TextSaver.PREDICTIVE );
		for( int i = 0 ; i < 100 && ( state == 54 ) != ( TextEditor.getDictionary() != null ) ; i++ )
			Thread.sleep( 50 );
	}
	
	private static String word( TextEditor editor, String keys ) throws InterruptedException
	{
		editor.setText( "" );
		type( keys );
		Phone.key( -5 );
		Thread.sleep( 300 );
		return editor.getText();
	}
	
	@Test
	public void offersCyclesAndLearnsWords() throws Exception
	{
		TextEditor editor = Phone.openLine();
		TextLineTest.mode( editor, " abc" );
		toggle( editor, 54 );
		try
		{
			String first = word( editor, "4663" );
			String second = word( editor, "4663*" );
			assertTrue( first + " " + second, first.matches( "[ghi][mno]{2}[def]" ) && second.matches( "[ghi][mno]{2}[def]" ) && !first.equals( second ) );
			
			editor.setText( "" );
			type( "4663" );
			java.lang.reflect.Field bar = TextEditor.class.getDeclaredField( "candidateBar" );
			bar.setAccessible( true );
			assertTrue( "the candidate bar lists them", ( (CandidateBar) bar.get( editor ) ).items.length >= 2 );
			Phone.key( -4 );
			assertEquals( "RIGHT commits the word", first, editor.getText() );
			
			assertFalse( DictionaryTest.contains( TextEditor.getDictionary().findWords( 'w', 2 ), "ww" ) );
			assertEquals( "a word the dictionary lacks is spelt from the keys", "ww", word( editor, "99" ) );
			toggle( editor, 53 );
			toggle( editor, 54 );
			assertTrue( "the learnt word is offered", DictionaryTest.contains( TextEditor.getDictionary().findWords( 'w', 2 ), "ww" ) );
			
			// keys faster than the worker merge into one event that it can't use; it drops that
			// event instead of retrying it for ever
			editor.setText( "" );
			Phone.keys( "4663" );
			Thread.sleep( 300 );
			java.lang.reflect.Field pending = TextEditor.class.getDeclaredField( "pendingEvent" );
			pending.setAccessible( true );
			assertNull( pending.get( editor ) );
		}
		finally
		{
			toggle( editor, 53 );
		}
	}
}
