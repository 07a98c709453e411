package com.seldezo.call.notifications;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.call.CallLauncher;
import com.seldezo.core.Logger;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CallBackTrampolineActivity_MembersInjector implements MembersInjector<CallBackTrampolineActivity> {
  private final Provider<CallLauncher> callLauncherProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountProvider;

  private final Provider<Logger> loggerProvider;

  private CallBackTrampolineActivity_MembersInjector(Provider<CallLauncher> callLauncherProvider, Provider<GetActiveAccountUseCase> getActiveAccountProvider, Provider<Logger> loggerProvider) {
    this.callLauncherProvider = callLauncherProvider;
    this.getActiveAccountProvider = getActiveAccountProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CallBackTrampolineActivity> create(Provider<CallLauncher> callLauncherProvider, Provider<GetActiveAccountUseCase> getActiveAccountProvider, Provider<Logger> loggerProvider) {
    return new CallBackTrampolineActivity_MembersInjector(callLauncherProvider, getActiveAccountProvider, loggerProvider);
  }

  @Override
  public void injectMembers(CallBackTrampolineActivity instance) {
    injectCallLauncher(instance, callLauncherProvider.get());
    injectGetActiveAccount(instance, getActiveAccountProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectCallLauncher(CallBackTrampolineActivity instance, CallLauncher callLauncher) {
    instance.callLauncher = callLauncher;
  }

  public static void injectGetActiveAccount(CallBackTrampolineActivity instance, GetActiveAccountUseCase getActiveAccount) {
    instance.getActiveAccount = getActiveAccount;
  }

  public static void injectLogger(CallBackTrampolineActivity instance, Logger logger) {
    instance.logger = logger;
  }
}
