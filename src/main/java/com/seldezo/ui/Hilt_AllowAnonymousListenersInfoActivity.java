package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AllowAnonymousListenersInfoActivity extends InvisibleActivity {
  private boolean injected = false;

  Hilt_AllowAnonymousListenersInfoActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AllowAnonymousListenersInfoActivity_GeneratedInjector) this.generatedComponent()).injectAllowAnonymousListenersInfoActivity(UnsafeCasts.<AllowAnonymousListenersInfoActivity>unsafeCast(this));
    }
  }
}
