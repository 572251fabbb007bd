/*
 * Robolectric tests of the word lookup screen. Before each test, setup waits until the dictionary
 * has loaded and starts the screen in define mode. Each test types into the word field and then
 * reads the match list. listed checks each word against length bounds and a per-test rule, and
 * compares the word count with the label.
 */
package com.ant.common.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ant.letterrip.client.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The word lookup screen, started by intent as the system does: words for what is typed, in
 * define mode and in each solve mode, within the chosen lengths.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterWordTest {
	private Activity enterWord;
	private View screen;
	private EditText entry;

	@Before
	public void open() throws Exception {
		AnthrologicalApplication app = (AnthrologicalApplication) RuntimeEnvironment.getApplication();
		// The list can only fill once the dictionary reports isLoaded; 60000 is the limit handed
		// to Host.idleUntil.
		Host.idleUntil(app.getDictionary()::isLoaded, 60000);
		enterWord = Host.start(new Intent(app, EnterWordActivity.class).putExtra(EnterWordActivity.ENTRY_MODE_EXTRA, "define")).get();
		screen = enterWord.getWindow().getDecorView();
		entry = enterWord.findViewById(R.id.word);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The listed words, checked to be there, to fit the lengths and the rule, and counted. */
	private List<String> listed(int min, int max, Predicate<String> rule) {
		ListView list = enterWord.findViewById(R.id.possibleMatchesList);
		List<String> words = new ArrayList<String>();
		// Reads the adapter, not the visible rows, so words scrolled off the screen are checked
		// too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String word = list.getAdapter().getItem(i).toString();
			assertTrue(word, word.length() >= min && word.length() <= max && rule.test(word));
			words.add(word);
		}
		// An empty list fails, so a rule cannot pass with nothing listed.
		assertTrue(words.size() > 0);
		assertEquals("Possible Matches: (" + words.size() + " total)", text(screen, R.id.possibleMatchesLabel));
		return words;
	}

	/** Moves a length bar by the arrow keys, as a user does. */
	private void move(int barId, int steps) {
		SeekBar bar = enterWord.findViewById(barId);
		// The sign of steps picks the arrow key; each press moves the bar one step.
		int key = steps > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
		for (int i = 0; i < Math.abs(steps); i++) {
			bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
	}

	@Test
	public void definesWordsForAPrefixWithinTheChosenLengths() {
		entry.setText("zyg");
		assertTrue(listed(3, 10, w -> w.startsWith("ZYG")).contains("ZYGOTE"));

		// From the starting bounds 3 and 10, four steps right and three steps left give 7 to 7.
		move(R.id.minWordLen, 4);
		move(R.id.maxWordLen, -3);
		assertEquals("7 to 7 letters", text(screen, R.id.selectedRange));
		assertEquals("[ZYGOTES]", listed(7, 7, w -> true).toString());
		ListView list = enterWord.findViewById(R.id.possibleMatchesList);
		// A fresh row for the first word, which shows it in lower case.
		View row = list.getAdapter().getView(0, null, list);
		// Seven-letter "zygotes": scrabbleScore 10+4+2+1+1+1+1 = 20, boggleScore 5, wwfScore
		// 10+3+3+1+1+1+1 = 20.
		assertEquals("zygotes 20 5 20", text(row, R.id.word) + " " + text(row, R.id.scrabbleScore) + " "
				+ text(row, R.id.boggleScore) + " " + text(row, R.id.wwfScore));
	}

	@Test
	public void solvesLettersInEachMode() {
		enterWord.findViewById(R.id.solveTab).performClick();
		entry.setText("ing");
		// Any mode: removing one I, one N and one G must shorten the word by three, so each typed
		// letter is in it.
		List<String> any = listed(3, 10, w -> w.replaceFirst("I", "").replaceFirst("N", "").replaceFirst("G", "").length() == w.length() - 3);
		assertTrue(any.contains("GIN"));
		enterWord.findViewById(R.id.startsWith).performClick();
		listed(3, 10, w -> w.startsWith("ING"));
		enterWord.findViewById(R.id.contains).performClick();
		assertTrue(listed(3, 10, w -> w.contains("ING")).contains("SINGER"));
		enterWord.findViewById(R.id.endsWith).performClick();
		listed(3, 10, w -> w.endsWith("ING"));
	}
}
