package com.ant.common.util;

import java.nio.CharBuffer;

/**
 * One node of the packed trie that AbstractDictionary loads.  A node is held
 * as the two chars of its 4-byte record:
 * <br><br>
 * high char: bit 15 is set when the node completes a word, bits 10-14 hold
 * the node's letter (0 is 'A'); the letter value 31 (all ones) marks a record
 * that refers to a common suffix instead of describing a node.
 * <br>
 * low char: the number of children, or, in a common suffix reference, the
 * suffix's index.
 * <br><br>
 * Words are upper case A-Z.  Children are kept in alphabetical order.
 */
public class TrieNode {
	public static final int WORD_END = 0x8000;
	public static final int LETTER_MASK = 0x7c00;
	public static final int LETTER_SHIFT = 10;
	/** The letter field of a record that refers to a common suffix. */
	public static final int SUFFIX_REFERENCE = 0x1f << LETTER_SHIFT;

	final char packedRecordHigh;
	final char packedRecordLow;
	/** Empty slots for the loader to fill, or null for a node with no children. */
	final TrieNode[] children;

	public TrieNode(char packedRecordHigh, char packedRecordLow) {
		this.packedRecordHigh = packedRecordHigh;
		this.packedRecordLow = packedRecordLow;
		this.children = packedRecordLow > 0 ? new TrieNode[packedRecordLow] : null;
	}

	public static int getNumChildren(TrieNode node) {
		return node.packedRecordLow;
	}

	public static boolean completesWord(TrieNode node) {
		return (node.packedRecordHigh & WORD_END) != 0;
	}

	private static char getLetter(TrieNode node) {
		return (char)('A' + ((node.packedRecordHigh & LETTER_MASK) >> LETTER_SHIFT));
	}

	/**
	 * The child of node for the letter, or null when there is none.
	 */
	public static TrieNode getChild(TrieNode node, char letter) {
		if (node.children != null) {
			for (TrieNode child : node.children) {
				if (getLetter(child) == letter) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * The n-th child of node, counting from 1.
	 */
	public static TrieNode getNthChild(TrieNode node, int n) {
		return node.children[n - 1];
	}

	public static boolean isWord(TrieNode root, String word) {
		TrieNode tn = getNode(root, word);
		return tn != null && completesWord(tn);
	}

	public static boolean isWord(TrieNode root, char[] wordLetters) {
		TrieNode tn = getNode(root, CharBuffer.wrap(wordLetters));
		return tn != null && completesWord(tn);
	}

	/**
	 * A stem is the start of some word, a whole word included.
	 */
	public static boolean isStem(TrieNode root, String stem) {
		return getNode(root, stem) != null;
	}

	/**
	 * The node reached by following the letters down from root, or null when they lead nowhere.
	 */
	private static TrieNode getNode(TrieNode root, CharSequence letters) {
		TrieNode tn = root;
		for (int i = 0; tn != null && i < letters.length(); i++) {
			tn = getChild(tn, letters.charAt(i));
		}
		return tn;
	}
}
