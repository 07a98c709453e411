/*
 * Base MaterialButton that injects Hilt dependencies into TrackingButton. Each constructor calls
 * inject, which gets this view's component from a lazily built ViewComponentManager and passes the
 * button to injectTrackingButton.
 */
package com.seldezo.ui.shareddevicesplugin;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TrackingButton extends MaterialButton implements GeneratedComponentManagerHolder {

    private ViewComponentManager viewComponentManager;

    /**
     * Guards inject so injection runs at most once per button.
     */
    private boolean injected = false;
    public Hilt_TrackingButton(Context context) {
        super(context);
            // Injection is skipped in edit mode, as used by layout editors, so injected fields
            // stay unset there.
            if (!isInEditMode()) {
        inject();
        }
        }

    @Override
    public final ViewComponentManager componentManager() {
        // Built on first use and reused for every later generatedComponent call.
        if (viewComponentManager == null) {
        viewComponentManager = createComponentManager();
        }
        return viewComponentManager;
        }

    public ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
        }

    public void inject() {
        if (!injected) {
            injected = true;
            ((TrackingButton_GeneratedInjector) generatedComponent()).injectTrackingButton(UnsafeCasts.<TrackingButton>unsafeCast(this));
            }
        }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
        }
    public Hilt_TrackingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
            if (!isInEditMode()) {
        inject();
        }
        }

    public Hilt_TrackingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
            if (!isInEditMode()) {
        inject();
        }
        }
    }
