package com.seldezo.ui;

public interface SeldezoActivity_GeneratedInjector {
  void injectSeldezoActivity(SeldezoActivity activity);
}
