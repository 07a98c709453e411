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
 * View binding for the activity_import_users layout: one field for each view with an id.
 */
public final class ActivityImportUsersBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final com.seldezo.ui.ListViewEx listImportAll;

  @NonNull
  public final android.widget.TextView textImportAllNotFound;

  private ActivityImportUsersBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.seldezo.ui.ListViewEx listImportAll, @NonNull android.widget.TextView textImportAllNotFound) {
    this.rootView = rootView;
    this.listImportAll = listImportAll;
    this.textImportAllNotFound = textImportAllNotFound;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportUsersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_import_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportUsersBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.listImportAll;
      com.seldezo.ui.ListViewEx listImportAll = ViewBindings.findChildViewById(rootView, id);
      if (listImportAll == null) {
        break missingId;
      }

      id = R.id.textImportAllNotFound;
      android.widget.TextView textImportAllNotFound = ViewBindings.findChildViewById(rootView, id);
      if (textImportAllNotFound == null) {
        break missingId;
      }

      return new ActivityImportUsersBinding((android.widget.LinearLayout) rootView, listImportAll, textImportAllNotFound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
