package com.seldezo.ui;

import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider;
import com.seldezo.core.bluetooth.BluetoothRepository;
import com.seldezo.core.usb.UsbCdcDeviceListManager;
import com.seldezo.core.usb.UsbDataSource;
import com.seldezo.platform.AudioRouteAnalytics;
import com.seldezo.platform.PowerStateManager;
import com.seldezo.platform.ScoAnalyticsManager;
import com.seldezo.sso.msal.MsalAccountChangeBroadcastReceiver;
import com.seldezo.ui.notifications.usecase.SignedOutNotificationUseCase;
import com.seldezo.ui.overlay.OverlayManager;
import com.seldezo.ui.signin.usecase.SendLocalNotificationToSignInUseCase;
import com.seldezo.ui.talk.accessories.AccessoryStateChangeAnalytics;
import com.seldezo.ui.talk.accessories.AudioOutputAccessoryAlertNotifier;
import com.seldezo.usb.ReadUsbData;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ManageServiceLifecycleObserversUseCase_Factory implements Factory<ManageServiceLifecycleObserversUseCase> {
  private final Provider<SendLocalNotificationToSignInUseCase> sendLocalNotificationToSignInUseCaseProvider;

  private final Provider<SignedOutNotificationUseCase> signedOutNotificationUseCaseProvider;

  private final Provider<PowerStateManager> powerStateManagerProvider;

  private final Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider;

  private final Provider<UsbDataSource> usbDataSourceProvider;

  private final Provider<ReadUsbData> readUsbDataProvider;

  private final Provider<BluetoothRepository> bluetoothRepositoryProvider;

  private final Provider<ScoAnalyticsManager> scoAnalyticsManagerProvider;

  private final Provider<MsalAccountChangeBroadcastReceiver> msalAccountChangeBroadcastReceiverProvider;

  private final Provider<OverlayManager> overlayManagerProvider;

  private final Provider<AudioRouteAnalytics> audioRouteAnalyticsProvider;

  private final Provider<BluetoothAccessoryStatusProvider> bluetoothAccessoryStatusProviderProvider;

  private final Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifierProvider;

  private final Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalyticsProvider;

  private final Provider<Social> socialProvider;

  private ManageServiceLifecycleObserversUseCase_Factory(Provider<SendLocalNotificationToSignInUseCase> sendLocalNotificationToSignInUseCaseProvider, Provider<SignedOutNotificationUseCase> signedOutNotificationUseCaseProvider, Provider<PowerStateManager> powerStateManagerProvider, Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider, Provider<UsbDataSource> usbDataSourceProvider, Provider<ReadUsbData> readUsbDataProvider, Provider<BluetoothRepository> bluetoothRepositoryProvider, Provider<ScoAnalyticsManager> scoAnalyticsManagerProvider, Provider<MsalAccountChangeBroadcastReceiver> msalAccountChangeBroadcastReceiverProvider, Provider<OverlayManager> overlayManagerProvider, Provider<AudioRouteAnalytics> audioRouteAnalyticsProvider, Provider<BluetoothAccessoryStatusProvider> bluetoothAccessoryStatusProviderProvider, Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifierProvider, Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalyticsProvider, Provider<Social> socialProvider) {
    this.sendLocalNotificationToSignInUseCaseProvider = sendLocalNotificationToSignInUseCaseProvider;
    this.signedOutNotificationUseCaseProvider = signedOutNotificationUseCaseProvider;
    this.powerStateManagerProvider = powerStateManagerProvider;
    this.usbCdcDeviceListManagerProvider = usbCdcDeviceListManagerProvider;
    this.usbDataSourceProvider = usbDataSourceProvider;
    this.readUsbDataProvider = readUsbDataProvider;
    this.bluetoothRepositoryProvider = bluetoothRepositoryProvider;
    this.scoAnalyticsManagerProvider = scoAnalyticsManagerProvider;
    this.msalAccountChangeBroadcastReceiverProvider = msalAccountChangeBroadcastReceiverProvider;
    this.overlayManagerProvider = overlayManagerProvider;
    this.audioRouteAnalyticsProvider = audioRouteAnalyticsProvider;
    this.bluetoothAccessoryStatusProviderProvider = bluetoothAccessoryStatusProviderProvider;
    this.audioOutputAccessoryAlertNotifierProvider = audioOutputAccessoryAlertNotifierProvider;
    this.accessoryStateChangeAnalyticsProvider = accessoryStateChangeAnalyticsProvider;
    this.socialProvider = socialProvider;
  }

  @Override
  public ManageServiceLifecycleObserversUseCase get() {
    return newInstance(sendLocalNotificationToSignInUseCaseProvider.get(), signedOutNotificationUseCaseProvider.get(), powerStateManagerProvider.get(), usbCdcDeviceListManagerProvider.get(), usbDataSourceProvider.get(), readUsbDataProvider.get(), bluetoothRepositoryProvider.get(), scoAnalyticsManagerProvider.get(), msalAccountChangeBroadcastReceiverProvider.get(), overlayManagerProvider.get(), audioRouteAnalyticsProvider.get(), bluetoothAccessoryStatusProviderProvider.get(), audioOutputAccessoryAlertNotifierProvider.get(), accessoryStateChangeAnalyticsProvider.get(), socialProvider.get());
  }

  public static ManageServiceLifecycleObserversUseCase_Factory create(Provider<SendLocalNotificationToSignInUseCase> sendLocalNotificationToSignInUseCaseProvider, Provider<SignedOutNotificationUseCase> signedOutNotificationUseCaseProvider, Provider<PowerStateManager> powerStateManagerProvider, Provider<UsbCdcDeviceListManager> usbCdcDeviceListManagerProvider, Provider<UsbDataSource> usbDataSourceProvider, Provider<ReadUsbData> readUsbDataProvider, Provider<BluetoothRepository> bluetoothRepositoryProvider, Provider<ScoAnalyticsManager> scoAnalyticsManagerProvider, Provider<MsalAccountChangeBroadcastReceiver> msalAccountChangeBroadcastReceiverProvider, Provider<OverlayManager> overlayManagerProvider, Provider<AudioRouteAnalytics> audioRouteAnalyticsProvider, Provider<BluetoothAccessoryStatusProvider> bluetoothAccessoryStatusProviderProvider, Provider<AudioOutputAccessoryAlertNotifier> audioOutputAccessoryAlertNotifierProvider, Provider<AccessoryStateChangeAnalytics> accessoryStateChangeAnalyticsProvider, Provider<Social> socialProvider) {
    return new ManageServiceLifecycleObserversUseCase_Factory(sendLocalNotificationToSignInUseCaseProvider, signedOutNotificationUseCaseProvider, powerStateManagerProvider, usbCdcDeviceListManagerProvider, usbDataSourceProvider, readUsbDataProvider, bluetoothRepositoryProvider, scoAnalyticsManagerProvider, msalAccountChangeBroadcastReceiverProvider, overlayManagerProvider, audioRouteAnalyticsProvider, bluetoothAccessoryStatusProviderProvider, audioOutputAccessoryAlertNotifierProvider, accessoryStateChangeAnalyticsProvider, socialProvider);
  }

  public static ManageServiceLifecycleObserversUseCase newInstance(SendLocalNotificationToSignInUseCase sendLocalNotificationToSignInUseCase, SignedOutNotificationUseCase signedOutNotificationUseCase, PowerStateManager powerStateManager, UsbCdcDeviceListManager usbCdcDeviceListManager, UsbDataSource usbDataSource, ReadUsbData readUsbData, BluetoothRepository bluetoothRepository, ScoAnalyticsManager scoAnalyticsManager, MsalAccountChangeBroadcastReceiver msalAccountChangeBroadcastReceiver, OverlayManager overlayManager, AudioRouteAnalytics audioRouteAnalytics, BluetoothAccessoryStatusProvider bluetoothAccessoryStatusProvider, AudioOutputAccessoryAlertNotifier audioOutputAccessoryAlertNotifier, AccessoryStateChangeAnalytics accessoryStateChangeAnalytics, Social social) {
    return new ManageServiceLifecycleObserversUseCase(sendLocalNotificationToSignInUseCase, signedOutNotificationUseCase, powerStateManager, usbCdcDeviceListManager, usbDataSource, readUsbData, bluetoothRepository, scoAnalyticsManager, msalAccountChangeBroadcastReceiver, overlayManager, audioRouteAnalytics, bluetoothAccessoryStatusProvider, audioOutputAccessoryAlertNotifier, accessoryStateChangeAnalytics, social);
  }
}
