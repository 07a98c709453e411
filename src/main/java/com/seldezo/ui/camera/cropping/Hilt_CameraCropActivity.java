package com.seldezo.ui.camera.cropping;

import com.seldezo.ui.SeldezoActivityBase;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CameraCropActivity extends SeldezoActivityBase {
  private boolean injected = false;

  Hilt_CameraCropActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((CameraCropActivity_GeneratedInjector) this.generatedComponent()).injectCameraCropActivity(UnsafeCasts.<CameraCropActivity>unsafeCast(this));
    }
  }
}
