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
 * View binding for the dialog_bottomsheet_list layout: one field for each view with an id.
 */
public final class DialogBottomsheetListBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout bottomSheetDialogHeaderParent;

  @NonNull
  public final android.widget.ImageView bottomSheetDialogIcon;

  @NonNull
  public final android.widget.TextView bottomSheetDialogTitle;

  @NonNull
  public final android.widget.TextView bottomSheetDialogSubtitle;

  @NonNull
  public final android.view.View bottomSheetDialogTitleDivider;

  @NonNull
  public final android.widget.LinearLayout bottomSheetDialogItemsContainer;

  private DialogBottomsheetListBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout bottomSheetDialogHeaderParent, @NonNull android.widget.ImageView bottomSheetDialogIcon, @NonNull android.widget.TextView bottomSheetDialogTitle, @NonNull android.widget.TextView bottomSheetDialogSubtitle, @NonNull android.view.View bottomSheetDialogTitleDivider, @NonNull android.widget.LinearLayout bottomSheetDialogItemsContainer) {
    this.rootView = rootView;
    this.bottomSheetDialogHeaderParent = bottomSheetDialogHeaderParent;
    this.bottomSheetDialogIcon = bottomSheetDialogIcon;
    this.bottomSheetDialogTitle = bottomSheetDialogTitle;
    this.bottomSheetDialogSubtitle = bottomSheetDialogSubtitle;
    this.bottomSheetDialogTitleDivider = bottomSheetDialogTitleDivider;
    this.bottomSheetDialogItemsContainer = bottomSheetDialogItemsContainer;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomsheetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomsheetListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottomsheet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomsheetListBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.bottomSheetDialogHeaderParent;
      android.widget.LinearLayout bottomSheetDialogHeaderParent = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogHeaderParent == null) {
        break missingId;
      }

      id = R.id.bottomSheetDialogIcon;
      android.widget.ImageView bottomSheetDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogIcon == null) {
        break missingId;
      }

      id = R.id.bottomSheetDialogTitle;
      android.widget.TextView bottomSheetDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogTitle == null) {
        break missingId;
      }

      id = R.id.bottomSheetDialogSubtitle;
      android.widget.TextView bottomSheetDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.bottomSheetDialogTitleDivider;
      android.view.View bottomSheetDialogTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogTitleDivider == null) {
        break missingId;
      }

      id = R.id.bottomSheetDialogItemsContainer;
      android.widget.LinearLayout bottomSheetDialogItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDialogItemsContainer == null) {
        break missingId;
      }

      return new DialogBottomsheetListBinding((android.widget.LinearLayout) rootView, bottomSheetDialogHeaderParent, bottomSheetDialogIcon, bottomSheetDialogTitle, bottomSheetDialogSubtitle, bottomSheetDialogTitleDivider, bottomSheetDialogItemsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
