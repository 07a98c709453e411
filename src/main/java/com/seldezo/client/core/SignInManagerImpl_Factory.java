package com.seldezo.client.core;

import com.seldezo.accounts.Accounts;
import com.seldezo.availabilityschedule.domain.ToggleSilencedMessagesModeUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customizations;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.ui.InactivityTimer;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SignInManagerImpl_Factory implements Factory<SignInManagerImpl> {
  private final Provider<InactivityTimer> inactivityTimerProviderProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Shifts> shiftsProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<PluginRegistry> plugInRegistryProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Customizations> customizationsProviderProvider;

  private final Provider<CommandRunner> commandRunnerProvider;

  private final Provider<ToggleSilencedMessagesModeUseCase> toggleSilencedMessagesModeUseCaseProvider;

  private SignInManagerImpl_Factory(Provider<InactivityTimer> inactivityTimerProviderProvider, Provider<Runner> uiRunnerProvider, Provider<Config> configProvider, Provider<Shifts> shiftsProvider, Provider<Accounts> accountsProvider, Provider<Customizations> customizationsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<PluginRegistry> plugInRegistryProvider, Provider<UiManager> uiManagerProvider, Provider<Customizations> customizationsProviderProvider, Provider<CommandRunner> commandRunnerProvider, Provider<ToggleSilencedMessagesModeUseCase> toggleSilencedMessagesModeUseCaseProvider) {
    this.inactivityTimerProviderProvider = inactivityTimerProviderProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.configProvider = configProvider;
    this.shiftsProvider = shiftsProvider;
    this.accountsProvider = accountsProvider;
    this.customizationsProvider = customizationsProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.plugInRegistryProvider = plugInRegistryProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.customizationsProviderProvider = customizationsProviderProvider;
    this.commandRunnerProvider = commandRunnerProvider;
    this.toggleSilencedMessagesModeUseCaseProvider = toggleSilencedMessagesModeUseCaseProvider;
  }

  @Override
  public SignInManagerImpl get() {
    return newInstance(inactivityTimerProviderProvider, uiRunnerProvider.get(), configProvider.get(), shiftsProvider, DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(customizationsProvider), DoubleCheck.lazy(networkEnvironmentProvider), onlineStateManagerProvider.get(), DoubleCheck.lazy(plugInRegistryProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(customizationsProviderProvider), DoubleCheck.lazy(commandRunnerProvider), toggleSilencedMessagesModeUseCaseProvider.get());
  }

  public static SignInManagerImpl_Factory create(Provider<InactivityTimer> inactivityTimerProviderProvider, Provider<Runner> uiRunnerProvider, Provider<Config> configProvider, Provider<Shifts> shiftsProvider, Provider<Accounts> accountsProvider, Provider<Customizations> customizationsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<PluginRegistry> plugInRegistryProvider, Provider<UiManager> uiManagerProvider, Provider<Customizations> customizationsProviderProvider, Provider<CommandRunner> commandRunnerProvider, Provider<ToggleSilencedMessagesModeUseCase> toggleSilencedMessagesModeUseCaseProvider) {
    return new SignInManagerImpl_Factory(inactivityTimerProviderProvider, uiRunnerProvider, configProvider, shiftsProvider, accountsProvider, customizationsProvider, networkEnvironmentProvider, onlineStateManagerProvider, plugInRegistryProvider, uiManagerProvider, customizationsProviderProvider, commandRunnerProvider, toggleSilencedMessagesModeUseCaseProvider);
  }

  public static SignInManagerImpl newInstance(javax.inject.Provider<InactivityTimer> inactivityTimerProvider, Runner uiRunner, Config config, javax.inject.Provider<Shifts> shifts, Lazy<Accounts> accounts, Lazy<Customizations> customizations, Lazy<NetworkCoreEnvironment> networkEnvironment, OnlineStateManager onlineStateManager, Lazy<PluginRegistry> plugInRegistry, Lazy<UiManager> uiManager, Lazy<Customizations> customizationsProvider, Lazy<CommandRunner> commandRunner, ToggleSilencedMessagesModeUseCase toggleSilencedMessagesModeUseCase) {
    return new SignInManagerImpl(inactivityTimerProvider, uiRunner, config, shifts, accounts, customizations, networkEnvironment, onlineStateManager, plugInRegistry, uiManager, customizationsProvider, commandRunner, toggleSilencedMessagesModeUseCase);
  }
}
