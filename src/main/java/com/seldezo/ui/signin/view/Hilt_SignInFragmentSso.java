/*
 * Adds Hilt dependency injection to the SSO sign-in fragment. onAttach wraps the host context in a
 * Hilt context wrapper and then injects once through the fragment's component. That component
 * comes from a lazily built, lock-guarded component manager that generatedComponent also uses.
 * getContext, onGetLayoutInflater and the default view-model factory all hand out Hilt-aware
 * objects, so views and view models created from the fragment can reach the same component. Both
 * onAttach overloads build the wrapper before calling inject.
 */
package com.seldezo.ui.signin.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.seldezo.ui.signin.viewmodel.SignInViewModelBase;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SignInFragmentSso<ViewModel extends SignInViewModelBase>
    extends SignInFragmentBase<ViewModel>
    implements GeneratedComponentManagerHolder {

  /**
   * Built from the first base context seen and then kept; it stays null until onAttach or
   * getContext builds it.
   */
  private ContextWrapper contextWrapper;

  private boolean fragmentGetContextFixDisabled = false;

  /**
   * Volatile, so a thread that skips the lock in componentManager still sees a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManagerInstance;
  private final Object componentManagerLock = new Object();

  /**
   * Guards inject so repeated onAttach calls inject only once.
   */
  private boolean injected = false;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      fragmentGetContextFixDisabled
          = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        // Checked again under the lock, so two racing threads create only one manager.
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  /**
   * Creates the component manager. This method can be overridden to provide a custom component manager.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Injects the fragment's dependencies once. */
  public void inject() {
    if (!injected) {
      // Set before injecting, so a nested call made during injection returns without injecting
      // again.
      injected = true;
      ((SignInFragmentSso_GeneratedInjector) this.generatedComponent())
          .injectSignInFragmentSso(UnsafeCasts.<SignInFragmentSso>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // After detach the base context is null; unless the fix flag is disabled, the fragment then
    // reports no context instead of the old wrapper.
    if (super.getContext() == null && !fragmentGetContextFixDisabled) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater original = super.onGetLayoutInflater(savedInstanceState);
    return original.cloneInContext(FragmentComponentManager.createContextWrapper(original, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before ensureContextWrapper, so the check compares against the wrapper from an earlier
    // attach; reattaching to a different activity fails here.
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
