package com.seldezo.ui.channelmanagement;

public interface AddUsersExistingChannelActivity_GeneratedInjector {
  void injectAddUsersExistingChannelActivity(AddUsersExistingChannelActivity activity);
}
