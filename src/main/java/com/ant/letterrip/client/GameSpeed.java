/*
 * Lists four speeds and doubles as a selectable preference. It offers label ids in declaration
 * order and values as the constant names, with medium as the default and the class name as the
 * key. getIntervalInMillis maps each speed to a fixed time in milliseconds, shorter for faster
 * speeds.
 */
package com.ant.letterrip.client;

import com.ant.common.model.PreferenceSelectable;

public enum GameSpeed implements PreferenceSelectable {
	
	slow,
	medium,
	fast,
	hyperdrive;
	
	/**
	 * Looked up by ordinal, so this order must match the order the constants are declared in.
	 */
	private static final int labelResourceIds[] = {
		R.string.gameSpeed_slow,
		R.string.gameSpeed_medium,
		R.string.gameSpeed_fast,
		R.string.gameSpeed_hyperdrive
	};

	public int getLabelResourceId() {
		return labelResourceIds[ordinal()];
	}

	//=== PreferenceSelectable =======================================================

	@Override
	public int[] getChoiceLabels() {
		// Returns a copy, so callers can't change the shared table.
		return labelResourceIds.clone();
	}

	@Override
	public String[] getChoiceValues() {
		GameSpeed values[] = GameSpeed.values();
		String[] valueNames = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			valueNames[i] = values[i].name();
		}
		return valueNames;
	}

	@Override
	public String getDefaultValue() {
		return GameSpeed.medium.name();
	}

	@Override
	public String getKey() {
		return GameSpeed.class.getName();
	}

	@Override
	public int getPreferenceLabel() {
		return R.string.gameSpeed;
	}

	public long getIntervalInMillis() {
		// TODO is 1000 the right default?
		long intervalInMillis = 1000;
		// Each of the four constants matches a branch, so the value becomes 5000, 4000, 3000 or
		// 1500 and the starting 1000 is always overwritten.
		if (slow.equals(this)) {
			intervalInMillis = 5000L;
		} else if (medium.equals(this)) {
			intervalInMillis = 4000L;
		} else if (fast.equals(this)) {
			intervalInMillis = 3000L;
		} else if (hyperdrive.equals(this)) {
			intervalInMillis = 1500L;
		}
		return intervalInMillis;
	}
	
}
