package com.seldezo.ui.widget;

public interface LabeledModeControlledIntSpinner_GeneratedInjector {
  void injectLabeledModeControlledIntSpinner(LabeledModeControlledIntSpinner labeledModeControlledIntSpinner);
}
