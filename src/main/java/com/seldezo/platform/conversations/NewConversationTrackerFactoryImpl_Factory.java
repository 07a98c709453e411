package com.seldezo.platform.conversations;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.plugins.PlugInNotificationManager;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NewConversationTrackerFactoryImpl_Factory implements Factory<NewConversationTrackerFactoryImpl> {
  private final Provider<Context> appContextProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<PlugInNotificationManager> plugInNotificationManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<ContactListProvider> contactListProvider;

  private final Provider<AnalyticsController> analyticsProvider;

  private final Provider<PttBus> pttBusProvider;

  private NewConversationTrackerFactoryImpl_Factory(Provider<Context> appContextProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<DisplayNames> displayNamesProvider, Provider<UiManager> uiManagerProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<PlugInNotificationManager> plugInNotificationManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<MessageManager> messageManagerProvider, Provider<Accounts> accountsProvider, Provider<ContactSelector> contactSelectorProvider, Provider<ContactListProvider> contactListProvider, Provider<AnalyticsController> analyticsProvider, Provider<PttBus> pttBusProvider) {
    this.appContextProvider = appContextProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.plugInNotificationManagerProvider = plugInNotificationManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.accountsProvider = accountsProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.contactListProvider = contactListProvider;
    this.analyticsProvider = analyticsProvider;
    this.pttBusProvider = pttBusProvider;
  }

  @Override
  public NewConversationTrackerFactoryImpl get() {
    return newInstance(appContextProvider.get(), DoubleCheck.lazy(contactDependenciesProvider), DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(uiManagerProvider), configProvider.get(), loggerProvider.get(), DoubleCheck.lazy(plugInNotificationManagerProvider), languageManagerProvider.get(), DoubleCheck.lazy(messageManagerProvider), DoubleCheck.lazy(accountsProvider), DoubleCheck.lazy(contactSelectorProvider), contactListProvider.get(), DoubleCheck.lazy(analyticsProvider), DoubleCheck.lazy(pttBusProvider));
  }

  public static NewConversationTrackerFactoryImpl_Factory create(Provider<Context> appContextProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<DisplayNames> displayNamesProvider, Provider<UiManager> uiManagerProvider, Provider<Config> configProvider, Provider<Logger> loggerProvider, Provider<PlugInNotificationManager> plugInNotificationManagerProvider, Provider<LanguageManager> languageManagerProvider, Provider<MessageManager> messageManagerProvider, Provider<Accounts> accountsProvider, Provider<ContactSelector> contactSelectorProvider, Provider<ContactListProvider> contactListProvider, Provider<AnalyticsController> analyticsProvider, Provider<PttBus> pttBusProvider) {
    return new NewConversationTrackerFactoryImpl_Factory(appContextProvider, contactDependenciesProvider, displayNamesProvider, uiManagerProvider, configProvider, loggerProvider, plugInNotificationManagerProvider, languageManagerProvider, messageManagerProvider, accountsProvider, contactSelectorProvider, contactListProvider, analyticsProvider, pttBusProvider);
  }

  public static NewConversationTrackerFactoryImpl newInstance(Context appContext, Lazy<ContactDependencies> contactDependencies, Lazy<DisplayNames> displayNames, Lazy<UiManager> uiManager, Config config, Logger logger, Lazy<PlugInNotificationManager> plugInNotificationManager, LanguageManager languageManager, Lazy<MessageManager> messageManager, Lazy<Accounts> accounts, Lazy<ContactSelector> contactSelector, ContactListProvider contactList, Lazy<AnalyticsController> analytics, Lazy<PttBus> pttBus) {
    return new NewConversationTrackerFactoryImpl(appContext, contactDependencies, displayNames, uiManager, config, logger, plugInNotificationManager, languageManager, messageManager, accounts, contactSelector, contactList, analytics, pttBus);
  }
}
