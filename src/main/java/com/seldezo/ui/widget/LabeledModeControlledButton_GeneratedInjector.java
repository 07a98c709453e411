package com.seldezo.ui.widget;

public interface LabeledModeControlledButton_GeneratedInjector {
  void injectLabeledModeControlledButton(LabeledModeControlledButton labeledModeControlledButton);
}
