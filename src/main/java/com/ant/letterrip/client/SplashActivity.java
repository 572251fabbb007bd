/*
 * Runs the main menu. It sizes the button area from the screen, keeps the buttons hidden until the
 * application's dictionary reports a full load, and makes sure an account is chosen and
 * registered. Click listeners and backgrounds are attached in onResume and removed in onPause, so
 * the buttons respond only while the activity is in the foreground. A game runs as a chain of
 * result callbacks: play, then an optional new-high-score entry, then results, from which another
 * game can start, with each step started from onActivityResult of the one before.
 */
package com.ant.letterrip.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.ant.common.client.AboutActivity;
import com.ant.common.client.AccountsActivity;
import com.ant.common.client.AnthrologicalActivity;
import com.ant.common.client.HelpActivity;
import com.ant.common.client.LogoActivity;
import com.ant.common.client.WhatsNewActivity;
import com.ant.common.util.ProgressEvent;
import com.ant.common.util.ProgressListener;
import com.ant.letterrip.model.Score;

public class SplashActivity extends AnthrologicalActivity implements OnClickListener, ProgressListener {
	/**
	 * Request codes let onActivityResult tell which screen returned; no branch there handles the
	 * options or help codes.
	 */
	protected static final int PLAY_ACTIVITY_REQUEST_CODE = 1;
	protected static final int OPTIONS_ACTIVITY_REQUEST_CODE = 2;
	protected static final int HELP_ACTIVITY_REQUEST_CODE = 3;
	protected static final int GAME_RESULTS_ACTIVITY_REQUEST_CODE = 4;
	protected static final int NEW_HIGH_SCORE_ACTIVITY_REQUEST_CODE = 5;
	protected static final int CHOOSE_ACCOUNT_ACTIVITY_REQUEST_CODE = 6;
	private Intent logoIntent = null;
	private Intent playGameIntent = null;
	private Intent optionsIntent = null;
	private Intent helpIntent = null;
	private Intent gameResultsIntent = null;
	private Intent wordIdeasIntent = null;
	private Intent newHighScoreIntent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LetterRipApplication app = (LetterRipApplication) getApplication();
		setContentView(R.layout.splashscreen);

		final View outerButtonBox = findViewById(R.id.outerButtonBox);
		// Portrait puts the buttons in the bottom 30% of the screen. For example, a 480x800 screen
		// gives top padding 560, a 240 pixel button region, bottom padding 24 and side padding 48.
		if (isPortraitMode()) {
			int paddingTop = (screenHeight * 7) / 10;
			int buttonRegionHeight = screenHeight - paddingTop;
			int paddingBottom = buttonRegionHeight / 10;
			int paddingLeftAndRight = screenWidth / 10;
			outerButtonBox.setPadding(paddingLeftAndRight, paddingTop, paddingLeftAndRight, paddingBottom);
		} else {
			int paddingLeft = (screenWidth * 7) / 10;
			int buttonRegionWidth = screenWidth - paddingLeft;
			int paddingRight = buttonRegionWidth / 10;
			// Landscape puts the buttons in the right 30% with a fixed 5 pixel top and bottom; a
			// width of 800 gives left padding 560 and right padding 24.
			outerButtonBox.setPadding(paddingLeft, 5, paddingRight, 5);
		}

		logoIntent = new Intent(this, LogoActivity.class);
		playGameIntent = new Intent(this, PlayActivity.class);
		helpIntent = new Intent(this, HelpActivity.class);
		optionsIntent = new Intent(this, PreferencesActivity.class);
		gameResultsIntent = new Intent(this, GameResultsActivity.class);
		wordIdeasIntent = new Intent(this, BuildVocabularyActivity.class);
		newHighScoreIntent = new Intent(this, NewHighScoreActivity.class);

		// While the dictionary loads, this activity listens for progress. On a first launch it
		// also hides the buttons, shows the spinner and opens the logo screen. After recreation
		// the listener is registered again, but the logo screen is not reopened.
		if (!app.getDictionary().isLoaded()) {
			app.getDictionary().addProgressListener(this);
			if (savedInstanceState == null) {
				hideButtons();
				setProgressBarIndeterminateVisibility(true);
				startActivityIfNeeded(logoIntent, 0);
			}
		}

		String accountName = app.getAccountName();
		// With no saved account, the account picker opens first and registration waits for its
		// result; otherwise registration happens now.
		if (accountName == null) {
			Intent accountsIntent = new Intent(this, AccountsActivity.class);
			startActivityForResult(accountsIntent, CHOOSE_ACCOUNT_ACTIVITY_REQUEST_CODE);
		} else {
			app.registerWithCloud(this, accountName);
		}

		// What's New opens once per launch, on top, while the user has not turned it off.
		if (savedInstanceState == null && app.isShowWhatsNew()) {
			showWhatsNew();
		}
	}

	@Override
	public void progressChanged(final ProgressEvent e) {
		// The work is wrapped in runOnUiThread so the view updates run on the UI thread, whichever
		// thread reports progress.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Only an exact 100 percent ends loading: the spinner stops, this activity stops
				// listening, the buttons reappear and the title is reset.
				if (e.getPercent() == 100) {
					LetterRipApplication app = (LetterRipApplication) getApplication();
					setProgressBarIndeterminateVisibility(false);
					app.getDictionary().removeProgressListener(SplashActivity.this);
					showButtons();
					setTitle(R.string.app_name);
				}
			}
		};
		runOnUiThread(r);
	}

	@Override
	protected void onPause() {
		super.onPause();

		View v = findViewById(R.id.playButton);
		// Clearing listeners here pairs with onResume, which sets them again; without that
		// pairing, clicks would stop working after a return to this screen.
		v.setOnClickListener(null);

		findViewById(R.id.optionsButton).setOnClickListener(null);
		findViewById(R.id.helpButton).setOnClickListener(null);
		findViewById(R.id.quitButton).setOnClickListener(null);
		findViewById(R.id.tryWordzUp).setOnClickListener(null);

		Runnable r = new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				View v = findViewById(R.id.playButton);
				v.setBackgroundDrawable(null);

				findViewById(R.id.optionsButton).setBackgroundDrawable(null);
				findViewById(R.id.helpButton).setBackgroundDrawable(null);
				findViewById(R.id.quitButton).setBackgroundDrawable(null);
				findViewById(R.id.tryWordzUp).setBackgroundDrawable(null);
				findViewById(R.id.mainLayout).setBackgroundDrawable(null);
			}
		};
		// Called directly rather than posted, so the backgrounds are cleared at once on the
		// current thread before onPause returns.
		r.run();
	}

	@Override
	protected void onResume() {
		super.onResume();

		View v = findViewById(R.id.playButton);
		v.setOnClickListener(this);
		v.setBackgroundResource(R.drawable.playbutton);

		v = findViewById(R.id.optionsButton);
		v.setOnClickListener(this);
		v.setBackgroundResource(R.drawable.optionsbutton);

		v = findViewById(R.id.helpButton);
		v.setOnClickListener(this);
		v.setBackgroundResource(R.drawable.helpbutton);

		v = findViewById(R.id.quitButton);
		v.setOnClickListener(this);
		v.setBackgroundResource(R.drawable.quitbutton);

		v = findViewById(R.id.tryWordzUp);
		v.setOnClickListener(this);
		v.setBackgroundResource(R.drawable.wordzupcornerbutton);
		
		// Backgrounds removed in onPause are restored here, so each return to the foreground draws
		// the full menu again.
		findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.letterrip_background_logo);
	}

	/**
	 * A negative request code means no result comes back to onActivityResult.
	 */
	private void showWhatsNew() {
		Intent whatsNewIntent = new Intent(this, WhatsNewActivity.class);
		startActivityIfNeeded(whatsNewIntent, -1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any branch that does not set this returns false to the framework.
		boolean handled = false;
		int itemId = item.getItemId();
		if (itemId == R.id.tell_a_friend) {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out Letter Rip!");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"http://market.android.com/details?id=com.ant.letterrip.client");
			startActivity(Intent.createChooser(emailIntent, "Send email..."));
		} else if (itemId == R.id.whats_new) {
			Intent releaseNotesIntent = new Intent(this, WhatsNewActivity.class);
			startActivityIfNeeded(releaseNotesIntent, -1);
			handled = true;
		} else if (itemId == R.id.about) {
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivityIfNeeded(aboutIntent, -1);
			handled = true;
		} else if (itemId == R.id.high_scores) {
			Intent viewHighScoresIntent = new Intent(this, HighScoresActivity.class);
			startActivityIfNeeded(viewHighScoresIntent, -1);
			handled = true;
		} else if (itemId == R.id.word_ideas) {
			startActivityIfNeeded(wordIdeasIntent, -1);
			handled = true;
		} else if (itemId == R.id.whats_new) {
			showWhatsNew();
			handled = true;
		}

		return handled;
	}

	/**
	 * A non-null name replaces the player's name before the score is submitted, so the score is
	 * recorded under that name. The index returned by submitPlayerScore goes to the results screen
	 * as an extra, and it overwrites the value from any earlier game because the same intent is
	 * reused.
	 */
	private void launchGameResultsIntent(String playerName) {
		if (playerName != null) {
			LetterRipApplication app = (LetterRipApplication) getApplication();
			app.getPlayer().setName(playerName);
		}
		int addedHighScoreIndex = ((LetterRipApplication) getApplication()).submitPlayerScore();
		gameResultsIntent.putExtra("addedHighScoreIndex", addedHighScoreIndex);
		startActivityForResult(gameResultsIntent, GAME_RESULTS_ACTIVITY_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// Trace of one game: play returns OK, a tournament high score is sent to the leaderboard,
		// and the name entry screen opens. Its result, OK or not, leads to the results screen, and
		// OK from results starts play again. A non-tournament game or a lower score goes straight
		// to results with no name change.
		if (requestCode == PLAY_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			LetterRipApplication app = (LetterRipApplication) getApplication();
			Score score = app.getPlayerScore();
			if (app.isTournamentGame() && app.isHighScore(score)) {
				app.submitScoreToLeaderboard(score);
				startActivityForResult(newHighScoreIntent, NEW_HIGH_SCORE_ACTIVITY_REQUEST_CODE);
			} else
				launchGameResultsIntent(null);
		} else if (requestCode == NEW_HIGH_SCORE_ACTIVITY_REQUEST_CODE) {
			// On OK the entered name is read from the extras; any other result keeps the player's
			// current name.
			String playerName;
			if (resultCode == RESULT_OK)
				playerName = intent.getExtras().getString("com.ant.letterrip.client.playerName");
			else {
				LetterRipApplication app = (LetterRipApplication) getApplication();
				playerName = app.getPlayer().getName();
			}
			launchGameResultsIntent(playerName);
		} else if (requestCode == GAME_RESULTS_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK)
			startActivityForResult(playGameIntent, PLAY_ACTIVITY_REQUEST_CODE);
		else if (requestCode == CHOOSE_ACCOUNT_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			// Registers with the chosen account and saves it so later launches skip the picker. A
			// cancelled picker saves nothing, so the picker opens again on the next onCreate.
			String accountName = intent.getExtras().getString("accountName");
			LetterRipApplication app = (LetterRipApplication) getApplication();
			app.registerWithCloud(this, accountName);
			app.saveAccountName(accountName);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.playButton) {
			startActivityForResult(playGameIntent, PLAY_ACTIVITY_REQUEST_CODE);
		} else if (id == R.id.optionsButton) {
			startActivityIfNeeded(optionsIntent, OPTIONS_ACTIVITY_REQUEST_CODE);
		} else if (id == R.id.helpButton) {
			startActivityIfNeeded(helpIntent, HELP_ACTIVITY_REQUEST_CODE);
		} else if (id == R.id.quitButton) {
			finish();
		} else if (id == R.id.tryWordzUp) {
			// The store identifier passed depends on isNook().
			launchReferredAppInMarket(this, isNook() ? "2940043873880" : "com.ant.wordfind.client");
		}
	}

	/**
	 * Only the four main buttons are hidden; tryWordzUp stays visible while loading.
	 */
	private void hideButtons() {
		findViewById(R.id.playButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.optionsButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.helpButton).setVisibility(View.INVISIBLE);
		findViewById(R.id.quitButton).setVisibility(View.INVISIBLE);
	}

	private void showButtons() {
		findViewById(R.id.playButton).setVisibility(View.VISIBLE);
		findViewById(R.id.optionsButton).setVisibility(View.VISIBLE);
		findViewById(R.id.helpButton).setVisibility(View.VISIBLE);
		findViewById(R.id.quitButton).setVisibility(View.VISIBLE);
	}
	
}
