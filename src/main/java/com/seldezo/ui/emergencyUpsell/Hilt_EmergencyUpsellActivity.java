package com.seldezo.ui.emergencyUpsell;

import com.seldezo.ui.adminconsolebanner.AdminConsoleBaseActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_EmergencyUpsellActivity extends AdminConsoleBaseActivity {
  private boolean injected = false;

  Hilt_EmergencyUpsellActivity() {
    super();
  }

  @Override
  public void inject() {
    if (!injected) {
      injected = true;
      ((EmergencyUpsellActivity_GeneratedInjector) this.generatedComponent()).injectEmergencyUpsellActivity(UnsafeCasts.<EmergencyUpsellActivity>unsafeCast(this));
    }
  }
}
