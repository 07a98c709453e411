package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ReportProblemActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_ReportProblemActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ReportProblemActivity_GeneratedInjector) this.generatedComponent()).injectReportProblemActivity(UnsafeCasts.<ReportProblemActivity>unsafeCast(this));
    }
  }
}
