package com.ant.letterrip.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.letterrip.model.TileBag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A game of Letter Rip, played from the main menu as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
	private LetterRipApplication app;
	private Activity menu;
	private Activity play;
	private PlayScreen playScreen;
	private ShadowPlaySurfaceView.CanvasHolder surface;

	@Before
	public void startAGame() throws Exception {
		app = (LetterRipApplication) RuntimeEnvironment.getApplication();
		Host.prepare(app);
		Host.idleUntil(app.getDictionary()::isLoaded, 60000);
		menu = Host.launch(app).get();
		menu.findViewById(R.id.playButton).performClick();
		play = Host.startNext(menu).get();
		playScreen = (PlayScreen) ((LinearLayout) play.findViewById(R.id.playScreenPlaceHolder)).getChildAt(0);
		surface = Host.giveSurface(playScreen);
	}

	/** Puts letters into the board's cells, as if they had faded in there. */
	private void placeLetters(String letters, int... cells) {
		synchronized (surface) {
			for (int i = 0; i < cells.length; i++) {
				Tile tile = (Tile) playScreen.tileGrid.children.get(cells[i]);
				tile.tileType = TileType.letter;
				tile.letter = letters.charAt(i);
				tile.numPoints = TileBag.letterPoints[tile.letter - 'A'];
			}
		}
	}

	/** Touches the screen at the centre of each cell in turn, sliding between them. */
	private void slide(int... cells) {
		long downTime = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(action, downTime, cells[i]);
		}
		touch(MotionEvent.ACTION_UP, downTime, cells[cells.length - 1]);
	}

	private void touch(int action, long downTime, int cell) {
		Tile tile = (Tile) playScreen.tileGrid.children.get(cell);
		float x = playScreen.tileGrid.viewState.x + tile.viewState.x + tile.viewState.w / 2f;
		float y = playScreen.tileGrid.viewState.y + tile.viewState.y + tile.viewState.h / 2f;
		synchronized (surface) {
			playScreen.onTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
		}
	}

	private void clickDialogButton(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWordScoresAndTheTournamentGameEndsInTheResults() throws Exception {
		// C A T along the top row scores; T A C going back is no word and only deselects.
		placeLetters("CAT", 0, 1, 2);
		slide(0, 1, 2);
		assertEquals(5, app.getPlayer().getScore());
		assertEquals(TileType.empty, ((Tile) playScreen.tileGrid.children.get(0)).tileType);
		placeLetters("TAC", 6, 7, 8);
		slide(6, 7, 8);
		assertEquals(5, app.getPlayer().getScore());
		assertEquals(TileType.letter, ((Tile) playScreen.tileGrid.children.get(6)).tileType);

		Shadows.shadowOf(play).clickMenuItem(R.id.finish);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(play.isFinishing());
		Host.returnResult(menu, play);

		// The first tournament score is a high score: the name is asked first.
		Activity newHighScore = Host.startNext(menu).get();
		((EditText) newHighScore.findViewById(R.id.highScoreName)).setText("Ann");
		newHighScore.findViewById(R.id.okButton).performClick();
		Host.returnResult(menu, newHighScore);

		Activity results = Host.startNext(menu).get();
		assertEquals("5 points", ((TextView) results.findViewById(R.id.yourScorePoints)).getText().toString());
		ListView words = results.findViewById(R.id.yourSubmittedWordsList);
		assertEquals(1, words.getAdapter().getCount());
		assertEquals("Ann", app.getHighScores().getHighScores().get(0).getName());
	}
}
