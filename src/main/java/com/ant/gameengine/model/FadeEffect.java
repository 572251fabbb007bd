package com.ant.gameengine.model;

/**
 * Fade the alpha of a game object from one value to another
 */
public class FadeEffect extends Effect {

    private static final long serialVersionUID = 1l;

    protected int startAlpha;
    protected int endAlpha;

    public FadeEffect(long startTime, long duration, int startAlpha, int endAlpha) {
        super(startTime, duration);
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public boolean update(long currentTime, GameObjectViewState viewState) {

        long elapsedTime = currentTime - startTime;
        // Whole percent, truncated: 250 ms into a 1000 ms fade gives 25, so 255 to 0 yields 255 +
        // (25 * -255) / 100 = 192. A fade of no length is at its end at once.
        int pct = duration == 0 ? 100 : (int) (100 * elapsedTime / duration);
        int deltaAlpha = endAlpha - startAlpha;

        if (isExpired(currentTime)) {
            viewState.alpha = (short) endAlpha;
        } else {
            viewState.alpha = (short) (startAlpha + (pct * deltaAlpha) / 100);
        }
        // Derived from alpha, so a fully faded object is hidden and getChildAt stops hitting it.
        viewState.visible = (viewState.alpha > 0);

        return isExpired(currentTime);
    }

}
