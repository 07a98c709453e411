package com.seldezo.client.core.network;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.TranscriptionParser;
import com.seldezo.network.ConnectionTcp;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.QualityOfService;
import com.seldezo.network.Server;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.pin.PinMessageHelper;
import com.seldezo.plugins.dispatch.Dispatch;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NetworkCoreEnvironmentImpl_Factory implements Factory<NetworkCoreEnvironmentImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<Crypto> cryptoProviderProvider;

  private final Provider<QualityOfService> qosProviderProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<Config> configProviderProvider;

  private final Provider<Accounts> accountsProviderProvider;

  private final Provider<Customizations> customizationsProviderProvider;

  private final Provider<LoginServerConnector> loginServerConnectorProviderProvider;

  private final Provider<ContactManager> contactManagerProviderProvider;

  private final Provider<Recents> recentsProviderProvider;

  private final Provider<SignInManager> signInManagerProviderProvider;

  private final Provider<Supernodes> supernodesProviderProvider;

  private final Provider<PowerManager> powerManagerProviderProvider;

  private final Provider<PersistingProfileCache> profileCacheDiskProviderProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider;

  private final Provider<NetworkDialogueCore> networkCorePrimaryProviderProvider;

  private final Provider<NetworkDialogueCore> networkCoreSecondaryProviderProvider;

  private final Provider<Server> serverProviderProvider;

  private final Provider<ConnectionTcp.Factory> connectionTcpFactoryProvider;

  private final Provider<Adhocs> adhocsProviderProvider;

  private final Provider<Dispatch> dispatchProvider;

  private final Provider<ProtocolParser> protocolParserFactoryProvider;

  private final Provider<PushNotifications> pushNotificationsProvider;

  private final Provider<TranscriptionParser> transcriptionParserProvider;

  private final Provider<PinMessageHelper> pinMessageHelperProvider;

  private NetworkCoreEnvironmentImpl_Factory(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<Crypto> cryptoProviderProvider, Provider<QualityOfService> qosProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<Config> configProviderProvider, Provider<Accounts> accountsProviderProvider, Provider<Customizations> customizationsProviderProvider, Provider<LoginServerConnector> loginServerConnectorProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<Recents> recentsProviderProvider, Provider<SignInManager> signInManagerProviderProvider, Provider<Supernodes> supernodesProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<PersistingProfileCache> profileCacheDiskProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider, Provider<NetworkDialogueCore> networkCorePrimaryProviderProvider, Provider<NetworkDialogueCore> networkCoreSecondaryProviderProvider, Provider<Server> serverProviderProvider, Provider<ConnectionTcp.Factory> connectionTcpFactoryProvider, Provider<Adhocs> adhocsProviderProvider, Provider<Dispatch> dispatchProvider, Provider<ProtocolParser> protocolParserFactoryProvider, Provider<PushNotifications> pushNotificationsProvider, Provider<TranscriptionParser> transcriptionParserProvider, Provider<PinMessageHelper> pinMessageHelperProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.timeProvider = timeProvider;
    this.cryptoProviderProvider = cryptoProviderProvider;
    this.qosProviderProvider = qosProviderProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.configProviderProvider = configProviderProvider;
    this.accountsProviderProvider = accountsProviderProvider;
    this.customizationsProviderProvider = customizationsProviderProvider;
    this.loginServerConnectorProviderProvider = loginServerConnectorProviderProvider;
    this.contactManagerProviderProvider = contactManagerProviderProvider;
    this.recentsProviderProvider = recentsProviderProvider;
    this.signInManagerProviderProvider = signInManagerProviderProvider;
    this.supernodesProviderProvider = supernodesProviderProvider;
    this.powerManagerProviderProvider = powerManagerProviderProvider;
    this.profileCacheDiskProviderProvider = profileCacheDiskProviderProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.contactInvitationNotificationManagerProviderProvider = contactInvitationNotificationManagerProviderProvider;
    this.networkCorePrimaryProviderProvider = networkCorePrimaryProviderProvider;
    this.networkCoreSecondaryProviderProvider = networkCoreSecondaryProviderProvider;
    this.serverProviderProvider = serverProviderProvider;
    this.connectionTcpFactoryProvider = connectionTcpFactoryProvider;
    this.adhocsProviderProvider = adhocsProviderProvider;
    this.dispatchProvider = dispatchProvider;
    this.protocolParserFactoryProvider = protocolParserFactoryProvider;
    this.pushNotificationsProvider = pushNotificationsProvider;
    this.transcriptionParserProvider = transcriptionParserProvider;
    this.pinMessageHelperProvider = pinMessageHelperProvider;
  }

  @Override
  public NetworkCoreEnvironmentImpl get() {
    return newInstance(appContextProvider.get(), loggerProvider.get(), timeProvider.get(), DoubleCheck.lazy(cryptoProviderProvider), DoubleCheck.lazy(qosProviderProvider), DoubleCheck.lazy(pttBusProviderProvider), DoubleCheck.lazy(configProviderProvider), DoubleCheck.lazy(accountsProviderProvider), DoubleCheck.lazy(customizationsProviderProvider), DoubleCheck.lazy(loginServerConnectorProviderProvider), DoubleCheck.lazy(contactManagerProviderProvider), DoubleCheck.lazy(recentsProviderProvider), DoubleCheck.lazy(signInManagerProviderProvider), DoubleCheck.lazy(supernodesProviderProvider), DoubleCheck.lazy(powerManagerProviderProvider), DoubleCheck.lazy(profileCacheDiskProviderProvider), DoubleCheck.lazy(messageManagerProviderProvider), DoubleCheck.lazy(contactInvitationNotificationManagerProviderProvider), DoubleCheck.lazy(networkCorePrimaryProviderProvider), DoubleCheck.lazy(networkCoreSecondaryProviderProvider), DoubleCheck.lazy(serverProviderProvider), connectionTcpFactoryProvider.get(), adhocsProviderProvider, dispatchProvider.get(), protocolParserFactoryProvider, pushNotificationsProvider.get(), transcriptionParserProvider.get(), pinMessageHelperProvider.get());
  }

  public static NetworkCoreEnvironmentImpl_Factory create(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<Time> timeProvider, Provider<Crypto> cryptoProviderProvider, Provider<QualityOfService> qosProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<Config> configProviderProvider, Provider<Accounts> accountsProviderProvider, Provider<Customizations> customizationsProviderProvider, Provider<LoginServerConnector> loginServerConnectorProviderProvider, Provider<ContactManager> contactManagerProviderProvider, Provider<Recents> recentsProviderProvider, Provider<SignInManager> signInManagerProviderProvider, Provider<Supernodes> supernodesProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<PersistingProfileCache> profileCacheDiskProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProviderProvider, Provider<NetworkDialogueCore> networkCorePrimaryProviderProvider, Provider<NetworkDialogueCore> networkCoreSecondaryProviderProvider, Provider<Server> serverProviderProvider, Provider<ConnectionTcp.Factory> connectionTcpFactoryProvider, Provider<Adhocs> adhocsProviderProvider, Provider<Dispatch> dispatchProvider, Provider<ProtocolParser> protocolParserFactoryProvider, Provider<PushNotifications> pushNotificationsProvider, Provider<TranscriptionParser> transcriptionParserProvider, Provider<PinMessageHelper> pinMessageHelperProvider) {
    return new NetworkCoreEnvironmentImpl_Factory(appContextProvider, loggerProvider, timeProvider, cryptoProviderProvider, qosProviderProvider, pttBusProviderProvider, configProviderProvider, accountsProviderProvider, customizationsProviderProvider, loginServerConnectorProviderProvider, contactManagerProviderProvider, recentsProviderProvider, signInManagerProviderProvider, supernodesProviderProvider, powerManagerProviderProvider, profileCacheDiskProviderProvider, messageManagerProviderProvider, contactInvitationNotificationManagerProviderProvider, networkCorePrimaryProviderProvider, networkCoreSecondaryProviderProvider, serverProviderProvider, connectionTcpFactoryProvider, adhocsProviderProvider, dispatchProvider, protocolParserFactoryProvider, pushNotificationsProvider, transcriptionParserProvider, pinMessageHelperProvider);
  }

  public static NetworkCoreEnvironmentImpl newInstance(Context appContext, Logger logger, Time time, Lazy<Crypto> cryptoProvider, Lazy<QualityOfService> qosProvider, Lazy<PttBus> pttBusProvider, Lazy<Config> configProvider, Lazy<Accounts> accountsProvider, Lazy<Customizations> customizationsProvider, Lazy<LoginServerConnector> loginServerConnectorProvider, Lazy<ContactManager> contactManagerProvider, Lazy<Recents> recentsProvider, Lazy<SignInManager> signInManagerProvider, Lazy<Supernodes> supernodesProvider, Lazy<PowerManager> powerManagerProvider, Lazy<PersistingProfileCache> profileCacheDiskProvider, Lazy<MessageManager> messageManagerProvider, Lazy<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider, Lazy<NetworkDialogueCore> networkCorePrimaryProvider, Lazy<NetworkDialogueCore> networkCoreSecondaryProvider, Lazy<Server> serverProvider, ConnectionTcp.Factory connectionTcpFactory, javax.inject.Provider<Adhocs> adhocsProvider, Dispatch dispatch, javax.inject.Provider<ProtocolParser> protocolParserFactory, PushNotifications pushNotifications, TranscriptionParser transcriptionParser, PinMessageHelper pinMessageHelper) {
    return new NetworkCoreEnvironmentImpl(appContext, logger, time, cryptoProvider, qosProvider, pttBusProvider, configProvider, accountsProvider, customizationsProvider, loginServerConnectorProvider, contactManagerProvider, recentsProvider, signInManagerProvider, supernodesProvider, powerManagerProvider, profileCacheDiskProvider, messageManagerProvider, contactInvitationNotificationManagerProvider, networkCorePrimaryProvider, networkCoreSecondaryProvider, serverProvider, connectionTcpFactory, adhocsProvider, dispatch, protocolParserFactory, pushNotifications, transcriptionParser, pinMessageHelper);
  }
}
