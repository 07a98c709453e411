/*
 * Handles focus for one opened camera. startAutoFocus clears focus and metering areas and tries
 * continuous-picture focus. If that fails it falls back to auto focus, then to repeated autofocus
 * requests through handleMessage. focusOnAreas does tap-to-focus on the given areas; when the
 * focus pass ends, scheduleFocusReset posts a task to the SafeHandler that returns to
 * startAutoFocus after 5000 ms. release nulls the SafeHandler, so pending and later resets stop.
 */
package com.seldezo.ui.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.seldezo.R;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.ui.UiHelper;
import com.seldezo.ui.qrcode.camera.CameraManager;

import java.util.ArrayList;

class CameraActivityHandler extends Handler implements SafeHandlerEvents {

	public CameraActivityHandler(CameraManager cameraManager, Logger logger, Diagnostics diagnostics) {
		this.cameraManager = cameraManager;
		this.logger = logger;
		this.diagnostics = diagnostics;
	}

	private final CameraManager cameraManager;
	private final Logger logger;
	private final Diagnostics diagnostics;
	/**
	 * Carries the delayed focus reset; null after release.
	 */
	private SafeHandler safeHandler;

	{
		safeHandler = new SafeHandler(this);
	}

	@Override
	public void handleMessage(Message message) {
		// Only code 1 is acted on: each one asks the manager for another autofocus pass, naming
		// this handler and code 1 again.
		if (message.what != 1) {
			return;
		}
		if ((cameraManager != null) && (cameraManager.getCamera() != null)) {
			cameraManager.requestAutoFocus(this, 1);
		}
	}

	@Override
	public void handleMessageFromSafeHandler(Message msg) {
		return;
	}

	@Override
	public void handleRunnableFromSafeHandler(Runnable r) {
		return;
	}

	public boolean startFaceDetection(Camera.FaceDetectionListener listener) {
		logger.write("(CAMERA) Use face detection for focusing");
		return cameraManager.startFaceDetection(listener);
	}

	public void release() {
		// Afterwards focusOnAreas no longer clears pending resets, and any queued reset returns
		// early.
		safeHandler = null;
	}

	public void startAutoFocus() {
		Camera camera = cameraManager.getCamera();
		if (camera == null) {
            return;
        }
		Camera.Parameters parameters = UiHelper.getCameraParameters(camera);
        if (parameters == null) {
			return;
		}
        try {
        	// Null areas leave area choice to the driver; a rejected setParameters is ignored so
        	// continuous focus is still tried.
        	parameters.setFocusAreas(null);
        	parameters.setMeteringAreas(null);
            camera.setParameters(parameters);
        }
        catch (Exception ex) { // Ok
        }
        setContinuousFocus(parameters);
	}

	public void focusOnAreas(ArrayList<Camera.Area> focusAreas, ArrayList<Camera.Area> meteringAreas) {
		Camera camera = cameraManager.getCamera();
		if (camera == null) {
			logger.writeError("(CAMERA) Tap to focus failure (no camera)");
			return;
		}
		Camera.Parameters parameters = UiHelper.getCameraParameters(camera);
		if (parameters == null) {
			logger.writeError("(CAMERA) Tap to focus failure (no params)");
			return;
		}
		// Any running focus pass is cancelled before the new areas apply.
		camera.cancelAutoFocus();
		parameters.setFocusAreas(focusAreas);
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		// Metering areas are set only when the device supports at least one.
		if (parameters.getMaxNumMeteringAreas() > 0) {
			logger.write("(CAMERA) Tap to focus metering set");
			parameters.setMeteringAreas(meteringAreas);
		}
		// At least one focus area is required: an empty list throws here, outside the try.
		Camera.Area area = focusAreas.get(0);
		logger.write("(CAMERA) Tap to focus at coordinate " + area.rect.centerX() + ":" + area.rect.centerY());
		try {
			camera.setParameters(parameters);
			logger.write("(CAMERA) Tap to focus success");
			// Removes any earlier tap's pending reset, so only the newest tap schedules one.
			SafeHandler h = safeHandler;
			if (h != null) {
				h.removeCallbacksAndMessages(null);
			}
			camera.autoFocus((boolean success, final Camera camera2) -> {
				// The success flag is ignored; the reset is scheduled either way.
				scheduleFocusReset();
			});
		}
		catch (Throwable t) {
			logger.writeError("(CAMERA) Tap to focus failure", t);
			// A rejected tap setting falls back to continuous focus.
			startAutoFocus();
		}
	}

	private void scheduleFocusReset() {
		SafeHandler h = safeHandler;
		if (h == null) {
			return;
		}
		h.postDelayed(() -> {
			// Checked again because release may run during the 5000 ms delay.
			if (safeHandler == null) {
				return;
			}
			CameraManager manager = cameraManager;
			if (manager == null) {
				return;
			}
			Camera camera = manager.getCamera();
			if (camera == null) {
				return;
			}
			try {
				camera.cancelAutoFocus();
			}
			catch (Throwable ex) {
				logger.writeError("(CAMERA) Failed to cancel auto focus", ex);
				diagnostics.reportNonFatalException(ex);
			}
			startAutoFocus();
		}, 5000);
	}

	private void setAutoFocus(Camera.Parameters parameters) {
		try {
			Camera.Parameters.class.getMethod("setFocusMode", new Class[]{String.class}).invoke(parameters, new Object[]{Camera.Parameters.FOCUS_MODE_AUTO});
			cameraManager.getCamera().setParameters(parameters);
			cameraManager.requestAutoFocus(this, R.id.auto_focus_mode);
			logger.write("(CAMERA) Using focus mode FOCUS_MODE_AUTO");
		}
		catch (Exception ex) {
			setFallbackFocus();
		}
	}

	private void setContinuousFocus(Camera.Parameters parameters) {
		try {
			// Fallback chain: continuous picture, then auto, then setFallbackFocus.
			Camera.Parameters.class.getMethod("setFocusMode", new Class[]{String.class}).invoke(parameters, new Object[]{Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE});
			cameraManager.getCamera().setParameters(parameters);
			logger.write("(CAMERA) Using focus mode FOCUS_MODE_CONTINUOUS_PICTURE");
		}
		catch (Exception ex) {
			setAutoFocus(parameters);
		}
	}

	private void setFallbackFocus() {
		// Uses code 1, which handleMessage answers with another request, so autofocus keeps
		// repeating.
		cameraManager.requestAutoFocus(this, 1);
		logger.write("(CAMERA) Using focus mode HACKY");
	}

}
