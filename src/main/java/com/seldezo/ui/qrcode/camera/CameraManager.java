/*
 * Wraps one android.hardware.Camera for QR scanning: openDriver opens a back or front camera
 * (falling back to the other facing), binds it to a surface, sets display orientation and applies
 * configuration from CameraConfigurationManager. Between startPreview and stopPreview, callers ask
 * for single frames or autofocus results, which PreviewCallback and AutoFocusCallback post to
 * their Handler. getFramingRect picks a centred square on screen, and getFramingRectInPreview maps
 * it into camera-frame coordinates so buildLuminanceSource can crop frames for ZXing decoding.
 * Both rects are cached and dropped by closeDriver, refresh and manual resizing.
 */
package com.seldezo.ui.qrcode.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.seldezo.client.core.Log;
import com.seldezo.client.core.ThrowableFormat;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * This object wraps the Camera service object. The implementation encapsulates
 * the steps needed to take preview-sized images, which are used for both
 * preview and decoding.
 */
public final class CameraManager {

	/**
	 * Limits on each side of the automatic framing rect, applied before the rect is made square.
	 */
	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MIN_FRAME_HEIGHT = 240;
	private static final int MAX_FRAME_WIDTH = 800;
	private static final int MAX_FRAME_HEIGHT = 800;

	/**
	 * The open camera, or null when closed; most public methods do nothing while it is null.
	 */
	private Camera camera;
	/**
	 * Index of the camera last opened by openBackCamera or openFrontCamera, used to read its
	 * sensor orientation.
	 */
	private int cameraId = 0;
	private boolean backCameraOpened;
	/**
	 * Each flag is set once a search finds no camera of that facing; each open method checks the
	 * other flag before falling back, so the two cannot call each other endlessly.
	 */
	private boolean noBackCamera;
	private boolean noFrontCamera;
	/**
	 * Set by the first openDriver and not cleared by closeDriver, so camera parameters are read
	 * from hardware once per instance.
	 */
	private boolean initialized;
	/**
	 * True between startPreview and stopPreview; frame, focus and face-detection requests are
	 * ignored while false.
	 */
	private boolean previewing;
	/**
	 * A manual framing size held until initialization; zero means none is pending.
	 */
	private int requestedWidth;
	private int requestedHeight;
	private final CameraConfigurationManager configManager;
	private final PreviewCallback previewCallback;
	private final AutoFocusCallback autoFocusCallback;
	/**
	 * Cached rects in screen and preview coordinates; null means recompute on next use.
	 */
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean faceDetectionRunning;

	private int displayOrientation = 0;
	private int sensorOrientation = 0;

	public CameraManager(Context context) {
		this.configManager = new CameraConfigurationManager(context);
		previewCallback = new PreviewCallback(configManager);
		autoFocusCallback = new AutoFocusCallback();
	}

	/**
	 * Returns null until a camera is open; otherwise the result is cached until one of the
	 * invalidating methods runs.
	 */
	private Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = getFramingRect();
			if (rect == null) {
				return null;
			}

			// The preview is rotated relative to the screen, so width and height are swapped
			Rect rectInPreview = new Rect(rect);
			Point cameraResolution = configManager.getCameraResolution();
			float ratio = configManager.getAspectRatio();
			int width = (int)(rectInPreview.width() / ratio);
			int height = (int)(rectInPreview.height() / ratio);

			// Centred on the camera resolution with axes swapped, so the scaled height sets the
			// horizontal span. Example: camera resolution 1920x1080, an 800x800 screen rect and a
			// ratio of 2 give 400x400, so left 760, right 1160, top 340, bottom 740.
			rectInPreview.left = (cameraResolution.x / 2) - (height / 2);
			rectInPreview.right = (cameraResolution.x / 2) + (height / 2);
			rectInPreview.top = (cameraResolution.y / 2) - (width / 2);
			rectInPreview.bottom = (cameraResolution.y / 2) + (width / 2);
			framingRectInPreview = rectInPreview;
		}

		return framingRectInPreview;
	}

	public Camera getCamera() {
		return camera;
	}

	public CameraConfigurationManager getConfigManager() {
		return configManager;
	}

	public int getDisplayOrientation() {
		return displayOrientation;
	}

	public boolean isFaceDetectionRunning() {
		return faceDetectionRunning;
	}

	/**
	 * Each side is 7/8 of the screen, clamped to 240..800, then the longer side is cut to the
	 * shorter. Example: a 1080x1920 screen gives 945 and 1680, both clamped to 800, so the rect is
	 * (140, 560, 940, 1360).
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			Point screenResolution = configManager.getScreenResolution();

			int width = (screenResolution.x * 7) / 8;
			if (width < MIN_FRAME_WIDTH) {
				width = MIN_FRAME_WIDTH;
			} else if (width > MAX_FRAME_WIDTH) {
				width = MAX_FRAME_WIDTH;
			}

			int height = (screenResolution.y * 7) / 8;
			if (height < MIN_FRAME_HEIGHT) {
				height = MIN_FRAME_HEIGHT;
			} else if (height > MAX_FRAME_HEIGHT) {
				height = MAX_FRAME_HEIGHT;
			}

			if (width > height) {
				width = height;
			} else if (height > width) {
				height = width;
			}

			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);

			Log.write("(QR) Calculated framing rect: " + framingRect);
		}
		return framingRect;
	}

	public boolean isPortrait() {
		CameraConfigurationManager m = getConfigManager();
		if (m == null) {
			return false;
		}

		Point pic = m.getPictureResolution();
		Point cam = m.getCameraResolution();
		// True only when both resolutions are known and the picture resolution covers fewer pixels
		// than the camera resolution.
		return pic != null && cam != null && pic.x * pic.y < cam.x * cam.y;
	}

	public void startPreview() {
		Camera camera = this.camera;
		// The previewing flag makes repeated calls harmless.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		Camera camera = this.camera;
		if (camera != null && previewing) {
			camera.stopPreview();
			// With the handler cleared, a frame arriving after the stop is logged by
			// PreviewCallback instead of posted.
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0);
			previewing = false;
		}
	}

	public boolean isBackCamera() {
		return backCameraOpened;
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 *
	 * @param holder The surface object which the camera will draw images in.
	 * @throws IOException Indicates the camera driver failed to open.
	 */
	@SuppressWarnings("deprecation")
	public void openDriver(Activity activity, SurfaceHolder holder, boolean backCamera, boolean safeMode) throws IOException {
		// An already open camera is reused, so a second call only rebinds the surface and
		// reapplies orientation and parameters.
		Camera camera = this.camera;
		if (camera == null) {
			camera = backCamera ? openBackCamera() : openFrontCamera();
			if (camera == null) {
				// Reached when neither the requested facing nor its fallback yields a camera.
				throw new IOException();
			}
			this.camera = camera;
		}
		camera.setPreviewDisplay(holder);

		setCameraDisplayOrientation(activity, cameraId, camera);

		if (!initialized) {
			initialized = true;
			configManager.initFromCameraParameters(camera, safeMode);
			// A manual size stored before initialization is applied now that the screen resolution
			// is known, then cleared.
			if (requestedWidth > 0 && requestedHeight > 0) {
				setManualFramingRect(requestedWidth, requestedHeight);
				requestedWidth = requestedHeight = 0;
			}
		}

		configManager.setDesiredCameraParameters(camera, activity);
	}

	/**
	 * Asks for one frame; PreviewCallback posts it once with the given message code.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		Camera camera = this.camera;
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	@SuppressWarnings("deprecation")
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message);
			// Any autoFocus failure is swallowed, so the caller gets no error for that request.
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (Throwable ignore) {
			}
		}
	}

	/**
	 * Clamps each side to the screen and centres the rect; the preview rect cache is dropped so it
	 * is rebuilt from the new rect. Before initialization the size is only stored for openDriver.
	 */
	private void setManualFramingRect(int width, int height) {
		if (initialized) {
			Point screenResolution = configManager.getScreenResolution();
			if (width > screenResolution.x) {
				width = screenResolution.x;
			}
			if (height > screenResolution.y) {
				height = screenResolution.y;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			Log.write("(QR) Calculated manual framing rect: " + framingRect);
			framingRectInPreview = null;
		} else {
			requestedWidth = width;
			requestedHeight = height;
		}
	}

	/**
	 * Finds Camera methods by reflection and opens the first camera that reports back facing,
	 * recording its index in cameraId. One CameraInfo object is reused and overwritten for each
	 * index.
	 */
	@SuppressWarnings("deprecation")
	private Camera openBackCamera() {
		try {
			Method openMethod = Camera.class.getMethod("open", int.class);
			int cameraCount = (Integer)Camera.class.getMethod("getNumberOfCameras").invoke(null);
			Camera.CameraInfo cameraInfoTyped = Camera.CameraInfo.class.getConstructor().newInstance();

			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Method getCameraInfoMethod = Camera.class.getMethod("getCameraInfo", int.class, Camera.CameraInfo.class);
				getCameraInfoMethod.invoke(null, camIdx, cameraInfoTyped);
				if (cameraInfoTyped.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					Camera camera = (Camera)openMethod.invoke(null, camIdx);
					cameraId = camIdx;
					Log.write("(QR) Back camera opened");
					backCameraOpened = true;
					return camera;
				}
			}

			// With no back camera, tries the front one unless a front search has already failed;
			// then null reaches openDriver.
			noBackCamera = true;
			if (noFrontCamera) {
				return null;
			}
			Log.write("(QR) No back camera available. Attempting to open front camera instead");
			return openFrontCamera();
		} catch (Exception e) {
			Log.writeErrorEntry("(QR) Error opening the back camera. Attempting to open default back camera");
			// Any reflection or open failure ends at Camera.open(), which opens the default back
			// camera and returns null when the device has none.
			Camera c = Camera.open();
			backCameraOpened = true;
			return c;
		}
	}

	/**
	 * Same search as openBackCamera for front-facing cameras; success clears backCameraOpened.
	 */
	@SuppressWarnings("deprecation")
	private Camera openFrontCamera() {
		try {
			Method openMethod = Camera.class.getMethod("open", int.class);
			int cameraCount = (Integer)Camera.class.getMethod("getNumberOfCameras").invoke(null);
			Camera.CameraInfo cameraInfoTyped = Camera.CameraInfo.class.getConstructor().newInstance();

			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Method getCameraInfoMethod = Camera.class.getMethod("getCameraInfo", int.class, Camera.CameraInfo.class);
				getCameraInfoMethod.invoke(null, camIdx, cameraInfoTyped);
				if (cameraInfoTyped.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					Camera camera = (Camera)openMethod.invoke(null, camIdx);
					cameraId = camIdx;
					Log.write("(QR) Front camera opened.");
					backCameraOpened = false;
					return camera;
				}
			}

			noFrontCamera = true;
			if (noBackCamera) {
				return null;
			}
			Log.write("(QR) No front camera available. Attempting to open back camera instead");
			return openBackCamera();
		} catch (Exception e) {
			Log.writeErrorEntry("(QR) Error opening front camera. Attempting to open back camera instead");
			// The flag keeps openBackCamera from calling back here, and its own failure path ends
			// at Camera.open(), so this cannot loop.
			noFrontCamera = true;
			return openBackCamera();
		}
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	@SuppressWarnings("deprecation")
	public void closeDriver() {
		// Face detection and the preview callback are stopped before release because the camera
		// object cannot be used after release. Errors are ignored so the fields below are always
		// reset.
		if (camera != null) {
			Log.write("(QR) Closing camera driver");
			try {
				stopFaceDetection();

				camera.setPreviewCallback(null);
				camera.release();
			} catch (RuntimeException ignored) {
			}
			// Clearing the cached rects makes getFramingRect return null until a camera is opened
			// again.
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	/**
	 * Reapplies orientation for the current rotation, rereads the screen resolution and drops
	 * cached rects so they are rebuilt for the new size.
	 */
	@SuppressWarnings("deprecation")
	public void refresh(Activity activity) {
		Camera camera = this.camera;
		if (camera != null) {
			setCameraDisplayOrientation(activity, cameraId, camera);
		}

		configManager.initScreenResolution();
		framingRect = null;
		framingRectInPreview = null;
	}

	/**
	 * Returns the running flag, which keeps its previous value when the camera rejects the call; a
	 * second start while running still returns true.
	 */
	@SuppressWarnings("deprecation")
	public boolean startFaceDetection(Camera.FaceDetectionListener listener) {
		Camera camera = this.camera;
		if (camera != null && previewing) {
			try {
				camera.startFaceDetection();
				camera.setFaceDetectionListener(listener);
				faceDetectionRunning = true;
			} catch (IllegalArgumentException iae) {
				Log.writeError("(QR) Tried to start face detection but it is unsupported", iae);
			} catch (RuntimeException re) {
				Log.writeError("(QR) Tried to start face detection but it either failed or is already running", re);
			}
		}

		return faceDetectionRunning;
	}

	/**
	 * The listener and flag are cleared even when stopFaceDetection throws.
	 */
	@SuppressWarnings("deprecation")
	private void stopFaceDetection() {
		Camera camera = this.camera;
		if (camera != null) {
			if (faceDetectionRunning) {
				try {
					camera.stopFaceDetection();
				} catch (Throwable t) {
					Log.writeErrorEntry(ThrowableFormat.appendExceptionClass(t, new StringBuilder("(QR) Failed to stop face detection ("), "; ").append(t.getMessage()).append(")").toString());
				}
				camera.setFaceDetectionListener(null);
				faceDetectionRunning = false;
			}
		}
	}

	/**
	 * Builds a luminance source for the framing rect area of a preview frame.
	 *
	 * @param data   A preview frame.
	 * @param width  The width of the image.
	 * @param height The height of the image.
	 * @return A PlanarYUVLuminanceSource instance.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Crops the frame to the framing rect in preview space; the result is null when no camera
		// has been opened or the frame is missing. The final false means the image is not
		// mirrored.
		Rect rect = getFramingRectInPreview();
		if (rect == null || data == null) {
			return null;
		}

		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	@SuppressWarnings("deprecation")
	private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		try {
			Camera.getCameraInfo(cameraId, info);
		} catch(RuntimeException ex) {
			Log.writeError("(QR) Failed to get camera info", ex);
			// On failure the previous orientation values are kept and the camera is left
			// unchanged.
			return;
		}

		sensorOrientation = info.orientation;

		// Display 0 is the default display; rotation values outside the four cases leave degrees
		// at 0.
		DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
		int rotation = displayManager.getDisplay(0).getRotation();

		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera preview is mirrored
			displayOrientation = (sensorOrientation + degrees) % 360;
			// Example: front sensor 270 at rotation 0 gives 270, then (360 - 270) % 360 = 90.
			displayOrientation = (360 - displayOrientation) % 360;
		} else {
			// Example: back sensor 90 at rotation 270 gives (90 - 270 + 360) % 360 = 180; adding
			// 360 keeps the result non-negative.
			displayOrientation = (sensorOrientation - degrees + 360) % 360;
		}

		try {
			camera.setDisplayOrientation(displayOrientation);
		} catch (RuntimeException ex) {
			Log.writeError("(QR) Failed to set display orientation", ex);
		}
	}
}
