package com.seldezo.ui.iap.view;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_IapManageActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_IapManageActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((IapManageActivity_GeneratedInjector) this.generatedComponent()).injectIapManageActivity(UnsafeCasts.<IapManageActivity>unsafeCast(this));
    }
  }
}
