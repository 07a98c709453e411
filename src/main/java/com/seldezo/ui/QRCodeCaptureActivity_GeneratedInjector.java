package com.seldezo.ui;

public interface QRCodeCaptureActivity_GeneratedInjector {
  void injectQRCodeCaptureActivity(QRCodeCaptureActivity activity);
}
