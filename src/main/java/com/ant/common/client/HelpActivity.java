/*
 * Help screen that shows the bundled help.html in a WebView and offers a support email, release
 * notes and an about screen from the options menu. On releases before Honeycomb the layout's
 * static header gets a gradient background and a send-email button; newer releases hide that
 * header. The support email is built by contactSupport from getPhoneDetails, which gathers the app
 * version, the application's debug preference dump and device details into the message body.
 */
package com.ant.common.client;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

public class HelpActivity extends AnthrologicalActivity implements
		View.OnClickListener {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The view tree comes from getMainView, which also wires the header button and loads the
        // help page.
        setContentView(getMainView(savedInstanceState));
    }
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
    	MenuItem contactSupportMI = menu.findItem(R.id.contact_support);
    	// Hidden under the same device check that hides the header's send button in getMainView.
    	contactSupportMI.setVisible(!isNook());
    	return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Returns true only for the whats_new and about items; those screens open through
    	// startActivityIfNeeded with request code -1.
    	boolean handled = false;
		int itemId = item.getItemId();
		if (itemId == R.id.contact_support) {
			contactSupport();
		}
		else if (itemId == R.id.whats_new) {
			Intent releaseNotesIntent = new Intent(this, WhatsNewActivity.class);
			startActivityIfNeeded(releaseNotesIntent, -1);
			
			handled = true;
		}
		else if (itemId == R.id.about) {
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivityIfNeeded(aboutIntent, -1);
			
			handled = true;
		}
		
		return handled;
	}


	protected View getMainView(Bundle savedInstanceState) {
		View mainView = getLayoutInflater().inflate(R.layout.help, null);
		// Below API 11 the header keeps a white-to-light-grey gradient with corner radius 2, and
		// its send button is either hidden by the device check or wired to onClick; API 11 and
		// later hide the header.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.LTGRAY });
	    	background.setShape(GradientDrawable.RECTANGLE);
	    	background.setCornerRadius(2);
	        mainView.findViewById(R.id.staticHeader).setBackgroundDrawable(background);
	        
	        View sendSupportEmailView = mainView.findViewById(R.id.sendSupportEmail);
	        if (isNook()) {
	        	sendSupportEmailView.setVisibility(View.GONE);
	        }
	        else {
	        	sendSupportEmailView.setOnClickListener(this);
	        }
		}
		else {
			mainView.findViewById(R.id.staticHeader).setVisibility(View.GONE);
		}
		
        WebView wv = (WebView)mainView.findViewById(R.id.webview);
        wv.loadUrl("file:///android_asset/help.html");

        return mainView;
	}
	
	private String getPhoneDetails() {

    	// The leading blank lines leave room at the top of the email body before the generated
    	// details.
    	StringBuilder details = new StringBuilder("\n\n\n\n\n\n\n\n\n\n\n\n");
    	
        // If the package lookup fails, the version and preferences sections are left out, but the
        // device section is still appended.
        try {
        	PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        	details.append("\nVersion Info");
        	details.append("\n-----------------");
            details.append("\n\nVersion Code: " + packageInfo.versionCode);
            details.append("\nVersion Name: " + packageInfo.versionName);
            
            final AnthrologicalApplication app = (AnthrologicalApplication)this.getApplication();
            
            details.append("\n\nPreferences");
            details.append("\n-----------------\n\n");
            details.append(app.getDebugPreferenceDetails());

        } catch (PackageManager.NameNotFoundException e1) {
        }

        details.append("\n\nDevice Details");
        details.append("\n--------------------");
        
        Display display = this.getWindowManager().getDefaultDisplay(); 

        details.append("\n\nBrand: " + Build.BRAND);
        details.append("\nModel: " + Build.MODEL);
        details.append("\nVersion: " + Build.VERSION.RELEASE);
        // screenWidth and screenHeight are inherited fields, not read from the display here.
        details.append("\nDisplay: " + screenWidth + "x" + screenHeight );
        
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int dpi = dm.densityDpi;
        String dpiStr = "unknown";
        
        // Maps the reported density to a word, for example 240 gives high and 160 gives medium.
        switch (dpi) {
	        case DisplayMetrics.DENSITY_HIGH:
	            dpiStr = "high";
	            break;
	        case DisplayMetrics.DENSITY_LOW:
	            dpiStr = "low";
	            break;
	        case DisplayMetrics.DENSITY_MEDIUM:
	            dpiStr = "medium";
	            break;
	        case DisplayMetrics.DENSITY_TV:
	            dpiStr = "tv";
	            break;
	        // Densities not listed, such as 480, report "unknown".
	        case DisplayMetrics.DENSITY_XHIGH:
	            dpiStr = "extraHigh";
	        break;
        }
        
        details.append("\nDisplay density: " + dpiStr + 
        		" (logicalDensity: " + dm.density + ", densityDPI: " + dm.densityDpi + ")");
        
		return details.toString();
	}
	
	private void contactSupport() {
		AnthrologicalApplication app = (AnthrologicalApplication)this.getApplication();
    	// Sends a plain-text email with a subject built from the application name and the details
    	// report as the body; the chooser lets the user pick the mail app.
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    	
    	emailIntent.setType("text/plain");
    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
    						 app.getApplicationName() + " Support Request");
    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
   			 this.getPhoneDetails());
    	startActivity(Intent.createChooser(emailIntent, "Send email..."));

	}


	@Override
	public void onClick(View v) {
		// Compared by identity with the header button, which is only wired on pre-Honeycomb
		// layouts.
		if (v == findViewById(R.id.sendSupportEmail)) {
			contactSupport();
		}
		
	}
}
