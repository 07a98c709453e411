package com.seldezo.contacts;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactManagerImpl_Factory implements Factory<ContactManagerImpl> {
  private final Provider<NetworkCoreEnvironment> networkCoreEnvironmentProviderProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProviderProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<Accounts> accountsProviderProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<Config> configProvider;

  private final Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider;

  private ContactManagerImpl_Factory(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<Accounts> accountsProviderProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Config> configProvider, Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider) {
    this.networkCoreEnvironmentProviderProvider = networkCoreEnvironmentProviderProvider;
    this.messageEnvironmentProviderProvider = messageEnvironmentProviderProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.accountsProviderProvider = accountsProviderProvider;
    this.activeAccountProvider = activeAccountProvider;
    this.configProvider = configProvider;
    this.contactInvitationNotificationManagerProviderProvider = contactInvitationNotificationManagerProviderProvider;
  }

  @Override
  public ContactManagerImpl get() {
    return newInstance(DoubleCheck.lazy(networkCoreEnvironmentProviderProvider), DoubleCheck.lazy(messageEnvironmentProviderProvider), DoubleCheck.lazy(pttBusProviderProvider), accountsProviderProvider, activeAccountProvider.get(), configProvider.get(), DoubleCheck.lazy(contactInvitationNotificationManagerProviderProvider));
  }

  public static ContactManagerImpl_Factory create(Provider<NetworkCoreEnvironment> networkCoreEnvironmentProviderProvider, Provider<MessageEnvironment> messageEnvironmentProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<Accounts> accountsProviderProvider, Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<Config> configProvider, Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider) {
    return new ContactManagerImpl_Factory(networkCoreEnvironmentProviderProvider, messageEnvironmentProviderProvider, pttBusProviderProvider, accountsProviderProvider, activeAccountProvider, configProvider, contactInvitationNotificationManagerProviderProvider);
  }

  public static ContactManagerImpl newInstance(Lazy<NetworkCoreEnvironment> networkCoreEnvironmentProvider, Lazy<MessageEnvironment> messageEnvironmentProvider, Lazy<PttBus> pttBusProvider, javax.inject.Provider<Accounts> accountsProvider, GetActiveAccountUseCase activeAccount, Config config, Lazy<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider) {
    return new ContactManagerImpl(networkCoreEnvironmentProvider, messageEnvironmentProvider, pttBusProvider, accountsProvider, activeAccount, config, contactInvitationNotificationManagerProvider);
  }
}
