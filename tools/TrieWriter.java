/*
 * Makes src/main/res/raw/contemporary, the trie file AbstractDictionary loads, from Debian's
 * wamerican word list (package wamerican). Run from the project root once the classes are
 * compiled (mvn compile), so that TrieNode's record layout is on the class path:
 *
 *   java -cp target/classes tools/TrieWriter.java /usr/share/dict/american-english src/main/res/raw/contemporary
 *
 * Only plain lower-case a-z words that hold a vowel (a, e, i, o, u or y) are kept, upper-cased,
 * and of the one-letter words only a and i, so that abbreviations, unit symbols and lone letters
 * stay out. Identical sub-tries are written once, as common suffixes, and referred to by index.
 * The file is, in the order AbstractDictionary.init reads it: the number of common suffixes
 * (a big-endian int), each suffix's sub-trie, then the
 * root's sub-trie. A sub-trie is its node's record followed by its children's records, then each
 * child's own children in the same way; a child that is a common suffix is a reference record
 * and nothing more. A record is two big-endian chars laid out as TrieNode describes.
 */
import com.ant.common.util.TrieNode;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class TrieWriter {
	static class Node {
		char letter;
		boolean wordEnd;
		TreeMap<Character, Node> kids = new TreeMap<Character, Node>();
		/** The shared children, alphabetical, once the trie is merged. */
		Node[] children;
		int parents;
		int suffixIndex = -1;
	}

	private static final Map<List<Object>, Node> merged = new HashMap<List<Object>, Node>();
	private static final List<Node> suffixes = new ArrayList<Node>();
	private static DataOutputStream out;

	public static void main(String[] args) throws IOException {
		TreeSet<String> words = new TreeSet<String>();
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			if (line.matches("[a-z]*[aeiouy][a-z]*") && (line.length() > 1 || line.matches("[ai]"))) {
				words.add(line.toUpperCase());
			}
		}
		Node root = new Node();
		for (String word : words) {
			Node n = root;
			for (char c : word.toCharArray()) {
				Node kid = n.kids.get(c);
				if (kid == null) {
					kid = new Node();
					kid.letter = c;
					n.kids.put(c, kid);
				}
				n = kid;
			}
			n.wordEnd = true;
		}
		if (root.kids.size() != 26) {
			throw new IllegalStateException("Not every letter A-Z begins a word");
		}
		root = merge(root);
		countParents(root, new IdentityHashMap<Node, Boolean>());
		numberSuffixes(root, new IdentityHashMap<Node, Boolean>());
		if (suffixes.size() > 0x10000) {
			throw new IllegalStateException("Too many common suffixes: " + suffixes.size());
		}

		out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(args[1])));
		out.writeInt(suffixes.size());
		for (Node suffix : suffixes) {
			writeSubTrie(suffix);
		}
		writeSubTrie(root);
		out.close();
		System.out.println(words.size() + " words, " + merged.size() + " nodes, "
			+ suffixes.size() + " common suffixes, " + out.size() + " bytes");
	}

	/** Merges identical sub-tries, bottom up, and returns the shared node for n. */
	private static Node merge(Node n) {
		Node[] children = new Node[n.kids.size()];
		int i = 0;
		for (Node kid : n.kids.values()) {
			children[i++] = merge(kid);
		}
		List<Object> key = new ArrayList<Object>();
		key.add(n.letter);
		key.add(n.wordEnd);
		key.addAll(Arrays.asList(children));
		Node shared = merged.get(key);
		if (shared == null) {
			n.children = children;
			n.kids = null;
			merged.put(key, n);
			shared = n;
		}
		return shared;
	}

	private static void countParents(Node n, Map<Node, Boolean> visited) {
		if (visited.put(n, Boolean.TRUE) == null) {
			for (Node child : n.children) {
				child.parents++;
				countParents(child, visited);
			}
		}
	}

	/** A node with more than one parent becomes a suffix, after the suffixes below it. */
	private static void numberSuffixes(Node n, Map<Node, Boolean> visited) {
		if (visited.put(n, Boolean.TRUE) == null) {
			for (Node child : n.children) {
				numberSuffixes(child, visited);
			}
			if (n.parents > 1) {
				n.suffixIndex = suffixes.size();
				suffixes.add(n);
			}
		}
	}

	private static void writeSubTrie(Node n) throws IOException {
		writeRecord(n);
		writeChildren(n);
	}

	private static void writeChildren(Node n) throws IOException {
		for (Node child : n.children) {
			if (child.suffixIndex >= 0) {
				out.writeChar(TrieNode.SUFFIX_REFERENCE);
				out.writeChar(child.suffixIndex);
			} else {
				writeRecord(child);
			}
		}
		for (Node child : n.children) {
			if (child.suffixIndex < 0 && child.children.length > 0) {
				writeChildren(child);
			}
		}
	}

	private static void writeRecord(Node n) throws IOException {
		int letter = n.letter == 0 ? 0 : n.letter - 'A';
		out.writeChar((n.wordEnd ? TrieNode.WORD_END : 0) | letter << TrieNode.LETTER_SHIFT);
		out.writeChar(n.children.length);
	}
}
