package com.seldezo.client.dynamiclinks;

import com.seldezo.ui.SeldezoActivityBase;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DynamicLinkActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_DynamicLinkActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((DynamicLinkActivity_GeneratedInjector) this.generatedComponent()).injectDynamicLinkActivity(UnsafeCasts.<DynamicLinkActivity>unsafeCast(this));
    }
  }
}
