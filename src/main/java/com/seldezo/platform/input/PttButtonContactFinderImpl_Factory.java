package com.seldezo.platform.input;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.ui.CanManuallyConnectToChannelUseCase;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PttButtonContactFinderImpl_Factory implements Factory<PttButtonContactFinderImpl> {
  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelProvider;

  private PttButtonContactFinderImpl_Factory(Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<ContactSelector> contactSelectorProvider, Provider<ContactManager> contactManagerProvider, Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelProvider) {
    this.activeAccountProvider = activeAccountProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.canManuallyConnectToChannelProvider = canManuallyConnectToChannelProvider;
  }

  @Override
  public PttButtonContactFinderImpl get() {
    return newInstance(DoubleCheck.lazy(activeAccountProvider), DoubleCheck.lazy(contactSelectorProvider), DoubleCheck.lazy(contactManagerProvider), DoubleCheck.lazy(canManuallyConnectToChannelProvider));
  }

  public static PttButtonContactFinderImpl_Factory create(Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<ContactSelector> contactSelectorProvider, Provider<ContactManager> contactManagerProvider, Provider<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannelProvider) {
    return new PttButtonContactFinderImpl_Factory(activeAccountProvider, contactSelectorProvider, contactManagerProvider, canManuallyConnectToChannelProvider);
  }

  public static PttButtonContactFinderImpl newInstance(Lazy<GetActiveAccountUseCase> activeAccount, Lazy<ContactSelector> contactSelector, Lazy<ContactManager> contactManager, Lazy<CanManuallyConnectToChannelUseCase> canManuallyConnectToChannel) {
    return new PttButtonContactFinderImpl(activeAccount, contactSelector, contactManager, canManuallyConnectToChannel);
  }
}
