package com.seldezo.ui;

public interface AppConfigReceiver_GeneratedInjector {
  void injectAppConfigReceiver(AppConfigReceiver appConfigReceiver);
}
