package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

/** Generated code from Hilt. Do not modify! */
public abstract class Hilt_AccountsActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AccountsActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AccountsActivity_GeneratedInjector) this.generatedComponent()).injectAccountsActivity(UnsafeCasts.<AccountsActivity>unsafeCast(this));
    }
  }
}
