package com.seldezo.ui.displayover;

public interface DisplayOverOtherAppsActivity_GeneratedInjector {
  void injectDisplayOverOtherAppsActivity(DisplayOverOtherAppsActivity activity);
}
