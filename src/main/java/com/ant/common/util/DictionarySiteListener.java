package com.ant.common.util;

import com.ant.common.model.WordDefinition;

/**
 * Told when a dictionary site has answered a lookup. It may be called off the UI thread.
 */
public interface DictionarySiteListener {
	public void definitionRetrieved(WordDefinition wordDefinition);
}
