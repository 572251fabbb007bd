package com.ant.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The leaderboard's round trip through the stand-in server: a score posted as an account comes
 * back in the leaderboard under that account.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEngineClientTest {
	@Test
	public void postedScoreComesBackUnderTheAccount() throws Exception {
		StandInServer.start();
		String account = "player" + System.nanoTime() + "@gmail.com";
		AppEngineClient client = new AppEngineClient(account);
		Map<String, List<String>> form = new HashMap<String, List<String>>();
		form.put("score", Collections.singletonList("4321"));
		form.put("appId", Collections.singletonList("YOUR_APP_ID"));
		assertEquals(200, client.post(new URL("https://scores.example/leaderboard"), form, null).status);

		Map<String, List<String>> headers = Collections.singletonMap("appId", Collections.singletonList("YOUR_APP_ID"));
		String xml = new String(client.get(new URL("https://leaderboard.example/scores"), headers).body, "UTF-8");
		assertTrue(xml, xml.contains("userId=\"" + account + "\" score=\"4321\""));
	}
}
