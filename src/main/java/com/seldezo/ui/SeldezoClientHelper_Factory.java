package com.seldezo.ui;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.messages.MessageRestrictionSetup;
import com.seldezo.util.Time;
import com.seldezo.zac.ExternalConfigSetup;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import java.util.Optional;

public final class SeldezoClientHelper_Factory implements Factory<SeldezoClientHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<SeldezoClient> seldezoClientProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Optional<ExternalConfigSetup>> externalConfigSetupProvider;

  private final Provider<MessageNotificationManager> messageNotificationManagerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<ContactListProvider> contactListProviderProvider;

  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<MessageRestrictionSetup> messageRestrictionSetupProvider;

  private SeldezoClientHelper_Factory(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<SeldezoClient> seldezoClientProvider, Provider<LanguageManager> languageManagerProvider, Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider, Provider<UiManager> uiManagerProvider, Provider<PttBus> pttBusProvider, Provider<Accounts> accountsProvider, Provider<Optional<ExternalConfigSetup>> externalConfigSetupProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<Time> timeProvider, Provider<ContactListProvider> contactListProviderProvider, Provider<PttButtons> pttButtonsProvider, Provider<MessageRestrictionSetup> messageRestrictionSetupProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.seldezoClientProvider = seldezoClientProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.contactInvitationNotificationManagerProvider = contactInvitationNotificationManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.pttBusProvider = pttBusProvider;
    this.accountsProvider = accountsProvider;
    this.externalConfigSetupProvider = externalConfigSetupProvider;
    this.messageNotificationManagerProvider = messageNotificationManagerProvider;
    this.timeProvider = timeProvider;
    this.contactListProviderProvider = contactListProviderProvider;
    this.pttButtonsProvider = pttButtonsProvider;
    this.messageRestrictionSetupProvider = messageRestrictionSetupProvider;
  }

  @Override
  public SeldezoClientHelper get() {
    return newInstance(contextProvider.get(), loggerProvider.get(), DoubleCheck.lazy(seldezoClientProvider), languageManagerProvider.get(), DoubleCheck.lazy(contactInvitationNotificationManagerProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(pttBusProvider), DoubleCheck.lazy(accountsProvider), externalConfigSetupProvider.get(), DoubleCheck.lazy(messageNotificationManagerProvider), timeProvider.get(), DoubleCheck.lazy(contactListProviderProvider), DoubleCheck.lazy(pttButtonsProvider), messageRestrictionSetupProvider.get());
  }

  public static SeldezoClientHelper_Factory create(Provider<Context> contextProvider, Provider<Logger> loggerProvider, Provider<SeldezoClient> seldezoClientProvider, Provider<LanguageManager> languageManagerProvider, Provider<ContactInvitationNotificationManager> contactInvitationNotificationManagerProvider, Provider<UiManager> uiManagerProvider, Provider<PttBus> pttBusProvider, Provider<Accounts> accountsProvider, Provider<Optional<ExternalConfigSetup>> externalConfigSetupProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<Time> timeProvider, Provider<ContactListProvider> contactListProviderProvider, Provider<PttButtons> pttButtonsProvider, Provider<MessageRestrictionSetup> messageRestrictionSetupProvider) {
    return new SeldezoClientHelper_Factory(contextProvider, loggerProvider, seldezoClientProvider, languageManagerProvider, contactInvitationNotificationManagerProvider, uiManagerProvider, pttBusProvider, accountsProvider, externalConfigSetupProvider, messageNotificationManagerProvider, timeProvider, contactListProviderProvider, pttButtonsProvider, messageRestrictionSetupProvider);
  }

  public static SeldezoClientHelper newInstance(Context context, Logger logger, Lazy<SeldezoClient> seldezoClient, LanguageManager languageManager, Lazy<ContactInvitationNotificationManager> contactInvitationNotificationManager, Lazy<UiManager> uiManager, Lazy<PttBus> pttBus, Lazy<Accounts> accounts, Optional<ExternalConfigSetup> externalConfigSetup, Lazy<MessageNotificationManager> messageNotificationManager, Time time, Lazy<ContactListProvider> contactListProvider, Lazy<PttButtons> pttButtons, MessageRestrictionSetup messageRestrictionSetup) {
    return new SeldezoClientHelper(context, logger, seldezoClient, languageManager, contactInvitationNotificationManager, uiManager, pttBus, accounts, externalConfigSetup, messageNotificationManager, time, contactListProvider, pttButtons, messageRestrictionSetup);
  }
}
