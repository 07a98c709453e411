package com.seldezo.call.service;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.call.CallController;
import com.seldezo.call.audio.CallAudioFeedback;
import com.seldezo.call.notifications.CallNotifications;
import com.seldezo.call.status.CallBusyController;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.ui.SeldezoStarter;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CallService_MembersInjector implements MembersInjector<CallService> {
  private final Provider<CallController> controllerProvider;

  private final Provider<ForegroundActivityTracker> foregroundTrackerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<CallAudioFeedback> audioProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<CallNotifications> callNotificationsProvider;

  private final Provider<CallBusyController> callBusyControllerProvider;

  private final Provider<SeldezoStarter> appInitProvider;

  private final Provider<CallSignOutTerminator> signOutTerminatorProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<Logger> loggerProvider;

  private CallService_MembersInjector(Provider<CallController> controllerProvider, Provider<ForegroundActivityTracker> foregroundTrackerProvider, Provider<PttBus> pttBusProvider, Provider<CallAudioFeedback> audioProvider, Provider<LanguageManager> languageManagerProvider, Provider<CallNotifications> callNotificationsProvider, Provider<CallBusyController> callBusyControllerProvider, Provider<SeldezoStarter> appInitProvider, Provider<CallSignOutTerminator> signOutTerminatorProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Logger> loggerProvider) {
    this.controllerProvider = controllerProvider;
    this.foregroundTrackerProvider = foregroundTrackerProvider;
    this.pttBusProvider = pttBusProvider;
    this.audioProvider = audioProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.callNotificationsProvider = callNotificationsProvider;
    this.callBusyControllerProvider = callBusyControllerProvider;
    this.appInitProvider = appInitProvider;
    this.signOutTerminatorProvider = signOutTerminatorProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.activeAccountProvider = activeAccountProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CallService> create(Provider<CallController> controllerProvider, Provider<ForegroundActivityTracker> foregroundTrackerProvider, Provider<PttBus> pttBusProvider, Provider<CallAudioFeedback> audioProvider, Provider<LanguageManager> languageManagerProvider, Provider<CallNotifications> callNotificationsProvider, Provider<CallBusyController> callBusyControllerProvider, Provider<SeldezoStarter> appInitProvider, Provider<CallSignOutTerminator> signOutTerminatorProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Logger> loggerProvider) {
    return new CallService_MembersInjector(controllerProvider, foregroundTrackerProvider, pttBusProvider, audioProvider, languageManagerProvider, callNotificationsProvider, callBusyControllerProvider, appInitProvider, signOutTerminatorProvider, onlineStateManagerProvider, activeAccountProvider, loggerProvider);
  }

  @Override
  public void injectMembers(CallService instance) {
    injectController(instance, controllerProvider.get());
    injectForegroundTracker(instance, foregroundTrackerProvider.get());
    injectPttBus(instance, pttBusProvider.get());
    injectAudio(instance, audioProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectCallNotifications(instance, callNotificationsProvider.get());
    injectCallBusyController(instance, callBusyControllerProvider.get());
    injectAppInit(instance, appInitProvider.get());
    injectSignOutTerminator(instance, signOutTerminatorProvider.get());
    injectOnlineStateManager(instance, onlineStateManagerProvider.get());
    injectActiveAccount(instance, activeAccountProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectController(CallService instance, CallController controller) {
    instance.controller = controller;
  }

  public static void injectForegroundTracker(CallService instance, ForegroundActivityTracker foregroundTracker) {
    instance.foregroundTracker = foregroundTracker;
  }

  public static void injectPttBus(CallService instance, PttBus pttBus) {
    instance.pttBus = pttBus;
  }

  public static void injectAudio(CallService instance, CallAudioFeedback audio) {
    instance.audio = audio;
  }

  public static void injectLanguageManager(CallService instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectCallNotifications(CallService instance, CallNotifications callNotifications) {
    instance.callNotifications = callNotifications;
  }

  public static void injectCallBusyController(CallService instance, CallBusyController callBusyController) {
    instance.callBusyController = callBusyController;
  }

  public static void injectAppInit(CallService instance, SeldezoStarter appInit) {
    instance.appInit = appInit;
  }

  public static void injectSignOutTerminator(CallService instance, CallSignOutTerminator signOutTerminator) {
    instance.signOutTerminator = signOutTerminator;
  }

  public static void injectOnlineStateManager(CallService instance, OnlineStateManager onlineStateManager) {
    instance.onlineStateManager = onlineStateManager;
  }

  public static void injectActiveAccount(CallService instance, GetActiveAccountUseCase activeAccount) {
    instance.activeAccount = activeAccount;
  }

  public static void injectLogger(CallService instance, Logger logger) {
    instance.logger = logger;
  }
}
