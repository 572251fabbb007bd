/*
 * Tests the dictionary that the application object holds, after polling until its background load
 * finishes. It checks whole-word and stem lookups, random words, and which short entries are
 * excluded. It also checks the list queries: sub-words, super-words by mode and length range, and
 * prefix matches. The queries return CompactAlphaString arrays, which the helper turns into
 * strings in their original order.
 */
package com.ant.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ant.common.client.AnthrologicalApplication;

/**
 * The app's dictionary, loaded from res/raw/contemporary, used as the screens use it.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
	private Dictionary dictionary;

	@Before
	public void waitForLoad() throws InterruptedException {
		dictionary = ((AnthrologicalApplication)RuntimeEnvironment.getApplication()).getDictionary();
		// Polls at most 200 times, 50 ms apart, which is 10 s. It does not run the main looper,
		// and the assertion below fails if loading has not finished.
		for (int i = 0; i < 200 && !dictionary.isLoaded(); i++) {
			Thread.sleep(50);
		}
		assertTrue(dictionary.isLoaded());
	}

	@Test
	public void checksWordsStemsAndRandomWords() {
		assertTrue(dictionary.isWord("ZYGOTE"));
		assertTrue(dictionary.isWord("BRING".toCharArray()));
		assertFalse(dictionary.isWord("ZYGOT"));
		// A stem is a prefix of some word. ZYGOT is one without being a word, while nothing starts
		// with ZYGX.
		assertTrue(dictionary.isStem("ZYGOT"));
		assertFalse(dictionary.isStem("ZYGX"));
		for (int i = 0; i < 20; i++) {
			String word = dictionary.getRandomWord();
			assertTrue(word, dictionary.isWord(word));
		}
	}

	@Test
	public void leavesOutAbbreviationsAndLoneLetters() {
		// Abbreviations and lone letters are excluded, except A. Words whose only vowel is Y are
		// still present.
		for (String word : new String[] { "MPH", "VS", "C" }) {
			assertFalse(word, dictionary.isWord(word));
		}
		for (String word : new String[] { "A", "RHYTHM", "GYM" }) {
			assertTrue(word, dictionary.isWord(word));
		}
	}

	@Test
	public void listsMatchingWords() {
		// The input is lowercase, while the results are uppercase.
		List<String> subWords = strings(dictionary.getSubWords("stop"));
		assertTrue(subWords.containsAll(Arrays.asList("OPTS", "POST", "POTS", "SPOT", "TOP", "TOPS")));
		assertFalse(subWords.contains("STOP"));
		String[] sorted = subWords.toArray(new String[0]);
		Arrays.sort(sorted);
		// Comparing the list with a sorted copy proves the dictionary already returns sub-words in
		// alphabetical order.
		assertArrayEquals(sorted, subWords.toArray());

		// Lengths 5 to 6 are inclusive, and every result is checked against both bounds and the
		// suffix.
		List<String> endsWith = strings(dictionary.getSuperWords("ing", 5, 6, DictionarySolveMode.endsWith));
		assertTrue(endsWith.contains("BRING"));
		for (String word : endsWith) {
			assertTrue(word, word.endsWith("ING") && word.length() >= 5 && word.length() <= 6);
		}
		// In mode any the letters may come in any order. At exactly three letters that yields just
		// ACT and CAT, in that order.
		assertEquals(Arrays.asList("ACT", "CAT"), strings(dictionary.getSuperWords("tca", 3, 3, DictionarySolveMode.any)));
		// No letters to look for: every word of the lengths asked for holds them.
		assertEquals(strings(dictionary.getSuperWords("", 2, 2, DictionarySolveMode.startsWith)),
				strings(dictionary.getSuperWords("", 2, 2, DictionarySolveMode.contains)));

		// ZYGOTES, with seven letters, is included, while ZYGOTE, with six, is left out.
		List<String> matches = strings(dictionary.getPossibleMatches("zyg", 7, -1));
		assertTrue(matches.contains("ZYGOTES"));
		assertFalse(matches.contains("ZYGOTE"));
		for (String word : matches) {
			assertTrue(word, word.startsWith("ZYG"));
		}
		// A prefix that starts no word gives an empty array rather than null.
		assertEquals(0, dictionary.getPossibleMatches("zygx", 1, -1).length);
	}

	/**
	 * The conversion keeps the dictionary's order, which the sort check relies on.
	 */
	private static List<String> strings(CompactAlphaString[] words) {
		List<String> list = new ArrayList<String>();
		for (CompactAlphaString word : words) {
			list.add(word.toString());
		}
		return list;
	}
}
