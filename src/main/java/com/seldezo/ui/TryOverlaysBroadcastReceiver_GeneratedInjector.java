package com.seldezo.ui;

public interface TryOverlaysBroadcastReceiver_GeneratedInjector {
  void injectTryOverlaysBroadcastReceiver(TryOverlaysBroadcastReceiver tryOverlaysBroadcastReceiver);
}
