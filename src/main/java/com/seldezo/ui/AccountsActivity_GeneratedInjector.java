package com.seldezo.ui;

public interface AccountsActivity_GeneratedInjector {
  void injectAccountsActivity(AccountsActivity activity);
}
