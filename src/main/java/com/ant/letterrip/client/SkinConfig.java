/*
 * Holds the seven colours one skin uses to draw letter tiles and the play screen background, plus
 * one invalid-word colour shared by every skin. The only constructor assigns all seven instance
 * fields, so their white initial values are always replaced. The fields are public and mutable.
 */
package com.ant.letterrip.client;

import android.graphics.Color;

public class SkinConfig {
	public static final int INVALID_WORD_COLOR = Color.rgb(132, 22, 22);
	public int tileUnselectedGradientLight = Color.WHITE;
	public int tileUnselectedGradientDark = Color.WHITE;
	public int tileSelectedGradientLight = Color.WHITE;
	public int tileSelectedGradientDark = Color.WHITE;
	public int tileSelectedText = Color.WHITE;
	public int tileUnselectedText = Color.WHITE;
	public int playScreenBackground = Color.WHITE;

	/**
	 * Parameter order differs from field order: unselected text comes before selected text, so
	 * callers must pass them in that order.
	 */
	public SkinConfig(int tileUnselectedGradientLight, int tileUnselectedGradientDark, 
			int tileSelectedGradientLight, 
			int tileSelectedGradientDark, 
			int tileUnselectedText, 
			int tileSelectedText, 
			int playScreenBackground) {
		this.tileUnselectedGradientLight = tileUnselectedGradientLight;
		this.tileUnselectedGradientDark = tileUnselectedGradientDark;
		this.tileSelectedGradientLight = tileSelectedGradientLight;
		this.tileSelectedGradientDark = tileSelectedGradientDark;
		this.tileUnselectedText = tileUnselectedText;
		this.tileSelectedText = tileSelectedText;
		this.playScreenBackground = playScreenBackground;
	}
	
}
