package com.seldezo.ui.iap.view;

public interface IapManageCancelFragment_GeneratedInjector {
  void injectIapManageCancelFragment(IapManageCancelFragment instance);
}
