/*
 * Runs the camera preview for an activity and shares its state with subclasses and the preview
 * callback. startCamera makes the window full screen and creates a CameraManager. It then either
 * opens the camera at once or registers this class as the surface callback, so that surfaceCreated
 * opens it later. openCamera throws away the previous driver, opens a fresh one on the preview
 * surface, installs a per-frame callback and creates a CameraActivityHandler before starting the
 * preview. The boolean fields link the lifecycle callbacks, the surface callbacks and the preview
 * callback. Subclasses hook in through onStartCamera, onCameraStarted, onPreviewStarted and
 * onCameraFailed.
 */
package com.seldezo.ui.camera;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.seldezo.ui.CameraSurfaceView;
import com.seldezo.ui.SeldezoActivityBase;
import com.seldezo.ui.qrcode.camera.CameraManager;

/**
 * Base activity that opens the camera preview once its surface exists. Subclasses override
 * onCameraStarted and onCameraFailed.
 */
public class CameraActivity extends SeldezoActivityBase implements SurfaceHolder.Callback {

	/**
	 * Created lazily by startCamera and replaced on every openCamera; while it is null, openCamera
	 * does nothing, so startCamera must run first.
	 */
	CameraManager cameraManager = null;
	/**
	 * A new one is made on each successful openDriver, before the preview starts; onDestroy
	 * releases it.
	 */
	CameraActivityHandler focusController = null;

	/**
	 * True between surfaceCreated and surfaceDestroyed, so a repeated surfaceCreated cannot open
	 * the camera twice.
	 */
	private boolean surfaceReady = false;
	/**
	 * Stays false until the first startCamera completes, so that first call always waits for
	 * surfaceCreated.
	 */
	private boolean windowPrepared;
	/**
	 * Passed as the withFocus argument of openCamera by startCamera and surfaceCreated.
	 */
	boolean backCamera = true;

	/**
	 * When set, startCamera, openCamera and the preview callback all return at once.
	 */
	boolean finishing;
	boolean pendingPick = false;
	CameraSurfaceView surfaceView;
	byte[] previewFrame;
	/**
	 * Reset on each open so that onPreviewStarted fires once per open, on the first frame.
	 */
	private boolean previewStarted = false;
	private boolean cameraOpening = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		surfaceReady = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != cameraManager) {
			cameraManager.closeDriver();
		}
		if (null != focusController) {
			focusController.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware focus and camera keys are consumed here and never reach the base activity.
		if ((keyCode == KeyEvent.KEYCODE_FOCUS) || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// While pendingPick is set, pausing keeps the camera open and the surface callback
		// registered.
		if (!pendingPick) {
			if (null != cameraManager) {
				cameraManager.closeDriver();
			}
			cameraOpening = false;
			// If the surface does not exist yet, the callback added by startCamera is removed, so
			// a surface created while paused does not open the camera.
			if (!surfaceReady && (surfaceView != null)) {
				SurfaceHolder holder = surfaceView.getSurface().getHolder();
				holder.removeCallback(this);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!surfaceReady) {
			surfaceReady = true;
			openCamera(backCamera);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void startCamera() {
		CameraSurfaceView localView = this.surfaceView;
		if (finishing) {
			return;
		}
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (cameraManager == null) {
			cameraManager = new CameraManager(this);
		}
		onStartCamera();
		// Example: on the first call windowPrepared is false, so the callback is registered and
		// surfaceCreated opens the camera; on a later call with the surface still alive, the
		// camera opens directly.
		if (surfaceReady && windowPrepared) {
			openCamera(backCamera);
		}
		else {
			SurfaceHolder holder = localView.getSurface().getHolder();
			holder.addCallback(this);
			// Camera preview needs the push-buffers surface type on older platform versions.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		windowPrepared = true;
	}

	public void stopBackCamera() {
		openCamera(false);
	}

	public void startBackCamera() {
		openCamera(true);
	}

	private void openCamera(boolean withFocus) {
		// cameraOpening is cleared by the first preview frame, a failed open or a pause. Until
		// then, every further open request is ignored.
		if (finishing || cameraOpening || cameraManager == null) {
			return;
		}
		cameraOpening = true;
		previewStarted = false;
		// The old driver is closed before a new manager opens the same hardware camera.
		cameraManager.closeDriver();
		cameraManager = new CameraManager(this);
		SurfaceHolder holder = surfaceView.getSurface().getHolder();
		try {
			// The saved-photos setting is read fresh on every open and handed to the driver.
			boolean needPhoto = _config.getSaveCameraPhotos().getValue();
			cameraManager.openDriver(this, holder, withFocus, needPhoto);
			cameraManager.getCamera().setPreviewCallback((byte[] data, Camera camera) -> {
				if (finishing) {
					return;
				}
				if (!previewStarted) {
					previewStarted = true;
					onPreviewStarted();
					// In landscape the callback removes itself after the first frame, so
					// previewFrame keeps updating only in portrait.
					if (!cameraManager.isPortrait()) {
						cameraManager.getCamera().setPreviewCallback(null);
					}
					cameraOpening = false;
				}
				previewFrame = data;
			});
			// Built only after openDriver succeeds, so a failed open leaves the previous handler
			// in place.
			focusController = new CameraActivityHandler(cameraManager, logger, _diagnosticsProvider.get());
			onCameraStarted();
			cameraManager.startPreview();
		}
		catch (Throwable t) { // Ok
			// Clearing the flag lets a later request retry; while pendingPick is set, the failure
			// hook is suppressed.
			cameraOpening = false;
			if (!pendingPick) {
				onCameraFailed();
			}
		}
	}

	public void onCameraStarted() {
	}

	/**
	 * Runs each time startCamera prepares the camera, before it is opened.
	 */
	public void onStartCamera() {
		logger.write("(CAMERA) Starting camera");
	}

	public void stopPreview() {
		if (cameraManager != null) {
			cameraManager.stopPreview();
		}
	}

	public void setKeepScreenOn(boolean on) {
		if (on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Shows the dialog as the activity's current dialog.
	 */
	public void showDialog(Dialog dialog) {
		onDialogShown(dialog);
		dialog.show();
	}

	public void onDialogDismissed(Dialog dialog) {
		// The base activity's current dialog goes through dismissDialog; any other non-null dialog
		// is dismissed directly; null does nothing.
		if (dialog == getDialog()) {
			dismissDialog();
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void applyWindowInsets(Window window, View view, int left, int top, int right, int bottom) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Side insets are added into one width and the top inset is dropped; for example, left 0,
		// right 126 and bottom 0 give width 126 and height 0.
		applyWindowLayout(window, view, metrics.widthPixels, metrics.heightPixels, left + right, bottom);
	}

	/**
	 * The preview fills the screen; the content keeps clear of the navigation bar.
	 */
	public void applyWindowLayout(Window window, View rootView, int screenWidth, int screenHeight, int navigationWidth, int navigationHeight) {
		// Screen size is unused: only right and bottom padding are set, equal to the navigation
		// bar size.
		applyWindowPadding(window, rootView, 0, 0, navigationWidth, navigationHeight);
	}

	/**
	 * Keeps the content clear of a navigation bar at the side only.
	 */
	public void onWindowLayout(Window window, View rootView, int screenWidth, int screenHeight, int navigationWidth) {
		applyWindowPadding(window, rootView, 0, 0, navigationWidth, 0);
	}

	public void onCameraFailed() {
		logger.writeError("(CAMERA) Camera failed to open!");
	}

	public void onPreviewStarted() {
		logger.write("(CAMERA) Camera preview started");
	}
}
