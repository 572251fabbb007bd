/*
 * Yields an integer cosine wave of time. The value method reduces the time to an offset within one
 * period and takes amplitude times the cosine of that angle plus the phase. It then rounds the
 * float to the nearest integer, with halves going away from zero.
 */
package com.ant.gameengine.model;

import java.io.Serializable;

/**
 * Sine wave function of time in milliseconds, quantized to integer values.
 */
public class IntegerOscillator implements Serializable {
    public static final float TWO_PI = 2 * 3.1416f;
    public static final float PI = 3.1416f;

    private static final long serialVersionUID = 1l;

    private int amplitude = 0;
    private float frequency = 0;
    private float phaseRadians = 0; // radians
    private long periodMillis = 0;  // milliseconds
    private float twoPiTimesFrequency = 0;

    public IntegerOscillator(int amplitude, long periodMillis, int phaseDegrees) {
        this.amplitude = amplitude;
        this.periodMillis = periodMillis;
        // Cycles per second: a 500 ms period gives 2, so the angle advances 4π per second.
        this.frequency = 1000f / periodMillis;
        twoPiTimesFrequency = TWO_PI * frequency;
        phaseRadians = (phaseDegrees * PI) / 180;
    }

    public IntegerOscillator(int amplitude, long periodMillis) {
        this(amplitude, periodMillis, 0);
    }

    public int value(long currentTimeMillis) {
        int intValue;
        long timeWithinPeriod = currentTimeMillis % periodMillis;
        float floatValue = (float) (amplitude * Math.cos(twoPiTimesFrequency * timeWithinPeriod / 1000 + phaseRadians));
        intValue = (int) floatValue;
        int intValueTimesHundred = (int) (100 * floatValue);
        // Rounds on the first two decimals. For 2.57, the hundredths give 257 and the remainder
        // 57, so 2 becomes 3. For -2.57, they give -257 and the remainder -57, so -2 becomes -3.
        boolean shouldRoundUp = (Math.abs(intValueTimesHundred % 100)) >= 50;
        if (shouldRoundUp) {
            if (intValueTimesHundred < 0) {
                // round down
                intValue--;
            } else {
                // round up
                intValue++;
            }
        }
        return intValue;
    }
}
