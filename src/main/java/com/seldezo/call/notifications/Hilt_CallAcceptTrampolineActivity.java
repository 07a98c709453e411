/*
 * Base for the call-accept activity that wires in Hilt: dependencies are injected once when the
 * activity's context becomes available, one lazily created component manager serves injection,
 * saved-state handling and the default ViewModel factory, and the saved-state holders are set up
 * in onCreate and cleared in onDestroy.
 */
package com.seldezo.call.notifications;

import android.os.Bundle;

/** Generated code from Hilt. Do not modify! */
public abstract class Hilt_CallAcceptTrampolineActivity extends androidx.activity.ComponentActivity
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager manager;

  private final Object lock = new Object();

  private boolean injected = false;

  public Hilt_CallAcceptTrampolineActivity() {
    super();
    // Each constructor registers the listener, so injection happens whichever constructor a
    // subclass uses.
    registerContextListener();
  }

  public Hilt_CallAcceptTrampolineActivity(int contentLayoutId) {
    super(contentLayoutId);
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(android.content.Context context) {
        injectOnce();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  @Override
  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked creation under the lock so concurrent callers share one manager.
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
      // The flag is set before injecting, so a repeated context callback does not inject twice.
      injected = true;
      ((CallAcceptTrampolineActivity_GeneratedInjector) generatedComponent())
        .injectCallAcceptTrampolineActivity(dagger.hilt.internal.UnsafeCasts.<CallAcceptTrampolineActivity>unsafeCast(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandles();
  }

  private void initSavedStateHandles() {
    componentManager().initSavedStateHandleHolders();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy, pairing with the setup done in onCreate.
    componentManager().clearSavedStateHandleHolders();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the activity and the superclass's default factory to Hilt's activity factory, which
    // is returned in its place.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
