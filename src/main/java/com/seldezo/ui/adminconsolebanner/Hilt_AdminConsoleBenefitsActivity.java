package com.seldezo.ui.adminconsolebanner;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AdminConsoleBenefitsActivity extends AdminConsoleBaseActivity {
  private boolean injected = false;

  Hilt_AdminConsoleBenefitsActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AdminConsoleBenefitsActivity_GeneratedInjector) this.generatedComponent()).injectAdminConsoleBenefitsActivity(UnsafeCasts.<AdminConsoleBenefitsActivity>unsafeCast(this));
    }
  }
}
