package com.seldezo.ui;

public interface AddChannelActivity_GeneratedInjector {
  void injectAddChannelActivity(AddChannelActivity activity);
}
