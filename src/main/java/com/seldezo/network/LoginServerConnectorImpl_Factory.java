package com.seldezo.network;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.availabilityschedule.domain.ProcessContactsSilencedMessagesStatusFromLoginUseCase;
import com.seldezo.availabilityschedule.domain.ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.platform.SocketTcpImpl;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.ui.introflow.UserCategorizationManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginServerConnectorImpl_Factory implements Factory<LoginServerConnectorImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Favorites> favoritesProvider;

  private final Provider<UserCategorizationManager> userCategorizationManagerProvider;

  private final Provider<ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase> processCurrentAccountSilencedMessagesStateFromLoginUseCaseProvider;

  private final Provider<ProcessContactsSilencedMessagesStatusFromLoginUseCase> processContactsSilencedMessagesStatusFromLoginUseCaseProvider;

  private final Provider<ProtocolParser> protocolParserProvider;

  private final Provider<SocketTcpImpl> socketTcpProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private final Provider<Customizations> customizationsProvider;

  private final Provider<PersistingStorage> persistingStorageProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private LoginServerConnectorImpl_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<Accounts> accountsProvider, Provider<Favorites> favoritesProvider, Provider<UserCategorizationManager> userCategorizationManagerProvider, Provider<ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase> processCurrentAccountSilencedMessagesStateFromLoginUseCaseProvider, Provider<ProcessContactsSilencedMessagesStatusFromLoginUseCase> processContactsSilencedMessagesStatusFromLoginUseCaseProvider, Provider<ProtocolParser> protocolParserProvider, Provider<SocketTcpImpl> socketTcpProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<Customizations> customizationsProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<PowerManager> powerManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.networkCoreEnvironmentProvider = networkCoreEnvironmentProvider;
    this.accountsProvider = accountsProvider;
    this.favoritesProvider = favoritesProvider;
    this.userCategorizationManagerProvider = userCategorizationManagerProvider;
    this.processCurrentAccountSilencedMessagesStateFromLoginUseCaseProvider = processCurrentAccountSilencedMessagesStateFromLoginUseCaseProvider;
    this.processContactsSilencedMessagesStatusFromLoginUseCaseProvider = processContactsSilencedMessagesStatusFromLoginUseCaseProvider;
    this.protocolParserProvider = protocolParserProvider;
    this.socketTcpProvider = socketTcpProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
    this.customizationsProvider = customizationsProvider;
    this.persistingStorageProvider = persistingStorageProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public LoginServerConnectorImpl get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), networkCoreEnvironmentProvider.get(), accountsProvider.get(), favoritesProvider.get(), userCategorizationManagerProvider.get(), processCurrentAccountSilencedMessagesStateFromLoginUseCaseProvider.get(), processContactsSilencedMessagesStatusFromLoginUseCaseProvider.get(), protocolParserProvider.get(), socketTcpProvider.get(), contactDependenciesProvider.get(), customizationsProvider.get(), persistingStorageProvider.get(), powerManagerProvider.get());
  }

  public static LoginServerConnectorImpl_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Provider<Accounts> accountsProvider, Provider<Favorites> favoritesProvider, Provider<UserCategorizationManager> userCategorizationManagerProvider, Provider<ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase> processCurrentAccountSilencedMessagesStateFromLoginUseCaseProvider, Provider<ProcessContactsSilencedMessagesStatusFromLoginUseCase> processContactsSilencedMessagesStatusFromLoginUseCaseProvider, Provider<ProtocolParser> protocolParserProvider, Provider<SocketTcpImpl> socketTcpProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<Customizations> customizationsProvider, Provider<PersistingStorage> persistingStorageProvider, Provider<PowerManager> powerManagerProvider) {
    return new LoginServerConnectorImpl_Factory(contextProvider, loggerProvider, networkCoreEnvironmentProvider, accountsProvider, favoritesProvider, userCategorizationManagerProvider, processCurrentAccountSilencedMessagesStateFromLoginUseCaseProvider, processContactsSilencedMessagesStatusFromLoginUseCaseProvider, protocolParserProvider, socketTcpProvider, contactDependenciesProvider, customizationsProvider, persistingStorageProvider, powerManagerProvider);
  }

  public static LoginServerConnectorImpl newInstance(Context context, Logger logger, NetworkCoreEnvironment networkCoreEnvironment, Accounts accounts, Favorites favorites, UserCategorizationManager userCategorizationManager, ProcessCurrentAccountSilencedMessagesStateFromLoginUseCase processCurrentAccountSilencedMessagesStateFromLoginUseCase, ProcessContactsSilencedMessagesStatusFromLoginUseCase processContactsSilencedMessagesStatusFromLoginUseCase, ProtocolParser protocolParser, SocketTcpImpl socketTcp, ContactDependencies contactDependencies, Customizations customizations, PersistingStorage persistingStorage, PowerManager powerManager) {
    return new LoginServerConnectorImpl(context, logger, networkCoreEnvironment, accounts, favorites, userCategorizationManager, processCurrentAccountSilencedMessagesStateFromLoginUseCase, processContactsSilencedMessagesStatusFromLoginUseCase, protocolParser, socketTcp, contactDependencies, customizations, persistingStorage, powerManager);
  }
}
