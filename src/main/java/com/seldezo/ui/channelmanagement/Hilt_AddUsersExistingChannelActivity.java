package com.seldezo.ui.channelmanagement;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AddUsersExistingChannelActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AddUsersExistingChannelActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AddUsersExistingChannelActivity_GeneratedInjector) this.generatedComponent()).injectAddUsersExistingChannelActivity(UnsafeCasts.<AddUsersExistingChannelActivity>unsafeCast(this));
    }
  }
}
