/*
 * Acts as both the root of the game object tree and the frame loop. run() is meant to be run on
 * its own thread: each frame it locks the PlayScreen surface, updates the whole object graph
 * unless paused, draws through rootView, then sleeps to keep about 83 ms per frame. setRootView
 * must be called before run, and onStop ends the loop at the next check. Touch events are routed
 * down the tree to the deepest visible object that handles touches, with coordinates shifted into
 * that object's frame. The object that got ACTION_DOWN is remembered so that it also receives
 * moves and the final up.
 */
package com.ant.letterrip.client;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ant.gameengine.model.GameObject;
import com.ant.gameengine.model.Renderer;

import java.io.Serializable;

public class GameEngine extends GameObject implements Runnable {

	private static final long serialVersionUID = 1L;
	
	private static final long OPTIMAL_UPDATE_INTERVAL_MILLIS = 83; // try for approx 12 FPS
	
	/**
	 * Volatile because the lifecycle methods write these flags while the loop thread reads them.
	 */
	protected volatile boolean paused = false;
	private volatile boolean finished = false;
	
	private transient PlayScreen rootView = null;
	
	/**
	 * The object that got the last ACTION_DOWN, and the coordinate shift in force at that moment.
	 */
	private GameObject touchedGameObject = null;
	private Offset offset = new Offset();
	private Offset touchedOffset = new Offset();
	
	public void setRootView(PlayScreen rootView) {
		this.rootView = rootView;
	}
	
	public void onStart() {
		finished = false;
	}
	
	public void onStop() {
		finished = true;
	}
	
	public void onPause() {
		paused = true;
	}
	
	public void onResume() {
		paused = false;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	//=== Runnable ==================================================================================
	
	@Override
	public void run() {
		long currentTime = System.currentTimeMillis();
		while (!finished) {
			// start of this frame, used to pace the loop
			currentTime = System.currentTimeMillis();
			// check for updates - game model and renderer updates
			boolean prevPauseValue = this.paused;
			Canvas c = null;
			SurfaceHolder surfaceHolder = null;
			try {
				surfaceHolder = rootView.getHolder();
				c = surfaceHolder.lockCanvas(null);
				if (c != null) {
					// perform draw!
					synchronized (surfaceHolder) {
						
						// While paused, frames are still drawn but the model stays frozen.
						if (!this.paused) {
							// model updates
							updateObjectGraph(System.currentTimeMillis(), this);
						}
						
						// draw
						// TODO check for updates and don't blindly draw every time (if previously - no)
						rootView.doDraw(c);
					}
				}
			} finally {
				// The canvas is unlocked only if lockCanvas actually returned one.
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
			
			// do sleep
			try {
				if ((this.paused)&&(prevPauseValue)) {
					// TODO replace hard-coded magic number
					Thread.sleep(500L);
				} else {
					// Subtracts the time this frame used from the 83 ms target. A frame that took
					// 30 ms sleeps 53 ms; a frame longer than 83 ms doesn't sleep at all.
					long sleepAmount = (OPTIMAL_UPDATE_INTERVAL_MILLIS - (System.currentTimeMillis() - currentTime));
					if (sleepAmount > 0) {
						Thread.sleep(sleepAmount);
					}
				}
			} catch (InterruptedException ignored) {

			}
		}
		
	}
	
	/**
	 * Depth-first walk that updates each parent before its children; a null child list counts as
	 * no children.
	 */
	private void updateObjectGraph(long currentTime, GameObject parent) {
		parent.update(currentTime);
		
		int numChildren = (parent.children == null ? 0 : parent.children.size());
		for (int i = 0; i < numChildren; i++) {
			updateObjectGraph(currentTime, parent.children.get(i));
		}
	}
	
	//=== GameObject Implementation =============================================================
	
	@Override
	public void update(long currentTimeMillis) {

	}
	
	@Override
	public Renderer getRenderer() {
		return null;
	}
	
	/**
	 * Descends while the child under the point handles touches and is visible. Each step subtracts
	 * the child's x and y from offset, so x + offset.x stays the point in the current object's
	 * frame. For example, a touch at (100, 50) over a child at (20, 10) gives offset (-20, -10),
	 * and the next lookup uses (80, 40). An invisible or non-touch child stops the walk at its
	 * parent.
	 */
	private GameObject getGameObjectAt(int x, int y, Offset offset) {
		GameObject gameObject = this;
		
		offset.x = 0;
		offset.y = 0;
		boolean found = false;
		do {
			GameObject child = gameObject.getChildAt(offset.x + x, offset.y + y);
			if (child != null && child.handlesTouchEvents()) {
				if (child.viewState.visible) {
					gameObject = child;
					offset.x -= gameObject.viewState.x;
					offset.y -= gameObject.viewState.y;
				} else {
					found = true;
				}
			} else {
				found = true;
			}
		} while (!found);
		
		return gameObject;
	}
	
	@Override
	public boolean handlesTouchEvents() {
		return true;
	}
	
	public void onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		GameObject gameObject = getGameObjectAt(x, y, offset);
		x += offset.x;
		y += offset.y;
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				gameObject.onTouchDown(x, y);
				touchedGameObject = gameObject;
				touchedOffset.x = offset.x;
				touchedOffset.y = offset.y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves reach only the object that received the down.
				if (gameObject == touchedGameObject) {
					gameObject.onTouchMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				gameObject.onTouchUp(x, y);
				if (touchedGameObject != null && gameObject != touchedGameObject) {
					// Undoing the current offset gives screen coordinates, and adding the saved
					// offset moves them into the frame of the object that was touched down.
					touchedGameObject.onTouchUp(x - offset.x + touchedOffset.x, y - offset.y + touchedOffset.y);
					touchedGameObject = null;
				}
				break;
		}
	}

	/**
	 * Mutable pair reused across events so no object is created per touch.
	 */
	private static class Offset implements Serializable {

		private static final long serialVersionUID = 1L;
		
		public int x = 0;
		public int y = 0;
	}

}
