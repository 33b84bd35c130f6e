package com.qualara.example.echo;

import com.qualara.process.scheduling.CustomEvent;

/**
 * The example custom event: a step that waits a number of seconds.
 */
public class WaitEvent extends CustomEvent {
	public static final String EVENT_TYPE = "com.qualara.example.wait";

	/**
	 * Zero until set; nothing here limits the range.
	 */
	private int i_seconds;

	public int getSeconds() {
		return i_seconds;
	}

	public void setSeconds(int seconds) {
		i_seconds = seconds;
	}
}
