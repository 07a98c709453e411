package com.seldezo.client.core.notifications;

import com.seldezo.pttbus.PttBus;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactInvitationNotificationManager_Factory implements Factory<ContactInvitationNotificationManager> {
  private final Provider<PttBus> pttBusLazyProvider;

  private ContactInvitationNotificationManager_Factory(Provider<PttBus> pttBusLazyProvider) {
    this.pttBusLazyProvider = pttBusLazyProvider;
  }

  @Override
  public ContactInvitationNotificationManager get() {
    return newInstance(DoubleCheck.lazy(pttBusLazyProvider));
  }

  public static ContactInvitationNotificationManager_Factory create(Provider<PttBus> pttBusLazyProvider) {
    return new ContactInvitationNotificationManager_Factory(pttBusLazyProvider);
  }

  public static ContactInvitationNotificationManager newInstance(Lazy<PttBus> pttBusLazy) {
    return new ContactInvitationNotificationManager(pttBusLazy);
  }
}
