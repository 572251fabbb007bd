/*
 * Robolectric tests that drive the settings screen through its list rows and dialogs, then check
 * that the app acts on what was chosen. The first test checks that every setting and a high score
 * survive a new Application instance. The second checks that a tournament game locks three rows.
 * The third checks that sounds and vibration follow their switches. Each test starts from
 * launch(), and openOptions must run before tap or choose, because both read prefs. After each
 * click the main looper is idled, so work posted to it (dialogs, preference writes) is done before
 * the next step.
 */
package com.ant.letterrip.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.ant.letterrip.model.Score;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The settings screen, opened from the main menu's Options button, and what follows the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private LetterRipApplication app;
	private ActivityController<Activity> menu;
	/**
	 * Null until openOptions sets it; each call to openOptions replaces it with the newly opened
	 * settings screen.
	 */
	private PreferenceActivity prefs;

	@Before
	public void launch() throws Exception {
		app = Host.prepareWithDictionary();
		menu = Host.launch(app);
		Host.takeStarted(menu.get());
	}

	private void openOptions() throws Exception {
		menu.get().findViewById(R.id.optionsButton).performClick();
		prefs = Host.<PreferenceActivity>startNext(menu.get()).get();
	}

	/** Taps the settings row with the given title. */
	private Preference tap(String title) {
		// Rows are matched by title text, and a title missing from the list fails the test. The
		// matched Preference is returned so callers can check isEnabled or reach its EditText.
		// Tapping a switch row flips it, so two taps restore it.
		ListView list = prefs.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Preference pref = (Preference) list.getItemAtPosition(i);
			if (title.equals(String.valueOf(pref.getTitle()))) {
				list.performItemClick(null, i, i);
				idle();
				return pref;
			}
		}
		throw new AssertionError("no setting " + title);
	}

	/** Taps a list setting and picks the choice at the given place in its dialog. */
	private void choose(String title, int choice) {
		tap(title);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
		idle();
	}

	private void okTheDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a game from the menu and submits a word there, as the board does when a word is lifted. */
	private Activity playAWord() throws Exception {
		menu.get().findViewById(R.id.playButton).performClick();
		Activity play = Host.startNext(menu.get()).get();
		((PlayScreen) ((ViewGroup) play.findViewById(R.id.playScreenPlaceHolder)).getChildAt(0)).stemSubmitted("CAT", 0, 0, 40, 40);
		return play;
	}

	@Test
	public void aHighScoreAndEachSettingStaySetWhenTheAppIsCreatedAgain() throws Exception {
		// A new player's game is a tournament game: scoring 5 in it makes a high score.
		Activity play = playAWord();
		// Finishing asks for confirmation first, so nothing ends until okTheDialog clicks the
		// dialog's positive button.
		Shadows.shadowOf(play).clickMenuItem(R.id.finish);
		okTheDialog();
		Host.returnResult(menu.get(), play);
		Activity name = Host.startNext(menu.get()).get();
		// The name screen's default is kept, which is why the stored score is under "Player".
		name.findViewById(R.id.okButton).performClick();
		Host.returnResult(menu.get(), name);

		openOptions();
		tap("Tournament Game");
		choose("Game Board", 2);
		choose("Game Speed", 2);
		tap("Speed Up Over Time");
		tap("Vibrate");
		tap("Sound Effects");
		tap("Tile Style");
		// Tile choices sit in a ListView that is the first child of the custom view, one row per
		// Skin in ordinal order.
		ListView skins = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		View green = ((ViewGroup) skins.getChildAt(Skin.green.ordinal())).getChildAt(1);
		// The choice is made by a touch down and up on the row's second child, not by an item
		// click.
		green.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		green.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		((EditTextPreference) tap("Player Name")).getEditText().setText("Ann:B");
		okTheDialog();
		choose("Minimum Word Length", 2);
		tap("Full Screen");
		choose("Screen Orientation", 1);
		choose("Handedness", 1);
		prefs.finish();
		// Pausing and resuming makes the menu apply the orientation and full screen settings that
		// the asserts below read.
		menu.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, menu.get().getRequestedOrientation());
		assertTrue((menu.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// The app created again as the system does: attached to the same context, then onCreate.
		LetterRipApplication again = new LetterRipApplication();
		// Attaching to the same base context lets the new instance read the preferences and scores
		// the first one stored.
		ReflectionHelpers.callInstanceMethod(Application.class, again, "attach",
				ClassParameter.from(Context.class, app.getBaseContext()));
		again.onCreate();
		Host.idleUntil(again.getDictionary()::isLoaded, 60000);
		Score best = again.getHighScores().getHighScores().get(0);
		assertEquals("Player 5", best.getName() + " " + best.getScore());
		// The position chosen for each list setting maps to its stored name: Game Board 2 gives
		// expert, Game Speed 2 gives fast, Minimum Word Length 2 gives fiveLetters, and Handedness
		// 1 gives left.
		assertEquals("tournamentGame: false\n Game Board: expert\n Game Speed: fast\n Speed up over time: false"
				+ "\n Vibrate: false\n Sound Effects: false\n Tile Style: green\n Player Name: AnnB"
				+ "\n Minimum Word Length: fiveLetters\n Full Screen: true\n Screen Orientation:landscape_locked"
				+ "\n Handedness: left", again.getDebugPreferenceDetails());
	}

	@Test
	public void aTournamentGameLocksBoardSpeedAndSpeedUp() throws Exception {
		openOptions();
		// With short-circuit ||, the assert passes only if all three rows were tapped and each was
		// disabled.
		assertFalse(tap("Game Board").isEnabled() || tap("Game Speed").isEnabled() || tap("Speed Up Over Time").isEnabled());
		// Tapping a disabled row opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(app.isAutoSpeedUp());
		tap("Tournament Game");
		// Once Tournament Game is switched off, all three rows are enabled.
		assertTrue(tap("Speed Up Over Time").isEnabled() && tap("Game Speed").isEnabled() && tap("Game Board").isEnabled());
	}

	@Test
	public void soundsAndVibrationFollowTheirSettings() throws Exception {
		// The pool is a private field of the app, reached by reflection so its shadow can report
		// what was played.
		ShadowSoundPool sounds = Shadows.shadowOf((SoundPool) ReflectionHelpers.getField(app, "soundPool"));
		ShadowVibrator vibrator = Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		openOptions();
		// Both switches start on, so these taps turn them off; the second round of taps turns them
		// back on.
		tap("Vibrate");
		tap("Sound Effects");
		playAWord();
		assertFalse(sounds.wasResourcePlayed(R.raw.gamestart) || sounds.wasResourcePlayed(R.raw.wordcorrect));
		assertEquals(0, vibrator.getMilliseconds());

		openOptions();
		tap("Vibrate");
		tap("Sound Effects");
		playAWord();
		assertTrue(sounds.wasResourcePlayed(R.raw.gamestart) && sounds.wasResourcePlayed(R.raw.wordcorrect));
		// The shadow vibrator reports 50 milliseconds, the length of the single buzz from the word
		// submitted in the second game.
		assertEquals(50, vibrator.getMilliseconds());
	}
}
