package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FindChannelActivity extends AddContactActivity {
  private boolean injected = false;

  Hilt_FindChannelActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((FindChannelActivity_GeneratedInjector) this.generatedComponent()).injectFindChannelActivity(UnsafeCasts.<FindChannelActivity>unsafeCast(this));
    }
  }
}
