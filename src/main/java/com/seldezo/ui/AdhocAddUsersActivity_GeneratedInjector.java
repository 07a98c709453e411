package com.seldezo.ui;

public interface AdhocAddUsersActivity_GeneratedInjector {
  void injectAdhocAddUsersActivity(AdhocAddUsersActivity activity);
}
