package com.seldezo.ui;

public interface MultipleEmergencyView_GeneratedInjector {
  void injectMultipleEmergencyView(MultipleEmergencyView multipleEmergencyView);
}
