package com.ant.letterrip.client;

import com.ant.common.model.PreferenceSelectable;

/**
 * Defines the various word lengths available for play
 *
 */
public enum WordLength implements PreferenceSelectable
{
	/* =============================== ALWAYS ADD NEW BELOW THIS LINE =================================================== */
	threeLetters,
	/**
	 * Declaration order must match wordLengthLabelResourceIds, since getChoiceValues lists
	 * values() in this order beside those labels.
	 */
	fourLetters,
	fiveLetters;
	
	/**
	 * Must keep the same length and order as the enum constants so that each label lines up with
	 * its value.
	 */
	private static final int[] wordLengthLabelResourceIds = {
		R.string.minWordLen_threeLetters,
		R.string.minWordLen_fourLetters,
		R.string.minWordLen_fiveLetters
	};
	
	
	/**
	 * Returns the number of letters in the given word length
	 * @param wordLength the word length we're checking
	 * @return the number of letters in the given word length or 0 if it's not recognised
	 */
	public static int getLetterCount(WordLength wordLength)
	{
		// Figure it out pleeze..
		int numLetters = 0;
		// A null or unmatched argument leaves the count at 0.
		if (WordLength.threeLetters.equals(wordLength))
		{
			numLetters = 3;
		}
		else if (WordLength.fourLetters.equals(wordLength))
		{
			numLetters = 4;
		}
		else if (WordLength.fiveLetters.equals(wordLength))
		{
			numLetters = 5;
		}
		
		// Return the number of letters
		return numLetters;
	}
	
	/**
	 * Returns the minimum word length in letters for the minimum word length setting
	 * @return the minimum word length in letters for the minimum word length setting
	 */
	public int getLetterCount()
	{
		return getLetterCount(this);
	}
	
	/**
	 * Returns the word length for the minimum word length in letters
	 * @return the word length for the minimum word length or threeLetters if it's not recognised
	 */
	public static WordLength getWordLength(int minWordLength)
	{
		// Figure it out pleeze..
		WordLength minWordLen = WordLength.threeLetters;
		// Any other count, such as 0 or 6, falls back to threeLetters.
		switch (minWordLength)
		{
			case 3: minWordLen = WordLength.threeLetters; break;
			case 4: minWordLen = WordLength.fourLetters; break;
			case 5: minWordLen = WordLength.fiveLetters; break;
			default: minWordLen = WordLength.threeLetters;
		}
		
		// Return the word length 
		return minWordLen;
	}
	
	/* (non-Javadoc)
	 * @see com.ant.common.model.PreferenceSelectable#getChoiceLabels()
	 */
	@Override
	public int[] getChoiceLabels()
	{
		// Returns a copy so callers cannot change the shared label table.
		return wordLengthLabelResourceIds.clone();
	}

	/* (non-Javadoc)
	 * @see com.ant.common.model.PreferenceSelectable#getChoiceValues()
	 */
	@Override
	public String[] getChoiceValues() 
	{
		WordLength[] values = values();
		String[] valueNames = new String[values.length];
		for (int i = 0; i < values.length; ++i){
			valueNames[i] = values[i].name();
		}
		return valueNames;
	}

	/* (non-Javadoc)
	 * @see com.ant.common.model.PreferenceSelectable#getDefaultValue()
	 */
	@Override
	public String getDefaultValue()
	{
		// The default is always threeLetters, whichever constant this is called on.
		return threeLetters.name();
	}

	/* (non-Javadoc)
	 * @see com.ant.common.model.PreferenceSelectable#getKey()
	 */
	@Override
	public String getKey()
	{
		// The key is the class name, so all constants share one preference key.
		return this.getClass().getName();
	}

	/* (non-Javadoc)
	 * @see com.ant.common.model.PreferenceSelectable#getPreferenceLabel()
	 */
	@Override
	public int getPreferenceLabel()
	{
		return R.string.minWordLen;
	}
}
