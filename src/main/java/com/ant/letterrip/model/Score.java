/*
 * Holds one game result: a player name, a point total and a timestamp in milliseconds. compareTo
 * orders results by descending points, and on equal points puts the earlier timestamp first, so it
 * never returns 0. encodeAsString and fromEncodedString convert to and from the name,score,date
 * form that HighScores joins with colons.
 */
package com.ant.letterrip.model;

/**
 * contains the results of a single game played
 * 
 */
public class Score implements Comparable<Score> {
    private String name    = null;
    private int    score   = 0;
    private long   dateMillis     = 0;
    
    public Score(String name, int score, long dateMillis) {
        this.name = name;
        this.score = score;
        this.dateMillis = dateMillis;
    }
    
    public String getName() {
    	return name;
    }
    
    public int getScore() {
        return score;
    }
    
    public long getDateMillis() {
        return dateMillis;
    }
    
    /**
     * sorts in order of descending score
     */
	@Override
	public int compareTo(Score otherScore) {
        // Positive when the other score is higher, for example this 120 and other 150 give 30, so
        // this one sorts after.
        int result = (otherScore.score - this.score);         
        if (result == 0) {
            // On a tie the earlier timestamp sorts first: this at 2000 and other at 1000 give 1,
            // placing this after.
            if (otherScore.dateMillis < this.dateMillis) {
                result = 1;
            } else {
                result = -1;
            }
        }                  
	    return result;
	}
	
	@Override
	public boolean equals(Object other) {
	    boolean isEqual = false;
	    
	    if (other instanceof Score) {
	        Score otherScore = (Score)other;
	        // All three fields must match, and name must not be null here.
	        isEqual = score == otherScore.score && name.equals(otherScore.name) && dateMillis == otherScore.dateMillis;
	    }
	    
	    return isEqual;
	}
	
	@Override
	public int hashCode() {
	    return score + name.hashCode() + Long.valueOf(dateMillis).hashCode();
	}

	/**
	 * @return string containing the name, score and date fields
	 * separated by commas
	 */
	public String encodeAsString() {
		return name + "," + score + "," + dateMillis;
	}

    @Override
    public String toString() {
        return encodeAsString();
    }


    /**
     * The name runs up to the first comma, so "abc,42,1000" yields name "abc", score 42 and date
     * 1000. Input with fewer than two commas makes substring throw.
     */
    public static Score fromEncodedString(String encodedString) {
        String name = null;
        int score = 0;
        long dateMillis = 0;
        int startIndex = 0;
        int endIndex = encodedString.indexOf(',');
        
        name = encodedString.substring(startIndex, endIndex);
        
        startIndex = endIndex + 1;
        endIndex = encodedString.indexOf(',', startIndex);

        score = Integer.parseInt(encodedString.substring(startIndex, endIndex));
                
        startIndex = endIndex + 1;
        endIndex = encodedString.length();
        
        dateMillis = Long.parseLong(encodedString.substring(startIndex, endIndex));
        
        return new Score(name, score, dateMillis);
    }
}
