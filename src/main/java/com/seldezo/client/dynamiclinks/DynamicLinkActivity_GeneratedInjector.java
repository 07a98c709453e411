package com.seldezo.client.dynamiclinks;

public interface DynamicLinkActivity_GeneratedInjector {
  void injectDynamicLinkActivity(DynamicLinkActivity activity);
}
