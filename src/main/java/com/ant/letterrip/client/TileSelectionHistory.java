package com.ant.letterrip.client;

import java.util.Enumeration;
import java.util.Stack;

/**
 * A custom Stack class for use as the tile selection history in a view
 *
 */
public class TileSelectionHistory extends Stack<Tile>
{
    private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
     * @see java.util.Stack#pop()
     */
    @Override
    public Tile pop()
    {
    	// Like Stack.pop, this throws EmptyStackException when the history is empty.
    	return super.pop();
    }

	/* (non-Javadoc)
     * @see java.util.Stack#push(java.lang.Object)
     */
    @Override
    public Tile push(Tile item)
    {
    	super.push(item);
    	
    	// Return the result
    	return item;
    }
    
    @Override
    public void clear()
    {
    	// Clearing happens only when something is stored.
    	if (this.size() > 0){
        	super.clear();
    	}
    }
    
    /**
     * Returns all the sequential letters stored in the Tile Selection History
     * @return all the sequential letters stored in the Tile Selection History
     */
    public String getText()
    {
    	// Make a new string buffer
    	StringBuilder sb = new StringBuilder();
    	
    	// Add each of the tiles to the string buffer
    	Tile tile = null;
    	// elements() runs from the bottom of the stack up, so letters come out in the order they
    	// were selected.
    	for (Enumeration<Tile> tiles = this.elements() ; tiles.hasMoreElements() ;){
    		tile = tiles.nextElement();
    		sb.append(tile.letter);
    	}
    	
    	// Return the string buffer converted to a string
    	return sb.toString().toUpperCase();
    }
}
