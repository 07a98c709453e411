package com.seldezo.ui.channelmanagement;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CreateChannelActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_CreateChannelActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((CreateChannelActivity_GeneratedInjector) this.generatedComponent()).injectCreateChannelActivity(UnsafeCasts.<CreateChannelActivity>unsafeCast(this));
    }
  }
}
