/*
 * Base class for CallService that lazily builds a Hilt service component and uses it to inject the
 * subclass's members. The component manager is created on first use and shared by componentManager
 * and generatedComponent. Injection happens once, at the start of onCreate.
 */
package com.seldezo.call.service;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CallService extends androidx.lifecycle.LifecycleService
    implements GeneratedComponentManagerHolder {
  /**
   * volatile, so the unlocked null check in componentManager never sees a partly built manager.
   */
  private volatile ServiceComponentManager serviceComponentManager;
  private final Object lock = new Object();
  private boolean injected = false;

  @Override
  public final ServiceComponentManager componentManager() {
    // Lazily created with double-checked locking.
    if (serviceComponentManager == null) {
      synchronized (lock) {
        if (serviceComponentManager == null) {
          serviceComponentManager = createComponentManager();
        }
      }
    }
    return serviceComponentManager;
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  // Hilt injector method.
  public void inject() {
    // The flag turns later calls into no-ops, so members are injected at most once per instance.
    if (!injected) {
      injected = true;
      ((CallService_GeneratedInjector) this.generatedComponent()).injectCallService((CallService) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injecting before super.onCreate means the members are set before the superclass's creation
    // logic runs.
    inject();
    super.onCreate();
  }
}
