/*
 * Offers the two hand choices as a preference. Labels come from a resource array indexed by
 * ordinal, the stored values are the constant names, and right is the default.
 */
package com.ant.gameengine.model;

import com.ant.common.client.R;
import com.ant.common.model.PreferenceSelectable;

public enum Handedness implements PreferenceSelectable {

    right, left;

    /**
     * The order must match the constants, since getLabelResourceId indexes this array by ordinal.
     */
    private static final int[] labelResourceIds = {
        R.string.right, R.string.left
    };

    public int getLabelResourceId() {
        return labelResourceIds[ordinal()];
    }

    @Override
    public int[] getChoiceLabels() {
        // Returns a clone, so callers cannot alter the shared label array.
        return labelResourceIds.clone();
    }

    @Override
    public String[] getChoiceValues() {
        Handedness[] values = values();
        String[] valueNames = new String[values.length];
        for( int i = 0; i < values.length; ++i ) {
            valueNames[i] = values[i].name();
        }
        return valueNames;
    }

    @Override
    public String getDefaultValue() {
        return right.name();
    }

    @Override
    public String getKey() {
        return getClass().getName();
    }

    @Override
    public int getPreferenceLabel() {
        return R.string.handedness;
    }
}
