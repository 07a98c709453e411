package com.seldezo.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import com.seldezo.client.core.SeldezoClient
import com.seldezo.contacts.Contact
import com.seldezo.events.Event
import java.util.ArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * ********************************************************
 * Represents any screen on the main activity.
 * @param client The Seldezo Client instance: MUST NOT be `null`.
 */
abstract class MainActivityScreen(app: MainActivity, view: ViewGroup?, val client: SeldezoClient) {

    // ********************************************************
    // Main

    /**
     * True if this screen is interactive (visible with interactions enabled).
     */
    var active: Boolean = false
        set(value) {
            // Assigning the current value again does nothing. onActiveChanged fires only on a real
            // transition.
            if (value != field) {
                field = value
                if (value) onActivate() else onDeactivate()
                onActiveChanged()
            }
        }

    /**
     * True while the device is locked; the activity pushes it on every screen lock change.
     */
    var lockState: Boolean = false

    /**
     * This is backed by busyFlow, so setting it also emits to busyFlow collectors.
     */
    var isBusy: Boolean
        get() = busyFlow.value
        set(value) {
            _busyFlow.value = value
        }

    /**
     * This is a read-only view of _busyFlow. StateFlow does not emit when the new value equals the
     * current one, so repeated identical sets notify nobody.
     */
    val busyFlow: StateFlow<Boolean>
        get() = _busyFlow

    // ********************************************************
    // Private data members

    private val _busyFlow = MutableStateFlow(false)

    /**
     * Drops the activity and view references. After this, showDialog, dismissDialog and
     * invalidateActivity do nothing, and getAppOrNull and getViewOrNull return null.
     */
    open fun unbind() {
        app = null
        contentView = null
    }

    // ********************************************************
    // ? Methods

    open fun isFullScreen(): Boolean = false

    open val isAvailable: Boolean
        get() = true

    /**
     * Does nothing once the screen is unbound, because app is then null.
     */
    fun invalidateActivity() {
        app?.invalidateOptionsMenu()
    }

    // ********************************************************
    // Lifetime Methods

    /**
     * Occurs when the activity loads
     */
    open fun onAttach() {
    }

    /**
     * Occurs when the activity hits "on stop".
     */
    open fun onDetach() {
    }

    /**
     * Occurs when the activity activates.
     */
    open fun onShow() {}

    /**
     * Occurs when the activity soon will become visible and responsive.
     */
    open fun onShown() {
    }

    /**
     * Occurs when the activity soon will become invisible and unresponsive.
     */
    open fun onHidden() {
    }

    /**
     * Occurs when the activity deactivates.
     */
    open fun onHide() {}

    open fun release() {
    }

    /** Same as [active], for callers that ask in the is-form. */
    fun isActive(): Boolean = active

    /** The activity, or null after [unbind]. */
    fun getApp(): MainActivity? = app

    /** Same as [getApp]. */
    fun getMainActivity(): MainActivity? = app

    /** Occurs when the screen becomes [active]; runs before [onActiveChanged]. */
    open fun onActivate() {
    }

    /** Occurs when the screen stops being [active]; runs before [onActiveChanged]. */
    open fun onDeactivate() {
    }

    /** Occurs right before the activity flips to this screen. */
    open fun prepareToShow() {
    }

    /** Occurs once the activity's UI is built, before its first update. */
    open fun onUiReady() {
    }

    /** Occurs when the activity asks the screen to refresh what it shows. */
    open fun onRefresh() {
    }

    /** Occurs when the client state is cleared; by default it runs [clear]. */
    open fun onClear() {
        clear()
    }

    /** Occurs when the screen is destroyed with its activity, before the references are dropped. */
    open fun onDestroy() {
    }

    /** Tears the screen down for good: its own cleanup, then the activity and view references. */
    fun destroy() {
        onDestroy()
        release()
        unbind()
    }

    /** True when Back on this screen leads somewhere inside the app. */
    open fun canNavigateBack(): Boolean = allowsBack()

    /** Handles the Back button; true when the screen consumed it. */
    open fun onBack(): Boolean = allowsBack()

    /** Handles the system back press inside the screen's content; true when consumed. */
    open fun onBackPressed(): Boolean = false

    /** Occurs when the activity's options menu opens. */
    open fun onMenuOpened() {
    }

    /** Occurs when the activity's options menu closes. */
    open fun onMenuClosed() {
    }

    /** True when the screen has news that the activity's badge should show. */
    open fun getShowBadge(): Boolean = false

    /** False while the screen must not be interrupted by a sign-in prompt. */
    open fun allowsSignInPrompt(): Boolean = true

    // ********************************************************
    // Orientation

    private var contentView: ViewGroup? = view

    /**
     * Replaces the view given to the constructor. Null is accepted and clears it.
     */
    fun setContentView(view: ViewGroup?) {
        this.contentView = view
    }

    /**
     * Called when the activity is re-created.
     */
    abstract fun onOrientationChanged(portrait: Boolean)

    /**
     * ******************************************************
     * Must apply the current layout to the screen. Implementing class should first call `super.applyLayout` then
     * apply content view. MUST call this method when ready from `onOrientationChanged`.
     */
    open fun applyLayout() {
    }

    // ********************************************************
    // Options menu and state saving

    /**
     * Must return "true" if this screen has an options menu that should be displayed in the toolbar (information button, for example).
     */
    open fun hasOptionsMenu(): Boolean = false

    /**
     * Called when user clicks "Back" button. Return "true" if the request is handled; "false" to go "Back".
     */
    open fun allowsBack(): Boolean = false

    /**
     * Called from `onSaveInstanceState`. Store UI state here (current page, UI configuration, etc.).
     */
    open fun onSaveState() {
    }

    /**
     * Called when UI is recreated (after a language change, for example). Restore the UI state here (the state is stored in [.onSaveState]).
     */
    open fun restoreState(state: Bundle) {
    }

    abstract val title: String

    /**
     * Returns null after unbind, so callers must check before using the activity.
     */
    fun getAppOrNull(): MainActivity? = app

    fun getViewOrNull(): ViewGroup? = contentView

    abstract fun attachContent()

    // ********************************************************
    // Data and common events

    /**
     * Must be called from `onEvent` when the client state is cleared.
     */
    open fun clear() {
    }

    /**
     * Must be called from `onEvent` when user is updated.
     */
    open fun onContactUpdated(user: Contact?) {
    }

    /**
     * Must be called from `onEvent` for any event received from the client.
     */
    open fun onEvent(event: Event) {
    }

    // ********************************************************
    // Dialogs and modals

    /**
     * Implementing class can call this method to display a dialog tracked by the activity.
     */
    fun showDialog(dlg: Dialog?) {
        // Silently ignored when the screen is no longer bound to an activity.
        app?.setDialog(dlg)
    }

    /**
     * Implementing class can call this method to dismiss a dialog tracked by the activity.
     */
    fun dismissDialog(dlg: Dialog?) {
        // Silently ignored when unbound, so the dialog stays tracked by nothing here.
        app?.clearDialog(dlg)
    }

    // ********************************************************
    // Activity menu

    /**
     * Returns additional main activity buttons (if any).
     */
    open fun filterButtons(buttons: ArrayList<AppBarItem>): ArrayList<AppBarItem> = buttons

    /**
     * Must populate main activity buttons
     */
    open fun populateButtons(buttons: ArrayList<AppBarItem>) {
    }

    /**
     * Called from the activity's `onMenuItemSelected` to process the menu item selection.
     */
    open fun onMenuItem(item: MenuItem?): Boolean = false

    /**
     * Processes a custom activity action (likely add-on from App Bar items).
     */
    open fun onActionSelected(itemId: Int): Boolean = false

    /**
     * Called from the activity's `onActivityResult` to process details of completed operations.
     */
    open fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    // ********************************************************
    // Other

    open fun onActiveChanged() {
    }

    // ********************************************************
    // Private data members

    private var app: MainActivity? = app
}
