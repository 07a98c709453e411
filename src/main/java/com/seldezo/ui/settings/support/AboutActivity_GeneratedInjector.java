package com.seldezo.ui.settings.support;

public interface AboutActivity_GeneratedInjector {
  void injectAboutActivity(AboutActivity activity);
}
