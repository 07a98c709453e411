package com.seldezo.ui.overlay

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.seldezo.contacts.Contact

/** The contact overlays as the screens offer them: create, remove and the tips about them. */
interface Overlays {
    /** True when the app may draw over other apps. */
    val hasPermission: Boolean

    val overlaysCount: Int

    fun canCreateOverlay(contact: Contact): Boolean

    fun contactHasActiveOverlay(contact: Contact): Boolean

    /** Creates an overlay for [contact], asking for the permission first when needed. */
    fun createOverlay(context: Context, contact: Contact)

    fun removeOverlay(contact: Contact)

    /** Removes the overlay of [contact] if it has one, creates one otherwise. */
    fun toggleOverlay(activity: Activity, contact: Contact)

    fun removeAllOverlays(analyticsMethod: String)

    /** Opens the system screen that grants drawing over other apps. */
    fun getPermission(context: Context)

    fun onTaskResumed()

    fun shouldShowOverlayMenuItem(contact: Contact): Boolean

    fun showTryOverlayNotification(contact: Contact)

    fun cancelTryOverlayNotification()

    fun showTryOverlayPopup(contact: Contact, anchor: View, lifecycleOwner: LifecycleOwner?)
}
