package com.seldezo.ui.camera;

import com.seldezo.ui.SeldezoActivityBase;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CameraPreviewActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_CameraPreviewActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((CameraPreviewActivity_GeneratedInjector) this.generatedComponent()).injectCameraPreviewActivity(UnsafeCasts.<CameraPreviewActivity>unsafeCast(this));
    }
  }
}
