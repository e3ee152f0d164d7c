/*
 * The predictive dictionary: words by first letter and length, and learnt words kept for a new
 * dictionary.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class DictionaryTest
{
	/**
	 * Decodes each one-byte word and compares it with word. A null array counts as holding
	 * nothing.
	 */
	static boolean contains( Object words[], String word )
	{
		for( int i = 0 ; words != null && i < words.length ; i++ )
			if( TextUtil.decode( (byte[]) words[i] ).equals( word ) )
				return true;
		return false;
	}
	
	@Test
	public void findsWordsAndKeepsLearntOnes() throws Exception
	{
		Phone.start();
		Dictionary dictionary = new Dictionary();
		// Words are looked up by first letter and length.
		Object words[] = dictionary.findWords( 'g', 4 );
		for( int i = 0 ; i < words.length ; i++ )
		{
			String word = TextUtil.decode( (byte[]) words[i] );
			assertTrue( word, word.length() == 4 && word.charAt( 0 ) == 'g' );
		}
		assertTrue( contains( words, "good" ) && contains( words, "gone" ) );
		assertTrue( contains( dictionary.findWords( '\u043c', 4 ), "\u043c\u0430\u043c\u0430" ) );
		// Null when no word has that first letter and length.
		assertNull( dictionary.findWords( 'q', 30 ) );
		
		StringBuffer learnt = new StringBuffer( "\u0439" );
		Random random = new Random();
		// Nine random letters after a fixed first letter make a ten-letter word that the
		// dictionary is unlikely to hold already.
		for( int i = 0 ; i < 9 ; i++ )
			learnt.append( (char) ( 'a' + random.nextInt( 26 ) ) );
		dictionary.addWord( learnt.toString() );
		assertTrue( contains( dictionary.findWords( '\u0439', 10 ), learnt.toString() ) );
		// A new Dictionary finds the word too, so a learnt word outlives the instance that learnt
		// it.
		assertTrue( contains( new Dictionary().findWords( '\u0439', 10 ), learnt.toString() ) );
	}
}
