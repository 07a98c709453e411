package com.seldezo.ui.introflow;

public interface IntroActivity_GeneratedInjector {
  void injectIntroActivity(IntroActivity activity);
}
