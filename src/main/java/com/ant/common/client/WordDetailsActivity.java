/*
 * Shows the details screen for one word. It starts a Wordnik lookup for the word passed in the
 * launching intent and shows a loading page in a WebView created in code. When the lookup calls
 * back through definitionRetrieved, it builds an HTML page of definitions, anagrams and subwords
 * and loads it on the UI thread. The built HTML and the WordDefinition are kept in fields and
 * saved across recreation, so a restored screen skips rebuilding. The header shows the word with
 * its letter count and three game scores; the play button speaks it with TextToSpeech, first
 * running the platform voice-data check if no engine exists yet.
 */
package com.ant.common.client;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.common.model.Definition;
import com.ant.common.model.WordDefinition;
import com.ant.common.util.CompactAlphaString;
import com.ant.common.util.DictionarySiteListener;
import com.ant.common.util.WordnikSite;

import java.util.List;

public class WordDetailsActivity extends AdViewActivity implements
		DictionarySiteListener, View.OnClickListener, TextToSpeech.OnInitListener {
	
	private static final String COMMA_DELIMITER_STR = ", ";
	private static final String WORD_DEFINITION_KEY = "wordDef";
	private static final String HTML_DETAILS_KEY = "htmlDetails";
	private static final String SHOW_LOADING_HTML = "<html><body><br/><br/><br/><br/><CENTER><b>Retrieving definition...</b></CENTER></body></html>";
	private static final int COMMA_DELIMITER_STR_LEN = COMMA_DELIMITER_STR.length();
	/**
	 * Fixed id given to the WebView built in onCreate, so that onDestroy and definitionRetrieved
	 * can find it again with findViewById.
	 */
	private static final int DETAILS_WEB_VIEW_ID 	= 32129;	
	/**
	 * Request code matched in onActivityResult to recognise the result of the voice-data check.
	 */
	private static final int TTS_DATA_CHECK_CODE = 0;
	
	public static final String BANNER_COLOR_EXTRA = "bannerColor";

	private WordDefinition wd;
	private TextToSpeech tts;
	/**
	 * Page built by definitionRetrieved. Once it is non-null it is reused instead of rebuilt, and
	 * onSaveInstanceState stores it.
	 */
	private String htmlDetails;
	
	public WordDetailsActivity() {
		this(null);
	}
	
	public WordDetailsActivity(String admobPublisherId) {
		super(admobPublisherId);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
        
		// The engine is only made here when an earlier onInit reported success. Otherwise tts
		// stays null and the play button starts the voice-data check instead.
		if (app.isTTSInitialized()) {
			tts = new TextToSpeech(this, this);
		}
		
        Bundle bundle = getIntent().getExtras();
    	
        findViewById(R.id.word).setOnClickListener(this);
        findViewById(R.id.wordnikLookup).setOnClickListener(this);
        
        LinearLayout ll = (LinearLayout) findViewById(R.id.detailsWebViewWrapper);        
        
        // The view is added in code rather than inflated, and onDestroy detaches it from this
        // wrapper.
        WebView wv = new WebView( getApplicationContext() );
        wv.setBackgroundColor(Color.TRANSPARENT);
        
        wv.setId(DETAILS_WEB_VIEW_ID);
        ll.addView(wv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        
        wv.loadData(SHOW_LOADING_HTML, "text/html", "UTF-8" );
        
        // On restore the saved definition and HTML are reused: a saved htmlDetails makes
        // definitionRetrieved load it instead of building the page again. Without one the lookup
        // had not finished, so it starts again for this screen.
        if (savedInstanceState != null) {
        	wd = (WordDefinition)savedInstanceState.getSerializable(WORD_DEFINITION_KEY);
        	htmlDetails = savedInstanceState.getString(HTML_DETAILS_KEY);
        	
        	if (htmlDetails == null) {
        		wd = new WordDefinition(wd.getWord(), 0);
        		WordnikSite.lookupDefinition(wd, 5, this);
        	} else {
        		definitionRetrieved(wd);
        	}
        } else {
	        String wordToLookup = bundle.getString("enteredWord");
	        wd = new WordDefinition(wordToLookup, 0);
	        WordnikSite.lookupDefinition(wd, 5, this);
        }
        
        // getInt returns 0 when the extra is absent, so 0 means the layout's own title colour is
        // kept.
        int bannerColor = bundle.getInt(BANNER_COLOR_EXTRA);
        if (bannerColor != 0) {
        	findViewById(R.id.titlePanel).setBackgroundColor(bannerColor);
        }
        
        admobPublisherId = bundle.getString("admobPublisherId");
        
        if (admobPublisherId == null) {
        	admobPublisherId = "YOUR_ADMOB_PUBLISHER_ID";
        }
        
        // wd is set on every path above, so the header can be filled from it here.
        updateWordToLookup(wd);
        
        findViewById(R.id.playAudio).setOnClickListener(this);        
    }
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		bundle.putSerializable(WORD_DEFINITION_KEY, wd);
		
		// Nothing is stored while the lookup is unfinished, which makes onCreate restart the
		// lookup on restore.
		if (htmlDetails != null) {
			bundle.putString(HTML_DETAILS_KEY, htmlDetails);
		}
		
		super.onSaveInstanceState(bundle);
	}
	
	@Override
	protected void onDestroy() {
		if (tts != null) {
			tts.shutdown();
		}
		
		WebView wv =  (WebView)findViewById(DETAILS_WEB_VIEW_ID);
		
		if (wv != null) {
			((ViewGroup)wv.getParent()).removeView(wv);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TTS_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // A passed check creates the engine, and onInit then records the outcome on the
                // application.
                tts = new TextToSpeech(this, this);
            } else {
                // no voice data, try to install it if the store is available
                PackageManager pm = getPackageManager();
                // The store is detected by asking for its package; NameNotFoundException means it
                // is absent, and then the play button is hidden.
                boolean installed = false;
                
                try {
                    pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
					installed = false;
				}
                
                if (installed) {
	                Intent installIntent = new Intent();
	                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	                startActivity(installIntent);
                } else {
                	findViewById(R.id.playAudio).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

	/**
	 * Listener callback that plays the audio URL set on the definition through the application's
	 * player.
	 */
	public void pronunciationAudioRetrieved(WordDefinition wordDefinition) {
		AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
		app.playSound(wordDefinition.getPronunciationAudioURL());
	}
	
	private void updateWordToLookup(WordDefinition wordDefinition) {
		runOnUiThread( new UpdateWordRunnable(wordDefinition, this) );
	}

	/**
	 * Listener callback, also called directly from onCreate on restore. It builds the page only
	 * when htmlDetails is null, then hands it to runOnUiThread, which runs at once on the UI
	 * thread or posts to it otherwise.
	 */
	public void definitionRetrieved(WordDefinition wordDefinition) {
		String word = wordDefinition.getWord();
		int wordLen = word.length();
		
		AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
		
		Resources resources = getResources();

		WebView details =  (WebView)findViewById(DETAILS_WEB_VIEW_ID);
		
		if (htmlDetails == null) {			
			StringBuilder sb = new StringBuilder();
			sb.append("<html>");
			
			sb.append("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head>");
			
			sb.append("<body style=\"font-family:arial;color:black;\">");
						
			List<Definition> definitions = wordDefinition.getDefinitions();
			
			// A WordDefinition starts with a placeholder entry, so this list is empty only after
			// its definitions were cleared and none added. That case shows the not-found text and
			// skips anagrams and subwords.
			if (!definitions.isEmpty()) {
				sb.append("<h2>Definitions</h2><p/>");
				int numDefinitions = definitions.size();
								
				for (int i=0; i<numDefinitions; i++) {
					Definition definition = definitions.get(i);
					
					sb.append(resources.getString( definition.getPartOfSpeech().getLabelResourceId() ));
					sb.append("<br/>");			
					sb.append("<b>" + (i+1) + ".</b>&nbsp;&nbsp;");
					sb.append( definition.getText() );
					
					if (i<numDefinitions-1) {
						sb.append("<p/>");
					}
				}
								
				StringBuilder anagramsSB = new StringBuilder();
				StringBuilder subwordsSB = new StringBuilder(400);
				
				CompactAlphaString[] subWords = app.getDictionary().getSubWords(word);			
				int numSubWords = subWords.length;
				
				for (int i=0; i<numSubWords; i++) {
					
					// Subwords as long as the word use all its letters and are listed as anagrams;
					// shorter ones are listed as subwords. For "stop", "pots" and "tops" would be
					// anagrams and "to" a subword.
					if (subWords[i].length() == wordLen) {
						anagramsSB.append( subWords[i].toString().toLowerCase() );
						anagramsSB.append( COMMA_DELIMITER_STR );
					} else {
						subwordsSB.append( subWords[i].toString().toLowerCase() );
						subwordsSB.append( COMMA_DELIMITER_STR );
					}
				}
				
				// Trims the trailing delimiter: for "pots, tops, " the length is 12 and the last
				// ", " is at 10 = 12 - 2, so the length becomes 10. An empty builder compares -1
				// with -2, so nothing is cut.
				if (anagramsSB.lastIndexOf(COMMA_DELIMITER_STR) == anagramsSB.length() - COMMA_DELIMITER_STR_LEN) {
					anagramsSB.setLength(anagramsSB.length() - COMMA_DELIMITER_STR_LEN);
				}

				if (subwordsSB.lastIndexOf(COMMA_DELIMITER_STR) == subwordsSB.length() - COMMA_DELIMITER_STR_LEN) {
					subwordsSB.setLength(subwordsSB.length() - COMMA_DELIMITER_STR_LEN);
				}
				
				sb.append("<p/>" + "<h2>Anagrams</h2><p/>");
				sb.append(anagramsSB.toString());
				
				sb.append("<p/>" + "<h2>Subwords</h2><p/>");
				sb.append(subwordsSB.toString());
				
			} else {
				sb.append(resources.getString(R.string.wordNotFound));
			}
			
			sb.append("</body></html>");
			htmlDetails = sb.toString();
		}

		runOnUiThread( new UpdateDefinitionRunnable( details, htmlDetails ));
	}

	public void onClick(View view) {
		int viewId = view.getId();
		
		if (viewId == R.id.playAudio) {
			AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
			
			// QUEUE_FLUSH drops anything still being spoken. With no engine, the check starts only
			// while isHasCheckedTTSInstalled is false; otherwise a tap does nothing.
			if (tts != null) {
				tts.speak(wd.getWord(), TextToSpeech.QUEUE_FLUSH, null);
			} else if (!app.isHasCheckedTTSInstalled()) {
				Intent checkIntent = new Intent();
	            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	            startActivityForResult(checkIntent, TTS_DATA_CHECK_CODE);
			}
		} else if (viewId == R.id.word || viewId == R.id.wordnikLookup) {
			String word = wd.getWord();

			String wordnikURL = "http://wordnik.com/word/" + word;

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wordnikURL));
		    startActivity(browserIntent);
		}
	}

	@Override
	protected View getMainView(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(R.layout.worddetails, null);
	}

	/**
	 * Stores whether the engine started on the application, where onCreate of later instances
	 * reads it to decide whether to make an engine at once.
	 */
	public void onInit(int status) {
		AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
        app.setTTSInitialized(status == TextToSpeech.SUCCESS);
	}

	/**
	 * Carries the WebView and HTML to the UI thread; if findViewById returned null, nothing is
	 * loaded.
	 */
	private static class UpdateDefinitionRunnable implements Runnable {
		private WebView details;
		private String data;
		
		public UpdateDefinitionRunnable(WebView details, String data) {
			this.details = details;
			this.data = data;
		}
		
		public void run() {
			if (details != null) {
				details.loadData(data, "text/html", "UTF-8" );
			}
		}
	}
	
	/**
	 * Fills the header views from a WordDefinition on the UI thread.
	 */
	private static class UpdateWordRunnable implements Runnable {
		private WordDefinition wd;
		private WordDetailsActivity wda;
		
		public UpdateWordRunnable(WordDefinition wd, WordDetailsActivity wda) {
			this.wd = wd;
			this.wda = wda;
		}
		
		public void run() {
			TextView wordTV = (TextView)wda.findViewById(R.id.word);
			
			String word = wd.getWord();
			
			// Words over 12 characters shrink the current size to 90%, e.g. 20px becomes 18px.
			// getTextSize is in pixels, hence COMPLEX_UNIT_PX.
			if (word.length() > 12) {
				wordTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordTV.getTextSize() * .90f);
			}

			wordTV.setText(word);
			
			int boggleScore = AnthrologicalApplication.getBoggleScore( word );
			int scrabbleScore = AnthrologicalApplication.getScrabbleScore(word);
			int wwfScore = AnthrologicalApplication.getWordsWithFriendsScore(word);
			
			((TextView)wda.findViewById(R.id.numLetters)).setText( Integer.toString( word.length() ));
			((TextView)wda.findViewById(R.id.boggleScore)).setText( Integer.toString( boggleScore ));
			((TextView)wda.findViewById(R.id.scrabbleScore)).setText( Integer.toString(scrabbleScore) );
			((TextView)wda.findViewById(R.id.wwfScore)).setText( Integer.toString(wwfScore) );

			// Drops the references once done, so the runnable no longer holds the activity or the
			// definition.
			wd = null;
			wda = null;
		}
	}
}
