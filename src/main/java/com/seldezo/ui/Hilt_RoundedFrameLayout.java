/*
 * Base class that adds Hilt injection to ConstrainedFrameLayout. Each constructor calls inject
 * outside edit mode, and inject obtains the component through a lazily created
 * ViewComponentManager.
 */
package com.seldezo.ui;

import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_RoundedFrameLayout extends ConstrainedFrameLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  public Hilt_RoundedFrameLayout(Context context) {
    super(context);
    // Layout preview tools use edit mode, which has no Hilt component, so injection is skipped
    // there.
    if (! isInEditMode()) {
      inject();
    }
  }

  public Hilt_RoundedFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (! isInEditMode()) {
      inject();
    }
  }

  public Hilt_RoundedFrameLayout(Context context, AttributeSet attrs, int defaultStyle) {
    super(context, attrs, defaultStyle);
    if (! isInEditMode()) {
      inject();
    }
  }

  public ViewComponentManager createComponentManager() {
    // Called only by componentManager when no manager exists yet.
    return new ViewComponentManager(this, false);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public void inject() {
    // A one-time guard; the flag is raised before injecting, so later calls are no-ops.
    if (!injected) {
      injected = true;
      ((RoundedFrameLayout_GeneratedInjector) generatedComponent()).injectRoundedFrameLayout(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ViewComponentManager componentManager() {
    // Created on first use without locking and then returned unchanged.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }
}
