/*
 * Feeds the local high-score table to a ListView as a fixed five rows, padding positions beyond
 * the stored scores with blank rows. The score list is read from the application on construction
 * and on each reset. getView builds or reuses a row from the list-item layout, fills in place,
 * name, points and short date, and may paint one position with a white gradient. Every getView
 * also sizes the row's columns and the header row from their parents' widths so the two line up.
 */
package com.ant.letterrip.client;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.letterrip.model.Score;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class HighScoresAdapter extends BaseAdapter {
	private List<Score> highScores = null;
    private Activity activity = null;
    private DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT);
    private GradientDrawable newHighScoreDrawable = null;
    /**
     * getCount always returns this, so exactly five rows show; scores past the fifth are never
     * displayed.
     */
    private int maxHighScores = 5;
    private int scoreIndexToHighlight = -1;
    /**
     * Shared placeholder for empty positions; getView tests it by reference, not by content.
     */
    private Score blankScore = new Score("", -1, 0);
    public HighScoresAdapter(Activity activity) {
    	this.activity = activity;
    	
    	
    	newHighScoreDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.rgb(240, 240, 240)});
    	newHighScoreDrawable.setShape(GradientDrawable.RECTANGLE);
    	newHighScoreDrawable.setCornerRadius(3);
    	newHighScoreDrawable.setAlpha(255);
    	
    	reset();
    }
    
    public HighScoresAdapter(Activity activity, int scoreIndexToHighlight) {
    	this(activity);
    	this.scoreIndexToHighlight = scoreIndexToHighlight;
    }
    
    public void reset() {
        LetterRipApplication app = ((LetterRipApplication) activity.getApplication());
        highScores = app.getHighScores().getHighScores();
        notifyDataSetChanged();
    }

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return maxHighScores;
	}

	@Override
	public Object getItem(int position) {
		Score score = null;
		if (position < highScores.size()) {
			score = highScores.get(position);
		}
		else {
			score = blankScore;
		}
		return score;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int item) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	
	/**
	 * Does nothing while the parent is unmeasured (width 0). Otherwise a fixed 25-pixel place
	 * column comes off the padded width. Name and score take 40% and 30% of the rest, and the date
	 * column takes what is left, so integer rounding lands there: an inner width of 425 gives 25,
	 * 160, 120 and 120.
	 */
	public static void sizeRowBasedOnParent(ViewGroup parent, LinearLayout row) {
		if (parent.getWidth() != 0) {
			int parentWidth = parent.getWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
			int placeValueColumnWidth = 25;
			int remainingParentWidth = (parentWidth-placeValueColumnWidth);
			int nameColumnWidth = ((remainingParentWidth) * 40) / 100;
			int scoreColumnWidth = ((remainingParentWidth) * 30) / 100;
			int dateColumnWidth = (parentWidth - (placeValueColumnWidth + nameColumnWidth + scoreColumnWidth));
			
			TextView placeValueView = (TextView) row.findViewById(R.id.highScorePlaceValue);
			placeValueView.setWidth(placeValueColumnWidth);
			TextView nameView = (TextView) row.findViewById(R.id.highScorePlayerName);
			nameView.setWidth(nameColumnWidth);
	        TextView valueView = (TextView) row.findViewById(R.id.highScoreValue);
	        valueView.setWidth(scoreColumnWidth);
	        TextView dateView = (TextView) row.findViewById(R.id.highScoreDate);
	        dateView.setWidth(dateColumnWidth);
		}
	}

 	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
 		// True for every position at or past the list size, and for all positions when the list is
 		// empty, since size()-1 is then -1.
 		boolean isBlankScore = position > highScores.size()-1;
 		
		LinearLayout row = null;
	    // A recycled row keeps its old background and text, so the steps below set all of them
	    // again.
	    if (convertView != null) {
	        row = (LinearLayout) convertView;
	    } else {
	        row = new LinearLayout(activity);
	    	activity.getLayoutInflater().inflate(R.layout.highscorelistitem, row, true);
	    }
	    
	    Score hs = isBlankScore ? blankScore : highScores.get(position);
	    // Blank rows are never highlighted, even when the index matches.
	    if (position == scoreIndexToHighlight && hs != blankScore) {
	    	row.setBackgroundDrawable(newHighScoreDrawable);
	    }
	    else {
	    	row.setBackgroundDrawable(null);
	    	row.setBackgroundColor(Color.LTGRAY);
	    }
	    
	    TextView placeValueView = (TextView) row.findViewById(R.id.highScorePlaceValue);
	    // Place numbers are 1-based and appear on blank rows too.
	    placeValueView.setText(Integer.toString(position+1));
	    
	    TextView nameView = (TextView) row.findViewById(R.id.highScorePlayerName);
	    nameView.setText(hs == blankScore ? "" : hs.getName());
	    
        TextView valueView = (TextView) row.findViewById(R.id.highScoreValue);
        valueView.setText(hs == blankScore ? "" : (Integer.toString(hs.getScore()) + " points"));
        
        TextView dateView = (TextView) row.findViewById(R.id.highScoreDate);
        dateView.setText(hs == blankScore ? "" : dateFormatter.format(new Date(hs.getDateMillis())));
        
        sizeRowBasedOnParent(parent, row);
        // set header also...
        LinearLayout header = (LinearLayout) activity.findViewById(R.id.highScoresListHeader);
        sizeRowBasedOnParent((ViewGroup) header.getParent(), header);
        
		return row;
	}
}
