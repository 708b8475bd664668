/*
 * Stand-in for the Amazon ad SDK's load error: a code and a message.
 */
package com.amazon.device.ads;

public class AdError {

	public static final int NO_FILL = 3;

	private final int code;
	private final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getResponseCode() {
		return code;
	}

	public String getResponseMessage() {
		return message;
	}
}
