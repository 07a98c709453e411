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
 * View binding for the dialog_bottomsheet_menu_item layout: one field for each view with an id.
 */
public final class DialogBottomsheetMenuItemBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.ImageView bottomSheetMenuItemIcon;

  @NonNull
  public final android.widget.TextView bottomSheetMenuItemText;

  @NonNull
  public final android.widget.ImageView bottomSheetMenuItemActionEnd;

  @NonNull
  public final android.view.View bottomSheetMenuItemSeparator;

  private DialogBottomsheetMenuItemBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView bottomSheetMenuItemIcon, @NonNull android.widget.TextView bottomSheetMenuItemText, @NonNull android.widget.ImageView bottomSheetMenuItemActionEnd, @NonNull android.view.View bottomSheetMenuItemSeparator) {
    this.rootView = rootView;
    this.bottomSheetMenuItemIcon = bottomSheetMenuItemIcon;
    this.bottomSheetMenuItemText = bottomSheetMenuItemText;
    this.bottomSheetMenuItemActionEnd = bottomSheetMenuItemActionEnd;
    this.bottomSheetMenuItemSeparator = bottomSheetMenuItemSeparator;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomsheetMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomsheetMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_bottomsheet_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomsheetMenuItemBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.bottomSheetMenuItemIcon;
      android.widget.ImageView bottomSheetMenuItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMenuItemIcon == null) {
        break missingId;
      }

      id = R.id.bottomSheetMenuItemText;
      android.widget.TextView bottomSheetMenuItemText = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMenuItemText == null) {
        break missingId;
      }

      id = R.id.bottomSheetMenuItemActionEnd;
      android.widget.ImageView bottomSheetMenuItemActionEnd = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMenuItemActionEnd == null) {
        break missingId;
      }

      id = R.id.bottomSheetMenuItemSeparator;
      android.view.View bottomSheetMenuItemSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetMenuItemSeparator == null) {
        break missingId;
      }

      return new DialogBottomsheetMenuItemBinding((android.widget.LinearLayout) rootView, bottomSheetMenuItemIcon, bottomSheetMenuItemText, bottomSheetMenuItemActionEnd, bottomSheetMenuItemSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
