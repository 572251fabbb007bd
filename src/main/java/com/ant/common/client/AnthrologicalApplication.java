/*
 * Keeps the state that every screen of an app shares for the life of the process. onCreate builds
 * the sound pool and the dictionary, then loads the preferences from the SharedPreferences file
 * named by the subclass's getPreferenceKey. The plain setters change only the fields and
 * savePreferences writes them all back, but setShowWhatsNew and setTTSInitialized save at once.
 * Sounds are registered with addSound and played by their raw resource id, and static helpers
 * score words for three word games.
 */
package com.ant.common.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.ant.common.model.ScreenOrientation;
import com.ant.common.util.AppEngineClient;
import com.ant.common.util.Dictionary;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The application object the maker's apps share: the dictionary, the settings every app has, sounds,
 * vibration, word scores of other word games and the cloud client.
 */
public abstract class AnthrologicalApplication extends Application {
	/**
	 * Keys in the preferences file; the screen orientation is stored under the ScreenOrientation
	 * class name instead.
	 */
	private static final String PREF_VIBRATE = "vibrate";
	private static final String PREF_PLAY_SOUNDS = "playSounds";
	private static final String PREF_FULL_SCREEN = "fullScreen";
	private static final String PREF_SHOW_WHATS_NEW = "showWhatsNew";
	private static final String PREF_TTS_INITIALIZED = "ttsInitialized";
	private static final String PREF_HAS_CHECKED_TTS_INSTALLED = "hasCheckedTTSInstalled";
	/**
	 * Length of one vibrate() buzz in milliseconds.
	 */
	private static final long VIBRATE_MILLIS = 50;

	/** Letter values from 'a' to 'z'. */
	private static final int[] SCRABBLE_LETTER_POINTS = {
		1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10
	};
	/**
	 * Indexed like SCRABBLE_LETTER_POINTS, by letter minus 'a', so scored words must be lower-case
	 * a to z.
	 */
	private static final int[] WORDS_WITH_FRIENDS_LETTER_POINTS = {
		1, 4, 4, 2, 1, 4, 3, 3, 1, 10, 5, 2, 4, 2, 1, 4, 10, 1, 1, 1, 2, 5, 4, 8, 3, 10
	};
	/** Boggle points by word length; words of eight letters or more score the last entry. */
	private static final int[] BOGGLE_POINTS_BY_LENGTH = { 0, 0, 0, 1, 1, 2, 3, 5, 11 };

	/**
	 * Both stay null until set: the dictionary in onCreate, the cloud client in registerWithCloud.
	 */
	private Dictionary dictionary = null;
	private AppEngineClient cloudClient = null;
	private SoundPool soundPool = null;
	/**
	 * Maps a raw resource id to the sample id the sound pool returned for it.
	 */
	private Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();

	// Preferences
	private boolean vibrate = true;
	private boolean playSounds = true;
	private boolean fullScreen = false;
	private ScreenOrientation screenOrientation = ScreenOrientation.sensor;
	private boolean showWhatsNew = true;
	private boolean ttsInitialized = false;
	private boolean hasCheckedTTSInstalled = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Up to four sounds can play at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		dictionary = new Dictionary(this);
		loadPreferences();
	}

	protected abstract String getApplicationName();

	protected abstract String getPreferenceKey();

	protected abstract String getDebugPreferenceDetails();

	public Dictionary getDictionary() {
		return dictionary;
	}

	public AppEngineClient getCloudClient() {
		return cloudClient;
	}

	public void registerWithCloud(Activity activity, String accountName) {
		// Each call replaces any earlier client with one for accountName.
		cloudClient = new AppEngineClient(accountName);
	}

	protected void loadPreferences() {
		loadPreferences(getPreferenceKey());
	}

	protected void savePreferences() {
		savePreferences(getPreferenceKey());
	}

	/**
	 * Missing keys take the field defaults: vibrate and sounds on, full screen off, sensor
	 * orientation, What's New shown, and speech neither set up nor checked. A stored orientation
	 * name that matches no ScreenOrientation constant makes valueOf throw
	 * IllegalArgumentException.
	 */
	protected void loadPreferences(String key) {
		SharedPreferences sp = getSharedPreferences(key, Context.MODE_PRIVATE);
		vibrate = sp.getBoolean(PREF_VIBRATE, true);
		playSounds = sp.getBoolean(PREF_PLAY_SOUNDS, true);
		fullScreen = sp.getBoolean(PREF_FULL_SCREEN, false);
		screenOrientation = ScreenOrientation.valueOf(sp.getString(ScreenOrientation.class.getName(), ScreenOrientation.sensor.name()));
		showWhatsNew = sp.getBoolean(PREF_SHOW_WHATS_NEW, true);
		ttsInitialized = sp.getBoolean(PREF_TTS_INITIALIZED, false);
		hasCheckedTTSInstalled = sp.getBoolean(PREF_HAS_CHECKED_TTS_INSTALLED, false);
	}

	protected void savePreferences(String key) {
		SharedPreferences.Editor spe = getSharedPreferences(key, Context.MODE_PRIVATE).edit();
		spe.putBoolean(PREF_VIBRATE, vibrate);
		spe.putBoolean(PREF_PLAY_SOUNDS, playSounds);
		spe.putBoolean(PREF_FULL_SCREEN, fullScreen);
		spe.putString(ScreenOrientation.class.getName(), screenOrientation.name());
		spe.putBoolean(PREF_SHOW_WHATS_NEW, showWhatsNew);
		spe.putBoolean(PREF_TTS_INITIALIZED, ttsInitialized);
		spe.putBoolean(PREF_HAS_CHECKED_TTS_INSTALLED, hasCheckedTTSInstalled);
		spe.commit();
	}

	public boolean isVibrate() {
		return vibrate;
	}

	/**
	 * Like the other plain setters, this changes only the field, and the change is lost unless
	 * savePreferences runs later.
	 */
	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public boolean isPlaySounds() {
		return playSounds;
	}

	public void setPlaySounds(boolean playSounds) {
		this.playSounds = playSounds;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public ScreenOrientation getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(ScreenOrientation screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public boolean isShowWhatsNew() {
		return showWhatsNew;
	}

	/** Saved at once: the What's New screen sets it as it closes. */
	public void setShowWhatsNew(boolean showWhatsNew) {
		this.showWhatsNew = showWhatsNew;
		savePreferences(getPreferenceKey());
	}

	public boolean isTTSInitialized() {
		return ttsInitialized;
	}

	/**
	 * Set once the speech engine has answered, so the voice-data check counts as done too. Saved at
	 * once.
	 */
	public void setTTSInitialized(boolean ttsInitialized) {
		this.ttsInitialized = ttsInitialized;
		// The only place hasCheckedTTSInstalled is set; it stays true whichever value
		// ttsInitialized gets.
		this.hasCheckedTTSInstalled = true;
		savePreferences(getPreferenceKey());
	}

	public boolean isHasCheckedTTSInstalled() {
		return hasCheckedTTSInstalled;
	}

	/** Loads a raw sound so that playSound can play it by the same id. */
	public void addSound(int rawResourceId) {
		// SoundPool.load returns its own sample id, which is kept under the raw id; adding the
		// same raw id again replaces the mapping.
		soundIds.put(rawResourceId, soundPool.load(this, rawResourceId, 1));
	}

	public void playSound(int rawResourceId, float rate) {
		Integer soundId = soundIds.get(rawResourceId);
		// Nothing plays when sounds are off or the id was never added.
		if (playSounds && soundId != null) {
			// Full volume on both channels, priority 1, no loop; rate changes the playback speed.
			soundPool.play(soundId, 1.0f, 1.0f, 1, 0, rate);
		}
	}

	/** Plays a pronunciation from a URL. */
	public void playSound(String url) {
		// A new player is made for each call. It releases itself when playback completes, or here
		// when setDataSource fails.
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			// Returns at once; the prepared listener starts playback when the stream is ready.
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			mediaPlayer.release();
		}
	}

	public void vibrate() {
		if (vibrate) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_MILLIS);
		}
	}

	/** A darker tone of the colour: each of red, green and blue less the factor, down to 0. */
	public static int deriveColor(int color, int factor) {
		// Alpha is kept. For example rgb(128, 64, 192) with factor 80 becomes rgb(48, 0, 112),
		// with green stopping at 0.
		return Color.argb(Color.alpha(color), Math.max(Color.red(color) - factor, 0),
				Math.max(Color.green(color) - factor, 0), Math.max(Color.blue(color) - factor, 0));
	}

	private static int getLetterScore(String word, int[] letterPoints) {
		int score = 0;
		for (int i = 0; i < word.length(); i++) {
			// For "cat" with SCRABBLE_LETTER_POINTS: 3 + 1 + 1 = 5; "zygotes" scores 20 with
			// either table.
			score += letterPoints[word.charAt(i) - 'a'];
		}
		return score;
	}

	public static int getScrabbleScore(String word) {
		return getLetterScore(word, SCRABBLE_LETTER_POINTS);
	}

	public static int getWordsWithFriendsScore(String word) {
		return getLetterScore(word, WORDS_WITH_FRIENDS_LETTER_POINTS);
	}

	public static int getBoggleScore(String word) {
		// Length is capped at the last index, 8: "zygotes" (7 letters) scores 5, and any word of
		// eight or more letters scores 11.
		return BOGGLE_POINTS_BY_LENGTH[Math.min(word.length(), BOGGLE_POINTS_BY_LENGTH.length - 1)];
	}
}
