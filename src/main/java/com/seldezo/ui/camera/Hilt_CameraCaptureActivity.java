package com.seldezo.ui.camera;


import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CameraCaptureActivity extends CameraActivity {
  private boolean injected = false;

  Hilt_CameraCaptureActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((CameraCaptureActivity_GeneratedInjector) this.generatedComponent()).injectCameraCaptureActivity(UnsafeCasts.<CameraCaptureActivity>unsafeCast(this));
    }
  }
}
