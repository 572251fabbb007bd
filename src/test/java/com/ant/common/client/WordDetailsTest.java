/*
 * Opens the word details screen in three ways and checks its labels and the HTML page it builds:
 * from a finished game's results, from a restored saved state, and from the word entry screen.
 * Each test first waits, through Host, until the dictionary has loaded. The page helper finds the
 * WebView inside its wrapper. It then runs the main looper until the page data no longer holds the
 * placeholder, for up to 60 s. If that time runs out, the placeholder page is returned and the
 * content assertions fail.
 */
package com.ant.common.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.common.model.WordDefinition;
import com.ant.letterrip.client.BuildVocabularyActivity;
import com.ant.letterrip.client.Host;
import com.ant.letterrip.client.LetterRipApplication;
import com.ant.letterrip.model.SubmittedWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * A word's details, opened from the results of a game and from the word lookup screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDetailsTest {
	private LetterRipApplication app;

	@Before
	public void loadDictionary() throws Exception {
		// This waits, while idling the main looper, until the dictionary reports it has loaded,
		// for up to 60 s.
		app = Host.prepareWithDictionary();
	}

	/** The page the details screen shows, once the lookup has answered. */
	private static String page(Activity details) throws InterruptedException {
		// The WebView has no id of its own and is found as the wrapper's first child.
		WebView view = (WebView) ((ViewGroup) details.findViewById(R.id.detailsWebViewWrapper)).getChildAt(0);
		Host.idleUntil(() -> !shadowOf(view).getLastLoadData().data.contains("Retrieving"), 60000);
		return shadowOf(view).getLastLoadData().data;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aPlayedWordShowsItsDetailsSpeaksAndOpensWordnik() throws Exception {
		Activity menu = Host.launch(app).get();
		menu.findViewById(R.id.playButton).performClick();
		// The game intent is taken but never run; the test supplies the game's outcome itself.
		Intent play = Host.takeStarted(menu).get(0);
		// The game scores STOP (PlayGameTest plays one through), then ends; leaving the high
		// score's name entry leads on to the results.
		app.addWord(app.getPlayer(), new SubmittedWord("STOP", false));
		shadowOf(menu).receiveResult(play, Activity.RESULT_OK, null);
		// takeStarted consumes the name-entry intent, so startNext below runs the results screen
		// rather than the name entry.
		shadowOf(menu).receiveResult(Host.takeStarted(menu).get(0), Activity.RESULT_CANCELED, null);
		Activity results = Host.startNext(menu).get();
		results.findViewById(R.id.buildVocabulary).performClick();
		// This intent is taken and not run, which leaves the results' queue empty before the list
		// item is clicked.
		assertEquals(BuildVocabularyActivity.class.getName(), Host.takeStarted(results).get(0).getComponent().getClassName());
		ListView words = results.findViewById(R.id.yourSubmittedWordsList);
		// Position 0 is the only submitted word, STOP.
		words.performItemClick(null, 0, 0);
		Activity details = Host.startNext(results).get();

		assertEquals("stop", text(details, R.id.word));
		assertEquals("4", text(details, R.id.numLetters));
		// Scrabble scores S, T and O at one point each and P at three, giving 6.
		assertEquals("6", text(details, R.id.scrabbleScore));
		assertEquals("1", text(details, R.id.boggleScore));
		assertEquals("7", text(details, R.id.wwfScore));
		String page = page(details);
		assertTrue(page, page.contains("<h2>Definitions</h2><p/>noun<br/><b>1.</b>"));
		// "<b>6.</b>" must not appear anywhere on the page, which caps the numbered senses at
		// five.
		assertTrue(page, page.contains("noun<br/><b>5.</b>&nbsp;&nbsp;a spot where") && !page.contains("<b>6.</b>"));
		// The anagrams are lowercase and alphabetical, and they leave out the word itself.
		assertTrue(page, page.contains("<h2>Anagrams</h2><p/>opts, post, pots, spot, tops<p/>"));
		// Cutting the page at the subwords heading keeps the anagram section, which holds "tops",
		// out of the checks below.
		String subwords = page.substring(page.indexOf("<h2>Subwords</h2><p/>"));
		assertTrue(subwords, subwords.contains(" pot, ") && subwords.contains(" top") && !subwords.contains("tops"));

		// The first tap has the device check its voice data; with the data there, a tap speaks.
		details.findViewById(R.id.playAudio).performClick();
		Intent check = Host.takeStarted(details).get(0);
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// Answering the check with CHECK_VOICE_DATA_PASS and an empty intent is what lets the
		// second tap speak.
		shadowOf(details).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		details.findViewById(R.id.playAudio).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("stop", shadowOf(tts).getLastSpokenText());

		details.findViewById(R.id.wordnikLookup).performClick();
		Intent browser = Host.takeStarted(details).get(0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The pattern accepts http or https, an optional www, and either /word/ or /words/.
		assertTrue(browser.getDataString(), browser.getDataString().matches("https?://(www\\.)?wordnik\\.com/words?/stop"));
	}

	@Test
	public void aScreenTurnedBeforeTheLookupAnsweredLooksTheWordUpAgain() throws Exception {
		// What the screen saves when it turns before its page is built: the word, and no page.
		Bundle saved = new Bundle();
		// The bundle has a definition under "wordDef" but no page. Restoring from it must start a
		// fresh lookup, or page() would wait out its time.
		saved.putSerializable("wordDef", new WordDefinition("stop", 0));
		Intent intent = new Intent(app, WordDetailsActivity.class).putExtra("enteredWord", "stop");
		Activity details = Robolectric.buildActivity(WordDetailsActivity.class, intent).setup(saved).get();
		String page = page(details);
		assertTrue(page, page.contains("<h2>Definitions</h2><p/>noun<br/><b>1.</b>"));
	}

	@Test
	public void aMadeUpWordIsNotFound() throws Exception {
		Activity enterWord = Host.start(new Intent(app, EnterWordActivity.class).putExtra("entryMode", "define")).get();
		((EditText) enterWord.findViewById(R.id.word)).setText("Qzxvbnt");
		enterWord.findViewById(R.id.search).performClick();
		Activity details = Host.startNext(enterWord).get();
		// The mixed-case entry is shown in lowercase.
		assertEquals("qzxvbnt", text(details, R.id.word));
		String page = page(details);
		assertTrue(page, page.contains(details.getString(R.string.wordNotFound)));
		// A word that is not found gets only the not-found text, with no Anagrams section.
		assertFalse(page, page.contains("Anagrams"));
	}
}
