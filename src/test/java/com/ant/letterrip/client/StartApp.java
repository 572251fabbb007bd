package com.ant.letterrip.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ant.common.client.AccountsActivity;
import com.ant.common.client.WhatsNewActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app in Robolectric as a phone's launcher does, through the first launch's
 * screens to the main menu, saves a picture of it and says which buttons show. Not one of the
 * tests: run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.prepare(app);
		ActivityController<Activity> splash = Host.launch(app);
		Activity menu = splash.get();

		// First launch: the menu started the logo, the account picker and What's New.
		for (Intent started : Host.takeStarted(menu)) {
			Activity activity = Host.start(started).get();
			if (activity instanceof WhatsNewActivity) {
				activity.findViewById(R.id.done).performClick();
			} else if (activity instanceof AccountsActivity) {
				ListView accountList = activity.findViewById(R.id.select_account);
				accountList.performItemClick(accountList, 0, 0);
				Host.returnResult(menu, activity);
			} else {
				Host.idleUntil(activity::isFinishing, 60000);
			}
		}
		splash.pause().resume();
		Host.idleUntil(() -> menu.findViewById(R.id.playButton).getVisibility() == View.VISIBLE, 60000);

		File picture = Host.savePicture(menu, "start-main-menu", null);
		System.out.println("Main menu picture: " + picture.getAbsolutePath());
		int[] buttons = { R.id.playButton, R.id.optionsButton, R.id.helpButton, R.id.quitButton };
		String[] names = { "Play", "Options", "Help", "Quit" };
		for (int i = 0; i < buttons.length; i++) {
			boolean visible = menu.findViewById(buttons[i]).getVisibility() == View.VISIBLE;
			System.out.println(names[i] + " button: " + (visible ? "visible" : "hidden"));
		}
	}
}
