package com.ant.letterrip.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * What a phone does by itself and Robolectric does not: the stand-in servers it reaches, a Google
 * account on it, launching the activities the app starts, a surface for the play screen, and
 * pictures of the screen.
 */
public class Host {
	public static final String ACCOUNT = "player@gmail.com";

	/** Starts the stand-in servers and puts a Google account on the device. */
	public static void prepare(Context context) throws Exception {
		StandInServer.start();
		Shadows.shadowOf(AccountManager.get(context)).addAccount(new Account(ACCOUNT, "com.google"));
	}

	/** Prepares the device as {@link #prepare} does, then waits until the app's dictionary has loaded. */
	public static LetterRipApplication prepareWithDictionary() throws Exception {
		LetterRipApplication app = (LetterRipApplication) RuntimeEnvironment.getApplication();
		prepare(app);
		idleUntil(app.getDictionary()::isLoaded, 60000);
		return app;
	}

	/** Starts the app as the launcher does: the manifest's launcher intent. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch(Context context) throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<Activity> activityClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	/** Runs the activity that the given one started last, as the system does. */
	public static <T extends Activity> ActivityController<T> startNext(Activity from) throws Exception {
		return start(Shadows.shadowOf(from).getNextStartedActivity());
	}

	/** Runs the activity an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	/** The intents of the activities the given one has started and not yet run, newest first. */
	public static List<Intent> takeStarted(Activity from) {
		List<Intent> started = new ArrayList<Intent>();
		Intent intent;
		while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
			started.add(intent);
		}
		return started;
	}

	/** Hands a finished activity's result back to the activity that started it for one. */
	public static void returnResult(Activity from, Activity finished) {
		Shadows.shadowOf(from).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
				Shadows.shadowOf(finished).getResultIntent());
	}

	/** Runs posted work, e.g. from the app's background threads, for up to the given time. */
	public static void idleUntil(java.util.function.BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Gives a SurfaceView its surface of the view's size, as a device does once it is shown. */
	public static ShadowPlaySurfaceView.CanvasHolder giveSurface(View surfaceView) {
		ShadowPlaySurfaceView shadow = Shadow.extract(surfaceView);
		ShadowPlaySurfaceView.CanvasHolder holder = (ShadowPlaySurfaceView.CanvasHolder) shadow.getFakeSurfaceHolder();
		int width = surfaceView.getWidth();
		int height = surfaceView.getHeight();
		holder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		}
		return holder;
	}

	/** Takes the surface away again, as a device does when the view's screen goes. */
	public static void takeSurface(View surfaceView) {
		ShadowPlaySurfaceView shadow = Shadow.extract(surfaceView);
		ShadowPlaySurfaceView.CanvasHolder holder = (ShadowPlaySurfaceView.CanvasHolder) shadow.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceDestroyed(holder);
		}
	}

	/**
	 * Saves a picture of the activity's window as target/name.png; a surface the host gave is
	 * drawn in where its view is, as the device's compositor does.
	 */
	public static File savePicture(Activity activity, String name, View surfaceView) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (surfaceView != null) {
			ShadowPlaySurfaceView shadow = Shadow.extract(surfaceView);
			ShadowPlaySurfaceView.CanvasHolder holder = (ShadowPlaySurfaceView.CanvasHolder) shadow.getFakeSurfaceHolder();
			// The second frame posted from now was drawn wholly after the test's last change.
			int framesWanted = holder.framesPosted + 2;
			long end = System.currentTimeMillis() + 2000;
			while (holder.framesPosted < framesWanted && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			Bitmap surface = holder.bitmap;
			int[] location = new int[2];
			surfaceView.getLocationInWindow(location);
			synchronized (holder) {
				canvas.drawBitmap(surface, location[0], location[1], null);
			}
		}
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
