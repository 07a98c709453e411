/*
 * Exposes typed references to the views of the activity_settings_history layout, together with the
 * SettingsHistoryViewModel bound to it. The inflate overloads build the tree from that layout, and
 * the bind overloads wrap an existing one; each shorter overload forwards to a longer one with the
 * default binding component. setModel is left to a concrete subclass, and getModel returns the
 * mModel field.
 */
package com.seldezo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.ui.SpinnerEx;
import com.seldezo.ui.settings.history.SettingsHistoryViewModel;

public abstract class ActivitySettingsHistoryBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton clear;

  /**
   * The container for the error views; errorTitle, errorDescription and errorLink are separate
   * fields, so code can change their text without searching inside this group.
   */
  @NonNull
  public final LinearLayout error;

  @NonNull
  public final TextView errorDescription;

  @NonNull
  public final TextView errorLink;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final SpinnerEx imageSize;

  @NonNull
  public final TextView imageSizeTitle;

  @NonNull
  public final SpinnerEx retention;

  @NonNull
  public final TextView retentionInfo;

  @NonNull
  public final TextView retentionTitle;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SpinnerEx voiceSize;

  @NonNull
  public final TextView voiceSizeTitle;

  /**
   * No code shown here assigns it, so it stays null until a subclass's setModel runs.
   */
  @Bindable
  protected SettingsHistoryViewModel mModel;

  /**
   * The views are passed in already found, in the same order as the fields; _localFieldCount goes
   * to the base class for change tracking.
   */
  public ActivitySettingsHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton clear, LinearLayout error, TextView errorDescription,
      TextView errorLink, TextView errorTitle, SpinnerEx imageSize, TextView imageSizeTitle,
      SpinnerEx retention, TextView retentionInfo, TextView retentionTitle, ScrollView scrollView,
      SpinnerEx voiceSize, TextView voiceSizeTitle) {
    // Must run before the fields are assigned, since Java requires super to come first in a
    // constructor.
    super(_bindingComponent, _root, _localFieldCount);
    this.clear = clear;
    this.error = error;
    this.errorDescription = errorDescription;
    this.errorLink = errorLink;
    this.errorTitle = errorTitle;
    this.imageSize = imageSize;
    this.imageSizeTitle = imageSizeTitle;
    this.retention = retention;
    this.retentionInfo = retentionInfo;
    this.retentionTitle = retentionTitle;
    this.scrollView = scrollView;
    this.voiceSize = voiceSize;
    this.voiceSizeTitle = voiceSizeTitle;
  }

  public abstract void setModel(@Nullable SettingsHistoryViewModel model);

  @Nullable
  public SettingsHistoryViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivitySettingsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which the deprecated overload needs as
    // an explicit argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false uses root only to resolve layout
    // parameters.
    return ViewDataBinding.<ActivitySettingsHistoryBinding>inflateInternal(inflater, R.layout.activity_settings_history, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout_* attributes on the layout's root element are not
    // applied.
    return ViewDataBinding.<ActivitySettingsHistoryBinding>inflateInternal(inflater, R.layout.activity_settings_history, null, false, component);
  }

  /**
   * Wraps an already inflated view from this layout without creating a new tree.
   */
  public static ActivitySettingsHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingsHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding through the layout id and casts the result to this class.
    return (ActivitySettingsHistoryBinding)bind(component, view, R.layout.activity_settings_history);
  }
}
