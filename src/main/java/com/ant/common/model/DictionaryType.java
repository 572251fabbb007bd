/*
 * Lists the dictionaries offered as a preference, with label resource ids looked up by ordinal and
 * constant names as stored values; ospd is the default.
 */
package com.ant.common.model;

import com.ant.common.client.R;

public enum DictionaryType implements PreferenceSelectable {
	ospd, 
	contemporary;
	
	/**
	 * Indexed by ordinal, so entries must stay in the same order as the constants.
	 */
	private static final int[] labelResourceIds = {
		R.string.dictionary_ospd, R.string.dictionary_contemporary
	};
	
	public int getLabelResourceId() {
		return labelResourceIds[ordinal()];
	}

	public int[] getChoiceLabels() {
		return labelResourceIds.clone();
	}

	public String[] getChoiceValues() {
		DictionaryType[] values = DictionaryType.values();
		String[] valueNames = new String[values.length];
		
		for (int i=0; i<values.length; i++) {
			valueNames[i] = values[i].name();
		}
		
		return valueNames;
	}

	public String getDefaultValue() {
		return ospd.name();
	}

	public String getKey() {
		return this.getClass().getName();
	}

	public int getPreferenceLabel() {
		return R.string.dictionaryType;
	}
}
