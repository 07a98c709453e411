/*
 * Provides the invite-coworkers button for the plugin toolbar and keeps its visibility in a state
 * flow, recomputed whenever the config entry changes or one of the listed bus events arrives. A
 * tap opens a bottom sheet with two items. Share link shows progress and collects the invite link
 * flow on the IO scope, and ShareLinkCollector then calls back into trackLinkCopied,
 * startShareIntent and postErrorMessage. SMS/email hands off to the invite plugin. stop() detaches
 * the config observer and cancels the bus collection.
 */
package com.seldezo.ui.linkinvitecoworkers

import android.app.Activity
import android.content.Intent
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.ChannelAnalyticsEvent
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Logger
import com.seldezo.core.images.ImageLoader
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.PlugInInviteCoworkers
import com.seldezo.plugins.PlugInUiButton
import com.seldezo.plugins.PluginRegistry
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.BottomSheetListDialog
import com.seldezo.ui.ContextMenuItem
import com.seldezo.ui.PopupDialog
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteScreenUseCase
import com.seldezo.ui.linkinvitecoworkers.model.LinkInviteItem
import com.seldezo.util.Runner
import com.seldezo.util.ThemeHelper
import com.seldezo.util.coroutines.ScopeHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ShowShareLinkUiButton(
    private val shouldShowLinkInviteScreenUseCase: ShouldShowLinkInviteScreenUseCase,
    private val logger: Logger,
    config: Config,
    internal val languageManager: LanguageManager,

    /**
     * Runs on the UI thread, used to show the dialog.
     */
    private val uiRunner: Runner,
    pttBus: PttBus,
    pluginRegistry: PluginRegistry,
    private val analytics: AnalyticsController,
    private val inviteLinkUseCase: InviteLinkUseCase,
    private val imageLoader: ImageLoader,
) : PlugInUiButton {

    companion object {
        private const val logTag = "(INVITELINK)"
    }

    /**
     * Main-thread scope for the bus collection only; created in init, cancelled and cleared in
     * stop().
     */
    private var supervisorScope: CoroutineScope?
    private val scope: CoroutineScope = ScopeHelper.iO()

    /**
     * When no such plugin is registered, isVisibleFor is always false and the SMS/email item does
     * nothing.
     */
    private val plugInInviteCoworkers: PlugInInviteCoworkers? =
        pluginRegistry.find(PlugInInviteCoworkers::class.java)

    override val text: String
        get() = languageManager.optString("invite_coworkers_button")

    /**
     * Returns the last computed flow value; it is not recomputed on read.
     */
    override val visible: Boolean
        get() = visibilityChanges.value

    override val handleEmptyTextTap: Boolean
        get() = false

    override val showText: Boolean
        get() = true

    override fun invoke(activity: Activity) {
        logger.write("$logTag Invite coworkers button pressed - show bottom sheet")
        showBottomSheet(activity)
    }

    private var configObserver: ConfigEntryObserver? = null
    private var allowInviteEntry: ConfigEntry<Boolean>? = null

    init {
        // The entry and its observer are kept in fields so stop() can detach exactly this
        // observer.
        allowInviteEntry = config.allowUsersToInviteCoworkers.also {
            configObserver = object : ConfigEntryObserver {
                override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                    visibilityChanges.value = isVisibleFor(this@ShowShareLinkUiButton)
                }
            }.also { observer ->
                it.addObserver(observer)
            }
        }

        // Each listed bus event id triggers a fresh visibility check on the main supervisor scope.
        supervisorScope = ScopeHelper.supervisorMain().also {
            // Bus events after which the button visibility is re-evaluated
            pttBus.collect(
                it,
                0,
                1,
                2,
                21,
                22,
                23,
                72,
                7
            ) {
                visibilityChanges.value = isVisibleFor(this)
            }
        }
    }

    /**
     * Declared after init, so this initializer runs once allowInviteEntry is already assigned, and
     * the first value reflects the config.
     */
    override val visibilityChanges = MutableStateFlow(
        isVisibleFor(this)
    )
    /**
     * All three conditions must hold. Example: plugin present and use case true, but entry false,
     * gives false. After stop() allowInviteEntry is null, so the result is false.
     */
    private fun isVisibleFor(button: ShowShareLinkUiButton): Boolean {
        return plugInInviteCoworkers != null
                && button.shouldShowLinkInviteScreenUseCase.invoke()
                && allowInviteEntry?.value == true
    }

    override fun stop() {
        // The observer is removed before allowInviteEntry is cleared, because deleteObserver is
        // reached through that entry.
        configObserver?.let { observer ->
            allowInviteEntry?.deleteObserver(observer)
        }
        allowInviteEntry = null
        configObserver = null
        supervisorScope?.cancel()
        supervisorScope = null
    }

    private fun showBottomSheet(activity: Activity) {
        // Create bottom sheet with custom items
        val bottomSheet = BottomSheetListDialog(activity, ThemeHelper.isLightTheme(activity), languageManager, logger, imageLoader)

        // Add menu items
        val items = listOf(LinkInviteItem.ShareLink, LinkInviteItem.SmsEmail)
        // Two items, share link first; the click index is passed along but the handler matches on
        // the item type.
        bottomSheet.setMenuItems(items)

        // Set click listener
        bottomSheet.setItemClickListener { item, index ->
            onSheetItemSelected(activity, this, item, index)
        }
        bottomSheet.show()
    }

    private fun onSheetItemSelected(
        activity: Activity,
        button: ShowShareLinkUiButton,
        item: ContextMenuItem,
        index: Int
    ) {
        // The activity must be a SeldezoActivity, or the cast throws. Progress is shown before the
        // request, and ShareLinkCollector hides it for each emitted result.
        when (item) {
            is LinkInviteItem.ShareLink -> {
                (activity as SeldezoActivity).showProgress(
                    button.languageManager.optString("invite_coworkers_link_please_wait_progress_text")
                )
                button.scope.launch {
                    // Each tap makes a new collector, which handles every emitted value of this
                    // flow.
                    button.inviteLinkUseCase.invoke().collect(ShareLinkCollector(activity, button))
                }
            }

            is LinkInviteItem.SmsEmail -> {
                // Passes the fixed source "contacts"; the safe call skips it when the plugin is
                // absent.
                plugInInviteCoworkers?.showSendInviteToCoworkers("contacts")
            }

            else -> {}
        }
    }

    /**
     * Posted through uiRunner, documented as the UI thread, because ShareLinkCollector calls this
     * from the IO coroutine.
     */
    internal fun postErrorMessage(activity: Activity, message: String) {
        uiRunner.post {
            showErrorDialog(activity, message, this@ShowShareLinkUiButton)
        }
    }

    private fun showErrorDialog(
        activity: Activity,
        message: String,
        button: ShowShareLinkUiButton
    ) {
        // A one-button dialog whose OK only dismisses it.
        val dialog = object : PopupDialog() {}
        dialog.create(activity, null, null, false)
        dialog.setMessage(message)
        dialog.setupButtonPositive(
            button.languageManager.optString("button_ok"),
            null
        ) { dialogInterface, _ -> dialogInterface?.dismiss() }
        dialog.show()
    }

    /**
     * Opens a chooser over plain-text ACTION_SEND, with the link as the text and no chooser title.
     */
    internal fun startShareIntent(activity: SeldezoActivity, shareText: String) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Success gives result "opened" and status "1"; any other outcome gives "failed_load" and "0",
     * always with source "contacts_menu".
     */
    internal fun trackLinkCopied(linkReceived: Boolean) {
        val event = ChannelAnalyticsEvent
            .create("signup_link_copied", "source", "contacts_menu")
            .addProperty("result", if (linkReceived) "opened" else "failed_load")
            .addProperty("status", if (linkReceived) "1" else "0")

        analytics.trackEvent(event)
    }
}
