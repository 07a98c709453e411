package com.seldezo.sso;

import com.seldezo.ui.SeldezoActivityBase;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SsoCustomTabsActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_SsoCustomTabsActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((SsoCustomTabsActivity_GeneratedInjector) this.generatedComponent()).injectSsoCustomTabsActivity(UnsafeCasts.<SsoCustomTabsActivity>unsafeCast(this));
    }
  }
}
