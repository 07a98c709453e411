package com.seldezo.accounts;

import com.seldezo.ui.SeldezoActivityBase;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CustomTabsSeldezoWorkActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_CustomTabsSeldezoWorkActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((CustomTabsSeldezoWorkActivity_GeneratedInjector) this.generatedComponent()).injectCustomTabsSeldezoWorkActivity(UnsafeCasts.<CustomTabsSeldezoWorkActivity>unsafeCast(this));
    }
  }
}
