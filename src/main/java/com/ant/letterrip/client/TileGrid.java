/*
 * Keeps a square grid of letter tiles as GameObject children in row-major order, so cell index =
 * row * numCols + col. update drops random letters from a TileBag into random empty cells at an
 * interval that shortens over time, and once no empty cell is left it locks the renderer and
 * reports the grid as full. Touch handlers build a word selection in a TileSelectionHistory:
 * touching a letter starts it, dragging either slides a lone selected tile into an adjacent empty
 * cell or extends the selection to adjacent letters, and lifting submits the stem to listeners.
 * clearHistory is then expected to empty or deselect the chosen tiles. setBounds must run before
 * tiles are added or touched, because tileWidth stays 0 until then, and the fire methods need
 * addTileGridListener to have created listenerList.
 */
package com.ant.letterrip.client;

import android.graphics.Rect;

import com.ant.gameengine.model.FadeEffect;
import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;
import com.ant.letterrip.client.event.TileGridListener;
import com.ant.letterrip.model.TileBag;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TileGrid extends GameObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Milliseconds between automatic shortenings of addTileIntervalMillis.
	 */
	private static final long AUTO_SPEED_INTERVAL = 45000;
	private static final long AUTO_SPEED_ADJUSTMENT_AMOUNT = 500;
	
	private int						numRows							= 0;
	private int						numCols							= 0;
	private int						tileWidth						= 0;
	private int						tileHeight						= 0;
	
	private boolean 		isAutoSpeedUp = true;
	private long				addTileIntervalMillis = 1000;
	private long						lastAddTileTime					= 0;
	/**
	 * Starts from the wall clock at construction, so update's currentTime must come from the same
	 * clock for the first 45000 ms wait to be measured correctly.
	 */
	private long						lastAutoSpeedAdjustmentTime	= System.currentTimeMillis();
	
	private boolean			isUserSelectingWord = false;
	/**
	 * Set once by addNewTile(long) when no empty cell is found; from then on only addNewTile(long,
	 * char) can place tiles.
	 */
	private boolean			hasBeenFilled					= false;
	/**
	 * Makes the grid-cleared event fire at most once.
	 */
	private boolean hasBeenCleared				= false;
	private TileBag					tileBag							= null;
	
	private Random						random							= null;

	/**
	 * These fields are not serialized; setRenderer restores the renderer and a fresh history,
	 * while listeners must be registered again.
	 */
	private transient TileRenderer tileRenderer = null;
	private transient TileSelectionHistory tsh = null;
	private transient List<TileGridListener> listenerList = null;
	
	/**
	 * Scratch rectangle that getCellBounds overwrites; callers read it right after that call.
	 */
	private transient Rect cellBounds = null;
	
	public TileGrid(TileRenderer tr, int numRows, int numCols) {
		super();
		random = new Random();
		tileBag = new TileBag();
		this.tileRenderer = tr;
		this.tileRenderer.setTileGridLocked(false);
		this.numRows = numRows;
		this.numCols = numCols;

		// Children start as empty tiles with no position; setBounds places them.
		for (int r = 0; r < numRows; r++) {
			for (int c = 0; c < numCols; c++) {
				Tile tile = new Tile(tr, TileType.empty, ' ', 0);
				GameObject.addChild(this, tile);
			}
		}
		tsh = new TileSelectionHistory();
	}

	public void setRenderer(TileRenderer renderer) {
		this.tileRenderer = renderer;
		for (GameObject child : children) {
			if (child instanceof Tile) {
				((Tile)child).setRenderer(renderer);
			}
		}
		// Any selection in progress is dropped along with the old history.
		tsh = new TileSelectionHistory();
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// make sure the grid is square
		int smallerSpan;
		if (width > height) {
			smallerSpan = height;
		} else {
			smallerSpan = width;
		}

		// Tile height copies the width, so cells are square. Example: 500x400 with 8 columns gives
		// span 400 and 50-pixel tiles.
		this.tileWidth = smallerSpan / numCols;
		this.tileHeight = tileWidth;
		
		this.viewState.x = (short) x;
		this.viewState.y = (short) y;
		this.viewState.w = (short) smallerSpan;
		this.viewState.h = (short) smallerSpan;
		
		for (int r = 0; r < numRows; r++) {
			for (int c = 0; c < numCols; c++) {
				// Tile positions are relative to the grid's origin, not to its parent.
				int tileX = c * (tileWidth);
				int tileY = r * (tileHeight);
				Tile tile = (Tile)children.get(r * numCols + c);
				tile.setBounds(tileX, tileY, tileWidth, tileHeight);
			}
		}
	}

	public boolean hasEmptySpace() {
		return getRandomEmptySpaceIndex() != -1;
	}

	/**
	 * Draws n uniformly from [0, number of empty cells) and scans in row-major order for the n-th
	 * empty cell, returning -1 when none is left. Example: with empties at 3, 7 and 9 and n = 1,
	 * the result is 7.
	 */
	private int getRandomEmptySpaceIndex() {
		int index = -1;
		int numEmptySpaces = getNumEmptySpaces();
		int numSpaces = numRows * numCols;
		if (numEmptySpaces > 0) {
			int nthEmptySpace = random.nextInt(numEmptySpaces);
			int numEmptySpacesFound = 0;
			for (int i = 0; index == -1 && i < numSpaces; i++) {
				Tile t = (Tile)children.get(i);
				if (t.tileType.equals(TileType.empty)) {
					numEmptySpacesFound++;
					if (nthEmptySpace == numEmptySpacesFound - 1) {
						index = i;
					}
				}
			}
		}
		return index;
	}

	public int getNumEmptySpaces() {
		int numEmptySpaces = 0;
		for (Object child : children) {
			Tile t = (Tile)child;
			if (t.tileType.equals(TileType.empty)) {
				numEmptySpaces++;
			}
		}

		return numEmptySpaces;
	}

	/**
	 * Add a new tile with the specific letter if the grid is full
	 */
	public boolean addNewTile(long currentTimeMillis, char letter) {
		boolean added = false;
		if (hasBeenFilled) {
			int randomEmptySpaceIndex = getRandomEmptySpaceIndex();
			if (randomEmptySpaceIndex != -1) {
				int randomRow = randomEmptySpaceIndex / numCols;
				int randomCol = randomEmptySpaceIndex % numCols;

				int tileX = randomCol * tileWidth;
				int tileY = randomRow * tileHeight;

				Tile tile = new Tile(tileRenderer, TileType.letter, letter, TileBag.letterPoints[letter - 'A']);

				tile.setBounds(tileX, tileY, tileWidth, tileHeight);
				tile.viewState.alpha = 0;
				// Fades the new tile from alpha 0 to 255 over 600 ms, starting 10 ms after
				// currentTimeMillis.
				FadeEffect fe = new FadeEffect(10 + currentTimeMillis, 600, 0, 255);
				addEffect(tile, fe);

				// The new tile replaces the empty child object instead of reusing it.
				children.set(randomEmptySpaceIndex, tile);
				added = true;
			}
		}
		
		return added;
	}
	
	
	/**
	 * Add a new tile to the grid at a random position with a random letter
	 * from the tile bag
	 */
	public boolean addNewTile(long currentTimeMillis) {
		boolean justFilled = false;
		if (!hasBeenFilled) {
			// Always false inside this branch, so justFilled is true only on the call that finds
			// no empty cell; that call adds no tile.
			boolean hasBeenFilledBefore = hasBeenFilled;
			int randomEmptySpaceIndex = getRandomEmptySpaceIndex();
			if (randomEmptySpaceIndex != -1) {
				int randomRow = randomEmptySpaceIndex / numCols;
				int randomCol = randomEmptySpaceIndex % numCols;

				char randomLetter = tileBag.getRandomLetter();

				int tileX = randomCol * tileWidth;
				int tileY = randomRow * tileHeight;

				Tile tile = new Tile(tileRenderer, TileType.letter, randomLetter, TileBag.letterPoints[randomLetter
						- 'A']);

				tile.setBounds(tileX, tileY, tileWidth, tileHeight);
				tile.viewState.alpha = 0;
				FadeEffect fe = new FadeEffect(10 + currentTimeMillis, 400, 0, 255);
				addEffect(tile, fe);

				children.set(randomEmptySpaceIndex, tile);
			} else {
				hasBeenFilled = true;
			}
			justFilled = hasBeenFilledBefore != hasBeenFilled();
			if (justFilled) {
				tileRenderer.setTileGridLocked(true);
			}
			// Updated even on the filling call, which delays the next interval check.
			lastAddTileTime = currentTimeMillis;
		}
		return justFilled;
	}

	public boolean hasBeenFilled() {
		return hasBeenFilled;
	}

	/**
	 * Only the type and view flags change; the letter and points stay on the tile.
	 */
	public void setEmpty(Tile tile) {
		tile.viewState.selected = false;
		tile.viewState.visible = true;
		tile.viewState.alpha = 255;
		tile.tileType = TileType.empty;
	}

	/**
	 * Moves a tile into an adjacent empty cell, leaving an empty tile behind
	 * 
	 * @param tile the tile to move
	 * @param toIndex the index of the target cell
	 * @return true if the tile was moved
	 */
	public boolean move(Tile tile, int toIndex) {
		boolean moved = false;
		// The source cell comes from the tile's current position, not from a stored index.
		int tileIndex = this.getCellIndexAtPoint(tile.viewState.x, tile.viewState.y);
		if (tileIndex != toIndex && isAdjacent(tileIndex, toIndex)) {
			if (this.isEmptyCell(toIndex)) {
				Tile emptyTile = new Tile(tileRenderer, TileType.empty, ' ', 0);
				emptyTile.setBounds(tile.viewState.x, tile.viewState.y, tile.viewState.w, tile.viewState.h);
				// A new empty tile takes the vacated cell, so the children list keeps one entry
				// per cell.
				children.set(tileIndex, emptyTile);

				getCellBounds(toIndex);
				tile.viewState.x = (short) cellBounds.left;
				tile.viewState.y = (short) cellBounds.top;

				children.set(toIndex, tile);
				moved = true;
			}
		}
		return moved;
	}

	public void getCellBounds(int cellIndex) {
		if (cellBounds == null) {
			cellBounds = new Rect();
		}
		
		// Example: cell 10 with 4 columns and 50-pixel tiles gives row 2, column 2 and bounds
		// 100,100 to 150,150.
		int r = cellIndex / numCols;
		int c = cellIndex % numCols;

		cellBounds.left = tileWidth * c;
		cellBounds.top = tileHeight * r;
		cellBounds.right = cellBounds.left + tileWidth;
		cellBounds.bottom = cellBounds.top + tileHeight;
	}

	/**
	 * Counts all eight neighbours, diagonals included. With 4 columns, 5 (row 1, col 1) and 10
	 * (row 2, col 2) are adjacent, but 3 (row 0, col 3) and 4 (row 1, col 0) differ by 3 columns,
	 * so row wrap-around does not count.
	 */
	public boolean isAdjacent(int index1, int index2) {
		int tri1 = index1 / this.numCols;
		int tci1 = index1 % this.numCols;
		int tri2 = index2 / this.numCols;
		int tci2 = index2 % this.numCols;
		return Math.abs(tri2 - tri1) <= 1 && Math.abs(tci2 - tci1) <= 1 && index1 != index2;
	}

	public Tile getTileAtPoint(int x, int y) {
		// Integer division gives the column, and points past the last column or row clamp to it.
		// Example: x = 130 with 50-pixel tiles gives column 2. Negative coordinates are not
		// clamped.
		int col = (x * 10) / (tileWidth * 10);
		if (col > numCols - 1) {
			col = numCols - 1;
		}
		int row = (y * 10) / (tileHeight * 10);
		if (row > numRows - 1) {
			row = numRows - 1;
		}
		
		int tileIndex = (numCols * row) + col;
		return (Tile)children.get(tileIndex);
	}

	
	public boolean isEmptyCell(int cellIndex) {
		boolean isEmpty = true;
		// A child that is not a Tile counts as empty.
		Object child = children.get(cellIndex);
		if (child instanceof Tile) {
			Tile t = (Tile)child;
			isEmpty = TileType.empty.equals(t.tileType);
		}
		return isEmpty;
	}
	
	public int getCellIndexAtPoint(int x, int y) {
		int col = (x * 10) / (tileWidth * 10);
		if (col > numCols - 1) {
			col = numCols - 1;
		}
		int row = (y * 10) / (tileHeight * 10);
		if (row > numRows - 1) {
			row = numRows - 1;
		}
		
		return (numCols * row) + col;
	}
	
	@Override
	public Renderer getRenderer() {
		// The grid has no renderer of its own; tileRenderer is handed to each Tile instead.
		return null;
	
	}

	public String getSelectedStem() {
		return tsh.getText();
	}

	@Override
	public void onTouchDown(int x, int y) {
		Tile tileToMove = getTileAtPoint(x, y);
		// Touching an empty cell leaves isUserSelectingWord false, so the following moves are
		// ignored.
		if (tileToMove != null && tileToMove.tileType.equals(TileType.letter)) {
			tsh.push(tileToMove);

			fireTileSelected(tileToMove);
			tileToMove.viewState.selected = true;
			isUserSelectingWord = true;
		}
	}

	@Override
	public void onTouchMove(int x, int y) {
		if (isUserSelectingWord) {
			int moveToIndex = getCellIndexAtPoint(x, y);
			// Sliding is allowed only while exactly one tile is selected. After a move that tile
			// sits at the new index, so later moves can keep dragging it.
			if (isEmptyCell(moveToIndex) && tsh.size() == 1) {
				if (this.move(tsh.peek(), moveToIndex)) {
					fireTileMoved(tsh.peek());
				}
			} else {
				// only select when the touch is near the centre of the cell
				getCellBounds(moveToIndex);
				if (containsPoint(cellBounds, x, y)) {
					onTileSelect(getTileAtPoint(x, y));
				}
			}
		}
	}

	@Override
	public void onTouchUp(int x, int y) {
		isUserSelectingWord = false;
		// Sent on every lift; fireStemSubmitted skips an empty selection.
		fireStemSubmitted(tsh);
		// The cleared check runs only after the grid has once been filled, so an early empty grid
		// does not count.
		if ((hasBeenFilled && isGridCleared())  && !hasBeenCleared) {
			fireGridCleared();
			hasBeenCleared = true;
		}
	}

	public boolean hasBeenCleared() {
		return hasBeenCleared;
	}

	private boolean isGridCleared() {
		boolean containsLetters = false;
		// Stops at the first letter tile found.
		for (int i = 0, numTiles = children.size(); !containsLetters && i < numTiles; i++) {
			containsLetters = ((Tile) children.get(i)).tileType.equals(TileType.letter);
		}
		return !containsLetters;
	}
	
	
	private void fireGridCleared() {
		// All fire methods notify listeners from last to first, so the most recently added
		// listener hears first.
		int numListeners = listenerList.size();
		if (numListeners > 0) {
			for (int i = numListeners - 1; i >= 0; i--) {
				TileGridListener l = listenerList.get(i);
				l.tileGridCleared();
			}
		}
	}

	private void fireStemSubmitted(TileSelectionHistory tsh) {
		if (!tsh.isEmpty()) {
			int numListeners = listenerList.size();
			String stem = tsh.getText();
			// The returned tile's position is offset by the grid's own x and y, so listeners
			// receive it in the parent's coordinates.
			Tile firstLetterTile = tsh.firstElement();
			
			int firstLetterTileX = firstLetterTile.viewState.x + viewState.x;
			int firstLetterTileY = firstLetterTile.viewState.y + viewState.y;
			
			if (numListeners > 0) {
				for (int i = numListeners - 1; i >= 0; i--) {
					TileGridListener l = listenerList.get(i);
					l.stemSubmitted(stem, firstLetterTileX, firstLetterTileY, firstLetterTile.viewState.w, firstLetterTile.viewState.h);
				}
			}
		}
	}

	private void fireTileSelected(Tile tile) {
		int numListeners = listenerList.size();
		if (numListeners > 0) {
			for (int i = numListeners - 1; i >= 0; i--) {
				TileGridListener l = listenerList.get(i);
				l.tileSelected(tile);
			}
		}
	}

	private void fireTileMoved(Tile tile) {
		int numListeners = listenerList.size();
		if (numListeners > 0) {
			for (int i = numListeners - 1; i >= 0; i--) {
				TileGridListener l = listenerList.get(i);
				l.tileMoved(tile);
			}
		}
	}

	private void fireGridFull() {
		int numListeners = listenerList.size();
		if (numListeners > 0) {
			for (int i = numListeners - 1; i >= 0; i--) {
				TileGridListener l = listenerList.get(i);
				l.tileGridFull();
			} 
		}
	}

	@Override
	public boolean handlesTouchEvents() {
		return true;
	}

	/**
	 * A correct word empties its tiles; otherwise they are only deselected. Either way the history
	 * ends empty.
	 */
	public void clearHistory(boolean wordCorrect) {
		while (!tsh.isEmpty()) {
			Tile tile = tsh.pop();
			if (wordCorrect) {
				this.setEmpty(tile);
			}
			tile.viewState.selected = false;

		}
	}

	private void onTileSelect(Tile tile) {
		// if the touched item has changed
		if (!tile.equals(tsh.peek())) {
			// if the touched item is the one selected before the last, deselect the last
			if (tsh.search(tile) == 2) {
				if (!tsh.isEmpty()) {
					Tile t = tsh.pop();
					t.viewState.selected = false;
					fireTileSelected(t);
				}
			} else if (!tsh.contains(tile) && !tile.tileType.equals(TileType.empty)) {
				// get the last item
				Tile lastTile = tsh.peek();
				// Adjacency is checked on child indexes, so the new tile must neighbour the last
				// selected one.
				if (this.isAdjacent(this.children.indexOf(lastTile), this.children.indexOf(tile))) {
					// if the item is adjacent, add it
					tsh.push(tile);
					fireTileSelected(tile);
					tile.viewState.selected = true;
				}
			}
		}
	}

	/**
	 * Returns true only if every child is a letter tile; an empty child list also gives true.
	 */
	public boolean isFull() {
		boolean isFull = true;
		int numChildren = children.size();
		for (int i = 0; isFull && i < numChildren; i++) {
			Tile child = (Tile)children.get(i);
			isFull = TileType.letter.equals(child.tileType);
		}
		
		return isFull;
	}

	private boolean containsPoint(Rect boundingRect, int x, int y) {
		// The hit circle is half the cell width shrunk by 4 pixels. For a 50-pixel cell at
		// 100..150 the radius is 21 around (125,125): (140,140) gives h = (int)sqrt(450) = 21 and
		// hits, while (142,142) gives 24 and misses.
		int radius = boundingRect.width() / 2;
		if (radius > 4) {
			radius = radius - 4;
		}
		
		int cx = boundingRect.left + ((boundingRect.right - boundingRect.left) / 2);
		int cy = boundingRect.top + ((boundingRect.bottom - boundingRect.top) / 2);
		
		int dx = x - cx;
		int dy = y - cy;
		
		int h = (int)Math.sqrt((dx * dx) + (dy * dy));
		
		return h <= radius;
	}

	public void setAutoSpeedUp(boolean isAutoSpeedUp) {
		this.isAutoSpeedUp = isAutoSpeedUp;
	}

	public void setAddTileIntervalMillis(long addTileIntervalMillis) {
		this.addTileIntervalMillis = addTileIntervalMillis;
	}

	/** 
	 * Adds a tile when the add interval has passed and the grid has not yet been filled.
	 * When auto speed-up is on, the interval is shortened every AUTO_SPEED_INTERVAL:
	 * by AUTO_SPEED_ADJUSTMENT_AMOUNT while it is at least 2000 ms, otherwise by 30%,
	 * but never below 500 ms.
	 */
	@Override
	public void update(long currentTime) {
		// The difference must exceed the interval strictly; with lastAddTileTime starting at 0,
		// the first update with a real clock adds a tile at once.
		if (currentTime - lastAddTileTime > addTileIntervalMillis) {
			if (!hasBeenFilled) {
				boolean justFilled = addNewTile(currentTime);
				if (justFilled) {
					fireGridFull();
				}

			}
		}

		// The speed-up keeps running after the grid is full. From the default 1000 ms, the 30%
		// branch gives 700, then 490, which clamps to 500.
		if (currentTime - lastAutoSpeedAdjustmentTime > AUTO_SPEED_INTERVAL) {
			if (isAutoSpeedUp) {
				if (addTileIntervalMillis >= 2000) {
					addTileIntervalMillis = addTileIntervalMillis - AUTO_SPEED_ADJUSTMENT_AMOUNT;
				} else {
					addTileIntervalMillis = (long)(addTileIntervalMillis * 0.7);
				}
				
				if (addTileIntervalMillis < 500) {
					addTileIntervalMillis = 500;
				}
				
				// Stamped only when a speed-up happens, so with auto speed-up off the check stays
				// true on every frame at no cost.
				lastAutoSpeedAdjustmentTime = currentTime;
			}
		}
		
		super.update(currentTime);
	}

	/**
	 * Creates the list on first use; a listener already present, by equals, is not added twice.
	 */
	public void addTileGridListener(TileGridListener l) {
		if (listenerList == null) {
			listenerList = new ArrayList<TileGridListener>();
		}
		if (!listenerList.contains(l)) {
			listenerList.add(l);

		}
	}

	public void removeTileGridListener(TileGridListener l) {
		if (listenerList != null) {
			listenerList.remove(l);
		}
	}
	
}
