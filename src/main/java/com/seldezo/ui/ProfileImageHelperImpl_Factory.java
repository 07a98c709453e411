package com.seldezo.ui;

import android.content.Context;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.util.Runner;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileImageHelperImpl_Factory implements Factory<ProfileImageHelperImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<ContactDependencies> contactDependenciesProvider;

  private final Provider<Runner> foregroundRunnerProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private ProfileImageHelperImpl_Factory(Provider<Context> contextProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<Runner> foregroundRunnerProvider, Provider<DisplayNames> displayNamesProvider, Provider<UiManager> uiManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.contextProvider = contextProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.contactDependenciesProvider = contactDependenciesProvider;
    this.foregroundRunnerProvider = foregroundRunnerProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public ProfileImageHelperImpl get() {
    return newInstance(contextProvider.get(), getActiveAccountUseCaseProvider.get(), DoubleCheck.lazy(contactDependenciesProvider), DoubleCheck.lazy(foregroundRunnerProvider), DoubleCheck.lazy(displayNamesProvider), DoubleCheck.lazy(uiManagerProvider), imageLoaderProvider.get());
  }

  public static ProfileImageHelperImpl_Factory create(Provider<Context> contextProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<ContactDependencies> contactDependenciesProvider, Provider<Runner> foregroundRunnerProvider, Provider<DisplayNames> displayNamesProvider, Provider<UiManager> uiManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new ProfileImageHelperImpl_Factory(contextProvider, getActiveAccountUseCaseProvider, contactDependenciesProvider, foregroundRunnerProvider, displayNamesProvider, uiManagerProvider, imageLoaderProvider);
  }

  public static ProfileImageHelperImpl newInstance(Context context, GetActiveAccountUseCase getActiveAccountUseCase, Lazy<ContactDependencies> contactDependencies, Lazy<Runner> foregroundRunner, Lazy<DisplayNames> displayNames, Lazy<UiManager> uiManager, ImageLoader imageLoader) {
    return new ProfileImageHelperImpl(context, getActiveAccountUseCase, contactDependencies, foregroundRunner, displayNames, uiManager, imageLoader);
  }
}
