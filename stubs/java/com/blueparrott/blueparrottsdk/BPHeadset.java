// Stand-in for the unserved BlueParrott headset button SDK (com.blueparrott.blueparrottsdk): the
// headset link. Without the vendor SDK no headset can be reached: it never connects, and each
// connect attempt reports a failure to the listeners.
package com.blueparrott.blueparrottsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BPHeadset {
    /** The error code reported when a connect attempt finds no headset. */
    private static final int ERROR_NO_HEADSET = 1;

    private final List<IBPHeadsetListener> listeners = new CopyOnWriteArrayList<>();
    private int verbosityLevel;

    BPHeadset() {
    }

    public void addListener(IBPHeadsetListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IBPHeadsetListener listener) {
        listeners.remove(listener);
    }

    public boolean connected() {
        return false;
    }

    public void connect() {
        for (IBPHeadsetListener listener : listeners) {
            listener.onHeadsetLogChange("No BlueParrott SDK on this build");
            listener.onConnectFailure(ERROR_NO_HEADSET);
        }
    }

    public void disconnect() {
    }

    public void setVerbosityLevel(int level) {
        verbosityLevel = level;
    }

    public void enableSDKMode() {
    }
}
