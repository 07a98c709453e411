package com.seldezo.ui;

import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.notifications.PushNotificationProcessor;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.pttbus.PttBus;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class FirebaseCloudMessagingService_MembersInjector implements MembersInjector<FirebaseCloudMessagingService> {
  private final Provider<Logger> loggerProvider;

  private final Provider<PushNotificationProcessor> pushNotificationProcessorProviderProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private final Provider<PttBus> pttBusProviderProvider;

  private final Provider<PushNotifications> pushNotificationsProvider;

  private final Provider<Runner> uiRunnerProvider;

  private final Provider<Config> configProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private FirebaseCloudMessagingService_MembersInjector(Provider<Logger> loggerProvider, Provider<PushNotificationProcessor> pushNotificationProcessorProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<PushNotifications> pushNotificationsProvider, Provider<Runner> uiRunnerProvider, Provider<Config> configProvider, Provider<PowerManager> powerManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.pushNotificationProcessorProviderProvider = pushNotificationProcessorProviderProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
    this.pttBusProviderProvider = pttBusProviderProvider;
    this.pushNotificationsProvider = pushNotificationsProvider;
    this.uiRunnerProvider = uiRunnerProvider;
    this.configProvider = configProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  public static MembersInjector<FirebaseCloudMessagingService> create(Provider<Logger> loggerProvider, Provider<PushNotificationProcessor> pushNotificationProcessorProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<PttBus> pttBusProviderProvider, Provider<PushNotifications> pushNotificationsProvider, Provider<Runner> uiRunnerProvider, Provider<Config> configProvider, Provider<PowerManager> powerManagerProvider) {
    return new FirebaseCloudMessagingService_MembersInjector(loggerProvider, pushNotificationProcessorProviderProvider, uiManagerProviderProvider, pttBusProviderProvider, pushNotificationsProvider, uiRunnerProvider, configProvider, powerManagerProvider);
  }

  @Override
  public void injectMembers(FirebaseCloudMessagingService instance) {
    injectLogger(instance, loggerProvider.get());
    injectPushNotificationProcessorProvider(instance, DoubleCheck.lazy(pushNotificationProcessorProviderProvider));
    injectUiManagerProvider(instance, DoubleCheck.lazy(uiManagerProviderProvider));
    injectPttBusProvider(instance, DoubleCheck.lazy(pttBusProviderProvider));
    injectPushNotifications(instance, DoubleCheck.lazy(pushNotificationsProvider));
    injectUiRunner(instance, DoubleCheck.lazy(uiRunnerProvider));
    injectConfig(instance, DoubleCheck.lazy(configProvider));
    injectPowerManager(instance, DoubleCheck.lazy(powerManagerProvider));
  }

  public static void injectLogger(FirebaseCloudMessagingService instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectPushNotificationProcessorProvider(FirebaseCloudMessagingService instance, Lazy<PushNotificationProcessor> pushNotificationProcessorProvider) {
    instance.pushNotificationProcessorProvider = pushNotificationProcessorProvider;
  }

  public static void injectUiManagerProvider(FirebaseCloudMessagingService instance, Lazy<UiManager> uiManagerProvider) {
    instance.uiManagerProvider = uiManagerProvider;
  }

  public static void injectPttBusProvider(FirebaseCloudMessagingService instance, Lazy<PttBus> pttBusProvider) {
    instance.pttBusProvider = pttBusProvider;
  }

  public static void injectPushNotifications(FirebaseCloudMessagingService instance, Lazy<PushNotifications> pushNotifications) {
    instance.pushNotifications = pushNotifications;
  }

  public static void injectUiRunner(FirebaseCloudMessagingService instance, Lazy<Runner> uiRunner) {
    instance.uiRunner = uiRunner;
  }

  public static void injectConfig(FirebaseCloudMessagingService instance, Lazy<Config> config) {
    instance.config = config;
  }

  public static void injectPowerManager(FirebaseCloudMessagingService instance, Lazy<PowerManager> powerManager) {
    instance.powerManager = powerManager;
  }
}
