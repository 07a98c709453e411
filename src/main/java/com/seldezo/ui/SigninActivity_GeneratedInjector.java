package com.seldezo.ui;

public interface SigninActivity_GeneratedInjector {
  void injectSigninActivity(SigninActivity activity);
}
