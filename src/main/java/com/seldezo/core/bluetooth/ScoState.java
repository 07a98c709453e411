package com.seldezo.core.bluetooth;

/**
 * State of the bluetooth SCO audio link.
 */
public enum ScoState {
	UNKNOWN,
	DISCONNECTED,
	CONNECTING,
	CONNECTED
}
