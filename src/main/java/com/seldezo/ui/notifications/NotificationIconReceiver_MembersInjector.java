package com.seldezo.ui.notifications;

import com.seldezo.core.Logger;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class NotificationIconReceiver_MembersInjector implements MembersInjector<NotificationIconReceiver> {
  private final Provider<MessageNotificationHelper> _messageNotificationHelperProviderProvider;

  private final Provider<PrimaryNotificationHelper> _helperProviderProvider;

  private final Provider<Logger> _loggerProvider;

  private NotificationIconReceiver_MembersInjector(Provider<MessageNotificationHelper> _messageNotificationHelperProviderProvider, Provider<PrimaryNotificationHelper> _helperProviderProvider, Provider<Logger> _loggerProvider) {
    this._messageNotificationHelperProviderProvider = _messageNotificationHelperProviderProvider;
    this._helperProviderProvider = _helperProviderProvider;
    this._loggerProvider = _loggerProvider;
  }

  public static MembersInjector<NotificationIconReceiver> create(Provider<MessageNotificationHelper> _messageNotificationHelperProviderProvider, Provider<PrimaryNotificationHelper> _helperProviderProvider, Provider<Logger> _loggerProvider) {
    return new NotificationIconReceiver_MembersInjector(_messageNotificationHelperProviderProvider, _helperProviderProvider, _loggerProvider);
  }

  @Override
  public void injectMembers(NotificationIconReceiver instance) {
    inject_messageNotificationHelperProvider(instance, DoubleCheck.lazy(_messageNotificationHelperProviderProvider));
    inject_helperProvider(instance, DoubleCheck.lazy(_helperProviderProvider));
    inject_logger(instance, _loggerProvider.get());
  }

  public static void inject_messageNotificationHelperProvider(NotificationIconReceiver instance, Lazy<MessageNotificationHelper> _messageNotificationHelperProvider) {
    instance._messageNotificationHelperProvider = _messageNotificationHelperProvider;
  }

  public static void inject_helperProvider(NotificationIconReceiver instance, Lazy<PrimaryNotificationHelper> _helperProvider) {
    instance._helperProvider = _helperProvider;
  }

  public static void inject_logger(NotificationIconReceiver instance, Logger _logger) {
    instance._logger = _logger;
  }
}
