package com.seldezo.ui.shareddevicesplugin;

public interface ShiftCountdownActivity_GeneratedInjector {
  void injectShiftCountdownActivity(ShiftCountdownActivity activity);
}
