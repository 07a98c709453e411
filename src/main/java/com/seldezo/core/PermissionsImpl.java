package com.seldezo.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seldezo.config.Config;
import com.seldezo.ui.SeldezoActivityBase;

import dagger.Lazy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Checks and requests Android runtime permissions, first mapping each name to the one that applies
 * on the running API level. A permission that does not apply there counts as granted.
 */
public class PermissionsImpl implements Permissions {

    @Inject
    public PermissionsImpl(
        Context context,
        Lazy<Config> configLazy,
        Lazy<Diagnostics> diagnosticsLazy,
        Logger logger
    ) {
        // Config and Diagnostics are resolved through Lazy on first get(). The context and logger
        // are held as given.
        this.context = context;
        this.configLazy = configLazy;
        this.diagnosticsLazy = diagnosticsLazy;
        this.logger = logger;
    }

    private final Context context;
    private final Lazy<Config> configLazy;
    private final Lazy<Diagnostics> diagnosticsLazy;
    private final Logger logger;

    // Normalizes the given permissions, dropping those that don't apply on this API level.
    private Set<String> normalizePermissions(Set<String> permissions) {
        // Inapplicable names are dropped. Inputs that map to the same name collapse into one
        // entry, e.g. READ_PHONE_NUMBERS and READ_PHONE_STATE below API 27.
        Set<String> normalizedPermissions = new HashSet<>();
        for (String permission : permissions) {
            String normalizedPermission = normalizePermission(permission);
            if (normalizedPermission != null) {
                normalizedPermissions.add(normalizedPermission);
            }
        }
        return normalizedPermissions;
    }

    // Maps a permission to the one used on this API level, or null if it doesn't apply.
    private String normalizePermission(String permission) {
        if (
            Manifest.permission.CAMERA.equals(permission)
            || Manifest.permission.RECORD_AUDIO.equals(permission)
            || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
            || Manifest.permission.READ_PHONE_STATE.equals(permission)
        ) {
            return permission;
        }

        // Below API 27, READ_PHONE_NUMBERS is served by READ_PHONE_STATE, so checks, requests and
        // the requested-flag all use that name.
        if (Manifest.permission.READ_PHONE_NUMBERS.equals(permission)) {
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1)
                ? Manifest.permission.READ_PHONE_STATE // < 27
                : Manifest.permission.READ_PHONE_NUMBERS; // 27+
        }

        if (
            Manifest.permission.READ_CONTACTS.equals(permission)
            || Manifest.permission.GET_ACCOUNTS.equals(permission)
            || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
            || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
        ) {
            return permission;
        }

        // These permissions do not exist before their API levels. Returning null there makes them
        // count as granted rather than missing.
        if (Manifest.permission.BLUETOOTH_SCAN.equals(permission)) {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? permission : null; // >= 31
        }

        if (Manifest.permission.BLUETOOTH_CONNECT.equals(permission)) {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? permission : null; // >= 31
        }

        if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
            return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? permission : null; // >= 33
        }

        if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(permission)) {
            return (Build.VERSION.SDK_INT >= 36) ? permission : null; // >= 36
        }

        // Unlisted permissions map to null, which isPermissionGranted reports as granted and
        // requestPermissions drops.
        return null;
    }

    // Returns the set of all supported permissions.
    @Override
    public Set<String> allPermissions() {
        // Set.of returns an immutable set and throws IllegalArgumentException on a duplicate, so
        // each name may appear only once.
        return Set.of(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.FOREGROUND_SERVICE_MICROPHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.NEARBY_WIFI_DEVICES
        );
    }

    // Returns true if the client already has AC_C_L permission.
    @Override
    public boolean checkAccessCoarseLocation() {
        return isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // Returns true if the client can act as if AC_C_L permission is silently denied.
    @Override
    public boolean checkAccessCoarseLocationSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.ACCESS_COARSE_LOCATION, activity);
    }

    // Returns true if the client already has AC_F_L permission.
    @Override
    public boolean checkAccessFineLocation() {
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // Returns true if the client can act as if AC_F_L permission is silently denied.
    @Override
    public boolean checkAccessFineLocationSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.ACCESS_FINE_LOCATION, activity);
    }

    // Returns true if the client already has BLUETOOTH_CONNECT permission.
    @Override
    public boolean checkBluetoothConnect() {
        return isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT);
    }

    // Returns true if the client can act as if BLUETOOTH_CONNECT permission is silently denied.
    @Override
    public boolean checkBluetoothConnectSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.BLUETOOTH_CONNECT, activity);
    }

    // Returns true if the client already has BLUETOOTH_SCAN permission.
    @Override
    public boolean checkBluetoothScan() {
        return isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN);
    }

    // Returns true if the client can act as if BLUETOOTH_SCAN permission is silently denied.
    @Override
    public boolean checkBluetoothScanSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.BLUETOOTH_SCAN, activity);
    }

    // Returns true if the client already has CAMERA permission.
    @Override
    public boolean checkCamera() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    // Returns true if the client can act as if CAMERA permission is silently denied.
    @Override
    public boolean checkCameraSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.CAMERA, activity);
    }

    // Returns true if the client already has GET_ACCOUNTS permission.
    @Override
    public boolean checkGetAccounts() {
        return isPermissionGranted(Manifest.permission.GET_ACCOUNTS);
    }

    // Returns true if the client can act as if GET_ACCOUNTS permission is silently denied.
    @Override
    public boolean checkGetAccountsSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.GET_ACCOUNTS, activity);
    }

    // Returns true if the client already has NEARBY_WIFI_DEVICES permission.
    @Override
    public boolean checkNearbyWifiDevices() {
        return isPermissionGranted(Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    // Returns true if the permission was requested before, is not granted and no rationale should be shown.
    @Override
    public boolean checkPermissionSilentlyDenied(String permission, Activity activity) {
        // Returns true only when the permission applies on this API level, is not granted, was
        // requested before, and no rationale would be shown. The requested-flag is needed because
        // the rationale is also false before the first request.
        String normalizedPermission = normalizePermission(permission);
        if ((normalizedPermission == null) || isPermissionGranted(permission)) {
            return false;
        }

        // Was it already requested?
        if (!configLazy.get().optBoolean(normalizedPermission)) {
            return false;
        }

        // Without an activity, the rationale is not consulted and the permission is reported as
        // silently denied.
        if (activity != null) {
            try {
                if (shouldShowRationale(activity, normalizedPermission)) {
                    return false;
                }
            } catch (Throwable e) {
                logger.writeError("(PERMISSION) Error checking the rationale for " + permission, e);
                diagnosticsLazy.get().reportNonFatalException(e);
                return false;
            }
        }

        return true;
    }

    // Returns true if the client already has POST_NOTIFICATIONS permission.
    @Override
    public boolean checkPostNotifications() {
        return isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS);
    }

    // Returns true if the client already has READ_CONTACTS permission.
    @Override
    public boolean checkReadContacts() {
        return isPermissionGranted(Manifest.permission.READ_CONTACTS);
    }

    // Returns true if the client can act as if READ_CONTACTS permission is silently denied.
    @Override
    public boolean checkReadContactsSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.READ_CONTACTS, activity);
    }

    // Returns true if the client already has READ_PHONE_NUMBERS or equivalent permission.
    @Override
    public boolean checkReadPhoneNumber() {
        // Matches normalizePermission, which maps READ_PHONE_NUMBERS to READ_PHONE_STATE below API
        // 27.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) return checkReadPhoneState(); // <= 26
        return isPermissionGranted(Manifest.permission.READ_PHONE_NUMBERS); // >= 27
    }

    // Returns true if the client can act as if READ_PHONE_NUMBERS or equivalent permission is silently denied.
    @Override
    public boolean checkReadPhoneNumbersSilentlyDenied(Activity activity) {
        // Below API 27, the READ_PHONE_STATE request history and rationale decide.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) // < 27
            ? checkReadPhoneStateSilentlyDenied(activity)
            : checkPermissionSilentlyDenied(Manifest.permission.READ_PHONE_NUMBERS, activity); // >= 27
    }

    // Returns true if the client already has READ_PHONE_STATE permission.
    @Override
    public boolean checkReadPhoneState() {
        return isPermissionGranted(Manifest.permission.READ_PHONE_STATE);
    }

    // Returns true if the client can act as if READ_PHONE_STATE permission is silently denied.
    @Override
    public boolean checkReadPhoneStateSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.READ_PHONE_STATE, activity);
    }

    // Returns true if the client already has RECORD_AUDIO permission.
    @Override
    public boolean checkRecordAudio() {
        // Kept in step with getAudioPermissions, which lists the same two names from API 34.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? // < 34
                isPermissionGranted(Manifest.permission.RECORD_AUDIO) :
                (isPermissionGranted(Manifest.permission.RECORD_AUDIO) && isPermissionGranted(Manifest.permission.FOREGROUND_SERVICE_MICROPHONE)); // >= 34
    }

    // Returns true if the client can act as if RECORD_AUDIO permission is silently denied.
    @Override
    public boolean checkRecordAudioSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.RECORD_AUDIO, activity);
    }

    // Returns true if the client already has WRITE_EXTERNAL_STORAGE permission.
    @Override
    public boolean checkWriteExternalStorage() {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Returns true if the client can act as if WRITE_EXTERNAL_STORAGE permission is silently denied.
    @Override
    public boolean checkWriteExternalStorageSilentlyDenied(Activity activity) {
        return checkPermissionSilentlyDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity);
    }

    // Returns all missing permissions on the given set.
    @Override
    public Set<String> findMissingPermissions(Set<String> permissions) {
        // The results use normalized names. Inapplicable permissions never appear, and an empty
        // input gives an empty set.
        Set<String> missingPermissions = new HashSet<>();
        for (String permission : permissions) {
            String normalizedPermission = normalizePermission(permission);
            if (normalizedPermission != null && !isPermissionGranted(normalizedPermission)) {
                missingPermissions.add(normalizedPermission);
            }
        }
        return missingPermissions;
    }

    // Returns a set of required permissions for starting audio capture.
    @Override
    public Set<String> getAudioPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return Set.of(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.FOREGROUND_SERVICE_MICROPHONE
            );
        }
        return Set.of(Manifest.permission.RECORD_AUDIO);
    }

    // Returns true if the client can draw views on top of other apps.
    @Override
    public boolean getCanDisplayOverOtherApps() {
        return Settings.canDrawOverlays(context);
    }

    // Returns true if the app is exempt from battery optimizations.
    @Override
    public boolean getIgnoringBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    // Returns true if BLUETOOTH_CONNECT permission is required to discover Bluetooth devices.
    @Override
    public boolean needBluetoothConnectToDiscoverBluetoothDevices() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S; // >= 31
    }

    // Returns true if BLUETOOTH_SCAN permission is required to discover Bluetooth LE devices.
    @Override
    public boolean needBluetoothScanToDiscoverBluetoothLeDevices() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S; // >= 31
    }

    // Returns true if COARSE_LOCATION (or FINE_LOCATION) is required to discover Bluetooth devices.
    @Override
    public boolean needCoarseLocationToDiscoverBluetoothLeDevices() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.R; // <= 30
    }

    // Returns true if FINE_LOCATION is required to discover Bluetooth devices.
    @Override
    public boolean needFineLocationToDiscoverBluetoothLeDevices() {
        // Together with needCoarseLocationToDiscoverBluetoothLeDevices: API 29 needs fine
        // location, other levels up to 30 need coarse, and 31 and above need neither.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q; // == 29
    }

    // Returns true if NEARBY_WIFI_DEVICES permission is required.
    @Override
    public boolean needNearbyWifiDevicesPermission() {
        return Build.VERSION.SDK_INT >= 36; // >= 36
    }

    // Returns true if NOTIFICATION permission is required.
    @Override
    public boolean needNotificationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU; // >= 33
    }

    // Returns true if WRITE_EXTERNAL_STORAGE permission is required to export an image.
    @Override
    public boolean needWriteExternalStorageToExportImage() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q; // < 29
    }

    // Returns true if WRITE_EXTERNAL_STORAGE permission is required to pick files.
    @Override
    public boolean needWriteExternalStorageToPickFiles() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P; // < 28
    }

    // Returns true if WRITE_EXTERNAL_STORAGE permission is required to save history.
    @Override
    public boolean needWriteExternalStorageToSaveHistory() {
        return false;
    }

    // Requests a permission.
    @Override
    public void requestPermission(Activity activity, String permission) {
        // Set.of throws NullPointerException for a null permission, before anything is requested.
        requestPermissions(activity, Set.of(permission));
    }

    // Requests multiple permissions.
    @Override
    public void showRecordAudioDeniedDialog(Activity activity) {
        if (activity instanceof SeldezoActivityBase) {
            ((SeldezoActivityBase) activity).showMicPermissionError();
        }
    }

    @Override
    public void requestPermissions(Activity activity, Set<String> permissions) {
        // Empty input, or input where nothing applies on this API level, returns without a request
        // or a recorded flag.
        if (permissions.isEmpty()) {
            return;
        }

        Set<String> normalizedPermissions = normalizePermissions(permissions);
        if (normalizedPermissions.isEmpty()) {
            return;
        }

        // The activity's result callback receives request code 0.
        ActivityCompat.requestPermissions(
                activity,
                normalizedPermissions.toArray(new String[0]),
                0
        );

        // Flags are written only after the request call has returned. A name that already has a
        // local entry keeps its stored value.
        Config config = configLazy.get();
        for (String permission : normalizedPermissions) {
            if (!config.getLocalEntryExists(permission)) {
                config.putBoolean(permission, true);
            }
        }
    }

    // Returns true if the client already has the permission.
    private boolean isPermissionGranted(String permission) {
        String normalizedPermission = normalizePermission(permission);
        // A permission that does not apply on this API level counts as granted.
        if (normalizedPermission == null) return true;

        try {
            return ContextCompat.checkSelfPermission(context, normalizedPermission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            logger.writeError("(PERMISSION) Error checking the " + normalizedPermission, e);
            diagnosticsLazy.get().reportNonFatalException(e);
            return false;
        }
    }

    public boolean shouldShowRationale(Activity activity, String permission) {
        // On API 31 the package manager is asked first. Only the four caught exception types fall
        // back to the activity; any other failure propagates to the caller.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) { // API 31
            // On API 31 the rationale is first queried from the package manager through reflection.
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Method shouldShowRequestPermissionRationale = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class);
                    // A null result fails the unboxing with NullPointerException, which also falls
                    // back to the activity.
                    return (boolean) shouldShowRequestPermissionRationale.invoke(packageManager, permission);
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | NullPointerException e) {
                    // Fall back to the activity
                }
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
