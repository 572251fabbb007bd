package com.ant.letterrip.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class HighScores {
    private static final int        MAX_HIGH_SCORES     = 5;
    private List<Score>             highScores          = new ArrayList<Score>();
    
    public HighScores() {
        //nothing to do
    }

    /**
     * Returns a copy; changing it leaves the stored list untouched.
     */
    public List<Score> getHighScores() {
        List<Score> hs = new ArrayList<Score>();
        hs.addAll(highScores);
        return hs;
    }
    
    /**
     * returns true if the given score is positive and either the list is not
     * yet full or the score ranks ahead of one of the existing high scores
     * @param score
     * @return
     */
    public boolean isHighScore(Score score) {
        boolean isHighScore = false;
        if (score.getScore() > 0) {
            int numHighScores = highScores.size();
            if (numHighScores < MAX_HIGH_SCORES) {
                isHighScore = true;
            } else {
                Score highScore = null;
                // compareTo never returns 0 for two Scores, so < 1 means the new score sorts ahead
                // of this entry. A full list accepts it if it beats any entry.
                for (int i = 0; !isHighScore && i < numHighScores; ++i) {
                    highScore = highScores.get(i);
                    // we have a high score
                    isHighScore = score.compareTo(highScore) < 1;
                }
            }
        }
        
        return isHighScore;
    }
    

    /**
     * adds the given score to the list of high scores.  The
     * the score is inserted based on the score's score. Also the
     * list of high scores is then trimmed so that the maximum number of
     * high scores only remains.
     * 
     * @param score the result of the last game played
     * @return position in the high scores list .  -1 if the score was not added
     */
    public int addHighScore(Score score) {
        int addedHighScoreIndex = -1;
        
        if (isHighScore(score)) {
            highScores.add(score);
            // Sorting puts the best first, so trimming from the end drops the lowest; the list
            // then holds at most MAX_HIGH_SCORES.
            Collections.sort(highScores);
            
            int numLowestScoresToRemove = highScores.size() - MAX_HIGH_SCORES;
            if (numLowestScoresToRemove > 0) {
                for (int i = 0; i < numLowestScoresToRemove; ++i) {
                    highScores.remove(highScores.size() - 1);
                }
            }
            
            // Found via equals on name, score and date; if an equal entry was already present, the
            // first one is returned.
            addedHighScoreIndex = highScores.indexOf(score);
        }
        
        return addedHighScoreIndex;
    }

    public int count() {
        return highScores.size();        
    }
    
    public void clear() {
        highScores.clear();
    }
    
    public String encodeAsString() {
        StringBuilder sb = new StringBuilder();
        int numHighScores = highScores.size();
        for (int i = 0; i < numHighScores; ++i) {
            Score highScore = highScores.get(i);
            sb.append(highScore.encodeAsString());
            if (i < numHighScores - 1) {
                sb.append(":");
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Entries are kept in decode order, neither sorted nor capped; an empty string gives an empty
     * list.
     */
    public static HighScores fromEncodedString(String encodedString) {
        HighScores highScores = new HighScores();
        
        StringTokenizer st = new StringTokenizer(encodedString, ":");
        while (st.hasMoreTokens()) {
            String scoreEncodedString = st.nextToken();
            highScores.highScores.add(Score.fromEncodedString(scoreEncodedString));
        }
        
        return highScores;
    }
}
