package com.seldezo.ui.introflow;

public interface UserCategorizationFragment_GeneratedInjector {
  void injectUserCategorizationFragment(UserCategorizationFragment instance);
}
