package com.seldezo.ui.introflow;

public interface PermissionsPrimingFragment_GeneratedInjector {
  void injectPermissionsPrimingFragment(PermissionsPrimingFragment instance);
}
