/*
 * Hilt injection for the labeled edit text view. Both constructors run inject, outside edit mode,
 * and inject resolves the component through a view component manager built on first request. It
 * injects this view a single time.
 */
package com.seldezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LabeledModeControlledEditText<T, V extends View>
    extends LabeledModeControlledView<T, V>
    implements GeneratedComponentManagerHolder {

  /**
   * Null until componentManager first runs, then kept for the view's lifetime.
   */
  private ViewComponentManager manager;
  private boolean injected = false;

  public Hilt_LabeledModeControlledEditText(Context context) {
    super(context);
    // Edit mode is the design-time preview case, and there the view is constructed without
    // injection.
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (manager == null) {
      manager = createComponentManager();
    }
    return manager;
  }

  /**
   * Creates the component manager. This method can be overridden to provide a custom component manager.
   */
  public ViewComponentManager createComponentManager() {
    // componentManager caches the first manager returned here, so an override takes effect for
    // generatedComponent and inject alike.
    return new ViewComponentManager(this, false);
  }

  /** Injects the view's dependencies once. */
  public void inject() {
    if (!injected) {
      // Marked done before calling the injector, so a repeat call does nothing.
      injected = true;
      ((LabeledModeControlledEditText_GeneratedInjector) this.generatedComponent())
          .injectLabeledModeControlledEditText(UnsafeCasts.<LabeledModeControlledEditText>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public Hilt_LabeledModeControlledEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }
}
