/*
 * A word a player submitted, with whether the board was full at that moment. Its points are
 * computed once at construction. Ordering, equality and hash use only the word text, so two
 * submissions of the same word are equal whatever their points.
 */
package com.ant.letterrip.model;

import java.io.Serializable;

public class SubmittedWord implements Comparable<SubmittedWord>, Serializable {
	private static final long serialVersionUID = 1L;
	public String word;
	public boolean boardWasFilled;
	public int 		points			= -1;


	public SubmittedWord(String word, boolean boardWasFilled) {
		this.word = word;
		this.boardWasFilled = boardWasFilled;
		// Fields changed later do not recompute the points.
		this.points = WordScoreHelper.getScore(this);
	}

    @Override
    public int compareTo(SubmittedWord another) {
        return word.compareTo(another.word);
    }
    
    @Override
    public boolean equals(Object another) {
        boolean isEqual = false;
        if (another instanceof SubmittedWord) {
            SubmittedWord otherWord = (SubmittedWord)another;
            isEqual = word.equals(otherWord.word);
        }
        
        return isEqual;
        
    }
    
    @Override
    public int hashCode() {
        return word.hashCode();
    }
}
