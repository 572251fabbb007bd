package com.ant.common.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Locale;

import android.content.Context;

import com.ant.common.client.R;

/**
 * The app's dictionary of American English words, read from the raw resource
 * "contemporary".  Loading starts in the background as soon as it is made.
 */
public class Dictionary extends AbstractDictionary {
	private final Context context;

	public Dictionary(Context context) {
		super(Locale.US);
		this.context = context;
		init();
	}

	@Override
	protected InputStream getTrieFileInputStream() {
		// The loader reads a byte at a time.
		return new BufferedInputStream(
			context.getResources().openRawResource(R.raw.contemporary));
	}
}
