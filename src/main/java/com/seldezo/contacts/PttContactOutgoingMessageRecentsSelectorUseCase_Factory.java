package com.seldezo.contacts;

import com.seldezo.recents.Recents;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PttContactOutgoingMessageRecentsSelectorUseCase_Factory implements Factory<PttContactOutgoingMessageRecentsSelectorUseCase> {
  private final Provider<Recents> recentsProvider;

  private PttContactOutgoingMessageRecentsSelectorUseCase_Factory(Provider<Recents> recentsProvider) {
    this.recentsProvider = recentsProvider;
  }

  @Override
  public PttContactOutgoingMessageRecentsSelectorUseCase get() {
    return newInstance(recentsProvider.get());
  }

  public static PttContactOutgoingMessageRecentsSelectorUseCase_Factory create(Provider<Recents> recentsProvider) {
    return new PttContactOutgoingMessageRecentsSelectorUseCase_Factory(recentsProvider);
  }

  public static PttContactOutgoingMessageRecentsSelectorUseCase newInstance(Recents recents) {
    return new PttContactOutgoingMessageRecentsSelectorUseCase(recents);
  }
}
