/*
 * Drives the app through Robolectric as a user would, from the launcher intent and then by
 * clicking menu items and buttons. After each click, Host runs whichever activity the clicked
 * screen started. The setup step stores four things in fields: the application, the menu's
 * controller, the menu, and the intents the first launch started. The What's New test depends on
 * that first launch having started WhatsNewActivity as the first of those intents. The Help test
 * follows the contact-support item to a chooser intent and checks the mail intent inside it.
 */
package com.ant.common.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ant.letterrip.client.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * About, Help and What's New, reached from the main menu as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {
	private AnthrologicalApplication app;
	private ActivityController<Activity> menuController;
	private Activity menu;
	private List<Intent> firstStarts;

	@Before
	public void launch() throws Exception {
		app = (AnthrologicalApplication) RuntimeEnvironment.getApplication();
		// The device is prepared before launching, so the Google account already exists when the
		// menu starts.
		Host.prepare(app);
		menuController = Host.launch(app);
		menu = menuController.get();
		// Draining the menu's started intents here means later takeStarted and startNext calls on
		// the menu see only what each test itself caused.
		firstStarts = Host.takeStarted(menu);
	}

	private void assertAbout(Activity about) {
		assertEquals("Letter Rip!", ((TextView) about.findViewById(R.id.aboutTitle)).getText().toString());
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
	}

	@Test
	public void aboutShowsNameAndVersionFromTheMenuAndFromHelp() throws Exception {
		Shadows.shadowOf(menu).clickMenuItem(R.id.about);
		assertAbout(Host.startNext(menu).get());
		menu.findViewById(R.id.helpButton).performClick();
		Activity help = Host.startNext(menu).get();
		Shadows.shadowOf(help).clickMenuItem(R.id.about);
		assertAbout(Host.startNext(help).get());
	}

	@Test
	public void helpShowsItsPageAndMailsSupportWithTheSettings() throws Exception {
		menu.findViewById(R.id.helpButton).performClick();
		Activity help = Host.startNext(menu).get();
		// The WebView must have loaded the bundled asset by its URL. The next check also requires
		// that asset to be non-empty, so a blank page fails.
		assertEquals("file:///android_asset/help.html",
				Shadows.shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(app.getAssets().open("help.html").available() > 0);
		Shadows.shadowOf(help).clickMenuItem(R.id.contact_support);
		// The contact item starts a chooser, and the mail intent rides inside it as EXTRA_INTENT.
		Intent mail = Host.takeStarted(help).get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@helpdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Letter Rip! Support Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(app.getDebugPreferenceDetails()));
	}

	@Test
	public void whatsNewShowsOncePerLaunchUntilTurnedOff() throws Exception {
		Intent whatsNew = firstStarts.get(0);
		assertEquals(WhatsNewActivity.class.getName(), whatsNew.getComponent().getClassName());
		ActivityController<Activity> shown = Host.start(whatsNew);
		shown.get().findViewById(R.id.done).performClick();
		shown.pause().stop().destroy();
		// Pausing and resuming the menu must not start What's New a second time within the same
		// launch.
		menuController.pause().resume();
		assertTrue(Host.takeStarted(menu).isEmpty());

		// A new launch of the app shows What's New again, and its first started intent is run
		// directly.
		shown = Host.start(Host.takeStarted(Host.launch(app).get()).get(0));
		shown.get().findViewById(R.id.dontShowAgain).performClick();
		shown.get().findViewById(R.id.done).performClick();
		assertTrue(shown.get().isFinishing());
		shown.pause().stop().destroy();
		// On the third launch, no started intent may name WhatsNewActivity. The check also passes
		// if nothing was started at all.
		for (Intent started : Host.takeStarted(Host.launch(app).get())) {
			assertNotEquals(WhatsNewActivity.class.getName(), started.getComponent().getClassName());
		}
	}
}
