/*
 * Offers screen orientation as a preference and converts the chosen constant to an ActivityInfo
 * orientation value. Its labels and values line up by ordinal, and sensor is the default.
 */
package com.ant.common.model;

import android.content.pm.ActivityInfo;

import com.ant.common.client.R;

public enum ScreenOrientation implements PreferenceSelectable {
	portrait_locked,
	landscape_locked,
	sensor;
	
	private static final int[] labelResourceIds = {
		R.string.portrait_locked,
		R.string.landscape_locked,
		R.string.sensor
	};
	
	/**
	 * Starts from sensor and changes only for the two locked constants, so sensor maps to
	 * SCREEN_ORIENTATION_SENSOR.
	 */
	public int getRequestedOrientation() {
		int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		
		if ( portrait_locked.equals( this ) ) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (landscape_locked.equals(this)) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		
		return requestedOrientation;
	}

	public String getKey() {
		return this.getClass().getName();
	}

	public int getPreferenceLabel() {
		return R.string.screenOrientationType;
	}
	
	public int getLabelResourceId() {
		return labelResourceIds[ordinal()];
	}

	public int[] getChoiceLabels() {
		return labelResourceIds.clone();
	}

	/**
	 * Names come out in ordinal order, like getChoiceLabels, so index i of each array describes
	 * the same choice.
	 */
	public String[] getChoiceValues() {
		ScreenOrientation[] values = ScreenOrientation.values();
		String[] valueNames = new String[values.length];
		
		for (int i=0; i<values.length; i++) {
			valueNames[i] = values[i].name();
		}
		
		return valueNames;
	}

	public String getDefaultValue() {
		return sensor.name();
	}
}
