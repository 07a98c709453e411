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
 * View binding for the fragment_work_domain_upsell layout: one field for each view with an id.
 */
public final class FragmentWorkDomainUpsellBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.FrameLayout workDomainSignupAppbar;

  @NonNull
  public final androidx.compose.ui.platform.ComposeView composeViewWorkDomainWorkspaceUpsell;

  private FragmentWorkDomainUpsellBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.FrameLayout workDomainSignupAppbar, @NonNull androidx.compose.ui.platform.ComposeView composeViewWorkDomainWorkspaceUpsell) {
    this.rootView = rootView;
    this.workDomainSignupAppbar = workDomainSignupAppbar;
    this.composeViewWorkDomainWorkspaceUpsell = composeViewWorkDomainWorkspaceUpsell;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkDomainUpsellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkDomainUpsellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_work_domain_upsell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkDomainUpsellBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.work_domain_signup_appbar;
      android.widget.FrameLayout workDomainSignupAppbar = ViewBindings.findChildViewById(rootView, id);
      if (workDomainSignupAppbar == null) {
        break missingId;
      }

      id = R.id.compose_view_work_domain_workspace_upsell;
      androidx.compose.ui.platform.ComposeView composeViewWorkDomainWorkspaceUpsell = ViewBindings.findChildViewById(rootView, id);
      if (composeViewWorkDomainWorkspaceUpsell == null) {
        break missingId;
      }

      return new FragmentWorkDomainUpsellBinding((android.widget.LinearLayout) rootView, workDomainSignupAppbar, composeViewWorkDomainWorkspaceUpsell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
