package com.seldezo.di;

import android.content.Context;
import android.hardware.usb.UsbManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SingletonDependencies_Companion_ProvideUsbManagerFactory implements Factory<UsbManager> {
  private final Provider<Context> applicationContextProvider;

  private SingletonDependencies_Companion_ProvideUsbManagerFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public UsbManager get() {
    return provideUsbManager(applicationContextProvider.get());
  }

  public static SingletonDependencies_Companion_ProvideUsbManagerFactory create(Provider<Context> applicationContextProvider) {
    return new SingletonDependencies_Companion_ProvideUsbManagerFactory(applicationContextProvider);
  }

  public static UsbManager provideUsbManager(Context applicationContext) {
    return SingletonDependencies.Companion.provideUsbManager(applicationContext);
  }
}
