/*
 * Shows random dictionary words sorted by the most points each could score, and opens a word
 * details screen when one is tapped. getMainView builds the screen from a layout, tints the header
 * with the skin's unselected tile gradient, and fills the list. The more words button repeats the
 * same steps of picking, scoring and sorting, then swaps in a new adapter. The current word array
 * is saved with instance state, so a recreated screen, such as after an orientation change, shows
 * the same words.
 */
package com.ant.letterrip.client;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.common.client.AdViewActivity;
import com.ant.common.client.WordDetailsActivity;
import com.ant.common.model.WordDefinition;
import com.ant.common.util.AbstractDictionary;
import com.ant.letterrip.model.WordScoreHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * UI for user to look at suggestions of random dictionary words, sorted by their possible score.
 */
public class BuildVocabularyActivity extends AdViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores the word array and getMainView reads it
     * back.
     */
    private static final String SUGGESTED_WORDS_KEY = "suggestedWords";

    private View suggestMoreWordsButton = null;
    private SuggestedWordListAdapter suggestedWordListAdapter = null;
    /**
     * Words now shown, in draw order rather than score order; replaced on each refresh and saved
     * with instance state.
     */
    private String[] words = null;
    /**
     * Built on the first lookup and reused afterwards; each lookup overwrites its extras.
     */
    private Intent wordDetailsIntent = null;

    public BuildVocabularyActivity() {
        // The same publisher id is also sent as an extra in launchGetDefinition.
        super("YOUR_ADMOB_PUBLISHER_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // save the list of suggested words so we can keep them even during orientation changes
        outState.putStringArray(SUGGESTED_WORDS_KEY, words);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected View getMainView( Bundle savedInstanceState ) {
        LetterRipApplication app = (LetterRipApplication) getApplication();
        SkinConfig skinConfig = app.getSkin().getSkinConfig();
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{skinConfig.tileUnselectedGradientLight, skinConfig.tileUnselectedGradientDark});
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(2);

        if (savedInstanceState != null) {
            // recover any saved state here
            words = savedInstanceState.getStringArray(SUGGESTED_WORDS_KEY);
        }

        if (words == null) {
            // if the app was started up the first time (or something detonated savedInstanceState!),
            // just set the screen up with a list of random words
            words = getRandomSuggestedWords();
        }

        View mainView = getLayoutInflater().inflate(R.layout.buildvocabulary, null);

        View staticHeader = mainView.findViewById(R.id.staticHeader);
        staticHeader.setBackgroundDrawable(d);

        TextView buildVocabularyTitle = (TextView) mainView.findViewById(R.id.buildVocabularyTitle);
        buildVocabularyTitle.setTextColor(skinConfig.tileUnselectedText);

        List<WordDefinition> wordsList = new ArrayList<WordDefinition>();
        // Each word is paired with its highest possible score so the list can be ordered by it.
        for (String word : words) {
            wordsList.add(new WordDefinition(word, WordScoreHelper.getPossibleScore(word)));
        }
        // Highest score first, as ordered by WordDefinitionComparator.
        Collections.sort(wordsList, new WordDefinitionComparator());
        WordDefinition[] suggestedWords = wordsList.toArray(new WordDefinition[wordsList.size()]);
        suggestedWordListAdapter = new SuggestedWordListAdapter(this, suggestedWords);
        ListView suggestedWordsList = (ListView) mainView.findViewById(R.id.suggestedWordsList);
        suggestedWordsList.setOnItemClickListener(this);
        suggestedWordsList.setAdapter(suggestedWordListAdapter);

        suggestMoreWordsButton = mainView.findViewById(R.id.moreWords);
        suggestMoreWordsButton.setOnClickListener(this);
        return mainView;
    }

    /**
     * Repeats the list building from getMainView against the live view. The list is found by id,
     * so the layout from getMainView must already be in place.
     */
    private void updateSuggestedWords() {
        words = getRandomSuggestedWords();
        List<WordDefinition> wordsList = new ArrayList<WordDefinition>();
        for (String word : words) {
            wordsList.add(new WordDefinition(word, WordScoreHelper.getPossibleScore(word)));
        }
        Collections.sort(wordsList, new WordDefinitionComparator());
        WordDefinition[] suggestedWords = wordsList.toArray(new WordDefinition[wordsList.size()]);
        suggestedWordListAdapter = new SuggestedWordListAdapter(this, suggestedWords);
        ListView suggestedWordsList = (ListView) findViewById(R.id.suggestedWordsList);
        suggestedWordsList.setAdapter(suggestedWordListAdapter);
    }

    private String[] getRandomSuggestedWords() {
        List<String> randomWords = new ArrayList<String>();
        AbstractDictionary dictionary = ((LetterRipApplication) getApplication()).getDictionary();
        // Twenty draws with duplicates dropped, so the list holds at most 20 words and may hold
        // fewer.
        for (int i = 0; i < 20; i++) {
            String randomWord = dictionary.getRandomWord();
            if (!randomWords.contains(randomWord)) {
                randomWords.add(randomWord);
            }
        }
        return randomWords.toArray(new String[randomWords.size()]);
    }

    @Override
    public void onClick( View v ) {
        // click on the 'more words' button
        updateSuggestedWords();
    }

    public void launchGetDefinition( String wordToLookup ) {
        if (wordDetailsIntent == null) {
            wordDetailsIntent = new Intent(BuildVocabularyActivity.this, WordDetailsActivity.class);
        }
        LetterRipApplication app = (LetterRipApplication) getApplication();
        SkinConfig skinConfig = app.getSkin().getSkinConfig();
        // Each channel is the average of the gradient's two colours; red values of 200 and 100
        // give 150. An alpha of 170 makes the banner partly see-through.
        int red = (Color.red(skinConfig.tileUnselectedGradientDark) + (Color.red(skinConfig.tileUnselectedGradientLight))) / 2;
        int green = (Color.green(skinConfig.tileUnselectedGradientDark) + (Color.green(skinConfig.tileUnselectedGradientLight))) / 2;
        int blue = (Color.blue(skinConfig.tileUnselectedGradientDark) + (Color.blue(skinConfig.tileUnselectedGradientLight))) / 2;
        int backgroundColor = Color.argb(170, red, green, blue);
        wordDetailsIntent.putExtra("admobPublisherId", "YOUR_ADMOB_PUBLISHER_ID");
        wordDetailsIntent.putExtra("bannerColor", backgroundColor);
        wordDetailsIntent.putExtra("enteredWord", wordToLookup);
        // Request code 0; startActivityIfNeeded launches only if a new activity instance is needed
        // to handle the intent.
        startActivityIfNeeded(wordDetailsIntent, 0);
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
        // Items come from SuggestedWordListAdapter as WordDefinition objects.
        WordDefinition word = (WordDefinition) parent.getItemAtPosition(position);
        launchGetDefinition(word.getWord().toLowerCase());
    }

    private static class WordDefinitionComparator implements Comparator<WordDefinition>, Serializable {

        private static final long serialVersionUID = 1l;

        @Override
        public int compare( WordDefinition wd1, WordDefinition wd2 ) {
            // Reversed subtraction sorts in descending order: scores of 12 and 7 return 7 - 12 =
            // -5, so the 12-point word comes first.
            return wd2.getMaxPossiblePoints() - wd1.getMaxPossiblePoints();
        }
    }
}
