package com.seldezo.ui;

public interface ProxyActivity_GeneratedInjector {
  void injectProxyActivity(ProxyActivity activity);
}
