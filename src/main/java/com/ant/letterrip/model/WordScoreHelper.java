/*
 * Turns a word into points and points into a display colour. Each letter's value comes from
 * TileBag's table indexed by letter minus 'A', so words must be uppercase A to Z. The sum is
 * scaled by a length multiplier and halved when the board was full.
 */
package com.ant.letterrip.model;

import android.graphics.Color;

public class WordScoreHelper {
	public static final int
		BLUE			= Color.argb(173, 0, 0, 200),
		GREEN			= Color.argb(173, 0, 200, 0),
		YELLOW			= Color.argb(173, 200, 200, 0),
		ORANGE			= Color.argb(173, 227, 105, 30),
		RED				= Color.argb(173, 200, 0, 0),
		PURPLE			= Color.argb(173, 200, 20, 125);
	
	
	public static int getScoreColor(int score) {
		int scoreColor = BLUE;
		// The bands are inclusive at the top, so 100 is green, 1000 is red and 1001 is purple.
		if (score <= 50) {
			scoreColor = BLUE;
		} else if (score <= 100) {
			scoreColor = GREEN;
		} else if (score <= 200) {
			scoreColor = YELLOW;
		} else if (score <= 500) {
			scoreColor = ORANGE;
		} else if (score <= 1000) {
			scoreColor = RED;
		} else {
			scoreColor = PURPLE;
		}
		return scoreColor;
	}
	
    private static float getMultiplier(String word) {
        float multiplier = 1.0f;
        if (word != null) {
	        int wordLen = word.length();
	        // Words of three letters or fewer keep 1, and a six-letter word gets 4.
	        if (wordLen > 3) {
	        	//multiply times 2 if 4 letter word, times 3 if 5 letter word, etc.
	        	multiplier = (wordLen - 2.0f);
	        }
        }
        return multiplier;
    }
    
    public static int getPossibleScore(String enteredWord) {
        int numPoints = 0;
        float multiplier = getMultiplier(enteredWord);
        int len = enteredWord.length();
        for (int i = 0; i < len; ++i) {
            numPoints += TileBag.letterPoints[enteredWord.charAt(i) - 'A'];
        }
        // The fraction is dropped after multiplying, for example a letter sum of 7 over five
        // letters gives 21.
        return (int)(numPoints * multiplier);    	
    }
    
	public static int getScore(SubmittedWord submittedWord) {
		int numPoints = getPossibleScore(submittedWord.word);
	    if (submittedWord.boardWasFilled) {
	        // Integer division rounds down, so 21 becomes 10.
	        numPoints /= 2;
	    }
	    return numPoints;
	}
}
