package com.seldezo.history;

import com.seldezo.accounts.Accounts;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RequestOfflineChannelMessageMetadataUseCaseImpl_Factory implements Factory<RequestOfflineChannelMessageMetadataUseCaseImpl> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadUseCaseProvider;

  private RequestOfflineChannelMessageMetadataUseCaseImpl_Factory(Provider<Accounts> accountsProvider, Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadUseCaseProvider) {
    this.accountsProvider = accountsProvider;
    this.channelHistoryDownloadUseCaseProvider = channelHistoryDownloadUseCaseProvider;
  }

  @Override
  public RequestOfflineChannelMessageMetadataUseCaseImpl get() {
    return newInstance(accountsProvider.get(), channelHistoryDownloadUseCaseProvider.get());
  }

  public static RequestOfflineChannelMessageMetadataUseCaseImpl_Factory create(Provider<Accounts> accountsProvider, Provider<ChannelHistoryDownloadUseCase> channelHistoryDownloadUseCaseProvider) {
    return new RequestOfflineChannelMessageMetadataUseCaseImpl_Factory(accountsProvider, channelHistoryDownloadUseCaseProvider);
  }

  public static RequestOfflineChannelMessageMetadataUseCaseImpl newInstance(Accounts accounts, ChannelHistoryDownloadUseCase channelHistoryDownloadUseCase) {
    return new RequestOfflineChannelMessageMetadataUseCaseImpl(accounts, channelHistoryDownloadUseCase);
  }
}
