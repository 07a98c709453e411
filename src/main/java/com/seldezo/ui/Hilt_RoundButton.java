/*
 * Base class for a plain View that Hilt injects during construction. All four constructors call
 * inject outside edit mode, and inject fills the subclass's fields through a component taken from
 * a lazily created ViewComponentManager.
 */
package com.seldezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_RoundButton extends View implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  public Hilt_RoundButton(Context context) {
    super(context);
    // Edit mode, used by layout preview tools, has no Hilt component, so injection is skipped.
    if (! isInEditMode()) {
      inject();
    }
  }

  public Hilt_RoundButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (! isInEditMode()) {
      inject();
    }
  }

  public Hilt_RoundButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (! isInEditMode()) {
      inject();
    }
  }

  public Hilt_RoundButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // This constructor also covers the default style resource variant, so no construction path
    // misses injection.
    super(context, attrs, defStyleAttr, defStyleRes);
    if (! isInEditMode()) {
      inject();
    }
  }

  @Override
  public final ViewComponentManager componentManager() {
    // The manager is built only on the first call, without locking, and reused afterwards.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  public ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  public void inject() {
    // Set before the injector runs, so a repeated call, or a call after a failed one, does
    // nothing.
    if (!injected) {
      injected = true;
      ((RoundButton_GeneratedInjector) generatedComponent()).injectRoundButton(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
}
