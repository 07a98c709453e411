package com.seldezo.call.notifications;

import com.seldezo.call.CallManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CallActionReceiver_MembersInjector implements MembersInjector<CallActionReceiver> {
  private final Provider<CallManager> callManagerProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private CallActionReceiver_MembersInjector(Provider<CallManager> callManagerProvider, Provider<CoroutineScope> scopeProvider) {
    this.callManagerProvider = callManagerProvider;
    this.scopeProvider = scopeProvider;
  }

  public static MembersInjector<CallActionReceiver> create(Provider<CallManager> callManagerProvider, Provider<CoroutineScope> scopeProvider) {
    return new CallActionReceiver_MembersInjector(callManagerProvider, scopeProvider);
  }

  @Override
  public void injectMembers(CallActionReceiver instance) {
    injectCallManager(instance, callManagerProvider.get());
    injectScope(instance, scopeProvider.get());
  }

  public static void injectCallManager(CallActionReceiver instance, CallManager callManager) {
    instance.callManager = callManager;
  }

  public static void injectScope(CallActionReceiver instance, CoroutineScope scope) {
    instance.scope = scope;
  }
}
