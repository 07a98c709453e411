package com.seldezo.ui.emergencyUpsell;

public interface EmergencyUpsellActivity_GeneratedInjector {
  void injectEmergencyUpsellActivity(EmergencyUpsellActivity activity);
}
