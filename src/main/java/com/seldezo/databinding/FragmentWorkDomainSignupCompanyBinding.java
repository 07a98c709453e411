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
 * View binding for the fragment_work_domain_signup_company layout: one field for each view with an id.
 */
public final class FragmentWorkDomainSignupCompanyBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.FrameLayout workDomainSignupAppbar;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout workDomainSignupInputName;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout workDomainSignupInputCompanyName;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout workDomainSignupInputPassword;

  @NonNull
  public final android.widget.TextView workDomainSignupInputPasswordSubtitle;

  @NonNull
  public final com.seldezo.ui.ProgressButton workDomainSignupActionButton;

  private FragmentWorkDomainSignupCompanyBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.FrameLayout workDomainSignupAppbar, @NonNull com.google.android.material.textfield.TextInputLayout workDomainSignupInputName, @NonNull com.google.android.material.textfield.TextInputLayout workDomainSignupInputCompanyName, @NonNull com.google.android.material.textfield.TextInputLayout workDomainSignupInputPassword, @NonNull android.widget.TextView workDomainSignupInputPasswordSubtitle, @NonNull com.seldezo.ui.ProgressButton workDomainSignupActionButton) {
    this.rootView = rootView;
    this.workDomainSignupAppbar = workDomainSignupAppbar;
    this.workDomainSignupInputName = workDomainSignupInputName;
    this.workDomainSignupInputCompanyName = workDomainSignupInputCompanyName;
    this.workDomainSignupInputPassword = workDomainSignupInputPassword;
    this.workDomainSignupInputPasswordSubtitle = workDomainSignupInputPasswordSubtitle;
    this.workDomainSignupActionButton = workDomainSignupActionButton;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkDomainSignupCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkDomainSignupCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_work_domain_signup_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkDomainSignupCompanyBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.work_domain_signup_appbar;
      android.widget.FrameLayout workDomainSignupAppbar = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupAppbar == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_input_name;
      com.google.android.material.textfield.TextInputLayout workDomainSignupInputName = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupInputName == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_input_company_name;
      com.google.android.material.textfield.TextInputLayout workDomainSignupInputCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupInputCompanyName == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_input_password;
      com.google.android.material.textfield.TextInputLayout workDomainSignupInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupInputPassword == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_input_password_subtitle;
      android.widget.TextView workDomainSignupInputPasswordSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupInputPasswordSubtitle == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_action_button;
      com.seldezo.ui.ProgressButton workDomainSignupActionButton = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupActionButton == null) {
        break missingId;
      }

      return new FragmentWorkDomainSignupCompanyBinding((android.widget.LinearLayout) rootView, workDomainSignupAppbar, workDomainSignupInputName, workDomainSignupInputCompanyName, workDomainSignupInputPassword, workDomainSignupInputPasswordSubtitle, workDomainSignupActionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
