/*
 * A letter tile game object with a letter, a point value and a TileType. It is passed position 0,0
 * and size 1,1 at creation. Identity comes from a sequential id, so equals and hashCode ignore
 * letter and points. The renderer is transient, so a deserialized tile needs setRenderer before it
 * can be drawn.
 */
package com.ant.letterrip.client;

import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;

public class Tile extends GameObject {

	private static final long serialVersionUID = 1L;
	/**
	 * One counter is shared by all tiles created in the process, and a deserialized tile keeps its
	 * stored id.
	 */
	private static int nextTileId = 0;
	private transient Renderer renderer = null;
	private int id = -1;

	protected int numPoints = 0;
	protected char letter = 'A';

	protected TileType tileType = null;

	public Tile(Renderer renderer, TileType tileType, char letter, int numPoints) {
		super(0, 0, 1, 1);
		this.renderer = renderer;
		this.letter = letter;
		this.numPoints = numPoints;
		this.id = nextTileId++;
		this.tileType = tileType;
	}

	public void setLetter(char letter) {
		this.letter = letter;
	}

	public void setPoints(int numPoints) {
		this.numPoints = numPoints;
	}
	
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public Renderer getRenderer() {
		return renderer;
	}

	@Override
	public boolean handlesTouchEvents() {
		return false;
	}

	@Override
	public boolean equals(Object other) {
		boolean isEqual = false;
		if (other instanceof Tile) {
			Tile otherTile = (Tile) other;
			// Two tiles with the same letter and points, say ids 3 and 4, are still unequal.
			isEqual = otherTile.id == this.id;
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
