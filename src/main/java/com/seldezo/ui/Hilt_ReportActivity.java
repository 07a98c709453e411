package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ReportActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_ReportActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ReportActivity_GeneratedInjector) this.generatedComponent()).injectReportActivity(UnsafeCasts.<ReportActivity>unsafeCast(this));
    }
  }
}
