package com.seldezo.ui.iap.view;

public interface IapManageChangeFragment_GeneratedInjector {
  void injectIapManageChangeFragment(IapManageChangeFragment instance);
}
