package com.seldezo.call.notifications;

public interface CallAcceptTrampolineActivity_GeneratedInjector {
  void injectCallAcceptTrampolineActivity(CallAcceptTrampolineActivity activity);
}
