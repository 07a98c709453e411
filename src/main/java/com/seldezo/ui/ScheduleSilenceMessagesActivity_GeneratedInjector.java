package com.seldezo.ui;

public interface ScheduleSilenceMessagesActivity_GeneratedInjector {
  void injectScheduleSilenceMessagesActivity(ScheduleSilenceMessagesActivity activity);
}
