package com.seldezo.ui.workDomainFlow;

import com.seldezo.analytics.OnboardingAnalytics;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class WorkDomainSignupCompanyFragment_MembersInjector implements MembersInjector<WorkDomainSignupCompanyFragment> {
  private final Provider<OnboardingAnalytics> analyticsProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private WorkDomainSignupCompanyFragment_MembersInjector(Provider<OnboardingAnalytics> analyticsProvider, Provider<LanguageManager> languageManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.analyticsProvider = analyticsProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<WorkDomainSignupCompanyFragment> create(Provider<OnboardingAnalytics> analyticsProvider, Provider<LanguageManager> languageManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new WorkDomainSignupCompanyFragment_MembersInjector(analyticsProvider, languageManagerProvider, imageLoaderProvider);
  }

  @Override
  public void injectMembers(WorkDomainSignupCompanyFragment instance) {
    injectAnalytics(instance, analyticsProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectAnalytics(WorkDomainSignupCompanyFragment instance, OnboardingAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectLanguageManager(WorkDomainSignupCompanyFragment instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }

  public static void injectImageLoader(WorkDomainSignupCompanyFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
