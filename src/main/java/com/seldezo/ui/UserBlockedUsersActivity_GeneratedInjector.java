package com.seldezo.ui;

public interface UserBlockedUsersActivity_GeneratedInjector {
  void injectUserBlockedUsersActivity(UserBlockedUsersActivity activity);
}
