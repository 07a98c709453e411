package com.seldezo.ui;

public interface AddUserActivity_GeneratedInjector {
  void injectAddUserActivity(AddUserActivity activity);
}
