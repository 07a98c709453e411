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
 * View binding for the fragment_work_domain_email layout: one field for each view with an id.
 */
public final class FragmentWorkDomainEmailBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootContainer;

  @NonNull
  public final android.widget.FrameLayout workDomainSignupAppbar;

  @NonNull
  public final android.widget.ScrollView scrollArea;

  @NonNull
  public final android.widget.FrameLayout illustrationContainer;

  @NonNull
  public final android.widget.ImageView illustrationBackground;

  @NonNull
  public final android.widget.ImageView illustrationForeground;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guidelineFormTop;

  @NonNull
  public final android.widget.TextView fragmentWorkDomainEmailTitle;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout fragmentWorkDomainEmailInputEmail;

  @NonNull
  public final android.widget.TextView fragmentWorkDomainEmailInputEmailSubtitle;

  @NonNull
  public final com.seldezo.ui.ProgressButton fragmentWorkDomainEmailContinueButton;

  @NonNull
  public final com.google.android.material.button.MaterialButton fragmentWorkDomainEmailScanQrCodeButton;

  private FragmentWorkDomainEmailBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull androidx.constraintlayout.widget.ConstraintLayout rootContainer, @NonNull android.widget.FrameLayout workDomainSignupAppbar, @NonNull android.widget.ScrollView scrollArea, @NonNull android.widget.FrameLayout illustrationContainer, @NonNull android.widget.ImageView illustrationBackground, @NonNull android.widget.ImageView illustrationForeground, @NonNull androidx.constraintlayout.widget.Guideline guidelineFormTop, @NonNull android.widget.TextView fragmentWorkDomainEmailTitle, @NonNull com.google.android.material.textfield.TextInputLayout fragmentWorkDomainEmailInputEmail, @NonNull android.widget.TextView fragmentWorkDomainEmailInputEmailSubtitle, @NonNull com.seldezo.ui.ProgressButton fragmentWorkDomainEmailContinueButton, @NonNull com.google.android.material.button.MaterialButton fragmentWorkDomainEmailScanQrCodeButton) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.workDomainSignupAppbar = workDomainSignupAppbar;
    this.scrollArea = scrollArea;
    this.illustrationContainer = illustrationContainer;
    this.illustrationBackground = illustrationBackground;
    this.illustrationForeground = illustrationForeground;
    this.guidelineFormTop = guidelineFormTop;
    this.fragmentWorkDomainEmailTitle = fragmentWorkDomainEmailTitle;
    this.fragmentWorkDomainEmailInputEmail = fragmentWorkDomainEmailInputEmail;
    this.fragmentWorkDomainEmailInputEmailSubtitle = fragmentWorkDomainEmailInputEmailSubtitle;
    this.fragmentWorkDomainEmailContinueButton = fragmentWorkDomainEmailContinueButton;
    this.fragmentWorkDomainEmailScanQrCodeButton = fragmentWorkDomainEmailScanQrCodeButton;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkDomainEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkDomainEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_work_domain_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkDomainEmailBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.work_domain_signup_appbar;
      android.widget.FrameLayout workDomainSignupAppbar = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupAppbar == null) {
        break missingId;
      }

      id = R.id.scroll_area;
      android.widget.ScrollView scrollArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollArea == null) {
        break missingId;
      }

      id = R.id.illustration_container;
      android.widget.FrameLayout illustrationContainer = ViewBindings.findChildViewById(rootView, id);
      if (illustrationContainer == null) {
        break missingId;
      }

      id = R.id.illustration_background;
      android.widget.ImageView illustrationBackground = ViewBindings.findChildViewById(rootView, id);
      if (illustrationBackground == null) {
        break missingId;
      }

      id = R.id.illustration_foreground;
      android.widget.ImageView illustrationForeground = ViewBindings.findChildViewById(rootView, id);
      if (illustrationForeground == null) {
        break missingId;
      }

      id = R.id.guideline_form_top;
      androidx.constraintlayout.widget.Guideline guidelineFormTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineFormTop == null) {
        break missingId;
      }

      id = R.id.fragment_work_domain_email_title;
      android.widget.TextView fragmentWorkDomainEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWorkDomainEmailTitle == null) {
        break missingId;
      }

      id = R.id.fragment_work_domain_email_input_email;
      com.google.android.material.textfield.TextInputLayout fragmentWorkDomainEmailInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWorkDomainEmailInputEmail == null) {
        break missingId;
      }

      id = R.id.fragment_work_domain_email_input_email_subtitle;
      android.widget.TextView fragmentWorkDomainEmailInputEmailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWorkDomainEmailInputEmailSubtitle == null) {
        break missingId;
      }

      id = R.id.fragment_work_domain_email_continue_button;
      com.seldezo.ui.ProgressButton fragmentWorkDomainEmailContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWorkDomainEmailContinueButton == null) {
        break missingId;
      }

      id = R.id.fragment_work_domain_email_scan_qr_code_button;
      com.google.android.material.button.MaterialButton fragmentWorkDomainEmailScanQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentWorkDomainEmailScanQrCodeButton == null) {
        break missingId;
      }

      return new FragmentWorkDomainEmailBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, (androidx.constraintlayout.widget.ConstraintLayout) rootView, workDomainSignupAppbar, scrollArea, illustrationContainer, illustrationBackground, illustrationForeground, guidelineFormTop, fragmentWorkDomainEmailTitle, fragmentWorkDomainEmailInputEmail, fragmentWorkDomainEmailInputEmailSubtitle, fragmentWorkDomainEmailContinueButton, fragmentWorkDomainEmailScanQrCodeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
