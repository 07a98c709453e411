package com.seldezo.ui;

public interface AdhocUsersActivity_GeneratedInjector {
  void injectAdhocUsersActivity(AdhocUsersActivity activity);
}
