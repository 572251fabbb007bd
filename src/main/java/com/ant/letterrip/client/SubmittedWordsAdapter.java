/*
 * Supplies the rows of a list view that shows one player's submitted words, each with its points
 * on a background whose colour tier depends on the score. The constructor takes a snapshot of the
 * player's words and sorts it by SubmittedWord's natural ordering. Words added to the player later
 * do not appear until a new adapter is built. getView reuses row views through a ViewHolder stored
 * in each row's tag.
 */
package com.ant.letterrip.client;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.letterrip.model.Player;
import com.ant.letterrip.model.SubmittedWord;
import com.ant.letterrip.model.WordScoreHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubmittedWordsAdapter extends BaseAdapter {

	/**
	 * Each tier fades from its colour to white. Each row gets
	 * its own Drawable from its tier's shared state, so no row's view is tied to these.
	 */
	private static final Drawable BLUE_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.BLUE, Color.WHITE});
	private static final Drawable GREEN_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.GREEN, Color.WHITE});
	private static final Drawable YELLOW_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.YELLOW, Color.WHITE});
	private static final Drawable ORANGE_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.ORANGE, Color.WHITE});
	private static final Drawable RED_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.RED, Color.WHITE});
	private static final Drawable PURPLE_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.PURPLE, Color.WHITE});
	
    /**
     * Fixed after construction, so every position that getCount, getItem and getView handle is an
     * index into this one sorted order.
     */
    private SubmittedWord[] sortedSubmittedWords = null;
    
    private Activity activity = null;
    
	public SubmittedWordsAdapter(Activity activity, Player player) {
		this.activity = activity;
		List<SubmittedWord> submittedWords = new ArrayList<SubmittedWord>();
		submittedWords.addAll(player.getWordsAsList());
		// Collections.sort uses SubmittedWord's compareTo. The sort is stable, so words that
		// compare equal keep the order the player's list gave them.
		Collections.sort(submittedWords);
		this.sortedSubmittedWords = submittedWords.toArray(new SubmittedWord[submittedWords.size()]);
	}

	public int getCount() {
		return sortedSubmittedWords.length;
	}

	public Object getItem(int position) {
		return sortedSubmittedWords[position];
	}

	public long getItemId(int position) {
		// The position can serve as the id because the array never changes after construction.
		return position;
	}

    @Override
    public int getItemViewType(int item) {
       return 0;
    }

    @Override
    public int getViewTypeCount() {
       // With a single view type, any recycled convertView was built by this method and carries a
       // ViewHolder tag.
       return 1;
    }
    
	private static class ViewHolder {
		protected TextView word;
		protected TextView pointValue;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		SubmittedWord sw = sortedSubmittedWords[position];

		ViewHolder holder = null;

		if (rowView != null) {
			holder = (ViewHolder) rowView.getTag();
		} else {
			// The layout is inflated into a new LinearLayout with attachToRoot true, so the
			// inflated views become children of this wrapper and findViewById on it finds them.
			rowView = new LinearLayout(activity);
			activity.getLayoutInflater().inflate(R.layout.submittedwordlistitem, (ViewGroup) rowView, true);
			holder = new ViewHolder();
			holder.word = (TextView) rowView.findViewById(R.id.word);
			holder.pointValue = (TextView) rowView.findViewById(R.id.pointValue);
			rowView.setTag(holder);
		}
		
		int numWordPoints = sw.points;
		
		Drawable bd;
		// Each bound is inclusive: 50 gives blue, 51 gives green, 1000 gives red and 1001 gives
		// purple. Zero or negative points also fall into blue.
		if (numWordPoints <= 50) {
			bd = BLUE_GRADIENT;
		} else if (numWordPoints <= 100) {
			bd = GREEN_GRADIENT;
		} else if (numWordPoints <= 200) {
			bd = YELLOW_GRADIENT;
		} else if (numWordPoints <= 500) {
			bd = ORANGE_GRADIENT;
		} else if (numWordPoints <= 1000) {
			bd = RED_GRADIENT;
		} else {
			bd = PURPLE_GRADIENT;
		}
		
		holder.word.setText(sw.word);
		holder.pointValue.setBackgroundDrawable(bd.getConstantState().newDrawable());
		// Concatenating with the empty string turns the int into its decimal text.
		holder.pointValue.setText("" + numWordPoints);
		
		return rowView;
	}
}
