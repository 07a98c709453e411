package com.seldezo.platform.buttons;

import com.seldezo.audio.AudioManager;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.pttbuttons.PttButtons;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetConnectedAccessoryDisplayNameUseCase_Factory implements Factory<GetConnectedAccessoryDisplayNameUseCase> {
  private final Provider<PttButtons> pttButtonsProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<UsbDataSource> usbDataSourceProvider;

  private GetConnectedAccessoryDisplayNameUseCase_Factory(Provider<PttButtons> pttButtonsProvider, Provider<AudioManager> audioManagerProvider, Provider<UsbDataSource> usbDataSourceProvider) {
    this.pttButtonsProvider = pttButtonsProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.usbDataSourceProvider = usbDataSourceProvider;
  }

  @Override
  public GetConnectedAccessoryDisplayNameUseCase get() {
    return newInstance(pttButtonsProvider.get(), audioManagerProvider, usbDataSourceProvider);
  }

  public static GetConnectedAccessoryDisplayNameUseCase_Factory create(Provider<PttButtons> pttButtonsProvider, Provider<AudioManager> audioManagerProvider, Provider<UsbDataSource> usbDataSourceProvider) {
    return new GetConnectedAccessoryDisplayNameUseCase_Factory(pttButtonsProvider, audioManagerProvider, usbDataSourceProvider);
  }

  public static GetConnectedAccessoryDisplayNameUseCase newInstance(PttButtons pttButtons, javax.inject.Provider<AudioManager> audioManager, javax.inject.Provider<UsbDataSource> usbDataSource) {
    return new GetConnectedAccessoryDisplayNameUseCase(pttButtons, audioManager, usbDataSource);
  }
}
