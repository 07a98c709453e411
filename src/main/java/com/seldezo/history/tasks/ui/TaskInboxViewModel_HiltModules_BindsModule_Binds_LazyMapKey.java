package com.seldezo.history.tasks.ui;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class TaskInboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.history.tasks.ui.TaskInboxViewModel";

  @KeepFieldType
  TaskInboxViewModel keepFieldType;
}
