package com.seldezo.ui.shareddevices;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.config.Config;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.NetworkProfileUpdater;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.session.SignInWorkflowFactory;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.History;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkSupernodeSubscribeFactory;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;
import com.seldezo.status.LocalStatusUpdater;
import com.seldezo.ui.overlay.Overlays;
import com.seldezo.util.Runner;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ShiftsImpl_Factory implements Factory<ShiftsImpl> {
  private final Provider<Config> configProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<SignInWorkflowFactory> signInWorkflowFactoryProviderProvider;

  private final Provider<LocalStatusUpdater> statusUpdaterProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<Adhocs> adhocsProviderProvider;

  private final Provider<History> historyProviderProvider;

  private final Provider<NetworkProfileUpdater> profileUpdaterProvider;

  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<NetworkSupernodeSubscribeFactory> subscribeFactoryProvider;

  private final Provider<Overlays> overlaysProviderProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private ShiftsImpl_Factory(Provider<Config> configProvider, Provider<Accounts> accountsProvider, Provider<Emergency> emergencyProvider, Provider<SignInManager> signInManagerProvider, Provider<Runner> uiRunnerProvider, Provider<PowerManager> powerManagerProvider, Provider<SignInWorkflowFactory> signInWorkflowFactoryProviderProvider, Provider<LocalStatusUpdater> statusUpdaterProvider, Provider<PttBus> pttBusProvider, Provider<Recents> recentsProvider, Provider<Adhocs> adhocsProviderProvider, Provider<History> historyProviderProvider, Provider<NetworkProfileUpdater> profileUpdaterProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<NetworkSupernodeSubscribeFactory> subscribeFactoryProvider, Provider<Overlays> overlaysProviderProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<CoroutineScope> scopeProvider) {
    this.configProvider = configProvider;
    this.accountsProvider = accountsProvider;
    this.emergencyProvider = emergencyProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.signInWorkflowFactoryProviderProvider = signInWorkflowFactoryProviderProvider;
    this.statusUpdaterProvider = statusUpdaterProvider;
    this.pttBusProvider = pttBusProvider;
    this.recentsProvider = recentsProvider;
    this.adhocsProviderProvider = adhocsProviderProvider;
    this.historyProviderProvider = historyProviderProvider;
    this.profileUpdaterProvider = profileUpdaterProvider;
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.subscribeFactoryProvider = subscribeFactoryProvider;
    this.overlaysProviderProvider = overlaysProviderProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ShiftsImpl get() {
    return newInstance(configProvider.get(), accountsProvider.get(), emergencyProvider.get(), signInManagerProvider.get(), uiRunnerProvider.get(), powerManagerProvider.get(), signInWorkflowFactoryProviderProvider, statusUpdaterProvider.get(), pttBusProvider.get(), recentsProvider.get(), adhocsProviderProvider, historyProviderProvider, profileUpdaterProvider.get(), analyticsProviderProvider, subscribeFactoryProvider.get(), overlaysProviderProvider, messageEnvironmentProvider.get(), scopeProvider.get());
  }

  public static ShiftsImpl_Factory create(Provider<Config> configProvider, Provider<Accounts> accountsProvider, Provider<Emergency> emergencyProvider, Provider<SignInManager> signInManagerProvider, Provider<Runner> uiRunnerProvider, Provider<PowerManager> powerManagerProvider, Provider<SignInWorkflowFactory> signInWorkflowFactoryProviderProvider, Provider<LocalStatusUpdater> statusUpdaterProvider, Provider<PttBus> pttBusProvider, Provider<Recents> recentsProvider, Provider<Adhocs> adhocsProviderProvider, Provider<History> historyProviderProvider, Provider<NetworkProfileUpdater> profileUpdaterProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<NetworkSupernodeSubscribeFactory> subscribeFactoryProvider, Provider<Overlays> overlaysProviderProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<CoroutineScope> scopeProvider) {
    return new ShiftsImpl_Factory(configProvider, accountsProvider, emergencyProvider, signInManagerProvider, uiRunnerProvider, powerManagerProvider, signInWorkflowFactoryProviderProvider, statusUpdaterProvider, pttBusProvider, recentsProvider, adhocsProviderProvider, historyProviderProvider, profileUpdaterProvider, analyticsProviderProvider, subscribeFactoryProvider, overlaysProviderProvider, messageEnvironmentProvider, scopeProvider);
  }

  public static ShiftsImpl newInstance(Config config, Accounts accounts, Emergency emergency, SignInManager signInManager, Runner uiRunner, PowerManager powerManager, javax.inject.Provider<SignInWorkflowFactory> signInWorkflowFactoryProvider, LocalStatusUpdater statusUpdater, PttBus pttBus, Recents recents, javax.inject.Provider<Adhocs> adhocsProvider, javax.inject.Provider<History> historyProvider, NetworkProfileUpdater profileUpdater, javax.inject.Provider<AnalyticsController> analyticsProvider, NetworkSupernodeSubscribeFactory subscribeFactory, javax.inject.Provider<Overlays> overlaysProvider, MessageEnvironment messageEnvironment, CoroutineScope scope) {
    return new ShiftsImpl(config, accounts, emergency, signInManager, uiRunner, powerManager, signInWorkflowFactoryProvider, statusUpdater, pttBus, recents, adhocsProvider, historyProvider, profileUpdater, analyticsProvider, subscribeFactory, overlaysProvider, messageEnvironment, scope);
  }
}
