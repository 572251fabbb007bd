package com.ant.gameengine.model;

import android.graphics.Canvas;

/**
 * Implementations draw their bound GameObject onto a Canvas at the on-screen coordinates
 * represented by examining the state of the GameObject, combined with the supplied
 * deviceOffsetX and deviceOffsetY parameters.
 */
public interface Renderer {

    /**
     * @param canvas
     * @param deviceOffsetX part of the calculation for a renderer (along with its GameObject's viewState) to
     *                      determine the upper left hand pixel for the game object it is rendering. This is necessary
     *                      since some game objects (e.g. dragged objects) are rendered by the activity into its own
     *                      canvas rather than via the engine
     * @param deviceOffsetY part of the calculation for a renderer (along with its GameObject's viewState) to
     *                      determine the upper left hand pixel for the game object it is rendering. This is necessary
     *                      since some game objects (e.g. dragged objects) are rendered by the activity into its own
     *                      canvas rather than via the engine
     * @param obj           the GameObject to render
     */
    void render(Canvas canvas, int deviceOffsetX, int deviceOffsetY, GameObject obj);
}
