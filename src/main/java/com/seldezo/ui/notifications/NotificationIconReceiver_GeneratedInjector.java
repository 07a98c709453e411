package com.seldezo.ui.notifications;

public interface NotificationIconReceiver_GeneratedInjector {
  void injectNotificationIconReceiver(NotificationIconReceiver notificationIconReceiver);
}
