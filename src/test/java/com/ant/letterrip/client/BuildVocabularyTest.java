/*
 * Opens word ideas from the main menu's options and checks every listed row. Each word must be in
 * the dictionary, shown in lowercase, and shown with its possible score, and the scores must never
 * rise down the list. Asking for more words must change the list, and tapping the first row opens
 * the details for that word.
 */
package com.ant.letterrip.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.common.client.WordDetailsActivity;
import com.ant.common.model.WordDefinition;
import com.ant.letterrip.model.WordScoreHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Word ideas from the main menu: random dictionary words with their points, best first.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildVocabularyTest {
	/**
	 * Set inside the test before listedWords reads the dictionary through it.
	 */
	private LetterRipApplication app;

	/** The listed words, after checking each row shows a real word and its points, best first. */
	private List<String> listedWords(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> words = new ArrayList<String>();
		// Starting at MAX_VALUE lets the first row pass the ordering check. After that each row
		// may only tie or drop, so 9, 7, 7 passes and 7, 9 fails.
		int previousPoints = Integer.MAX_VALUE;
		for (int i = 0; i < adapter.getCount(); i++) {
			String word = ((WordDefinition) adapter.getItem(i)).getWord();
			int points = WordScoreHelper.getPossibleScore(word);
			// Passing a null convertView makes the adapter build a fresh row to read.
			View row = adapter.getView(i, null, list);
			assertTrue(word, app.getDictionary().isWord(word) && points <= previousPoints);
			assertEquals(word.toLowerCase(), ((TextView) row.findViewById(R.id.word)).getText().toString());
			assertEquals(Integer.toString(points), ((TextView) row.findViewById(R.id.pointValue)).getText().toString());
			previousPoints = points;
			words.add(word);
		}
		// More than ten rows are required, which rules out an empty or near-empty list.
		assertTrue(words.size() > 10);
		return words;
	}

	@Test
	public void listsWordsGivesMoreAndOpensTheirDetails() throws Exception {
		app = Host.prepareWithDictionary();
		Activity menu = Host.launch(app).get();
		shadowOf(menu).clickMenuItem(R.id.word_ideas);
		Activity ideas = Host.startNext(menu).get();
		ListView list = ideas.findViewById(R.id.suggestedWordsList);
		List<String> first = listedWords(list);

		ideas.findViewById(R.id.moreWords).performClick();
		List<String> more = listedWords(list);
		// Only inequality is required, so a reordering of the same words would also pass.
		assertFalse(more.equals(first));

		// The same ListView now holds the new words, so row 0 is the first of the second list.
		list.performItemClick(null, 0, 0);
		Activity details = Host.startNext(ideas).get();
		assertTrue(details instanceof WordDetailsActivity);
		assertEquals(more.get(0).toLowerCase(), ((TextView) details.findViewById(R.id.word)).getText().toString());
	}
}
