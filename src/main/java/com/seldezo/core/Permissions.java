package com.seldezo.core;

import android.app.Activity;

import java.util.Set;

/**
 * Runtime permissions of the app: checks, requests, and which ones the device's OS version needs.
 * The *SilentlyDenied checks tell whether a request would be refused without a prompt.
 */
public interface Permissions {
    Set<String> allPermissions();

    boolean checkAccessCoarseLocation();

    boolean checkAccessCoarseLocationSilentlyDenied(Activity activity);

    boolean checkAccessFineLocation();

    boolean checkAccessFineLocationSilentlyDenied(Activity activity);

    boolean checkBluetoothConnect();

    boolean checkBluetoothConnectSilentlyDenied(Activity activity);

    boolean checkBluetoothScan();

    boolean checkBluetoothScanSilentlyDenied(Activity activity);

    boolean checkCamera();

    boolean checkCameraSilentlyDenied(Activity activity);

    boolean checkGetAccounts();

    boolean checkGetAccountsSilentlyDenied(Activity activity);

    boolean checkNearbyWifiDevices();

    boolean checkPermissionSilentlyDenied(String permission, Activity activity);

    boolean checkPostNotifications();

    boolean checkReadContacts();

    boolean checkReadContactsSilentlyDenied(Activity activity);

    boolean checkReadPhoneNumber();

    boolean checkReadPhoneNumbersSilentlyDenied(Activity activity);

    boolean checkReadPhoneState();

    boolean checkReadPhoneStateSilentlyDenied(Activity activity);

    boolean checkRecordAudio();

    boolean checkRecordAudioSilentlyDenied(Activity activity);

    boolean checkWriteExternalStorage();

    boolean checkWriteExternalStorageSilentlyDenied(Activity activity);

    Set<String> findMissingPermissions(Set<String> permissions);

    Set<String> getAudioPermissions();

    boolean getCanDisplayOverOtherApps();

    boolean getIgnoringBatteryOptimizations();

    boolean needBluetoothConnectToDiscoverBluetoothDevices();

    boolean needBluetoothScanToDiscoverBluetoothLeDevices();

    boolean needCoarseLocationToDiscoverBluetoothLeDevices();

    boolean needFineLocationToDiscoverBluetoothLeDevices();

    boolean needNearbyWifiDevicesPermission();

    boolean needNotificationPermission();

    boolean needWriteExternalStorageToExportImage();

    boolean needWriteExternalStorageToPickFiles();

    boolean needWriteExternalStorageToSaveHistory();

    void requestPermission(Activity activity, String permission);

    void requestPermissions(Activity activity, Set<String> permissions);

    /**
     * Tells the user that the microphone permission is denied and offers the system settings.
     */
    void showRecordAudioDeniedDialog(Activity activity);
}
