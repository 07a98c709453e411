package com.seldezo.ui.camera;

public interface CameraCaptureActivity_GeneratedInjector {
  void injectCameraCaptureActivity(CameraCaptureActivity activity);
}
