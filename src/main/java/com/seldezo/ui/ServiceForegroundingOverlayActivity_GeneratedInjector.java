package com.seldezo.ui;

public interface ServiceForegroundingOverlayActivity_GeneratedInjector {
  void injectServiceForegroundingOverlayActivity(ServiceForegroundingOverlayActivity activity);
}
