package com.seldezo.ui;

public interface PttButtonConfigureActivity_GeneratedInjector {
  void injectPttButtonConfigureActivity(PttButtonConfigureActivity activity);
}
