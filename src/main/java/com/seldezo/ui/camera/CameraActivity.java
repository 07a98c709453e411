package com.seldezo.ui.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.seldezo.ui.CameraSurfaceView;
import com.seldezo.ui.SeldezoActivityBase;
import com.seldezo.ui.qrcode.camera.CameraManager;

/**
 * Base activity that opens the camera preview once its surface exists. Subclasses override
 * onCameraStarted and onCameraOpenFailed.
 */
public class CameraActivity extends SeldezoActivityBase implements SurfaceHolder.Callback {

	CameraManager cameraManager = null;
	CameraActivityHandler cameraHandler = null;

	private boolean surfaceReady = false;
	private boolean windowPrepared;
	boolean focusOnStart = true;

	boolean closing;
	boolean cameraLocked = false;
	CameraSurfaceView previewView;
	byte[] lastPreviewData;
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
		if (null != cameraHandler) {
			cameraHandler.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Focus and camera hardware keys are consumed here, so they never reach the default key
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_FOCUS) || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// While cameraLocked is set, pausing keeps the camera open and the surface callback
		// registered.
		if (!cameraLocked) {
			if (null != cameraManager) {
				cameraManager.closeDriver();
			}
			// Unregistering a surface that is not ready yet stops a later surfaceCreated from
			// opening the camera while paused.
			if (!surfaceReady && (previewView != null)) {
				SurfaceHolder holder = previewView.getSurface().getHolder();
				holder.removeCallback(this);
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!surfaceReady) {
			surfaceReady = true;
			openCamera(focusOnStart);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void prepareCameraSurface() {
		CameraSurfaceView localView = this.previewView;
		if (closing) {
			return;
		}
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (cameraManager == null) {
			cameraManager = new CameraManager(this);
		}
		// windowPrepared is set only after this check, so the first call always registers the
		// callback and opening waits for surfaceCreated.
		if (surfaceReady && windowPrepared) {
			openCamera(focusOnStart);
		}
		else {
			SurfaceHolder holder = localView.getSurface().getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		windowPrepared = true;
	}

	public void startCameraWithoutFocus() {
		openCamera(false);
	}

	public void startCameraWithFocus() {
		openCamera(true);
	}

	private void openCamera(boolean withFocus) {
		// cameraOpening is cleared only by the first preview frame. Until a frame arrives, every
		// further open request is ignored.
		if (closing || cameraOpening || cameraManager == null) {
			return;
		}
		cameraOpening = true;
		previewStarted = false;
		// Each open closes the previous driver and starts from a fresh CameraManager.
		cameraManager.closeDriver();
		cameraManager = new CameraManager(this);
		SurfaceHolder holder = previewView.getSurface().getHolder();
		try {
			boolean needPhoto = _config.getSaveCameraPhotos().getValue();
			cameraManager.openDriver(this, holder, withFocus, needPhoto);
			cameraManager.getCamera().setPreviewCallback((byte[] data, Camera camera) -> {
				if (closing) {
					return;
				}
				if (!previewStarted) {
					previewStarted = true;
					logPreviewStarted();
					// In landscape the callback removes itself after the first frame, so
					// lastPreviewData keeps updating only in portrait.
					if (!cameraManager.isPortrait()) {
						cameraManager.getCamera().setPreviewCallback(null);
					}
					cameraOpening = false;
				}
				lastPreviewData = data;
			});
			cameraHandler = new CameraActivityHandler(cameraManager, logger, _diagnosticsProvider.get());
			onCameraStarted();
			cameraManager.startPreview();
		}
		catch (Throwable t) { // Ok
			if (!cameraLocked) {
				onCameraOpenFailed();
			}
		}
	}

	public void onCameraStarted() {
	}

	public void onCameraOpenFailed() {
		logger.writeError("(CAMERA) Camera failed to open!");
	}

	public void logPreviewStarted() {
		logger.write("(CAMERA) Camera preview started");
	}
}
