package com.seldezo.conversationsplugin;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.messages.MessageManager;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NewConversationsPlugIn_Factory implements Factory<NewConversationsPlugIn> {
  private final Provider<Context> appContextProvider;

  private final Provider<NewConversationTrackerFactory> trackerFactoryProvider;

  private final Provider<ProfileImageHelper> profileImageHelperProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Config> configProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private NewConversationsPlugIn_Factory(Provider<Context> appContextProvider, Provider<NewConversationTrackerFactory> trackerFactoryProvider, Provider<ProfileImageHelper> profileImageHelperProvider, Provider<PttBus> pttBusProvider, Provider<Config> configProvider, Provider<MessageManager> messageManagerProvider, Provider<Accounts> accountsProvider, Provider<FirebaseConfig> firebaseConfigProvider) {
    this.appContextProvider = appContextProvider;
    this.trackerFactoryProvider = trackerFactoryProvider;
    this.profileImageHelperProvider = profileImageHelperProvider;
    this.pttBusProvider = pttBusProvider;
    this.configProvider = configProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.accountsProvider = accountsProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
  }

  @Override
  public NewConversationsPlugIn get() {
    return newInstance(appContextProvider.get(), trackerFactoryProvider.get(), profileImageHelperProvider.get(), pttBusProvider.get(), configProvider.get(), messageManagerProvider.get(), accountsProvider.get(), DoubleCheck.lazy(firebaseConfigProvider));
  }

  public static NewConversationsPlugIn_Factory create(Provider<Context> appContextProvider, Provider<NewConversationTrackerFactory> trackerFactoryProvider, Provider<ProfileImageHelper> profileImageHelperProvider, Provider<PttBus> pttBusProvider, Provider<Config> configProvider, Provider<MessageManager> messageManagerProvider, Provider<Accounts> accountsProvider, Provider<FirebaseConfig> firebaseConfigProvider) {
    return new NewConversationsPlugIn_Factory(appContextProvider, trackerFactoryProvider, profileImageHelperProvider, pttBusProvider, configProvider, messageManagerProvider, accountsProvider, firebaseConfigProvider);
  }

  public static NewConversationsPlugIn newInstance(Context appContext, NewConversationTrackerFactory trackerFactory, ProfileImageHelper profileImageHelper, PttBus pttBus, Config config, MessageManager messageManager, Accounts accounts, Lazy<FirebaseConfig> firebaseConfig) {
    return new NewConversationsPlugIn(appContext, trackerFactory, profileImageHelper, pttBus, config, messageManager, accounts, firebaseConfig);
  }
}
