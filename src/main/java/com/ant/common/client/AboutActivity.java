/*
 * Fills the about screen with the application's name and, when the package manager finds this
 * package, a "Version " line built from its version name.
 */
package com.ant.common.client;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AnthrologicalActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		AnthrologicalApplication app = (AnthrologicalApplication) getApplication();
		((TextView) findViewById(R.id.aboutTitle)).setText(app.getApplicationName());
		// If the lookup throws NameNotFoundException, the version view keeps whatever the layout
		// gave it.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.versionName)).setText("Version " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
