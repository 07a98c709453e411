package com.seldezo.availabilityschedule.ui;

import com.seldezo.ui.SeldezoActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AvailabilityScheduleOnboardingActivity extends SeldezoActivity {
  private boolean injected = false;

  Hilt_AvailabilityScheduleOnboardingActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((AvailabilityScheduleOnboardingActivity_GeneratedInjector) this.generatedComponent()).injectAvailabilityScheduleOnboardingActivity(UnsafeCasts.<AvailabilityScheduleOnboardingActivity>unsafeCast(this));
    }
  }
}
