package com.seldezo.ui;

public interface LocationActivity_GeneratedInjector {
  void injectLocationActivity(LocationActivity activity);
}
