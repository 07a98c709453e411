package com.seldezo.ui;

public interface AddPttButtonActivity_GeneratedInjector {
  void injectAddPttButtonActivity(AddPttButtonActivity activity);
}
