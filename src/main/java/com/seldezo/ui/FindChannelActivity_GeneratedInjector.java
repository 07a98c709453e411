package com.seldezo.ui;

public interface FindChannelActivity_GeneratedInjector {
  void injectFindChannelActivity(FindChannelActivity activity);
}
