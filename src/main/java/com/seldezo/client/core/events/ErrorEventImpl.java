/*
 * Holds an error code, text and extra info. The three-argument constructor uses event type 4; the
 * four-argument one lets the caller pick the event type.
 */
package com.seldezo.client.core.events;

import com.seldezo.events.ErrorEvent;

public class ErrorEventImpl extends EventImpl implements ErrorEvent {
	private final int errorCode;
	private final String errorText;
	private final String errorInfo;
	
	public ErrorEventImpl(final int errorCode, final String errorText, final String errorInfo) {
		this(4, errorCode, errorText, errorInfo);
	}

	public ErrorEventImpl(final int type, final int errorCode, final String errorText, final String errorInfo) {
		super(type);
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		this.errorText = errorText;
	}

	@Override
	public int getErrorCode() {
		return this.errorCode;
	}
	
	@Override
	public String getErrorInfo() {
		return this.errorInfo;
	}
	
	@Override
	public String getErrorText() {
		return this.errorText;
	}
	
	/**
	 * Shows the code and info only; the error text is left out.
	 */
	@Override
	public String toString() {
		return "ErrorEvent (" + this.errorCode + "): " + this.errorInfo;
	}
}
