package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_UserBlockedUsersActivity extends ContactListActivity {
  private boolean injected = false;

  Hilt_UserBlockedUsersActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((UserBlockedUsersActivity_GeneratedInjector) this.generatedComponent()).injectUserBlockedUsersActivity(UnsafeCasts.<UserBlockedUsersActivity>unsafeCast(this));
    }
  }
}
