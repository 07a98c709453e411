package com.seldezo.plugins

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.seldezo.core.Logger
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.ProxyActivity
import com.seldezo.ui.notifications.NotificationIcon
import com.seldezo.ui.notifications.NotificationIconReceiver
import com.seldezo.util.IntentActionFilter
import java.io.Closeable
import java.lang.ref.SoftReference

class PlugInNotificationStatusBarImpl(
    private val context: Context,
    manager: PlugInNotificationManagerImpl,
    private val channelId: String,
    languageManager: LanguageManager,
    private val logger: Logger
) : PlugInNotificationBase(languageManager) {

    /**
     * These values are shared by all instances. The first icon gets 32769, the next 32770, and
     * codes are never reused.
     */
    private companion object {
        /**
         * Manages the next free request code
         */
        private var requestCode = 32768
        private val requestCodeLock = Any()

        /**
         * Allocates a request code from [PlugInNotificationStatusBarImpl.requestCode]
         */
        fun allocateRequestCode(): Int =
            synchronized(requestCodeLock) {
                requestCode += 1
                return@synchronized requestCode
            }

        /**
         * Handles a tap on the primary action
         */
        fun handlePrimaryTap(
            action: PlugInNotificationAction, impl: PlugInNotificationStatusBarImpl,
            context: Context, intent: Intent,
        ) {
            // Hide the notification if necessary
            if (action.dismissOnTap) {
                // Hiding happens before the action runs, which also closes every registered
                // handler, including this one.
                impl.visible = false
            }

            // Execute the action
            action.tapAction.invoke()
        }

        /**
         * Handles a tap on the dismiss action. Handles closing the notification
         */
        private fun onDismissTap(
            impl: PlugInNotificationStatusBarImpl,
            context: Context,
            intent: Intent
        ) {
            // This matches dismiss(VIA_SYSTEM): the notification is hidden first, then the
            // dismissal action is told the system removed it.
            impl.visible = false
            impl.dismissalAction?.invoke(PlugInNotification.Dismissal.VIA_SYSTEM)
        }

        /**
         * Handles a tap on an additional action
         */
        fun handleAdditionalTap(
            action: PlugInNotificationAction, impl: PlugInNotificationStatusBarImpl,
            context: Context, intent: Intent,
        ) {
            // Hide the notification if necessary
            if (action.dismissOnTap) {
                impl.visible = false
            }

            // Execute the action
            action.tapAction.invoke()
        }
    }

    /**
     * Reference to the manager implm. This is maintained as a soft ref as the manager itself holds a
     * refs to instances of this class and hence we should avoid cyclic refs
     */
    private val managerRef = SoftReference(manager)

    /**
     * The closables which are obtained whenever a notification was previously shown/altered. We
     * set this whenever we need to hide some actions which are needed due to previous setup. If
     * we want to hide an action we need to dispose of any handlers triggered for the icon setup,
     * otherwise we leak actions
     */
    private val closeables = ArrayList<Closeable>()

    /**
     * Lock for managing icon
     */
    private val iconLock = Any()

    /**
     * The notification icon we manage here. We lazily create it when we're required to. Some plug-ins
     * might never use status bar notifications so there is no need for us to create something which
     * we will never display
     */
    private var icon: NotificationIcon? = null

    /**
     * The setter runs on every assignment, even with an unchanged value. Setting true again
     * re-adds the notification (a set no-op) and refreshes it; setting false again hides it and
     * closes the handlers.
     */
    override var visible: Boolean = false
        set(value) {
            // Set the internal field
            field = value

            // Retrieve our manager so we can update its state known to it
            val manager = managerRef.get()

            when (value) {
                true -> {
                    // Add ourself to the notifications
                    manager?.addNotification(this)

                    // Ensure we have a notification icon to show
                    synchronized(iconLock) {
                        // The icon is created only once, under iconLock, and a request code is
                        // allocated only on the first show. Later shows reuse the same icon.
                        if (icon == null) {
                            icon = NotificationIcon.create(
                                context, logger, allocateRequestCode(),
                                channelId
                            )
                        }
                    }

                    // Refresh and then show the notification. At this point we're loaded in so
                    // refreshing is completely safe
                    refresh()
                    // refresh() runs before show() so the icon appears with its current content
                    // and handlers.
                    icon?.show()
                }

                // The icon is hidden, not released, so the next show keeps the same request code.
                false -> {
                    // Remove ourself from the notifications
                    manager?.removeNotification(this)

                    // We're now hidden. Hide the icon for now. We don't cleanup the icon, we just
                    // hide it for now
                    icon?.hide()

                    // Close any active handlers
                    closeAll()
                }
            }
        }

    /**
     * Every refresh closes the old handlers before registering new ones, so repeated refreshes
     * replace handlers instead of piling them up. When the notification is hidden, handlers are
     * closed and none are registered.
     */
    override fun refresh() {
        // Close any active closeables for the actions
        closeAll()

        // If we're hidden then don't do anything
        if (!visible) {
            return
        }

        // Retrieve the icon and check it's there
        val notificationIcon = icon ?: return

        // Setup details for the notification content that's common to all actions
        notificationIcon
            .setTitle(primaryLabel)
            .setText(primaryText)
            .setLines(multiLineItems)
            .setInboxStyle(true)
            .setAutoCancel2(true)

        // Setup the small/large icons and color for the notification
        notificationIcon
            .setSmallIcon2(smallIcon)
            .setImage(largeIcon)
            .setColor2(ContextCompat.getColor(context, color))

        // Setup the primary action if we can
        primaryAction?.let { action ->
            // Register our handling
            getActionFilter(action.opensUi).registerHandler(
                context,
                logger,
                notificationIcon.buildHandlerKey("action", context, "")
            ) { c, i -> handlePrimaryTap(action, this@PlugInNotificationStatusBarImpl, c, i) }
                .also { (handle, close) ->
                    val filter = getActionFilter(action.opensUi)
                    // Set it as the intent to execute: Store the pair in case we need to hide the notifications
                    // at some point
                    notificationIcon.setContentIntent2(filter.createPendingIntent(context, handle))
                    // The close handle is kept so closeAll can unregister this handler on the next
                    // refresh or hide.
                    addCloseable(close)
                }
        }

        // Setup the dismissal action if required. We always want the dismiss to happen with Seldezo,
        // so this doesn't use ProxyActivity
        dismissalAction?.let { _ ->
            getActionFilter(false).registerHandler(
                context,
                logger,
                notificationIcon.buildHandlerKey("cancel", context, "")
            ) { c, i -> onDismissTap(this, c, i) }.also { (handle, close) ->
                val filter = getActionFilter(false)
                // The delete intent fires when the user clears the notification from the status
                // bar.
                notificationIcon.setDeleteIntent2(filter.createPendingIntent(context, handle))
                addCloseable(close)
            }
        }

        // Generate any additional action icons as necessary
        val actions = ArrayList<NotificationCompat.Action>()
        // Buttons follow the order of additionalActions. action.id goes into each handler key so
        // every action gets its own handler.
        additionalActions.forEach { action ->
            // Register the handling
            getActionFilter(action.opensUi).registerHandler(
                context,
                logger,
                notificationIcon.buildHandlerKey("other", context, action.id)
            ) { c, i -> handleAdditionalTap(action, this@PlugInNotificationStatusBarImpl, c, i) }
                .also { (handle, close) ->
                    // Create an action for it and queue it up
                    actions.add(
                        NotificationCompat.Action(
                            null,
                            action.text,
                            getActionFilter(action.opensUi).createPendingIntent(context, handle)
                        )
                    )
                    addCloseable(close)
                }
        }

        // Apply the actions that we have
        notificationIcon.setActions(actions)
    }

    /**
     * Dismisses the notifications
     */
    override fun dismiss(dismissal: PlugInNotification.Dismissal) {
        // Mark as not visible
        visible = false

        // Run the dismissal action
        dismissalAction?.invoke(dismissal)
    }

    /**
     * Returns the intent filter we use for handling actions or the filter we use for receiving
     * actions. We use a proxy activity for actions which open the UI. Otherwise we use the
     * receiver for doing anything which doesn't open the activity
     */
    private fun getActionFilter(opensUi: Boolean): IntentActionFilter = when (opensUi) {
        // ProxyActivity handles actions that open the UI, and NotificationIconReceiver handles the
        // rest.
        true -> ProxyActivity.ACTION_FILTER
        false -> NotificationIconReceiver.ACTION_FILTER
    }

    /**
     * Adds a closeable to the list of handlers we have
     */
    private fun addCloseable(action: Closeable) {
        // The closeables list itself is the lock, shared with closeAll.
        synchronized(closeables) {
            closeables.add(action)
        }
    }

    /**
     * Closes any active handlers
     */
    private fun closeAll() {
        synchronized(closeables) {
            // Every handler is closed before the list is cleared, so none stays registered after a
            // hide or refresh.
            for (next in closeables) {
                // Close it
                next.close()
            }

            // Clear them
            closeables.clear()
        }
    }

    /**
     * Returns a key which is used for handler keys based on a given provided [key]. This uses the
     * package name, the type name, the ID of the notification icon, the key and the action ID
     */
    private fun NotificationIcon.buildHandlerKey(key: String, context: Context, id: String) =
        buildList<Any?> {
            // Add the package name
            add(context.packageName)

            // Add the type name and the requested key we're using for checking
            add(PlugInNotificationStatusBarImpl::class.java.name)
            // The key joins package, class name, icon id, key and action id with "::". For
            // example, "<package>::com.seldezo.plugins.PlugInNotificationStatusBarImpl::<icon
            // id>::cancel::" ends in "::" because primary and cancel keys pass an empty id.
            add(this@buildHandlerKey.id)
            add(key)

            // Add the action identifier
            add(id)
        }.joinToString("::")
}
