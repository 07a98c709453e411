package com.seldezo.ui.channelmanagement;

public interface CreateChannelActivity_GeneratedInjector {
  void injectCreateChannelActivity(CreateChannelActivity activity);
}
