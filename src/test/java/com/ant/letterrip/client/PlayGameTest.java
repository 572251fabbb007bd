package com.ant.letterrip.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.letterrip.client.widget.Text;
import com.ant.letterrip.model.TileBag;
import com.ant.letterrip.model.WordScoreHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A game of Letter Rip, played from the main menu as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGameTest {
	private LetterRipApplication app;
	private Activity menu;
	private Activity play;
	private ActivityController<? extends Activity> playController;
	private PlayScreen playScreen;
	private ShadowPlaySurfaceView.CanvasHolder surface;

	@Before
	public void openTheMenu() throws Exception {
		app = Host.prepareWithDictionary();
		menu = Host.launch(app).get();
	}

	/** The game's screen goes when the test ends, and with it the game's surface. */
	@After
	public void leaveTheGame() {
		if (playScreen != null) {
			Host.takeSurface(playScreen);
		}
	}

	private void play() throws Exception {
		leaveTheGame();
		menu.findViewById(R.id.playButton).performClick();
		playController = Host.startNext(menu);
		showTheGame();
	}

	/** The play screen of the game's activity, given its surface. */
	private void showTheGame() {
		play = playController.get();
		playScreen = (PlayScreen) ((LinearLayout) play.findViewById(R.id.playScreenPlaceHolder)).getChildAt(0);
		surface = Host.giveSurface(playScreen);
	}

	/**
	 * Turns the screen. The game comes back from its saved state, written out and read in again as
	 * a phone does when it let the game's process go meanwhile.
	 */
	private void turnTheScreen() {
		Bundle saved = new Bundle();
		Host.takeSurface(playScreen);
		playController.pause().stop().saveInstanceState(saved).destroy();
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		playController = Robolectric.buildActivity(PlayActivity.class, play.getIntent()).setup(Bundle.CREATOR.createFromParcel(parcel));
		showTheGame();
	}

	private Tile cell(int index) {
		return (Tile) playScreen.tileGrid.children.get(index);
	}

	private int countLetterTiles() {
		int count = 0;
		for (int i = 0; i < playScreen.tileGrid.children.size(); i++) {
			count += cell(i).tileType == TileType.letter ? 1 : 0;
		}
		return count;
	}

	/** Empties every cell but the given ones, as if their words had been played. */
	private void keepOnly(int... cells) {
		synchronized (surface) {
			for (int i = 0; i < playScreen.tileGrid.children.size(); i++) {
				boolean keep = false;
				for (int c : cells) {
					keep |= c == i;
				}
				if (!keep) {
					playScreen.tileGrid.setEmpty(cell(i));
				}
			}
		}
	}

	/** Fills every empty cell with a letter and waits for the game to find the board full. */
	private void fillTheBoard() throws Exception {
		synchronized (surface) {
			for (int i = 0; i < playScreen.tileGrid.children.size(); i++) {
				if (cell(i).tileType == TileType.empty) {
					placeLetters("Q", i);
				}
			}
		}
		Host.idleUntil(playScreen.tileGrid::hasBeenFilled, 20000);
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
		PointF centre = centreOf(cell);
		touch(action, downTime, centre.x, centre.y);
	}

	/** The middle of a cell of the board, on the screen. */
	private PointF centreOf(int cell) {
		Tile tile = cell(cell);
		return new PointF(playScreen.tileGrid.viewState.x + tile.viewState.x + tile.viewState.w / 2f,
				playScreen.tileGrid.viewState.y + tile.viewState.y + tile.viewState.h / 2f);
	}

	private void touch(int action, long downTime, float x, float y) {
		synchronized (surface) {
			playScreen.onTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
		}
	}

	/** Taps the middle of a game object of the play screen. */
	private void tap(com.ant.gameengine.model.GameObject target, int parentX, int parentY) {
		long downTime = SystemClock.uptimeMillis();
		float x = parentX + target.viewState.x + target.viewState.w / 2f;
		float y = parentY + target.viewState.y + target.viewState.h / 2f;
		touch(MotionEvent.ACTION_DOWN, downTime, x, y);
		touch(MotionEvent.ACTION_UP, downTime, x, y);
	}

	/** What one frame of the play screen draws: tile images by where they go, and texts' x. */
	private static class Frame {
		final Map<Point, Bitmap> images = new HashMap<Point, Bitmap>();
		final Map<String, Float> textX = new HashMap<String, Float>();
	}

	/** Draws a frame as the game's loop does, noting what goes where. */
	private Frame drawFrame() {
		final Frame frame = new Frame();
		Canvas canvas = new Canvas(surface.bitmap.copy(Bitmap.Config.ARGB_8888, true)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				frame.images.put(new Point((int) left, (int) top), bitmap);
				super.drawBitmap(bitmap, left, top, paint);
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				frame.textX.put(text, x);
				super.drawText(text, x, y, paint);
			}
		};
		synchronized (surface) {
			playScreen.doDraw(canvas);
		}
		return frame;
	}

	private Tile extra(int index) {
		return (Tile) playScreen.extraTiles.children.get(index);
	}

	private Point onScreen(Tile extra) {
		return new Point(playScreen.extraTiles.viewState.x + extra.viewState.x, playScreen.extraTiles.viewState.y + extra.viewState.y);
	}

	private void clickDialogButton(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aWordScoresAndTheTournamentGameEndsInTheResults() throws Exception {
		play();
		// The game's first tile comes in at once, the next only 4 s later: once the first is
		// cleared away, no tile lands on the cells the test plays.
		Host.idleUntil(() -> countLetterTiles() > 0, 10000);
		keepOnly();
		// C A T along the top row scores; T A C going back is no word and only deselects.
		placeLetters("CAT", 0, 1, 2);
		// Above the board: C is no word yet but starts some, C A T is a word worth 5.
		Text enteredWord = ReflectionHelpers.getField(playScreen, "enteredWordText");
		long downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, downTime, 0);
		assertEquals("C", enteredWord.getText());
		assertEquals(Color.BLACK, enteredWord.viewState.foregroundColor);
		touch(MotionEvent.ACTION_MOVE, downTime, 1);
		touch(MotionEvent.ACTION_MOVE, downTime, 2);
		assertEquals("CAT +5", enteredWord.getText());
		assertEquals(WordScoreHelper.getScoreColor(5), enteredWord.viewState.foregroundColor);
		touch(MotionEvent.ACTION_UP, downTime, 2);
		assertEquals(5, app.getPlayer().getScore());
		assertEquals("+5", ((Text) ReflectionHelpers.getField(playScreen, "wordScoreFloat")).getText());
		assertEquals(TileType.empty, ((Tile) playScreen.tileGrid.children.get(0)).tileType);
		// Q X starts no word.
		placeLetters("QX", 6, 7);
		slide(6, 7);
		assertEquals(SkinConfig.INVALID_WORD_COLOR, enteredWord.viewState.foregroundColor);
		placeLetters("TAC", 6, 7, 8);
		slide(6, 7, 8);
		assertEquals(5, app.getPlayer().getScore());
		assertEquals(TileType.letter, ((Tile) playScreen.tileGrid.children.get(6)).tileType);
		Host.savePicture(play, "play-screen", playScreen);

		Shadows.shadowOf(play).clickMenuItem(R.id.finish);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(play.isFinishing());
		Host.returnResult(menu, play);

		// The first tournament score is a high score: the name is asked first.
		Activity newHighScore = Host.startNext(menu).get();
		((EditText) newHighScore.findViewById(R.id.highScoreName)).setText("Ann!");
		assertFalse(newHighScore.findViewById(R.id.okButton).isEnabled());
		((EditText) newHighScore.findViewById(R.id.highScoreName)).setText("Ann");
		newHighScore.findViewById(R.id.okButton).performClick();
		Host.returnResult(menu, newHighScore);

		Activity results = Host.startNext(menu).get();
		assertEquals("5 points", ((TextView) results.findViewById(R.id.yourScorePoints)).getText().toString());
		ListView words = results.findViewById(R.id.yourSubmittedWordsList);
		assertEquals(1, words.getAdapter().getCount());
		assertEquals("Ann", app.getHighScores().getHighScores().get(0).getName());
		Host.savePicture(results, "game-results", null);
	}

	@Test
	public void tilesFadeInTheNextTileButtonAddsOneAndASelectedTileMoves() throws Exception {
		app.setGameType(GameType.expert);
		play();
		// A tournament game is played on the standard board, whatever the settings say.
		assertEquals(6 * 6, playScreen.tileGrid.children.size());
		Host.idleUntil(() -> countLetterTiles() > 0, 10000);
		keepOnly();
		// The next-tile button sits at the right end of the strip above the board.
		ExtraTiles strip = playScreen.extraTiles;
		long downTime = SystemClock.uptimeMillis();
		float x = strip.viewState.x + strip.viewState.w - strip.viewState.h / 2f;
		float y = strip.viewState.y + strip.viewState.h / 2f;
		touch(MotionEvent.ACTION_DOWN, downTime, x, y);
		touch(MotionEvent.ACTION_UP, downTime, x, y);
		assertEquals(1, countLetterTiles());

		keepOnly();
		placeLetters("Z", 0);
		slide(0, 1);
		assertEquals(TileType.empty, cell(0).tileType);
		assertEquals('Z', cell(1).letter);
		// A move to a cell that is not next to the tile does nothing.
		slide(1, 3);
		assertEquals('Z', cell(1).letter);
		assertEquals(TileType.empty, cell(3).tileType);
	}

	@Test
	public void aFullBoardOffersExtraLettersAndLettersToBuy() throws Exception {
		app.setTournamentGame(false);
		app.setGameSpeed(GameSpeed.hyperdrive);
		play();
		assertFalse(actionBarMenu().findItem(R.id.buy_letter_tiles).isVisible());
		fillTheBoard();
		assertTrue(actionBarMenu().findItem(R.id.buy_letter_tiles).isVisible());
		StringBuilder extraLetters = new StringBuilder();
		for (int i = 0; i < playScreen.extraTiles.children.size(); i++) {
			extraLetters.append(((Tile) playScreen.extraTiles.children.get(i)).letter);
		}
		assertEquals("EHNRST", extraLetters.toString());

		// An extra letter dragged onto an empty cell fills it.
		keepOnly();
		Tile extraE = (Tile) playScreen.extraTiles.children.get(0);
		long downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, downTime, playScreen.extraTiles.viewState.x + extraE.viewState.x + extraE.viewState.w / 2f,
				playScreen.extraTiles.viewState.y + extraE.viewState.y + extraE.viewState.h / 2f);
		touch(MotionEvent.ACTION_MOVE, downTime, 4);
		touch(MotionEvent.ACTION_UP, downTime, 4);
		assertEquals('E', cell(4).letter);
		assertEquals(TileType.letter, cell(4).tileType);
		assertEquals(TileType.extraEmpty, extraE.tileType);

		// Too few points: refused.
		Shadows.shadowOf(play).clickMenuItem(R.id.buy_letter_tiles);
		assertDialogSays(R.string.purchaseLetterNotEnoughPoints);

		// Ten letters bought at once: charged and placed, the first in the free extra slot.
		app.getPlayer().setScore(500);
		Shadows.shadowOf(play).clickMenuItem(R.id.buy_letter_tiles);
		Activity purchase = Host.startNext(play).get();
		ListView letters = purchase.findViewById(R.id.letterTileList);
		int cost = 0;
		for (int letter = 0; letter < 10; letter++) {
			letters.getAdapter().getView(letter, null, letters).findViewById(R.id.tileView).performClick();
			cost += TileBag.letterPoints[letter] * app.getPurchasedLetterMultiplier();
		}
		purchase.findViewById(R.id.purchase).performClick();
		Host.returnResult(play, purchase);
		assertEquals(500 - cost, app.getPlayer().getScore());
		assertEquals('A', extraE.letter);
		assertEquals(TileType.extraLetter, extraE.tileType);
		assertEquals(10, countLetterTiles());

		// The quota of ten is reached.
		Shadows.shadowOf(play).clickMenuItem(R.id.buy_letter_tiles);
		assertDialogSays(R.string.purchasedLetterQuotaReached);
	}

	@Test
	public void extraLettersOfTheNextGameShowItsSkinLockedAtTheirSize() throws Exception {
		app.setTournamentGame(false);
		app.setGameSpeed(GameSpeed.hyperdrive);
		app.setSkin(Skin.blue);
		play();
		fillTheBoard();
		// An extra letter picked up, drawn, and let go where nothing takes it.
		long downTime = SystemClock.uptimeMillis();
		Point e = onScreen(extra(0));
		touch(MotionEvent.ACTION_DOWN, downTime, e.x + 1, e.y + 1);
		drawFrame();
		touch(MotionEvent.ACTION_UP, downTime, e.x + 1, e.y + 1);
		play.onBackPressed();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Host.returnResult(menu, play);

		app.setSkin(Skin.purple);
		play();
		fillTheBoard();
		touch(MotionEvent.ACTION_DOWN, downTime, e.x + 1, e.y + 1);
		Frame frame = drawFrame();
		int w = extra(1).viewState.w, h = extra(1).viewState.h;
		// Letters not picked up keep the extra letters' own skin, locked like the board.
		Bitmap plain = TileRenderer.createTileBackgroundImage(Skin.obsidian.getSkinConfig(), TileType.extraLetter, w, h, false, false, true, true);
		assertTrue(frame.images.get(onScreen(extra(1))).sameAs(plain));
		Bitmap picked = TileRenderer.createTileBackgroundImage(Skin.purple.getSkinConfig(), TileType.extraLetter, w, h, true, false, true, false);
		assertTrue(frame.images.get(onScreen(extra(0))).sameAs(picked));
		touch(MotionEvent.ACTION_UP, downTime, e.x + 1, e.y + 1);

		// After the screen turns, a letter being dragged still shows under the finger.
		turnTheScreen();
		touch(MotionEvent.ACTION_DOWN, downTime, e.x + 1, e.y + 1);
		PointF target = centreOf(4);
		touch(MotionEvent.ACTION_MOVE, downTime, target.x, target.y);
		Point dragged = new Point((int) target.x - extra(0).viewState.w / 2, (int) target.y - extra(0).viewState.h / 2);
		assertTrue(drawFrame().images.containsKey(dragged));
	}

	@Test
	public void aFullBoardWithNoSpaceLeftRefusesToSellLetters() throws Exception {
		app.setTournamentGame(false);
		app.setGameSpeed(GameSpeed.hyperdrive);
		app.setGameType(GameType.master);
		play();
		assertEquals(7 * 7, playScreen.tileGrid.children.size());
		fillTheBoard();
		app.getPlayer().setScore(500);
		Shadows.shadowOf(play).clickMenuItem(R.id.buy_letter_tiles);
		assertDialogSays(R.string.purchaseLetterNoSpace);
	}

	private void assertDialogSays(int messageId) {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(play.getString(messageId), Shadows.shadowOf(dialog).getMessage().toString());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	/** The menu the action bar shows, once the main looper has run the bar's set-up. */
	private Menu actionBarMenu() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return findActionMenuView(play.getWindow().getDecorView()).getMenu();
	}

	private static ActionMenuView findActionMenuView(View view) {
		ActionMenuView found = view instanceof ActionMenuView ? (ActionMenuView) view : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = findActionMenuView(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	@Test
	public void pauseStopsTheGameAndTheActionBarShowsTheScore() throws Exception {
		play();
		TextView score = actionBarMenu().findItem(R.id.menu_score).getActionView().findViewById(R.id.score);
		placeLetters("CAT", 0, 1, 2);
		slide(0, 1, 2);
		assertEquals("000005", score.getText().toString());

		Shadows.shadowOf(play).clickMenuItem(R.id.pause);
		assertTrue(playScreen.isPaused());
		keepOnly();
		Thread.sleep(500);
		assertEquals(0, countLetterTiles());
		// While paused the screen is black behind the paused text.
		assertEquals(Color.BLACK, surface.bitmap.getPixel(1, 1));
		Shadows.shadowOf(play).clickMenuItem(R.id.pause);
		Host.idleUntil(() -> countLetterTiles() > 0, 10000);
		assertEquals(1, countLetterTiles());
	}

	@Test
	public void clearingAFilledBoardEndsTheGameWithTheBonus() throws Exception {
		app.setTournamentGame(false);
		app.setGameSpeed(GameSpeed.hyperdrive);
		play();
		fillTheBoard();
		keepOnly(0, 1, 2);
		placeLetters("CAT", 0, 1, 2);
		slide(0, 1, 2);
		assertEquals(1000 + 5 / 2, app.getPlayer().getScore());
		assertTrue(play.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(play).getResultCode());
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		play();
		play.onBackPressed();
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(play.isFinishing());
		play.onBackPressed();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(play.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(play).getResultCode());
	}

	@Test
	public void aGameWithoutWordsEndsInAMessageAndPlayAgainStartsAnother() throws Exception {
		app.setTournamentGame(false);
		play();
		Shadows.shadowOf(play).clickMenuItem(R.id.finish);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Host.returnResult(menu, play);
		Activity results = Host.startNext(menu).get();
		assertEquals(View.GONE, results.findViewById(R.id.yourSubmittedWordsList).getVisibility());
		ViewGroup wordsBox = (ViewGroup) results.findViewById(R.id.yourSubmittedWordsList).getParent();
		TextView message = (TextView) wordsBox.getChildAt(wordsBox.getChildCount() - 1);
		assertTrue(message.getText().length() > 0);

		results.findViewById(R.id.playAgain).performClick();
		Host.returnResult(menu, results);
		assertEquals(PlayActivity.class.getName(), Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTurnedScreenKeepsTheGame() throws Exception {
		play();
		placeLetters("CAT", 0, 1, 2);
		slide(0, 1, 2);
		keepOnly(35);
		placeLetters("Z", 35);
		turnTheScreen();
		assertEquals(5, app.getPlayer().getScore());
		assertEquals("CAT", app.getPlayer().getWordsAsList().get(0).word);
		assertEquals('Z', cell(35).letter);
		placeLetters("DOG", 0, 1, 2);
		slide(0, 1, 2);
		assertEquals(10, app.getPlayer().getScore());
		// The paused message of the turned screen is drawn where it was placed.
		Shadows.shadowOf(play).clickMenuItem(R.id.pause);
		Text paused = ReflectionHelpers.getField(playScreen, "gamePausedText");
		float drawnAt = drawFrame().textX.get(paused.getText());
		assertEquals(paused.viewState.x, drawnAt, 0.5f);
	}
}
