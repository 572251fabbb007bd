package com.ant.letterrip.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The device's part of startActivityIfNeeded: Robolectric's activity manager drops such starts,
 * where a device starts the activity (with a result for a request code of 0 or more), so they are
 * recorded as the starts they are.
 */
@Implements(Activity.class)
public class ShadowActivityStarts extends ShadowActivity {
	@Implementation
	protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		realActivity.startActivityForResult(intent, requestCode, options);
		return true;
	}
}
