package com.seldezo.ui;

public interface ImageViewEx_GeneratedInjector {
  void injectImageViewEx(ImageViewEx imageViewEx);
}
