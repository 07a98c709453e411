package com.seldezo.ui;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BootCompletedReceiver_MembersInjector implements MembersInjector<BootCompletedReceiver> {
  private final Provider<BootCompletedHelper> helperProvider;

  private BootCompletedReceiver_MembersInjector(Provider<BootCompletedHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<BootCompletedReceiver> create(Provider<BootCompletedHelper> helperProvider) {
    return new BootCompletedReceiver_MembersInjector(helperProvider);
  }

  @Override
  public void injectMembers(BootCompletedReceiver instance) {
    injectHelper(instance, helperProvider.get());
  }

  public static void injectHelper(BootCompletedReceiver instance, BootCompletedHelper helper) {
    instance.helper = helper;
  }
}
