package com.seldezo.ui.iap.view;

public interface IapManageInfoFragment_GeneratedInjector {
  void injectIapManageInfoFragment(IapManageInfoFragment instance);
}
