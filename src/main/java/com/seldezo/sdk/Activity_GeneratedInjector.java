package com.seldezo.sdk;

public interface Activity_GeneratedInjector {
  void injectActivity(Activity activity);
}
