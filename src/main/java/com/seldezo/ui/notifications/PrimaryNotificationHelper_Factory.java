package com.seldezo.ui.notifications;

import android.content.Context;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.messages.MessageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PrimaryNotificationHelper_Factory implements Factory<PrimaryNotificationHelper> {
  private final Provider<Context> appContextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private final Provider<OnlineStatusManager> onlineStatusProvider;

  private final Provider<AnalyticsController> analyticsProviderProvider;

  private final Provider<ContactSelector> contactSelectorProviderProvider;

  private final Provider<MessageManager> messageManagerProviderProvider;

  private final Provider<GetActiveAccountUseCase> activeAccountProviderProvider;

  private PrimaryNotificationHelper_Factory(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<SignInManager> signInManagerProvider, Provider<UiManager> uiManagerProviderProvider, Provider<OnlineStatusManager> onlineStatusProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<GetActiveAccountUseCase> activeAccountProviderProvider) {
    this.appContextProvider = appContextProvider;
    this.loggerProvider = loggerProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
    this.onlineStatusProvider = onlineStatusProvider;
    this.analyticsProviderProvider = analyticsProviderProvider;
    this.contactSelectorProviderProvider = contactSelectorProviderProvider;
    this.messageManagerProviderProvider = messageManagerProviderProvider;
    this.activeAccountProviderProvider = activeAccountProviderProvider;
  }

  @Override
  public PrimaryNotificationHelper get() {
    return newInstance(appContextProvider.get(), loggerProvider.get(), signInManagerProvider.get(), DoubleCheck.lazy(uiManagerProviderProvider), onlineStatusProvider.get(), DoubleCheck.lazy(analyticsProviderProvider), DoubleCheck.lazy(contactSelectorProviderProvider), DoubleCheck.lazy(messageManagerProviderProvider), DoubleCheck.lazy(activeAccountProviderProvider));
  }

  public static PrimaryNotificationHelper_Factory create(Provider<Context> appContextProvider, Provider<Logger> loggerProvider, Provider<SignInManager> signInManagerProvider, Provider<UiManager> uiManagerProviderProvider, Provider<OnlineStatusManager> onlineStatusProvider, Provider<AnalyticsController> analyticsProviderProvider, Provider<ContactSelector> contactSelectorProviderProvider, Provider<MessageManager> messageManagerProviderProvider, Provider<GetActiveAccountUseCase> activeAccountProviderProvider) {
    return new PrimaryNotificationHelper_Factory(appContextProvider, loggerProvider, signInManagerProvider, uiManagerProviderProvider, onlineStatusProvider, analyticsProviderProvider, contactSelectorProviderProvider, messageManagerProviderProvider, activeAccountProviderProvider);
  }

  public static PrimaryNotificationHelper newInstance(Context appContext, Logger logger, SignInManager signInManager, Lazy<UiManager> uiManagerProvider, OnlineStatusManager onlineStatus, Lazy<AnalyticsController> analyticsProvider, Lazy<ContactSelector> contactSelectorProvider, Lazy<MessageManager> messageManagerProvider, Lazy<GetActiveAccountUseCase> activeAccountProvider) {
    return new PrimaryNotificationHelper(appContext, logger, signInManager, uiManagerProvider, onlineStatus, analyticsProvider, contactSelectorProvider, messageManagerProvider, activeAccountProvider);
  }
}
