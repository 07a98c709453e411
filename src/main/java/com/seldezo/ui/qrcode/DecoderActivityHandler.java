package com.seldezo.ui.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seldezo.ui.qrcode.camera.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scanning of a {@link DecoderActivity}: takes one preview frame at a time, reads it for
 * a QR code on a thread of its own, and asks for the next frame until a code is read. It keeps
 * the camera focusing meanwhile. Created once the camera is open; stop() ends it.
 */
public final class DecoderActivityHandler extends Handler {
    private static final int MESSAGE_DECODE = 1;
    private static final int MESSAGE_DECODE_SUCCEEDED = 2;
    private static final int MESSAGE_DECODE_FAILED = 3;
    private static final int MESSAGE_AUTO_FOCUS = 4;
    private static final int MESSAGE_QUIT = 5;

    private final DecoderActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running;

    public DecoderActivityHandler(DecoderActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("QrDecoder");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, cameraManager);
        running = true;
        cameraManager.startPreview();
        requestNextFrame();
        cameraManager.requestAutoFocus(this, MESSAGE_AUTO_FOCUS);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case MESSAGE_AUTO_FOCUS:
                cameraManager.requestAutoFocus(this, MESSAGE_AUTO_FOCUS);
                break;
            case MESSAGE_DECODE_SUCCEEDED:
                running = false;
                activity.handleDecodeResult((Result) message.obj, null);
                break;
            case MESSAGE_DECODE_FAILED:
                requestNextFrame();
                break;
            default:
                break;
        }
    }

    /** Ends the scanning: the camera preview stops and the decoding thread quits. */
    public void stop() {
        running = false;
        cameraManager.stopPreview();
        decodeHandler.sendEmptyMessage(MESSAGE_QUIT);
        removeMessages(MESSAGE_DECODE_SUCCEEDED);
        removeMessages(MESSAGE_DECODE_FAILED);
        removeMessages(MESSAGE_AUTO_FOCUS);
    }

    private void requestNextFrame() {
        cameraManager.requestPreviewFrame(decodeHandler, MESSAGE_DECODE);
        ViewfinderView viewfinder = activity.getViewfinderView();
        if (viewfinder != null) {
            viewfinder.invalidate();
        }
    }

    private static final class DecodeHandler extends Handler {
        private final Handler resultHandler;
        private final CameraManager cameraManager;
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper, Handler resultHandler, CameraManager cameraManager) {
            super(looper);
            this.resultHandler = resultHandler;
            this.cameraManager = cameraManager;
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == MESSAGE_QUIT) {
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                return;
            }
            if (message.what != MESSAGE_DECODE) {
                return;
            }
            // The frame's size comes with it: arg1 is the width and arg2 the height.
            Result result = decode((byte[]) message.obj, message.arg1, message.arg2);
            if (result != null) {
                Message.obtain(resultHandler, MESSAGE_DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(resultHandler, MESSAGE_DECODE_FAILED).sendToTarget();
            }
        }

        private Result decode(byte[] data, int width, int height) {
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            if (source == null) {
                return null;
            }
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                return null;
            } finally {
                reader.reset();
            }
        }
    }
}
