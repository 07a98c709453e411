/*
 * Steers the communication audio output on Android 12 (API S) and later while a caller marks audio
 * as active. setActive(true) records the prior communication device, registers a device-change
 * listener on the main-looper handler and starts a 500 ms polling loop. Both the listener and the
 * loop call refresh, which picks a target through choose and requests it. setActive(false) stops
 * the loop and unregisters the listener. It then hands the route back to a previous headset, or
 * clears it, but only if the current route is the one this class set.
 */
package eu.norronex.ghostlab;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

/**
 * While radio audio is active, requests a headset (or else the built-in speaker) as the
 * communication output, and releases that request again when audio becomes inactive.
 */
final class GhostAudioRoute {
    private final AudioManager audio;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean active, registered;
    /**
     * Id of the device this class last set successfully, or -1 when there is none; release uses it
     * so that it only changes a route it owns.
     */
    private int ownedDevice = -1;
    /**
     * Communication device captured at activation; release restores it only when it is a headset.
     */
    private AudioDeviceInfo previousDevice;
    private String lastStatus = "";

    GhostAudioRoute(Context context) {
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    void setActive(boolean value) {
        // Below API S, or with no AudioManager, the call does nothing, so active stays false and
        // no listener or loop starts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || audio == null) return;
        // A repeated true re-runs refresh at once; a repeated false does nothing.
        if (value == active) {
            if (active) refresh();
            return;
        }
        active = value;
        if (!value) {
            release();
            return;
        }
        try {
            previousDevice = audio.getCommunicationDevice();
            audio.registerAudioDeviceCallback(devices, handler);
            registered = true;
        } catch (RuntimeException e) {
            status("device listener: " + e.getClass().getSimpleName());
        }
        // Removing any queued check first keeps a single 500 ms loop; check.run refreshes
        // immediately and schedules the next run.
        handler.removeCallbacks(check);
        check.run();
    }

    private final AudioDeviceCallback devices = new AudioDeviceCallback() {
        @Override public void onAudioDevicesAdded(AudioDeviceInfo[] added) { refresh(); }
        @Override public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) { refresh(); }
    };

    private final Runnable check = new Runnable() {
        @Override public void run() {
            // The loop stops itself once active is false, and release also removes any queued run.
            if (!active) return;
            refresh();
            handler.postDelayed(this, 500);
        }
    };

    private void refresh() {
        if (!active || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
        try {
            int mode = audio.getMode();
            // Any mode other than MODE_NORMAL leaves the route untouched, and the next tick tries
            // again.
            if (mode != AudioManager.MODE_NORMAL) {
                status("route deferred: audio mode=" + mode);
                return;
            }
            List<AudioDeviceInfo> candidates = audio.getAvailableCommunicationDevices();
            AudioDeviceInfo current = audio.getCommunicationDevice();
            AudioDeviceInfo target = choose(candidates, current);
            if (target == null) {
                status("no supported communication output");
                return;
            }
            // Request only when the route or our ownership of it differs from the target.
            if (current == null || current.getId() != target.getId() || ownedDevice != target.getId()) {
                // If the device refuses, ownedDevice keeps its old value, so the request condition
                // still holds and the next refresh retries.
                if (!audio.setCommunicationDevice(target)) {
                    status("route rejected: type=" + target.getType());
                    return;
                }
                ownedDevice = target.getId();
            }
            // This is logged even when no request was needed; status suppresses repeats, so steady
            // ticks log only once.
            status("route requested: type=" + target.getType() + ", id=" + target.getId());
        } catch (RuntimeException e) {
            status("route failed: " + e.getClass().getSimpleName());
        }
    }

    /** Prefers the current headset, then any headset, then the built-in speaker. */
    static AudioDeviceInfo choose(List<AudioDeviceInfo> devices, AudioDeviceInfo current) {
        // Example: if current is a headset with id 7 that is still listed, it is returned even
        // when another headset comes earlier. If current is the speaker, the loop below returns
        // the first headset. With no headset at all, it returns the last built-in speaker in the
        // list, or null.
        if (current != null && headset(current.getType())) {
            for (AudioDeviceInfo device : devices) if (device.getId() == current.getId()) return device;
        }
        AudioDeviceInfo speaker = null;
        for (AudioDeviceInfo device : devices) {
            if (headset(device.getType())) return device;
            if (device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) speaker = device;
        }
        return speaker;
    }

    private static boolean headset(int type) {
        return type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || type == AudioDeviceInfo.TYPE_USB_HEADSET
                || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || type == AudioDeviceInfo.TYPE_BLE_HEADSET
                || type == AudioDeviceInfo.TYPE_HEARING_AID;
    }

    private void release() {
        handler.removeCallbacks(check);
        try { if (registered) audio.unregisterAudioDeviceCallback(devices); }
        catch (RuntimeException e) { status("listener cleanup: " + e.getClass().getSimpleName()); }
        registered = false;
        try {
            AudioDeviceInfo current = audio.getCommunicationDevice();
            // If something else has since moved the route to another device, it is left alone.
            if (current != null && current.getId() == ownedDevice) {
                boolean restored = false;
                if (previousDevice != null && headset(previousDevice.getType())) {
                    // Hand the route back to the headset that was active before our request.
                    for (AudioDeviceInfo device : audio.getAvailableCommunicationDevices()) {
                        // restored reflects only the last device whose id matches the previous
                        // one.
                        if (device.getId() == previousDevice.getId()) restored = audio.setCommunicationDevice(device);
                    }
                }
                // Cancels this class's request when no earlier headset could be restored.
                if (!restored) audio.clearCommunicationDevice();
            }
        } catch (RuntimeException e) { status("route cleanup: " + e.getClass().getSimpleName()); }
        // Ownership and the saved device are reset even after a cleanup exception, so the next
        // activation starts fresh.
        ownedDevice = -1;
        previousDevice = null;
        status("route released");
    }

    private void status(String message) {
        // Log only when the message changes.
        if (!message.equals(lastStatus)) {
            lastStatus = message;
            Log.i("GhostAudio", message);
        }
    }
}
