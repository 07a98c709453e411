/*
 * Shows a plug-in notification as a dialog activity. Making it visible registers it with the
 * manager and starts the activity with its unique id, and refresh publishes this instance on a
 * state flow that the activity observes. Hiding it clears the flow and dismisses it, which
 * unregisters it and runs the dismissal action.
 */
package com.seldezo.plugins

import android.content.Context
import com.seldezo.localization.LanguageManager
import java.lang.ref.SoftReference
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class PlugInNotificationDialog(
    manager: PlugInNotificationManagerImpl,
    context: Context,
    languageManager: LanguageManager
): PlugInNotificationBase(languageManager) {

    /**
     * Held as soft references. If the context has been cleared, showing neither registers the
     * dialog nor starts the activity. If the manager has been cleared, registering and
     * unregistering are skipped.
     */
    private val managerRef: SoftReference<PlugInNotificationManagerImpl> = SoftReference(manager)
    private val contextRef: SoftReference<Context> = SoftReference(context)
    private val stateFlow = MutableStateFlow<PlugInNotificationDialog?>(null)
    override val uniqueId: String = UUID.randomUUID().toString()
    val flow: Flow<PlugInNotificationDialog?>
        get() = stateFlow

    override var visible: Boolean = false
        set(value) {
            field = value
            if (value) {
                contextRef.get()?.let { context ->
                    managerRef.get()?.addNotification(this)
                    PlugInNotificationDialogActivity.start(context, uniqueId)
                }
            } else {
                // Null differs from the instance that refresh leaves, so the activity, which
                // refreshes on resume, gets this emission and closes.
                stateFlow.value = null
                dismiss(PlugInNotification.Dismissal.VIA_SELDEZO)
            }
        }

    override val appliesToNotificationCount: Boolean
        get() = false

    override fun refresh() {
        stateFlow.value = this
    }

    override fun dismiss(dismissal: PlugInNotification.Dismissal) {
        managerRef.get()?.removeNotification(this)
        dismissalAction?.invoke(dismissal)
    }
}
