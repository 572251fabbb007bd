/*
 * A game object that holds a string and hands drawing to a TextRenderer, which caches the measured
 * size of that string. Each setText runs that measurement again. Because the renderer is
 * transient, deserialization relies on the stored textSize to rebuild it. It takes no touch
 * events.
 */
package com.ant.letterrip.client.widget;

import android.graphics.Typeface;

import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Draws text to the display. If non-opaque background draws a rounded
 * rectangle around the text to make it stand out more.
 */
public class Text
	extends GameObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Not serialized; readObject rebuilds it from textSize and measures the text again.
	 */
	private transient TextRenderer 		renderer 		= null;
	private String						text 			= null;
	private float						textSize		= 1;

	public Text(int textColor, float textSize, int backgroundAlpha) {
		// Starts at 0,0 with a 1 by 1 size, and placement is left to later changes of the view
		// state.
		super(0, 0, 1, 1);
		this.textSize = textSize;
		renderer = new TextRenderer(textSize);
		// A backgroundAlpha above 0 makes the renderer draw its rounded background behind the
		// text, and 0 skips it.
		viewState.backgroundAlpha = (short)backgroundAlpha;
		viewState.foregroundColor = textColor;
	}

    @Override
    public boolean handlesTouchEvents() {
        return false;
    }

	public void setText(String text) {
		this.text = text;
		renderer.updateText(this);
	}

	public String getText() {
		return text;
	}
	
	public void setTypeface(Typeface typeface) {
		renderer.setTypeface(typeface);
	}
	
	/**
	 * The colour lives in the view state, which the renderer copies into its paint on every
	 * render.
	 */
	public void setTextColor(int textColor) {
		viewState.foregroundColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		renderer.setTextSize(textSize);
	}

	/**
	 * @see GameObject#getRenderer()
	 */
	@Override
	public Renderer getRenderer() {
		return renderer;
	}

	@Override
	public String toString() {
		// The renderer draws whatever toString returns and skips empty strings, so a null text
		// draws nothing instead of failing.
		return text == null ? "" : text;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		renderer = new TextRenderer(textSize);
		renderer.updateText(this);
	}
}
