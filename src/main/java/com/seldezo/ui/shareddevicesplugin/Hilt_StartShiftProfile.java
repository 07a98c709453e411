/*
 * Base View that injects Hilt dependencies into StartShiftProfile. Each constructor calls inject,
 * which gets this view's component from a lazily built ViewComponentManager and passes the view to
 * injectStartShiftProfile.
 */
package com.seldezo.ui.shareddevicesplugin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_StartShiftProfile extends View implements GeneratedComponentManagerHolder {

    private ViewComponentManager viewComponentManager;

    /**
     * Guards inject so injection runs at most once, even if inject is called again after
     * construction.
     */
    private boolean injected = false;
    public Hilt_StartShiftProfile(Context context) {
        super(context);
            // Layout editors render views in edit mode; injection is skipped there, so injected
            // fields stay unset.
            if (!isInEditMode()) {
        inject();
        }
        }

    @Override
    public final ViewComponentManager componentManager() {
        // Built on first use and then reused, so every generatedComponent call goes through the
        // same manager.
        if (viewComponentManager == null) {
        viewComponentManager = createComponentManager();
        }
        return viewComponentManager;
        }

    /**
     * Public and non-final, so a subclass can supply another manager; componentManager calls it at
     * most once.
     */
    public ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
        }

    public void inject() {
        if (!injected) {
            injected = true;
            ((StartShiftProfile_GeneratedInjector) generatedComponent()).injectStartShiftProfile(UnsafeCasts.<StartShiftProfile>unsafeCast(this));
            }
        }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
        }
    public Hilt_StartShiftProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
            if (!isInEditMode()) {
        inject();
        }
        }

    public Hilt_StartShiftProfile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
            if (!isInEditMode()) {
        inject();
        }
        }

    public Hilt_StartShiftProfile(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
            if (!isInEditMode()) {
        inject();
        }
        }
    }
