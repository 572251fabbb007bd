/*
 * Callback interface through which a tile grid reports submitted stems, tile selection and
 * movement, and the grid becoming empty or full.
 */
package com.ant.letterrip.client.event;

import com.ant.letterrip.client.Tile;

import java.util.EventListener;

public interface TileGridListener extends EventListener {
	public void stemSubmitted(String stem, int firstLetterTileX, int firstLetterTileY, int tileWidth, int tileHeight);
	public void tileSelected(Tile tile);
	public void tileMoved(Tile tile);
	public void tileGridCleared();
	public void tileGridFull();
}
