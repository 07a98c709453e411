package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AdhocAddUsersActivity extends AdhocUsersActivity {
  private boolean injected = false;

  Hilt_AdhocAddUsersActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AdhocAddUsersActivity_GeneratedInjector) this.generatedComponent()).injectAdhocAddUsersActivity(UnsafeCasts.<AdhocAddUsersActivity>unsafeCast(this));
    }
  }
}
