package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ChannelAdminUserListActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_ChannelAdminUserListActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ChannelAdminUserListActivity_GeneratedInjector) this.generatedComponent()).injectChannelAdminUserListActivity(UnsafeCasts.<ChannelAdminUserListActivity>unsafeCast(this));
    }
  }
}
