/*
 * Exposes typed references to the views of the activity_settings_behavior layout, together with
 * the SettingsBehaviorViewModel bound to it. The static inflate methods create the view tree from
 * that layout, and the bind methods attach to a tree that is already inflated; every overload
 * passes through the four-argument inflate or the two-argument bind, adding the default binding
 * component where the caller gives none. A concrete subclass supplies setModel, while getModel
 * reads the mModel field declared here.
 */
package com.seldezo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldezo.R;
import com.seldezo.ui.SpinnerEx;
import com.seldezo.ui.SwitchEx;
import com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel;

/**
 * Each public field is final and set exactly once by the constructor, so a binding never points at
 * a different view later.
 */
public abstract class ActivitySettingsBehaviorBinding extends ViewDataBinding {
  @NonNull
  public final SpinnerEx activateContactSpinner;

  @NonNull
  public final TextView activateContactTitle;

  @NonNull
  public final SwitchEx alwaysOn;

  @NonNull
  public final SwitchEx autoAvailableOnSendSwitch;

  @NonNull
  public final SwitchEx autoBusyOnSilentSwitch;

  @NonNull
  public final SwitchEx autoStartSwitch;

  @NonNull
  public final Button batteryOptimizationsButton;

  @NonNull
  public final LinearLayout batteryOptimizationsGroup;

  @NonNull
  public final TextView batteryOptimizationsWarning;

  @NonNull
  public final SpinnerEx bringToForegroundOnIncomingSpinner;

  @NonNull
  public final TextView bringToForegroundOnIncomingTitle;

  @NonNull
  public final Button drawOverlaysButton;

  @NonNull
  public final LinearLayout drawOverlaysGroup;

  @NonNull
  public final TextView drawOverlaysWarning;

  /**
   * A nested binding for an included section layout, not a plain view; its own fields reach the
   * views inside it.
   */
  @NonNull
  public final SectionBinding pushNotificationsGroup;

  @NonNull
  public final SwitchEx pushNotificationsSwitch;

  @NonNull
  public final SwitchEx saveCameraPhotosSwitch;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout showOnIncomingGroup;

  @NonNull
  public final SwitchEx startOnIncomingAudioSwitch;

  @NonNull
  public final SwitchEx useSystemCameraSwitch;

  @NonNull
  public final SwitchEx wakeOnIncomingSwitch;

  /**
   * Like pushNotificationsGroup, this is the binding of an included section and not a single view.
   */
  @NonNull
  public final SectionBinding workingInBackgroundGroup;

  /**
   * Nothing here assigns it, so getModel returns null until a subclass's setModel stores a model.
   */
  @Bindable
  protected SettingsBehaviorViewModel mModel;

  /**
   * The view arguments come from the caller that located them in the inflated tree;
   * _localFieldCount tells the base class how many observable values it must track.
   */
  public ActivitySettingsBehaviorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SpinnerEx activateContactSpinner, TextView activateContactTitle,
      SwitchEx alwaysOn, SwitchEx autoAvailableOnSendSwitch, SwitchEx autoBusyOnSilentSwitch,
      SwitchEx autoStartSwitch, Button batteryOptimizationsButton,
      LinearLayout batteryOptimizationsGroup, TextView batteryOptimizationsWarning,
      SpinnerEx bringToForegroundOnIncomingSpinner, TextView bringToForegroundOnIncomingTitle,
      Button drawOverlaysButton, LinearLayout drawOverlaysGroup, TextView drawOverlaysWarning,
      SectionBinding pushNotificationsGroup, SwitchEx pushNotificationsSwitch,
      SwitchEx saveCameraPhotosSwitch, ScrollView scrollView, LinearLayout showOnIncomingGroup,
      SwitchEx startOnIncomingAudioSwitch, SwitchEx useSystemCameraSwitch,
      SwitchEx wakeOnIncomingSwitch, SectionBinding workingInBackgroundGroup) {
    // The base class must be initialized before any field is assigned, since Java requires super
    // to come first in a constructor.
    super(_bindingComponent, _root, _localFieldCount);
    this.activateContactSpinner = activateContactSpinner;
    this.activateContactTitle = activateContactTitle;
    this.alwaysOn = alwaysOn;
    this.autoAvailableOnSendSwitch = autoAvailableOnSendSwitch;
    this.autoBusyOnSilentSwitch = autoBusyOnSilentSwitch;
    this.autoStartSwitch = autoStartSwitch;
    this.batteryOptimizationsButton = batteryOptimizationsButton;
    this.batteryOptimizationsGroup = batteryOptimizationsGroup;
    this.batteryOptimizationsWarning = batteryOptimizationsWarning;
    this.bringToForegroundOnIncomingSpinner = bringToForegroundOnIncomingSpinner;
    this.bringToForegroundOnIncomingTitle = bringToForegroundOnIncomingTitle;
    this.drawOverlaysButton = drawOverlaysButton;
    this.drawOverlaysGroup = drawOverlaysGroup;
    this.drawOverlaysWarning = drawOverlaysWarning;
    this.pushNotificationsGroup = pushNotificationsGroup;
    this.pushNotificationsSwitch = pushNotificationsSwitch;
    this.saveCameraPhotosSwitch = saveCameraPhotosSwitch;
    this.scrollView = scrollView;
    this.showOnIncomingGroup = showOnIncomingGroup;
    this.startOnIncomingAudioSwitch = startOnIncomingAudioSwitch;
    this.useSystemCameraSwitch = useSystemCameraSwitch;
    this.wakeOnIncomingSwitch = wakeOnIncomingSwitch;
    this.workingInBackgroundGroup = workingInBackgroundGroup;
  }

  /**
   * Left to a concrete subclass, which decides how the model reaches the views.
   */
  public abstract void setModel(@Nullable SettingsBehaviorViewModel model);

  @Nullable
  public SettingsBehaviorViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static ActivitySettingsBehaviorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the default binding component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingsBehaviorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout parameters for the inflated view, and the view is also added to root only
   * when attachToRoot is true.
   */
  @NonNull
  @Deprecated
  public static ActivitySettingsBehaviorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySettingsBehaviorBinding>inflateInternal(inflater, R.layout.activity_settings_behavior, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySettingsBehaviorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the layout_* attributes on the layout's root
    // element cannot be resolved against a parent.
    return ViewDataBinding.<ActivitySettingsBehaviorBinding>inflateInternal(inflater, R.layout.activity_settings_behavior, null, false, component);
  }

  /**
   * Wraps a view that is already inflated, for example one set through setContentView, instead of
   * inflating a new tree.
   */
  public static ActivitySettingsBehaviorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingsBehaviorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the base lookup which binding class to produce; the result is cast to
    // this type.
    return (ActivitySettingsBehaviorBinding)bind(component, view, R.layout.activity_settings_behavior);
  }
}
