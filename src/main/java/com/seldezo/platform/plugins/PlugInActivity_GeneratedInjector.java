package com.seldezo.platform.plugins;

public interface PlugInActivity_GeneratedInjector {
  void injectPlugInActivity(PlugInActivity activity);
}
