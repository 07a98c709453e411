package com.seldezo.network;

/**
 * The sign-in to the supernodes failed.
 */
public class SupernodeException extends NetworkException {
	public SupernodeException(int code, String message) {
		super(code, message);
	}
}
