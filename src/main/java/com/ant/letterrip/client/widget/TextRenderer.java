/*
 * Draws a game object's string centred in its view-state box, optionally over a rounded gradient
 * background. updateText measures the text's width, height and ascent once and caches them. render
 * therefore relies on updateText having run after the last text change, and reads only the view
 * state for position, colour and alpha.
 */
package com.ant.letterrip.client.widget;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;

import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;

public class TextRenderer
	implements Renderer {
	protected TextPaint	textPaint 		= null;
	protected GradientDrawable			background		= null;
	/**
	 * Android reports ascent as a negative distance above the baseline.
	 */
	private float						ascent			= 1;
	private int							textHeight		= 1;
	private int							textWidth		= 1;

	public TextRenderer(float textSize) {
		textPaint = new TextPaint();
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
    	background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ 0xFFCCCCCC, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFCCCCCC });
    	background.setCornerRadius( 5 );		
	}
	
	/**
	 * These helpers measure with this renderer's paint, so results follow its current size and
	 * typeface.
	 */
	public static int measureText(TextRenderer r, String text) {
		return (int)r.textPaint.measureText(text);
	}

	public static int ascent(TextRenderer r) {
		return (int)r.textPaint.ascent();
	}
	
	public void setTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
	}

	public void setTextColor(int textColor) {
		textPaint.setColor(textColor);
	}

	public void setTextSize(float textSize) {
		textPaint.setTextSize(textSize);
	}

	/**
	 * @see Renderer#render(Canvas, int, int, GameObject)
	 */
	@Override
	public void render(Canvas canvas, int startX, int startY, GameObject gameObject) {
		String text = gameObject.toString();
		if (text.length() > 0) {
			int padding = 5;
	        final int drawTextWidth = textWidth + padding*2;
	        final int drawTextHeight = textHeight + padding*2;
	        // Centres the padded box, for example textWidth 60 and padding 5 give a 70-wide box,
	        // and in a view 100 wide at x 10 it starts at 10 + 15 = 25.
	        final int x = gameObject.viewState.x + (gameObject.viewState.w - drawTextWidth)/2;
	        final int y = gameObject.viewState.y + (gameObject.viewState.h - drawTextHeight)/2;
	        textPaint.setAlpha(gameObject.viewState.alpha);
		
	        int textX = x + padding;
			int textY = y + padding;
			// The background is drawn only when backgroundAlpha is above 0, and always at alpha
			// 235 whatever that value is.
			if (gameObject.viewState.backgroundAlpha > 0) {
		    	background.setAlpha(235);
		        background.setBounds(x, y, x + drawTextWidth, y + drawTextHeight);
		    	background.draw(canvas);
			}
			textPaint.setColor(gameObject.viewState.foregroundColor);
			// setColor replaces the paint's alpha with the colour's own, so the view-state alpha
			// has to be applied again afterwards.
			textPaint.setAlpha(gameObject.viewState.alpha);
	        // Subtracting the negative ascent moves the baseline down, so the tops of the glyphs
	        // sit at textY.
	        canvas.drawText(text, textX, textY - ascent, textPaint);
		}
	}

	public void updateText(Text text) {
        final String textStr = text.toString();
        ascent = textPaint.ascent();
        // For example, an ascent of -15.2 and a descent of 4.1 give (int)16.2 + (int)4.1 = 20.
        textHeight = (int)(1 - textPaint.ascent()) + (int)(textPaint.descent());
        textWidth = (int)textPaint.measureText(textStr);
	}
 }
