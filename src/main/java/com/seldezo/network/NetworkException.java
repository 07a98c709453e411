package com.seldezo.network;

/**
 * A failed exchange with a server, with the error code of the failure.
 */
public class NetworkException extends Exception {
	private final int code;

	public NetworkException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
