package com.seldezo.ui.qrcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Tells the handler, a little after each focus ends, that the camera may focus again; the scanner
 * keeps focusing for as long as it runs.
 */
@SuppressWarnings("deprecation")
final class AutoFocusCallback implements Camera.AutoFocusCallback {
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private Handler handler;
	private int message;

	void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Handler theHandler = handler;
		if (theHandler != null) {
			Message msg = theHandler.obtainMessage(message, success);
			theHandler.sendMessageDelayed(msg, AUTO_FOCUS_INTERVAL_MS);
			handler = null;
		}
	}
}
