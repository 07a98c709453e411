package com.seldezo.ui;

public interface AdvancedViewModelActivity_GeneratedInjector {
  void injectAdvancedViewModelActivity(AdvancedViewModelActivity activity);
}
