package com.seldezo.ui;

public interface SignupActivity_GeneratedInjector {
  void injectSignupActivity(SignupActivity activity);
}
