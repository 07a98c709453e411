package com.seldezo.ui;

public interface ChannelAdminUserListActivity_GeneratedInjector {
  void injectChannelAdminUserListActivity(ChannelAdminUserListActivity activity);
}
