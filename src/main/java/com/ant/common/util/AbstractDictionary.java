package com.ant.common.util;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * This class provides a set of services for accessing a dictionary of words
 * for a locale.  The dictionary is based on 2 main data structures.  First,
 * there is a "trie" data structure for retrieving words.  Second, there is a
 * table of "common suffixes" whose sub-tries are shared by the trie nodes,
 * which makes the data structure more compact.
 * <br><br>
 * To use this dictionary, you must load it using the "init" method, which is
 * done asynchronously, so that dependent code can provide visual feedback of
 * the loading status through progress listeners.
 * <br><br>
 * The trie data is read from the stream returned by getTrieFileInputStream,
 * which subclasses provide.
 */
public abstract class AbstractDictionary {
	private static final int NUM_LETTERS_IN_ALPHABET = 26;
	private static final int MAX_WORD_LEN = 40;
	private TrieNode root = null;
	private int percentComplete = 0;
	TrieNode[] commonSuffixes = null;

	private Locale locale = null;

	private ProgressEvent progressEvent = null;
	private List<ProgressListener> listenerList = new ArrayList<ProgressListener>();
	
	private List<CompactAlphaString> matchingWords =
		new ArrayList<CompactAlphaString>();

	private char[] tmp = new char[MAX_WORD_LEN];

	private Random random = new Random();

	public AbstractDictionary(Locale locale) {
		this.locale = locale;
		this.progressEvent = new ProgressEvent(this, "Loading...", 0);
	}

	public void addProgressListener(ProgressListener l) {
		if (!listenerList.contains(l)) {
			listenerList.add(l);
		}
	}

	public void removeProgressListener(ProgressListener l) {
		listenerList.remove(l);
	}

	private void fireProgressChanged() {
		progressEvent.setPercent(percentComplete);
		// Copying to an array lets a listener add or remove listeners from inside its callback
		// without disturbing this loop.
		ProgressListener[] listeners =
			listenerList.toArray(new ProgressListener[listenerList.size()]);
		if (listeners.length > 0) {
			for (ProgressListener l : listeners) {
				l.progressChanged(progressEvent);
			}
		}
	}

	public boolean isLoaded() {
		return root != null;
	}

	/**
	 * This method will read in 4 bytes from the stream and return their
	 * concatenated value.
	 */
	public static final int readInt(InputStream is) throws IOException {
		// Big-endian: bytes 00 00 01 02 give 258.
		return (is.read() << 24) |
			((is.read() & 0xff) << 16) |
			((is.read() & 0xff) << 8) |
			(is.read() & 0xff);
	}

	/**
	 * This recursive method will load the appropriate data from the stream to
	 * create a sub-trie rooted at the "parent" argument passed in.
	 */
	private void loadSubTrieInternal(TrieNode parent, InputStream is)
			throws IOException {
		int numChildren = TrieNode.getNumChildren(parent);
		char packedRecordHigh;
		char packedRecordLow;
		if (numChildren > 0) {
			for (int i = 0; i < numChildren; i++) {
				// Each record is 4 bytes: two big-endian chars, high half then low half.
				packedRecordHigh = (char)(((char)is.read()) << 8 | (char)is.read());
				packedRecordLow = (char)(((char)is.read()) << 8 | (char)is.read());
				// A letter field of all ones marks a reference to a common suffix.
				if ((packedRecordHigh & TrieNode.LETTER_MASK) == TrieNode.SUFFIX_REFERENCE) {
					parent.children[i] = commonSuffixes[packedRecordLow];
				} else {
					parent.children[i] = new TrieNode(packedRecordHigh,
						packedRecordLow);
				}
			}
			TrieNode child;
			for (int i = 0; i < numChildren; i++) {
				child = parent.children[i];
				// A node whose first child slot is still empty has not been read yet.
				// Common-suffix nodes had their children filled while the suffix table was loaded,
				// so they are skipped here and consume no bytes. The stream holds all of a node's
				// child records first, then each unloaded child's sub-trie in the same order.
				if (TrieNode.getNumChildren(child) > 0 && child.children[0] == null) {
					loadSubTrieInternal(parent.children[i], is);
				}
			}
		}
	}

	/**
	 * This convenience method uses the above, recursive method to load a
	 * sub-trie.
	 */
	private TrieNode loadSubTrie(InputStream is) throws IOException {
		char packedRecordHigh = (char)(((char)is.read()) << 8 | (char)is.read());
		char packedRecordLow = (char)(((char)is.read()) << 8 | (char)is.read());
		TrieNode subTrie = new TrieNode(packedRecordHigh, packedRecordLow);
		loadSubTrieInternal(subTrie, is);
		return subTrie;
	}

	protected void init() {
		Runnable r = new Runnable() {
			public void run() {
				InputStream is = null;
				try {
					is = getTrieFileInputStream();
					// The stream order is a suffix count, then that many suffix sub-tries, then
					// the root sub-trie. Suffixes must be read before the root because root
					// records refer to them by index.
					int numCommonSuffixes = readInt(is);
					commonSuffixes = new TrieNode[numCommonSuffixes];
					for (int i = 0; i < numCommonSuffixes; i++) {
						commonSuffixes[i] = loadSubTrie(is);
					}
					// isLoaded turns true only here, after every suffix is read. On an EOF or
					// other read error root stays null.
					root = loadSubTrie(is);
					percentComplete = 100;
					// Listeners are notified on the loader thread, not the thread that called
					// init.
					fireProgressChanged();
					// The table is only needed while loading. The shared sub-tries stay reachable
					// through the root.
					commonSuffixes = null;
				} catch (FileNotFoundException fnfe) {
					fnfe.printStackTrace();
				} catch (EOFException eofe) {
					// Swallow this error only.
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} finally {
					IOUtils.close(is);
				}
			}
		};
		Thread loaderThread = new Thread(r);
		loaderThread.start();
	}

	/**
	 * This method can be called before the dictionary is garbage collected.
	 * Calling this method enables the JVM to collect huge amounts of memory
	 * sooner.
	 */
	public void destroy() {
		listenerList.clear();
		root = null;
	}

	public boolean isWord(String word) {
		return TrieNode.isWord(root, word);
	}

	public boolean isWord(char[] wordLetters) {
		return TrieNode.isWord(root, wordLetters);
	}

	public boolean isStem(String stem) {
		return TrieNode.isStem(root, stem);
	}

	public Locale getLocale() {
		return locale;
	}

	public CompactAlphaString[] getSuperWords(String letters, int minWordLen,
			int maxWordLen, DictionarySolveMode solveMode) {
		char[] wordChars = letters.toUpperCase().toCharArray();
		if (DictionarySolveMode.any.equals(solveMode) ||
				DictionarySolveMode.subwords.equals(solveMode)) {
			// Only the letter-multiset modes use sorted letters. startsWith, contains and endsWith
			// need the letters in their typed order.
			Arrays.sort(wordChars);
		}

		StringBuilder sb = new StringBuilder();
		// The lock also guards the shared tmp buffer used by wordContainsLetters, which is only
		// reached from inside this block.
		synchronized (matchingWords) {
			matchingWords.clear();
			TrieNode[] children = root.children;
			for (TrieNode child : children) {
				getWordsInternal(child, sb, wordChars, solveMode, minWordLen,
					maxWordLen);
			}
			CompactAlphaString[] superWordsArray =
				matchingWords.toArray(new CompactAlphaString[matchingWords
					.size()]);
			matchingWords.clear();
			return superWordsArray;
		}
	}

	public CompactAlphaString[] getSubWords(String word) {
		char[] wordChars = word.toUpperCase().toCharArray();
		Arrays.sort(wordChars);

		StringBuilder sb = new StringBuilder();
		synchronized (matchingWords) {
			matchingWords.clear();
			TrieNode[] children = root.children;
			for (TrieNode child : children) {
				// -1 for both bounds means no length limit.
				getWordsInternal(child, sb, wordChars,
					DictionarySolveMode.subwords, -1, -1);
			}
			// Remove the word itself from the results!
			matchingWords.remove(new CompactAlphaString(word.toUpperCase()));
	
			CompactAlphaString[] subWordsArray =
				matchingWords.toArray(new CompactAlphaString[matchingWords
					.size()]);
	
			// Sub-words are sorted alphabetically.
			Arrays.sort(subWordsArray, new CompactAlphaStringComparator());
	
			matchingWords.clear();
			return subWordsArray;
		}
	}

	private void getWordsInternal(TrieNode current,
			StringBuilder wordUnderConstruction, char[] searchLetters,
			DictionarySolveMode solveMode, int minWordLen, int maxWordLen) {
		// A letter field of 2 decodes to 'C'.
		char letter = (char)('A' + ((current.packedRecordHigh & TrieNode.LETTER_MASK) >> TrieNode.LETTER_SHIFT));
		wordUnderConstruction.append(letter);
		if (TrieNode.completesWord(current)) {
			int wordLen = wordUnderConstruction.length();
			char[] wordChars = new char[wordLen];
			wordUnderConstruction.getChars(0, wordLen, wordChars, 0);
			if (wordLen >= minWordLen &&
					(maxWordLen == -1 || wordLen <= maxWordLen)) {
				if (DictionarySolveMode.subwords.equals(solveMode)) {
					// In "subwords" mode the searchLetters must be at least
					// as long as the word.
					if (wordLen <= searchLetters.length &&
							wordContainsLetters(wordChars, searchLetters)) {
						matchingWords.add(new CompactAlphaString(wordChars));
					}
				} else if (searchLetters.length <= wordLen) {
					// At this point we know wordLen is at least
					// searchLetters.length
					boolean shouldAdd = false;
					switch (solveMode) {
					case startsWith:
						shouldAdd = wordStartsWithLetters(searchLetters, wordChars);
						break;
					case contains:
						shouldAdd = wordContainsSubstring(searchLetters, wordChars);
						break;
					case endsWith:
						shouldAdd = wordEndsWithLetters(searchLetters, wordChars);
						break;
					case any:
						// Every typed letter must appear in the word. In subwords mode the
						// arguments are swapped, so every word letter must appear among the typed
						// letters.
						shouldAdd = wordContainsLetters(searchLetters, wordChars);
						break;
					default:
						break;
					}
					if (shouldAdd) {
						matchingWords.add(new CompactAlphaString(wordChars));
					}
				}
			}
		}
		if (current.children != null) {
			for (TrieNode child : current.children) {
				getWordsInternal(child, wordUnderConstruction, searchLetters,
					solveMode, minWordLen, maxWordLen);
			}
		}
		// Unwind the recursion.  This is same as "popping" the last char of the
		// "stack".
		wordUnderConstruction.setLength(wordUnderConstruction.length() - 1);
	}

	private static boolean wordStartsWithLetters(char[] testLetters,
			char[] wordLetters) {
		boolean startsWith = true;
		for (int i = 0; startsWith && i < testLetters.length; i++) {
			// The caller guarantees wordLetters is at least as long as testLetters. An empty
			// testLetters gives true.
			startsWith = testLetters[i] == wordLetters[i];
		}
		return startsWith;
	}
	
	private static boolean wordEndsWithLetters(char[] testLetters,
			char[] wordLetters) {
		boolean endsWith = true;
		for (int currTestLettersIndex=testLetters.length-1,
				currWordLettersIndex = wordLetters.length-1;
				endsWith && currTestLettersIndex >= 0;) {
			endsWith = testLetters[currTestLettersIndex--] ==
					wordLetters[currWordLettersIndex--];
		}
		return endsWith;
	}

	private static boolean wordContainsSubstring(char[] testLetters,
			char[] wordLetters) {
		boolean foundSubstring = testLetters.length == 0;
		for (int i = 0; !foundSubstring &&
				i < wordLetters.length-testLetters.length+1; i++) {
			if (wordLetters[i] == testLetters[0]) {
				foundSubstring = true;
				int j = 1;
				while (foundSubstring && j < testLetters.length) {
					foundSubstring = testLetters[j] == wordLetters[i+j];
					j++;
				}
			}
		}
		return foundSubstring;
	}
	
	private boolean wordContainsLetters(char[] testLetters,
			char[] wordLetters) {
		boolean wordContainsLetters = wordLetters.length >= testLetters.length;
		if (wordContainsLetters) {
			// tmp holds MAX_WORD_LEN chars, so wordLetters must be no longer than 40.
			System.arraycopy(wordLetters, 0, tmp, 0, wordLetters.length);
			int minLiveWordLetterIndex = 0;
			for (int sli = 0; wordContainsLetters && sli < testLetters.length;
					sli++) {
				wordContainsLetters = false;
				for (int i = minLiveWordLetterIndex; i < wordLetters.length;
						i++) {
					if (testLetters[sli] == tmp[i]) {
						// A consumed letter is zeroed so repeated letters each need their own
						// match. For example, "AA" against "ABC" matches the first A and then
						// fails on the second.
						tmp[i] = 0;
						wordContainsLetters = true;
						// Advances past leading consumed slots so later searches start further in.
						if (i == minLiveWordLetterIndex) {
							minLiveWordLetterIndex++;
						}
						break;
					}
				}
			}
		}
		return wordContainsLetters;
	}

	public String getRandomWord() {
		StringBuilder sb = new StringBuilder();
		int randomChildIndex =random.nextInt(NUM_LETTERS_IN_ALPHABET);
		// Picks one of the 26 first letters uniformly, then walks down random children until it
		// reaches a node with no children, or, at even odds, one that completes a word.
		TrieNode firstLetterTrieNode =
			TrieNode.getChild(root, (char)('A' + randomChildIndex));
		char firstLetter =
			(char)('A' + ((firstLetterTrieNode.packedRecordHigh & TrieNode.LETTER_MASK) >> TrieNode.LETTER_SHIFT));
		sb.append(firstLetter);
		getRandomWordInternal(sb, firstLetterTrieNode);
		return sb.toString();
	}

	private void getRandomWordInternal(StringBuilder sb, TrieNode current) {
		boolean shouldContinue = true;
		int numChildren = TrieNode.getNumChildren(current);
		if (numChildren > 0) {
			int randomChildIndex = random.nextInt(numChildren);
			TrieNode randomChild =
				TrieNode.getNthChild(current, randomChildIndex + 1);
			boolean completesWord = TrieNode.completesWord(randomChild);
			if (completesWord) {
				shouldContinue = random.nextInt(2) == 0;
			} else {
				shouldContinue = true;
			}
			char letter =
				(char)('A' + ((randomChild.packedRecordHigh & TrieNode.LETTER_MASK) >> TrieNode.LETTER_SHIFT));
			sb.append(letter);
			if (shouldContinue) {
				getRandomWordInternal(sb, randomChild);
			}
		}
	}

	public static void generateWordsWithPrefix(String prefix, TrieNode current,
			StringBuilder wordUnderConstruction,
			List<CompactAlphaString> wordList, int minWordLen, int maxWordLen) {
		char letter = (char)('A' + ((current.packedRecordHigh & TrieNode.LETTER_MASK) >> TrieNode.LETTER_SHIFT));
		wordUnderConstruction.append(letter);
		if (TrieNode.completesWord(current)) {
			String aWord = prefix + wordUnderConstruction.toString();
			int wordLen = aWord.length();
			if (wordLen >= minWordLen &&
					(maxWordLen == -1 || wordLen <= maxWordLen)) {
				wordList.add(new CompactAlphaString(aWord));
			}
		}
		if (current.children != null) {
			for (TrieNode child : current.children) {
				generateWordsWithPrefix(prefix, child, wordUnderConstruction,
					wordList, minWordLen, maxWordLen);
			}
		}
		// Unwind the recursion.  This is same as "popping" the last char of the
		// "stack".
		wordUnderConstruction.setLength(wordUnderConstruction.length() - 1);
	}

	private TrieNode getPrefixTrieNode(String prefix) {
		TrieNode tn = root;
		int numPrefixChars = prefix.length();
		for (int i = 0; tn != null && i < numPrefixChars; i++) {
			tn = TrieNode.getChild(tn, prefix.charAt(i));
		}
		return tn;
	}

	/**
	 * This method only returns matches in the case where the prefix actually
	 * is a valid word stem (see isStem method).  Otherwise, the returned
	 * array is empty.
	 */
	public CompactAlphaString[] getPossibleMatches(String prefix,
			int minWordLen, int maxWordLen) {
		List<CompactAlphaString> possibleMatches =
			new ArrayList<CompactAlphaString>();
		String prefixUC = prefix.toUpperCase();
		// A valid stem guarantees getPrefixTrieNode finds a node.
		if (isStem(prefixUC)) {
			StringBuilder sb = new StringBuilder();
			// The start node contributes the prefix's last letter itself, so that letter is
			// dropped here. For "CAT", prefix "CA" plus the T node gives "CAT..." words.
			generateWordsWithPrefix(prefixUC.substring(0, prefixUC.length()-1),
				getPrefixTrieNode(prefixUC), sb, possibleMatches, minWordLen,
				maxWordLen);
		}
		return possibleMatches.toArray(
			new CompactAlphaString[possibleMatches.size()]);
	}

	protected abstract InputStream getTrieFileInputStream();

	private static class CompactAlphaStringComparator
			implements Comparator<CompactAlphaString>, Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		public int compare(CompactAlphaString cas1, CompactAlphaString cas2) {
			// Orders by the string form, so the order is plain alphabetical on the uppercase
			// letters.
			return cas1.toString().compareTo(cas2.toString());
		}
	}
}
