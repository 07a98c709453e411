package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DiagnosticInfoActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_DiagnosticInfoActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((DiagnosticInfoActivity_GeneratedInjector) this.generatedComponent()).injectDiagnosticInfoActivity(UnsafeCasts.<DiagnosticInfoActivity>unsafeCast(this));
    }
  }
}
