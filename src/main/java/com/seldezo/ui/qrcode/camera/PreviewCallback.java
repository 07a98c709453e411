/*
 * Posts one preview frame to the Handler that CameraManager registered, as a Message with the
 * camera resolution width and height in arg1 and arg2 and the raw frame bytes as obj.
 */
package com.seldezo.ui.qrcode.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Called by the camera when a preview frame is available.
 */
final class PreviewCallback implements Camera.PreviewCallback {

	private static final String TAG = "PreviewCallback";

	private final CameraConfigurationManager configManager;
	private Handler handler;
	private int message;

	public PreviewCallback(CameraConfigurationManager configManager) {
		this.configManager = configManager;
	}

	public void setHandler(Handler handler, int message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();
		Handler theHandler = handler;
		if (theHandler != null) {
			Message message = theHandler.obtainMessage(this.message, cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			// Clearing the handler after one send means each setHandler call yields at most one
			// message; later frames are only logged.
			handler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler for it");
		}
	}

}
