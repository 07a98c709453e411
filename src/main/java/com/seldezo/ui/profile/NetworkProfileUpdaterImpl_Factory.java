package com.seldezo.ui.profile;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.core.status.NetworkStatusUpdater;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.UiManager;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkProfileUpdaterImpl_Factory implements Factory<NetworkProfileUpdaterImpl> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<NetworkStatusUpdater> networkStatusUpdaterProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<ContactList> contactListProvider;

  private final Provider<NetworkProfileUpdateFactory> networkProfileUpdateFactoryProvider;

  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<AnalyticsController> analyticsProvider;

  private NetworkProfileUpdaterImpl_Factory(Provider<Accounts> accountsProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<NetworkStatusUpdater> networkStatusUpdaterProvider, Provider<PttBus> pttBusProvider, Provider<Logger> loggerProvider, Provider<UiManager> uiManagerProvider, Provider<ContactList> contactListProvider, Provider<NetworkProfileUpdateFactory> networkProfileUpdateFactoryProvider, Provider<CommandRunner> commandRunnerProvider, Provider<AnalyticsController> analyticsProvider) {
    this.accountsProvider = accountsProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.networkStatusUpdaterProvider = networkStatusUpdaterProvider;
    this.pttBusProvider = pttBusProvider;
    this.loggerProvider = loggerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.contactListProvider = contactListProvider;
    this.networkProfileUpdateFactoryProvider = networkProfileUpdateFactoryProvider;
    this.commandRunnerProvider = commandRunnerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public NetworkProfileUpdaterImpl get() {
    return newInstance(accountsProvider.get(), onlineStateManagerProvider.get(), networkStatusUpdaterProvider.get(), pttBusProvider.get(), loggerProvider.get(), uiManagerProvider.get(), contactListProvider.get(), networkProfileUpdateFactoryProvider.get(), commandRunnerProvider.get(), analyticsProvider);
  }

  public static NetworkProfileUpdaterImpl_Factory create(Provider<Accounts> accountsProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<NetworkStatusUpdater> networkStatusUpdaterProvider, Provider<PttBus> pttBusProvider, Provider<Logger> loggerProvider, Provider<UiManager> uiManagerProvider, Provider<ContactList> contactListProvider, Provider<NetworkProfileUpdateFactory> networkProfileUpdateFactoryProvider, Provider<CommandRunner> commandRunnerProvider, Provider<AnalyticsController> analyticsProvider) {
    return new NetworkProfileUpdaterImpl_Factory(accountsProvider, onlineStateManagerProvider, networkStatusUpdaterProvider, pttBusProvider, loggerProvider, uiManagerProvider, contactListProvider, networkProfileUpdateFactoryProvider, commandRunnerProvider, analyticsProvider);
  }

  public static NetworkProfileUpdaterImpl newInstance(Accounts accounts, OnlineStateManager onlineStateManager, NetworkStatusUpdater networkStatusUpdater, PttBus pttBus, Logger logger, UiManager uiManager, ContactList contactList, NetworkProfileUpdateFactory networkProfileUpdateFactory, CommandRunner commandRunner, javax.inject.Provider<AnalyticsController> analytics) {
    return new NetworkProfileUpdaterImpl(accounts, onlineStateManager, networkStatusUpdater, pttBus, logger, uiManager, contactList, networkProfileUpdateFactory, commandRunner, analytics);
  }
}
