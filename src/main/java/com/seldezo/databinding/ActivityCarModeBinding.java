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
 * View binding for the activity_car_mode layout: one field for each view with an id.
 */
public final class ActivityCarModeBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.view.View topEdge;

  @NonNull
  public final android.widget.TextView appStatusIndicatorSolo;

  @NonNull
  public final android.widget.TextView appStatusIndicatorBusy;

  @NonNull
  public final android.widget.ImageView contactStatus;

  @NonNull
  public final android.widget.TextView contactName;

  @NonNull
  public final com.seldezo.ui.RoundAudioLevelIndicator roundAudioLevelIndicator;

  @NonNull
  public final android.widget.ImageView micIcon;

  @NonNull
  public final android.view.View bottomEdge;

  private ActivityCarModeBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.view.View topEdge, @NonNull android.widget.TextView appStatusIndicatorSolo, @NonNull android.widget.TextView appStatusIndicatorBusy, @NonNull android.widget.ImageView contactStatus, @NonNull android.widget.TextView contactName, @NonNull com.seldezo.ui.RoundAudioLevelIndicator roundAudioLevelIndicator, @NonNull android.widget.ImageView micIcon, @NonNull android.view.View bottomEdge) {
    this.rootView = rootView;
    this.topEdge = topEdge;
    this.appStatusIndicatorSolo = appStatusIndicatorSolo;
    this.appStatusIndicatorBusy = appStatusIndicatorBusy;
    this.contactStatus = contactStatus;
    this.contactName = contactName;
    this.roundAudioLevelIndicator = roundAudioLevelIndicator;
    this.micIcon = micIcon;
    this.bottomEdge = bottomEdge;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_car_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarModeBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.topEdge;
      android.view.View topEdge = ViewBindings.findChildViewById(rootView, id);
      if (topEdge == null) {
        break missingId;
      }

      id = R.id.appStatusIndicatorSolo;
      android.widget.TextView appStatusIndicatorSolo = ViewBindings.findChildViewById(rootView, id);
      if (appStatusIndicatorSolo == null) {
        break missingId;
      }

      id = R.id.appStatusIndicatorBusy;
      android.widget.TextView appStatusIndicatorBusy = ViewBindings.findChildViewById(rootView, id);
      if (appStatusIndicatorBusy == null) {
        break missingId;
      }

      id = R.id.contactStatus;
      android.widget.ImageView contactStatus = ViewBindings.findChildViewById(rootView, id);
      if (contactStatus == null) {
        break missingId;
      }

      id = R.id.contactName;
      android.widget.TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.roundAudioLevelIndicator;
      com.seldezo.ui.RoundAudioLevelIndicator roundAudioLevelIndicator = ViewBindings.findChildViewById(rootView, id);
      if (roundAudioLevelIndicator == null) {
        break missingId;
      }

      id = R.id.micIcon;
      android.widget.ImageView micIcon = ViewBindings.findChildViewById(rootView, id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.bottomEdge;
      android.view.View bottomEdge = ViewBindings.findChildViewById(rootView, id);
      if (bottomEdge == null) {
        break missingId;
      }

      return new ActivityCarModeBinding((android.widget.LinearLayout) rootView, topEdge, appStatusIndicatorSolo, appStatusIndicatorBusy, contactStatus, contactName, roundAudioLevelIndicator, micIcon, bottomEdge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
