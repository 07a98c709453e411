package com.seldezo.ui;

public interface PerformMeshSigninActivity_GeneratedInjector {
  void injectPerformMeshSigninActivity(PerformMeshSigninActivity activity);
}
