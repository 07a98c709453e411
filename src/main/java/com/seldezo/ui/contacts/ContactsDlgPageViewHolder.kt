/*
 * Base class for a dialog page: subclasses build the view and handle closing and orientation
 * changes. Each page owns a lifecycle, and destroy() runs onClose before it ends that lifecycle.
 */
package com.seldezo.ui.contacts

import android.content.Context
import android.view.View

import com.seldezo.ui.viewmodel.AdvancedLifecycle

abstract class ContactsDlgPageViewHolder {
    abstract fun onCreateView(context: Context): View
    abstract fun onClose()
    abstract fun onOrientationChanged(portrait: Boolean)

    val lifecycle = AdvancedLifecycle()
    fun inflate(context: Context): View = onCreateView(context)

    /**
     * The order matters: the subclass cleans up while the lifecycle is still alive.
     */
    fun destroy() {
        onClose()
        lifecycle.destroy()
    }
}
