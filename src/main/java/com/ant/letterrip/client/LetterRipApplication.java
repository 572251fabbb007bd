/*
 * Holds app-wide Letter Rip state: game settings, the current player and the high-score table, all
 * read from and written back to one private SharedPreferences file under PREF_KEY. highScores
 * stays null until loadPreferences runs, so the high-score methods and savePreferences need it to
 * have run first. addWord prices a word and credits a player. submitPlayerScore turns the current
 * player into a timestamped Score, records it only in tournament games, then persists every
 * setting. submitScoreToLeaderboard posts one score over HTTP on a background thread through the
 * base class's cloud client.
 */
package com.ant.letterrip.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.ant.common.client.AnthrologicalApplication;
import com.ant.common.util.AppEngineClient;
import com.ant.gameengine.model.Handedness;
import com.ant.letterrip.model.HighScores;
import com.ant.letterrip.model.Player;
import com.ant.letterrip.model.Score;
import com.ant.letterrip.model.SubmittedWord;
import com.ant.letterrip.model.TileBag;
import com.ant.letterrip.model.WordScoreHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterRipApplication extends AnthrologicalApplication implements LetterRipConstants {
	public static final int GRID_CLEARED_BONUS_POINTS = 1000;
	private static final String PREF_KEY = "LetterRipPreferences";
	private static final String PREF_TOURNAMENT_GAME = "tournamentGame";
	private static final String PREF_AUTO_SPEED_UP = "autoSpeedUp";
	private static final String PREF_PLAYER_NAME = "playerName";
	private static final String PREF_ACCOUNT_NAME = "accountName";
	/**
	 * Static and null until onCreate sets it, so getTypeface returns null if called before the
	 * application is created.
	 */
	private static Typeface typeface = null;
	/**
	 * onCreate registers these with addSound in array order.
	 */
	private static final int[] soundResourceIds = new int[] {R.raw.wordcorrect, R.raw.wordincorrect, 
															 R.raw.tilemove, R.raw.tileselect, 
															 R.raw.gamestart, R.raw.gameend, R.raw.boardfull,
															 R.raw.boardclearedbonus, R.raw.nexttile, R.raw.logo};
	// Preferences
	private GameSpeed gameSpeed = GameSpeed.medium;
	/**
	 * These starting values last only until loadPreferences. Its fallbacks for a missing key
	 * differ here: standard for gameType and purple for skin.
	 */
	private GameType gameType = GameType.master;
	private Skin skin = Skin.blue;
	private WordLength minWordLength = WordLength.threeLetters;
	/**
	 * Gates every high-score path: when false, addHighScore returns -1 and isHighScore returns
	 * false without touching highScores.
	 */
	private boolean isTournamentGame = false;
	private boolean autoSpeedUp = true;
	private Handedness handedness = Handedness.right;
	
	/** track the current player */
	private Player player = new Player(0L, "Player");
	
	/**
	 * Built only in loadPreferences, from the stored encoded string.
	 */
	private HighScores highScores = null;
	
	public void onCreate() {
		super.onCreate();
		for (int soundResourceId : soundResourceIds) {
			addSound(soundResourceId);
		}
		typeface = Typeface.DEFAULT_BOLD;
	}

	protected String getApplicationName() {
		return "Letter Rip!";
	}
	
	/** Get the Font object */
	public static Typeface getTypeface() {
		return typeface;
	}
	
	/** Get the multiplier to use for determining the cost of a Purchased Letter */
	public int getPurchasedLetterMultiplier() {
		return 5;
	}
	
	/** Get the minimum amount that the purchase a letter could cost */
	public int getMinimumPurchaseLetterAmount() {
		// 1000 is a starting ceiling. If letterPoints is empty it is kept, so the result is 5 *
		// 1000 = 5000. If the cheapest letter is worth 1, the result is 5 * 1 = 5.
		int minLetterPoints = 1000;
		for (int letterPointAmount : TileBag.letterPoints) {
			if (letterPointAmount < minLetterPoints) {
				minLetterPoints = letterPointAmount;
			}
		}
		return getPurchasedLetterMultiplier() * minLetterPoints;
	}
	
	public void setTournamentGame(boolean isTournamentGame) {
		this.isTournamentGame = isTournamentGame;
	}
	
	public boolean isTournamentGame()	{
		return isTournamentGame;
	}
	
	public HighScores getHighScores()	{
		return this.highScores;
	}
	
	/**
	 * No scores are ever added, so this always returns an empty array.
	 */
	public Score[] getLeaderboardScores() {
		List<Score> scores = new ArrayList<Score>();
		return scores.toArray(new Score[scores.size()]);
	}
	
	public Score getPlayerScore()	{
		// A snapshot of the current player's name and score, stamped with the current wall-clock
		// milliseconds.
		return new Score(player.getName(), player.getScore(), System.currentTimeMillis());
	}
	
	public int submitPlayerScore() {
		Score score = getPlayerScore();
		// -1 when this is not a tournament game. Preferences are saved either way.
		int addedHighScoreIndex = addHighScore(score);
		
		// save preferences
		savePreferences();
		
		return addedHighScoreIndex;
	}
	
	public void clearHighScores() {
		// Needs loadPreferences to have run, since highScores is null until then.
		highScores.clear();
		savePreferences();
	}
	
	public int addHighScore(Score score) {
		int addedHighScoreIndex = -1;
		if (isTournamentGame()) {
			addedHighScoreIndex = highScores.addHighScore(score);
		}
		return addedHighScoreIndex;
	}
	
	public boolean isHighScore(Score score) {
		// The && short-circuits, so highScores is consulted only in tournament games.
		return isTournamentGame() && highScores.isHighScore(score);
	}
	
	/** 
	 * add a word, add its value to the player's score 
	 * @return the number of points scored by this word
	 */
	public int addWord(Player player, SubmittedWord submittedWord) {
		// get score for word
		int numPoints = WordScoreHelper.getScore(submittedWord);
		
		// add details for this word
		player.addWord(submittedWord);
		
		// credit the player with the score
		player.addToScore(numPoints);
		
		// Credits the Player passed in rather than the field, so any player object can be scored
		// this way.
		return numPoints;
	}

	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		// Replaces the current player. The name that savePreferences writes, and that
		// getPlayerScore uses, comes from this object.
		this.player = player;
	}
	
	public void setHandedness(Handedness handedness) {
		this.handedness = handedness;
	}
	
	public Handedness getHandedness() {
		return this.handedness;
	}
	
	public boolean isAutoSpeedUp() {
		return autoSpeedUp;
	}

	public void setAutoSpeedUp(boolean autoSpeedUp) {
		this.autoSpeedUp = autoSpeedUp;
	}

	public Skin getSkin() {
		return skin;
	}

	public void setSkin(Skin skin) {
		this.skin = skin;
	}

	public GameSpeed getGameSpeed() {
		return gameSpeed;
	}

	public void setGameSpeed(GameSpeed gameSpeed) {
		this.gameSpeed = gameSpeed;
	}

	public GameType getGameType() {
		return gameType;
	}

	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}
	
	public WordLength getMinWordLength() {
		return minWordLength;
	}

	public void setMinWordLength(WordLength minWordLength) {
		this.minWordLength = minWordLength;
	}

	protected String getPreferenceKey() {
		return PREF_KEY; 
	}
	
	public String getAccountName()	{
		// Read from storage on every call rather than cached. Returns null when no account name
		// was ever saved.
		SharedPreferences sp = getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		
		return sp.getString(PREF_ACCOUNT_NAME, null);
	}
	
	public void saveAccountName(String accountName)	{
		SharedPreferences.Editor spe = getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit();
		spe.putString(PREF_ACCOUNT_NAME, accountName);
		// commit writes synchronously, so getAccountName sees the new value right away.
		spe.commit();
	}
	
	/**
	 * read preferences
	 */
	protected void loadPreferences() {
		// The base class reads its own settings from the same file first. The fields below are
		// then filled in, each with its own default.
		super.loadPreferences(PREF_KEY);
		SharedPreferences sp = getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

		isTournamentGame = sp.getBoolean(PREF_TOURNAMENT_GAME, true);
		autoSpeedUp = sp.getBoolean(PREF_AUTO_SPEED_UP, true);
		// valueOf throws IllegalArgumentException if a stored name matches no enum constant. The
		// same holds for the four lines after this one.
		minWordLength = WordLength.valueOf(sp.getString(WordLength.class.getName(), WordLength.threeLetters.name()));
		skin = Skin.valueOf(sp.getString(Skin.class.getName(), Skin.purple.name()));
		gameSpeed = GameSpeed.valueOf(sp.getString(GameSpeed.class.getName(), GameSpeed.medium.name()));
		gameType = GameType.valueOf(sp.getString(GameType.class.getName(), GameType.standard.name()));
		handedness = Handedness.valueOf(sp.getString(Handedness.class.getName(), Handedness.right.name()));
		// "" is the fallback when no table has been stored yet.
		highScores = HighScores.fromEncodedString(sp.getString(HighScores.class.getName(), ""));
		player.setName(sp.getString(PREF_PLAYER_NAME, "Player"));
	}

	/**
	 * persist one or more preferences 
	 */
	protected void savePreferences() {
		// The base class saves its settings first, then this class writes its own keys to the same
		// file.
		super.savePreferences(PREF_KEY);
		SharedPreferences.Editor spe = getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit();

		spe.putBoolean(PREF_TOURNAMENT_GAME , isTournamentGame);
		spe.putBoolean(PREF_AUTO_SPEED_UP, autoSpeedUp);
		spe.putString(WordLength.class.getName(), minWordLength.name());
		spe.putString(Skin.class.getName(), skin.name());
		spe.putString(GameSpeed.class.getName(), gameSpeed.name());
		spe.putString(GameType.class.getName(), gameType.name());
		spe.putString(Handedness.class.getName(), handedness.name());
		// highScores must be non-null here, which requires loadPreferences to have run.
		spe.putString(HighScores.class.getName(), highScores.encodeAsString());
		spe.putString(PREF_PLAYER_NAME, player.getName());
		// Everything is written in one synchronous commit, the mirror of loadPreferences's keys.
		spe.commit();
	}
	
	/** 
	 * debug support - provide more details for the preferences 
	 */
	protected String getDebugPreferenceDetails() {
		// The first entry uses the raw preference key as its label. The others use readable
		// titles, each on its own newline.
		String tournamentText = PREF_TOURNAMENT_GAME + ": " + Boolean.toString(isTournamentGame);
		String boardText = "\n " + "Game Board" + ": " + gameType.name();
		String speedText = "\n " + "Game Speed" + ": " + gameSpeed.name();
		String speedUpText = "\n " + "Speed up over time" + ": " + Boolean.toString(autoSpeedUp);
		String vibrateText = "\n " + "Vibrate" + ": " + Boolean.toString(isVibrate());
		String soundText = "\n " + "Sound Effects" + ": " + Boolean.toString(isPlaySounds());
		String tileStyleText = "\n " + "Tile Style" + ": " + skin.name();
		String playerNameText = "\n " + "Player Name" + ": " + player.getName();
		String minLengthText = "\n " + "Minimum Word Length" + ": " + minWordLength.name();
		String fullScreenText = "\n " + "Full Screen" + ": " + Boolean.toString(isFullScreen());
		String orientationText = "\n " + "Screen Orientation" + ":" + getScreenOrientation().name();
		String handednessText = "\n " + "Handedness" + ": " + handedness.name();

		return tournamentText + boardText + speedText + speedUpText + vibrateText + soundText + 
			   tileStyleText + playerNameText + minLengthText + fullScreenText + orientationText + 
			   handednessText;
	}
	
	/**
	 * Work-horse mechanism to submit a score to the cloud in the background
	 */
	public void submitScoreToLeaderboard(final Score score) {
		// With no cloud client, nothing is sent and nothing is queued.
		AppEngineClient aec = getCloudClient();
		if (aec != null)	{
			// The post runs in the background because Android rejects network calls on the main
			// thread, queued before any leaderboard fetch started after it. The caller is never
			// told whether the submission succeeded.
			Runnable t = new Runnable() {
				public void run() {
					Map<String, List<String>> kvMap = new HashMap<String, List<String>> ();
					List<String> values = new ArrayList<String>();
					// Only the score value and an app id go in the form map. The score's name and
					// timestamp are not sent.
					values.add(Integer.toString(score.getScore()));
					kvMap.put("score", values);
					List<String> appIdValues = new ArrayList<String>();
					appIdValues.add("YOUR_APP_ID");
					kvMap.put("appId", appIdValues);
					// The client is fetched again on the background thread rather than reusing the
					// outer variable.
					AppEngineClient aec = getCloudClient();
					try {
						// The form map is posted to the fixed leaderboard URL, with null as the
						// third argument.
						aec.post(new URL("https://scores.example/leaderboard"), kvMap, null);
					} catch (MalformedURLException e) {
						// the score is silently not submitted
					}
				}
			};
			AsyncTask.execute(t);
		}
	}
}
