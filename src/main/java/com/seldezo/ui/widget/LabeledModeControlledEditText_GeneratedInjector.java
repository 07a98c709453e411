package com.seldezo.ui.widget;

public interface LabeledModeControlledEditText_GeneratedInjector {
  void injectLabeledModeControlledEditText(LabeledModeControlledEditText labeledModeControlledEditText);
}
