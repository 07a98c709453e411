package com.seldezo.core.usb;

import com.seldezo.core.Logger;
import com.seldezo.usb.ReadUsbData;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UsbReceiver_Factory implements Factory<UsbReceiver> {
  private final Provider<ReadUsbData> readUsbDataProvider;

  private final Provider<Logger> loggerProvider;

  private UsbReceiver_Factory(Provider<ReadUsbData> readUsbDataProvider, Provider<Logger> loggerProvider) {
    this.readUsbDataProvider = readUsbDataProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public UsbReceiver get() {
    return newInstance(readUsbDataProvider, loggerProvider.get());
  }

  public static UsbReceiver_Factory create(Provider<ReadUsbData> readUsbDataProvider, Provider<Logger> loggerProvider) {
    return new UsbReceiver_Factory(readUsbDataProvider, loggerProvider);
  }

  public static UsbReceiver newInstance(javax.inject.Provider<ReadUsbData> readUsbData, Logger logger) {
    return new UsbReceiver(readUsbData, logger);
  }
}
