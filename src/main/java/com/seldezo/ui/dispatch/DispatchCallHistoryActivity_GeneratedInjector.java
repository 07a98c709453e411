package com.seldezo.ui.dispatch;

public interface DispatchCallHistoryActivity_GeneratedInjector {
  void injectDispatchCallHistoryActivity(DispatchCallHistoryActivity activity);
}
