package com.seldezo.ui;

public interface PttButtonReceiver_GeneratedInjector {
  void injectPttButtonReceiver(PttButtonReceiver pttButtonReceiver);
}
