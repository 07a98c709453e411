package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

/** Generated code from Hilt. Do not modify! */
public abstract class Hilt_AddChannelActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AddChannelActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AddChannelActivity_GeneratedInjector) this.generatedComponent()).injectAddChannelActivity(UnsafeCasts.<AddChannelActivity>unsafeCast(this));
    }
  }
}
