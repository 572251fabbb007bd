/*
 * A touchable game object whose size and pressed look come from an ImageButtonRenderer; touch down
 * and up pass to the GameObject base first, then toggle the renderer's pressed state.
 */
package com.ant.letterrip.client;

import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;
import com.ant.letterrip.client.widget.ImageButtonRenderer;

public class ImageButton extends GameObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so it is not serialized: setRenderer must run again after deserialization before
	 * any method that uses the renderer.
	 */
	private transient ImageButtonRenderer renderer = null;  
	
	
	public ImageButton() {
	}
	
	public void setRenderer(ImageButtonRenderer renderer) {
		this.renderer = renderer;
	}
	
	public int getIntrinsicWidth() {
		return renderer.getIntrinsicWidth();
	}
	
	public int getIntrinsicHeight() {
		return renderer.getIntrinsicHeight();
	}
	
	@Override
	public Renderer getRenderer() {
		return renderer;
	}
	
	public boolean handlesTouchEvents() {
		return true;
	}

	public void onTouchDown(int x, int y) {
		super.onTouchDown(x, y);
		renderer.setPressed(true);
	}

	public void onTouchUp(int x, int y) {
		super.onTouchUp(x, y);
		renderer.setPressed(false);
	}
}
