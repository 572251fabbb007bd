package com.ant.letterrip.client;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ant.common.client.AnthrologicalActivity;
import com.ant.letterrip.model.Player;

/**
 * Activity for getting the user's name for a high score entry.
 */
public class NewHighScoreActivity extends AnthrologicalActivity implements View.OnClickListener, TextWatcher {
	private Button okButton = null;
	private View mainView = null;
	private EditText playerName = null;

	/**
	 * Create this Activity and its elements
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    LetterRipApplication app = (LetterRipApplication)getApplication();

		mainView = getLayoutInflater().inflate(R.layout.newhighscore, null);
		View titleHeader = mainView.findViewById(R.id.titleHeader);
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
			new int[] {LetterRipConstants.LIGHT_GOLD, LetterRipConstants.DARK_GOLD});
		titleHeader.setBackgroundDrawable(gradient);
		setContentView(mainView);
		
		okButton = (Button)mainView.findViewById(R.id.okButton);
		playerName = (EditText)mainView.findViewById(R.id.highScoreName);
		TextView highScore = (TextView)mainView.findViewById(R.id.highScore);
		okButton.setOnClickListener(this);
		
		Player p = app.getPlayer();
		// The listener is attached before setText, so the OK button state is computed for the
		// preset name as well as for typed text.
		playerName.addTextChangedListener(this);
		// The 15 character cap also applies to the preset name set below.
		playerName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
		playerName.setText(p.getName());
		// Selecting the preset name lets the first keystroke replace it.
		playerName.selectAll();
		highScore.setText(app.getPlayer().getScore() + " points");
		
		// handle the different API levels here
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			View titleBar = mainView.findViewById(R.id.titleBar);
			if (titleBar != null) {
				titleBar.setVisibility(View.GONE);
			}
		}
	}
		
    @Override
    protected void onResume() {
    	super.onResume();
    }
	
    /**
     * Keep the text of the text box in the instance context
     */
	@Override
	public void onSaveInstanceState (Bundle savedInstanceState)	{
		savedInstanceState.putString("playerName", playerName.getText().toString());
		super.onSaveInstanceState(savedInstanceState);
	}
	
    /**
     * Recover the text from the instance context
     */
	@Override
	public void onRestoreInstanceState (Bundle savedInstanceState)	{
		// Setting the text re-runs afterTextChanged, so the OK button matches the restored name.
		playerName.setText(savedInstanceState.getString("playerName"));
		super.onRestoreInstanceState(savedInstanceState);
	}
		
	/**
	 * stop listening to events
	 */
	protected void onDestroy()	{
		if (okButton != null) {
			okButton.setOnClickListener(null);
		}
		if (playerName != null) {
			playerName.removeTextChangedListener(this);
		}
		super.onDestroy();
	}
	
	/**
	 * Handle OK button being clicked.
	 */
	public void onClick(View v) {
		// Is it the "OK" button
		if (v.equals(okButton)) {
			String playerNameStr = playerName.getText().toString();
			Intent data = new Intent();
			// The caller must read the name under this exact extra key.
			data.putExtra("com.ant.letterrip.client.playerName", playerNameStr);
			setResult(RESULT_OK, data);
			finish();
		} 
	}	
	
	/**
	 * Handle the user hitting the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean isUsed = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back finishes with RESULT_CANCELED and no name in the result.
				setResult(RESULT_CANCELED);
				finish();
				break;
				
			default:
				isUsed = super.onKeyDown(keyCode, msg);	
				break;
		}

		return isUsed;
	}
	
	/**
	 * have the caller able to access the player's name
	 */
	public String getPlayerName() {
		// Valid only after onCreate has set playerName.
		return playerName.getText().toString();
	}
	
	/**
	 * overridden method for listening for EditText changes
	 */
	public void afterTextChanged(Editable s) {
		boolean isValid = true;
		int len = s.length();
		for (int i = 0; isValid && i < len; i++) {
			char c = s.charAt(i);
			isValid = Character.isLetterOrDigit(c) || (c == ' ');
		}
		// OK is enabled only for a non-empty name made of letters, digits and spaces. "Ann 2"
		// enables it, "Ann!" disables it, and a name of only spaces still enables it.
		okButton.setEnabled(isValid && (len > 0));
	}
	
	/**
	 * overridden method for listening for EditText changes
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * overridden method for listening for EditText changes
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
