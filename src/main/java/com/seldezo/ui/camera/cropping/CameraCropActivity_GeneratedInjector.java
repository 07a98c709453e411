package com.seldezo.ui.camera.cropping;

public interface CameraCropActivity_GeneratedInjector {
  void injectCameraCropActivity(CameraCropActivity activity);
}
