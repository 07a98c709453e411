package com.seldezo.plugins;

public interface PlugInNotificationDialogActivity_GeneratedInjector {
  void injectPlugInNotificationDialogActivity(PlugInNotificationDialogActivity activity);
}
