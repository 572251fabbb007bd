/*
 * Runs the game's main play screen on a SurfaceView: the constructor builds a tree of game objects
 * under a GameEngine, or restores one from a saved Bundle, and looks the children up again by
 * fixed ids. onResume registers this view as listener on the tile grid, the next-tile button and
 * the extra tiles. surfaceChanged lays everything out for the surface size, orientation and
 * handedness, then starts the engine on a new thread. doDraw paints the tree in two passes so
 * top-most objects end up above the rest. Touches either drag a chosen extra tile onto an empty
 * grid cell or go to the engine, and grid callbacks check stems against the dictionary, score
 * words and update the on-screen text.
 */
package com.ant.letterrip.client;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ant.common.client.AdViewActivity;
import com.ant.common.util.Dictionary;
import com.ant.gameengine.model.FadeEffect;
import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.GameObjectListener;
import com.ant.gameengine.model.Handedness;
import com.ant.gameengine.model.Renderer;
import com.ant.gameengine.model.TranslateEffect;
import com.ant.letterrip.client.event.TileGridListener;
import com.ant.letterrip.client.widget.ImageButtonRenderer;
import com.ant.letterrip.client.widget.Text;
import com.ant.letterrip.client.widget.TextRenderer;
import com.ant.letterrip.model.Player;
import com.ant.letterrip.model.SubmittedWord;
import com.ant.letterrip.model.WordScoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class PlayScreen.
 */
public class PlayScreen extends SurfaceView implements SurfaceHolder.Callback, TileGridListener, ExtraTilesListener, GameObjectListener {
    
    /**
     * Child ids stored on the game objects; after a restore the constructor finds each object
     * again with getChildById using these values, so they must stay distinct and unchanged between
     * save and restore.
     */
    private static final int WORD_SCORE_FLOAT = 0;
    private static final int NEXT_TILE_SPACE = 1;
    private static final int EXTRA_TILES = 2;
    private static final int TILE_GRID = 3;
    private static final int ENTERED_WORD_TEXT = 4;
    private static final int SELECTED_EXTRA_TILE = 5;
    private static final int GAME_PAUSED_TEXT = 6;
    
    /**
     * Gap in pixels kept between the screen edges and the laid-out widgets, and between extra
     * letters when their size is computed.
     */
    private static final int PADDING = 5;
    
    /**
     * Letters handed to ExtraTiles when a new game is built; a restored game keeps whatever
     * ExtraTiles was serialized with.
     */
    private static final char[] EXTRA_LETTERS = {'E', 'H', 'N', 'R', 'S', 'T'};

    private transient LetterRipApplication app = null;
    private transient Dictionary dictionary = null;

    /** The engine thread. */
    private transient Thread gameEngineThread = null;

    /** The text box that holds the word the user is currently building. */
    private transient Text enteredWordText = null;
    
    /**
     * Floating "+score" label animated above a submitted word; it is top-most, so its x and y are
     * screen coordinates.
     */
    private transient Text wordScoreFloat = null;
    private transient Text gamePausedText = null;

    /** The background. */
    private transient Drawable background = null;
    /**
     * Orientation-specific graphic drawn behind the area not covered by the tile grid; it stays
     * null until sizeAndPlaceElements runs, and doDraw draws it unconditionally, so layout must
     * happen before the first unpaused draw.
     */
    private transient Drawable topBackground = null;

    /** The source of tiles that are used to fill holes in the tile grid. */
    protected transient ExtraTiles extraTiles = null;
    
    /** The next tile button. */
    private transient ImageButton nextTileSpace = null;

    /** The current player. */
    private transient Player player = null;

    /** The minimum allowed word length. */
    private transient int minWordLength = 3;

    /** The game engine driving game logic and screen layout. */
    private GameEngine gameEngine = null;

    /** The tile grid. */
    protected TileGrid tileGrid = null;

    /** The selected extra tile. */
    private Tile selectedExtraTile = null;

    /**
     * Current surface size, set by surfaceChanged; a width no larger than the height is treated as
     * portrait everywhere in this class.
     */
    private int surfaceWidth = 1;
    private int surfaceHeight = 1;
    
    /**
     * True while the user has paused by hand; doDraw then blacks out the screen and shows the
     * paused text, and onResume only restarts the engine when it is false.
     */
    private boolean manuallyPaused = false;
    
    /**
     * Reused each frame: cleared, refilled by recurseDraw, then rendered after the normal pass.
     */
    private List<GameObject> topMostObjects = new ArrayList<GameObject>();
    
    /**
     * Lazily loaded and cached per orientation by getRipTopDrawable, so rotating back and forth
     * loads each resource at most once.
     */
    private Drawable ripTopPortrait = null;
    private Drawable ripTopLandscape = null;

    /**
     * Instantiates a new PlayScreen
     *
     * @param context the Activity that is the parent for this screen
     * @param savedInstanceState the bundle of any previously saved state
     * @param gameType the type of game to play - R.I.P., Beginner, etc.
     * @param gameSpeed the initial game speed (for R.I.P. games).
     * @param autoSpeedUp whether the game should automatically speed up
     * @param currentTournament whether this is a tournament game
     */
    public PlayScreen(final Activity context, final Bundle savedInstanceState, final GameType gameType, final GameSpeed gameSpeed,
            final boolean autoSpeedUp, final boolean currentTournament) {
        super(context);
        // The context must be an Activity whose application is a LetterRipApplication, or these
        // casts throw.
        app = (LetterRipApplication) ((Activity) getContext()).getApplication();
        dictionary = app.getDictionary();

        final Resources res = getResources();
        final Skin skin = app.getSkin();
        final TileRenderer tileRenderer = TileRenderer.instance();
        // TileRenderer is shared through instance(), so the skin configuration set here applies to
        // every tile drawn by the grid, the extra tiles and the dragged tile.
        tileRenderer.setLetterCubeViewConfig(skin.getSkinConfig());
        if (savedInstanceState != null) {
            // Restore path: the whole object tree comes back as one serialized GameEngine under
            // the key written by onSaveInstanceState, and each field is then found again by its
            // id.
            gameEngine = (GameEngine) savedInstanceState.getSerializable(GameEngine.class.getName());
            gamePausedText = (Text) GameObject.getChildById(gameEngine, GAME_PAUSED_TEXT);
            wordScoreFloat = (Text) GameObject.getChildById(gameEngine, WORD_SCORE_FLOAT);
            nextTileSpace = (ImageButton) GameObject.getChildById(gameEngine, NEXT_TILE_SPACE);
            extraTiles = (ExtraTiles) GameObject.getChildById(gameEngine, EXTRA_TILES);
            // Tile renderers are set again on every object that uses tiles; nextTileSpace gets its
            // renderer below in both paths.
            extraTiles.setRenderer(tileRenderer);
            tileGrid = (TileGrid) GameObject.getChildById(gameEngine, TILE_GRID);
            tileGrid.setRenderer(tileRenderer);
            enteredWordText = (Text) GameObject.getChildById(gameEngine, ENTERED_WORD_TEXT);
            selectedExtraTile = (Tile) GameObject.getChildById(gameEngine, SELECTED_EXTRA_TILE);
            selectedExtraTile.setRenderer(tileRenderer);
        } else {
            gameEngine = new GameEngine();
            
            gamePausedText = new Text(Color.WHITE, 24, 0);
            gamePausedText.setText(res.getString(R.string.game_paused_message));
            gamePausedText.setId(GAME_PAUSED_TEXT);
            gamePausedText.viewState.visible = false;
            GameObject.addChild(gameEngine, gamePausedText);

            float wordScoreFloatTextSize = 12;
            // Score label size follows the activity's text zoom, for example a zoom of 1.5 turns
            // 12 into 18.
            float zoomFactor = ((AdViewActivity)context).getTextZoomFactor(480);
            if (zoomFactor != 1.0f) {
                wordScoreFloatTextSize *= zoomFactor;
            }
            wordScoreFloat = new Text(Color.WHITE, wordScoreFloatTextSize, 0);
            wordScoreFloat.setId(WORD_SCORE_FLOAT);
            wordScoreFloat.viewState.topMost = true;
            wordScoreFloat.viewState.visible = false;
            GameObject.addChild(gameEngine, wordScoreFloat);

            nextTileSpace = new ImageButton();
            nextTileSpace.setId(NEXT_TILE_SPACE);
            GameObject.addChild(gameEngine, nextTileSpace);

            extraTiles = new ExtraTiles(EXTRA_LETTERS, tileRenderer);
            extraTiles.setId(EXTRA_TILES);
            GameObject.addChild(gameEngine, extraTiles);
            
            final Typeface typeface = LetterRipApplication.getTypeface();
            // Grid dimensions come from the game type and its tile-adding interval from the chosen
            // speed; auto speed-up is handed to the grid.
            tileGrid = new TileGrid(tileRenderer, gameType.getNumRows(), gameType.getNumCols());
            tileGrid.setId(TILE_GRID);
            tileGrid.setAutoSpeedUp(autoSpeedUp);
            tileGrid.setAddTileIntervalMillis(gameSpeed.getIntervalInMillis());
            GameObject.addChild(gameEngine, tileGrid);

            wordScoreFloat.setTypeface(typeface);

            enteredWordText = new Text(Color.BLACK, 30, 25);
            enteredWordText.setId(ENTERED_WORD_TEXT);
            enteredWordText.viewState.topMost = true;
            enteredWordText.viewState.visible = false;
            enteredWordText.setTypeface(typeface);
            GameObject.addChild(gameEngine, enteredWordText);

            // Starts blank and hidden; extraTileChosen copies a letter into it and shows it while
            // the user drags.
            selectedExtraTile = new Tile(tileRenderer, TileType.extraLetter, ' ', 0);
            selectedExtraTile.setId(SELECTED_EXTRA_TILE);
            selectedExtraTile.viewState.topMost = false;
            selectedExtraTile.viewState.visible = false;
            GameObject.addChild(gameEngine, selectedExtraTile);
        }
        
        // make sure the game paused graphic is not sized or rendered until needed
        gamePausedText.viewState.x = 0;
        // A width of zero marks the paused text as not yet measured, which makes doDraw size and
        // centre it the first time a manual pause is drawn, including after a restore.
        gamePausedText.viewState.y = 0;
        gamePausedText.viewState.w = 0;
        gamePausedText.viewState.h = 0;
        
        // Separate drawables for the released and pressed states of the next-tile button.
        nextTileSpace.setRenderer(new ImageButtonRenderer(res.getDrawable(R.drawable.nexttile_up), res.getDrawable(R.drawable.nexttile_down)));

        gameEngine.setRootView(this);
        final int bgColor = app.getSkin().getSkinConfig().playScreenBackground;
        // Vertical gradient from the skin's play-screen colour at the top to a colour derived from
        // it with an amount of 20 at the bottom.
        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { bgColor, LetterRipApplication.deriveColor(bgColor, 20) });
        // Blocks the constructor, polling every 250 ms, until the dictionary reports it is loaded;
        // interrupts are ignored and the loop keeps waiting.
        while (!dictionary.isLoaded()) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Stores the game engine in the given bundle.
     *
     * @param outState the bundle to save into
     */
    protected void onSaveInstanceState(final Bundle outState) {
        // Saves the engine with its full child tree; the constructor reads it back with the same
        // key and relies on the child ids to rebuild its fields.
        outState.putSerializable(GameEngine.class.getName(), gameEngine);
    }

    /**
     * Checks if is paused.
     *
     * @return true, if is paused
     */
    public boolean isPaused() {
        return gameEngine.isPaused();
    }

    /**
     * On pause.
     */
    public void onPause() {
        // Listeners are removed before the engine pauses so no grid, button or extra-tile
        // callbacks reach this view while paused; onResume adds them again.
        tileGrid.removeTileGridListener(this);
        nextTileSpace.removeGameObjectListener(this);
        extraTiles.removeExtraTilesListener(this);
        gameEngine.onPause();
    }
    
    public void onManualPause() {
        // onPause runs first, then the flag and the overlay text make doDraw show the paused
        // screen.
        onPause();
        manuallyPaused = true;
        gamePausedText.viewState.visible = true;
    }

    /**
     * On resume.
     *
     * @param manuallyPaused true if this resume corresponds to a user-specifed,
     *   manual pause in the G.U.I.
     */
    public void onResume(final boolean manuallyPaused) {
        this.manuallyPaused = manuallyPaused;
        // Listeners, minimum word length and player are re-read on every resume, so settings
        // changed while paused take effect here.
        tileGrid.addTileGridListener(this);
        nextTileSpace.addGameObjectListener(this);
        extraTiles.addExtraTilesListener(this);
        minWordLength = app.getMinWordLength().getLetterCount();
        player = app.getPlayer();
        // Removing before adding keeps this view registered only once however often onResume runs.
        getHolder().removeCallback(this);
        getHolder().addCallback(this);
        setFocusable(true);
        // After a manual pause the engine is left paused and the overlay stays visible until a
        // non-manual resume.
        if (! manuallyPaused) {
            gameEngine.onResume();
            gamePausedText.viewState.visible = false;
        }
    }
    
    public void doDraw(final Canvas canvas) {
        // Normal pass: backgrounds first, then the object tree, and lastly the collected top-most
        // objects at zero offset, so their own x and y must already be screen coordinates.
        if (! gameEngine.paused) {
            background.draw(canvas);
            topBackground.draw(canvas);
            topMostObjects.clear();
            recurseDraw(canvas, 0, 0, gameEngine);
            final int numTopMostObjects = topMostObjects.size();
            for (int i = 0; i < numTopMostObjects; i++) {
                final GameObject topMostObject = topMostObjects.get(i); 
                final Renderer or = topMostObject.getRenderer();
                if (or != null && topMostObject.viewState.visible) {
                    or.render(canvas, 0, 0, topMostObject);
                }
            }
        }
        // The paused overlay is painted even when the engine is paused, covering the whole canvas
        // in black before drawing the text.
        if (manuallyPaused) {
            if (gamePausedText.viewState.w == 0) {
                // size and place the paused text only the first time it is needed
                final int canvasWidth = canvas.getWidth();
                final int canvasHeight = canvas.getHeight();

                final Rect clipBounds = canvas.getClipBounds();
                // adjust on the y-axis for the difference between the clip bounds and the canvas height
                final int chopped = clipBounds.height() - canvasHeight;
                final TextRenderer renderer = (TextRenderer)gamePausedText.getRenderer();
                final int textWidth = TextRenderer.measureText(renderer, gamePausedText.getText());
                final int ascent = TextRenderer.ascent(renderer);
                final int x = (canvasWidth - textWidth) / 2;
                // Ascent is negative, so with a canvas of 480 by 800, text width 200 and ascent
                // -30 this gives x = 140 and y = chopped + 415, and the height stored below
                // becomes 30.
                final int y = chopped + ((canvasHeight - ascent) / 2);
                gamePausedText.viewState.x = (short)x;
                gamePausedText.viewState.y = (short)y;
                gamePausedText.viewState.w = (short)textWidth;
                // Storing a non-zero width means later paused frames skip this measuring block;
                // the short casts suit screen-sized values.
                gamePausedText.viewState.h = (short)(ascent * -1);
            }
            
            canvas.drawColor(Color.BLACK);
            gamePausedText.getRenderer().render(canvas, 0, 0, gamePausedText);
        }
    }

    /**
     * Iterate over the views and draw them.
     * Top-most objects are collected here and drawn afterwards in doDraw.
     *
     * @param canvas the canvas to draw on
     * @param xOffset the parent's x-coordinate
     * @param yOffset the parent's y-coordinate
     * @param gameObject the gameObject to draw.
     */
    private void recurseDraw(Canvas canvas, final int xOffset, final int yOffset, final GameObject gameObject) {
        // A hidden object prunes its whole subtree, children included.
        if (! gameObject.viewState.visible) {
            return;
        }

        // Top-most objects are only collected here and drawn later by doDraw, but their children
        // are still visited below.
        if (gameObject.viewState.topMost) {
            topMostObjects.add(gameObject);
        } else {
            final Renderer or = gameObject.getRenderer();
            if (or != null) {
                or.render(canvas, xOffset, yOffset, gameObject);
            }
        }
        final int numChildren = (gameObject.children == null ? 0 : gameObject.children.size());
        for (int i = 0; i < numChildren; i++) {
            // Children get the parent's accumulated offset plus the parent's own x and y, so a
            // child's viewState holds coordinates relative to its parent.
            recurseDraw(canvas, xOffset + gameObject.viewState.x, yOffset + gameObject.viewState.y, gameObject.children.get(i));
        }
    }
    
    private Drawable getRipTopDrawable(final int surfaceWidth, final int surfaceHeight) {
        final Drawable ripTop;

        // A square surface counts as portrait, matching the layout test in sizeAndPlaceElements.
        if (surfaceWidth <= surfaceHeight) {
            if (ripTopPortrait == null) {
                final Resources res = getResources();
                ripTopPortrait = res.getDrawable(R.drawable.rip_top_graphic);
            }
            ripTop = ripTopPortrait;
        } else {
            if (ripTopLandscape == null) {
                final Resources res = getResources();
                ripTopLandscape = res.getDrawable(R.drawable.rip_top_graphic420x480);
            }
            ripTop = ripTopLandscape;
        }
        return ripTop;
    }

    /**
     * Computes bounds for every widget from surfaceWidth, surfaceHeight and the handedness
     * setting, then applies them; surfaceChanged and tileGridFull call it.
     */
    private void sizeAndPlaceElements() {
        final Handedness handedness = app.getHandedness();
        final Rect tileGridBounds = new Rect();
        final Rect enteredWordBounds = new Rect();
        final Rect nextTileSpaceBounds = new Rect();
        final Rect extraTilesBounds = new Rect();
        final Rect topBackgroundBounds = new Rect();
        
        // portrait
        if (surfaceWidth <= surfaceHeight) {
            // place the grid
            tileGridBounds.left = 0;
            // Portrait: the grid is a square as wide as the screen and sits at the bottom, for
            // example 480 by 800 gives a grid from y 320 to 800, with the top background ending at
            // 318.
            tileGridBounds.right = tileGridBounds.left + surfaceWidth;
            tileGridBounds.top = surfaceHeight - surfaceWidth;
            tileGridBounds.bottom = tileGridBounds.top + surfaceWidth;
            
            topBackgroundBounds.left = 0;
            topBackgroundBounds.top = 0;
            topBackgroundBounds.bottom = tileGridBounds.top - 2;
            topBackgroundBounds.right = surfaceWidth;
                    
            // place the next tile and extra letters widgets
            final int numExtraLetters = extraTiles.getNumExtraLetters();
            // Example with six extra letters on a 480-wide screen: 480 minus 7 gaps of 5 is 445,
            // giving 74 per letter; the free height above the grid, 800 - 480 - 10 = 310, is
            // larger, so size is 74.
            final int widthLessPadding = surfaceWidth - ((numExtraLetters + 1) * PADDING);
            final int extraLettersWidth = widthLessPadding  / numExtraLetters;
            final int extraLettersHeight = surfaceHeight - tileGridBounds.height() - (PADDING * 2);
            // Square tiles: the smaller of the per-letter width and the free height keeps both the
            // next-tile button and the letters inside the space above the grid.
            final int size = Math.min(extraLettersWidth, extraLettersHeight);
            final int nextTileDim = size;
            
            if (Handedness.right.equals(handedness)) {
                // Right-handed users get the button at the right edge, for example 480 - (74 + 5)
                // = 401.
                nextTileSpaceBounds.left = surfaceWidth - (nextTileDim + PADDING);
            } else {
                // lefthanded
                nextTileSpaceBounds.left = PADDING;
            }
            
            extraTilesBounds.left = PADDING;
            extraTilesBounds.right = surfaceWidth - PADDING;

            // Centred vertically in the space above the grid, for example (320 - 74) / 2 = 123,
            // and the extra letters take the same vertical band.
            nextTileSpaceBounds.top = (tileGridBounds.top - nextTileDim) / 2;
            nextTileSpaceBounds.right = nextTileSpaceBounds.left + nextTileDim;
            nextTileSpaceBounds.bottom = nextTileSpaceBounds.top + nextTileDim;

            extraTilesBounds.top = nextTileSpaceBounds.top;
            extraTilesBounds.bottom = nextTileSpaceBounds.bottom;
            
            // place the entered words text
            enteredWordBounds.left = PADDING;
            enteredWordBounds.right = surfaceWidth - PADDING;
            enteredWordBounds.top = PADDING;
            enteredWordBounds.bottom = tileGridBounds.top;
            
            // landscape
        } else if (surfaceWidth > surfaceHeight) {
            // place the next tile and extra letters widgets
            final int numExtraLetters = extraTiles.getNumExtraLetters();
            // Landscape: letters are stacked in a column, for example 480 high with six letters
            // gives (480 - 35) / 6 = 74 per letter.
            final int heightLessPadding = surfaceHeight - ((numExtraLetters + 1) * PADDING);
            final int extraLettersHeight = heightLessPadding  / numExtraLetters;
            final int extraLettersWidth = surfaceWidth - tileGridBounds.width() - (PADDING * 2);
            final int size = Math.min(extraLettersWidth, extraLettersHeight);
            final int extraLettersDim = size;
            final int nextTileDim = size;
            // The entered word gets a band one third of the height, centred vertically, for
            // example 160 high from y 160 to 320.
            final int containerSize = surfaceHeight / 3;
            
            // Right-handed landscape puts the square grid at the right edge and the letter column
            // at the left; the left-handed branch mirrors this.
            if (app.getHandedness().equals(Handedness.right)) {
                extraTilesBounds.top = PADDING;
                extraTilesBounds.left = PADDING;
                extraTilesBounds.right = extraTilesBounds.left + extraLettersDim;
                extraTilesBounds.bottom = surfaceHeight - PADDING;

                // Example 800 by 480: the grid runs from x 320 to 800, and the button then sits 40
                // pixels left of it at x 320 - 114 = 206, y 401.
                tileGridBounds.left = surfaceWidth - surfaceHeight;
                tileGridBounds.right = tileGridBounds.left + surfaceHeight;
                tileGridBounds.top = 0;
                tileGridBounds.bottom = tileGridBounds.top + surfaceHeight;

                nextTileSpaceBounds.top = surfaceHeight - (nextTileDim + PADDING);
                nextTileSpaceBounds.left = tileGridBounds.left - (nextTileDim + 40);
                nextTileSpaceBounds.bottom = nextTileSpaceBounds.top + nextTileDim;
                nextTileSpaceBounds.right = nextTileSpaceBounds.left + nextTileDim;
                
                enteredWordBounds.left = PADDING;
                enteredWordBounds.right = tileGridBounds.left - PADDING;
                enteredWordBounds.top = (surfaceHeight - containerSize) / 2;
                enteredWordBounds.bottom = enteredWordBounds.top + containerSize;

                topBackgroundBounds.left = 0;
                topBackgroundBounds.top = 0;
                topBackgroundBounds.bottom = surfaceHeight;
                topBackgroundBounds.right = tileGridBounds.left - 2;
            } else {
                // Left-handed mirror: letter column at the right edge, grid from x 0, and the
                // button 40 pixels right of the grid.
                extraTilesBounds.top = PADDING;
                extraTilesBounds.left = surfaceWidth - (extraLettersDim + PADDING);
                extraTilesBounds.right = extraTilesBounds.left + extraLettersDim;
                extraTilesBounds.bottom = surfaceHeight - PADDING;

                tileGridBounds.left = 0;
                tileGridBounds.right = tileGridBounds.left + surfaceHeight;
                tileGridBounds.top = 0;
                tileGridBounds.bottom = tileGridBounds.top + surfaceHeight;

                nextTileSpaceBounds.top = surfaceHeight - (nextTileDim + PADDING);
                nextTileSpaceBounds.left = tileGridBounds.right + 40;
                nextTileSpaceBounds.bottom = nextTileSpaceBounds.top + nextTileDim;
                nextTileSpaceBounds.right = nextTileSpaceBounds.left + nextTileDim;
                
                enteredWordBounds.left = tileGridBounds.right;
                enteredWordBounds.right = surfaceWidth;
                enteredWordBounds.top = (surfaceHeight - containerSize) / 2;
                enteredWordBounds.bottom = enteredWordBounds.top + containerSize;

                topBackgroundBounds.left = tileGridBounds.right + 2;
                topBackgroundBounds.top = 0;
                topBackgroundBounds.bottom = surfaceHeight;
                topBackgroundBounds.right = surfaceWidth;
            }
        }
        // these sizes have been updated - set the background bounds for the next run of draw
        topBackground = getRipTopDrawable(surfaceWidth, surfaceHeight);
        background.setBounds(0, 0, surfaceWidth, surfaceHeight);
        // setBounds takes a position plus width and height, so the rectangles are converted here.
        nextTileSpace.setBounds(nextTileSpaceBounds.left, nextTileSpaceBounds.top, nextTileSpaceBounds.width(), nextTileSpaceBounds.height());
        extraTiles.setBounds(extraTilesBounds.left, extraTilesBounds.top, extraTilesBounds.width(), extraTilesBounds.height());
        tileGrid.setBounds(tileGridBounds.left, tileGridBounds.top, tileGridBounds.width(), tileGridBounds.height());
        enteredWordText.setBounds(enteredWordBounds.left, enteredWordBounds.top, enteredWordBounds.width(), enteredWordBounds.height());
        enteredWordText.setTextSize(40);
        // The score label gets a fixed size; stemSubmitted moves it to the word's first tile
        // before showing it.
        wordScoreFloat.setBounds(50, 50, 50, 20);
        topBackground.setBounds(topBackgroundBounds);
        
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        // Called for every size change, so each one lays out again and starts a fresh engine
        // thread after onStart.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        
        sizeAndPlaceElements();
        
        gameEngineThread = new Thread(gameEngine);
        gameEngine.onStart();
        gameEngineThread.start();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        // Stops the engine; the thread reference is dropped and a later surfaceChanged creates a
        // new one.
        tileGrid.removeTileGridListener(this);
        gameEngine.onStop();
        gameEngineThread = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While an extra tile is being dragged every touch belongs to the drag and none reach the
        // engine.
        if (selectedExtraTile.viewState.visible) {
            final int action = event.getAction();
            final int eventX = (int)event.getX();
            final int eventY = (int)event.getY();

            if (action == MotionEvent.ACTION_MOVE) {
                // Centres the dragged tile under the finger, for example a 74-pixel tile touched
                // at 300, 500 is placed at 263, 463.
                final int dragX = eventX - (selectedExtraTile.viewState.w / 2);
                final int dragY = eventY - (selectedExtraTile.viewState.h / 2);
                selectedExtraTile.setBounds(dragX, dragY, selectedExtraTile.viewState.w, selectedExtraTile.viewState.h);
                if (eventX >= tileGrid.viewState.x && eventX < tileGrid.viewState.x + tileGrid.viewState.w) {
                    if (eventY >= tileGrid.viewState.y && eventY < tileGrid.viewState.y + tileGrid.viewState.h) {
                        // The grid looks tiles up in its own coordinates, so the grid's screen
                        // offset is subtracted first.
                        final int tileGridPointX = eventX - tileGrid.viewState.x;
                        final int tileGridPointY = eventY - tileGrid.viewState.y;
                        if (tileAtPoint != null) {
                            // Only the tile under the finger is highlighted: the previous
                            // highlight is cleared before the new lookup, and only an empty cell
                            // gets marked.
                            tileAtPoint.viewState.dropTarget = false;
                        }
                        tileAtPoint = tileGrid.getTileAtPoint(tileGridPointX, tileGridPointY);
                        if (tileAtPoint.tileType.equals(TileType.empty)) {
                            tileAtPoint.viewState.dropTarget = true;
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // On release the drag ends whatever the outcome: the tile is hidden, deselected
                // and any highlight cleared.
                selectedExtraTile.viewState.visible = false;
                selectedExtraTile.viewState.selected = false;
                if (tileAtPoint != null) {
                    tileAtPoint.viewState.dropTarget = false;
                }
                
                Tile dropTarget = null;
                if (eventX >= tileGrid.viewState.x && eventX < tileGrid.viewState.x + tileGrid.viewState.w) {
                    if (eventY >= tileGrid.viewState.y && eventY < tileGrid.viewState.y + tileGrid.viewState.h) {
                        final int tileGridPointX = eventX - tileGrid.viewState.x;
                        final int tileGridPointY = eventY - tileGrid.viewState.y;
                        final Tile droppedOnto = tileGrid.getTileAtPoint(tileGridPointX, tileGridPointY);
                        // A drop counts only on an empty cell inside the grid; anything else
                        // leaves dropTarget null.
                        if (droppedOnto.tileType.equals(TileType.empty)) {
                            dropTarget = droppedOnto;
                        }
                    }
                }
                if (dropTarget == null) {
                    // Missed or blocked drops are handed back to ExtraTiles with cancelDrag, while
                    // a successful drop turns the empty cell into a letter tile with the dragged
                    // letter and points, then reports it with dropped.
                    extraTiles.cancelDrag();
                } else {
                    dropTarget.letter = selectedExtraTile.letter;
                    dropTarget.numPoints = selectedExtraTile.numPoints;
                    dropTarget.tileType = TileType.letter;
                    extraTiles.dropped();
                }
            }
        } else if (!gameEngine.paused) {
            gameEngine.onTouchEvent(event);
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ant.letterrip.client.event.TileGridListener#stemSubmitted(java.lang.String, int, int, int, int)
     */
    @Override
    public void stemSubmitted(final String stem, final int firstLetterTileX, final int firstLetterTileY, final int tileWidth, final int tileHeight) {
        boolean wordCorrect = false;
        // Stems shorter than the minimum are rejected silently with no sound; longer ones are
        // scored if the dictionary has them, otherwise the incorrect sound plays.
        if (stem.length() >= minWordLength) {
            if (dictionary.isWord(stem)) {
                wordCorrect = true;
                final SubmittedWord submittedWord = new SubmittedWord(stem, tileGrid.hasBeenFilled());
                // The application records the word for the cached player and returns its score,
                // which is shown as "+score".
                final int score = app.addWord(player, submittedWord);
                app.vibrate();
                app.playSound(R.raw.wordcorrect, 1.0f);

                wordScoreFloat.setText("+" + score);
                final int startAlpha = 255;
                final int endAlpha = 0;
                final int startX = firstLetterTileX;
                final int endX = firstLetterTileX;
                final int startY = firstLetterTileY;
                // The label rises 75 pixels from the first letter tile over 750 ms; the fade
                // starts 500 ms in and lasts 750 ms, so the label is fully transparent at 1250 ms.
                final int endY = firstLetterTileY - 75;
                wordScoreFloat.viewState.x = (short)startX;
                wordScoreFloat.viewState.y = (short)startY;
                wordScoreFloat.viewState.visible = true;
                wordScoreFloat.viewState.alpha = (short)startAlpha;
                final long currTime = System.currentTimeMillis();
                final TranslateEffect te = new TranslateEffect(currTime, 750L, startX, startY, endX, endY);
                final FadeEffect fe = new FadeEffect(currTime + 500L, 750L, startAlpha, endAlpha);
                GameObject.addEffect(wordScoreFloat, te);
                GameObject.addEffect(wordScoreFloat, fe);
            } else {
                app.playSound(R.raw.wordincorrect, 1.0f);
            }
        }
        // Whatever the result the entered text is cleared and hidden, and the grid is told whether
        // the word was accepted.
        enteredWordText.setText("");
        enteredWordText.viewState.visible = false;
        tileGrid.clearHistory(wordCorrect);
    }

    /** The tile at point. */
    private Tile tileAtPoint = null;

    /** The submitted word. */
    private SubmittedWord submittedWord = new SubmittedWord("", false);
    
    /*
     * (non-Javadoc)
     *
     * @see com.ant.letterrip.client.event.TileGridListener#tileSelected(com.ant.letterrip.client.Tile)
     */
    @Override
    public void tileSelected(final Tile tile) {
        app.playSound(R.raw.tileselect, 1.2f);

        int color = Color.BLACK;
        // Text size follows the layout height of the entered-word box, for example 160 times 0.22
        // gives 35.2, raised to 38.72 for a valid word.
        float scale = enteredWordText.viewState.h * 0.22f;

        final String stem = tileGrid.getSelectedStem();
        String toDisplay = stem;
        // Colour rules: a valid word takes its score colour and gets a "+score" suffix, text that
        // cannot start any word takes the invalid colour, and a valid stem that is not yet a word
        // stays black.
        if (stem.length() >= minWordLength) {
            if (dictionary.isWord(stem)) {
                scale *= 1.1f;
                submittedWord.word = stem;
                submittedWord.boardWasFilled = tileGrid.hasBeenFilled();
                final int score = WordScoreHelper.getScore(submittedWord);
                color = WordScoreHelper.getScoreColor(score);
                toDisplay += " +" + score;
            } else if (! dictionary.isStem(stem)) {
                color = SkinConfig.INVALID_WORD_COLOR;
            }
        } else if (! dictionary.isStem(stem)) {
            color = SkinConfig.INVALID_WORD_COLOR;
        }
        enteredWordText.setTextColor(color);
        enteredWordText.setTextSize(scale);
        enteredWordText.setText(toDisplay);
        enteredWordText.viewState.visible = true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ant.letterrip.client.event.TileGridListener#tileMoved(com.ant.letterrip.client.Tile)
     */
    @Override
    public void tileMoved(final Tile tile) {
        // Quieter than other effects, at volume 0.3.
        app.playSound(R.raw.tilemove, 0.3f);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ant.letterrip.client.event.TileGridListener#tileGridFull()
     */    
    @Override
    public void tileGridFull() {
        // Extra tiles are reset, the next-tile button hidden and the layout recomputed before the
        // activity is told the grid is full.
        extraTiles.reset();
        nextTileSpace.viewState.visible = false;
        app.playSound(R.raw.boardfull, 1.0f);
        sizeAndPlaceElements();
        ((PlayActivity)getContext()).tileGridFull();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ant.letterrip.client.event.TileGridListener#tileGridCleared()
     */
    @Override
    public void tileGridCleared() {
        // Bonus of 1000 goes to the application's current player, then the activity ends the game
        // with the cleared reason.
        app.getPlayer().addToScore(1000);
        app.playSound(R.raw.boardclearedbonus, 0.6f);
        ((PlayActivity)getContext()).finishGame(PlayActivity.FinishGameReason.tileGridCleared);
    }  
    
    /*
     * (non-Javadoc)
     *
     * @see com.ant.gameengine.model.GameObjectListener#onClick(com.ant.gameengine.model.GameObject)
     */
     @Override
     public void onClick(GameObject source) {
         // Only the next-tile button is handled; clicks from other objects are ignored, and a full
         // grid gets no new tile and no sound.
         if (nextTileSpace.equals(source)) {
             if (! tileGrid.isFull()) {
                 tileGrid.addNewTile(System.currentTimeMillis());
                 app.playSound(R.raw.nexttile, 1.0f);
             }
         }
     }

    /*
     * (non-Javadoc)
     *
     * @see com.ant.letterrip.client.ExtraTilesListener#extraTileChosen(com.ant.letterrip.client.Tile)
     */
    @Override
    public void extraTileChosen(final Tile extraTile) {
        // The dragged copy takes the chosen tile's letter and points.
        selectedExtraTile.letter = extraTile.letter;
        selectedExtraTile.numPoints = extraTile.numPoints;
        // The chosen tile's position is relative to the ExtraTiles container, so its offset is
        // added, because top-most objects are drawn with zero offset.
        selectedExtraTile.viewState.x = (short)(extraTile.viewState.x + extraTiles.viewState.x);
        selectedExtraTile.viewState.y = (short)(extraTile.viewState.y + extraTiles.viewState.y);
        selectedExtraTile.viewState.w = extraTile.viewState.w;
        selectedExtraTile.viewState.h = extraTile.viewState.h;
        // Top-most so the dragged tile is drawn above the grid, and visible so onTouchEvent routes
        // further touches to the drag.
        selectedExtraTile.viewState.topMost = true;
        selectedExtraTile.viewState.visible = true;
        selectedExtraTile.viewState.selected = true;
        extraTiles.startDrag(extraTile);
        app.playSound(R.raw.tileselect, 1.2f);
    }
}
