package com.ant.common.util;

import java.util.EventObject;

/**
 * Reports how far a task, such as loading the dictionary, has got, in percent.
 */
public class ProgressEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final String message;
	private int percent;

	public ProgressEvent(Object source, String message, int percent) {
		super(source);
		this.message = message;
		this.percent = percent;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
