package com.seldezo.ui;

public interface PrivateInfoActivity_GeneratedInjector {
  void injectPrivateInfoActivity(PrivateInfoActivity activity);
}
