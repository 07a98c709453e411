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
 * View binding for the activity_emergency_upsell layout: one field for each view with an id.
 */
public final class ActivityEmergencyUpsellBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout root;

  @NonNull
  public final com.google.android.material.button.MaterialButton emergencyUpsellCloseButton;

  @NonNull
  public final android.widget.ImageView promoImageView;

  @NonNull
  public final android.widget.TextView titleTextView;

  @NonNull
  public final android.widget.TextView subtitleTextView;

  @NonNull
  public final android.widget.TextView itemOneTextView;

  @NonNull
  public final android.widget.TextView itemTwoTextView;

  @NonNull
  public final android.widget.TextView itemThreeTextView;

  @NonNull
  public final android.widget.TextView itemFourTextView;

  @NonNull
  public final android.widget.TextView itemFiveTextView;

  @NonNull
  public final android.widget.TextView actionHeaderTextView;

  @NonNull
  public final android.widget.TextView consentText;

  @NonNull
  public final com.google.android.material.button.MaterialButton actionButton;

  @NonNull
  public final com.google.android.material.button.MaterialButton dontTellMeAgainButton;

  @NonNull
  public final android.view.View bottomEdge;

  private ActivityEmergencyUpsellBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout root, @NonNull com.google.android.material.button.MaterialButton emergencyUpsellCloseButton, @NonNull android.widget.ImageView promoImageView, @NonNull android.widget.TextView titleTextView, @NonNull android.widget.TextView subtitleTextView, @NonNull android.widget.TextView itemOneTextView, @NonNull android.widget.TextView itemTwoTextView, @NonNull android.widget.TextView itemThreeTextView, @NonNull android.widget.TextView itemFourTextView, @NonNull android.widget.TextView itemFiveTextView, @NonNull android.widget.TextView actionHeaderTextView, @NonNull android.widget.TextView consentText, @NonNull com.google.android.material.button.MaterialButton actionButton, @NonNull com.google.android.material.button.MaterialButton dontTellMeAgainButton, @NonNull android.view.View bottomEdge) {
    this.rootView = rootView;
    this.root = root;
    this.emergencyUpsellCloseButton = emergencyUpsellCloseButton;
    this.promoImageView = promoImageView;
    this.titleTextView = titleTextView;
    this.subtitleTextView = subtitleTextView;
    this.itemOneTextView = itemOneTextView;
    this.itemTwoTextView = itemTwoTextView;
    this.itemThreeTextView = itemThreeTextView;
    this.itemFourTextView = itemFourTextView;
    this.itemFiveTextView = itemFiveTextView;
    this.actionHeaderTextView = actionHeaderTextView;
    this.consentText = consentText;
    this.actionButton = actionButton;
    this.dontTellMeAgainButton = dontTellMeAgainButton;
    this.bottomEdge = bottomEdge;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmergencyUpsellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmergencyUpsellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_emergency_upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmergencyUpsellBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.emergencyUpsellCloseButton;
      com.google.android.material.button.MaterialButton emergencyUpsellCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (emergencyUpsellCloseButton == null) {
        break missingId;
      }

      id = R.id.promoImageView;
      android.widget.ImageView promoImageView = ViewBindings.findChildViewById(rootView, id);
      if (promoImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      android.widget.TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      android.widget.TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.itemOneTextView;
      android.widget.TextView itemOneTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemOneTextView == null) {
        break missingId;
      }

      id = R.id.itemTwoTextView;
      android.widget.TextView itemTwoTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemTwoTextView == null) {
        break missingId;
      }

      id = R.id.itemThreeTextView;
      android.widget.TextView itemThreeTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemThreeTextView == null) {
        break missingId;
      }

      id = R.id.itemFourTextView;
      android.widget.TextView itemFourTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemFourTextView == null) {
        break missingId;
      }

      id = R.id.itemFiveTextView;
      android.widget.TextView itemFiveTextView = ViewBindings.findChildViewById(rootView, id);
      if (itemFiveTextView == null) {
        break missingId;
      }

      id = R.id.actionHeaderTextView;
      android.widget.TextView actionHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionHeaderTextView == null) {
        break missingId;
      }

      id = R.id.consentText;
      android.widget.TextView consentText = ViewBindings.findChildViewById(rootView, id);
      if (consentText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      com.google.android.material.button.MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.dontTellMeAgainButton;
      com.google.android.material.button.MaterialButton dontTellMeAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (dontTellMeAgainButton == null) {
        break missingId;
      }

      id = R.id.bottomEdge;
      android.view.View bottomEdge = ViewBindings.findChildViewById(rootView, id);
      if (bottomEdge == null) {
        break missingId;
      }

      return new ActivityEmergencyUpsellBinding((android.widget.LinearLayout) rootView, (android.widget.LinearLayout) rootView, emergencyUpsellCloseButton, promoImageView, titleTextView, subtitleTextView, itemOneTextView, itemTwoTextView, itemThreeTextView, itemFourTextView, itemFiveTextView, actionHeaderTextView, consentText, actionButton, dontTellMeAgainButton, bottomEdge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
