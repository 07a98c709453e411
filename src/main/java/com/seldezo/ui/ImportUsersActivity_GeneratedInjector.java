package com.seldezo.ui;

public interface ImportUsersActivity_GeneratedInjector {
  void injectImportUsersActivity(ImportUsersActivity activity);
}
