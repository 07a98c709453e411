package com.seldezo.ui;

public interface ImageButtonEx_GeneratedInjector {
  void injectImageButtonEx(ImageButtonEx imageButtonEx);
}
