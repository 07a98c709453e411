package com.seldezo.ui;

public interface DiagnosticInfoActivity_GeneratedInjector {
  void injectDiagnosticInfoActivity(DiagnosticInfoActivity activity);
}
