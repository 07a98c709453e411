package com.seldezo.ui.overlay;

import android.content.Context;

import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OverlayImageUseCase_Factory implements Factory<OverlayImageUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileImageHelper> profileImageHelperProvider;

  private final Provider<ContactInfoUseCase> contactInfoUseCaseProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<ImageLoader> imageLoaderProvider;

  private OverlayImageUseCase_Factory(Provider<Context> contextProvider, Provider<ProfileImageHelper> profileImageHelperProvider, Provider<ContactInfoUseCase> contactInfoUseCaseProvider, Provider<UiManager> uiManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    this.contextProvider = contextProvider;
    this.profileImageHelperProvider = profileImageHelperProvider;
    this.contactInfoUseCaseProvider = contactInfoUseCaseProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  @Override
  public OverlayImageUseCase get() {
    return newInstance(contextProvider.get(), profileImageHelperProvider.get(), contactInfoUseCaseProvider.get(), uiManagerProvider.get(), imageLoaderProvider.get());
  }

  public static OverlayImageUseCase_Factory create(Provider<Context> contextProvider, Provider<ProfileImageHelper> profileImageHelperProvider, Provider<ContactInfoUseCase> contactInfoUseCaseProvider, Provider<UiManager> uiManagerProvider, Provider<ImageLoader> imageLoaderProvider) {
    return new OverlayImageUseCase_Factory(contextProvider, profileImageHelperProvider, contactInfoUseCaseProvider, uiManagerProvider, imageLoaderProvider);
  }

  public static OverlayImageUseCase newInstance(Context context, ProfileImageHelper profileImageHelper, ContactInfoUseCase contactInfoUseCase, UiManager uiManager, ImageLoader imageLoader) {
    return new OverlayImageUseCase(context, profileImageHelper, contactInfoUseCase, uiManager, imageLoader);
  }
}
