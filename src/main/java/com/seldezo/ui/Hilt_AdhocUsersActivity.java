package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AdhocUsersActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AdhocUsersActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AdhocUsersActivity_GeneratedInjector) this.generatedComponent()).injectAdhocUsersActivity(UnsafeCasts.<AdhocUsersActivity>unsafeCast(this));
    }
  }
}
