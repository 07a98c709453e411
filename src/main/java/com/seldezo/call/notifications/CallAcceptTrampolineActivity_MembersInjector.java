package com.seldezo.call.notifications;

import com.seldezo.call.CallManager;
import com.seldezo.call.ui.CallProfileImageWarmup;
import com.seldezo.core.Logger;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CallAcceptTrampolineActivity_MembersInjector implements MembersInjector<CallAcceptTrampolineActivity> {
  private final Provider<CallManager> callManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<CallProfileImageWarmup> profileImageWarmupProvider;

  private CallAcceptTrampolineActivity_MembersInjector(Provider<CallManager> callManagerProvider, Provider<Logger> loggerProvider, Provider<CallProfileImageWarmup> profileImageWarmupProvider) {
    this.callManagerProvider = callManagerProvider;
    this.loggerProvider = loggerProvider;
    this.profileImageWarmupProvider = profileImageWarmupProvider;
  }

  public static MembersInjector<CallAcceptTrampolineActivity> create(Provider<CallManager> callManagerProvider, Provider<Logger> loggerProvider, Provider<CallProfileImageWarmup> profileImageWarmupProvider) {
    return new CallAcceptTrampolineActivity_MembersInjector(callManagerProvider, loggerProvider, profileImageWarmupProvider);
  }

  @Override
  public void injectMembers(CallAcceptTrampolineActivity instance) {
    injectCallManager(instance, callManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectProfileImageWarmup(instance, profileImageWarmupProvider.get());
  }

  public static void injectCallManager(CallAcceptTrampolineActivity instance, CallManager callManager) {
    instance.callManager = callManager;
  }

  public static void injectLogger(CallAcceptTrampolineActivity instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectProfileImageWarmup(CallAcceptTrampolineActivity instance, CallProfileImageWarmup profileImageWarmup) {
    instance.profileImageWarmup = profileImageWarmup;
  }
}
