/*
 * Wires Hilt field injection into an AppCompat activity. Both constructors register a
 * context-available listener whose callback runs inject, which looks up the activity component and
 * injects the subclass once. The component manager is built lazily on first use. It is then shared
 * by generatedComponent, the ViewModel factory and the saved-state handle holders, which are set
 * up after super.onCreate and cleared after super.onDestroy.
 */
package com.seldezo.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_SeldezoActivityBase extends AppCompatActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the unlocked first check in componentManager sees a fully built manager. Creation
   * happens under componentManagerLock, so only one manager is made.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  public Hilt_SeldezoActivityBase() {
    addContextListener();
  }

  public Hilt_SeldezoActivityBase(int contentLayoutId) {
    super(contentLayoutId);
    addContextListener();
  }

  private void addContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context context) {
          inject();
        }
      });
  }

  private void initSavedStateHandles() {
    componentManager().initSavedStateHandleHolders();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory in Hilt's activity factory, which supplies ViewModels that Hilt
    // injects.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandles();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    componentManager().clearSavedStateHandleHolders();
  }

  public void inject() {
    // The flag is set before injecting, so later listener callbacks or direct calls skip
    // injection.
    if (!injected) {
      injected = true;
      ((SeldezoActivityBase_GeneratedInjector) generatedComponent()).injectSeldezoActivityBase(UnsafeCasts.unsafeCast(this));
    }
  }
}
