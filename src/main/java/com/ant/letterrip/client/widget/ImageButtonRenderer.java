/*
 * Draws a two-state image button. Each render copies the game object's bounds into one reused
 * rectangle and stretches either the up or the down drawable over it. The pressed flag, set from
 * outside, chooses which one.
 */
package com.ant.letterrip.client.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;

public class ImageButtonRenderer
	implements Renderer {
	private Drawable	imageUp = null;
	private Drawable	imageDown = null;
	private Rect		bounds = new Rect();
	private boolean		pressed = false;
	
	public ImageButtonRenderer(Drawable imageUp, Drawable imageDown) {
		this.imageUp = imageUp;
		this.imageDown = imageDown;
	}

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setImages(Drawable imageUp, Drawable imageDown) {
    	this.imageDown = imageDown;
    	this.imageUp = imageUp;
    }
    
    /**
     * Size comes from the up image alone, so with no up image both dimensions read as 0.
     */
    public int getIntrinsicWidth() {
    	return imageUp != null ? imageUp.getIntrinsicWidth() : 0;
    }
    
    public int getIntrinsicHeight() {
    	return imageUp != null ? imageUp.getIntrinsicHeight() : 0;
    }

    /**
     * @see Renderer#render(Canvas, int, int, GameObject)
     */
	@Override
	public void render(Canvas canvas, int startX, int startY, GameObject gameObject) {
		// Reusing the one Rect field avoids a new allocation on every frame, and the drawable is
		// resized to the object's current bounds each time.
		GameObject.getBounds(gameObject, bounds);
		if (!pressed) {
			imageUp.setBounds(bounds);
			imageUp.draw(canvas);
		} else {
			imageDown.setBounds(bounds);
			imageDown.draw(canvas);
		}
	}
}
