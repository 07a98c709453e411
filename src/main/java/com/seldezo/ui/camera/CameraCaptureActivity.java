/*
 * Runs a full-screen camera screen that captures one or more photos, or takes an image from the
 * gallery, and hands them on through the injected ImagePasser under the request key held in
 * cameraResult. onCreate reads the intent options and wires the buttons. onResume starts the
 * preview, and the superclass callbacks onCameraStarted and onPreviewStarted then configure zoom,
 * focus, face detection and flash. A shutter press or volume key ends in onPictureTaken or in a
 * JPEG taken from a preview frame; both paths meet in processBitmap, which either asks for another
 * shot under a fresh request key or calls returnCapturedImage. The finishing flag, set once in
 * finishWithResult, stops the capture and button paths after the screen has begun to close.
 */
package com.seldezo.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.core.images.ImageType;
import com.seldezo.events.Event;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.ui.CameraSurfaceView;
import com.seldezo.ui.ImagePickEvents;
import com.seldezo.ui.ImagePickType;
import com.seldezo.ui.PopupDialog;
import com.seldezo.ui.UiHelper;
import com.seldezo.ui.camera.cropping.CropImageView;
import com.seldezo.ui.camera.utils.CameraImage;
import com.seldezo.ui.camera.utils.CameraUtils;
import com.seldezo.ui.camera.utils.ImagePasser;
import com.seldezo.ui.media.MediaSendingSession;
import com.seldezo.ui.media.MediaSendingTracker;
import com.seldezo.util.SecurityUtils;

import dagger.Lazy;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

public class CameraCaptureActivity extends Hilt_CameraCaptureActivity implements Camera.PictureCallback, SafeHandlerEvents {

    // ─── Константи ─────────────────────────────────────────────────────────────
    public static final int ROTATION_90    = 90;
    public static final int ROTATION_180   = 180;
    public static final int ROTATION_270   = 270;
    public static final int ROTATION_0     = 0;
    public static final int ROTATION_UNKNOWN = -1;

    private static final String LOG_PREFIX = "(CAMERA) ";

    private static final String STATE_ID_KEY = "id";
    private static final int DEFAULT_MAX_IMAGES = 1;
    private static final int FOCUS_AREA_SIZE = 300;
    private static final int ZOOM_OUT_DIRECTION = 0;
    private static final int ZOOM_IN_DIRECTION = 1;
    /**
     * Ids of instances whose gallery result came back after their handler was cleared in
     * onDestroy; onCreate consumes an entry and finishes at once, and every access is synchronized
     * on the class.
     */
    private static HashSet<String> pendingFinishIds;

    // ─── Зависимости (Hilt) ─────────────────────────────────────────────────────
    @Inject protected CameraUtils _cameraUtils;
    @Inject protected ImagePasser _imagePasser;
    @Inject protected MediaSendingTracker _mediaSendingTracker;
    @Inject protected Lazy<MessageEnvironment> _messageEnvironmentProvider;

    // ─── UI компоненти ─────────────────────────────────────────────────────────
    private ImageButton shutterButton;
    private ImageButton flipButton;
    private ImageButton flashButton;
    private ImageButton closeButton;
    private ImageButton galleryButton;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private LinearLayout zoomLayout;
    private ImageView blackOverlay;
    private View imageCounterContainer;
    private TextView imageCounter;
    private FaceIndicatorView faceIndicator;
    private CropImageView cropView;
    private TouchIndicatorView touchIndicator;
    private View buttonsLayout;

    // ─── Стан ──────────────────────────────────────────────────────────────────
    private String instanceId;
    private boolean naturallyLandscape;
    private boolean profilePicture;
    private boolean profileOnly;
    private boolean returnValue;
    /**
     * Upper bound on images per session from the intent; the value 1 switches off the counter
     * badge, the discard dialog and the multi-shot loop in processBitmap.
     */
    private int maxImages = DEFAULT_MAX_IMAGES;
    private String captureSessionId;
    private String cameraResult;
    private int initialImageCount;
    /**
     * Current flash choice, cycled by the flash button through FlashToggleButtonState.next and
     * written to the camera by applyFlashMode.
     */
    private FlashToggleButtonState flashState = FlashToggleButtonState.AUTO;


    /**
     * Set only by onPreviewReady; until then updateFlashButton returns without touching the flash
     * button.
     */
    private boolean isPreviewReady;
    private boolean isCapturing;
    private boolean isZooming;
    /**
     * Keeps resumePreview from starting the camera twice; cleared when the preview reports it
     * started, and in onPause unless a gallery pick is pending.
     */
    private boolean isPreviewStarting;
    private boolean isFlashAutoSupported = true;
    private boolean isPreviewRunning;
    private boolean isPaused;

    /**
     * Holds ZOOM_IN_DIRECTION or ZOOM_OUT_DIRECTION when set by the buttons, but ScaleListener
     * writes the truncated scale factor, which can be another value, in which case applyZoom
     * leaves the zoom unchanged.
     */
    private int zoomDirection = ZOOM_IN_DIRECTION;
    private int maxZoom;
    private float touchX;
    private float touchY;

    // ─── Фокус та зум ──────────────────────────────────────────────────────────
    private Matrix inverseMatrix;
    /**
     * A single focus area and a single metering area are allocated once; triggerTouchFocus only
     * replaces their rectangles and passes the same one-element lists each time.
     */
    private Camera.Area focusArea;
    private ArrayList<Camera.Area> focusAreas;
    private Camera.Area meteringArea;
    private ArrayList<Camera.Area> meteringAreas;
    private boolean isFocusAreaSupported;
    private ScaleGestureDetector scaleDetector;

    private SafeHandler handler;
    private ImagePickEvents pickEvents;
    private MediaSendingSession sendingSession;
    /**
     * True from onCreate until the end of the first onResume, so only the first preview start goes
     * through the delayed restartCamera path.
     */
    private boolean isStartPending;
    /**
     * Sharpness written by applyFlashMode; -1 means it has not been derived yet, and once derived
     * the same value is reused on every later call.
     */
    private int sharpness = -1;
    /**
     * Non-null only while updateCropOverlay is waiting for the crop view to get a non-zero size;
     * removeLayoutListener clears it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    // ═══════════════════════════════════════════════════════════════════════════
    // Публічні методи
    // ═══════════════════════════════════════════════════════════════════════════

    @Override
    public void applyWindowLayout(Window window, View rootView, int screenWidth, int screenHeight, int navigationWidth, int navigationHeight) {
        // The navigation bar height is not forwarded; only its width reaches onWindowLayout.
        this.onWindowLayout(window, rootView, screenWidth, screenHeight, navigationWidth);
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishWithResult with code 0, so the pending request under
        // cameraResult is discarded as well.
        SecurityUtils.INSTANCE.handleBackSafely(this, () -> {
            this.finishWithResult(0);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onCameraFailed() {
        super.onCameraFailed();
        // Camera failure ends the screen with result_camera_failed, which finishWithResult also
        // treats as a discard of the pending request.
        this.finishWithResult(R.id.result_camera_failed);
    }

    @Override
    public void onPreviewStarted() {
        // Without readable parameters the preview cannot be configured, so the screen closes as a
        // camera failure.
        Camera.Parameters params = UiHelper.getCameraParameters(cameraManager.getCamera());
        if (params == null) {
            this.finishWithResult(R.id.result_camera_failed);
            return;
        }

        List<String> flashModes = params.getSupportedFlashModes();
        // Auto flash counts as supported only when the camera lists it and isPortrait() is false;
        // in the other case the shot comes from a preview frame, where an auto mode has no effect.
        this.isFlashAutoSupported = flashModes != null
                && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)
                && !cameraManager.isPortrait();

        // If auto flash is not available but is selected, next(false) moves AUTO to OFF, and the
        // icon is refreshed to match.
        if (!this.isFlashAutoSupported && this.flashState == FlashToggleButtonState.AUTO) {
            this.flashState = this.flashState.next(false);
            updateButtonImages();
        }

        updateFlashButton();
        this.isPreviewStarting = false;

        // The surface view is given the camera's preview size, such as 1280 by 720, so it can size
        // itself to the frame.
        Camera.Size previewSize = params.getPreviewSize();
        Point resolution = new Point(previewSize.width, previewSize.height);
        surfaceView.setPreviewSize(resolution);

        // Flash mode and sharpness are written only after updateFlashButton, because
        // applyFlashMode does nothing while the flash button is hidden.
        applyFlashMode();
        isPaused = false;
    }

    @Override
    public void onCameraStarted() {
        // Builds the map from camera area coordinates, which run from -1000 to 1000 on each axis,
        // to view pixels: rotate by the display orientation, scale by half the view size over
        // 1000, then move to the view centre. With orientation 0 and a 1000 by 2000 view, camera
        // point (-1000, -1000) becomes (-500, -1000) after scaling and (0, 0) after the shift.
        Matrix matrix = new Matrix();
        matrix.postRotate(cameraManager.getDisplayOrientation());
        matrix.postScale(surfaceView.getWidth() / 2000f, surfaceView.getHeight() / 2000f);
        matrix.postTranslate(surfaceView.getWidth() / 2f, surfaceView.getHeight() / 2f);
        // The inverse is written into the shared inverseMatrix, which createFocusRect later uses
        // to turn a touched view rectangle back into camera area coordinates.
        matrix.invert(inverseMatrix);

        // The black overlay stays up while a gallery pick is pending or the screen is finishing,
        // so a restarted camera does not flash into view.
        if (!pendingPick && !finishing && blackOverlay != null) {
            blackOverlay.setVisibility(View.INVISIBLE);
        }

        Camera.Parameters params = UiHelper.getCameraParameters(cameraManager.getCamera());
        boolean zoomSupported = params != null && params.isZoomSupported();

        if (zoomSupported) {
            this.maxZoom = params.getMaxZoom();
        }

        // Zoom buttons appear only when the camera supports zoom and some view holds focus;
        // onCreate gives the shutter button focus.
        if (zoomSupported && getCurrentFocus() != null) {
            this._imageLoader.setDrawable(this.zoomInButton, "ic_magnify_plus_outline", ImageType.WHITE_WITH_SHADOW);
            this._imageLoader.setDrawable(this.zoomOutButton, "ic_magnify_minus_outline", ImageType.WHITE_WITH_SHADOW);
            this.zoomLayout.setVisibility(View.VISIBLE);
        } else {
            this.zoomLayout.setVisibility(View.INVISIBLE);
        }

        // Face detection is tried only on a camera that isBackCamera() reports as not the back
        // camera and that can detect at least one face; if it cannot start, plain auto focus is
        // used.
        if (!cameraManager.isBackCamera() && params != null && params.getMaxNumDetectedFaces() > 0) {
            updateFaceIndicator();
            Camera.FaceDetectionListener fdListener = (faces, camera) -> updateFaces(faces);
            if (!focusController.startFaceDetection(fdListener)) {
                logger.writeError(LOG_PREFIX + "Face detection failed, attempting normal auto focus");
                focusController.startAutoFocus();
            }
        } else {
            focusController.startAutoFocus();
        }

        List<String> focusModes = params != null ? params.getSupportedFocusModes() : null;
        // Tap-to-focus is allowed only while face detection is off, auto focus mode exists and the
        // camera accepts at least one focus area.
        this.isFocusAreaSupported = !cameraManager.isFaceDetectionRunning()
                && focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)
                && params.getMaxNumFocusAreas() >= 1;
        this.isPreviewRunning = true;
        // A started camera re-enables the shutter, ending any capture that was still marked as
        // running.
        setCapturing(false);
    }

    @Override
    public void onStartCamera() {
        super.onStartCamera();
        attachCameraCallbacks();
    }

    @Override
    public void finish() {
        super.finish();
        logger.write(LOG_PREFIX + "CameraCaptureActivity finishing");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(128);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(10);
        setKeepScreenOn(true);

        // Opens a media sending session that onDestroy ends.
        this.sendingSession = this._mediaSendingTracker.startSession();
        UiHelper.hideSystemBars(this);

        // A fresh launch gets a new instance id; a recreated one keeps its saved id so it can be
        // matched against pendingFinishIds.
        if (savedInstanceState == null) {
            this.instanceId = this._cryptoProvider.get().generateUuid();
            this.logger.write(LOG_PREFIX + "CameraCaptureActivity opening");
        } else {
            this.instanceId = savedInstanceState.getString(STATE_ID_KEY, null);
            // Removing the id both checks and consumes it, so only the first recreation after a
            // late gallery result finishes itself.
            synchronized (CameraCaptureActivity.class) {
                if (pendingFinishIds != null && pendingFinishIds.remove(this.instanceId)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_camera_capture);

        this.profilePicture = getIntent().getBooleanExtra("profilePicture", false);
        this.profileOnly = getIntent().getBooleanExtra("profileOnly", false);
        this.returnValue = getIntent().getBooleanExtra("returnValue", false);
        this.maxImages = getIntent().getIntExtra("maxImages", DEFAULT_MAX_IMAGES);
        this.captureSessionId = getIntent().getStringExtra("captureSessionId");
        this.cameraResult = getIntent().getStringExtra("cameraResult");
        // Back camera defaults to true for ordinary photos and false for profile pictures unless
        // the intent says otherwise.
        this.backCamera = getIntent().getBooleanExtra("backCamera", !this.profilePicture);

        this.blackOverlay = (ImageView) findViewById(R.id.blackImageView);
        this.cropView = (CropImageView) findViewById(R.id.cropOverlayView);
        this.touchIndicator = (TouchIndicatorView) findViewById(R.id.touchIndicatorView);

        this.buttonsLayout = findViewById(R.id.buttons);
        this.shutterButton = this.buttonsLayout.findViewById(R.id.cameraButton);
        this.flipButton = this.buttonsLayout.findViewById(R.id.flipButton);
        this.flashButton = this.buttonsLayout.findViewById(R.id.flashToggleButton);
        this.closeButton = this.buttonsLayout.findViewById(R.id.cameraCloseButton);
        this.galleryButton = this.buttonsLayout.findViewById(R.id.cameraGalleryButton);

        this.zoomLayout = findViewById(R.id.zoomLayout);
        this.zoomInButton = this.zoomLayout.findViewById(R.id.zoomInButton);
        this.zoomOutButton = this.zoomLayout.findViewById(R.id.zoomOutButton);

        this.imageCounterContainer = findViewById(R.id.cameraImageCounterContainer);
        this.imageCounter = findViewById(R.id.cameraImageCounter);
        // Tapping the counter badge hands back the images captured so far.
        this.imageCounterContainer.setOnClickListener(view -> returnCapturedImage());

        // Image count at launch; the close button and processBitmap compare the live count against
        // it to tell whether this screen added images.
        this.initialImageCount = getCapturedImageCount();
        updateImageCounter();

        this.handler = new SafeHandler(this);
        this.naturallyLandscape = this._cameraUtils.isNaturalOrientation(this);

        // Weight 1000 is the highest weight the camera area API accepts; the empty rectangles are
        // filled in per tap.
        this.focusArea = new Camera.Area(new Rect(), 1000);
        this.focusAreas = new ArrayList<>();
        this.focusAreas.add(this.focusArea);

        this.meteringArea = new Camera.Area(new Rect(), 1000);
        this.meteringAreas = new ArrayList<>();
        this.meteringAreas.add(this.meteringArea);

        this.scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        // Pick events registered under captureSessionId are required; without them there is
        // nowhere to deliver results, so the screen closes.
        this.pickEvents = this._imagePasser.retainPickEvents(this.captureSessionId);
        if (this.pickEvents == null) {
            this.logger.writeError(LOG_PREFIX + "Capture session events are missing");
            finish();
            return;
        }

        // Each handler checks finishing so taps that arrive after finishWithResult do nothing.
        this.shutterButton.setOnClickListener(view -> {
            if (finishing) return;
            takePicture();
        });
        this.shutterButton.requestFocus();

        this.closeButton.setOnClickListener(view -> {
            if (finishing) return;
            // If this screen added images and the caller wants a value back, closing returns them
            // instead of discarding them.
            if (initialImageCount < getCapturedImageCount() && returnValue) {
                returnCapturedImage();
                return;
            }
            // In a multi-image session that is not returning a value, closing with more than one
            // image asks before discarding the whole session.
            if (maxImages != 1 && !returnValue && getCapturedImageCount() > 1) {
                confirmDiscardImage();
                return;
            }
            // Otherwise closing is a plain cancel with code 0, which discards the pending request.
            finishWithResult(0);
        });

        this.flipButton.setOnClickListener(view -> flipCamera());

        // Gallery and flash taps are ignored while a capture is in progress.
        this.galleryButton.setOnClickListener(view -> {
            if (!this.isCapturing) {
                pickImageFromLibrary();
            }
        });
        if (this.profileOnly) {
            this.galleryButton.setVisibility(View.GONE);
        }

        this.flashButton.setOnClickListener(view -> {
            if (!this.isCapturing) {
                this.flashState = this.flashState.next(this.isFlashAutoSupported);
                applyFlashMode();
                updateButtonImages();
            }
        });

        // Each button press moves the zoom by one step through applyZoom.
        this.zoomInButton.setOnClickListener(view -> {
            this.zoomDirection = ZOOM_IN_DIRECTION;
            applyZoom();
        });
        this.zoomOutButton.setOnClickListener(view -> {
            this.zoomDirection = ZOOM_OUT_DIRECTION;
            applyZoom();
        });

        // Created here, before onResume starts the camera, because onCameraStarted inverts into
        // this instance in place.
        this.inverseMatrix = new Matrix();
        this.isPreviewReady = false;
        // The black overlay stays visible until the delayed first preview start in restartCamera
        // finishes.
        this.isStartPending = true;
        this.blackOverlay.setVisibility(View.VISIBLE);
        updateImageCounter();
    }

    @Override
    public void onDestroy() {
        // The sending session is ended before super.onDestroy; the handler is then cleared so late
        // gallery results take the pendingFinishIds path.
        setKeepScreenOn(false);
        if (this.sendingSession != null) {
            this.sendingSession.end();
            this.sendingSession = null;
        }
        super.onDestroy();
        logger.write(LOG_PREFIX + "CameraCaptureActivity destroyed");
        // Releases the pick events retained in onCreate under the same session id.
        this._imagePasser.releasePickEvents(this.captureSessionId);
        this.handler = null;
        removeLayoutListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys act as a shutter; takePicture ignores the press if a capture is running or
        // the preview is not up.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            takePicture();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up is consumed as well, so no volume key event is handled further.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.logger.write(LOG_PREFIX + "Got new intent");
        // While pick events are still registered under the current request key, the new intent is
        // ignored.
        if (this._imagePasser.peekPickEvents(this.cameraResult) != null) {
            this.logger.write(LOG_PREFIX + "Ignored new intent");
            return;
        }
        // Only a kill intent naming this screen's own request key closes it, with result code -1.
        String safeCameraResult = intent.getStringExtra("existingCameraResult");
        if (safeCameraResult != null && safeCameraResult.equals(this.cameraResult) && intent.getBooleanExtra("kill", false)) {
            finishWithResult(-1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so the next onResume does not repeat the rotation-animation setup.
        this.isPaused = true;
        // Clearing the flag lets resumePreview start the camera again; during a gallery pick it
        // stays set so the return does not restart the camera.
        if (!this.pendingPick) this.isPreviewStarting = false;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A frame arriving after finishing began is dropped.
        if (this.finishing) return;

        this.logger.write(LOG_PREFIX + "Took picture");

        // Empty or missing JPEG data is treated as a camera failure and closes the screen.
        if (data == null || data.length <= 0) {
            this.logger.writeError(LOG_PREFIX + "There wasn't enough memory to allocate the data array, use system camera instead");
            onCameraFailed();
            return;
        }

        // Decode options come from _cameraUtils based on the raw data; they can change the size of
        // the decoded bitmap.
        BitmapFactory.Options opts = this._cameraUtils.createDecodeOptions(data);

        try {
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            if (decoded == null) {
                this.logger.writeError(LOG_PREFIX + "Taken camera picture couldn't be decoded, use system camera instead");
                onCameraFailed();
                return;
            }

            // Rotates the frame to the display orientation; for the other camera it rotates by 360
            // minus the orientation and, through preScale, flips the y axis before rotating. With
            // orientation 270 that camera rotates by 90.
            Matrix matrix = new Matrix();
            int orientation = cameraManager.getDisplayOrientation();
            if (cameraManager.isBackCamera()) {
                matrix.postRotate(orientation);
            } else {
                matrix.postRotate(360 - orientation);
                matrix.preScale(1.0f, -1.0f);
            }

            // createBitmap can hand back its input, so the decoded bitmap is recycled only when a
            // distinct rotated copy was made.
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, false);
            if (rotated != null && decoded != rotated) {
                decoded.recycle();
                decoded = rotated;
            }

            // Out of memory during decode or rotation is caught below and treated as a camera
            // failure.
            processBitmap(decoded, true);

        } catch (OutOfMemoryError e) {
            this.logger.writeError(LOG_PREFIX + "There wasn't enough memory to decode the data array into a bitmap, use system camera instead");
            onCameraFailed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is restarted once finishing has begun, but isStartPending is still cleared.
        if (!this.finishing) {
            this._analyticsProvider.get().setUserScreen("Camera");
            if (!this.isPaused) {
                UiHelper.disableRotationAnimation(this);
            }
            resumePreview();
        }

        // From here on resumePreview starts the camera directly instead of through the delayed
        // restart.
        this.isStartPending = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The instance id is the only saved state; onCreate reads it back to check
        // pendingFinishIds.
        outState.putString(STATE_ID_KEY, this.instanceId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, so onScale can set isZooming before the
        // ACTION_UP check below.
        this.scaleDetector.onTouchEvent(ev);

        // Masking removes the pointer index bits, so multi-touch actions reduce to their base
        // action.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = ev.getX();
                this.touchY = ev.getY();
                this.isZooming = false;
                break;
            case MotionEvent.ACTION_UP:
                // A tap focuses only when no pinch happened since ACTION_DOWN, the preview is
                // running and no shot is being taken.
                if (!this.isZooming && this.isPreviewRunning && !this.isCapturing) {
                    triggerTouchFocus();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override public void handleMessageFromSafeHandler(Message msg) {}
    @Override public void handleRunnableFromSafeHandler(Runnable r) {}

    /**
     * Static accessor used by the anonymous pick events to read the activity's locale field.
     */
    public static LanguageManager getLocale(CameraCaptureActivity activity) {
        return activity._locale;
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // Приватні методи
    // ═══════════════════════════════════════════════════════════════════════════

    private void onImagesChosen(ImagePickEvents.ImageBundle[] bundles) {
        // pendingPick stays set so resumePreview and onCameraStarted leave the camera and overlay
        // alone while the picked image is processed.
        this.logger.write(LOG_PREFIX + "Image chosen from library");
        this.pendingPick = true;
        if (bundles.length > 0) {
            processBitmap(bundles[0].bitmap, false);
        }
    }

    /**
     * Counts every image held by the passer, including ones from before this screen opened.
     */
    private int getCapturedImageCount() {
        return this._imagePasser.getCameraImages().size();
    }

    private ImagePickEvents createImagePickEvents() {
        // Builds the pick events handed to the gallery picker; size, profile and save questions
        // are answered by the retained session events when present.
        return new ImagePickEvents() {
            @Override public int getExtraCount() { return 0; }
            @Override public Drawable getExtraImage(int index) { return null; }
            @Override public CharSequence getExtraName(int index) { return null; }
            @Override public boolean getItemsEnabled() { return false; }
            @Override public boolean getMonitorEvents() { return false; }
            @Override public void onError() {}
            @Override public void onExtraClicked(int index) {}
            @Override public boolean processEvent(Event event) { return false; }
            @Override public void setForceResume(boolean force) {}

            @Override
            public Activity getActivity() { return CameraCaptureActivity.this; }

            @Override
            public int getMaxImages() { return maxImages; }

            @Override
            public int getSideSize() {
                // The retained session decides the side size when present; otherwise profile
                // pictures use 960 and other images use one and a half times the message side
                // size, so 1280 becomes 1920.
                ImagePickEvents passerEvents = pickEvents;
                if (passerEvents != null) {
                    return passerEvents.getSideSize();
                }
                if (profilePicture) {
                    return 960;
                }
                return _messageEnvironmentProvider.get().chooseImageMessageParams().getSideSize() * 3 / 2;
            }

            @Override
            public CharSequence getTitle() {
                return getLocale(CameraCaptureActivity.this).optString("select_image");
            }

            @Override
            public ImagePickType getType() { return ImagePickType.BROWSE; }

            @Override
            public boolean onImage(ImagePickEvents.ImageBundle... images) {
                // Results are posted to the handler so onImagesChosen runs on the handler's
                // thread.
                SafeHandler h = handler;
                if (h == null) {
                    // The activity is gone; remember its id so the recreated instance finishes itself
                    synchronized (CameraCaptureActivity.class) {
                        if (pendingFinishIds == null) {
                            pendingFinishIds = new HashSet<>();
                        }
                        pendingFinishIds.add(instanceId);
                        return false;
                    }
                }
                // Returning true tells the picker the images were accepted; false is returned when
                // the activity is already gone.
                h.post(() -> onImagesChosen(images));
                return true;
            }

            @Override
            public boolean profileOnly() {
                ImagePickEvents passerEvents = pickEvents;
                return passerEvents != null && passerEvents.profileOnly();
            }

            @Override
            public boolean canSaveCameraPhoto() {
                ImagePickEvents passerEvents = pickEvents;
                return passerEvents != null && passerEvents.canSaveCameraPhoto();
            }

            @Override
            public void showToast(CharSequence message) {
                ImagePickEvents passerEvents = pickEvents;
                if (passerEvents != null) {
                    passerEvents.showToast(message);
                }
            }
        };
    }

    private void discardCaptureSession() {
        // Ends the whole capture session on the passer, then cancels with code 0, which also
        // discards the current request.
        this._imagePasser.finishRequest(this.captureSessionId, true, true);
        finishWithResult(0);
    }

    private void flipCamera() {
        // Flipping is refused while the preview is down or a shot is running, which also blocks
        // repeated taps until the new camera starts.
        if (!this.isPreviewRunning || this.isCapturing) return;

        this.isPreviewRunning = false;
        // The flag is flipped before the camera is switched so updateButtonImages and the start
        // and stop calls see the new side.
        this.backCamera = !this.backCamera;
        updateButtonImages();

        if (this.faceIndicator != null) {
            this.faceIndicator.setVisibility(View.INVISIBLE);
        }

        this.logger.write(LOG_PREFIX + "Flipping camera to " + (this.backCamera ? "back camera" : "front camera"));

        // The switch goes through the superclass start and stop calls; onCameraStarted sets
        // isPreviewRunning again when the camera is back.
        if (this.backCamera) {
            startBackCamera();
        } else {
            stopBackCamera();
        }
    }

    private void updateFlashButton() {
        // Before the first preview is ready the button keeps its layout visibility.
        if (!this.isPreviewReady) return;

        // Hidden first, then shown only if all the checks below pass.
        this.flashButton.setVisibility(View.INVISIBLE);

        Camera cam = cameraManager != null ? cameraManager.getCamera() : null;
        if (cam == null) return;

        Camera.Parameters params = UiHelper.getCameraParameters(cam);
        if (params == null) return;

        boolean hasFlash = UiHelper.hasSystemFeature(getApplicationContext(),
                "android.hardware.camera.flash");
        List<String> supportedModes = params.getSupportedFlashModes();

        // The button appears when the device reports a flash and the camera lists at least one
        // mode other than a single off mode; a list holding just off keeps it hidden.
        if (hasFlash && supportedModes != null && !supportedModes.isEmpty()) {
            if (supportedModes.size() != 1 || !supportedModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
                this.flashButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateFlipButton() {
        // Shown only outside profile-only mode and with at least two cameras.
        this.flipButton.setVisibility(View.INVISIBLE);
        if (!this.profileOnly && Camera.getNumberOfCameras() >= 2) {
            this.flipButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateImageCounter() {
        int count = getCapturedImageCount();
        // The badge is hidden with no images or in single-image mode; otherwise it shows the
        // passer's total count.
        if (count == 0 || this.maxImages == 1) {
            this.imageCounterContainer.setVisibility(View.GONE);
        } else {
            this.imageCounterContainer.setVisibility(View.VISIBLE);
            this.imageCounter.setText(String.valueOf(count));
        }
    }

    private void updateButtonImages() {
        // The flash icon follows flashState through getResourceId.
        this._imageLoader.setDrawable(this.shutterButton, "ic_camera_shutter", ImageType.WHITE_WITH_SHADOW);
        this._imageLoader.setDrawable(this.galleryButton, "ic_gallery", ImageType.WHITE_WITH_SHADOW);
        this._imageLoader.setDrawable(this.closeButton, "ic_cancel", ImageType.WHITE_WITH_SHADOW);
        this._imageLoader.setDrawable(this.flipButton, "ic_switch_camera", ImageType.WHITE_WITH_SHADOW);
        this._imageLoader.setDrawable(this.flashButton, CameraCaptureActivity.FlashToggleButtonState.getResourceId(this.flashState), ImageType.WHITE_WITH_SHADOW);
    }

    private void resumePreview() {
        // During a gallery pick the camera is not restarted, only the paused flag is cleared.
        if (this.pendingPick) {
            this.isPaused = false;
            return;
        }
        // The first start after launch is delayed through restartCamera; later resumes create the
        // view if needed and start at once.
        if (!this.isPreviewStarting) {
            this.isPreviewStarting = true;
            // On the first resume the preview is started with a short delay
            if (this.isStartPending) {
                restartCamera();
            } else {
                createPreviewView();
                startCamera();
            }
        }
    }

    private void createPreviewView() {
        // The surface view is created once and inserted at index 0 so it sits under the buttons
        // and overlays.
        if (this.surfaceView == null) {
            this.surfaceView = new CameraSurfaceView(this);
            RelativeLayout layout = findViewById(R.id.cameraCaptureLayout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(this.surfaceView, 0, params);
        }
    }

    private void attachCameraCallbacks() {
        // Hands this activity to the camera manager on each camera start so its callbacks reach
        // this instance.
        if (cameraManager != null) {
            cameraManager.refresh(this);
        }
    }

    private void restartCamera() {
        // The delayed start checks isAlive both now and when it runs, since the activity may be
        // gone 75 ms later.
        if (!isAlive()) return;

        this._uiRunner.post(() -> {
            if (!isAlive()) return;
            createPreviewView();
            startCamera();
            // The buttons and crop overlay are set up in the same delayed step as the camera
            // start, so they appear together.
            this.buttonsLayout.setVisibility(View.VISIBLE);
            if (this.profilePicture) {
                updateCropOverlay();
            } else {
                this.cropView.setVisibility(View.GONE);
            }
            // onPreviewReady runs right after startCamera is called, not after the preview
            // callback.
            onPreviewReady();
        }, 75);
    }

    private void onPreviewReady() {
        // Setting the ready flag first lets updateFlashButton below decide the flash button's
        // visibility.
        this.isPreviewReady = true;
        updateButtonImages();
        this.blackOverlay.setVisibility(View.INVISIBLE);
        updateFlipButton();
        updateFlashButton();
        if (this.surfaceView != null) {
            this.surfaceView.setVisibility(View.VISIBLE);
        }
    }

    private void returnCapturedImage() {
        // Uses the current request key if the passer holds an image for it; otherwise reduce keeps
        // the last key the keySet yields, or null when there are none.
        String targetKey = this._imagePasser.getCameraImage(this.cameraResult) != null
                ? this.cameraResult
                : this._imagePasser.getCameraImages().keySet()
                .stream()
                .reduce((first, second) -> second)
                .orElse(null);

        // When a value is expected the key goes back in the result; otherwise the preview screen
        // is opened with the same settings and this screen closes.
        if (this.returnValue) {
            Intent data = new Intent();
            data.putExtra("cameraResult", targetKey);
            setResult(-1, data);
            finishWithResult(R.id.result_image_taken);
        } else {
            // The preview is stopped before the next screen starts.
            stopPreview();
            Intent intent = new Intent(this, CameraPreviewActivity.class);
            intent.addFlags(65536);
            intent.putExtra("naturallyLandscape", this.naturallyLandscape);
            intent.putExtra("profilePicture", this.profilePicture);
            intent.putExtra("backCamera", this.backCamera);
            intent.putExtra("cameraResult", targetKey);
            intent.putExtra("profileOnly", this.profileOnly);
            intent.putExtra("maxImages", this.maxImages);
            intent.putExtra("captureSessionId", this.captureSessionId);
            startActivityForResult(intent, 46);
            finishWithResult(R.id.result_image_taken);
        }
    }

    private void setCapturing(boolean capturing) {
        // The shutter is disabled for as long as a capture is marked as running.
        this.isCapturing = capturing;
        this.shutterButton.setEnabled(!capturing);
    }

    private void finishWithResult(int resultCode) {
        // Runs at most once; later calls, including ones from the finish path, return at once.
        if (this.finishing) return;
        this.finishing = true;

        // Cancel (0) and camera failure discard the request under cameraResult; other codes leave
        // it for the receiver.
        if (resultCode == 0 || resultCode == R.id.result_camera_failed) {
            this._imagePasser.discardRequest(this.cameraResult);
        }
        finish();
    }

    private byte[] getPreviewJpeg() {
        // Returns null when there is no camera or no readable parameters; onPictureTaken treats
        // that as a failure.
        Camera cam = cameraManager.getCamera();
        if (cam == null) return null;

        Camera.Parameters params = UiHelper.getCameraParameters(cam);
        if (params == null) return null;

        Camera.Size size = params.getPreviewSize();
        // Wraps the last preview frame with the current preview size and compresses the whole
        // frame at quality 100.
        YuvImage yuvImage = new YuvImage(previewFrame, 17, size.width, size.height, null);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, out);
        return out.toByteArray();
    }

    private void processBitmap(Bitmap bitmap, boolean isFromCamera) {
        // The profile cropper below sizes itself from the content view, so the rotation animation
        // is switched off first.
        UiHelper.disableRotationAnimation(this);
        Bitmap finalBitmap = bitmap;

        // For profile pictures the image is shown in a locked 1:1 cropper capped at 640 by 640 and
        // limited to the content view size.
        if (this.profilePicture) {
            CropImageView cropper = findViewById(R.id.realCropper);
            cropper.setImageBitmap(bitmap);
            cropper.setAspectRatio(1, 1);
            cropper.setMaxCropResultSize(640, 640);
            cropper.setGuidelines(CropImageView.Guidelines.OFF);

            View decorView = findViewById(android.R.id.content);
            cropper.setLocked(true);
            cropper.setMaxHeight(decorView.getHeight());
            cropper.setMaxWidth(decorView.getWidth());

            // Only camera shots are cropped here; if cropping yields null the uncropped bitmap is
            // kept.
            if (isFromCamera) {
                Bitmap cropped = cropper.getCroppedImage(bitmap, cropper);
                if (cropped != null) {
                    finalBitmap = cropped;
                    this.logger.write(LOG_PREFIX + "Cropped image");
                } else {
                    this.logger.writeError(LOG_PREFIX + "Cropped bitmap was null");
                }
            }
        }

        // Only camera images are stored by this screen under the current request key.
        if (isFromCamera) {
            this._imagePasser.putCameraImage(this.cameraResult, new CameraImage(finalBitmap, false, isFromCamera));
        }

        // Another shot is taken only for camera images, when maxImages is not 1, the count has not
        // reached maxImages and there were images at launch. With maxImages 5, 2 stored and 1 at
        // launch, capture continues; with 0 at launch the first shot returns.
        boolean moreImagesNeeded = this.maxImages != 1
                && this.maxImages != getCapturedImageCount()
                && this.initialImageCount != 0
                && isFromCamera;

        // Gallery images, a full session and single-image mode all end here.
        if (!moreImagesNeeded) {
            returnCapturedImage();
            return;
        }

        updateImageCounter();
        // Each further shot needs a fresh request key so it does not overwrite the image just
        // stored.
        this.cameraResult = this._imagePasser.createRequestId();
        resumePreview();
    }

    private void updateFaceIndicator() {
        // The face overlay is created lazily, centred on the capture layout and hidden until faces
        // are reported.
        if (this.faceIndicator == null) {
            this.faceIndicator = new FaceIndicatorView(this);
            this.faceIndicator.setVisibility(View.INVISIBLE);
            RelativeLayout layout = findViewById(R.id.cameraCaptureLayout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(this.faceIndicator, params);
        }
        // Orientation, preview size and mirroring are refreshed on every start, since flipping
        // changes the camera and its orientation.
        this.faceIndicator.setDisplayOrientation(cameraManager.getDisplayOrientation());
        this.faceIndicator.setPreviewViewWidth(this.surfaceView.getWidth());
        this.faceIndicator.setPreviewViewHeight(this.surfaceView.getHeight());
        this.faceIndicator.setMirror(!cameraManager.isBackCamera());
    }

    private void updateFaces(Camera.Face[] faces) {
        this.faceIndicator.setFaces(faces);
        // Faces are never shown for profile pictures or when the list is empty.
        if (faces.length == 0 || this.profilePicture) {
            this.faceIndicator.setVisibility(View.INVISIBLE);
        } else {
            this.faceIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void triggerTouchFocus() {
        // Requires the support check from onCameraStarted and a live camera.
        if (!this.isFocusAreaSupported || cameraManager == null) return;

        Camera cam = cameraManager.getCamera();
        if (cam == null) return;

        // Uses the coordinates saved on ACTION_DOWN, not where the finger lifted.
        int px = (int) this.touchX;
        int py = (int) this.touchY;

        // Taps outside the surface view are ignored.
        if (UiHelper.isPointInView(px, py, this.surfaceView, 0)) {
            // Focus uses a 300 pixel square and metering a square one and a half times larger, 450
            // pixels, both around the touch point.
            this.focusArea.rect = createFocusRect(FOCUS_AREA_SIZE, FOCUS_AREA_SIZE, 1.0f,
                    px, py, this.surfaceView.getWidth(), this.surfaceView.getHeight());
            this.meteringArea.rect = createFocusRect(FOCUS_AREA_SIZE, FOCUS_AREA_SIZE, 1.5f,
                    px, py, this.surfaceView.getWidth(), this.surfaceView.getHeight());

            showTouchFocusIndicator();
            // The indicator is shown before the focus request starts.
            this.focusController.focusOnAreas(this.focusAreas, this.meteringAreas);
        }
    }

    private void hideTouchIndicator() {
        this.touchIndicator.setVisibility(View.INVISIBLE);
    }

    private void applyFlashMode() {
        // Does nothing while the flash button is hidden, so no flash mode is set on cameras
        // without a usable flash.
        if (this.flashButton.getVisibility() != View.VISIBLE) return;

        try {
            Camera cam = cameraManager.getCamera();
            Camera.Parameters params = UiHelper.getCameraParameters(cam);
            if (params == null) return;

            // OFF and ON map to the matching camera modes; AUTO, the remaining state, sets auto.
            if (this.flashState == CameraCaptureActivity.FlashToggleButtonState.ON) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else if (this.flashState == CameraCaptureActivity.FlashToggleButtonState.OFF) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }

            // Sharpness is set only when the camera exposes both keys; the derived value is a
            // quarter of current plus minimum, so 10 and 2 give 3.
            if (this.sharpness >= 0) {
                params.set("sharpness", Integer.toString(this.sharpness));
            } else if (params.get("sharpness") == null || params.get("min-sharpness") == null) {
                // пропускаем
            } else {
                try {
                    int cur = Integer.parseInt(params.get("sharpness"));
                    int min = Integer.parseInt(params.get("min-sharpness"));
                    this.sharpness = (cur + min) / 4;
                    params.set("sharpness", Integer.toString(this.sharpness));
                } catch (NumberFormatException e) {
                    // If either value is not a whole number the minimum text is written back as
                    // is.
                    params.set("sharpness", params.get("min-sharpness"));
                }
            }

            // Any failure while writing parameters is swallowed, leaving the camera's settings as
            // they were.
            cam.setParameters(params);
        } catch (Throwable ignored) {}
    }

    private Rect createFocusRect(int baseWidth, int baseHeight, float scale,
                                  int x, int y, int viewWidth, int viewHeight) {
        // Scaled size, such as 300 times 1.5 giving 450.
        int width = (int) (baseWidth * scale);
        int height = (int) (baseHeight * scale);
        // Centres the box on the touch point with bounds 0 and view size minus box size; at x 100
        // with a 450 pixel box the raw left edge is -125, below the lower bound.
        int left = this._cameraUtils.clamp(x - width / 2, 0, viewWidth - width);
        int top = this._cameraUtils.clamp(y - height / 2, 0, viewHeight - height);
        RectF rectF = new RectF(left, top, left + width, top + height);
        // Maps the pixel rectangle through the inverse preview matrix into camera area coordinates
        // before rounding.
        this.inverseMatrix.mapRect(rectF);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    private void takePicture() {
        // Refused while finishing, during another capture or without a running preview.
        if (this.finishing || this.isCapturing || !this.isPreviewRunning) return;

        setCapturing(true);
        try {
            this.pendingPick = false;
            this.logger.write(LOG_PREFIX + "Taking picture");
            // When isPortrait() is true the shot is built from a preview frame; otherwise the
            // camera's takePicture delivers a JPEG to onPictureTaken.
            if (cameraManager.isPortrait()) {
                takeFakePictureWithFlash();
            } else {
                takeNormalPicture();
            }
        } catch (Throwable e) {
            this.logger.writeError(LOG_PREFIX + "Take picture failed", e);
            setCapturing(false);
        }
    }

    private void takeNormalPicture() {
        this.logger.write(LOG_PREFIX + "Taking normal picture");
        Camera cam = cameraManager.getCamera();
        if (cam == null) return;
        // Only the JPEG callback is passed, with this activity as receiver.
        cam.takePicture(null, null, this);
    }

    private void takeFakePictureWithFlash() {
        Camera cam = cameraManager.getCamera();
        Camera.Parameters params = UiHelper.getCameraParameters(cam);

        // With flash ON and torch available, the torch is lit, a frame is taken one second later,
        // and the old flash mode is restored afterwards.
        if (this.flashState == CameraCaptureActivity.FlashToggleButtonState.ON
                && params != null
                && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            this.logger.write(LOG_PREFIX + "Faking picture with flash");
            String originalFlashMode = params.getFlashMode();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            cam.setParameters(params);

            // The delayed step checks finishing and the camera again, since the screen may have
            // closed in the meantime.
            this._uiRunner.post(() -> {
                if (finishing || cameraManager == null || cameraManager.getCamera() == null) return;

                // The frame is handed to onPictureTaken just as a real shot would be.
                onPictureTaken(getPreviewJpeg(), cameraManager.getCamera());

                // The camera is fetched again rather than reusing the one captured before the
                // delay.
                Camera postCam = cameraManager.getCamera();
                Camera.Parameters restoredParams = UiHelper.getCameraParameters(postCam);
                if (restoredParams != null) {
                    restoredParams.setFlashMode(originalFlashMode);
                    postCam.setParameters(restoredParams);
                }
            }, 1000);
        } else {
            this.logger.write(LOG_PREFIX + "Faking picture without flash");
            // Without torch the current preview frame is used at once.
            onPictureTaken(getPreviewJpeg(), cam);
        }
    }

    private void showTouchFocusIndicator() {
        // Hiding first resets the indicator when a new tap arrives before the previous one timed
        // out.
        hideTouchIndicator();
        this.touchIndicator.setCoordinates((int) this.touchX, (int) this.touchY);
        this.touchIndicator.setVisibility(View.VISIBLE);

        // The indicator hides after 500 ms, unless the handler was cleared by onDestroy in the
        // meantime.
        if (this.handler != null) {
            this.handler.postDelayed(() -> {
                if (handler != null) {
                    hideTouchIndicator();
                }
            }, 500L);
        }
    }

    private void pickImageFromLibrary() {
        // Setting pendingPick first keeps the camera from restarting while the picker is on top.
        this.pendingPick = true;
        this._uiManager.pickImage(this, createImagePickEvents(), this.profilePicture);
    }

    private void confirmDiscardImage() {
        // Dismissing the dialog also reports it through onDialogDismissed.
        PopupDialog dialog = new PopupDialog(true, true, true) {
            @Override
            public void dismiss() {
                onDialogDismissed(getDialog());
            }
        };

        dialog.setMessage(this._locale.optString("image_preview_delete_message"));
        showDialog(dialog.create(this, this._locale.optString("image_preview_delete_title"), null));

        // Confirming closes the dialog and ends the whole capture session; cancelling only closes
        // it.
        dialog.setupButtonPositive(this._locale.optString("image_preview_delete_positive_action"), null,
                (d, which) -> {
                    dialog.dismiss();
                    discardCaptureSession();
                });

        dialog.setupButtonNegative(this._locale.optString("button_cancel"), null,
                (d, which) -> dialog.dismiss());

        dialog.show();
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // Внутрішні класи
    // ═══════════════════════════════════════════════════════════════════════════

    public enum FlashToggleButtonState {
        /**
         * Declaration order is also the cycle order used by next when auto is supported.
         */
        OFF,
        AUTO,
        ON;

        /**
         * Cycles OFF, AUTO, ON, OFF; without auto support OFF goes to ON and both AUTO and ON go
         * to OFF.
         */
        public FlashToggleButtonState next(boolean autoSupported) {
            if (this == OFF) {
                return autoSupported ? AUTO : ON;
            } else if (this == AUTO && autoSupported) {
                return ON;
            } else {
                return OFF;
            }
        }

        /**
         * Icon name for a state; AUTO falls to the default branch.
         */
        public static String getResourceId(FlashToggleButtonState state) {
            switch (state) {
                case OFF:
                    return "ic_camera_flash_off";
                case ON:
                    return "ic_camera_flash_on";
                default:
                    return "ic_camera_flash_auto";
            }
        }
    }

    /**
     * Turns pinch gestures into single zoom steps through applyZoom.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {}

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The scale factor is truncated: 0.95 gives 0, a zoom out step; 1.05 gives 1, a zoom
            // in step; 2.0 gives 2, which matches neither and leaves the zoom unchanged.
            CameraCaptureActivity.this.zoomDirection = (int) detector.getScaleFactor();
            applyZoom();
            return true;
        }
    }

    private void applyZoom() {
        // Zoom changes are refused without a running preview or during a capture.
        if (cameraManager == null || !isPreviewRunning || isCapturing) return;

        Camera cam = cameraManager.getCamera();
        if (cam == null) return;

        Camera.Parameters params = UiHelper.getCameraParameters(cam);
        if (params == null) return;

        // Marks the gesture as a zoom so the following ACTION_UP does not trigger tap focus.
        this.isZooming = true;
        int currentZoom = params.getZoom();
        int targetZoom = currentZoom;

        // One step per call, held between 0 and maxZoom from onCameraStarted; at the limit the
        // current value is written back unchanged.
        if (this.zoomDirection == ZOOM_IN_DIRECTION) {
            if (currentZoom < this.maxZoom) {
                targetZoom = currentZoom + 1;
            }
        } else if (this.zoomDirection == ZOOM_OUT_DIRECTION) {
            if (currentZoom > 0) {
                targetZoom = currentZoom - 1;
            }
        }

        // A failed parameter write is ignored and the zoom stays as it was.
        params.setZoom(targetZoom);
        try {
            cameraManager.getCamera().setParameters(params);
        } catch (Throwable ignored) {}
    }

    private void updateCropOverlay() {
        // Sets up the square guide for profile pictures; with no view there is nothing to set up.
        if (this.cropView == null) return;

        View decorView = findViewById(android.R.id.content);
        this.cropView.setVisibility(View.VISIBLE);

        // The sizes are zero before the view is laid out, so placeholders and the limits are set
        // only when positive.
        int cropW = this.cropView.getWidth();
        int cropH = this.cropView.getHeight();

        // An empty ALPHA_8 bitmap of the overlay's size gives the crop view something to frame.
        if (cropW > 0 && cropH > 0) {
            Bitmap placeholder = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ALPHA_8);
            this.cropView.setImageBitmap(placeholder);
        }

        this.cropView.setAspectRatio(1, 1);
        this.cropView.setMaxCropResultSize(640, 640);
        this.cropView.setGuidelines(CropImageView.Guidelines.OFF);
        this.cropView.setLocked(true);
        this.cropView.setEnabled(false);

        int maxW = decorView.getWidth();
        int maxH = decorView.getHeight();
        if (maxW > 0 && maxH > 0) {
            this.cropView.setMaxWidth(maxW);
            this.cropView.setMaxHeight(maxH);
        }

        // Once the view has a size any waiting layout listener is removed, and a placeholder is
        // added if none is set.
        if (cropW > 0 && cropH > 0) {
            removeLayoutListener();

            // The placeholder is added again only if the crop view has no image.
            if (!this.cropView.hasImage()) {
                Bitmap placeholder = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ALPHA_8);
                this.cropView.setImageBitmap(placeholder);
            }
        } else if (this.layoutListener == null) {
            // Until then a single layout listener reruns this method after each layout pass until
            // the overlay has a size.
            this.layoutListener = () -> updateCropOverlay();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }
    }

    private void removeLayoutListener() {
        // Safe to call repeatedly; it only acts while a listener is registered.
        if (this.layoutListener == null) return;

        View decorView = findViewById(android.R.id.content);
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        this.layoutListener = null;
    }
}
