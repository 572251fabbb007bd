/*
 * Builds the end-of-game results screen from the application's current player, skin and high
 * scores. onCreate reads addedHighScoreIndex from the launching intent, sets the result to
 * canceled, and calls postSetup to fill the banners, the submitted-words list (or a rotating
 * message when the score is zero), the high-score list and the buttons. Play again is the only
 * path that returns RESULT_OK. Tapping a submitted word opens its definition with a banner colour
 * taken from the skin. Long-pressing a high score submits it to the leaderboard.
 */
package com.ant.letterrip.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.common.client.AdViewActivity;
import com.ant.common.client.WordDetailsActivity;
import com.ant.letterrip.model.Player;
import com.ant.letterrip.model.Score;
import com.ant.letterrip.model.SubmittedWord;

public class GameResultsActivity extends AdViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private View playAgain = null;
	private View buildVocabulary = null;
	private View clearScoresButton = null;
	private View viewLeaderboard = null;
	
	private HighScoresAdapter highScoresAdapter = null;
	
	private int addedHighScoreIndex = -1;
	
	public GameResultsActivity() {
		super("YOUR_ADMOB_PUBLISHER_ID");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This index is handed to HighScoresAdapter when the high-score list is built.
		addedHighScoreIndex = getIntent().getExtras().getInt("addedHighScoreIndex");
		// The result stays canceled unless play again is pressed, so leaving by any other way
		// reports RESULT_CANCELED to the caller.
		setResult(Activity.RESULT_CANCELED);
		postSetup();
	}
	
	@Override
	protected View getMainView(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(R.layout.gameresults, null);
	}
	
	/**
	 * Static, so the message rotation carries on across result screens within the process.
	 */
	private static int sarcasticMessageIndex = 0;
	private int NO_SUBMITTED_WORDS_IDS[] = {
		R.string.nosubmittedwordsmessage1,
		R.string.nosubmittedwordsmessage2,
		R.string.nosubmittedwordsmessage3,
		R.string.nosubmittedwordsmessage4,
		R.string.nosubmittedwordsmessage5,
		R.string.nosubmittedwordsmessage6,
	};
	
	private void postSetup() {
		LetterRipApplication app = (LetterRipApplication) getApplication();
		
		SkinConfig skinConfig = app.getSkin().getSkinConfig();
		
		Player player = app.getPlayer();
		int playerScore = player.getScore();
				
		// show score in a banner
		View yourScoreBanner = findViewById(R.id.yourScoreBanner);
		GradientDrawable yourScoreBannerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.LTGRAY, Color.GRAY });
		yourScoreBanner.setBackgroundDrawable(yourScoreBannerDrawable);
		
		TextView scorePoints = (TextView) findViewById(R.id.yourScorePoints);
		scorePoints.setText(Integer.toString(playerScore) + " points");
		
		/* show player's submitted words */
		ListView submittedWordsList = (ListView) findViewById(R.id.yourSubmittedWordsList);
		// A zero score is treated as having no submitted words. The list is hidden with GONE and a
		// message TextView is added to the list's parent, which is cast to a ViewGroup.
		if (playerScore == 0) {
			TextView sarcasticMessage = new TextView(this);
			sarcasticMessage.setPadding(5, 5, 5, 5);
			sarcasticMessage.setTextColor(Color.WHITE);
			// Wraps before indexing, so after the sixth message (index 5) the counter reaches 6
			// and is reset to 0.
			if (sarcasticMessageIndex >= NO_SUBMITTED_WORDS_IDS.length) {
				sarcasticMessageIndex = 0;
			}
			sarcasticMessage.setText(NO_SUBMITTED_WORDS_IDS[sarcasticMessageIndex++]);

			ViewParent parent = submittedWordsList.getParent();
			submittedWordsList.setVisibility(View.GONE);
			((ViewGroup) parent).addView(sarcasticMessage);
		} else {
			SubmittedWordsAdapter submittedWordsAdapter = new SubmittedWordsAdapter(this, player);
			submittedWordsList.setAdapter(submittedWordsAdapter);
			submittedWordsList.setOnItemClickListener(this);
		}

		/* clear high scores button */
		clearScoresButton = findViewById(R.id.clearScores);
		clearScoresButton.setOnClickListener(this);
		
	    /* high scores stuff */
		// show high scores in a banner
		View highScoresBanner = findViewById(R.id.highScoresBanner);
		// The title banners use the skin's unselected-tile gradient and text colour, so they match
		// the tile look.
		GradientDrawable highScoresBannerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { skinConfig.tileUnselectedGradientLight, skinConfig.tileUnselectedGradientDark });
		highScoresBanner.setBackgroundDrawable(highScoresBannerDrawable);
		TextView highScoresText = (TextView) findViewById(R.id.highScoresTitle);
		highScoresText.setTextColor(skinConfig.tileUnselectedText);
		
		// show player's submitted words in a banner
		View yourSubmittedWordsBanner = findViewById(R.id.yourSubmittedWordsTitle);
		GradientDrawable yourSubmittedWordsBannerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { skinConfig.tileUnselectedGradientLight, skinConfig.tileUnselectedGradientDark });
		yourSubmittedWordsBanner.setBackgroundDrawable(yourSubmittedWordsBannerDrawable);
		TextView yourSubmittedWordsText = (TextView) findViewById(R.id.yourSubmittedWordsTitle);
		yourSubmittedWordsText.setTextColor(skinConfig.tileUnselectedText);
		
		// show header for high scores list
		LinearLayout header = (LinearLayout) findViewById(R.id.highScoresListHeader);
		GradientDrawable highScoresHeaderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.LTGRAY, Color.GRAY });
		header.setBackgroundDrawable(highScoresHeaderDrawable);
		
		TextView highScoresNameView = (TextView) header.findViewById(R.id.highScorePlayerName);
		highScoresNameView.setText(R.string.highScoreName);
		highScoresNameView.setTypeface(highScoresNameView.getTypeface(), Typeface.BOLD);
		highScoresNameView.setTextColor(Color.BLACK);
		
		TextView highScoreValueView = (TextView) header.findViewById(R.id.highScoreValue);
		highScoreValueView.setText(R.string.highScoreScore);
		highScoreValueView.setTypeface(highScoreValueView.getTypeface(), Typeface.BOLD);
		highScoreValueView.setTextColor(Color.BLACK);
		
		TextView highScoreDateView = (TextView) header.findViewById(R.id.highScoreDate);
		highScoreDateView.setText(R.string.highScoreDate);
		highScoreDateView.setTypeface(highScoreDateView.getTypeface(), Typeface.BOLD);
		highScoreDateView.setTextColor(Color.BLACK);
		
		// show the high scores list
		highScoresAdapter = new HighScoresAdapter(this, addedHighScoreIndex);
		ListView highScoresList = (ListView) findViewById(R.id.highScoresList);
		highScoresList.setOnItemLongClickListener(this);
		highScoresList.setAdapter(highScoresAdapter);
		
		/* buttons along bottom of screen */
		playAgain = findViewById(R.id.playAgain);
		playAgain.setOnClickListener(this);

		buildVocabulary = findViewById(R.id.buildVocabulary);
		buildVocabulary.setOnClickListener(this);
		
		viewLeaderboard = findViewById(R.id.viewLeaderboard);
		viewLeaderboard.setOnClickListener(this);
		
	}
	
	/**
	 * The confirmation dialog is shown only when at least one high score exists; otherwise the
	 * button does nothing.
	 */
	private void doClearHighScores() {
		LetterRipApplication app = (LetterRipApplication) getApplication();
		if (app.getHighScores().count() > 0) {
			Resources r = getResources();
			AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
			confirmDialog.setMessage(r.getString(R.string.confirmClearHighScoresMessage));
			confirmDialog.setTitle(r.getString(R.string.confirmClearHighScoresTitle));
			
			confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, r.getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((LetterRipApplication) getApplication()).clearHighScores();
					// The adapter is reset after the application's scores are cleared, so the list
					// reflects the empty set.
					highScoresAdapter.reset();
				}
			});
			confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, r.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				// Cancel does nothing beyond the dialog closing.
				public void onClick(DialogInterface dialog, int which) {}
			});
			
			confirmDialog.show();
		}
	}
	
	//=== OnClickListener ===========================================================================
	
	public void onClick(View v) {
		if (v.equals(playAgain)) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if (v.equals(buildVocabulary)) {
			Intent intent = new Intent(this, BuildVocabularyActivity.class);
			// A negative request code asks for no result back.
			startActivityIfNeeded(intent, -1);
		} else if (v.equals(viewLeaderboard)) {
			Intent viewHighScoresIntent = new Intent(this, HighScoresActivity.class);
			startActivityIfNeeded(viewHighScoresIntent, -1);
		} else if (v.equals(clearScoresButton)) {
			doClearHighScores();
		}
	}
	
	//=== OnItemLongClickListener ===================================================================
	
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean consumed = false;
		
		// The long press submits the selected Score and returns false, leaving the event
		// unconsumed.
		Score selectedScore = (Score) parent.getItemAtPosition(position);
		LetterRipApplication app = (LetterRipApplication) getApplication();
		app.submitScoreToLeaderboard(selectedScore);
		Log.d("GameResultsActivity", "submitted high score " + selectedScore);
		
		return consumed;
	}
	
	private Intent wordDetailsIntent = null;
	public void launchGetDefinition(String wordToLookup) {
		// One Intent is created on first use and reused, and its extras are overwritten on each
		// call.
		if (wordDetailsIntent == null) {
			wordDetailsIntent = new Intent(this, WordDetailsActivity.class);
		}
		LetterRipApplication app = (LetterRipApplication) getApplication();
		SkinConfig skinConfig = app.getSkin().getSkinConfig();
		// Each channel is the mean of the skin's two gradient colours; red 32 and 96, for example,
		// give 64. The final colour gets alpha 170.
		int red = (Color.red(skinConfig.tileUnselectedGradientDark) + Color.red(skinConfig.tileUnselectedGradientLight)) / 2;
		int green = (Color.green(skinConfig.tileUnselectedGradientDark) + Color.green(skinConfig.tileUnselectedGradientLight)) / 2;
		int blue = (Color.blue(skinConfig.tileUnselectedGradientDark) + Color.blue(skinConfig.tileUnselectedGradientLight)) / 2;
		int backgroundColor = Color.argb(170, red, green, blue);
		
		wordDetailsIntent.putExtra("admobPublisherId", "YOUR_ADMOB_PUBLISHER_ID");
		wordDetailsIntent.putExtra("bannerColor", backgroundColor);
		wordDetailsIntent.putExtra("enteredWord", wordToLookup);
		startActivityIfNeeded(wordDetailsIntent, 0);
	}
	
	//=== OnItemClickListener ===================================================================
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SubmittedWord word = (SubmittedWord) parent.getItemAtPosition(position);
		// The word is looked up in lower case.
		launchGetDefinition(word.word.toLowerCase());
	}
	
}
