package com.seldezo.ui;

public interface PickMapActivity_GeneratedInjector {
  void injectPickMapActivity(PickMapActivity activity);
}
