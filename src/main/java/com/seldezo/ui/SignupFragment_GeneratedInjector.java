package com.seldezo.ui;

public interface SignupFragment_GeneratedInjector {
  void injectSignupFragment(SignupFragment instance);
}
