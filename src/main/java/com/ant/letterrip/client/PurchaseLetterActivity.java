/*
 * Lets the player pick letters to buy with game points and returns the chosen letters to the
 * caller. The number of letters allowed is the smaller of the letters still purchasable this game
 * and the empty spaces, taken from the intent extras or, after recreation, from the saved bundle.
 * An inner list adapter shows one row per letter A–Z and keeps the selection as a bitmask plus a
 * running cost total. It enables the purchase button only while that total is positive and within
 * the player's points. The purchase button finishes with RESULT_OK and the letters as a string;
 * any other exit leaves the RESULT_CANCELED set in onResume.
 */
package com.ant.letterrip.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ant.common.client.AnthrologicalActivity;
import com.ant.letterrip.model.TileBag;

public class PurchaseLetterActivity extends AnthrologicalActivity implements
        View.OnClickListener {
    private static final String LETTER_CHECK_STATES = "letterCheckStates";
    private int numPlayerPoints = 0;
    private int purchasedLetterMultiplier = 1;
    /**
     * maxAllowedPurchasedLettersPerGame defaults to 10 when neither the extras nor the bundle
     * holds it.
     */
    private int maxAllowedPurchasedLettersPerGame = 0;
    private int numPurchasedLetters = 0;
    private int numEmptySpaces = 0;
    private int maxAllowedPurchaseLetters = 0;
    private TextView runningCostText;
    private TextView purchasedAllowedText;
    private View purchaseLetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        if (savedInstanceState == null) {
            maxAllowedPurchasedLettersPerGame = extras.getInt(
                    "maxAllowedPurchasedLetters", 10);
            numPurchasedLetters = extras.getInt("numPurchasedLetters");
            numEmptySpaces = extras.getInt("numEmptySpaces");
        } else {
            maxAllowedPurchasedLettersPerGame = savedInstanceState.getInt(
                    "maxAllowedPurchasedLetters", 10);
            numPurchasedLetters = savedInstanceState
                    .getInt("numPurchasedLetters");
            numEmptySpaces = savedInstanceState.getInt("numEmptySpaces");
        }

        // Example: a limit of 10 per game, 7 already bought and 5 empty spaces give min(3, 5) = 3
        // selectable letters. If more were already bought than allowed, the result is negative,
        // and no letter can be selected.
        maxAllowedPurchaseLetters = Math.min(maxAllowedPurchasedLettersPerGame
                - numPurchasedLetters, numEmptySpaces);
        setContentView(getMainView(savedInstanceState));
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The selection lives only in the adapter, so it is read back from the list view's adapter
        // and stored as a single int bitmask.
        int letterCheckStates = ((LetterTileListAdapter) ((ListView) findViewById(R.id.letterTileList))
                .getAdapter()).getSelectedLetters();
        bundle.putInt(LETTER_CHECK_STATES, letterCheckStates);
        bundle.putInt("numPurchasedLetters", numPurchasedLetters);
        bundle.putInt("maxAllowedPurchasedLetters",
                maxAllowedPurchasedLettersPerGame);
        bundle.putInt("numEmptySpaces", numEmptySpaces);
        super.onSaveInstanceState(bundle);
    }

    protected View getMainView(Bundle savedInstanceState) {
        LetterRipApplication app = (LetterRipApplication) getApplication();
        // The score is read once here. Affordability checks in the adapter use this snapshot, not
        // the live score.
        numPlayerPoints = app.getPlayer().getScore();
        purchasedLetterMultiplier = app.getPurchasedLetterMultiplier();
        View mainView = getLayoutInflater().inflate(R.layout.purchaseletter,
                null);

        SkinConfig skinConfig = app.getSkin().getSkinConfig();

        GradientDrawable headerBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        skinConfig.tileUnselectedGradientLight,
                        skinConfig.tileUnselectedGradientDark });
        headerBackground.setShape(GradientDrawable.RECTANGLE);
        headerBackground.setCornerRadius(2.0f);
        View staticHeader = mainView.findViewById(R.id.staticHeader);
        staticHeader.setBackgroundDrawable(headerBackground);

        TextView purchaseTitle = (TextView) mainView
                .findViewById(R.id.purchaseTitle);
        purchaseTitle.setTextColor(skinConfig.tileUnselectedText);

        purchaseLetter = mainView.findViewById(R.id.purchase);
        purchaseLetter.setOnClickListener(this);
        // The button starts disabled; updatePurchaseText enables it once a selection has a cost
        // the player can afford.
        purchaseLetter.setEnabled(false);
        View cancel = mainView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        TextView currentPointsText = (TextView) mainView
                .findViewById(R.id.currentPoints);
        currentPointsText.setText("You have: " + app.getPlayer().getScore()
                + " points");

        runningCostText = (TextView) mainView
                .findViewById(R.id.purchaseTotalPoints);
        purchasedAllowedText = (TextView) mainView
                .findViewById(R.id.purchasedVsAllowed);
        ListView letterTileList = (ListView) mainView
                .findViewById(R.id.letterTileList);
        LetterTileListAdapter adapter = new LetterTileListAdapter(this,
                app.getSkin().getSkinConfig(), purchasedLetterMultiplier,
                numPlayerPoints);
        letterTileList.setAdapter(adapter);
        // Restoring through setSelectedLetters recomputes the running total from the mask, rather
        // than relying on the incremental total, which starts at zero.
        if (savedInstanceState != null) {
            int letterCheckStates = savedInstanceState
                    .getInt(LETTER_CHECK_STATES);
            adapter.setSelectedLetters(letterCheckStates);
        }
        // Also refreshes the "purchased / allowed" text, which setSelectedLetters does not update.
        // With no saved state, this shows a total of 0 and "None purchased".
        adapter.updatePurchaseText();

        return mainView;
    }

    @Override
    public void onResume() {
        // Setting the cancel result on every resume means leaving by back or cancel reports
        // RESULT_CANCELED. Only the purchase click replaces it with RESULT_OK before finishing.
        setResult(RESULT_CANCELED);
        super.onResume();
    }

    /**
     * Shows one row per letter and owns the selection state. It writes directly to the enclosing
     * activity's runningCostText, purchaseLetter, purchasedAllowedText and
     * maxAllowedPurchaseLetters, so it must only be used after getMainView has assigned them.
     */
    private class LetterTileListAdapter extends BaseAdapter implements
            View.OnClickListener {
        private static final int NUM_LETTERS = 26;
        private Activity ctx;

        // bit i set means letter 'A' + i is selected
        private int selectedLetters = 0;
        private int purchasedLetterMultiplier = 1;
        private int numPlayerPoints = 0;
        /**
         * Kept up to date step by step by updatePurchaseTotal on each click, and recomputed in
         * full only by setSelectedLetters.
         */
        private int runningCostTotal = 0;

        public LetterTileListAdapter(Activity ctx, SkinConfig skinConfig,
                int purchasedLetterMultiplier, int numPlayerPoints) {
            this.ctx = ctx;
            this.purchasedLetterMultiplier = purchasedLetterMultiplier;
            this.numPlayerPoints = numPlayerPoints;
        }

        public void setSelectedLetters(int selectedLetters) {
            this.selectedLetters = selectedLetters;
            runningCostTotal = calculateSelectedPointCost();
            runningCostText.setText("Purchase total: " + runningCostTotal
                    + " pts");
            purchaseLetter.setEnabled(runningCostTotal > 0
                    && runningCostTotal <= numPlayerPoints);
            notifyDataSetChanged();
        }

        /**
         * Counts the set bits among the 26 letter positions, e.g. a mask of 5 gives 2.
         */
        public int getNumSelectedLetters() {
            int count = 0;
            for (int i = 0; i < NUM_LETTERS; i++) {
                int check = 1 << i;
                if ((selectedLetters & check) == check) {
                    count++;
                }
            }

            return count;
        }

        public int getSelectedLetters() {
            return selectedLetters;
        }

        /**
         * Builds the letters in alphabetical order from the mask, e.g. 5 becomes "AC". An empty
         * selection gives an empty string.
         */
        public String getSelectedLettersAsString() {
            StringBuilder sb = new StringBuilder();
            char letter = 'A';
            for (int pos = 0; pos < NUM_LETTERS; pos++) {
                int check = 1 << pos;
                if ((selectedLetters & check) == check) {
                    sb.append((char) (letter + pos));
                }
            }

            return sb.toString();
        }

        @Override
        public int getCount() {
            return NUM_LETTERS;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getItemViewType(int item) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return TileBag.lettersStr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Sums each selected letter's points times the multiplier. For example, a letter worth 3
         * points with a multiplier of 2 adds 6.
         */
        public int calculateSelectedPointCost() {
            int selectedPointCost = 0;
            for (int i = 0; i < NUM_LETTERS; i++) {
                int check = 1 << i;
                if ((selectedLetters & check) == check) {
                    selectedPointCost += TileBag.letterPoints[i]
                            * purchasedLetterMultiplier;
                }
            }

            return selectedPointCost;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            // A recycled row already holds the inflated item layout and its skin. A new row is a
            // LinearLayout into which the item layout is inflated once, and the tile's skin is set
            // then.
            LinearLayout ll = cv != null ? (LinearLayout) cv
                    : new LinearLayout(ctx);
            TileView tileView = null;
            if (cv == null) {
                ctx.getLayoutInflater().inflate(R.layout.purchaseletterlistitem,
                        ll, true);
                tileView = (TileView) ll.findViewById(R.id.tileView);
                Skin skin = ((LetterRipApplication) ctx.getApplication())
                        .getSkin();
                tileView.setSkinConfig(skin.getSkinConfig());
            }
            tileView = (TileView) ll.findViewById(R.id.tileView);
            TextView pointCost = (TextView) ll.findViewById(R.id.pointCost);
            View cb = ll.findViewById(R.id.letterSelectedCB);
            char letter = (char) ('A' + position);
            int numLetterPoints = TileBag.letterPoints[position];
            tileView.letterTile.setLetter(letter);
            tileView.letterTile.setPoints(numLetterPoints);
            int letterTileCost = numLetterPoints * purchasedLetterMultiplier;
            pointCost.setText(" Cost: " + letterTileCost + " points");
            boolean isChecked = false;
            int check = 1 << position;
            if ((selectedLetters & check) == check) {
                isChecked = true;
            }
            // Affordability is judged per letter against the player's points, not against what is
            // left after other selections. Rows the player cannot afford at all are greyed, lose
            // their click listeners and hide the check mark even if their bit is set.
            if (numPlayerPoints >= letterTileCost) {
                ll.setBackgroundColor(Color.WHITE);
                tileView.setEnabled(true);
                pointCost.setTextColor(Color.BLACK);
                pointCost.setTypeface(pointCost.getTypeface(), Typeface.BOLD);
                cb.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                tileView.setOnClickListener(this);
                pointCost.setOnClickListener(this);
                cb.setOnClickListener(this);
            } else {
                ll.setBackgroundColor(Color.GRAY);
                tileView.setEnabled(false);
                pointCost.setTextColor(Color.DKGRAY);
                pointCost.setTypeface(pointCost.getTypeface(), Typeface.NORMAL);
                cb.setVisibility(View.INVISIBLE);
                tileView.setOnClickListener(null);
                pointCost.setOnClickListener(null);
                cb.setOnClickListener(null);
            }

            return ll;
        }

        /**
         * Indexes letterPoints by offset from 'A', so the letter must be an uppercase A–Z.
         */
        private int getCost(char letter) {
            int numLetterPoints = TileBag.letterPoints[letter - 'A'];
            return purchasedLetterMultiplier * numLetterPoints;
        }

        /**
         * Adds the cost when the letter has just been selected and subtracts it when deselected.
         * It then refreshes the total, the button state and the count text.
         */
        private void updatePurchaseTotal(boolean isChecked, int letterCost) {
            if (isChecked) {
                runningCostTotal += letterCost;
            } else {
                runningCostTotal -= letterCost;
            }

            updatePurchaseText();
        }

        public void updatePurchaseText() {
            runningCostText.setText("Purchase total: " + runningCostTotal
                    + " points");
            // Example: with 10 points, a total of 12 keeps the button disabled; a total of 0 also
            // disables it.
            purchaseLetter.setEnabled(runningCostTotal > 0
                    && runningCostTotal <= numPlayerPoints);

            int numSelectedLetters = getNumSelectedLetters();
            // Shows "None" instead of 0, e.g. two selected letters out of three allowed read "2
            // purchased /3 allowed".
            purchasedAllowedText.setText((numSelectedLetters == 0 ? "None"
                    : numSelectedLetters)
                    + " purchased /"
                    + maxAllowedPurchaseLetters + " allowed");
        }

        /**
         * The clicked view may be the tile, the cost text or the check mark. Its parent row is
         * searched for the tile to learn which letter was clicked.
         */
        @Override
        public void onClick(View v) {
            ViewGroup parent = (ViewGroup) v.getParent();
            TileView tileView = (TileView) parent.findViewById(R.id.tileView);
            View cb = parent.findViewById(R.id.letterSelectedCB);
            char letter = tileView.letterTile.letter;
            int check = 1 << (letter - 'A');
            int letterCost = getCost(letter);
            boolean isChecked = false;
            if ((selectedLetters & check) == check) {
                isChecked = true;
            }

            if (!isChecked) {
                int numSelectedLetters = getNumSelectedLetters();
                // Once the allowed number of letters is selected, clicks on unselected letters are
                // ignored until one is deselected.
                if (numSelectedLetters < maxAllowedPurchaseLetters) {
                    selectedLetters |= check;
                    cb.setVisibility(View.VISIBLE);
                    updatePurchaseTotal(!isChecked, letterCost);
                }
            } else {
                // Inverting the single-bit mask clears just this letter's bit and leaves the
                // others selected.
                check = ~check;
                selectedLetters &= check;
                cb.setVisibility(View.INVISIBLE);
                updatePurchaseTotal(!isChecked, letterCost);
            }

        }
    }

    /**
     * Handles both the purchase and cancel buttons. Only purchase sets a result, with the selected
     * letters under the extra key; any other click finishes with the cancel result set in
     * onResume.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(findViewById(R.id.purchase))) {
            Intent data = new Intent();
            ListView letterTileList = (ListView) findViewById(R.id.letterTileList);
            LetterTileListAdapter adapter = (LetterTileListAdapter) letterTileList
                    .getAdapter();
            String selectedLettersStr = adapter.getSelectedLettersAsString();
            data.putExtra("com.ant.letterrip.client.purchasedLetter",
                    selectedLettersStr);
            setResult(RESULT_OK, data);
        }

        finish();
    }

}
