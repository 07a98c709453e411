/*
 * Manages the camera side of QR scanning: opening the camera once a preview surface exists,
 * running a decoder handler, and shutting both down on pause. onResume opens the camera directly
 * if the surface is already created, and otherwise registers as the surface callback so that
 * surfaceCreated opens it later. initCamera creates the decoder handler that getHandler exposes
 * and sizes the preview and viewfinder, and onOrientationChanged repeats that sizing. Subclasses
 * supply the decode result handling and status text, and setting launchingExternal stops onResume
 * from restarting the camera.
 */
package com.seldezo.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.seldezo.R;
import com.seldezo.client.core.Log;
import com.seldezo.ui.qrcode.DecoderActivity;
import com.seldezo.ui.qrcode.DecoderActivityHandler;
import com.seldezo.ui.qrcode.ViewfinderView;
import com.seldezo.ui.qrcode.camera.CameraManager;

public class QRCodeCaptureActivityBase extends SeldezoActivityBase implements DecoderActivity, SurfaceHolder.Callback {

    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private DecoderActivityHandler decoderHandler;
    private boolean surfaceReady;
    /**
     * When true, onResume leaves the camera closed; subclasses set it before moving to another
     * screen.
     */
    protected boolean launchingExternal;

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void showScanner() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    /** The status line goes back to its default text each time scanning (re)starts. */
    public void showDefaultStatus() {
    }

    /**
     * Empty here; subclasses override it to act on each decoded code.
     */
    @Override
    public void handleDecodeResult(Result decodeResult, Bitmap barcode) {
    }

    @Override
    public Handler getHandler() {
        return decoderHandler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the screen stays on for the whole time the scanner is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        decoderHandler = null;
        surfaceReady = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true keeps these hardware keys from reaching the default handling while
            // the camera is in use.
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Consume focus and camera key presses
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The decoder is stopped before the camera driver is closed, and is dropped so that
        // initCamera builds a new one on the next resume.
        if (decoderHandler != null) {
            decoderHandler.stop();
            decoderHandler = null;
        }
        cameraManager.closeDriver();

        // The callback is registered only when the surface was not ready at resume time, so it is
        // removed under the same condition.
        if (!surfaceReady) {
            CameraSurfaceView preview = findViewById(R.id.preview_view);
            preview.getSurface().getHolder().removeCallback(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (launchingExternal)
            return;
        // The camera manager and viewfinder are looked up on the first resume that is not blocked
        // by launchingExternal, not in onCreate, and are reused afterwards.
        if (cameraManager == null)
            cameraManager = new CameraManager(this);
        if (viewfinderView == null)
            viewfinderView = findViewById(R.id.viewfinder_view);
        showDefaultStatus();
        showScanner();

        SurfaceHolder surfaceHolder = ((CameraSurfaceView)findViewById(R.id.preview_view)).getSurface().getHolder();
        if (surfaceReady)
            initCamera(surfaceHolder);
        else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null)
            Log.writeErrorEntry("(QR) Null serface was created");
        // Guards against opening the camera twice when onResume has already done so for a ready
        // surface.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onOrientationChanged() {
        super.onOrientationChanged();
        CameraManager manager = cameraManager;
        if (manager != null) {
            manager.refresh(this);
            Point previewSize = manager.getConfigManager().getPreviewSize();
            ((CameraSurfaceView)findViewById(R.id.preview_view)).setPreviewSize(previewSize);
            viewfinderView.setFrameMetrics(manager.getFramingRect(), manager.getConfigManager().getScreenResolution(), previewSize);
        }
    }

    /**
     * Any failure while opening the driver or sizing the views is logged, and the activity
     * finishes.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(this, surfaceHolder, true, false);

            // A handler kept from earlier is reused; onPause clears it, so after a pause a new one
            // is made here.
            if (decoderHandler == null) {
                decoderHandler = new DecoderActivityHandler(this, cameraManager);
            }

            Point previewSize = cameraManager.getConfigManager().getPreviewSize();
            ((CameraSurfaceView)findViewById(R.id.preview_view)).setPreviewSize(previewSize);
            viewfinderView.setFrameMetrics(cameraManager.getFramingRect(), cameraManager.getConfigManager().getScreenResolution(), previewSize);
        } catch (Throwable t) {
            Log.writeError("(QR) Failed to init camera", t);
            finish();
        }
    }
}
