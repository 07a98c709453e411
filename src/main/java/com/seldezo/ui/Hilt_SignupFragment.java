/*
 * Base class that adds Hilt injection to a BaseWorkFragment. On attach it wraps the host context
 * in a Hilt context wrapper and injects once, pulling the component from a lazily and
 * thread-safely built FragmentComponentManager. getContext returns that wrapper instead of the raw
 * context, and layout inflaters are cloned over a wrapper so views inflated for the fragment can
 * reach its component. The view model factory is routed through Hilt's fragment factory.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.seldezo.ui.workDomainFlow.BaseWorkFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SignupFragment extends BaseWorkFragment implements GeneratedComponentManagerHolder {
  /**
   * Created on the first attach and kept afterwards, so every later getContext returns the same
   * wrapper.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read from the host context when the wrapper is created; it decides what getContext does once
   * the fragment loses its context.
   */
  private boolean contextFixDisabled = false;

  private volatile FragmentComponentManager componentManager;

  private final Object lock = new Object();

  private boolean injected = false;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // This reads super.getContext(), so it must run while the fragment is attached.
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // Double-checked with a volatile field so only one manager is ever created, even if two
      // threads race.
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public void inject() {
    // Both onAttach overloads call inject, and this flag makes the second call a no-op.
    if (!injected) {
      injected = true;
      ((SignupFragment_GeneratedInjector) generatedComponent()).injectSignupFragment(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // When detached, getContext returns null unless the fix is disabled; in that case the cached
    // wrapper from the earlier attach is still returned.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt can build injected view models, falling back to the
    // default one otherwise.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater over a wrapped context so views inflated for this fragment see its Hilt
    // component.
    return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // A reattach is allowed only to the same activity; a wrapper built for a different activity
    // makes the check fail with the given message.
    Preconditions.checkState(wrappedContext == null
        || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
