package com.seldezo.ui.shareddevicesplugin;

public interface StartShiftProfile_GeneratedInjector {
  void injectStartShiftProfile(StartShiftProfile startShiftProfile);
}
