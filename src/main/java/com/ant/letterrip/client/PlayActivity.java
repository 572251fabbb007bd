package com.ant.letterrip.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.common.client.AdViewActivity;
import com.ant.common.client.HelpActivity;
import com.ant.common.client.HoneycombHelper;
import com.ant.gameengine.model.Handedness;
import com.ant.letterrip.model.Player;
import com.ant.letterrip.model.TileBag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is responsible for handling the UI of the Play screen
 */
public class PlayActivity extends AdViewActivity implements
		View.OnClickListener, PropertyChangeListener {
	
	/**
	 * Its length sets the six-digit width of the displayed score.
	 */
	private static final String PAD_ZEROES = "000000";
	private static final String MANUALLY_PAUSED_KEY = "manuallyPaused";
	private static final int MAX_ALLOWED_PURCHASED_LETTERS = 10;

	private final static int PURCHASE_LETTER_ACTIVITY_REQUEST_CODE = 1;

	public enum FinishGameReason {
		tileGridCleared, finishGamePressed, noPossibleWords
	}

	private MenuItem pauseMenuItem = null;
	private MenuItem buyLetterMenuItem = null;
	private PlayScreen playScreen = null;
	private TextView scoreText = null;  // Displays the value of the Player Score
	
	// The following fields are applicable only to pre-Honeycomb devices
	private View pausePlayGame = null;
	private View finishGame = null;
	private View buyLetter = null;

	private LetterRipApplication app = null;
	private Intent purchaseLetterIntent = null;
	private Intent wordIdeasIntent = null;
	private AlertDialog finishGameDialog = null, checkQuitGameDialog = null;
	private boolean manuallyPaused = false;
	private int numPurchasedLetters = 0;

	public PlayActivity() {
		super("YOUR_AD_UNIT_ID");
	}
	
	@Override
	public void onDestroy() {
		
		// Dismisses any dialog still showing so it is not left attached to a destroyed activity.
		if (null != finishGameDialog) {
			finishGameDialog.dismiss();
			finishGameDialog = null;
		}
		
		if (null != checkQuitGameDialog) {
			checkQuitGameDialog.dismiss();
			checkQuitGameDialog = null;
		}

		// Removes this activity from the Player's listeners, which the application keeps beyond
		// this activity's lifetime.
		app.getPlayer().removePropertyChangeListener(this);
	
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		playScreen.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		updateBuyLetterVisibility();
		// Resumes the play screen first, so the pause/play icon below shows the state after
		// resuming.
		playScreen.onResume(manuallyPaused);
		setPausePlayBackgroundDrawable();
	}

	/**
	 * @see com.ant.common.client.AdViewActivity#getMainView(android.os.Bundle)
	 */
	@Override
	protected View getMainView(final Bundle savedInstanceState)
	{
		this.app = (LetterRipApplication)getApplication();
		this.purchaseLetterIntent = new Intent(this, PurchaseLetterActivity.class);
		this.wordIdeasIntent = new Intent(this, BuildVocabularyActivity.class);
		Player player = app.getPlayer();
		
		// A null bundle means a new game: the player is reset here, and the start sound plays
		// further down. Otherwise the state comes from the bundle written in onSaveInstanceState.
		if (null == savedInstanceState) {
			
			// Starting a new game, so reset the player
			player.reset();
		} else {
			this.manuallyPaused = savedInstanceState.getBoolean(MANUALLY_PAUSED_KEY);
			this.numPurchasedLetters = savedInstanceState.getInt("numPurchasedLetters");
			
			// Restore the player object to the app
			player = (Player) savedInstanceState.getSerializable(Player.class.getName());
			app.setPlayer(player);
		}
		
		player.addPropertyChangeListener(this);

		// Inflate the result view based on the handedness
		int playScreenResId = Handedness.left.equals(this.app.getHandedness())
				? R.layout.playscreen_lh : R.layout.playscreen_rh;

		// Portrait always uses the single playscreen layout. Handedness picks the layout only in
		// landscape.
		View result	= getLayoutInflater().inflate((isPortraitMode()) ? R.layout.playscreen : playScreenResId,
						null);			
		
		// Before Honeycomb, the in-layout action panels take the place of the action bar. The buy
		// button starts invisible until the grid has been filled.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			View abp1 = result.findViewById(R.id.actionButtonsPanel1);
			
			if (null != abp1) {
				abp1.setVisibility(View.VISIBLE);
			}

			View abp2 = result.findViewById(R.id.actionButtonsPanel2);
			
			if (null != abp2) {
				abp2.setVisibility(View.VISIBLE);
			}
			
			finishGame = result.findViewById(R.id.finishGameButton);
			finishGame.setOnClickListener(this);

			pausePlayGame = result.findViewById(R.id.pauseGameButton);
			pausePlayGame.setOnClickListener(this);
			
			buyLetter = result.findViewById(R.id.buyLetterButton);
			buyLetter.setVisibility(View.INVISIBLE);
			
			scoreText = (TextView) result.findViewById(R.id.score);
			
			if (screenWidth > 480) {
				scoreText.setPadding(5, 0, 0, 0);
				scoreText.setTextSize(16);
			}
			
		} else {
			// Hide the score panel, which is only used in pre-Honeycomb devices
			View scorePanel = result.findViewById(R.id.scorePanel);
			
			if (null != scorePanel) {
				scorePanel.setVisibility(View.GONE);
			}
		}
		
		LinearLayout playScreenPlaceholder = (LinearLayout)result.findViewById(R.id.playScreenPlaceHolder);
		
		GameType gameType = this.app.getGameType();
		GameSpeed gameSpeed = app.getGameSpeed();
		boolean isAutoSpeedUp = this.app.isAutoSpeedUp();
		boolean isTournamentGame = this.app.isTournamentGame();
		
		// In tournament games these fixed values override the user's type, speed and auto speed-up
		// settings.
		if (isTournamentGame) {
			// Tournament games always use the same fixed settings.
			gameType = GameType.standard;
			gameSpeed = GameSpeed.medium;
			isAutoSpeedUp = true;
		}

		this.playScreen = new PlayScreen(this, savedInstanceState,
				gameType, gameSpeed, isAutoSpeedUp, isTournamentGame);

		playScreenPlaceholder.addView(this.playScreen);

		updateScoreText();
		
		if (null == savedInstanceState) {	
			this.app.playSound(R.raw.gamestart, 1.0f);
		}

		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		this.playScreen.onSaveInstanceState(outState);
		outState.putBoolean(MANUALLY_PAUSED_KEY, this.manuallyPaused);
		Player player = this.app.getPlayer();
		
		// Save the player object
		outState.putSerializable(Player.class.getName(), player);
		outState.putInt("numPurchasedLetters", this.numPurchasedLetters);
		
		super.onSaveInstanceState(outState);
	}	
    /** Create the option menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.play, menu);
        updateScoreText();
        
        return true;        
    }
    
    /** This will be called when a property on the Player changes */
    @Override
    public void propertyChange(final PropertyChangeEvent evt)
    {
    	// Only score changes on the Player refresh the display. Other properties are ignored.
    	if (((evt.getSource()) instanceof Player) && ("score".equals(evt.getPropertyName()))) {
    		updateScoreText();
    	}
    }
    
    private void updateScoreText()
    {
		String scoreStr = Integer.toString(this.app.getPlayer().getScore());
		// Left-pads the score with zeros to six characters: a score of 42 gives "0000" + "42" =
		// "000042". The score's text must be at most six characters long, or substring throws.
		String paddedScoreStr = PAD_ZEROES.substring(scoreStr.length()) + scoreStr;
		
		// If we are on Gingerbread or before, this will be the text in the action panel,
		// otherwise the textview of the action bar item.
		if (null != scoreText) {
			scoreText.setText(paddedScoreStr);
		}
    }
    
    /** Throw up a confirmation dialog and see if the user really wants to finish the game. */
    public void finishGame(FinishGameReason finishReason)
    {
    	// noPossibleWords leads to no action here.
    	if (FinishGameReason.finishGamePressed.equals(finishReason))
    	{
    		this.finishGameDialog = new AlertDialog.Builder(this).create();
    		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener()
    		{
    		    @Override
    		    public void onClick(final DialogInterface dialog, final int whichButton)
    		    {
    		        // Yes and No share this listener. BUTTON1 is BUTTON_POSITIVE, so only Yes ends
    		        // the game.
    		        if (DialogInterface.BUTTON_POSITIVE == whichButton)
    		        {
    					// Return to the caller activity with a successful code
    					// thus indicating the user went clear through the game.
    		        	PlayActivity.this.setResult(RESULT_OK);
    					PlayActivity.this.finish();	       	
    	    		}
    			    dialog.dismiss();
    		    }
    		};
    	    
    		this.finishGameDialog.setTitle(R.string.finishGamePrompt);
    		this.finishGameDialog.setIcon(R.drawable.question);
    		this.finishGameDialog.setMessage(getResources().getString(R.string.finishGamePromptText));
    		this.finishGameDialog.setButton(DialogInterface.BUTTON1, getString(R.string.yes), l);
    		this.finishGameDialog.setButton(DialogInterface.BUTTON2, getString(R.string.no), 
    				l);
    		this.finishGameDialog.show();    		
    	}
    	else if (FinishGameReason.tileGridCleared.equals(finishReason))
    	{
			// Return to the caller activity with a successful code
			// thus indicating the user went clear through the game.
    		this.setResult(RESULT_OK);
			this.finish();	       		
    	}
    }

    /**
     * Refresh or create the menu items at runtime, if/as necessary
     * 
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
    	
        this.buyLetterMenuItem = menu.findItem(R.id.buy_letter_tiles);
        this.pauseMenuItem = menu.findItem(R.id.pause);
		MenuItem scoreMenuItem = menu.findItem(R.id.menu_score);
		
		// On Honeycomb and later the score is shown in the action bar item's view. Earlier
		// versions keep the scoreText from the layout's score panel, and the menu item is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.scoreText = (TextView) HoneycombHelper.getActionView(scoreMenuItem).findViewById(R.id.score);
		}
		else {
			scoreMenuItem.setVisible(false);
		}

		updateScoreText();
        updateBuyLetterVisibility();

        return true;
	}
    
    /** Handles the selection of an options menu item. */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
    	boolean ret = false;
    	
    	// Handle item selection
        switch (item.getItemId())
        {
	        case R.id.buy_letter_tiles:
	            purchaseLetter();
	        	break;
	        case R.id.word_ideas:
	
	        	// A negative request code means no result is returned to onActivityResult.
	        	startActivityIfNeeded(this.wordIdeasIntent, -1);
	
	        	break;
	        case R.id.pause:
	        	togglePausePlay();
	        	break;
	        case R.id.finish:
	        	finishGame(FinishGameReason.finishGamePressed);
	        	break;
	        case R.id.help:
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivityIfNeeded(helpIntent,  -1);
				
				break;
        }
    	
    	return ret;
    }	
	
    public void purchaseLetter()
    {
		int errorMessageId = -1;
    	
    	// Checks are made in order: enough points, then free space on the grid or the extra tiles,
    	// then the purchase quota. Only the first failing check is reported.
    	if (this.app.getPlayerScore().getScore() >= this.app.getMinimumPurchaseLetterAmount())
    	{
    		int numEmptySpacesOnGrid = this.playScreen.tileGrid.getNumEmptySpaces();
    		int numEmptySpacesOnExtraTiles = this.playScreen.extraTiles.getNumEmptySpaces();
    		int totalEmptySpaces = numEmptySpacesOnGrid + numEmptySpacesOnExtraTiles;

    		if (totalEmptySpaces > 0)
    		{
    			if (this.numPurchasedLetters < MAX_ALLOWED_PURCHASED_LETTERS)
    			{
	    			// The purchase screen gets the count so far, the quota and the free space, so
	    			// it can limit how many letters are chosen.
	    			this.purchaseLetterIntent.putExtra("numPurchasedLetters", this.numPurchasedLetters);
	    			this.purchaseLetterIntent.putExtra("maxAllowedPurchasedLetters", MAX_ALLOWED_PURCHASED_LETTERS);
	    			this.purchaseLetterIntent.putExtra("numEmptySpaces", totalEmptySpaces);
	    			this.startActivityIfNeeded(this.purchaseLetterIntent, PURCHASE_LETTER_ACTIVITY_REQUEST_CODE);
    			} else
    			{
    				errorMessageId = R.string.purchasedLetterQuotaReached;
        		}
    		} else
    		{
    			errorMessageId = R.string.purchaseLetterNoSpace;
    		}
    	} else
    	{
    		errorMessageId = R.string.purchaseLetterNotEnoughPoints;
    	}
    	
    	// -1 means every check passed and the purchase screen was started.
    	if (-1 != errorMessageId)
    	{
	    	AlertDialog d = new AlertDialog.Builder(PlayActivity.this).create();    		
	        Resources r = getResources();
	
	
	        d.setTitle(R.string.purchaseLetter);
	        d.setIcon(android.R.drawable.ic_dialog_info);
	        d.setMessage(r.getString(errorMessageId));
	        d.setButton(DialogInterface.BUTTON_POSITIVE, r.getString(R.string.ok), (Message)null);
	        d.show();
    	}
    }
    
    private void updateBuyLetterVisibility() {
		// runOnUiThread lets this be called from any thread; on the UI thread it runs at once.
		Runnable r = new Runnable()
		{				
			@Override
			public void run()
			{				
				// The buy-letter button and menu item are shown only after the tile grid has been
				// filled.
				final boolean hasBeenFilled = playScreen.tileGrid.hasBeenFilled();

				if (null != buyLetter)
				{
					buyLetter.setVisibility((hasBeenFilled) ? View.VISIBLE : View.INVISIBLE);
					// Clicks reach this activity only while the button is visible.
					buyLetter.setOnClickListener((hasBeenFilled) ? PlayActivity.this : null);
				}
				
				if (null != buyLetterMenuItem) {
					buyLetterMenuItem.setVisible(hasBeenFilled);
				}
			}
		};
		
		runOnUiThread(r);    	
    }
    
    public void tileGridFull()
    {
    	updateBuyLetterVisibility();
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if ((requestCode == PURCHASE_LETTER_ACTIVITY_REQUEST_CODE) && (resultCode == android.app.Activity.RESULT_OK))
		{
			// The extra may hold several letters, and each one is placed and charged in turn.
			String purchasedLetterStr = intent.getExtras().getString("com.ant.letterrip.client.purchasedLetter");
			char[] purchasedLetters = purchasedLetterStr.toCharArray();
			
			for (char purchasedLetter : purchasedLetters)
			{
				// First see if there's room in the extra tiles for the purchased letter
				int firstEmptyIndex = this.playScreen.extraTiles.getFirstEmptyIndex();
				// The letter must be an uppercase A to Z: 'A' reads index 0 and
				// 'C' reads index 2. The cost is that letter's points times the app's purchase
				// multiplier.
				int cost = TileBag.letterPoints[purchasedLetter - 'A'] * this.app.getPurchasedLetterMultiplier();
				// The score is read again for each letter, so every deduction starts from the
				// score left by the previous letter.
				int playerScore = this.app.getPlayer().getScore();
				
				// Each purchased letter goes into the first free extra-tile slot. Only when none
				// is free does it go to the grid.
				if (firstEmptyIndex != -1)
				{
					this.playScreen.extraTiles.addExtraTile(firstEmptyIndex, purchasedLetter);

					// Deduct points from user's score
					this.app.getPlayer().setScore(playerScore - cost);
					
					this.numPurchasedLetters++;
				}
				else
				{		
					// Add the new tile, and if it's good then debit the points
					if (this.playScreen.tileGrid.addNewTile(System.currentTimeMillis(), purchasedLetter)) {

						this.app.getPlayer().setScore(playerScore - cost);

						this.numPurchasedLetters++;
					}
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onBackPressed()
	{
		// Ask for user's confirmation before leaving.
		checkQuitGame();
	}
	
	/** Throw up a dialog and see if the user really wants to quit the game. */
	private void checkQuitGame()
	{
		this.checkQuitGameDialog = new AlertDialog.Builder(this).create();
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener()
		{
		    @Override
		    public void onClick(final DialogInterface dialog, final int whichButton)
		    {
		    	checkQuitGameDialog.dismiss();
		    	
		        if (DialogInterface.BUTTON_POSITIVE == whichButton)
		        {
					// Caller has to look at return code to see if
					// it needs to abort launching its target activity
					PlayActivity.this.setResult(RESULT_CANCELED);
					PlayActivity.this.finish();
	    		}
		    }
		};
	    
		this.checkQuitGameDialog.setTitle(R.string.quitgame);
		this.checkQuitGameDialog.setIcon(R.drawable.question);
		this.checkQuitGameDialog.setMessage(getString(R.string.confirmQuitGame));
		this.checkQuitGameDialog.setButton(DialogInterface.BUTTON1, getString(R.string.yes), 
				l);
		this.checkQuitGameDialog.setButton(DialogInterface.BUTTON2, getString(R.string.no), l);

		this.checkQuitGameDialog.show();    		
	}
	
	private Drawable smallPauseButton = null;
	private Drawable smallPlayButton = null;
	

	
	/** Changes the background drawable of the new or existing menu item pause/play button
	 * to either Pause or Play based on whether the game is currently paused or not. */
	private void setPausePlayBackgroundDrawable()
	{
		// Initialize these, if necessary
		Resources r = getResources();
		
		// The two drawables are loaded once and reused on later calls.
		if (this.smallPauseButton == null)
		{
			this.smallPauseButton = r.getDrawable(R.drawable.smallpausebutton);
		}
		
		if (this.smallPlayButton == null)
		{
			this.smallPlayButton = r.getDrawable(R.drawable.smallplaybutton);
		}

		if (this.playScreen.isPaused()) {
			if (null != this.pausePlayGame) {
				this.pausePlayGame.setBackgroundDrawable(smallPlayButton);
			}
			
			if (null != pauseMenuItem) {
				this.pauseMenuItem.setIcon(R.drawable.play_action);
			}
			
			
		} else {
			if (null != this.pausePlayGame) {
				this.pausePlayGame.setBackgroundDrawable(smallPauseButton);
			}
			
			if (null != pauseMenuItem) {
				this.pauseMenuItem.setIcon(R.drawable.pause);
			}

		}
	}
	
	private void togglePausePlay()
	{    		
		if (this.playScreen.isPaused())
		{
			this.playScreen.onResume(false);
		} else
		{
			this.playScreen.onManualPause();
		}
		
		// Records the actual state after toggling. It is saved with the instance state and passed
		// to playScreen.onResume, so a pause the user chose survives leaving and re-entering the
		// activity.
		this.manuallyPaused = this.playScreen.isPaused();
		this.setPausePlayBackgroundDrawable();	
	}
	
	/** Handles clicks for the Finish, Pause, and Buy buttons for pre-Honeycomb devices. */
	@Override
	public void onClick(final View v) {
		if (v.equals(this.finishGame)) {
			finishGame(FinishGameReason.finishGamePressed);
		}
		else if (v.equals(this.pausePlayGame)){
			togglePausePlay();
		}
		else if (v.equals(this.buyLetter)) {
			purchaseLetter();
		}
	}

}
