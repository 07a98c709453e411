package com.seldezo.ui.workDomainFlow;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class WorkDomainFlowActivityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.workDomainFlow.WorkDomainFlowActivityViewModel";

  @KeepFieldType
  WorkDomainFlowActivityViewModel keepFieldType;
}
