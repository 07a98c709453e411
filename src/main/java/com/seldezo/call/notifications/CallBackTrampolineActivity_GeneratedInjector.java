package com.seldezo.call.notifications;

public interface CallBackTrampolineActivity_GeneratedInjector {
  void injectCallBackTrampolineActivity(CallBackTrampolineActivity activity);
}
