package com.seldezo.platform.buttons;

public interface HeadsetButtonReceiver_GeneratedInjector {
  void injectHeadsetButtonReceiver(HeadsetButtonReceiver headsetButtonReceiver);
}
