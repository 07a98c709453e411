package com.seldezo.ui.camera.cropping;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.seldezo.core.images.ImageType;
import com.seldezo.ui.camera.utils.CameraImage;
import com.seldezo.ui.camera.utils.ImagePasser;
import com.seldezo.ui.media.MediaSendingSession;
import com.seldezo.ui.media.MediaSendingTracker;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Crops and turns a picture taken for sending. The picture comes from the image passer under the
 * request id in "cameraResult" and goes back there cropped; the result is RESULT_OK once it is
 * replaced. A profile picture is cropped to a square.
 */
@AndroidEntryPoint
public class CameraCropActivity extends Hilt_CameraCropActivity {
    private static final String LOG_PREFIX = "(CROP) ";
    private static final int MAX_PROFILE_PICTURE_SIZE = 640;

    @Inject protected ImagePasser _imagePasser;
    @Inject protected MediaSendingTracker _mediaSendingTracker;

    private CropImageView cropView;
    private String requestId;
    private CameraImage image;
    private MediaSendingSession sendingSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getStringExtra("cameraResult");
        image = requestId == null ? null : _imagePasser.getCameraImage(requestId);
        if (image == null || image.getBitmap() == null) {
            logger.writeError(LOG_PREFIX + "No image to crop");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The picture is still being sent, so nothing may switch the contact meanwhile.
        sendingSession = _mediaSendingTracker.startSession();
        setContentView(createContent());
        cropView.setImageBitmap(image.getBitmap());
        if (getIntent().getBooleanExtra("profilePicture", false)) {
            cropView.setAspectRatio(1, 1);
            cropView.setMaxCropResultSize(MAX_PROFILE_PICTURE_SIZE, MAX_PROFILE_PICTURE_SIZE);
        }
        cropView.setGuidelines(CropImageView.Guidelines.ON_TOUCH);
    }

    private ViewGroup createContent() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        cropView = new CropImageView(this);
        root.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        ImageButton cancel = createButton("ic_close", _locale.optString("button_cancel"));
        cancel.setOnClickListener(v -> cancel());
        ImageButton rotate = createButton("ic_rotate", _locale.optString("camera_rotate"));
        rotate.setOnClickListener(v -> cropView.rotateImage(90));
        ImageButton done = createButton("ic_accept", _locale.optString("button_ok"));
        done.setOnClickListener(v -> crop());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rotate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(buttons, params);
        // Without a touchscreen the buttons are reached by keys, starting at the done button.
        if (!getIntent().getBooleanExtra("usingTouchscreen", true)) {
            done.requestFocus();
        }
        return root;
    }

    private ImageButton createButton(String icon, String description) {
        ImageButton button = new ImageButton(this);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(description);
        button.setFocusable(true);
        _imageLoader.setDrawable(button, icon, ImageType.WHITE);
        return button;
    }

    private void crop() {
        Bitmap cropped = cropView.getCroppedImage();
        if (cropped == null) {
            logger.writeError(LOG_PREFIX + "Cropping failed");
            cancel();
            return;
        }
        _imagePasser.putCameraImage(requestId, new CameraImage(cropped, image.isFromCamera(), image.isMirrored(), image.isRotated()));
        logger.write(LOG_PREFIX + "Cropped image");
        setResult(RESULT_OK);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendingSession != null) {
            sendingSession.end();
            sendingSession = null;
        }
    }
}
