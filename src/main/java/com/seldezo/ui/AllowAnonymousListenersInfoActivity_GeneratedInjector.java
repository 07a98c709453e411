package com.seldezo.ui;

public interface AllowAnonymousListenersInfoActivity_GeneratedInjector {
  void injectAllowAnonymousListenersInfoActivity(AllowAnonymousListenersInfoActivity activity);
}
