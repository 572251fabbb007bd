/*
 * Screen where the user types or speaks letters and sees dictionary matches as they type. In
 * define mode the trimmed text goes to getPossibleMatches. In solve mode one of four solve modes
 * picks between getPossibleMatches and getSuperWords, and both modes honour a length range set by
 * two seek bars. Every text change, seek bar move and mode switch ends in afterTextChanged, which
 * refills the list adapter and the match count label, while tapping a match or the search button
 * opens WordDetailsActivity through launchGetDefinition.
 */
package com.ant.common.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ant.common.util.CompactAlphaString;
import com.ant.common.util.DictionarySolveMode;

import java.util.List;

public class EnterWordActivity extends AdViewActivity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Keys for the saved-state bundle written in onSaveInstanceState and read back in onCreate;
	 * the mode entries hold enum names so they round-trip through valueOf.
	 */
	private static final String MIN_WORD_LEN_KEY = "minWordLen";
	private static final String MAX_WORD_LEN_KEY = "maxWordLen";
	private static final String ENTERED_LETTERS_KEY = "enteredLetters";
	private static final String ENTRY_MODE_KEY = "entryMode";
	private static final String SOLVE_MODE_KEY = "solveMode";
	
	/**
	 * Intent extra read in onCreate; its value must be an EntryMode name, define or solve, because
	 * valueOf throws IllegalArgumentException for anything else, while a missing extra keeps the
	 * define default.
	 */
	public static final String ENTRY_MODE_EXTRA = "entryMode";
	
	/**
	 * Ids of the labels handed, together with 480, to scaleTextViews in onCreate.
	 */
	private static final int[] textViewIdsToScale = new int[] {
		R.id.selectedRange,
		R.id.defineTab,
		R.id.solveTab,
		R.id.startsWith,
		R.id.contains,
		R.id.endsWith,
		R.id.any,
		R.id.possibleMatchesLabel,
		R.id.enterWordLabel,
	};
	
	/**
	 * Request code for the speech recognizer; onActivityResult only reads recognition results when
	 * this code comes back with RESULT_OK.
	 */
	private static final int RECOGNIZE_SPEECH_REQUEST_CODE = 0;
	
	/**
	 * define looks up one word; solve searches by letters and shows the four solve-mode buttons.
	 */
	public enum EntryMode {
		define,
		solve,
	};
	
 	/**
 	 * Tab colours used by updateEntryMode; updateSolveMode uses its own local colours for the
 	 * solve-mode buttons.
 	 */
 	private static final int SELECTED_TEXT_COLOR = Color.BLACK;
 	private static final int UNSELECTED_TEXT_COLOR = Color.rgb(200, 200, 200);
	/**
	 * Shared empty result assigned when the entry box is empty, so the adapter count and the label
	 * both see zero without a dictionary call.
	 */
	private static final CompactAlphaString[] EMPTY_WORD_ARRAY = new CompactAlphaString[0];
	
	/**
	 * Adapter over the current match array, which afterTextChanged replaces directly before
	 * calling notifyDataSetInvalidated; a null array counts as zero rows.
	 */
	private class PossibleWordsListAdapter extends BaseAdapter {
		private CompactAlphaString[] possibleWords = null;
		
		@Override
		public int getItemViewType(int item) {
			return 0;
		}
		
		@Override
		public int getViewTypeCount() {
			return 1;
		}
		
		@Override 
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public int getCount() {
			return possibleWords == null ? 0 : possibleWords.length;
		}
		@Override
		public Object getItem(int position) {
			return possibleWords[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			CompactAlphaString value = (CompactAlphaString)getItem(position);
			if (convertView != null) {
				v = (LinearLayout)convertView;
			}
			else {
				LinearLayout vv = new LinearLayout(EnterWordActivity.this);
				getLayoutInflater().inflate(R.layout.possiblewordlistitem, vv, true);
				v = vv;
			}
			String word = value.toString().toLowerCase();
			TextView wordTV = (TextView)v.findViewById(R.id.word);
			wordTV.setText(word);
			
			TextView scrabbleScoreTV = (TextView)v.findViewById(R.id.scrabbleScore);
			scrabbleScoreTV.setText(Integer.toString(AnthrologicalApplication.getScrabbleScore(word)));
			
			TextView boggleScoreTV = (TextView)v.findViewById(R.id.boggleScore);
			boggleScoreTV.setText(Integer.toString(AnthrologicalApplication.getBoggleScore(word)));
			
			TextView wwfScoreTV = (TextView)v.findViewById(R.id.wwfScore);
			wwfScoreTV.setText(Integer.toString(AnthrologicalApplication.getWordsWithFriendsScore(word)));
			
			return v;
		}		
	}
	
	
	/**
	 * Length range in letters; -1 only until onCreate reads it from the seek bars or the saved
	 * bundle, after which onProgressChanged keeps min no greater than max.
	 */
	private int minWordLen = -1;
	private int maxWordLen = -1;
	private DictionarySolveMode solveMode = DictionarySolveMode.any;
	private EntryMode entryMode = EntryMode.define;
	/**
	 * Built on the first launchGetDefinition call and reused, so each later launch only replaces
	 * its enteredWord extra.
	 */
	Intent wordDetailsIntent = null;

	/**
	 * Passes null here; onCreate then fills the publisher id from the intent extras.
	 */
	public EnterWordActivity() {
		super(null);
	}
	
	public EnterWordActivity(String admobPublisherId) {
		super(admobPublisherId);
	}
	
	
	@Override
    public void onCreate(Bundle inState) {
		super.onCreate(inState);
		
		// The publisher id and entry mode come from the launching intent; a missing publisher id
		// falls back to the fixed default string.
		Bundle bundle = getIntent().getExtras();
		admobPublisherId = bundle.getString("admobPublisherId");
		
		if (admobPublisherId == null) {
			admobPublisherId = "YOUR_ADMOB_PUBLISHER_ID";
		}
		
		String entryModeExtra = bundle.getString(ENTRY_MODE_EXTRA);
		if (entryModeExtra != null) {
			entryMode = EntryMode.valueOf(entryModeExtra);
		}
		
    	
        EditText et = (EditText)findViewById(R.id.word);
        et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        et.addTextChangedListener(this);
        
        findViewById(R.id.sayWord).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.defineTab).setOnClickListener(this);
        findViewById(R.id.solveTab).setOnClickListener(this);
        findViewById(R.id.startsWith).setOnClickListener(this);
        findViewById(R.id.contains).setOnClickListener(this);
        findViewById(R.id.endsWith).setOnClickListener(this);
        findViewById(R.id.any).setOnClickListener(this);
        
    	SeekBar minsb = (SeekBar)findViewById(R.id.minWordLen); 
    	minsb.setOnSeekBarChangeListener(this);
    	SeekBar maxsb = (SeekBar)findViewById(R.id.maxWordLen);
    	maxsb.setOnSeekBarChangeListener(this);
    	
    	ListView lv = (ListView)findViewById(R.id.possibleMatchesList);
    	lv.setOnItemClickListener(this);
    	lv.setAdapter(new PossibleWordsListAdapter());
    	
    	
    	// On recreation the saved range, text and modes are restored, with 0 and 30 used only if a
    	// range key is absent; on first launch the range is whatever the seek bars start at.
    	if (inState != null) {
    		minWordLen = inState.getInt(MIN_WORD_LEN_KEY, 0);
    		maxWordLen = inState.getInt(MAX_WORD_LEN_KEY, 30);
    		et.setText(inState.getString(ENTERED_LETTERS_KEY));
    		entryMode = EntryMode.valueOf(inState.getString(ENTRY_MODE_KEY));
    		minsb.setProgress(minWordLen);
            maxsb.setProgress(maxWordLen);
            solveMode = DictionarySolveMode.valueOf(inState.getString(SOLVE_MODE_KEY));
    	}
    	else {
    		minWordLen = minsb.getProgress();
    		maxWordLen = maxsb.getProgress();
    	}
    	
    	scaleTextViews(textViewIdsToScale, 480);
    	
    	TextView tv = (TextView)findViewById(R.id.selectedRange);
    	// For example, min 3 and max 7 give "3 to 7 letters"; onProgressChanged rewrites the label
    	// the same way.
    	tv.setText(minWordLen + " to " + maxWordLen + " letters");
    	
    	
    	// Runs after any restore so the tabs and solve buttons match the current modes; it also
    	// clears the entry box.
    	updateEntryMode();
    	
    	AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
        
        
    	// While the dictionary is unloaded, LogoActivity is started, and afterTextChanged leaves
    	// the match list untouched.
    	if(!app.getDictionary().isLoaded()) {
    		Intent i = new Intent(this, LogoActivity.class);
        	startActivityIfNeeded(i, RECOGNIZE_SPEECH_REQUEST_CODE);
    	}
	}
	
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(MIN_WORD_LEN_KEY, this.minWordLen);
		outState.putInt(MAX_WORD_LEN_KEY, this.maxWordLen);
		outState.putString(ENTERED_LETTERS_KEY, ((EditText)findViewById(R.id.word)).getEditableText().toString());
		outState.putString(ENTRY_MODE_KEY, entryMode.name());
		outState.putString(SOLVE_MODE_KEY, solveMode.name());
		super.onSaveInstanceState(outState);
	}



	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
	
		// Selecting all the text on resume lets the next keystroke replace the previous entry.
		EditText et = (EditText)findViewById(R.id.word);
        et.selectAll();
		super.onResume();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOGNIZE_SPEECH_REQUEST_CODE &&
			resultCode == Activity.RESULT_OK) {
			
		    List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

		    
		    // Only the top recognition result is used; setting it on the field fires the text
		    // watcher, which refreshes the match list.
		    if (!matches.isEmpty()) {
		    	String recognizedWord = matches.get(0);
		    	EditText et = (EditText)findViewById(R.id.word);
		    	et.setText(recognizedWord);
		    }
		}
	}





	/**
	 * True only for a non-empty string of ASCII letters: cat passes, while an empty string, a
	 * leading space or an accented letter fails, which is why callers trim before checking.
	 */
	private boolean isValidCandidateWord(String word) {
		boolean valid = false;
		int numChars = word.length();
		if (numChars > 0) {
			valid = true;
			for (int i = 0; valid && i < numChars; ++i) {
				char c = word.charAt(i);
				valid = (c >= 'A' && c <= 'Z') ||
					(c >= 'a' && c <= 'z');
			}
		}
		return valid;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// The old solve mode is kept so the final check restyles the buttons only when one of the
		// four solve buttons actually changed it.
		DictionarySolveMode oldSolveMode = solveMode;
		
		if (viewId == R.id.search) {
			EditText et = (EditText)findViewById(R.id.word);
			String word = et.getText().toString().trim();
			launchGetDefinition(word);
		}
		else if (viewId == R.id.sayWord) {
            // If no recognizer activity is installed, the exception is caught and the tap does
            // nothing.
            try {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                startActivityForResult(intent, RECOGNIZE_SPEECH_REQUEST_CODE);                                
            } 
            catch (ActivityNotFoundException e) {
                
            }
        }
		else if (viewId == R.id.defineTab || viewId == R.id.solveTab) {
			EntryMode oldEntryMode = entryMode;
			
			entryMode = viewId == R.id.defineTab ? EntryMode.define : EntryMode.solve;
			
			// Acting only when the tab differs avoids clearing the entry box when the already
			// selected tab is tapped.
			if (!oldEntryMode.equals(entryMode)) {
				updateEntryMode();
			}
		}
		else if (viewId == R.id.startsWith) {
			solveMode = DictionarySolveMode.startsWith;
		}
		else if (viewId == R.id.contains) {
			solveMode = DictionarySolveMode.contains;
		}
		else if (viewId == R.id.endsWith) {
			solveMode = DictionarySolveMode.endsWith;
		}
		else if (viewId == R.id.any) {
			solveMode = DictionarySolveMode.any;
		}
		
		if (!oldSolveMode.equals(solveMode)) {
			updateSolveMode();
		}
	}
	
	/**
	 * Clears the entry box first, which through the text watcher empties the match list once the
	 * dictionary is loaded. Define mode hides the solve-mode box and shows search, with the speech
	 * button shown or hidden by the inherited device check. Solve mode hides both buttons and ends
	 * with updateSolveMode, which re-queries using the current solve mode.
	 */
	private void updateEntryMode() {
		((EditText)findViewById(R.id.word)).setText("");
		
		if (EntryMode.define.equals(entryMode)) {
			findViewById(R.id.solveModeBox).setVisibility(View.GONE);
			
			View tv =  findViewById(R.id.defineTab);
			((TextView)tv).setTextColor(SELECTED_TEXT_COLOR);
			tv.setBackgroundResource(R.drawable.selected_tab_background);
			tv = findViewById(R.id.solveTab);
			((TextView)tv).setTextColor(UNSELECTED_TEXT_COLOR);
			tv.setBackgroundResource(R.drawable.unselected_tab_background);
			((TextView)findViewById(R.id.enterWordLabel)).setText(R.string.enterWord);
			findViewById(R.id.sayWord).setVisibility(isNook() ? View.GONE : View.VISIBLE);
			findViewById(R.id.search).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.solveModeBox).setVisibility(View.VISIBLE);
			
			TextView tv = (TextView)findViewById(R.id.defineTab);
			tv.setTextColor(UNSELECTED_TEXT_COLOR);
			tv.setBackgroundResource(R.drawable.unselected_tab_background);
			TextView solveTabView = (TextView)findViewById(R.id.solveTab);
			solveTabView.setTextColor(SELECTED_TEXT_COLOR);
			solveTabView.setBackgroundResource(R.drawable.selected_tab_background);
			((TextView)findViewById(R.id.enterWordLabel)).setText(R.string.enterLetters);
			findViewById(R.id.sayWord).setVisibility(View.GONE);
			findViewById(R.id.search).setVisibility(View.GONE);
			updateSolveMode();
		}
		
	}
	
	/**
	 * Highlights the one button matching solveMode, with a black wrapper behind it acting as a
	 * border, and greys the other three; the final afterTextChanged call re-queries the list under
	 * the new mode.
	 */
	private void updateSolveMode() {
		boolean isSelected;
		int selectedTextColor = Color.BLACK;
		int unselectedTextColor = Color.DKGRAY;
		int selectedBackgroundColor = Color.WHITE;
		int unselectedBackgroundColor = Color.GRAY;
		
		
		TextView startsWithView = ((TextView)findViewById(R.id.startsWith));
		isSelected = DictionarySolveMode.startsWith.equals(solveMode);
		startsWithView.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
		startsWithView.setBackgroundColor(isSelected ? selectedBackgroundColor : unselectedBackgroundColor);
		findViewById(R.id.startWithWrapper).setBackgroundColor(isSelected ? Color.BLACK : unselectedBackgroundColor);
		
		isSelected = DictionarySolveMode.contains.equals(solveMode);
		TextView containsView = ((TextView)findViewById(R.id.contains));
		containsView.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
		containsView.setBackgroundColor(isSelected ? selectedBackgroundColor : unselectedBackgroundColor);
		findViewById(R.id.containsWrapper).setBackgroundColor(isSelected ? Color.BLACK : unselectedBackgroundColor);
		
		isSelected = DictionarySolveMode.endsWith.equals(solveMode);
		TextView endsWithView = ((TextView)findViewById(R.id.endsWith));
		endsWithView.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
		endsWithView.setBackgroundColor(isSelected ? selectedBackgroundColor : unselectedBackgroundColor);
		findViewById(R.id.endsWithWrapper).setBackgroundColor(isSelected ? Color.BLACK : unselectedBackgroundColor);
		
		isSelected = DictionarySolveMode.any.equals(solveMode);
		TextView anyView = ((TextView)findViewById(R.id.any));
		anyView.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
		anyView.setBackgroundColor(isSelected ? selectedBackgroundColor : unselectedBackgroundColor);
		findViewById(R.id.anyWrapper).setBackgroundColor(isSelected ? Color.BLACK : unselectedBackgroundColor);
		
		
		afterTextChanged(((TextView)findViewById(R.id.word)).getEditableText());
		
	}

	/**
	 * Does nothing for words that fail isValidCandidateWord; otherwise passes the lower-cased word
	 * as the enteredWord extra.
	 */
	public void launchGetDefinition(String word) {
		if (isValidCandidateWord(word)) {
			if (wordDetailsIntent == null) {
				wordDetailsIntent = new Intent(this, WordDetailsActivity.class);
			}
			
			wordDetailsIntent.putExtra("enteredWord", word.toLowerCase());
            
			startActivityIfNeeded(wordDetailsIntent,0);
		}
	}
	
	

	@Override
	protected View getMainView(Bundle savedInstanceState) {
		// Supplies the enterword layout, the source of every widget id this class looks up.
		return getLayoutInflater().inflate(R.layout.enterword, null);
	}





	
	/**
	 * Reads the field itself rather than the Editable argument, so callers such as updateSolveMode
	 * and onProgressChanged can pass any editable. Nothing changes while the dictionary is
	 * unloaded or while the trimmed text has non-letters, so earlier results stay on screen; empty
	 * text clears them.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		EditText et = (EditText)findViewById(R.id.word);
		
		String enteredPrefix = et.getText().toString().trim();
		
		
		AnthrologicalApplication app = (AnthrologicalApplication)getApplication();
		if (app.getDictionary().isLoaded() &&
			(isValidCandidateWord(enteredPrefix) || 
			enteredPrefix.length() == 0)) {
			ListView possibleMatchesList = (ListView)findViewById(R.id.possibleMatchesList);
			PossibleWordsListAdapter adapter = (PossibleWordsListAdapter)possibleMatchesList.getAdapter();
			if (enteredPrefix.length() > 0) {
		    	if (EntryMode.define.equals(entryMode)) {
		    		
		    		adapter.possibleWords = app.getDictionary().getPossibleMatches(enteredPrefix, minWordLen, maxWordLen);
		    	}
		    	else if (EntryMode.solve.equals(entryMode)) {
		    		// In solve mode startsWith uses the same lookup as define mode; contains,
		    		// endsWith and any go through getSuperWords with the mode passed along.
		    		if (DictionarySolveMode.startsWith.equals(this.solveMode)) {
		    			adapter.possibleWords = app.getDictionary().getPossibleMatches(enteredPrefix, minWordLen, maxWordLen); 
		    		}
		    		else {
		    			adapter.possibleWords = app.getDictionary().getSuperWords(enteredPrefix, minWordLen, maxWordLen, solveMode);
		    		}
		    	}
			}
	    	else {
	    		adapter.possibleWords = EMPTY_WORD_ARRAY;
	    	}
			
			TextView tv = (TextView)findViewById(R.id.possibleMatchesLabel);
	    	// For example, 12 matches give "Possible Matches: (12 total)"; zero restores the plain
	    	// string resource.
	    	if (adapter.possibleWords.length == 0) {
	    		tv.setText(R.string.possibleMatches);
	    	}
	    	else {
	    		tv.setText("Possible Matches: (" + adapter.possibleWords.length + " total)");
	    	}
			
	    	adapter.notifyDataSetInvalidated();
	    	
		}
		
	}
	
	
	
	

	/**
	 * Only afterTextChanged is used; this callback and onTextChanged are required by TextWatcher
	 * and do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		

	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The adapter holds CompactAlphaString values; launchGetDefinition validates and
		// lower-cases the string form.
		String possibleWord = ((CompactAlphaString)parent.getItemAtPosition(position)).toString();
		launchGetDefinition(possibleWord);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Programmatic changes arrive with fromUser false and are ignored, including the
		// snap-backs below and the restore in onCreate.
		if (fromUser) {
			// Keep min and max from crossing; snap the moved bar back if they would.
			int viewId = seekBar.getId();
			if (viewId == R.id.minWordLen) {
				if (progress <= maxWordLen) {
					minWordLen = progress;
				}
				else {
					// For example, with max at 8, dragging min to 10 sets the bar back to 8 and
					// leaves minWordLen unchanged; the listener is detached so the reset does not
					// re-enter this method.
					seekBar.setOnSeekBarChangeListener(null);
					seekBar.setProgress(maxWordLen);
					seekBar.setOnSeekBarChangeListener(this);
				}
			}
			else if (viewId == R.id.maxWordLen) {
				if (progress >= minWordLen) {
					maxWordLen = progress;
				}
				else {
					seekBar.setOnSeekBarChangeListener(null);
					seekBar.setProgress(minWordLen);
					seekBar.setOnSeekBarChangeListener(this);
				}
			}
			
			// After either bar moves, the range label and the match list are refreshed with the
			// new bounds.
			TextView tv = (TextView)findViewById(R.id.selectedRange);
	    	tv.setText(minWordLen + " to " + maxWordLen + " letters");
	    	
			EditText et = (EditText)findViewById(R.id.word);
	    	afterTextChanged(et.getEditableText());
	
	    	
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
