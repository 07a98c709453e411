package com.seldezo.ui.signin.view;

public interface SignInFragmentSso_GeneratedInjector {
  void injectSignInFragmentSso(SignInFragmentSso instance);
}
