/*
 * Shows the local high-score table and an online leaderboard, each under a banner coloured from
 * the current skin and a bold grey header row. getMainView inflates the layout, and postSetup
 * wires both lists to their adapters. The clear button asks for confirmation before wiping local
 * scores and refreshing the local list. The submit button sends the top local score to the
 * leaderboard and reloads the leaderboard list. Both buttons share one onClick handler, which
 * tells them apart by the references stored in postSetup.
 */
package com.ant.letterrip.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.common.client.AdViewActivity;
import com.ant.letterrip.model.HighScores;
import com.ant.letterrip.model.Score;

public class HighScoresActivity extends AdViewActivity implements View.OnClickListener {
	
	private View clearScoresButton = null;
	private View submitTopScoreButton = null;
	private HighScoresAdapter highScoresAdapter = null;
	
	/**
	 * Handed to HighScoresAdapter as the row to highlight; -1 matches no list position, so with
	 * this value no row gets the highlight background.
	 */
	private int addedHighScoreIndex = -1;
	
	public HighScoresActivity() {
		super("YOUR_AD_UNIT_ID");
	}

	@Override
	protected View getMainView(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.highscores, null);
		// The content view must be set before postSetup, which finds every widget through the
		// activity's findViewById.
		setContentView(view);
		postSetup();
		return view;
	}
	
	private void postSetup() {
        LetterRipApplication app = ((LetterRipApplication) getApplication());
        // Banners use the skin's unselected-tile gradient and text colour so they match the game
        // tiles.
        SkinConfig skinConfig = app.getSkin().getSkinConfig();
		clearScoresButton = findViewById(R.id.clearScores);
		clearScoresButton.setOnClickListener(this);
		
		submitTopScoreButton = findViewById(R.id.submitTopScore);
		submitTopScoreButton.setOnClickListener(this);
		
		View highScoresBanner = findViewById(R.id.highScoresBanner);
        // Each banner gets its own drawable instance, a top-to-bottom gradient from light to dark.
        GradientDrawable highScoresBannerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {skinConfig.tileUnselectedGradientLight, skinConfig.tileUnselectedGradientDark});
        highScoresBanner.setBackgroundDrawable(highScoresBannerDrawable);
        TextView highScoresText = (TextView) findViewById(R.id.highScoresTitle);
        highScoresText.setTextColor(skinConfig.tileUnselectedText);
        
        View leaderboardScoresBanner = findViewById(R.id.leaderboardScoresBanner);
        GradientDrawable leaderboardBannerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {skinConfig.tileUnselectedGradientLight, skinConfig.tileUnselectedGradientDark});
        leaderboardScoresBanner.setBackgroundDrawable(leaderboardBannerDrawable);
        TextView leaderboardScoresText = (TextView) findViewById(R.id.leaderboardScoresTitle);
        leaderboardScoresText.setTextColor(skinConfig.tileUnselectedText);
        
        // high scores header stuff...
        LinearLayout highScoresHeader = (LinearLayout) findViewById(R.id.highScoresListHeader);
        // Headers use a fixed grey gradient that does not depend on the skin, with bold black
        // column titles.
        GradientDrawable highScoresHeaderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.LTGRAY, Color.GRAY});
        highScoresHeader.setBackgroundDrawable(highScoresHeaderDrawable);
        
        // Both headers contain cells with these same ids, so each lookup is scoped to its own
        // header; an activity-wide findViewById would return whichever match it reaches first.
        TextView highScoresNameView = (TextView) highScoresHeader.findViewById(R.id.highScorePlayerName);
        highScoresNameView.setText(R.string.highScoreName);
        highScoresNameView.setTypeface(highScoresNameView.getTypeface(), Typeface.BOLD);
        highScoresNameView.setTextColor(Color.BLACK);

        TextView highScoreValueView = (TextView) highScoresHeader.findViewById(R.id.highScoreValue);
        highScoreValueView.setText(R.string.highScoreScore);
        highScoreValueView.setTypeface(highScoreValueView.getTypeface(), Typeface.BOLD);
        highScoreValueView.setTextColor(Color.BLACK);
        
        TextView highScoreDateView = (TextView) highScoresHeader.findViewById(R.id.highScoreDate);
        highScoreDateView.setText(R.string.highScoreDate);     
        highScoreDateView.setTypeface(highScoreDateView.getTypeface(), Typeface.BOLD);  
        highScoreDateView.setTextColor(Color.BLACK);
        // ... end header stuff
        
        // leaderboard scores header stuff...
        LinearLayout leaderboardScoresHeader = (LinearLayout) findViewById(R.id.leaderboardScoresListHeader);
        GradientDrawable leaderboardScoresHeaderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.LTGRAY, Color.GRAY});
        leaderboardScoresHeader.setBackgroundDrawable(leaderboardScoresHeaderDrawable);
        
        TextView leaderboardScoresNameView = (TextView) leaderboardScoresHeader.findViewById(R.id.highScorePlayerName);
        leaderboardScoresNameView.setText(R.string.highScoreName);
        leaderboardScoresNameView.setTypeface(leaderboardScoresNameView.getTypeface(), Typeface.BOLD);
        leaderboardScoresNameView.setTextColor(Color.BLACK);

        TextView leaderboardScoreValueView = (TextView) leaderboardScoresHeader.findViewById(R.id.highScoreValue);
        leaderboardScoreValueView.setText(R.string.highScoreScore);
        leaderboardScoreValueView.setTypeface(leaderboardScoreValueView.getTypeface(), Typeface.BOLD);
        leaderboardScoreValueView.setTextColor(Color.BLACK);
        
        TextView leaderboardScoreDateView = (TextView) leaderboardScoresHeader.findViewById(R.id.highScoreDate);
        leaderboardScoreDateView.setText(R.string.highScoreDate);     
        leaderboardScoreDateView.setTypeface(leaderboardScoreDateView.getTypeface(), Typeface.BOLD);  
        leaderboardScoreDateView.setTextColor(Color.BLACK);
        // ... end header stuff
        
        
        highScoresAdapter = new HighScoresAdapter(this, addedHighScoreIndex);
        // The adapter reads the local scores as soon as it is constructed, and its getView also
        // resizes the header row set up above.
        ListView highScoresList = (ListView) findViewById(R.id.highScoresList);
        highScoresList.setAdapter(highScoresAdapter);
        
        ListView leaderboardScoresList = (ListView) findViewById(R.id.leaderboardScoreList);
        // Constructing this adapter runs its reset at once, which either starts an asynchronous
        // leaderboard fetch or shows a not-connected toast.
        leaderboardScoresList.setAdapter(new LeaderboardScoresAdapter(this));
	}
	
	
	/**
	 * Does nothing when there are no local scores. Otherwise the OK handler clears the scores
	 * through the application, then resets the adapter so the rows redraw from the re-read list;
	 * Cancel only dismisses the dialog.
	 */
	private void doClearHighScores() {
        LetterRipApplication app = ((LetterRipApplication) getApplication());
	    if (app.getHighScores().count() > 0) {
            Resources r = getResources();
            AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
            confirmDialog.setMessage(r.getString(R.string.confirmClearHighScoresMessage));
            confirmDialog.setTitle(r.getString(R.string.confirmClearHighScoresTitle));
            confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, r.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((LetterRipApplication) getApplication()).clearHighScores();
                    highScoresAdapter.reset();
                }
            });
            confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, r.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            confirmDialog.show();
	    }
	}	
	

	@Override
	public void onClick(View v) {
		// View does not override equals, so this is an identity check against the button instances
		// stored in postSetup.
		if (v.equals(clearScoresButton)) {
			doClearHighScores();
		}
		else if (v.equals(submitTopScoreButton)) {
	        LetterRipApplication app = ((LetterRipApplication) getApplication());
	        HighScores highScores = app.getHighScores();
	        // With no local scores the submit button does nothing, not even a toast.
	        if (highScores.count() > 0) {
	        	// Only the first entry of the local list is submitted.
	        	Score score = highScores.getHighScores().get(0);
	        	app.submitScoreToLeaderboard(score);
				Toast t = Toast.makeText(this, "Your high score of " + score.getScore() + " points has been submitted", Toast.LENGTH_SHORT);
				t.show();
				// reset clears the rows and starts a fresh fetch, so the leaderboard is reloaded
				// after each submission.
				ListView leaderboardScoresList = (ListView) findViewById(R.id.leaderboardScoreList);
				((LeaderboardScoresAdapter) leaderboardScoresList.getAdapter()).reset();
	        }
		}
	}
}
