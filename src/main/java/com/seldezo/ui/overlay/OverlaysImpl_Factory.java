package com.seldezo.ui.overlay;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.ui.notifications.PrimaryNotificationHelper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OverlaysImpl_Factory implements Factory<OverlaysImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<PrimaryNotificationHelper> notificationHelperProvider;

  private final Provider<OverlayManager> overlayManagerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private OverlaysImpl_Factory(Provider<Context> contextProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<Permissions> permissionsProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<PrimaryNotificationHelper> notificationHelperProvider, Provider<OverlayManager> overlayManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.contextProvider = contextProvider;
    this.accountsProvider = accountsProvider;
    this.loggerProvider = loggerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.permissionsProvider = permissionsProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.overlayManagerProvider = overlayManagerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public OverlaysImpl get() {
    return newInstance(contextProvider.get(), accountsProvider.get(), loggerProvider.get(), languageManagerProvider.get(), uiManagerProvider, DoubleCheck.lazy(permissionsProvider), DoubleCheck.lazy(messageEnvironmentProvider), DoubleCheck.lazy(firebaseConfigProvider), notificationHelperProvider.get(), DoubleCheck.lazy(overlayManagerProvider), imageLoaderProvider.get());
  }

  public static OverlaysImpl_Factory create(Provider<Context> contextProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider, Provider<LanguageManager> languageManagerProvider, Provider<UiManager> uiManagerProvider, Provider<Permissions> permissionsProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<PrimaryNotificationHelper> notificationHelperProvider, Provider<OverlayManager> overlayManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new OverlaysImpl_Factory(contextProvider, accountsProvider, loggerProvider, languageManagerProvider, uiManagerProvider, permissionsProvider, messageEnvironmentProvider, firebaseConfigProvider, notificationHelperProvider, overlayManagerProvider, imageLoaderProvider);
  }

  public static OverlaysImpl newInstance(Context context, Accounts accounts, Logger logger, LanguageManager languageManager, javax.inject.Provider<UiManager> uiManager, Lazy<Permissions> permissions, Lazy<MessageEnvironment> messageEnvironment, Lazy<FirebaseConfig> firebaseConfig, PrimaryNotificationHelper notificationHelper, Lazy<OverlayManager> overlayManager, ImageLoader imageLoader) {
    return new OverlaysImpl(context, accounts, logger, languageManager, uiManager, permissions, messageEnvironment, firebaseConfig, notificationHelper, overlayManager, imageLoader);
  }
}
