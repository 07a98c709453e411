package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AddressBookActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AddressBookActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AddressBookActivity_GeneratedInjector) this.generatedComponent()).injectAddressBookActivity(UnsafeCasts.<AddressBookActivity>unsafeCast(this));
    }
  }
}
