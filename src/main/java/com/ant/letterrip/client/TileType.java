package com.ant.letterrip.client;

/**
 * Defines the types of tiles you may encounter in the game of Letter Rip
 *
 */
public enum TileType
{
	/**
	 * Grid tiles that hold a letter.
	 */
	letter,
	empty,
	/**
	 * Extra tiles are drawn with the renderer's fixed extra skin.
	 */
	extraLetter,
	extraEmpty
}
