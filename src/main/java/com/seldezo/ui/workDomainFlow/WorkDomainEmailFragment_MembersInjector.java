package com.seldezo.ui.workDomainFlow;

import com.seldezo.analytics.OnboardingAnalytics;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class WorkDomainEmailFragment_MembersInjector implements MembersInjector<WorkDomainEmailFragment> {
  private final Provider<OnboardingAnalytics> analyticsProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private WorkDomainEmailFragment_MembersInjector(Provider<OnboardingAnalytics> analyticsProvider, Provider<Permissions> permissionsProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.analyticsProvider = analyticsProvider;
    this.permissionsProvider = permissionsProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.loggerProvider = loggerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<WorkDomainEmailFragment> create(Provider<OnboardingAnalytics> analyticsProvider, Provider<Permissions> permissionsProvider, Provider<LanguageManager> languageManagerProvider, Provider<Logger> loggerProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new WorkDomainEmailFragment_MembersInjector(analyticsProvider, permissionsProvider, languageManagerProvider, loggerProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(WorkDomainEmailFragment instance) {
    injectAnalytics(instance, analyticsProvider.get());
    injectPermissions(instance, permissionsProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectAnalytics(WorkDomainEmailFragment instance, OnboardingAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectPermissions(WorkDomainEmailFragment instance, Permissions permissions) {
    instance.permissions = permissions;
  }

  public static void injectLanguageManager(WorkDomainEmailFragment instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectLogger(WorkDomainEmailFragment instance, Logger logger) {
    instance.logger = logger;
  }

  public static void injectImageLoader(WorkDomainEmailFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
