package com.ant.common.util;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
	/**
	 * Closes the stream, if any, ignoring an error in closing it.
	 */
	public static void close(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
