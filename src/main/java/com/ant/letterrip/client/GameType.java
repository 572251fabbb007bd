/*
 * Lists the game's difficulty levels as a preference choice: each level maps by ordinal to a label
 * resource and to a square board size, with the constant names as stored values and standard as
 * the default.
 */
package com.ant.letterrip.client;

import com.ant.common.model.PreferenceSelectable;

public enum GameType implements PreferenceSelectable {
	standard,
	master,
	expert;

	
	/**
	 * Read by ordinal, so its order must match the order of the constants; a new constant without
	 * an entry here makes getLabelResourceId throw.
	 */
	private static final int[] labelResourceIds = {R.string.game_standard, R.string.game_master, R.string.game_expert};
	
	public int getLabelResourceId() {
		return labelResourceIds[this.ordinal()];
	}
	
	/**
	 * Rows equal columns for each level, e.g. expert is 8 by 8.
	 */
	public int getNumRows() {
		int numRows = 1;
		switch (this) {
		case standard: numRows = 6; break;
		case master: numRows = 7; break;
		case expert: numRows = 8; break;
		}
		return numRows;
	}
	
	public int getNumCols() {
		int numCols = 1;
		switch (this) {
		case standard: numCols = 6; break;
		case master: numCols = 7; break;
		case expert: numCols = 8; break;
		}
		return numCols;
	}

	@Override
	public int[] getChoiceLabels() {      
        return labelResourceIds.clone(); 
	}

	@Override
	public String[] getChoiceValues() {
        GameType[] values = GameType.values();
        String[] valueNames = new String[values.length];
        for (int i=0; i<values.length; i++) {
        	valueNames[i] = values[i].name();
        }
        return valueNames;
	}

	@Override
	public String getDefaultValue() {
		return GameType.standard.name();
	}

	@Override
	public String getKey() {
		return getClass().getName();
	}

	@Override
	public int getPreferenceLabel() {
        return R.string.gameType;
	}
}
