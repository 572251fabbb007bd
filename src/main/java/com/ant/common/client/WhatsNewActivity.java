/*
 * Shows a bundled HTML page from the app's assets in a web view, with a "don't show again"
 * checkbox tied to the application's show-whats-new flag. onResume loads the flag into the
 * checkbox and attaches the done-button listener; onPause writes the checkbox back and detaches
 * it.
 */
package com.ant.common.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;

public class WhatsNewActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.whatsnew);
        
        AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
        
        if (app.isFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        setTitle(getString(R.string.whatsNew));
        
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/whatsnew.html");
    	
    }
    
    @Override
    public void onPause() {
    	CheckBox dontShowAgainBox = (CheckBox)findViewById(R.id.dontShowAgain);
    	// A checked box means "don't show", so the stored flag is its inverse.
    	boolean showWhatsNew = !dontShowAgainBox.isChecked();
    	AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
    	app.setShowWhatsNew(showWhatsNew);
    	// The listener is re-attached in onResume, so clicks are handled only while resumed.
    	findViewById(R.id.done).setOnClickListener(null);
    	super.onPause();
    }
	    
    @Override
    public void onResume() {
    	// apply the configured screen orientation
        AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
        setRequestedOrientation(app.getScreenOrientation().getRequestedOrientation());
        
		boolean showWhatsNew = app.isShowWhatsNew();
		CheckBox dontShowAgainBox = (CheckBox)findViewById(R.id.dontShowAgain);
		// Same inverse mapping as onPause: a false flag shows the box checked.
		dontShowAgainBox.setChecked(!showWhatsNew);
    	
		findViewById(R.id.done).setOnClickListener(this);
    	super.onResume();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Finishing goes through onPause, which saves the checkbox state.
		if (id == R.id.done) {
			finish();
		}
	}
}
