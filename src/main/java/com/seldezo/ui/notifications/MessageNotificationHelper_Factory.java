package com.seldezo.ui.notifications;

import android.content.Context;

import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.core.UiManager;
import com.seldezo.history.UpdateTaskStatusUseCase;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class MessageNotificationHelper_Factory implements Factory<MessageNotificationHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<MessageNotificationManager> messageNotificationManagerProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<PttBus> pttBusProvider;

  private final Provider<UpdateTaskStatusUseCase> updateTaskStatusProvider;

  private final Provider<TaskAnalytics> taskAnalyticsProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private MessageNotificationHelper_Factory(Provider<Context> contextProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<UiManager> uiManagerProvider, Provider<PttBus> pttBusProvider, Provider<UpdateTaskStatusUseCase> updateTaskStatusProvider, Provider<TaskAnalytics> taskAnalyticsProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.messageNotificationManagerProvider = messageNotificationManagerProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.pttBusProvider = pttBusProvider;
    this.updateTaskStatusProvider = updateTaskStatusProvider;
    this.taskAnalyticsProvider = taskAnalyticsProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public MessageNotificationHelper get() {
    return newInstance(contextProvider.get(), DoubleCheck.lazy(messageNotificationManagerProvider), DoubleCheck.lazy(uiManagerProvider), DoubleCheck.lazy(pttBusProvider), DoubleCheck.lazy(updateTaskStatusProvider), taskAnalyticsProvider.get(), scopeProvider.get());
  }

  public static MessageNotificationHelper_Factory create(Provider<Context> contextProvider, Provider<MessageNotificationManager> messageNotificationManagerProvider, Provider<UiManager> uiManagerProvider, Provider<PttBus> pttBusProvider, Provider<UpdateTaskStatusUseCase> updateTaskStatusProvider, Provider<TaskAnalytics> taskAnalyticsProvider, Provider<CoroutineScope> scopeProvider) {
    return new MessageNotificationHelper_Factory(contextProvider, messageNotificationManagerProvider, uiManagerProvider, pttBusProvider, updateTaskStatusProvider, taskAnalyticsProvider, scopeProvider);
  }

  public static MessageNotificationHelper newInstance(Context context, Lazy<MessageNotificationManager> messageNotificationManager, Lazy<UiManager> uiManager, Lazy<PttBus> pttBus, Lazy<UpdateTaskStatusUseCase> updateTaskStatus, TaskAnalytics taskAnalytics, CoroutineScope scope) {
    return new MessageNotificationHelper(context, messageNotificationManager, uiManager, pttBus, updateTaskStatus, taskAnalytics, scope);
  }
}
