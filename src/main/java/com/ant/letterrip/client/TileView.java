/*
 * Draws one sample tile (letter 'A', worth 10 points) as a fixed-size view, using TileRenderer's
 * static drawTile for the face and the shared renderer's drawTileText for the letter and points.
 * When the view is disabled, it draws with a dimmed skin built in setSkinConfig. setSkinConfig
 * must run before the view draws, because onDraw reads both skin configs.
 */
package com.ant.letterrip.client;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class TileView extends View
{
	private SkinConfig skinConfig = null;
	private SkinConfig disabledSkinConfig = null;
	public Tile letterTile = null;
	
	public TileView(Context context, SkinConfig skinConfig)
	{
	    super(context);
	    this.setSkinConfig(skinConfig);
	    letterTile = new Tile(null, TileType.letter, 'A', 10);
    }
	
	public TileView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    letterTile = new Tile(null, TileType.letter, 'A', 10);
    }
	
	public void setSkinConfig(SkinConfig skinConfig)
	{
	    this.skinConfig = skinConfig;
	    // The disabled skin passes only the unselected gradient and text colours through
	    // deriveColor with 60. The selected colours are copied unchanged.
	    this.disabledSkinConfig = new SkinConfig(LetterRipApplication.deriveColor(skinConfig.tileUnselectedGradientLight, 60),
	    										 LetterRipApplication.deriveColor(skinConfig.tileUnselectedGradientDark, 60),
	    										 skinConfig.tileSelectedGradientLight,
	    										 skinConfig.tileSelectedGradientDark,
	    										 LetterRipApplication.deriveColor(skinConfig.tileUnselectedText, 60),
	    										 skinConfig.tileUnselectedText,
	    										 skinConfig.playScreenBackground);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The measure specs are ignored, so the view is always 65x65. The tile's viewState gets
		// this size at origin 0,0, so the tile fills the view's own canvas.
		int width = 65;
		int height = 65;
		this.setMeasuredDimension(width, height);
		letterTile.viewState.w = (short)width;
		letterTile.viewState.h = (short)height;
		letterTile.viewState.x = 0;
		letterTile.viewState.y = 0;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
	    // Draw the tile
		SkinConfig sc = isEnabled() ? this.skinConfig : this.disabledSkinConfig;
		TileRenderer.drawTile(canvas, sc, letterTile.tileType, letterTile.viewState.w, letterTile.viewState.h, letterTile.viewState.selected, letterTile.viewState.dropTarget, false, false);
		
		// Draw the text of the tile
	    int color = letterTile.viewState.selected ? this.skinConfig.tileSelectedText : this.skinConfig.tileUnselectedText;
	    // When disabled, the dimmed text colour is used even for a selected tile.
	    color = (!isEnabled()) ? this.disabledSkinConfig.tileUnselectedText : color;
	    TileRenderer.instance().drawTileText(canvas, 0, 0, letterTile.viewState.w, letterTile.viewState.h, letterTile.letter, letterTile.numPoints, color, letterTile.viewState.alpha);
    }
}
