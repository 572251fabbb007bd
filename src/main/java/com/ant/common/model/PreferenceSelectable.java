/*
 * Contract for preference choices: parallel labels and values, a default value, a key and a title.
 */
package com.ant.common.model;

public interface PreferenceSelectable {
	public int[] getChoiceLabels();
	public String[] getChoiceValues();
	public String getDefaultValue();
	public String getKey();
	public int getPreferenceLabel();
}
