package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ProxyActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_ProxyActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ProxyActivity_GeneratedInjector) this.generatedComponent()).injectProxyActivity(UnsafeCasts.<ProxyActivity>unsafeCast(this));
    }
  }
}
