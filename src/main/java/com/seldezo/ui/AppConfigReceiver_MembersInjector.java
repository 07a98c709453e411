package com.seldezo.ui;

import com.seldezo.core.Logger;
import com.seldezo.core.MdmConfigManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class AppConfigReceiver_MembersInjector implements MembersInjector<AppConfigReceiver> {
  private final Provider<Logger> loggerProvider;

  private final Provider<MdmConfigManager> mdmConfigManagerProvider;

  private final Provider<AppInitDelayedAction> appInitDelayedActionProvider;

  private AppConfigReceiver_MembersInjector(Provider<Logger> loggerProvider, Provider<MdmConfigManager> mdmConfigManagerProvider, Provider<AppInitDelayedAction> appInitDelayedActionProvider) {
    this.loggerProvider = loggerProvider;
    this.mdmConfigManagerProvider = mdmConfigManagerProvider;
    this.appInitDelayedActionProvider = appInitDelayedActionProvider;
  }

  public static MembersInjector<AppConfigReceiver> create(Provider<Logger> loggerProvider, Provider<MdmConfigManager> mdmConfigManagerProvider, Provider<AppInitDelayedAction> appInitDelayedActionProvider) {
    return new AppConfigReceiver_MembersInjector(loggerProvider, mdmConfigManagerProvider, appInitDelayedActionProvider);
  }

  @Override
  public void injectMembers(AppConfigReceiver instance) {
    injectLogger(instance, loggerProvider.get());
    injectMdmConfigManager(instance, mdmConfigManagerProvider.get());
    injectAppInitDelayedAction(instance, appInitDelayedActionProvider.get());
  }

  public static void injectLogger(AppConfigReceiver instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectMdmConfigManager(AppConfigReceiver instance, MdmConfigManager mdmConfigManager) {
    instance.mdmConfigManager = mdmConfigManager;
  }

  public static void injectAppInitDelayedAction(AppConfigReceiver instance, AppInitDelayedAction appInitDelayedAction) {
    instance.appInitDelayedAction = appInitDelayedAction;
  }
}
