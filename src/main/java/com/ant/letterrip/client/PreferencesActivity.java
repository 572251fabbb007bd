/*
 * Builds the game's settings screen in code and keeps it in step with the settings held by the
 * application object. onCreate builds the screen through createPreferences, which creates each
 * preference, registers this activity as its change listener and adds it to one category. onResume
 * then copies the application's current values back into the widgets. Each user change arrives in
 * onPreferenceChange, which finds the changed preference by comparing it against the fields,
 * stores the converted value in the application, refreshes the summary and saves. While tournament
 * play is on, the board, speed and auto speed-up choices are disabled, and onDestroy detaches
 * every listener again.
 */
package com.ant.letterrip.client;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.ant.common.client.AnthrologicalActivity;
import com.ant.common.model.PreferenceSelectable;
import com.ant.common.model.ScreenOrientation;
import com.ant.gameengine.model.Handedness;

public class PreferencesActivity extends PreferenceActivity implements
	Preference.OnPreferenceChangeListener {

    /**
     * These fields stay null until createPreferences assigns them. onPreferenceChange tells which
     * preference changed only by comparing against them, so a preference built without being
     * stored here would be saved but otherwise ignored.
     */
    private EditTextPreference playerNamePref = null;
    private ListPreference gameSpeedPref = null;
    private ListPreference gameBoardPref = null;
    private ListPreference minWordLenPref = null;
    private SkinPreference skinPref = null;
    private ListPreference screenOrientationPref = null;
    private ListPreference handednessPref = null;
    private CheckBoxPreference tournamentGamePref = null;
    private CheckBoxPreference vibratePref = null;
    private CheckBoxPreference playGameSoundsPref = null;
    private CheckBoxPreference autoSpeedUpPref = null;
    private CheckBoxPreference fullScreenPref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag is applied only here, from the application's setting at creation
        // time. Toggling the full-screen preference later updates the stored setting and summary
        // but does not change this window.
        LetterRipApplication app = (LetterRipApplication) getApplication();
	if (app.isFullScreen()) {
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

        // Each call to getMainView builds a fresh screen and reassigns all preference fields, so
        // it must run before onResume touches them.
        setPreferenceScreen(getMainView());
    }

    public PreferenceScreen getMainView() {
        return createPreferences();
    }

    /**
     * Re-reads every setting from the application each time the screen comes back. This covers
     * values that may have changed since the preferences were built in onCreate.
     */
    @Override
    protected void onResume() {

        LetterRipApplication app = (LetterRipApplication) getApplication();
        playGameSoundsPref.setChecked(app.isPlaySounds());
        // Runs before the speed, board and auto speed-up values are set, so their enabled state
        // already matches the tournament flag.
        updateIsTournamentGame();
        vibratePref.setChecked(app.isVibrate());
        vibratePref.setSummary(app.isVibrate() ? R.string.vibrateOn
                : R.string.vibrateOff);
        autoSpeedUpPref.setChecked(app.isAutoSpeedUp());
        gameSpeedPref.setValue(app.getGameSpeed().name());
        gameBoardPref.setValue(app.getGameType().name());
        minWordLenPref.setValue(app.getMinWordLength().name());
        playerNamePref.setText(app.getPlayer().getName());
        screenOrientationPref.setValue(app.getScreenOrientation().name());
        handednessPref.setValue(app.getHandedness().name());
	fullScreenPref.setChecked(app.isFullScreen());

        AnthrologicalActivity.onResume(this);
        super.onResume();
    }

    /**
     * Called from createPreferences, onResume and the tournament branch of onPreferenceChange. It
     * keeps the checkbox and the enabled state of the three locked preferences consistent with the
     * application's tournament flag.
     */
    private void updateIsTournamentGame() {
        LetterRipApplication app = (LetterRipApplication) getApplication();
        boolean isTournamentGame = app.isTournamentGame();
        tournamentGamePref.setChecked(isTournamentGame);
        // these preferences can't be changed while tournament game is on
        gameSpeedPref.setEnabled(!isTournamentGame);
        gameBoardPref.setEnabled(!isTournamentGame);
        autoSpeedUpPref.setEnabled(!isTournamentGame);
    }

    /**
     * Creates each preference with its key, title, change listener and a summary or checked state
     * taken from the application. The list preferences are built by createListPreference, and
     * updateIsTournamentGame runs last, once all the fields it touches exist.
     */
    private PreferenceScreen createPreferences() {
        PreferenceScreen root = getPreferenceManager()
                .createPreferenceScreen(this);
        LetterRipApplication app = (LetterRipApplication) getApplication();
        PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
        root.addPreference(dialogBasedPrefCat);
        playerNamePref = new EditTextPreference(this);
        playerNamePref.setKey("player_name_preference");
        playerNamePref.setTitle(R.string.playerName);
        playerNamePref.setSummary(app.getPlayer().getName());
        playerNamePref.setOnPreferenceChangeListener(this);
        playGameSoundsPref = new CheckBoxPreference(this);
        playGameSoundsPref.setKey("play_game_sounds_preference");
        playGameSoundsPref.setTitle(R.string.soundEffects);
        playGameSoundsPref.setOnPreferenceChangeListener(this);
        playGameSoundsPref.setChecked(app.isPlaySounds());
        tournamentGamePref = new CheckBoxPreference(this);
        tournamentGamePref.setKey("tournament_game_preference");
        tournamentGamePref.setTitle("Tournament Game");
        tournamentGamePref.setOnPreferenceChangeListener(this);
        tournamentGamePref.setChecked(app.isTournamentGame());
        vibratePref = new CheckBoxPreference(this);
        vibratePref.setKey("vibrate_preference");
        vibratePref.setTitle(R.string.vibrate);
        vibratePref.setSummary(app.isVibrate() ? R.string.vibrateOn
                : R.string.vibrateOff);
        vibratePref.setOnPreferenceChangeListener(this);
        vibratePref.setChecked(app.isVibrate());
        fullScreenPref = new CheckBoxPreference(this);
        fullScreenPref.setKey("full_screen_preference");
        fullScreenPref.setTitle(R.string.fullScreen);
        fullScreenPref.setSummary(app.isFullScreen() ? R.string.fullScreenOn
                : R.string.fullScreenOff);
        fullScreenPref.setOnPreferenceChangeListener(this);
        fullScreenPref.setChecked(app.isFullScreen());
        autoSpeedUpPref = new CheckBoxPreference(this);
        autoSpeedUpPref.setKey("auto_speed_up_preference");
        autoSpeedUpPref.setTitle(R.string.increaseSpeedOverTime);
        autoSpeedUpPref.setOnPreferenceChangeListener(this);
        autoSpeedUpPref.setChecked(app.isAutoSpeedUp());

        // Each enum constant passed here only serves as the source of choices, key and labels for
        // its list. The current selection comes from the application's value name.
        gameSpeedPref = createListPreference(GameSpeed.medium, app
                .getGameSpeed().name());
        gameBoardPref = createListPreference(GameType.standard, app
                .getGameType().name());
        minWordLenPref = createListPreference(WordLength.threeLetters, app
                .getMinWordLength().name());
        // The skin preference is the only one built without a key here. Its summary is the label
        // of the application's current skin.
        skinPref = new SkinPreference(this, null);
        skinPref.setTitle(R.string.skin);
        skinPref.setSummary(app.getSkin().getLabelResourceId());
        skinPref.setOnPreferenceChangeListener(this);
        handednessPref = createListPreference(Handedness.right, app
                .getHandedness().name());
        screenOrientationPref = createListPreference(
                ScreenOrientation.sensor, app.getScreenOrientation()
                        .name());
        createListPreference(ScreenOrientation.sensor, "");

        dialogBasedPrefCat.addPreference(tournamentGamePref);
        dialogBasedPrefCat.addPreference(gameBoardPref);
        dialogBasedPrefCat.addPreference(gameSpeedPref);
        dialogBasedPrefCat.addPreference(autoSpeedUpPref);
        dialogBasedPrefCat.addPreference(vibratePref);
        dialogBasedPrefCat.addPreference(playGameSoundsPref);
        dialogBasedPrefCat.addPreference(skinPref);
        dialogBasedPrefCat.addPreference(playerNamePref);
        dialogBasedPrefCat.addPreference(minWordLenPref);
	// On a Nook the full-screen option is not added to the screen. It is still created, and
	// onResume still updates it.
	if (!AnthrologicalActivity.isNook()) {
	    dialogBasedPrefCat.addPreference(fullScreenPref);
	}
        dialogBasedPrefCat.addPreference(screenOrientationPref);
        dialogBasedPrefCat.addPreference(handednessPref);

        updateIsTournamentGame();
        return root;
    }

    /**
     * Every one of the twelve preference fields has its listener cleared. Each is null-checked
     * because it stays null if createPreferences never ran.
     */
    @Override
    protected void onDestroy() {
        if (playGameSoundsPref != null) {
            playGameSoundsPref.setOnPreferenceChangeListener(null);
        }
        if (skinPref != null) {
            skinPref.setOnPreferenceChangeListener(null);
        }
        if (gameSpeedPref != null) {
            gameSpeedPref.setOnPreferenceChangeListener(null);
        }
        if (gameBoardPref != null) {
            gameBoardPref.setOnPreferenceChangeListener(null);
        }
        if (minWordLenPref != null) {
            minWordLenPref.setOnPreferenceChangeListener(null);
        }
        if (tournamentGamePref != null) {
            tournamentGamePref.setOnPreferenceChangeListener(null);
        }
        if (vibratePref != null) {
            vibratePref.setOnPreferenceChangeListener(null);
        }
        if (autoSpeedUpPref != null) {
            autoSpeedUpPref.setOnPreferenceChangeListener(null);
        }
        if (playerNamePref != null) {
            playerNamePref.setOnPreferenceChangeListener(null);
        }
        if (screenOrientationPref != null) {
            screenOrientationPref.setOnPreferenceChangeListener(null);
        }
        if (handednessPref != null) {
            handednessPref.setOnPreferenceChangeListener(null);
        }
	if (fullScreenPref != null) {
	    fullScreenPref.setOnPreferenceChangeListener(null);
	}
        super.onDestroy();
    }

    /**
     * Casts the new value by the preference's kind: String for list and text preferences, Boolean
     * for checkboxes, and Skin for the skin preference. For list preferences, valueOf throws if
     * the string is not a constant name, so the choice values must be enum names. Returning true
     * accepts the change, and savePreferences runs for any preference, matched or not.
     */
    @Override
    public boolean onPreferenceChange(Preference pref, Object value) {
        LetterRipApplication app = (LetterRipApplication) getApplication();
        if (pref.equals(gameBoardPref)) {
            app.setGameType(GameType.valueOf((String) value));
            gameBoardPref.setSummary(app.getGameType().getLabelResourceId());
        } else if (pref.equals(gameSpeedPref)) {
            app.setGameSpeed(GameSpeed.valueOf((String) value));
            gameSpeedPref.setSummary(app.getGameSpeed().getLabelResourceId());
        } else if (pref.equals(minWordLenPref)) {
            app.setMinWordLength(WordLength.valueOf((String) value));
            // The summary is built from the letter count rather than a label resource, e.g. a
            // count of 3 shows "3 letters".
            minWordLenPref.setSummary(app.getMinWordLength().getLetterCount()
                   + " letters");
        } else if (pref.equals(skinPref)) {
            Skin skin = (Skin) value;
            app.setSkin(skin);
            skinPref.setSummary(skin.getLabelResourceId());
        } else if (pref.equals(tournamentGamePref)) {
            app.setTournamentGame((Boolean) value);
            updateIsTournamentGame();
        } else if (pref.equals(vibratePref)) {
            app.setVibrate((Boolean) value);
            vibratePref.setSummary(app.isVibrate() ? R.string.vibrateOn
                    : R.string.vibrateOff);
        } else if (pref.equals(fullScreenPref)) {
            app.setFullScreen((Boolean) value);
            fullScreenPref.setSummary(app.isFullScreen() ? R.string.fullScreenOn
                    : R.string.fullScreenOff);
        } else if (pref.equals(playGameSoundsPref)) {
            app.setPlaySounds((Boolean) value);
        } else if (pref.equals(autoSpeedUpPref)) {
            app.setAutoSpeedUp((Boolean) value);
        } else if (pref.equals(playerNamePref)) {
            // Colons and commas are removed before the name is stored, e.g. "Ann:B,C" becomes
            // "AnnBC". The summary shows the stripped name.
            String playerName = ((String) value).replace(":", "").replace(",",
                    "");
            app.getPlayer().setName(playerName);
            playerNamePref.setSummary(app.getPlayer().getName());
        } else if (pref.equals(screenOrientationPref)) {
            ScreenOrientation screenOrientation = ScreenOrientation
                    .valueOf((String) value);
            app.setScreenOrientation(screenOrientation);
            screenOrientationPref.setSummary(screenOrientation
                    .getLabelResourceId());
        } else if (pref.equals(handednessPref)) {
            app.setHandedness(Handedness.valueOf((String) value));
            handednessPref.setSummary(app.getHandedness().getLabelResourceId());
        }

        app.savePreferences();

        return true;
    }

    /**
     * Labels and values are paired by index, so getChoiceLabels and getChoiceValues must have the
     * same length. The initial value is the PreferenceSelectable's default, while the summary
     * reflects selectedValue.
     */
    private ListPreference createListPreference(PreferenceSelectable ps,
            String selectedValue) {
        ListPreference listPref = new ListPreference(this);
        Resources resources = getResources();
        int[] labelIds = ps.getChoiceLabels();
        String[] entryLabels = new String[labelIds.length];
        for (int i = 0; i < labelIds.length; i++) {
            entryLabels[i] = resources.getString(labelIds[i]);
        }
        String[] entryValues = ps.getChoiceValues();
        listPref.setEntries(entryLabels);
        listPref.setEntryValues(entryValues);
        listPref.setDialogTitle(ps.getPreferenceLabel());
        listPref.setKey(ps.getKey());
        listPref.setTitle(ps.getPreferenceLabel());
        listPref.setOnPreferenceChangeListener(this);
        listPref.setValue(ps.getDefaultValue());

        String summary = null;
        // Stops at the first matching value. For example, with three entries and selectedValue
        // equal to entryValues[1], it ends after i = 1 with entryLabels[1]. If nothing matches,
        // the summary stays null.
        for (int i = 0; summary == null && i < labelIds.length; i++) {
            if (selectedValue.equals(entryValues[i])) {
                summary = entryLabels[i];
            }
        }
        listPref.setSummary(summary);

        return listPref;

    }
}
