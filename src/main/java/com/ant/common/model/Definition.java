/*
 * Holds one definition's text with its part of speech; it is serializable so a saved
 * WordDefinition can hold it.
 */
package com.ant.common.model;

import java.io.Serializable;

public class Definition implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private PartOfSpeech pos = PartOfSpeech.unknown;
	private String text;
	
	public Definition(String text, PartOfSpeech pos) {
		this.text = text;
		this.pos = pos;
	}
	
	public String getText() {
		return text;
	}
	
	public PartOfSpeech getPartOfSpeech() {
		return pos;
	}
}
