/*
 * Stores a word as one byte per char, keeping each char's low 8 bits. It compares and hashes by
 * those bytes, so equal words match as map or set keys, and toString turns the bytes back into
 * chars.
 */
package com.ant.common.util;

import java.util.Arrays;

/**
 * An upper-case word held in one byte per letter.
 */
public class CompactAlphaString {
	private final byte[] letters;

	public CompactAlphaString(String word) {
		letters = new byte[word.length()];
		for (int i = 0; i < letters.length; i++) {
			// Only chars below 128 come back unchanged from toString; A to Z do.
			letters[i] = (byte)word.charAt(i);
		}
	}

	public CompactAlphaString(char[] wordLetters) {
		letters = new byte[wordLetters.length];
		for (int i = 0; i < letters.length; i++) {
			letters[i] = (byte)wordLetters[i];
		}
	}

	public int length() {
		return letters.length;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompactAlphaString &&
			Arrays.equals(letters, ((CompactAlphaString)o).letters);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(letters);
	}

	@Override
	public String toString() {
		char[] chars = new char[letters.length];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char)letters[i];
		}
		return new String(chars);
	}
}
