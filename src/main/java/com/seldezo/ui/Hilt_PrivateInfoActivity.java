package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_PrivateInfoActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_PrivateInfoActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((PrivateInfoActivity_GeneratedInjector) this.generatedComponent()).injectPrivateInfoActivity(UnsafeCasts.<PrivateInfoActivity>unsafeCast(this));
    }
  }
}
