package com.seldezo.ui;

import com.seldezo.core.Logger;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.util.Time;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RoundButton_MembersInjector implements MembersInjector<RoundButton> {
  private final Provider<Logger> _loggerProvider;

  private final Provider<Time> _timeProvider;

  private final Provider<MessageManager> _messageManagerProviderProvider;

  private final Provider<PhoneCallStateMonitor> _phoneCallStateMonitorProvider;

  private final Provider<ImageLoader> _imageLoaderProvider;

  private RoundButton_MembersInjector(Provider<Logger> _loggerProvider, Provider<Time> _timeProvider, Provider<MessageManager> _messageManagerProviderProvider, Provider<PhoneCallStateMonitor> _phoneCallStateMonitorProvider, Provider<ImageLoader> _imageLoaderProvider) {
    this._loggerProvider = _loggerProvider;
    this._timeProvider = _timeProvider;
    this._messageManagerProviderProvider = _messageManagerProviderProvider;
    this._phoneCallStateMonitorProvider = _phoneCallStateMonitorProvider;
    this._imageLoaderProvider = _imageLoaderProvider;
  }

  public static MembersInjector<RoundButton> create(Provider<Logger> _loggerProvider, Provider<Time> _timeProvider, Provider<MessageManager> _messageManagerProviderProvider, Provider<PhoneCallStateMonitor> _phoneCallStateMonitorProvider, Provider<ImageLoader> _imageLoaderProvider) {
    return new RoundButton_MembersInjector(_loggerProvider, _timeProvider, _messageManagerProviderProvider, _phoneCallStateMonitorProvider, _imageLoaderProvider);
  }

  @Override
  public void injectMembers(RoundButton instance) {
    inject_logger(instance, _loggerProvider.get());
    inject_time(instance, _timeProvider.get());
    inject_messageManagerProvider(instance, _messageManagerProviderProvider);
    inject_phoneCallStateMonitor(instance, _phoneCallStateMonitorProvider.get());
    inject_imageLoader(instance, _imageLoaderProvider.get());
  }

  public static void inject_logger(RoundButton instance, Logger _logger) {
    instance._logger = _logger;
  }

  public static void inject_time(RoundButton instance, Time _time) {
    instance._time = _time;
  }

  public static void inject_messageManagerProvider(RoundButton instance, javax.inject.Provider<MessageManager> _messageManagerProvider) {
    instance._messageManagerProvider = _messageManagerProvider;
  }

  public static void inject_phoneCallStateMonitor(RoundButton instance, PhoneCallStateMonitor _phoneCallStateMonitor) {
    instance._phoneCallStateMonitor = _phoneCallStateMonitor;
  }

  public static void inject_imageLoader(RoundButton instance, ImageLoader _imageLoader) {
    instance._imageLoader = _imageLoader;
  }
}
