package com.ant.common.util;

import com.ant.common.model.PartOfSpeech;
import com.ant.common.model.WordDefinition;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks words up with the Wordnik API.
 */
public class WordnikSite {
	private static final String DEFINITIONS_URL = "https://api.wordnik.com/v4/word.json/%s/definitions?limit=%d";

	/**
	 * On its own thread, replaces the placeholder in wd with up to max definitions from Wordnik and
	 * then calls the listener's definitionRetrieved. A word Wordnik has no definitions for, or a
	 * lookup that fails, leaves the list empty.
	 */
	public static void lookupDefinition(final WordDefinition wd, final int max, final DictionarySiteListener listener) {
		Thread t = new Thread() {
			public void run() {
				wd.clearDefinitions();
				try {
					URL url = new URL(String.format(DEFINITIONS_URL, wd.getWord(), max));
					JSONArray definitions = new JSONArray(read(url));
					for (int i=0; i<definitions.length(); i++) {
						JSONObject definition = definitions.getJSONObject(i);
						wd.addDefinition(definition.optString("text"), toPartOfSpeech(definition.optString("partOfSpeech")));
					}
				} catch (IOException e) {
				} catch (JSONException e) {
				}
				listener.definitionRetrieved(wd);
			}
		};
		t.start();
	}

	/**
	 * Wordnik's part of speech names use '-' where PartOfSpeech uses '_', e.g. "verb-transitive".
	 */
	private static PartOfSpeech toPartOfSpeech(String wordnikName) {
		try {
			return PartOfSpeech.valueOf(wordnikName.replace('-', '_'));
		} catch (IllegalArgumentException e) {
			return PartOfSpeech.unknown;
		}
	}

	private static String read(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
