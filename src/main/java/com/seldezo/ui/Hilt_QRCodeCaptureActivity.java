package com.seldezo.ui;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_QRCodeCaptureActivity extends QRCodeCaptureActivityBase {
  private boolean injected = false;

  Hilt_QRCodeCaptureActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((QRCodeCaptureActivity_GeneratedInjector) this.generatedComponent()).injectQRCodeCaptureActivity(UnsafeCasts.<QRCodeCaptureActivity>unsafeCast(this));
    }
  }
}
