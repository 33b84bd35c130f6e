package com.qualara.example.echo;

import com.qualara.process.scheduling.Work;

/**
 * The example work: a step that echoes its lines of text.
 */
public class EchoWork extends Work {
	public static final String WORK_TYPE = "com.qualara.example.echo";

	/**
	 * Null until set; the factory sets it to an empty string.
	 */
	private String i_text;

	public String getText() {
		return i_text;
	}

	public void setText(String text) {
		i_text = text;
	}
}
