package com.seldezo.ui;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.core.UiManager;
import com.seldezo.recents.Recents;
import com.seldezo.ui.overlay.Overlays;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class TryOverlaysBroadcastReceiver_MembersInjector implements MembersInjector<TryOverlaysBroadcastReceiver> {
  private final Provider<Overlays> overlaysProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private final Provider<Recents> recentsProviderProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountProvider;

  private TryOverlaysBroadcastReceiver_MembersInjector(Provider<Overlays> overlaysProvider, Provider<UiManager> uiManagerProviderProvider, Provider<Recents> recentsProviderProvider, Provider<GetActiveAccountUseCase> getActiveAccountProvider) {
    this.overlaysProvider = overlaysProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
    this.recentsProviderProvider = recentsProviderProvider;
    this.getActiveAccountProvider = getActiveAccountProvider;
  }

  public static MembersInjector<TryOverlaysBroadcastReceiver> create(Provider<Overlays> overlaysProvider, Provider<UiManager> uiManagerProviderProvider, Provider<Recents> recentsProviderProvider, Provider<GetActiveAccountUseCase> getActiveAccountProvider) {
    return new TryOverlaysBroadcastReceiver_MembersInjector(overlaysProvider, uiManagerProviderProvider, recentsProviderProvider, getActiveAccountProvider);
  }

  @Override
  public void injectMembers(TryOverlaysBroadcastReceiver instance) {
    injectOverlays(instance, DoubleCheck.lazy(overlaysProvider));
    injectUiManagerProvider(instance, DoubleCheck.lazy(uiManagerProviderProvider));
    injectRecentsProvider(instance, DoubleCheck.lazy(recentsProviderProvider));
    injectGetActiveAccount(instance, getActiveAccountProvider.get());
  }

  public static void injectOverlays(TryOverlaysBroadcastReceiver instance, Lazy<Overlays> overlays) {
    instance.overlays = overlays;
  }

  public static void injectUiManagerProvider(TryOverlaysBroadcastReceiver instance, Lazy<UiManager> uiManagerProvider) {
    instance.uiManagerProvider = uiManagerProvider;
  }

  public static void injectRecentsProvider(TryOverlaysBroadcastReceiver instance, Lazy<Recents> recentsProvider) {
    instance.recentsProvider = recentsProvider;
  }

  public static void injectGetActiveAccount(TryOverlaysBroadcastReceiver instance, GetActiveAccountUseCase getActiveAccount) {
    instance.getActiveAccount = getActiveAccount;
  }
}
