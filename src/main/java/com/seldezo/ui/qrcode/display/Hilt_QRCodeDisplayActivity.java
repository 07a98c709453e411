package com.seldezo.ui.qrcode.display;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_QRCodeDisplayActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_QRCodeDisplayActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((QRCodeDisplayActivity_GeneratedInjector) this.generatedComponent()).injectQRCodeDisplayActivity(UnsafeCasts.<QRCodeDisplayActivity>unsafeCast(this));
    }
  }
}
