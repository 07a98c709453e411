package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AdhocCreateNewActivity extends AdhocUsersActivity {
  private boolean injected = false;

  Hilt_AdhocCreateNewActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AdhocCreateNewActivity_GeneratedInjector) this.generatedComponent()).injectAdhocCreateNewActivity(UnsafeCasts.<AdhocCreateNewActivity>unsafeCast(this));
    }
  }
}
