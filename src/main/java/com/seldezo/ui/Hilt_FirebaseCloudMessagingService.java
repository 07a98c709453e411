/*
 * Base class for a Firebase messaging service that wires the service into Hilt. A component
 * manager is created lazily and thread-safely, and inject runs once in onCreate, before the
 * parent's onCreate, so injected fields are ready for the rest of the service lifecycle.
 */
package com.seldezo.ui;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FirebaseCloudMessagingService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked creation below publishes a fully built manager to other
   * threads.
   */
  private volatile ServiceComponentManager componentManager;

  private final Object lock = new Object();

  private boolean injected = false;

  @Override
  public final ServiceComponentManager componentManager() {
    // The first check avoids locking once the manager exists; the second check inside the lock
    // stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  public void inject() {
    // The flag makes repeated calls a no-op, so the service is injected only once.
    if (!injected) {
      injected = true;
      ((FirebaseCloudMessagingService_GeneratedInjector) generatedComponent()).injectFirebaseCloudMessagingService(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate so that dependencies are already set when the parent's
    // startup code runs.
    inject();
    super.onCreate();
  }
}
