package com.ant.letterrip.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextPaint;

import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;
import com.ant.letterrip.model.TileBag;

/**
 * Singleton renderer that caches tile background bitmaps per tile kind, selection state and size,
 * rebuilding them only when a cache field has been cleared.
 */
public class TileRenderer implements Renderer
{
	// The singleton instance of the Tile Renderer
	private static final TileRenderer instance = new TileRenderer();
	
	// Ye Image Buffers...
	private static Rect tileInnerFaceBounds = new Rect();
	
	/**
	 * Fixed skin for extra tiles; setLetterCubeViewConfig never replaces it, so unselected extra
	 * tiles keep this look whatever skin is set.
	 */
	private SkinConfig extraTileSC        = Skin.obsidian.getSkinConfig();
	private SkinConfig sc                 = null;
	private boolean tileGridLocked        = false;
	private Bitmap unselectedGridTile     = null;
	private Bitmap selectedGridTile       = null;
	private Bitmap unselectedExtraTile    = null;
	private Bitmap selectedExtraTile      = null;
	private int gridTileWidth             = 0;
	private int gridTileHeight            = 0;
	private int extraTileWidth            = 0;
	private int extraTileHeight           = 0;
	private Paint paint                   = null;
	private TextPaint textPaint           = null;
	private Paint dashedBorderPaint       = new Paint();
	private Rect emptySpaceBounds         = new Rect();
	
	/**
	 * Call instance() to get a pointer to the singleton Tile Renderer
	 */
	private TileRenderer()
	{
		
	}
	
	/**
	 * Returns the singleton instance of this tile renderer
	 * @return
	 */
	public final static TileRenderer instance()
	{
		return instance;
	}
	
	/**
	 * Used to set the default style for the view
	 * @param cc
	 */
	public void setLetterCubeViewConfig(SkinConfig cc)
	{
		// Clearing the cached bitmaps makes the next render rebuild them in the new skin's
		// colours.
		this.sc = cc;
		this.unselectedGridTile = null;
		this.selectedGridTile = null;
		this.unselectedExtraTile = null;
		this.selectedExtraTile = null;
	}
	
	public void setTileGridLocked(boolean locked){
		this.tileGridLocked = locked;
		// In drawTile the lock state changes only unselected faces, so only the cached unselected
		// tiles are dropped here.
		this.unselectedGridTile = null;
		this.unselectedExtraTile = null;
	}
	
	/**
	 * Draw the gameObject to the canvas offset by the given x and y coordinates
	 * @param c the canvas we should draw to
	 * @param xOff the x coordinate offset
	 * @param yOff the y coordinate offset
	 * @param gameObject the game object we're drawing
	 */
	@Override
	public void render(Canvas c, int xOff, int yOff, GameObject gameObject)
	{
		// Only Tile objects may be passed; any other GameObject throws ClassCastException.
		Tile tile = (Tile)gameObject;
		TileType tileType = tile.tileType;
		int x = xOff + tile.viewState.x;
		int y = yOff + tile.viewState.y;
		int w = tile.viewState.w;
		int h = tile.viewState.h;
		
		/*
		 * Setup my paint if necessary
		 */
		if (paint == null){
			// Created once and reused; only its alpha changes per draw.
			paint = new Paint();
			paint.setDither(true);
		}
		
		/*
		 * Draw a tile unless it's an empty space or an extra empty tile on a locked grid
		 */
		if ((!TileType.empty.equals(tileType) && (!TileType.extraEmpty.equals(tileType) || !this.tileGridLocked))){
			
			/*
			 * Discard the cached bitmaps if they've changed size
			 */
			boolean selected = tile.viewState.selected;
			// The cache assumes one size per tile kind: when an extra tile's size changes, for
			// example from 60x60 to 80x80, both extra bitmaps are dropped and rebuilt at the new
			// size.
			if (TileType.extraLetter.equals(tileType) && (extraTileWidth != w || extraTileHeight != h)){
				unselectedExtraTile = null;
				selectedExtraTile = null;
				extraTileWidth = w;
				extraTileHeight = h;
			}else if (TileType.letter.equals(tileType) && (gridTileWidth != w || gridTileHeight != h)){
				unselectedGridTile = null;
				selectedGridTile = null;
				gridTileWidth = w;
				gridTileHeight = h;
			}
			
			/*
			 * Prepare the tile images if necessary
			 */
			if (unselectedGridTile == null && (TileType.empty.equals(tileType) || TileType.letter.equals(tileType)) && !selected){
				// The empty test can never pass inside this branch, so only letter tiles reach
				// this builder.
				unselectedGridTile = createTileBackgroundImage(this.sc, TileType.letter, w, h, false, false, this.tileGridLocked, false);
			}
			
			if (selectedExtraTile == null && TileType.extraLetter.equals(tileType) && selected){
				selectedExtraTile = createTileBackgroundImage(this.sc, TileType.extraLetter, w, h, true, false, this.tileGridLocked, false);
			}
			
			if (selectedGridTile == null && (TileType.empty.equals(tileType) || TileType.letter.equals(tileType)) && selected){
				selectedGridTile = createTileBackgroundImage(this.sc, TileType.letter, w, h, true, false, this.tileGridLocked, false);
			}
			
			// Built with the fixed extra skin, when missing and an unselected extra tile is drawn.
			if (unselectedExtraTile == null && TileType.extraLetter.equals(tileType) && !selected){
				unselectedExtraTile = createTileBackgroundImage(this.extraTileSC, TileType.extraLetter, w, h, false, false, this.tileGridLocked, true);
			}
			
			/*
			 * Choose a tile to draw as a background
			 */
			Bitmap b = null;
			// No case matches extraEmpty on an unlocked grid, so b stays null and nothing is drawn
			// for it.
			if (TileType.extraLetter.equals(tileType) && !selected){
				b = unselectedExtraTile;
			}else if (TileType.extraLetter.equals(tileType) && selected){
				b = selectedExtraTile;
			}else if (TileType.letter.equals(tileType) && selected){
				b = selectedGridTile;
			}else if (TileType.letter.equals(tileType) && !selected){
				b = unselectedGridTile;
			}
			
			/*
			 * Draw the background image
			 */
			if (b != null){
				
				/*
				 * Draw the Tile Background
				 */
				paint.setAlpha(gameObject.viewState.alpha);
				// x and y already include the caller's offset; the bitmap carries its own
				// rounded-corner transparency.
				c.drawBitmap(b, x, y, paint);
				
				/*
				 * Draw the tile text
				 */
				if (TileType.letter.equals(tileType) || TileType.extraLetter.equals(tileType)){
					if (TileType.extraLetter.equals(tileType)){
						// Text colours for extra tiles match their background: the current skin
						// when selected, the fixed extra skin otherwise.
						drawTileText(c, x, y, w, h, tile.letter, tile.numPoints, selected ? this.sc.tileSelectedText : this.extraTileSC.tileUnselectedText, tile.viewState.alpha);
					}else{
						drawTileText(c, x, y, w, h, tile.letter, tile.numPoints, selected ? this.sc.tileSelectedText : this.sc.tileUnselectedText, tile.viewState.alpha);
					}
				}
			}
		}
		else
		{
			// Draw the background of the empty space
			emptySpaceBounds.set(x, y, x+w, y+h);
			// Reached for empty tiles and for extraEmpty tiles on a locked grid; both are drawn as
			// an outline only.
			this.drawEmptySpace(c, emptySpaceBounds, tile.viewState.dropTarget);
		}
	}
	
	/**
	 * Draws the letter of a tile and the points it's worth
	 * @param c
	 * @param xOff
	 * @param yOff
	 * @param width
	 * @param height
	 * @param letter
	 * @param numPoints
	 * @param color
	 * @param alpha
	 */
	public void drawTileText(Canvas c, int xOff, int yOff, int width, int height, char letter, int numPoints, int color, int alpha)
	{
		// Created on first use and kept; size, colour and alpha are set again on every call.
		if (textPaint == null){
			textPaint = new TextPaint();
			textPaint.setFakeBoldText(true);
			textPaint.setAntiAlias(true);
			textPaint.setTypeface(LetterRipApplication.getTypeface());
		}
		
		// Draw the letter
		float textSize = width * 65 / 100f;
		textPaint.setTextSize(textSize);
		textPaint.setColor(color);
		// letter minus 'A' indexes the table, so letter must be an uppercase character whose
		// offset stays within TileBag.lettersStr, or an ArrayIndexOutOfBoundsException follows.
		String tileLetterStr = TileBag.lettersStr[letter - 'A'];
		// Adding 1 makes up for casting the measured width down to an int.
		int tileLetterLen = ((int)textPaint.measureText(tileLetterStr))+1;
		// ascent() is negative, so this is the ascent height minus the descent; adding it to
		// height and halving puts the baseline so the glyph sits centred vertically.
		float descent = (-textPaint.ascent() - textPaint.descent());
		float x = ((width - tileLetterLen)/2f) + xOff;
		float y = ((height + descent)/2) + yOff;
		textPaint.setAlpha(alpha);
		c.drawText(tileLetterStr, x, y, textPaint);
		
		// Draw the number of points that character is worth
		textSize = width * 16 / 100f;
		textPaint.setTextSize(textSize);
		String tileLetterPointsStr = TileBag.letterPointsStr[letter - 'A'];
		// Because ascent() is negative, adding it to the bottom edge puts the baseline one ascent
		// height above the bottom.
		descent = textPaint.ascent();
		// Right-aligned with a 3 px margin from the tile's right edge.
		x = (xOff + width) - (3 + textPaint.measureText(tileLetterPointsStr));
		y = (yOff + height + descent);
		c.drawText(tileLetterPointsStr, x, y, textPaint);
	}
	
	/**
	 * Draws a letter tile to the given canvas
	 * @param c the canvas to draw to
	 * @param sc the style to draw with
	 * @param tileType the type of tile we're drawing
	 * @param width the width of the tile in pixles
	 * @param height the height of the tile in pixels
	 * @param selected whether or not the tile is selected
	 * @param dropTarget Whether or not the tile is a drop target
	 * @param tileGridLocked whether the parent tile grid is currently locked
	 */
	public static void drawTile(Canvas c, SkinConfig sc, TileType tileType, int width, int height, boolean selected, boolean dropTarget, boolean tileGridLocked, boolean drawLock)
	{
		// Create the gradient drawable objects for unselected and selected tiles
		
		// Frozen tile unselected colors
		int tileFrozenUnselectedGradientLight = LetterRipApplication.deriveColor(sc.tileUnselectedGradientLight, 70);
		// All drawables and the paint are built afresh on each call, so every call reflects the
		// skin passed in.
		int tileFrozenUnselectedGradientDark = LetterRipApplication.deriveColor(sc.tileUnselectedGradientDark, 70);
		
		// Create the tile unselected background
		int darkerColor = LetterRipApplication.deriveColor(sc.tileUnselectedGradientDark, 70);
		// Both gradient stops use the same colour, giving a flat fill for the outer border.
		GradientDrawable tileUnselectedBackgroundPaint = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{darkerColor, darkerColor});
		tileUnselectedBackgroundPaint.setShape(GradientDrawable.RECTANGLE);
		tileUnselectedBackgroundPaint.setCornerRadius(5f);
		
		//	Create the tile selected background
		darkerColor = LetterRipApplication.deriveColor(sc.tileSelectedGradientDark, 70);
		GradientDrawable tileSelectedBackgroundPaint = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{darkerColor, darkerColor});
		tileSelectedBackgroundPaint.setShape(GradientDrawable.RECTANGLE);
		tileSelectedBackgroundPaint.setCornerRadius(5f);
		
		// Create the locked Tile Background
		darkerColor = LetterRipApplication.deriveColor(sc.tileUnselectedGradientDark, 50);
		GradientDrawable lockedTileUnselectedBackgroundPaint = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{darkerColor, darkerColor});
		lockedTileUnselectedBackgroundPaint.setShape(GradientDrawable.RECTANGLE);
		lockedTileUnselectedBackgroundPaint.setCornerRadius(5f);
		
		// Create the tile unselected gradient
		GradientDrawable tileUnselectedGradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{sc.tileUnselectedGradientLight, sc.tileUnselectedGradientDark});
		tileUnselectedGradient.setShape(GradientDrawable.RECTANGLE);
		tileUnselectedGradient.setCornerRadius(5f);
		
		// Create the Tile Selected Gradient
		GradientDrawable tileSelectedGradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{sc.tileSelectedGradientLight, sc.tileSelectedGradientDark});
		tileSelectedGradient.setShape(GradientDrawable.RECTANGLE);
		tileSelectedGradient.setCornerRadius(5f);
		
		// Create the locked tile unselected gradient
		GradientDrawable lockedTileUnselectedGradient = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{tileFrozenUnselectedGradientLight, tileFrozenUnselectedGradientDark});
		lockedTileUnselectedGradient.setShape(GradientDrawable.RECTANGLE);
		lockedTileUnselectedGradient.setCornerRadius(5f);
		
		// Create the border paint
		Paint dashedBorderPaint = new Paint();
		dashedBorderPaint.setColor(Color.BLACK);
		dashedBorderPaint.setAntiAlias(true);
		dashedBorderPaint.setStyle(Style.STROKE);
		dashedBorderPaint.setStrokeWidth(1);
		
		// The tile fills the whole canvas
		int x = 0;
		int y = 0;
		int w = width;
		int h = height;
		
		/*
		 * Calculate the inner face of the tile
		 */
		tileInnerFaceBounds.set(x, y, x + w, y + h);
		
		/*
		 * Draw the empty tile shape
		 */
		if (tileType.equals(TileType.empty)){
			
			/*
			 * Highlight the frame of a drop target
			 */
			if (dropTarget){
				dashedBorderPaint.setColor(Color.WHITE);
				dashedBorderPaint.setStrokeWidth(2);
			}
				
			// Draw a frame around the empty tile
			c.drawRect(tileInnerFaceBounds, dashedBorderPaint);
			
			/*
			 * Resets the paint
			 */
			if (dropTarget){
				dashedBorderPaint.setColor(Color.BLACK);
				dashedBorderPaint.setStrokeWidth(1);
			}
		}
		
		/*
		 * Draw the letter tile shape
		 */
		else if (TileType.extraLetter.equals(tileType) || TileType.letter.equals(tileType)){
			
			// First draw the background
			GradientDrawable gd;
			// Selection wins over the lock: a selected tile on a locked grid still gets the
			// selected colours.
			if (selected){
				gd = tileSelectedBackgroundPaint;
			}else{
				if (tileGridLocked){
					gd = lockedTileUnselectedBackgroundPaint;
				}else{
					gd = tileUnselectedBackgroundPaint;
				}
			}
			gd.setBounds(tileInnerFaceBounds);
			gd.draw(c);
		
			// Now draw the inner face of the background
			tileInnerFaceBounds.left += 2;
			tileInnerFaceBounds.right -= 2;
			tileInnerFaceBounds.top += 2;
			tileInnerFaceBounds.bottom -= 2;
			
			// Draw the gradient inside the Tile border
			if (selected){
				gd = tileSelectedGradient;
			}else{
				if (tileGridLocked){
					gd = lockedTileUnselectedGradient;
				}else{
					gd = tileUnselectedGradient;
				}
			}
			gd.setBounds(tileInnerFaceBounds);
			gd.draw(c);
		}
	}
	
	/**
	 * Draws an outline for an empty slot, white and 2 px wide when it is a drop target, otherwise
	 * black and 1 px.
	 */
	public void drawEmptySpace(Canvas c, Rect bounds, boolean dropTarget)
	{
		// Every property is set on each call because this paint is a field shared across calls.
		dashedBorderPaint.setAntiAlias(true);
		dashedBorderPaint.setStyle(Style.STROKE);
		dashedBorderPaint.setColor(dropTarget ? Color.WHITE : Color.BLACK);
		dashedBorderPaint.setStrokeWidth(dropTarget ? 2 : 1);
		c.drawRect(bounds, dashedBorderPaint);
	}
	
	/**
	 * Creates a bitmap to draw the tile in a particular colour to.
	 * @param sc the style to draw with
	 * @param tileType the type of tile we're drawing
	 * @param width the width of the tile in pixles
	 * @param height the height of the tile in pixels
	 * @param selected whether or not the tile is selected
	 * @param dropTarget Whether or not the tile is a drop target
	 * @param tileGridLocked Whether the tile grid is locked
	 */
	public static Bitmap createTileBackgroundImage(SkinConfig sc, TileType tileType, int width, int height, boolean selected, boolean dropTarget, boolean tileGridLocked, boolean drawLock)
	{
		// Create the bitmap
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		
		// Draw the tile shape
		drawTile(c, sc, tileType, width, height, selected, dropTarget, tileGridLocked, drawLock);
		
		// Return the newly drawn bitmap
		return b;
	}
}
