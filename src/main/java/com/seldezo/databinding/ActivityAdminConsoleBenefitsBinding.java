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
 * View binding for the activity_admin_console_benefits layout: one field for each view with an id.
 */
public final class ActivityAdminConsoleBenefitsBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout root;

  @NonNull
  public final android.view.View topEdge;

  @NonNull
  public final android.widget.ImageButton consoleBenefitsCloseButton;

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
  public final com.seldezo.ui.ProgressButton actionButton;

  @NonNull
  public final android.widget.TextView linkRecipientAddressTextView;

  @NonNull
  public final android.widget.TextView orLabelTextView;

  @NonNull
  public final android.widget.TextView manualLoginInstructionsTextView;

  @NonNull
  public final android.view.View bottomEdge;

  private ActivityAdminConsoleBenefitsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout root, @NonNull android.view.View topEdge, @NonNull android.widget.ImageButton consoleBenefitsCloseButton, @NonNull android.widget.ImageView promoImageView, @NonNull android.widget.TextView titleTextView, @NonNull android.widget.TextView subtitleTextView, @NonNull android.widget.TextView itemOneTextView, @NonNull android.widget.TextView itemTwoTextView, @NonNull android.widget.TextView itemThreeTextView, @NonNull android.widget.TextView itemFourTextView, @NonNull com.seldezo.ui.ProgressButton actionButton, @NonNull android.widget.TextView linkRecipientAddressTextView, @NonNull android.widget.TextView orLabelTextView, @NonNull android.widget.TextView manualLoginInstructionsTextView, @NonNull android.view.View bottomEdge) {
    this.rootView = rootView;
    this.root = root;
    this.topEdge = topEdge;
    this.consoleBenefitsCloseButton = consoleBenefitsCloseButton;
    this.promoImageView = promoImageView;
    this.titleTextView = titleTextView;
    this.subtitleTextView = subtitleTextView;
    this.itemOneTextView = itemOneTextView;
    this.itemTwoTextView = itemTwoTextView;
    this.itemThreeTextView = itemThreeTextView;
    this.itemFourTextView = itemFourTextView;
    this.actionButton = actionButton;
    this.linkRecipientAddressTextView = linkRecipientAddressTextView;
    this.orLabelTextView = orLabelTextView;
    this.manualLoginInstructionsTextView = manualLoginInstructionsTextView;
    this.bottomEdge = bottomEdge;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminConsoleBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminConsoleBenefitsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_admin_console_benefits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminConsoleBenefitsBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.topEdge;
      android.view.View topEdge = ViewBindings.findChildViewById(rootView, id);
      if (topEdge == null) {
        break missingId;
      }

      id = R.id.consoleBenefitsCloseButton;
      android.widget.ImageButton consoleBenefitsCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (consoleBenefitsCloseButton == null) {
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

      id = R.id.actionButton;
      com.seldezo.ui.ProgressButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.linkRecipientAddressTextView;
      android.widget.TextView linkRecipientAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (linkRecipientAddressTextView == null) {
        break missingId;
      }

      id = R.id.orLabelTextView;
      android.widget.TextView orLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (orLabelTextView == null) {
        break missingId;
      }

      id = R.id.manualLoginInstructionsTextView;
      android.widget.TextView manualLoginInstructionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (manualLoginInstructionsTextView == null) {
        break missingId;
      }

      id = R.id.bottomEdge;
      android.view.View bottomEdge = ViewBindings.findChildViewById(rootView, id);
      if (bottomEdge == null) {
        break missingId;
      }

      return new ActivityAdminConsoleBenefitsBinding((android.widget.LinearLayout) rootView, (android.widget.LinearLayout) rootView, topEdge, consoleBenefitsCloseButton, promoImageView, titleTextView, subtitleTextView, itemOneTextView, itemTwoTextView, itemThreeTextView, itemFourTextView, actionButton, linkRecipientAddressTextView, orLabelTextView, manualLoginInstructionsTextView, bottomEdge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
