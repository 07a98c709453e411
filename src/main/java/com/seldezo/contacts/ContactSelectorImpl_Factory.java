package com.seldezo.contacts;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Alerter;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.pttbus.PttBus;
import com.seldezo.recents.Recents;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactSelectorImpl_Factory implements Factory<ContactSelectorImpl> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Alerter> alerterProviderProvider;

  private final Provider<Config> configProvider;

  private final Provider<DefaultContactTracker> defaultContactTrackerProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountUseCaseProvider;

  private final Provider<SelectedContact> selectedContactProvider;

  private final Provider<Diagnostics> diagnosticsProvider;

  private final Provider<PttContactOutgoingMessageRecentsSelectorUseCase> recentsSelectorUseCaseProvider;

  private ContactSelectorImpl_Factory(Provider<Logger> loggerProvider, Provider<Alerter> alerterProviderProvider, Provider<Config> configProvider, Provider<DefaultContactTracker> defaultContactTrackerProvider, Provider<Recents> recentsProvider, Provider<PttBus> pttBusProviderProvider, Provider<GetActiveAccountUseCase> activeAccountUseCaseProvider, Provider<SelectedContact> selectedContactProvider, Provider<Diagnostics> diagnosticsProvider, Provider<PttContactOutgoingMessageRecentsSelectorUseCase> recentsSelectorUseCaseProvider) {
    this.loggerProvider = loggerProvider;
    this.alerterProviderProvider = alerterProviderProvider;
    this.configProvider = configProvider;
    this.defaultContactTrackerProvider = defaultContactTrackerProvider;
    this.recentsProvider = recentsProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.activeAccountUseCaseProvider = activeAccountUseCaseProvider;
    this.selectedContactProvider = selectedContactProvider;
    this.diagnosticsProvider = diagnosticsProvider;
    this.recentsSelectorUseCaseProvider = recentsSelectorUseCaseProvider;
  }

  @Override
  public ContactSelectorImpl get() {
    return newInstance(loggerProvider.get(), DoubleCheck.lazy(alerterProviderProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(defaultContactTrackerProvider), DoubleCheck.lazy(recentsProvider), DoubleCheck.lazy(pttBusProviderProvider), activeAccountUseCaseProvider.get(), selectedContactProvider.get(), diagnosticsProvider.get(), recentsSelectorUseCaseProvider.get());
  }

  public static ContactSelectorImpl_Factory create(Provider<Logger> loggerProvider, Provider<Alerter> alerterProviderProvider, Provider<Config> configProvider, Provider<DefaultContactTracker> defaultContactTrackerProvider, Provider<Recents> recentsProvider, Provider<PttBus> pttBusProviderProvider, Provider<GetActiveAccountUseCase> activeAccountUseCaseProvider, Provider<SelectedContact> selectedContactProvider, Provider<Diagnostics> diagnosticsProvider, Provider<PttContactOutgoingMessageRecentsSelectorUseCase> recentsSelectorUseCaseProvider) {
    return new ContactSelectorImpl_Factory(loggerProvider, alerterProviderProvider, configProvider, defaultContactTrackerProvider, recentsProvider, pttBusProviderProvider, activeAccountUseCaseProvider, selectedContactProvider, diagnosticsProvider, recentsSelectorUseCaseProvider);
  }

  public static ContactSelectorImpl newInstance(Logger logger, Lazy<Alerter> alerterProvider, Lazy<Config> config, Lazy<DefaultContactTracker> defaultContactTracker, Lazy<Recents> recents, Lazy<PttBus> pttBusProvider, GetActiveAccountUseCase activeAccountUseCase, SelectedContact selectedContact, Diagnostics diagnostics, PttContactOutgoingMessageRecentsSelectorUseCase recentsSelectorUseCase) {
    return new ContactSelectorImpl(logger, alerterProvider, config, defaultContactTracker, recents, pttBusProvider, activeAccountUseCase, selectedContact, diagnostics, recentsSelectorUseCase);
  }
}
