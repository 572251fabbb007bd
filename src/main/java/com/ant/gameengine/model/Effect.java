package com.ant.gameengine.model;

import java.io.Serializable;

/**
 * Subclasses know how to make changes to a GameObjectViewState to carry out some kind of effect, or 'juice'...
 */
public abstract class Effect implements Serializable {

    /**
     * Bumping this breaks deserialization of saved effects, since subclasses keep their own ids.
     */
    private static final long serialVersionUID = 1l;

    protected long startTime;  // starting time for this effect
    protected long duration;   // duration in milliseconds to apply this effect to our bound game object, -1 means indefinite duration
    protected long endTime;    // ending time for this effect

    public Effect(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
        if (duration == -1) {
            // never expires (one year from the start time)
            endTime = this.startTime + 31536000000L;
        } else {
            endTime = startTime + duration;
        }
    }

    /**
     * @param currentTime
     * @return true if the effect has reached its end of life, based on the time currentTime
     */
    public boolean isExpired(long currentTime) {
        // Strictly after endTime, so an update at exactly endTime still counts as live and applies
        // the final value.
        return currentTime > endTime;
    }

    /**
     * Should be called once for each game loop in order to apply this effect to the suppled game object view state
     *
     * @param currentTime
     * @param viewState
     * @return true if, after applying this effect, the effect has met its end point.
     */
    public abstract boolean update(long currentTime, GameObjectViewState viewState);

    /**
     * @return the duration of this effect, in milliseconds
     */
    public long getDuration() {
        // For an indefinite effect this reports the one-year span, not -1; the duration field
        // keeps the raw value.
        return endTime - startTime;
    }
}
