/*
 * Receives ProgressEvent updates of how far a task has got.
 */
package com.ant.common.util;

import java.util.EventListener;

public interface ProgressListener extends EventListener {
	public void progressChanged(ProgressEvent e);
}
