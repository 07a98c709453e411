/*
 * Gives the service a lazily built component manager and injects its dependencies a single time,
 * from onCreate before the platform's own onCreate runs, so subclass fields are ready when
 * onCreate continues.
 */
package com.beltator.client.ui;

/** Generated code from Hilt. Do not modify! */
public abstract class Hilt_Svc extends android.app.Service
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile dagger.hilt.android.internal.managers.ServiceComponentManager manager;

  private final Object lock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public dagger.hilt.android.internal.managers.ServiceComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ServiceComponentManager(this);
  }

  @Override
  public final dagger.hilt.android.internal.managers.ServiceComponentManager componentManager() {
    // Double-checked creation: the volatile field lets later calls skip the lock, and the second
    // check keeps two racing threads from building two managers.
    if (manager == null) {
      synchronized (lock) {
        if (manager == null) {
          manager = createComponentManager();
        }
      }
    }
    return manager;
  }

  public void injectOnce() {
    if (!injected) {
      injected = true;
      ((Svc_GeneratedInjector) generatedComponent())
        .injectSvc(dagger.hilt.internal.UnsafeCasts.<Svc>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    injectOnce();
    super.onCreate();
  }
}
