package com.seldezo.ui;

public interface TextingEditText_GeneratedInjector {
  void injectTextingEditText(TextingEditText textingEditText);
}
