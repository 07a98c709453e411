package com.seldezo.ui.emergencyUpsell;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class EmergencyUpsellViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.emergencyUpsell.EmergencyUpsellViewModel";

  @KeepFieldType
  EmergencyUpsellViewModel keepFieldType;
}
