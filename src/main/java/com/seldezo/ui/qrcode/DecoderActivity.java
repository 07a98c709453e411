package com.seldezo.ui.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.seldezo.ui.qrcode.camera.CameraManager;

/** A screen that scans QR codes through the camera and is told each code it reads. */
public interface DecoderActivity {
    ViewfinderView getViewfinderView();

    /** The handler that runs the scanning, or null while the camera is closed. */
    Handler getHandler();

    CameraManager getCameraManager();

    /** A code was read; [barcode] is the frame it was read from, when kept. */
    void handleDecodeResult(Result decodeResult, Bitmap barcode);
}
