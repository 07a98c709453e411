package com.seldezo.ui;

public interface SendAlertActivity_GeneratedInjector {
  void injectSendAlertActivity(SendAlertActivity activity);
}
