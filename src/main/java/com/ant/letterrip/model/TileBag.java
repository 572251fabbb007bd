package com.ant.letterrip.model;

import java.io.Serializable;
import java.util.Random;

/**
 * The letters A to Z, indexed by letter - 'A': their points, how a tile shows them, and how often
 * each one is drawn.
 */
public class TileBag implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int[] letterPoints = {
		1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10
	};

	public static final String[] lettersStr = {
		"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
		"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
	};

	public static final String[] letterPointsStr = new String[letterPoints.length];

	/** How many tiles of each letter the bag holds. */
	private static final int[] letterCounts = {
		9, 2, 2, 4, 12, 2, 3, 2, 9, 1, 1, 4, 2, 6, 8, 2, 1, 6, 4, 6, 4, 2, 2, 1, 2, 1
	};

	private static int totalCount = 0;

	static {
		for (int i = 0; i < letterPoints.length; i++) {
			letterPointsStr[i] = Integer.toString(letterPoints[i]);
			totalCount += letterCounts[i];
		}
	}

	private Random random = new Random();

	/** Draws a letter as from a bag of tiles that is never emptied. */
	public char getRandomLetter() {
		int tileIndex = random.nextInt(totalCount);
		int letterIndex = 0;
		while (tileIndex >= letterCounts[letterIndex]) {
			tileIndex -= letterCounts[letterIndex];
			letterIndex++;
		}
		return (char) ('A' + letterIndex);
	}
}
