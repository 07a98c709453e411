package com.seldezo.client.core.dispatch;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.core.DisplayNames;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.History;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DispatchHistoryImpl_Factory implements Factory<DispatchHistoryImpl> {
  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<History> historyListProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<DisplayNames> displayNamesProvider;

  private final Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider;

  private DispatchHistoryImpl_Factory(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<History> historyListProvider, Provider<Crypto> cryptoProvider, Provider<DisplayNames> displayNamesProvider, Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider) {
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.historyListProvider = historyListProvider;
    this.cryptoProvider = cryptoProvider;
    this.displayNamesProvider = displayNamesProvider;
    this.markDispatchCallAsReadUseCaseProvider = markDispatchCallAsReadUseCaseProvider;
  }

  @Override
  public DispatchHistoryImpl get() {
    return newInstance(getActiveAccountUseCaseProvider.get(), historyListProvider, cryptoProvider.get(), DoubleCheck.lazy(displayNamesProvider), markDispatchCallAsReadUseCaseProvider.get());
  }

  public static DispatchHistoryImpl_Factory create(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<History> historyListProvider, Provider<Crypto> cryptoProvider, Provider<DisplayNames> displayNamesProvider, Provider<MarkDispatchCallAsReadUseCase> markDispatchCallAsReadUseCaseProvider) {
    return new DispatchHistoryImpl_Factory(getActiveAccountUseCaseProvider, historyListProvider, cryptoProvider, displayNamesProvider, markDispatchCallAsReadUseCaseProvider);
  }

  public static DispatchHistoryImpl newInstance(GetActiveAccountUseCase getActiveAccountUseCase, javax.inject.Provider<History> historyList, Crypto crypto, Lazy<DisplayNames> displayNames, MarkDispatchCallAsReadUseCase markDispatchCallAsReadUseCase) {
    return new DispatchHistoryImpl(getActiveAccountUseCase, historyList, crypto, displayNames, markDispatchCallAsReadUseCase);
  }
}
