package com.ant.gameengine.model;

import android.graphics.Rect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for any object that needs to be rendered and updated within the game view. A
 * GameObject knows how to update its internal state, and it has a renderer which can take this
 * state and render it on a Canvas, at some offset with respect to (0,0) at the top left hand corner
 * of the game view. Each GameObject may have other GameObjects as children, which will be drawn
 * relative to this GameObject.
 */
public abstract class GameObject implements Serializable {

    private static final long serialVersionUID = 1l;
    private int id = -1;
    /**
     * Created lazily by addEffect, so null means no effect was ever added.
     */
    private List<Effect> effects = null;

    protected GameObject parent = null;
    public List<GameObject> children = null;
    protected boolean pressed = false;
    /**
     * Transient, so listeners are not saved and this is null again after deserialization; every
     * use checks for null.
     */
    private transient List<GameObjectListener> listeners = null;

    public GameObjectViewState viewState = new GameObjectViewState();

    public GameObject() {
    }

    public GameObject(int x, int y, int w, int h) {
        this();
        viewState.x = (short) x;
        viewState.y = (short) y;
        viewState.w = (short) w;
        viewState.h = (short) h;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Duplicates are ignored by equals, and the child's parent is set only on its first add here.
     */
    public static void addChild(GameObject parent, GameObject child) {
        checkChildrenInit(parent);
        if (!parent.children.contains(child)) {
            parent.children.add(child);
            child.parent = parent;
        }
    }

    private static void checkChildrenInit(GameObject gameObject) {
        if (gameObject.children == null) {
            gameObject.children = new ArrayList<GameObject>();
        }
    }

    private static void checkEffectsInit(GameObject gameObject) {
        if (gameObject.effects == null) {
            gameObject.effects = new ArrayList<Effect>();
        }
    }

    public static void addEffect(GameObject gameObject, Effect effect) {
        checkEffectsInit(gameObject);
        // Same lock as the removal sweep in update, so adding cannot clash with removing expired
        // effects.
        synchronized (gameObject.effects) {
            if (!gameObject.effects.contains(effect)) {
                gameObject.effects.add(effect);
            }
        }
    }

    /**
     * Apply this game object's active effects and drop the expired ones
     *
     * @param currentTime
     */
    public void update(long currentTime) {
        boolean anEffectExpired = false;
        // Size is read once, so an effect added during this loop first runs on the next call.
        int numEffects = effects == null ? 0 : effects.size();
        for (int i = 0; i < numEffects; i++) {
            Effect effect = effects.get(i);
            // Effects not started yet are skipped but kept in the list.
            if (currentTime >= effect.startTime) {
                anEffectExpired = effect.update(currentTime, viewState) || anEffectExpired;
            }
        }
        if (anEffectExpired) {
            synchronized (effects) {
                // At least one of the effects ended - remove it from the view's collection of effects
                Iterator<Effect> i = effects.iterator();
                while (i.hasNext()) {
                    Effect effect = i.next();
                    if (effect.isExpired(currentTime)) {
                        i.remove();
                    }
                }
            }
        }
    }

    /**
     * @param x Relative X coordinate of a point to test containment for
     * @param y Relative Y coordinate of a point to test containment for
     * @return The first of this GameObject's children that contains the given point, or null
     */
    public GameObject getChildAt(int x, int y) {
        GameObject hit = null;
        int numChildren = children == null ? 0 : children.size();
        // The first visible child in list order wins; the point is in this object's coordinate
        // space.
        for (int i = 0; hit == null && i < numChildren; i++) {
            GameObject child = children.get(i);
            if (child.viewState.visible && (x >= child.viewState.x &&
                    x < (child.viewState.x + child.viewState.w) &&
                    y >= child.viewState.y &&
                    y < (child.viewState.y + child.viewState.h))) {
                hit = child;
            }
        }
        return hit;
    }

    /**
     * Searches only direct children of start, not deeper descendants; returns null when none
     * matches.
     */
    public static GameObject getChildById(GameObject start, int id ) {
        GameObject gameObject = null;
        int numChildren = start.children == null ? 0 : start.children.size();
        for( int i = 0; gameObject == null && i < numChildren; ++i ) {
            GameObject child = start.children.get(i);
            if( child.id == id ) {
                gameObject = child;
            }
        }
        return gameObject;
    }

    public void setBounds(int x, int y, int width, int height) {
        viewState.x = (short) x;
        viewState.y = (short) y;
        viewState.w = (short) width;
        viewState.h = (short) height;
    }

    public static void getBounds(GameObject gameObject, Rect rect) {
        rect.left = gameObject.viewState.x;
        rect.top = gameObject.viewState.y;
        // Right and bottom are exclusive, matching the hit test in getChildAt.
        rect.right = rect.left + gameObject.viewState.w;
        rect.bottom = rect.top + gameObject.viewState.h;
    }

    public abstract Renderer getRenderer();

    public abstract boolean handlesTouchEvents();


	/*
     * Receive and process user input events...
	 */

    public void onTouchDown(int x, int y) {
        // offset event coords for children...
        GameObject hit = getChildAt(x, y);
        // The child gets the point shifted by its own position: a touch at 50,40 on a child at
        // 10,10 reaches the child as 40,30.
        if (hit != null && hit.viewState.visible) {
            hit.onTouchDown(x - hit.viewState.x, y - hit.viewState.y);
        } else {
            // Pressed is set only when no child takes the touch, so clicks fire on the innermost
            // object hit.
            pressed = true;
        }
    }

    public void onTouchUp(int x, int y) {
        GameObject hit = getChildAt(x, y);
        if (hit != null) {
            // offset the event coordinates for the child object
            hit.onTouchUp(x - hit.viewState.x, y - hit.viewState.y);
        } else {
            // A click needs both down and up to land on this object itself, not on a child.
            if (pressed) {
                onClick();
            }
            pressed = false;
        }
    }

    public void onTouchOutside() {
        // important to reset the pressed flag here
        pressed = false;
    }

    public void onTouchMove(int x, int y) {
        GameObject hit = getChildAt(x, y);
        if (hit != null) {
            hit.onTouchMove(x - hit.viewState.x, y - hit.viewState.y);
        }
    }

    protected void onClick() {
        fireOnClick();
    }

    public void addGameObjectListener(GameObjectListener l) {
        if (listeners == null) {
            listeners = new ArrayList<GameObjectListener>();
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeGameObjectListener(GameObjectListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    private void fireOnClick() {
        if (listeners != null) {
            int numListeners = listeners.size();
            // Notifies in reverse order of registration; walking backwards lets a listener remove
            // itself during onClick.
            for (int i = numListeners - 1; i >= 0; i--) {
                GameObjectListener l = listeners.get(i);
                l.onClick(this);
            }
        }
    }

}
