/*
 * Receives the filled extra tile that was touched down.
 */
package com.ant.letterrip.client;

import java.util.EventListener;

public interface ExtraTilesListener extends EventListener {
	
	void extraTileChosen(Tile tile);
	
}
