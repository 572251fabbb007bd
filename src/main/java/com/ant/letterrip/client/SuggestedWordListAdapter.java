/*
 * Supplies the rows of a list of suggested words from a WordDefinition array, showing each word in
 * lower case and its maximum possible points. The points cell gets a gradient that runs from a
 * tier colour to grey. On every getView call, the word and points cells are resized from the
 * parent's current width. Row views are reused through a ViewHolder kept in each row's tag.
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

import com.ant.common.model.WordDefinition;
import com.ant.letterrip.model.WordScoreHelper;

public class SuggestedWordListAdapter extends BaseAdapter {
	
	/**
	 * Light grey, with each channel at 0xbb. It forms the far end of every tier gradient below.
	 */
	private static final int GRAY = Color.rgb(0xbb, 0xbb ,0xbb);
	private static final Drawable BLUE_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.BLUE, GRAY});
	private static final Drawable GREEN_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.GREEN, GRAY});
	private static final Drawable YELLOW_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.YELLOW, GRAY});
	private static final Drawable ORANGE_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.ORANGE, GRAY});
	private static final Drawable RED_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.RED, GRAY});
	private static final Drawable PURPLE_GRADIENT = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{WordScoreHelper.PURPLE, GRAY});
	
    /**
     * Held as passed, not copied, so changes to the caller's array show up the next time rows are
     * drawn.
     */
    private WordDefinition[] suggestedWords = null;
    private Activity activity = null;
	
	public SuggestedWordListAdapter(Activity activity, WordDefinition[] suggestedWords) {
		this.activity = activity;
		this.suggestedWords = suggestedWords;
	}

	public int getCount() {
		return suggestedWords.length;
	}

	public Object getItem(int position) {
		return suggestedWords[position];
	}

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
    
	private static class ViewHolder {
		protected TextView word;
		protected TextView pointValue;
	}
	
	/**
	 * Splits the parent's width inside its padding: 70% for the word, a 25% share that no view
	 * receives, and the remainder for points. For an inner width of 401, that gives 280 for the
	 * word, 100 unused and 21 for points, so rounding leftovers go to the points column.
	 */
	private static void sizeRowBasedOnParent(ViewGroup parent, ViewHolder vh) {
		// Before the parent has been laid out its width is 0. The widths are then left as the
		// layout set them.
		if (parent.getWidth() != 0) {
			int parentWidth = parent.getWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());	
			
			int wordColumnWidth = (parentWidth * 70) / 100;
			int partOfSpeechColumnWidth = (parentWidth * 25) / 100;
			int pointsColumnWidth = parentWidth - (wordColumnWidth + partOfSpeechColumnWidth);
			vh.word.setWidth(wordColumnWidth);
			vh.pointValue.setWidth(pointsColumnWidth);
		}
	}
		
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		ViewHolder holder = null;

		if (rowView != null) {
			holder = (ViewHolder) rowView.getTag();
		} else {
			rowView = new LinearLayout(activity);
			activity.getLayoutInflater().inflate(R.layout.worddefinitionlistitem, (ViewGroup) rowView, true);
			holder = new ViewHolder();
			holder.word = (TextView) rowView.findViewById(R.id.word);
			holder.pointValue = (TextView) rowView.findViewById(R.id.pointValue);
			rowView.setTag(holder);
		}

		WordDefinition wd = suggestedWords[position];
		String word = wd.getWord();
		int numWordPoints = wd.getMaxPossiblePoints();

		// toLowerCase uses the default locale.
		holder.word.setText(word.toLowerCase());
		holder.pointValue.setText(Integer.toString(numWordPoints));
		
		Drawable bd = null;
		// The tiers use inclusive upper bounds, so 200 points is yellow and 201 is orange.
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
		
		sizeRowBasedOnParent(parent,holder);
		// The static Drawable itself is set here, so all rows in a tier share one Drawable object.
		holder.pointValue.setBackgroundDrawable(bd);

		return rowView;
	}
}
