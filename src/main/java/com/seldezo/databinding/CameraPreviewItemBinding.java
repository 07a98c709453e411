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
 * View binding for the camera_preview_item layout: one field for each view with an id.
 */
public final class CameraPreviewItemBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.ImageView cameraPreviewItemImage;

  @NonNull
  public final android.view.View cameraPreviewItemSelector;

  private CameraPreviewItemBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.ImageView cameraPreviewItemImage, @NonNull android.view.View cameraPreviewItemSelector) {
    this.rootView = rootView;
    this.cameraPreviewItemImage = cameraPreviewItemImage;
    this.cameraPreviewItemSelector = cameraPreviewItemSelector;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPreviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.camera_preview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPreviewItemBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.cameraPreviewItemImage;
      android.widget.ImageView cameraPreviewItemImage = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewItemImage == null) {
        break missingId;
      }

      id = R.id.cameraPreviewItemSelector;
      android.view.View cameraPreviewItemSelector = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewItemSelector == null) {
        break missingId;
      }

      return new CameraPreviewItemBinding((android.widget.FrameLayout) rootView, cameraPreviewItemImage, cameraPreviewItemSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
