package com.ant.common.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Base of the maker's screens: knows the screen size, sets up the action bar and applies the
 * orientation and full screen settings on every resume.
 */
public class AnthrologicalActivity extends Activity {
	protected int screenWidth = 0;
	protected int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			HoneycombHelper.setupActionBar(this, R.string.app_name);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResume(this);
	}

	/** Applies the settings every screen shares: orientation and full screen. */
	public static void onResume(Activity activity) {
		AnthrologicalApplication app = (AnthrologicalApplication) activity.getApplication();
		activity.setRequestedOrientation(app.getScreenOrientation().getRequestedOrientation());
		if (app.isFullScreen()) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public boolean isPortraitMode() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isNook() {
		return "BarnesAndNoble".equals(Build.MANUFACTURER);
	}

	/** Opens the store page of the app with the given id. */
	public void launchReferredAppInMarket(Activity activity, String id) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
		activity.startActivity(marketIntent);
	}
}
