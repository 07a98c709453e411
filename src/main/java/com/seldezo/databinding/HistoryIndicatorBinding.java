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
 * View binding for the history_indicator layout: one field for each view with an id.
 */
public final class HistoryIndicatorBinding implements ViewBinding {
  @NonNull
  private final android.view.View rootView;

  @NonNull
  public final android.widget.ImageView icon;

  @NonNull
  public final android.widget.TextView text;

  @NonNull
  public final android.widget.ImageView close;

  private HistoryIndicatorBinding(@NonNull android.view.View rootView, @NonNull android.widget.ImageView icon, @NonNull android.widget.TextView text, @NonNull android.widget.ImageView close) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
    this.close = close;
  }

  @Override
  @NonNull
  public android.view.View getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryIndicatorBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.history_indicator, parent);
    return bind(parent);
  }

  @NonNull
  public static HistoryIndicatorBinding bind(@NonNull View rootView) {
    // The id of a view that is missing, named in the exception.
    int id;
    missingId: {
      id = R.id.icon;
      android.widget.ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      android.widget.TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.close;
      android.widget.ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      return new HistoryIndicatorBinding((android.view.View) rootView, icon, text, close);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
