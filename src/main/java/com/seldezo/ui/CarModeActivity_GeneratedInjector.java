package com.seldezo.ui;

public interface CarModeActivity_GeneratedInjector {
  void injectCarModeActivity(CarModeActivity activity);
}
