package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AddUserActivity extends AddContactActivity {
  private boolean injected = false;

  Hilt_AddUserActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AddUserActivity_GeneratedInjector) this.generatedComponent()).injectAddUserActivity(UnsafeCasts.<AddUserActivity>unsafeCast(this));
    }
  }
}
