package com.seldezo.ui.shareddevicesplugin;

import com.seldezo.ui.InvisibleActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ShiftCountdownActivity extends InvisibleActivity {
  private boolean injected = false;

  Hilt_ShiftCountdownActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((ShiftCountdownActivity_GeneratedInjector) this.generatedComponent()).injectShiftCountdownActivity(UnsafeCasts.<ShiftCountdownActivity>unsafeCast(this));
    }
  }
}
