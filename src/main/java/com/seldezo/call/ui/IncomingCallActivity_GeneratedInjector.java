package com.seldezo.call.ui;

public interface IncomingCallActivity_GeneratedInjector {
  void injectIncomingCallActivity(IncomingCallActivity activity);
}
