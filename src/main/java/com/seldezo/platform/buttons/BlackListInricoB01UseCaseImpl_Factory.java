package com.seldezo.platform.buttons;

import com.seldezo.pttbuttons.PttButtons;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BlackListInricoB01UseCaseImpl_Factory implements Factory<BlackListInricoB01UseCaseImpl> {
  private final Provider<PttButtons> pttButtonsProvider;

  private BlackListInricoB01UseCaseImpl_Factory(Provider<PttButtons> pttButtonsProvider) {
    this.pttButtonsProvider = pttButtonsProvider;
  }

  @Override
  public BlackListInricoB01UseCaseImpl get() {
    return newInstance(pttButtonsProvider.get());
  }

  public static BlackListInricoB01UseCaseImpl_Factory create(Provider<PttButtons> pttButtonsProvider) {
    return new BlackListInricoB01UseCaseImpl_Factory(pttButtonsProvider);
  }

  public static BlackListInricoB01UseCaseImpl newInstance(PttButtons pttButtons) {
    return new BlackListInricoB01UseCaseImpl(pttButtons);
  }
}
