package com.seldezo.ui;

public interface GalleryActivity_GeneratedInjector {
  void injectGalleryActivity(GalleryActivity activity);
}
