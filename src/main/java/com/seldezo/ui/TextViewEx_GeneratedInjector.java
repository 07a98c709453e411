package com.seldezo.ui;

public interface TextViewEx_GeneratedInjector {
  void injectTextViewEx(TextViewEx textViewEx);
}
