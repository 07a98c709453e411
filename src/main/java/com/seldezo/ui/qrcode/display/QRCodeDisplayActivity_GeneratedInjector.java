package com.seldezo.ui.qrcode.display;

public interface QRCodeDisplayActivity_GeneratedInjector {
  void injectQRCodeDisplayActivity(QRCodeDisplayActivity activity);
}
