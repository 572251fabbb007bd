/*
 * Shared keys and colours: string keys for purchased-letter counts, empty spaces and a leaderboard
 * id, plus two gold shades.
 */
package com.ant.letterrip.client;

import android.graphics.Color;

import com.ant.common.client.Constants;

public interface LetterRipConstants extends Constants {
	public static final String MAX_ALLOWED_PURCHASED_LETTERS = "maxAllowedPurchasedLetters";
	public static final String NUM_PURCHASED_LETTERS = "numPurchasedLetters";
	public static final String NUM_EMPTY_SPACES = "numEmptySpaces";
	public static final String LEADERBOARD_ID_KEY = "leaderboard_id";
	/**
	 * Color.rgb gives fully opaque ARGB ints. The high-score screen uses these as the top and
	 * bottom stops of its header gradient.
	 */
	public static final int LIGHT_GOLD = Color.rgb(213, 191, 105);
	public static final int DARK_GOLD = Color.rgb(165, 142, 55);
	
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
}
