// Stand-in for the unserved Sonim CSM key-service library (com.sonimtech.csmlib): the connection to
// the phone maker's key service. There is no such service here: the provider reports it unavailable,
// and its manager keeps the listener and settings but never fires an event.
package com.sonimtech.csmlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CSMServiceProvider {
    private final ServiceManager serviceManager = new ServiceManager();

    private CSMServiceProvider() {
    }

    /** Told once, on the main thread, whether the key service is available. */
    public interface ProviderReadyListener {
        void onProviderReady(boolean isServiceAvailable);
    }

    public static CSMServiceProvider get(Context context, ProviderReadyListener listener) {
        CSMServiceProvider provider = new CSMServiceProvider();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onProviderReady(false));
        }
        return provider;
    }

    public ServiceManager get(Context context) {
        return serviceManager;
    }

    public static class ServiceManager {
        private final List<CSMEventListener> listeners = new CopyOnWriteArrayList<>();
        private boolean audioEnabled = true;

        public void registerCSMEventListener(CSMEventListener listener) {
            listeners.add(listener);
        }

        public void setAudioEnabled(boolean enabled) {
            audioEnabled = enabled;
        }
    }
}
