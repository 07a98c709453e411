package com.seldezo.ui.workDomainFlow;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class WorkDomainUpsellViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.workDomainFlow.WorkDomainUpsellViewModel";

  @KeepFieldType
  WorkDomainUpsellViewModel keepFieldType;
}
