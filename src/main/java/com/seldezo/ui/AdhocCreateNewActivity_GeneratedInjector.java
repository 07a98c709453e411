package com.seldezo.ui;

public interface AdhocCreateNewActivity_GeneratedInjector {
  void injectAdhocCreateNewActivity(AdhocCreateNewActivity activity);
}
