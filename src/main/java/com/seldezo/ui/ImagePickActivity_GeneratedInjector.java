package com.seldezo.ui;

public interface ImagePickActivity_GeneratedInjector {
  void injectImagePickActivity(ImagePickActivity activity);
}
