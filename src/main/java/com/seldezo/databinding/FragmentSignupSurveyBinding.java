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
 * View binding for the fragment_signup_survey layout: one field for each view with an id.
 */
public final class FragmentSignupSurveyBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.FrameLayout workDomainSignupAppbar;

  @NonNull
  public final androidx.compose.ui.platform.ComposeView fragmentSignupSurveyComposeView;

  private FragmentSignupSurveyBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.FrameLayout workDomainSignupAppbar, @NonNull androidx.compose.ui.platform.ComposeView fragmentSignupSurveyComposeView) {
    this.rootView = rootView;
    this.workDomainSignupAppbar = workDomainSignupAppbar;
    this.fragmentSignupSurveyComposeView = fragmentSignupSurveyComposeView;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_signup_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupSurveyBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.work_domain_signup_appbar;
      android.widget.FrameLayout workDomainSignupAppbar = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupAppbar == null) {
        break missingId;
      }

      id = R.id.fragment_signup_survey_compose_view;
      androidx.compose.ui.platform.ComposeView fragmentSignupSurveyComposeView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSignupSurveyComposeView == null) {
        break missingId;
      }

      return new FragmentSignupSurveyBinding((android.widget.LinearLayout) rootView, workDomainSignupAppbar, fragmentSignupSurveyComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
