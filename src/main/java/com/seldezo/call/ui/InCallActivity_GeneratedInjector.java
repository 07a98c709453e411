package com.seldezo.call.ui;

public interface InCallActivity_GeneratedInjector {
  void injectInCallActivity(InCallActivity activity);
}
