package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AddAccountActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AddAccountActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AddAccountActivity_GeneratedInjector) this.generatedComponent()).injectAddAccountActivity(UnsafeCasts.<AddAccountActivity>unsafeCast(this));
    }
  }
}
