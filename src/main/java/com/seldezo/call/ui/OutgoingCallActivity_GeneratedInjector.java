package com.seldezo.call.ui;

public interface OutgoingCallActivity_GeneratedInjector {
  void injectOutgoingCallActivity(OutgoingCallActivity activity);
}
