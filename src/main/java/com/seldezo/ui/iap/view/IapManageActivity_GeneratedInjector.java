package com.seldezo.ui.iap.view;

public interface IapManageActivity_GeneratedInjector {
  void injectIapManageActivity(IapManageActivity activity);
}
