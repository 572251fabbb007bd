package com.ant.letterrip.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ant.common.client.AccountsActivity;
import com.ant.letterrip.model.Score;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;

/**
 * The cloud account and the leaderboard, from the main menu as a user does. The stand-in server
 * keeps the posts of every test, so each score posted here is one no other post has.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	private static int nextScore = 500000 + (int) (System.currentTimeMillis() % 400000);
	private LetterRipApplication app;
	private Activity menu;

	@Before
	public void prepare() throws Exception {
		app = Host.prepareWithDictionary();
	}

	/** Launches the app and returns the account picker it started, or null. */
	private Intent launch() throws Exception {
		menu = Host.launch(app).get();
		Intent picker = null;
		for (Intent started : Host.takeStarted(menu)) {
			if (started.getComponent().getClassName().equals(AccountsActivity.class.getName())) {
				picker = started;
			}
		}
		return picker;
	}

	private Activity highScoresFromMenu() throws Exception {
		Shadows.shadowOf(menu).clickMenuItem(R.id.high_scores);
		return Host.startNext(menu).get();
	}

	/** Whether the app's leaderboard list shows the score under the device's account, cut short. */
	private static boolean shows(ListAdapter leaderboard, int score) {
		boolean shown = false;
		for (int i = 0; i < leaderboard.getCount(); i++) {
			Score row = (Score) leaderboard.getItem(i);
			shown |= row.getScore() == score && "player".equals(row.getName());
		}
		return shown;
	}

	/** Whether the server's leaderboard holds the score under the device's account. */
	private static boolean onLeaderboard(int score) {
		try {
			String xml = new String(new URL("https://leaderboard.example/scores").openStream().readAllBytes(), "UTF-8");
			return xml.contains("userId=\"" + Host.ACCOUNT + "\" score=\"" + score + "\"");
		} catch (IOException e) {
			return false;
		}
	}

	/** Whether the app's post of the score reaches the leaderboard within 5 s. */
	private static boolean posted(int score) throws InterruptedException {
		Host.idleUntil(() -> onLeaderboard(score), 5000);
		return onLeaderboard(score);
	}

	@Test
	public void firstLaunchAsksForTheAccountAndWithoutOneTheLeaderboardSaysSo() throws Exception {
		Activity accounts = Host.start(launch()).get();
		accounts.onBackPressed();
		Host.returnResult(menu, accounts);
		assertNull(app.getCloudClient());
		highScoresFromMenu();
		assertEquals("Leaderboard scores only available when connected to the cloud", ShadowToast.getTextOfLatestToast());

		// With no account stored the next launch asks again; choosing one registers and saves it.
		accounts = Host.start(launch()).get();
		ListView list = accounts.findViewById(R.id.select_account);
		assertEquals(Host.ACCOUNT, list.getAdapter().getItem(0));
		list.performItemClick(list, 0, 0);
		Host.returnResult(menu, accounts);
		assertNotNull(app.getCloudClient());
		assertEquals(Host.ACCOUNT, app.getAccountName());
	}

	@Test
	public void laterLaunchRegistersTheStoredAccountAndSubmitTopScoreShowsInTheReloadedList() throws Exception {
		app.saveAccountName(Host.ACCOUNT); // as the first launch left it
		int best = nextScore += 2;
		app.getHighScores().addHighScore(new Score("Ann", best - 1, 1));
		app.getHighScores().addHighScore(new Score("Bob", best, 2));
		assertNull(launch());
		assertNotNull(app.getCloudClient());

		Activity highScores = highScoresFromMenu();
		ListAdapter leaderboard = ((ListView) highScores.findViewById(R.id.leaderboardScoreList)).getAdapter();
		highScores.findViewById(R.id.submitTopScore).performClick();
		Host.idleUntil(() -> shows(leaderboard, best), 30000);
		assertTrue("the reloaded list lacks " + best, shows(leaderboard, best));
	}

	@Test
	public void tournamentHighScoreIsPostedBeforeTheNameAndLongPressInTheResultsPostsOne() throws Exception {
		app.saveAccountName(Host.ACCOUNT);
		int earlier = nextScore += 2;
		app.getHighScores().addHighScore(new Score("Ann", earlier, 1));
		launch();
		menu.findViewById(R.id.playButton).performClick();
		Activity play = Host.startNext(menu).get();
		app.getPlayer().setScore(earlier - 1); // what the game's words scored
		Shadows.shadowOf(play).clickMenuItem(R.id.finish);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Host.returnResult(menu, play);

		Activity newHighScore = Host.startNext(menu).get();
		assertTrue(newHighScore instanceof NewHighScoreActivity);
		assertTrue(posted(earlier - 1));

		newHighScore.findViewById(R.id.okButton).performClick();
		Host.returnResult(menu, newHighScore);
		Activity results = Host.startNext(menu).get();
		assertFalse(onLeaderboard(earlier));
		((ListView) results.findViewById(R.id.highScoresList)).getChildAt(0).performLongClick();
		assertTrue(posted(earlier));
	}
}
