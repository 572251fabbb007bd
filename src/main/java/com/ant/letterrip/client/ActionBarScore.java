/*
 * Builds a horizontal strip for the action bar. It holds a bold black score label between two
 * one-pixel dark gray vertical rules, all filling the bar's height and centred vertically. The
 * label carries the id R.id.score, so other code can find it and write the score.
 */
package com.ant.letterrip.client;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Class for implementing the score view which appears within items in the action bar
 */
public class ActionBarScore extends LinearLayout {

    public ActionBarScore( Context context ) {
        super(context);

        // TextView.setTextSize(float) reads this value as scaled pixels.
        float textSize = 34;
        int textColor = Color.BLACK;

        // center the score vertically between two thin spacers
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        setLayoutParams(lParams);

        View v = new View(context);
        // One pixel wide and full height, so it draws as a thin divider.
        v.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT));
        v.setBackgroundColor(Color.DKGRAY);

        TextView scoreView = new TextView(context);
        scoreView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        scoreView.setGravity(Gravity.CENTER_VERTICAL);
        scoreView.setId(R.id.score);
        scoreView.setTextColor(textColor);
        scoreView.setTextSize(textSize);
        Typeface face = scoreView.getTypeface();
        scoreView.setTypeface( face, Typeface.BOLD);
        scoreView.setPadding(5, 0, 5, 0);

        View v2 = new View(context);
        v2.setLayoutParams(new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT));
        v2.setBackgroundColor(Color.DKGRAY);

        // The order of adding sets the left-to-right order: rule, score, rule.
        this.addView(v);
        this.addView(scoreView);
        this.addView(v2);
    }

}
