package com.seldezo.ui;

public interface SeldezoActivityBase_GeneratedInjector {
  void injectSeldezoActivityBase(SeldezoActivityBase activity);
}
