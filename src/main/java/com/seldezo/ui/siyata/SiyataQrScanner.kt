package com.seldezo.ui.siyata

import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.InvertedLuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.common.HybridBinarizer
import com.seldezo.core.Logger
import com.google.zxing.PlanarYUVLuminanceSource
import java.util.EnumMap
import java.util.EnumSet

/**
 * Captures a QR code from the device camera without displaying a preview.
 *
 * Opens the back camera, continuously decodes preview frames in memory using
 * ZXing's [MultiFormatReader], and calls [Listener.onQrCodeDecoded] on the
 * main thread when a QR code is found.
 *
 * A dummy [SurfaceTexture] is used as the preview target — frames are still
 * delivered via [Camera.setPreviewCallback] but never rendered to screen.
 *
 * Usage:
 * ```
 * val scanner = SiyataQrScanner(logger)
 * scanner.start(object : SiyataQrScanner.Listener {
 *     override fun onQrCodeDecoded(content: String) { … }
 *     override fun onError(message: String) { … }
 * })
 * // later:
 * scanner.stop()
 * ```
 */
class SiyataQrScanner(
    private val logger: Logger
) {
    companion object {
        private const val logTag = "(SIYATA-QR)"
        private const val dummyTextureId = 42
    }

    interface Listener {
        fun onQrCodeDecoded(content: String)
        fun onError(message: String)
    }

    private var camera: Camera? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var scanning = false
    private var listener: Listener? = null

    private val decodeHints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java).apply {
        put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE))
        put(DecodeHintType.CHARACTER_SET, "UTF-8")
    }

    val isScanning: Boolean get() = scanning

    /**
     * Opens the back camera and begins decoding QR codes from preview frames.
     * No visible surface/preview is created.
     *
     * @param listener Callback for decoded QR results or errors.
     */
    fun start(listener: Listener) {
        if (scanning) {
            logger.write("$logTag Already scanning, ignoring start()")
            return
        }
        this.listener = listener
        scanning = true

        // The camera opens on this thread, which has no Looper. The Camera API then delivers
        // preview callbacks on the main looper, so frame decoding runs there.
        Thread({
            try {
                startPreview()
            } catch (e: Throwable) {
                logger.writeError("$logTag Scanner error", e)
                Handler(Looper.getMainLooper()).post {
                    // The listener is read before stop() clears it. Calling stop() first would
                    // drop the error.
                    this.listener?.onError(e.message ?: "Unknown error")
                    stop()
                }
            }
        }, "SiyataQrScanner").start()
    }

    /**
     * Stops the camera and releases all resources.
     * Safe to call multiple times.
     */
    fun stop() {
        // Every resource is nulled after release, so repeated calls do nothing further.
        synchronized(this) { scanning = false }
        try {
            camera?.setPreviewCallback(null)
            camera?.stopPreview()
            camera?.release()
        } catch (e: Throwable) {
            logger.writeError("$logTag Error releasing camera", e)
        }
        camera = null

        // The texture is released only after the camera has stopped using it as the preview
        // target.
        surfaceTexture?.release()
        surfaceTexture = null

        listener = null
    }

    @Suppress("DEPRECATION")
    private fun openBackCamera(): Camera? {
        try {
            val numberOfCameras = Camera.getNumberOfCameras()
            val cameraInfo = Camera.CameraInfo()
            for (i in 0 until numberOfCameras) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    logger.write("$logTag Opening back camera (id=$i)")
                    return Camera.open(i)
                }
            }
            logger.write("$logTag No back camera found, opening default")
            // With no back-facing camera, Camera.open() returns null, which startPreview reports
            // as "Cannot open camera".
            return Camera.open()
        } catch (e: Throwable) {
            logger.writeError("$logTag Failed to open camera", e)
            return null
        }
    }

    @Suppress("DEPRECATION")
    private fun startPreview() {
        logger.write("$logTag Opening camera for headless QR scan")

        val cam = openBackCamera()
        if (cam == null) {
            Handler(Looper.getMainLooper()).post {
                listener?.onError("Cannot open camera")
                // onError has to come before stop(), because stop() sets listener to null.
                stop()
            }
            return
        }
        synchronized(this) {
            if (!scanning) {
                cam.release()
                return
            }
            camera = cam
        }

        // Create a dummy SurfaceTexture — frames are captured via preview callback,
        // never rendered to screen. Allows headless camera operation.
        val dummyTexture = SurfaceTexture(dummyTextureId)
        surfaceTexture = dummyTexture
        cam.setPreviewTexture(dummyTexture)

        // Configure camera parameters
        val params = cam.parameters
        val previewSizes = params.supportedPreviewSizes
        // The first supported size with a width from 640 to 1280 inclusive wins, in list order;
        // otherwise the first listed size is used. For example, [1920x1080, 1280x720, 640x480]
        // picks 1280x720.
        val previewSize = previewSizes?.firstOrNull { it.width in 640..1280 }
            ?: previewSizes?.firstOrNull()
        if (previewSize == null) {
            Handler(Looper.getMainLooper()).post {
                listener?.onError("No suitable preview size")
                stop()
            }
            return
        }
        params.setPreviewSize(previewSize.width, previewSize.height)
        // Continuous-picture focus is preferred, then auto. If neither is supported, the device
        // default is left in place.
        params.supportedFocusModes?.let { modes ->
            if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
        }
        cam.parameters = params

        cam.startPreview()
        logger.write("$logTag Camera preview started (${previewSize.width}x${previewSize.height})")

        // Capture dimensions for use inside the callback
        val frameWidth = previewSize.width
        val frameHeight = previewSize.height
        val mainHandler = Handler(Looper.getMainLooper())

        cam.setPreviewCallback { data: ByteArray?, _: Camera ->
            if (!scanning || data == null) return@setPreviewCallback

            val result = decodeFrame(data, frameWidth, frameHeight)
            if (result != null) {
                logger.write("$logTag QR code decoded successfully")
                // Cleared before posting so frames already queued are ignored. The camera stays
                // open, and scanning cannot restart cleanly, until stop() is called.
                scanning = false
                mainHandler.post {
                    listener?.onQrCodeDecoded(result)
                }
                // Stop the preview after successful decode
                try {
                    cam.setPreviewCallback(null)
                    cam.stopPreview()
                } catch (_: Throwable) {
                }
            }
        }
    }

    /**
     * Attempts to decode a QR code from a single preview frame.
     * Tries normal and inverted luminance to handle varying contrast.
     */
    private fun decodeFrame(data: ByteArray, width: Int, height: Int): String? {
        // A fresh reader is created for every frame, so no state is shared between frames.
        val reader = MultiFormatReader()
        reader.setHints(decodeHints)

        // This decodes the full frame, with no crop and no horizontal mirroring.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)

        // Try normal
        try {
            val bitmap = BinaryBitmap(HybridBinarizer(source))
            return reader.decodeWithState(bitmap).text
        } catch (_: Exception) {
        } finally {
            // Reset runs even on failure, so nothing from the first attempt carries into the
            // inverted one.
            reader.reset()
        }

        // Try inverted (for dark-background / light-foreground codes)
        try {
            val inverted = InvertedLuminanceSource(source)
            val bitmap = BinaryBitmap(HybridBinarizer(inverted))
            return reader.decodeWithState(bitmap).text
        } catch (_: Exception) {
            // ZXing throws when no code is found. Null means neither the normal nor the inverted
            // image held a readable QR code.
            return null
        } finally {
            reader.reset()
        }
    }
}
