package com.seldezo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldezo.R;

/**
 * View binding for the activity_camera_preview layout: one field for each view with an id.
 */
public final class ActivityCameraPreviewBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx previewCloseButton;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx undoButton;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx upButton;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx downButton;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx cropButton;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx captionButton;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx deleteButton;

  @NonNull
  public final android.widget.ImageView takenImageView;

  @NonNull
  public final com.seldezo.ui.camera.CaptionView captionView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView imagesPreviewRecyclerView;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx imagesPreviewAdd;

  @NonNull
  public final com.seldezo.ui.ImageButtonEx confirmButton;

  private ActivityCameraPreviewBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.seldezo.ui.ImageButtonEx previewCloseButton, @NonNull com.seldezo.ui.ImageButtonEx undoButton, @NonNull com.seldezo.ui.ImageButtonEx upButton, @NonNull com.seldezo.ui.ImageButtonEx downButton, @NonNull com.seldezo.ui.ImageButtonEx cropButton, @NonNull com.seldezo.ui.ImageButtonEx captionButton, @NonNull com.seldezo.ui.ImageButtonEx deleteButton, @NonNull android.widget.ImageView takenImageView, @NonNull com.seldezo.ui.camera.CaptionView captionView, @NonNull androidx.recyclerview.widget.RecyclerView imagesPreviewRecyclerView, @NonNull com.seldezo.ui.ImageButtonEx imagesPreviewAdd, @NonNull com.seldezo.ui.ImageButtonEx confirmButton) {
    this.rootView = rootView;
    this.previewCloseButton = previewCloseButton;
    this.undoButton = undoButton;
    this.upButton = upButton;
    this.downButton = downButton;
    this.cropButton = cropButton;
    this.captionButton = captionButton;
    this.deleteButton = deleteButton;
    this.takenImageView = takenImageView;
    this.captionView = captionView;
    this.imagesPreviewRecyclerView = imagesPreviewRecyclerView;
    this.imagesPreviewAdd = imagesPreviewAdd;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraPreviewBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.previewCloseButton;
      com.seldezo.ui.ImageButtonEx previewCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (previewCloseButton == null) {
        break missingId;
      }

      id = R.id.undoButton;
      com.seldezo.ui.ImageButtonEx undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.upButton;
      com.seldezo.ui.ImageButtonEx upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      id = R.id.downButton;
      com.seldezo.ui.ImageButtonEx downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.cropButton;
      com.seldezo.ui.ImageButtonEx cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.captionButton;
      com.seldezo.ui.ImageButtonEx captionButton = ViewBindings.findChildViewById(rootView, id);
      if (captionButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      com.seldezo.ui.ImageButtonEx deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.takenImageView;
      android.widget.ImageView takenImageView = ViewBindings.findChildViewById(rootView, id);
      if (takenImageView == null) {
        break missingId;
      }

      id = R.id.captionView;
      com.seldezo.ui.camera.CaptionView captionView = ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      id = R.id.imagesPreviewRecyclerView;
      androidx.recyclerview.widget.RecyclerView imagesPreviewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (imagesPreviewRecyclerView == null) {
        break missingId;
      }

      id = R.id.imagesPreviewAdd;
      com.seldezo.ui.ImageButtonEx imagesPreviewAdd = ViewBindings.findChildViewById(rootView, id);
      if (imagesPreviewAdd == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      com.seldezo.ui.ImageButtonEx confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new ActivityCameraPreviewBinding((android.widget.LinearLayout) rootView, previewCloseButton, undoButton, upButton, downButton, cropButton, captionButton, deleteButton, takenImageView, captionView, imagesPreviewRecyclerView, imagesPreviewAdd, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
