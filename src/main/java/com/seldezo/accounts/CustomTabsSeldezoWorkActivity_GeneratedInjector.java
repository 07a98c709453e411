package com.seldezo.accounts;

public interface CustomTabsSeldezoWorkActivity_GeneratedInjector {
  void injectCustomTabsSeldezoWorkActivity(CustomTabsSeldezoWorkActivity activity);
}
