package com.seldezo.ui.camera;

public interface CameraPreviewActivity_GeneratedInjector {
  void injectCameraPreviewActivity(CameraPreviewActivity activity);
}
