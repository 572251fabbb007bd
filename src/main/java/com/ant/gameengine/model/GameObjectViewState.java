/*
 * Holds the position, size and drawing flags of one game object; effects write into it each frame,
 * and hit tests read x, y, w, h and visible.
 */
package com.ant.gameengine.model;

import android.graphics.Color;

import java.io.Serializable;

public class GameObjectViewState implements Serializable {

    private static final long serialVersionUID = 1l;

    /**
     * Coordinates and sizes are shorts, so ints cast in by setters wrap outside the short range.
     */
    public short x = 0;
    public short y = 0;
    public short w = 0;
    public short h = 0;
    public short offsetX = 0;
    public short offsetY = 0;
    public short backgroundAlpha = 0;
    public int foregroundColor = Color.BLACK;
    public short alpha = 255;  // affects both background alpha and foreground color alpha
    public boolean selected = false;
    public boolean topMost = false;
    public boolean visible = true;
    public boolean dropTarget = false;
}
