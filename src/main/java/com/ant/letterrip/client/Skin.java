/*
 * Defines the twelve tile colour themes a player can pick and exposes them as a preference choice
 * list. Each constant finds its label string and its SkinConfig by its ordinal in two parallel
 * arrays, so the constants and both arrays must stay in the same order and length. The preference
 * methods supply what a preference screen needs to show and save the choice: the stored key, the
 * labels, the value strings (the constant names) and the default.
 */
package com.ant.letterrip.client;

import android.graphics.Color;

import com.ant.common.model.PreferenceSelectable;

public enum Skin implements PreferenceSelectable {
	blue, purple, red, green, orange, white, brown, khaki, royal, mustard, autumn, obsidian;

	/**
	 * Indexed by ordinal, so entry i labels the i-th constant. A new constant needs a label here
	 * in the same position, or getLabelResourceId throws ArrayIndexOutOfBoundsException for it.
	 */
	private static final int labelResourceIds[] = { 
		R.string.blue, 
		R.string.purple, 
		R.string.red, 
		R.string.green, 
		R.string.orange, 
		R.string.white,
		R.string.brown,
		R.string.khaki,
		R.string.royal,
		R.string.mustard,
		R.string.autumn,
		R.string.obsidian,
	};

	/**
	 * Also indexed by ordinal. Each SkinConfig takes its seven colours in constructor order:
	 * unselected gradient light and dark, selected gradient light and dark, unselected text,
	 * selected text, then play screen background.
	 */
	private static final SkinConfig skinConfigs[] = { 
		new SkinConfig(
			Color.rgb(0x70, 0x95, 0xCB),
			Color.rgb(0x41, 0x57, 0x7A),
			Color.rgb(180, 180, 180),
			Color.rgb(150, 150, 150),
			Color.WHITE,
			Color.BLACK,
			Color.rgb(47, 57, 81)
		),
		new SkinConfig(
			Color.rgb(0xF3, 0x75, 0xB9),
			Color.rgb(0xA0, 0x10, 0x76),
			Color.rgb(230, 230, 230), 
			Color.rgb(192, 192, 170), 
			Color.WHITE,
			Color.BLACK,
			Color.rgb(0x4A,0x2E,0x43)
		),
		new SkinConfig(
			Color.rgb(0xD9, 0x2A, 0x00),
			Color.rgb(0x85, 0x16, 0),
			Color.rgb(230, 230, 230),
			Color.rgb(192, 192, 170),
			Color.WHITE,
			Color.BLACK,
			Color.rgb(0x5C, 0x27, 0x23)
		),
		new SkinConfig(
			Color.rgb(146, 230, 133),
			Color.rgb(86, 140, 78),
			Color.rgb(235, 235, 235),
			Color.rgb(200, 200, 180),
			Color.WHITE,
			Color.BLACK,
			Color.rgb(0x2C,0x47,0x39)
		),
		new SkinConfig(
			Color.rgb(0xFD, 0x94, 0x5A),
			Color.rgb(0xA1,0x58,0x33),
			Color.rgb(230, 230, 230),
			Color.rgb(192, 192, 170),
			Color.WHITE,
			Color.BLACK,
			Color.rgb(121, 91, 64)
		),
		new SkinConfig(
			Color.rgb(229, 229, 229), 
			Color.rgb(133, 133, 133),
			Color.WHITE,
			Color.rgb(210, 210, 210),
			Color.BLACK,
			Color.BLACK,
			Color.rgb(0x90, 0x90, 0x90)
		),
		new SkinConfig(
			Color.rgb(179, 159, 117),
			Color.rgb(116, 106, 86),
			Color.rgb(235, 235, 235),
			Color.rgb(200, 200, 180),
			Color.BLACK,
			Color.BLACK,
			Color.rgb(0x7A, 0x63, 0x41)
		),
		new SkinConfig(
			Color.rgb(175, 187, 161),
			Color.rgb(128, 130, 110),
			Color.rgb(235, 235, 235),
			Color.rgb(200, 200, 180),
			Color.BLACK,
			Color.BLACK,
			Color.rgb(0x6D,0x6D,0x5E)
		),
		new SkinConfig(
			Color.rgb(179, 109, 230),
			Color.rgb(100, 24, 154),
			Color.rgb(230, 230, 230),
			Color.rgb(192, 192, 170),
			Color.WHITE,
			Color.BLACK,
			Color.rgb(0x4B, 0x2E, 0x60)
		),
		new SkinConfig(
			Color.rgb(237, 230, 149),
			Color.rgb(234, 216, 22),
			Color.rgb(235, 235, 235),
			Color.rgb(200, 200, 180),
			Color.BLACK,
			Color.BLACK,
			Color.rgb(63, 45, 0)
		),
		new SkinConfig(
			Color.rgb(0xBF, 0x70, 0x45),
			Color.rgb(0x9D, 0x4B, 0x1F),
			Color.rgb(235, 235, 235),
			Color.rgb(200, 200, 180),
			Color.WHITE,
			Color.BLACK,
			Color.rgb(0x80, 0x51, 0x3E)
		),
		new SkinConfig(
			Color.rgb(0x64,0x64,0x5A),
			Color.rgb(0x1C, 0x1C, 0x12),
			Color.rgb(235, 235, 235),
			Color.rgb(200, 200, 180),
			Color.WHITE,
			Color.BLACK,
			Color.rgb(0x64, 0x64, 0x64)
		)
	};
	
	public SkinConfig getSkinConfig() {
		return skinConfigs[this.ordinal()];
	}
	
	public int getLabelResourceId() {
		return labelResourceIds[this.ordinal()];
	}

	/**
	 * Returns a copy so callers cannot change the shared label table; its order matches
	 * getChoiceValues position for position.
	 */
	public int[] getChoiceLabels() {
		return labelResourceIds.clone();
	}

	/**
	 * The preference key is the fully qualified enum class name, so renaming or moving the class
	 * changes the key under which the choice is stored.
	 */
	public String getKey() {
		return getClass().getName();
	}

	public int getPreferenceLabel() {
		return R.string.tileStyle;
	}

	/**
	 * Builds the stored values from constant names in ordinal order, so index 0 is "blue" and
	 * index 11 is "obsidian", lining up with the labels; a stored name can be turned back into a
	 * constant with valueOf.
	 */
	public String[] getChoiceValues() {
		Skin[] values = Skin.values();
		String[] valueNames = new String[values.length];
		for (int i=0; i < values.length; i++)
			valueNames[i] = values[i].name();
		return valueNames;
	}
	
	/**
	 * Given as the name string so it has the same form as the entries of getChoiceValues.
	 */
	public String getDefaultValue() {
		return blue.name();
	}
	
}
