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
 * View binding for the fragment_work_domain_signup_network layout: one field for each view with an id.
 */
public final class FragmentWorkDomainSignupNetworkBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.FrameLayout workDomainSignupAppbar;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout workDomainSignupNetworkName;

  @NonNull
  public final android.widget.TextView workDomainSignupNetworkNameSubtitle;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout workDomainSignupIndustrySpinner;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout workDomainSignupNumberUsersSpinner;

  @NonNull
  public final android.widget.LinearLayout workDomainSignupPhoneContainer;

  @NonNull
  public final com.seldezo.ui.workDomainFlow.SeldezoCountryCodePicker workDomainSignupCountryCodePicker;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText workDomainSignupPhone;

  @NonNull
  public final android.widget.TextView workDomainSignupConsent;

  @NonNull
  public final android.widget.FrameLayout workDomainSignupActionButtonContainer;

  @NonNull
  public final com.seldezo.ui.ProgressButton workDomainSignupActionButton;

  private FragmentWorkDomainSignupNetworkBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.FrameLayout workDomainSignupAppbar, @NonNull com.google.android.material.textfield.TextInputLayout workDomainSignupNetworkName, @NonNull android.widget.TextView workDomainSignupNetworkNameSubtitle, @NonNull com.google.android.material.textfield.TextInputLayout workDomainSignupIndustrySpinner, @NonNull com.google.android.material.textfield.TextInputLayout workDomainSignupNumberUsersSpinner, @NonNull android.widget.LinearLayout workDomainSignupPhoneContainer, @NonNull com.seldezo.ui.workDomainFlow.SeldezoCountryCodePicker workDomainSignupCountryCodePicker, @NonNull com.google.android.material.textfield.TextInputEditText workDomainSignupPhone, @NonNull android.widget.TextView workDomainSignupConsent, @NonNull android.widget.FrameLayout workDomainSignupActionButtonContainer, @NonNull com.seldezo.ui.ProgressButton workDomainSignupActionButton) {
    this.rootView = rootView;
    this.workDomainSignupAppbar = workDomainSignupAppbar;
    this.workDomainSignupNetworkName = workDomainSignupNetworkName;
    this.workDomainSignupNetworkNameSubtitle = workDomainSignupNetworkNameSubtitle;
    this.workDomainSignupIndustrySpinner = workDomainSignupIndustrySpinner;
    this.workDomainSignupNumberUsersSpinner = workDomainSignupNumberUsersSpinner;
    this.workDomainSignupPhoneContainer = workDomainSignupPhoneContainer;
    this.workDomainSignupCountryCodePicker = workDomainSignupCountryCodePicker;
    this.workDomainSignupPhone = workDomainSignupPhone;
    this.workDomainSignupConsent = workDomainSignupConsent;
    this.workDomainSignupActionButtonContainer = workDomainSignupActionButtonContainer;
    this.workDomainSignupActionButton = workDomainSignupActionButton;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkDomainSignupNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkDomainSignupNetworkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_work_domain_signup_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkDomainSignupNetworkBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.work_domain_signup_appbar;
      android.widget.FrameLayout workDomainSignupAppbar = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupAppbar == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_network_name;
      com.google.android.material.textfield.TextInputLayout workDomainSignupNetworkName = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupNetworkName == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_network_name_subtitle;
      android.widget.TextView workDomainSignupNetworkNameSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupNetworkNameSubtitle == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_industry_spinner;
      com.google.android.material.textfield.TextInputLayout workDomainSignupIndustrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupIndustrySpinner == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_number_users_spinner;
      com.google.android.material.textfield.TextInputLayout workDomainSignupNumberUsersSpinner = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupNumberUsersSpinner == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_phone_container;
      android.widget.LinearLayout workDomainSignupPhoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupPhoneContainer == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_country_code_picker;
      com.seldezo.ui.workDomainFlow.SeldezoCountryCodePicker workDomainSignupCountryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupCountryCodePicker == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_phone;
      com.google.android.material.textfield.TextInputEditText workDomainSignupPhone = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupPhone == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_consent;
      android.widget.TextView workDomainSignupConsent = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupConsent == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_action_button_container;
      android.widget.FrameLayout workDomainSignupActionButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupActionButtonContainer == null) {
        break missingId;
      }

      id = R.id.work_domain_signup_action_button;
      com.seldezo.ui.ProgressButton workDomainSignupActionButton = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupActionButton == null) {
        break missingId;
      }

      return new FragmentWorkDomainSignupNetworkBinding((android.widget.LinearLayout) rootView, workDomainSignupAppbar, workDomainSignupNetworkName, workDomainSignupNetworkNameSubtitle, workDomainSignupIndustrySpinner, workDomainSignupNumberUsersSpinner, workDomainSignupPhoneContainer, workDomainSignupCountryCodePicker, workDomainSignupPhone, workDomainSignupConsent, workDomainSignupActionButtonContainer, workDomainSignupActionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
