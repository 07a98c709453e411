package com.seldezo.ui;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity activity);
}
