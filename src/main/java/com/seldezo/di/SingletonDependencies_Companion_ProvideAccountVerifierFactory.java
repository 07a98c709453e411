package com.seldezo.di;

import com.seldezo.profiles.AccountVerifier;

import dagger.internal.Factory;

public final class SingletonDependencies_Companion_ProvideAccountVerifierFactory implements Factory<AccountVerifier> {
  @Override
  public AccountVerifier get() {
    return provideAccountVerifier();
  }

  public static SingletonDependencies_Companion_ProvideAccountVerifierFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AccountVerifier provideAccountVerifier() {
    return SingletonDependencies.Companion.provideAccountVerifier();
  }

  private static final class InstanceHolder {
    static final SingletonDependencies_Companion_ProvideAccountVerifierFactory INSTANCE = new SingletonDependencies_Companion_ProvideAccountVerifierFactory();
  }
}
