package com.seldezo.ui;

public interface PttButtonsActivity_GeneratedInjector {
  void injectPttButtonsActivity(PttButtonsActivity activity);
}
