package com.seldezo.availabilityschedule.domain;

import android.content.Context;

import com.seldezo.localization.LanguageManager;
import com.seldezo.util.Time;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FormatAvailabilityScheduleUseCaseImpl_Factory implements Factory<FormatAvailabilityScheduleUseCaseImpl> {
  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Time> timeProvider;

  private final Provider<Context> contextProvider;

  private FormatAvailabilityScheduleUseCaseImpl_Factory(Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider, Provider<Context> contextProvider) {
    this.languageManagerProvider = languageManagerProvider;
    this.timeProvider = timeProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public FormatAvailabilityScheduleUseCaseImpl get() {
    return newInstance(languageManagerProvider.get(), timeProvider.get(), contextProvider.get());
  }

  public static FormatAvailabilityScheduleUseCaseImpl_Factory create(Provider<LanguageManager> languageManagerProvider, Provider<Time> timeProvider, Provider<Context> contextProvider) {
    return new FormatAvailabilityScheduleUseCaseImpl_Factory(languageManagerProvider, timeProvider, contextProvider);
  }

  public static FormatAvailabilityScheduleUseCaseImpl newInstance(LanguageManager languageManager, Time time, Context context) {
    return new FormatAvailabilityScheduleUseCaseImpl(languageManager, time, context);
  }
}
