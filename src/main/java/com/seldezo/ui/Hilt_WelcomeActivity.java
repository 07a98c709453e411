package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WelcomeActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_WelcomeActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((WelcomeActivity_GeneratedInjector) this.generatedComponent()).injectWelcomeActivity(UnsafeCasts.<WelcomeActivity>unsafeCast(this));
    }
  }
}
