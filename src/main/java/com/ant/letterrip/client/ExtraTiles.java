/*
 * Shows a fixed row or column of Tile children, one slot per entry of extraLetters, and tracks
 * which slots hold a letter (tileType extraLetter) and which are empty (extraEmpty). Slots are
 * filled one by one through addExtraTile with a fade-in, or all at once by reset, and emptied
 * again when a dragged tile is dropped. A touch-down on a filled slot is found by hit-testing the
 * children's bounds and passed to every registered ExtraTilesListener. Child index i always
 * matches extraLetters[i], because the constructor adds exactly one child per letter.
 */
package com.ant.letterrip.client;

import android.graphics.Rect;

import com.ant.gameengine.model.FadeEffect;
import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;
import com.ant.letterrip.model.TileBag;

import java.util.ArrayList;
import java.util.List;

public class ExtraTiles extends GameObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Target gap in pixels between tiles, used only to size the tiles; the gap actually used is
	 * worked out again from the space left over.
	 */
	private static final int PADDING = 3;
	
	/**
	 * The letters restored by reset, by index; its length fixes the number of slots.
	 */
	private char[] extraLetters = null;
	
	private transient List<ExtraTilesListener> listenerList = null;
	
	/**
	 * The one tile currently being dragged, or null; startDrag sets it and cancelDrag or dropped
	 * clear it.
	 */
	private Tile draggedTile = null;
	
	/**
	 * Scratch rectangle created on first hit test and reused for every later one.
	 */
	private transient Rect extraTileBounds = null;
	
	public ExtraTiles(char[] extraLetters, TileRenderer tileRenderer) {
		super();
		
		this.extraLetters = extraLetters;
		int numExtraLetters = extraLetters.length;
		for (int i = 0; i < numExtraLetters; i++) {
			// Every slot starts empty with a blank letter and zero points.
			Tile tile = new Tile(tileRenderer, TileType.extraEmpty, ' ', 0);
			GameObject.addChild(this, tile);
		}
	}
	
	/**
	 * Scans in index order and stops at the first empty slot, so with slots [letter, empty, empty]
	 * it returns 1; it returns -1 when every slot is filled.
	 */
	public int getFirstEmptyIndex() {
		int firstEmptyIndex = -1;
		
		int numExtraLetters = extraLetters.length;
		for (int i = 0; (firstEmptyIndex == -1 && i < numExtraLetters); i++) {
			Tile tile = (Tile) children.get(i);
			if (TileType.extraEmpty.equals(tile.tileType)) {
				firstEmptyIndex = i;
			}
		}
		
		return firstEmptyIndex;
	}
	
	public int getNumExtraLetters() {
		return extraLetters.length;
	}
	
	public int getNumEmptySpaces() {
		int numSlotsEmpty = 0;
		
		int numExtraLetters = extraLetters.length;
		for (int i = 0; (i < numExtraLetters); i++) {
			Tile tile = (Tile) children.get(i);
			if (TileType.extraEmpty.equals(tile.tileType)) {
				numSlotsEmpty++;
			}
		}

		return numSlotsEmpty;
	}
	
	/**
	 * tileIndex is usually taken from getFirstEmptyIndex. Points are looked up at letter - 'A', so
	 * 'C' reads entry 2 of the points table.
	 */
	public void addExtraTile(int tileIndex, char letter) {
		Tile tile = (Tile) children.get(tileIndex);
		tile.tileType = TileType.extraLetter;
		tile.letter = letter;
		tile.numPoints = TileBag.letterPoints[tile.letter - 'A'];
		// Alpha starts at 0, so the tile shows only as the attached FadeEffect raises it; the
		// effect is built from a start time 10 ms ahead and the numbers 600, 0 and 255.
		tile.viewState.alpha = 0;
		
		FadeEffect fe = new FadeEffect(System.currentTimeMillis() + 10L, 600L, 0, 255);
		GameObject.addEffect(tile, fe);
	}
	
	/**
	 * Refills every slot at once from extraLetters, with no fade and without touching the drag
	 * state.
	 */
	public void reset() {
		int numExtraLetters = extraLetters.length;
		for (int i = 0; i < numExtraLetters; i++) {
			Tile tile = (Tile) children.get(i);
			tile.tileType = TileType.extraLetter;
			tile.letter = extraLetters[i];
			tile.numPoints = TileBag.letterPoints[tile.letter - 'A'];
		}
	}
		
	//=== GameObject ================================================================================
	
	public void setRenderer(Renderer renderer) {
		// Only Tile children receive the renderer.
		for (GameObject child : children) {
			if (child instanceof Tile) {
				((Tile) child).setRenderer(renderer);
			}
		}
	}
	
	@Override
	public Renderer getRenderer() {
		return null;
	}
	
	@Override
	public boolean handlesTouchEvents() {
		return true;
	}
	
	@Override
	public void onTouchDown(int x, int y) {
		// hit detection - choose extra tile?
		Tile tileAtPoint = getTileAtPoint(x, y);
		// Empty slots are already skipped by the hit test, so the type check here is a second
		// guard.
		if (tileAtPoint != null && tileAtPoint.tileType.equals(TileType.extraLetter)) {
			fireExtraTileChosen(tileAtPoint);
		}
	}
	
//=== drag and drop =====================================================================

	public void startDrag(Tile tile) {
		draggedTile = tile;
		tile.viewState.selected = true;
	}
	
	public void cancelDrag() {
		if (draggedTile != null) { 
			draggedTile.viewState.selected = false;
			draggedTile = null;
		}
	}

	public void dropped() {
		if (draggedTile != null) {
			draggedTile.viewState.selected = false;
			// The slot reverts to empty but keeps its old letter, which is ignored until
			// addExtraTile or reset writes a new one.
			draggedTile.tileType = TileType.extraEmpty;
			draggedTile = null;
		}
	}
	
	private Tile getTileAtPoint(int x, int y) {
		if (extraTileBounds == null) extraTileBounds = new Rect();
		
		Tile tileAtPoint = null;
		int numExtraTiles = children.size();
		for (int i = 0; (tileAtPoint == null && i < numExtraTiles); i++) {
			Tile extraTile = (Tile) children.get(i);
			
			// Only filled slots can be hit, so a touch on an empty slot returns null.
			if (TileType.extraLetter.equals(extraTile.tileType)) {
				GameObject.getBounds(extraTile, extraTileBounds);
				if (extraTileBounds.contains(x, y)) {
					tileAtPoint = extraTile;
				}
			}
		}
		
		return tileAtPoint;
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		viewState.x = (short) x;
		viewState.y = (short) y;
		viewState.w = (short) width;
		viewState.h = (short) height;
		
		int numExtraTiles = children.size();
		// A wider-than-tall area lays tiles out left to right; otherwise they go top to bottom. In
		// both cases each tile is square, using the smaller of the two sizes.
		if (width > height) {
			int extraTileX = 0, extraTileY = 0;

			int extraTileWidth = ((width - ((numExtraTiles -1) * PADDING)) / numExtraTiles);
			int extraTileHeight = height;
			if (extraTileWidth < extraTileHeight) {
				extraTileHeight = extraTileWidth;
			} else if (extraTileHeight < extraTileWidth) {
				extraTileWidth = extraTileHeight;
			}
			
			// Spreads the leftover space evenly across the gaps. For example, width 200, height 40
			// and 4 tiles give a raw tile width of (200 - 9) / 4 = 47, clamped to 40, a gap of
			// (200 - 160) / 3 = 13, and tiles at x = 0, 53, 106 and 159.
			int actualPadding = (width - (numExtraTiles * extraTileWidth)) / (numExtraTiles -1);

			for (int i = 0; i < numExtraTiles; i++) {
				Tile extraTile = (Tile) children.get(i);
				extraTile.setBounds(extraTileX, extraTileY, extraTileWidth, extraTileHeight);
				extraTileX += extraTileWidth + actualPadding;
			}
		} else {
			int extraTileX = 0, extraTileY = 0;
			
			int extraTileWidth = width;
			int extraTileHeight = ((height - ((numExtraTiles -1) * PADDING)) / numExtraTiles);
			if (extraTileWidth < extraTileHeight) {
				extraTileHeight = extraTileWidth;
			} else if (extraTileHeight < extraTileWidth) {
				extraTileWidth = extraTileHeight;
			}
			
			int actualPadding = (height - (numExtraTiles * extraTileHeight)) / (numExtraTiles -1);

			for (int i = 0; i < numExtraTiles; i++) {
				Tile extraTile = (Tile) children.get(i);
				extraTile.setBounds(extraTileX, extraTileY, extraTileWidth, extraTileHeight);
				extraTileY += extraTileHeight + actualPadding;
			}
		}
	}
	
	//=== ExtraTilesListener ========================================================================
	
	private void fireExtraTileChosen(Tile tile) {
		int numListeners = listenerList.size();
		if (numListeners > 0) {
			// Walks the list backwards, so the listener added last is told first.
			for (int i = (numListeners -1); i >= 0; i--) {
				ExtraTilesListener l = listenerList.get(i);
				l.extraTileChosen(tile);
			}
		}
	}
	
	public void addExtraTilesListener(ExtraTilesListener l) {
		if (listenerList == null) {
			listenerList = new ArrayList<ExtraTilesListener>();
		}
		
		// Adding the same listener twice has no effect.
		if (!listenerList.contains(l)) {
			listenerList.add(l);
		}
	}
	
	public void removeExtraTilesListener(ExtraTilesListener l) {
		listenerList.remove(l);
	}
	
}
