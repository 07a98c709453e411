package com.seldezo.ui.qrcode.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.seldezo.client.core.Log;

import java.util.List;

/**
 * Picks the camera's preview size for the screen and applies it. The camera delivers frames in
 * landscape; the screen may be in portrait, so sizes are compared by their longer and shorter
 * sides.
 */
@SuppressWarnings("deprecation")
public final class CameraConfigurationManager {
	/** Larger previews cost more to decode without reading codes better. */
	private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

	private final Context context;
	private final Point screenResolution = new Point();
	private Point cameraResolution;
	private Point pictureResolution;

	public CameraConfigurationManager(Context context) {
		this.context = context;
	}

	/** Reads the screen size again, e.g. after the screen turned. */
	public void initScreenResolution() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenResolution.set(metrics.widthPixels, metrics.heightPixels);
	}

	/** Chooses the preview size once the camera is open; in safe mode the camera's own is kept. */
	public void initFromCameraParameters(Camera camera, boolean safeMode) {
		initScreenResolution();
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size current = parameters.getPreviewSize();
		cameraResolution = safeMode || current == null ? toPoint(current) : findBestPreviewSize(parameters.getSupportedPreviewSizes(), current);
		pictureResolution = toPoint(parameters.getPictureSize());
		Log.write("(QR) Screen " + screenResolution + ", camera preview " + cameraResolution);
	}

	/** Applies the chosen preview size, and continuous focus where the camera has it. */
	public void setDesiredCameraParameters(Camera camera, Activity activity) {
		if (cameraResolution == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null) {
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			Log.writeError("(QR) Camera rejected the parameters", e);
		}
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}

	public Point getScreenResolution() {
		return screenResolution;
	}

	public Point getPictureResolution() {
		return pictureResolution;
	}

	/** The preview size turned like the screen, for laying the preview out. */
	public Point getPreviewSize() {
		if (cameraResolution == null) {
			return new Point(screenResolution);
		}
		boolean screenPortrait = screenResolution.y > screenResolution.x;
		boolean cameraPortrait = cameraResolution.y > cameraResolution.x;
		return screenPortrait == cameraPortrait ? new Point(cameraResolution) : new Point(cameraResolution.y, cameraResolution.x);
	}

	/** How many screen pixels one preview pixel covers, along the longer sides. */
	public float getAspectRatio() {
		if (cameraResolution == null) {
			return 1f;
		}
		int screenLong = Math.max(screenResolution.x, screenResolution.y);
		int cameraLong = Math.max(cameraResolution.x, cameraResolution.y);
		return cameraLong == 0 ? 1f : (float) screenLong / cameraLong;
	}

	// The size closest to the screen's shape, the largest of those within the pixel limit.
	private Point findBestPreviewSize(List<Camera.Size> sizes, Camera.Size fallback) {
		if (sizes == null || sizes.isEmpty() || screenResolution.x == 0 || screenResolution.y == 0) {
			return toPoint(fallback);
		}
		float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y) / Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int pixels = size.width * size.height;
			if (pixels > MAX_PREVIEW_PIXELS || size.width == 0 || size.height == 0) {
				continue;
			}
			float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
			float diff = Math.abs(ratio - screenRatio);
			if (best == null || diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && pixels > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		return toPoint(best != null ? best : fallback);
	}

	private static Point toPoint(Camera.Size size) {
		return size == null ? null : new Point(size.width, size.height);
	}
}
