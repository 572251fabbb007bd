package com.ant.common.client;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad-showing base screen: the ad service is not part of this build, so no ad is
 * shown. It makes the subclass's main view the content view and scales text to the screen.
 */
public abstract class AdViewActivity extends AnthrologicalActivity {
	protected String admobPublisherId;

	public AdViewActivity(String admobPublisherId) {
		this.admobPublisherId = admobPublisherId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainView(savedInstanceState));
	}

	protected abstract View getMainView(Bundle savedInstanceState);

	/** How much wider this screen is than the reference width. */
	public float getTextZoomFactor(int referenceWidth) {
		return (float) screenWidth / referenceWidth;
	}

	public void scaleTextViews(int[] textViewIds, int referenceWidth) {
		float zoomFactor = getTextZoomFactor(referenceWidth);
		for (int textViewId : textViewIds) {
			TextView tv = (TextView) findViewById(textViewId);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * zoomFactor);
		}
	}
}
