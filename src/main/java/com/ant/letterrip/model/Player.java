package com.ant.letterrip.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The person playing: name, score and the words submitted in the current game. A change of the
 * score fires a "score" property change with this player as its source.
 */
public class Player implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private int score = 0;
	private List<SubmittedWord> words = new ArrayList<SubmittedWord>();
	/** Listeners are screens, so they are not saved with the player. */
	private transient PropertyChangeSupport changeSupport = null;

	public Player(long id, String name) {
		this.id = id;
		this.name = name;
	}

	private PropertyChangeSupport getChangeSupport() {
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		return changeSupport;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		getChangeSupport().addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		getChangeSupport().removePropertyChangeListener(l);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		int oldScore = this.score;
		this.score = score;
		getChangeSupport().firePropertyChange("score", oldScore, score);
	}

	public void addToScore(int points) {
		setScore(score + points);
	}

	public void addWord(SubmittedWord submittedWord) {
		words.add(submittedWord);
	}

	public List<SubmittedWord> getWordsAsList() {
		return words;
	}

	/** Starts a new game: no score and no words. */
	public void reset() {
		words.clear();
		setScore(0);
	}
}
