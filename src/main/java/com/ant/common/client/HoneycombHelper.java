/*
 * Static helpers for the API 11 action bar. setupActionBar turns on the logo and shows the given
 * title, or hides the title when passed -1. It then applies one gradient drawable that is built on
 * first use and shared by every activity set up afterwards.
 */
package com.ant.common.client;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MenuItem;
import android.view.View;

@TargetApi(11)
public class HoneycombHelper {
	
	
	public static void setupActionBar(Activity activity, int titleStringResourceId) {
		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayUseLogoEnabled(true);
        if (titleStringResourceId != -1) {
	        actionBar.setDisplayShowTitleEnabled(true);
	        actionBar.setTitle(titleStringResourceId);
        }
        else {
        	actionBar.setDisplayShowTitleEnabled(false);
        }
        
        if (actionBarBackground == null) {
        	actionBarBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 
		        		Color.rgb(239, 239, 239),
		                Color.rgb(239, 239, 239),
		                Color.GRAY,
		                Color.rgb(0x78, 0x78, 0x78),
		                Color.rgb(0x78, 0x78, 0x78),
		        });
	        		
        }
        actionBar.setBackgroundDrawable(actionBarBackground);
	}

	/**
	 * Shared across calls; from left to right it runs light grey, grey, then a darker grey.
	 */
	private static Drawable actionBarBackground = null;

	/**
	 * Returns null for a null menu item instead of calling into it.
	 */
	public static View getActionView(MenuItem mi) {
		View v = null;
		if (mi != null) {
			v = mi.getActionView();
		}
		return v;
	}

}
