package com.seldezo.ui.history;

public interface AiHistoryActivity_GeneratedInjector {
  void injectAiHistoryActivity(AiHistoryActivity activity);
}
