package com.seldezo.events;

public interface ErrorEvent extends Event {
	int getErrorCode();

	String getErrorInfo();

	String getErrorText();
}
