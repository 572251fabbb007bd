package com.ant.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ant.common.model.Definition;
import com.ant.common.model.PartOfSpeech;
import com.ant.common.model.WordDefinition;

import standin.StandInServer;

/**
 * WordnikSite replaces the placeholder with the site's definitions, or with none for a made-up word.
 */
@RunWith(RobolectricTestRunner.class)
public class WordnikSiteTest {
	@Test
	public void fillsDefinitionsOfARealWordOnly() throws Exception {
		StandInServer.start();
		List<Definition> bring = lookup("bring").getDefinitions();
		assertTrue(bring.size() > 0 && bring.size() <= 5);
		assertEquals(PartOfSpeech.verb, bring.get(0).getPartOfSpeech());
		assertTrue(bring.get(0).getText(), bring.get(0).getText().contains("take"));

		assertTrue(lookup("qzxvbnt").getDefinitions().isEmpty());
	}

	private static WordDefinition lookup(String word) throws InterruptedException {
		final CountDownLatch retrieved = new CountDownLatch(1);
		WordDefinition wd = new WordDefinition(word, 0);
		WordnikSite.lookupDefinition(wd, 5, w -> retrieved.countDown());
		assertTrue(retrieved.await(60, TimeUnit.SECONDS));
		return wd;
	}
}
