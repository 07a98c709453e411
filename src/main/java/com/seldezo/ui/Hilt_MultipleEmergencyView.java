/*
 * Base class for a LinearLayout-based view that Hilt injects while it is constructed. All four
 * constructors, including the one with a default style resource, call inject unless the view is in
 * edit mode. inject then pulls the component from a lazily created ViewComponentManager.
 */
package com.seldezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_MultipleEmergencyView extends LinearLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  public Hilt_MultipleEmergencyView(Context context) {
    super(context);
    // Edit mode, used by layout preview tools, has no Hilt component, so injection is skipped.
    if (! isInEditMode()) {
      inject();
    }
  }

  public Hilt_MultipleEmergencyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (! isInEditMode()) {
      inject();
    }
  }

  public Hilt_MultipleEmergencyView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (! isInEditMode()) {
      inject();
    }
  }

  public Hilt_MultipleEmergencyView(Context context, AttributeSet attrs, int defStyle,
      int defStyleRes) {
    // This four-argument constructor is handled the same way as the other three, so every
    // construction path is covered.
    super(context, attrs, defStyle, defStyleRes);
    if (! isInEditMode()) {
      inject();
    }
  }

  @Override
  public final ViewComponentManager componentManager() {
    // Created on the first use with no locking and reused afterwards.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  public void inject() {
    // The flag is set before the injector call, so injection happens at most once per instance.
    if (!injected) {
      injected = true;
      ((MultipleEmergencyView_GeneratedInjector) generatedComponent()).injectMultipleEmergencyView(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
