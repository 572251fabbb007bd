package com.ant.common.util;

/**
 * How AbstractDictionary.getSuperWords matches the typed letters: any (the word
 * holds every typed letter), subwords (the word is made of the typed letters),
 * startsWith, contains and endsWith (the typed letters in their order).
 */
public enum DictionarySolveMode {
	any,
	subwords,
	startsWith,
	contains,
	endsWith;
}
