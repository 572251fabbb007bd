package com.ant.letterrip.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part of a SurfaceView: once the host gives it a size, lockCanvas hands out a Canvas
 * over a Bitmap, so the game engine's thread updates and draws.
 */
@Implements(SurfaceView.class)
public class ShadowPlaySurfaceView extends ShadowSurfaceView {
	private final CanvasHolder holder = new CanvasHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	public static class CanvasHolder extends FakeSurfaceHolder {
		public volatile Bitmap bitmap = null;
		public volatile int framesPosted = 0;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			super.unlockCanvasAndPost(canvas);
			framesPosted++;
		}
	}
}
