package com.seldezo.sso;

public interface SsoCustomTabsActivity_GeneratedInjector {
  void injectSsoCustomTabsActivity(SsoCustomTabsActivity activity);
}
