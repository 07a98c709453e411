package com.seldezo.platform;

public interface PowerOffReceiver_GeneratedInjector {
  void injectPowerOffReceiver(PowerOffReceiver powerOffReceiver);
}
