package com.seldezo.ui.signin.viewmodel;

import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
public final class SignInViewModelSso_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.seldezo.ui.signin.viewmodel.SignInViewModelSso";

  @KeepFieldType
  SignInViewModelSso keepFieldType;
}
