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
 * View binding for the fragment_invite_required layout: one field for each view with an id.
 */
public final class FragmentInviteRequiredBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.FrameLayout workDomainSignupAppbar;

  @NonNull
  public final androidx.compose.ui.platform.ComposeView fragmentInviteRequiredComposeView;

  private FragmentInviteRequiredBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.FrameLayout workDomainSignupAppbar, @NonNull androidx.compose.ui.platform.ComposeView fragmentInviteRequiredComposeView) {
    this.rootView = rootView;
    this.workDomainSignupAppbar = workDomainSignupAppbar;
    this.fragmentInviteRequiredComposeView = fragmentInviteRequiredComposeView;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteRequiredBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_invite_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteRequiredBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.work_domain_signup_appbar;
      android.widget.FrameLayout workDomainSignupAppbar = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupAppbar == null) {
        break missingId;
      }

      id = R.id.fragment_invite_required_compose_view;
      androidx.compose.ui.platform.ComposeView fragmentInviteRequiredComposeView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentInviteRequiredComposeView == null) {
        break missingId;
      }

      return new FragmentInviteRequiredBinding((android.widget.LinearLayout) rootView, workDomainSignupAppbar, fragmentInviteRequiredComposeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
