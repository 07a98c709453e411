package com.seldezo.ui.workDomainFlow;

import com.seldezo.core.images.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class InviteRequiredFragment_MembersInjector implements MembersInjector<InviteRequiredFragment> {
  private final Provider<ImageLoader> imageLoaderProvider;

  private InviteRequiredFragment_MembersInjector(Provider<ImageLoader> imageLoaderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
  }

  public static MembersInjector<InviteRequiredFragment> create(Provider<ImageLoader> imageLoaderProvider) {
    return new InviteRequiredFragment_MembersInjector(imageLoaderProvider);
  }

  @Override
  public void injectMembers(InviteRequiredFragment instance) {
    injectImageLoader(instance, imageLoaderProvider.get());
  }

  public static void injectImageLoader(InviteRequiredFragment instance, ImageLoader imageLoader) {
    instance.imageLoader = imageLoader;
  }
}
