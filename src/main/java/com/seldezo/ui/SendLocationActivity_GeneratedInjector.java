package com.seldezo.ui;

public interface SendLocationActivity_GeneratedInjector {
  void injectSendLocationActivity(SendLocationActivity activity);
}
