package com.seldezo.ui.workDomainFlow;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class WorkDomainSignupNetworkViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.workDomainFlow.WorkDomainSignupNetworkViewModel";

  @KeepFieldType
  WorkDomainSignupNetworkViewModel keepFieldType;
}
