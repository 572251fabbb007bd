package com.ant.gameengine.model;

public class TranslateEffect extends Effect {

    private static final long serialVersionUID = 1l;

    protected int startX;
    protected int startY;
    protected int endX;
    protected int endY;

    public TranslateEffect(long startTime, long duration, int startX, int startY, int endX, int endY) {
        super(startTime, duration);
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public boolean update(long currentTime, GameObjectViewState viewState) {
        // Whole percent, truncated: 300 ms into 1000 ms moving x from 0 to 200 gives pct 30 and x
        // 60. A move of no length is at its end at once.
        int pct = duration == 0 ? 100 : (int) ((currentTime - startTime) * 100 / duration);

        // Snaps to the exact end point, since whole-percent steps can stop short of it.
        if (isExpired(currentTime)) {
            viewState.x = (short) endX;
            viewState.y = (short) endY;
        } else {
            viewState.x = (short) (startX + ((endX - startX) * pct / 100));
            viewState.y = (short) (startY + ((endY - startY) * pct / 100));
        }

        return isExpired(currentTime);
    }

}
