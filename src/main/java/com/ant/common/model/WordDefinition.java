/*
 * Carries a word's lookup result: pronunciation text, audio URL, a list of definitions and a point
 * count. It is serializable so the details screen can save it across recreation, and its
 * definitions list starts with one placeholder entry.
 */
package com.ant.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordDefinition implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String word = null;
	private String pronunciation = "";
	private String pronunciationAudioURL;
	private List<Definition> definitions = new ArrayList<Definition>();
	private int maxPossiblePoints = 0;

	public WordDefinition(String word, int maxPossiblePoints) {
		this.word = word;
		this.maxPossiblePoints = maxPossiblePoints;
		// The placeholder keeps the list non-empty until clearDefinitions runs. A consumer that
		// treats an empty list as "not found" will therefore show this text as a definition unless
		// it is cleared first.
		definitions.add(new Definition("Retrieving definitions...", PartOfSpeech.unknown));
	}
	
	public String getPronunciation() {
		return pronunciation;
	}
	
	public void setPronunciation(String pronunciation) {
		this.pronunciation = pronunciation;
	}

	public String getPronunciationAudioURL() {
		return pronunciationAudioURL;
	}

	public void setPronunciationAudioURL(String pronunciationAudioURL) {
		this.pronunciationAudioURL = pronunciationAudioURL;
	}

	public void setMaxPossiblePoints(int maxPossiblePoints) {
		this.maxPossiblePoints = maxPossiblePoints;
	}
	
	public int getMaxPossiblePoints() {
		return maxPossiblePoints;
	}	

	public void setWord(String word) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}
	
	public void clearDefinitions() {
		definitions.clear();
	}
	
	/**
	 * Returns the live list, not a copy, so callers' changes alter this object.
	 */
	public List<Definition> getDefinitions() {
		return definitions;
	}
	
	public void addDefinition(String text, PartOfSpeech pos) {
		definitions.add( new Definition(text, pos) );
	}
	
	public String toString() {
		return word;
	}
}
