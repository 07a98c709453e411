package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ImportUsersActivity extends AddressBookActivity {
  private boolean injected = false;

  Hilt_ImportUsersActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ImportUsersActivity_GeneratedInjector) this.generatedComponent()).injectImportUsersActivity(UnsafeCasts.<ImportUsersActivity>unsafeCast(this));
    }
  }
}
