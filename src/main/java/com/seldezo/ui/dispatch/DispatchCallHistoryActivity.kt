/*
 * Shows the history of one dispatch call on its own screen, opened through an intent from
 * createIntent that carries the call id, channel name, caller display name and call user. onCreate
 * copies those extras into HistoryViewModelDispatch and ends the screen when the environment, the
 * channel name or a ContactImpl channel is missing. After that, the view model's flows drive the
 * views: the bottom inset and the active-call flag feed the history view, and the action button
 * and title are redrawn from their states. The connecting flow swaps a progress bar for the action
 * button, and the pending flow pulses the header background. The history screen is active between
 * onResume and onPause, and the PTT view model is bound to the caller contact and the history
 * action button.
 */
package com.seldezo.ui.dispatch

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.core.PermissionRequestResult
import com.seldezo.core.Permissions
import com.seldezo.core.UiManager
import com.seldezo.core.links.DynamicLinkHandler
import com.seldezo.events.Event
import com.seldezo.platform.Environment
import com.seldezo.platform.history.HistoryRetentionIntegration
import com.seldezo.ui.HistoryMessageIndicatorsViewModel
import com.seldezo.ui.HistoryViewModelDispatch
import com.seldezo.ui.ProfileImageView
import com.seldezo.ui.PttButtonViewModel
import com.seldezo.ui.ViewStateTextResolver
import com.seldezo.ui.extensions.launchCollection
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class DispatchCallHistoryActivity : Hilt_DispatchCallHistoryActivity() {

    /**
     * Extra keys shared by createIntent and onCreate, so a change to a key here also changes what
     * onCreate reads.
     */
    companion object {
        private const val CHANNEL_NAME_EXTRA = "com.seldezo.ui.dispatch.CHANNEL_NAME"
        private const val CALL_USER_NAME_EXTRA = "com.seldezo.ui.dispatch.CALL_USER_NAME"
        private const val CALLER_DISPLAY_NAME_EXTRA = "com.seldezo.ui.dispatch.CALLER_DISPLAY_NAME"
        private const val CALL_ID_EXTRA = "com.seldezo.ui.dispatch.call_id"

        /**
         * Nullable strings go into the intent as they are; onCreate closes the screen when the
         * channel name is missing but accepts a null display name or call user.
         */
        fun createIntent(
            context: Context,
            channelName: String?,
            callUser: String?,
            callerDisplayName: String?,
            callId: Long,
        ): Intent {
            return Intent(context, DispatchCallHistoryActivity::class.java).apply {
                putExtra(CHANNEL_NAME_EXTRA, channelName)
                putExtra(CALL_USER_NAME_EXTRA, callUser)
                putExtra(CALLER_DISPLAY_NAME_EXTRA, callerDisplayName)
                putExtra(CALL_ID_EXTRA, callId)
            }
        }
    }

    @Inject
    lateinit var accounts: Accounts

    @Inject
    lateinit var history: HistoryScreenDispatch

    @Inject
    lateinit var contactInfo: ContactInfoUseCase

    @Inject
    lateinit var uiManager: UiManager

    @Inject
    lateinit var historyRetentionIntegration: dagger.Lazy<HistoryRetentionIntegration>

    @Inject
    lateinit var dynamicLinkHandler: DynamicLinkHandler

    @Inject
    lateinit var permissions: Permissions

    @Inject
    lateinit var viewStateTextResolver: ViewStateTextResolver

    private val pttButtonViewModel: PttButtonViewModel by viewModels()

    private val historyViewModel: HistoryViewModelDispatch by viewModels()

    private val messageIndicatorsViewModel: HistoryMessageIndicatorsViewModel by viewModels()

    /**
     * Holds the running header pulse, or null when none runs; the pending collector relies on that
     * null to avoid starting a second animator.
     */
    private var pulseAnimator: ValueAnimator? = null

    /**
     * The header is settled to the base colour while the animator is still passed in, and only
     * then is the animator cancelled.
     */
    private fun clearPulseBackground() {
        findViewById<View?>(R.id.dispatch_history_header)?.let { headerFrame ->
            headerFrame.settleBackground(
                pulseAnimator,
                R.attr.dispatchBackgroundQueueItemBaseColor
            )
        }
        pulseAnimator?.cancel()
        // Clearing the field lets a later pending value of true start a new pulse.
        pulseAnimator = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dispatch_call_history)
        // Without an Environment instance, the screen closes before any view model is touched.
        Environment.getInstance() ?: run {
            finish()
            return
        }
        // getLongExtra returns the default of -1 when the extra is absent, so this branch closes
        // the screen only when the intent itself is null.
        val callId = intent?.getLongExtra(CALL_ID_EXTRA, -1L) ?: run {
            finish()
            return
        }
        historyViewModel.setActiveCallId(callId)
        messageIndicatorsViewModel.callId = callId
        // The channel name is required; a missing extra ends the screen before the display name
        // and user id are set.
        historyViewModel.channelName = intent?.getStringExtra(CHANNEL_NAME_EXTRA) ?: run {
            finish()
            return
        }
        historyViewModel.displayName = intent?.getStringExtra(CALLER_DISPLAY_NAME_EXTRA)
        historyViewModel.userId = intent?.getStringExtra(CALL_USER_NAME_EXTRA)
        // The channel is read only after the call id, channel name, display name and user id have
        // been set on the view model, and it must be a ContactImpl for the PTT buttons.
        val callerContact = (historyViewModel.channel as? ContactImpl) ?: run {
            finish()
            return
        }
        val historyView = findViewById<View>(R.id.details_history)
        // Saved state is restored into the history view before it is reloaded, prepared and
        // enabled.
        history.onViewRestored(historyView, savedInstanceState)
        history.reload()
        history.prepare()
        history.setEnabled(true)
        // Each emitted bottom inset becomes the history view's height.
        launchCollection(getBottomInset()) {
            history.setHeight(it)
        }
        // The active-call flag switches the history view's selection mode.
        launchCollection(historyViewModel.activeCallFlagFlow) {
            history.setSelectionMode(it)
        }
        val actionButton = findViewById<Button>(R.id.dispatch_action_button)
        actionButton.setOnClickListener {
            historyViewModel.onActionButtonClick()
        }
        launchCollection(historyViewModel.actionButtonFlow) {
            it.applyTo(actionButton)
        }
        val connectingBar = findViewById<View>(R.id.dispatch_history_connecting) as ProgressBar
        val closeButton = findViewById<View>(R.id.dispatch_history_close_button) as ImageButton
        _imageLoader.setDrawable(closeButton, "ic_back")
        closeButton.setOnClickListener {
            finish()
        }
        val titleText = findViewById<View>(R.id.dispatch_history_call_name) as TextView
        val profilePicture = findViewById<View>(R.id.dispatch_history_call_status) as TextView
        val priorityMarker = findViewById<View>(R.id.dispatch_call_history_profile) as ProfileImageView
        launchCollection(historyViewModel.titleStateFlow) {
            it?.applyTo(titleText, profilePicture, this@DispatchCallHistoryActivity, priorityMarker)
        }
        val headerFrame = findViewById<View>(R.id.dispatch_history_header)
        // While connecting, the progress bar replaces the action button and the header is
        // disabled; both return when the flow emits false.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                historyViewModel.getConnectingFlow().collect { connecting ->
                    connectingBar.visibility = if (connecting) View.VISIBLE else View.GONE
                    actionButton.visibility = if (connecting) View.GONE else View.VISIBLE
                    headerFrame.isEnabled = !connecting
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                historyViewModel.getPendingFlow().collect { pending ->
                    if (pending) {
                        // Repeated true values leave the current pulse running instead of starting
                        // another animator.
                        if (pulseAnimator == null) {
                            pulseAnimator = headerFrame.startPulseAnimation(
                                R.attr.dispatchBackgroundQueueItemBaseColor, R.attr.dispatchBackgroundQueueItemTargetColor
                            )
                        }
                    } else {
                        // A false value settles the header and drops the animator.
                        clearPulseBackground()
                    }
                }
            }
        }
        initPttButtons(callerContact)
    }

    /**
     * The history screen is torn down and its scroll position reset after the activity itself is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        history.onDestroy()
        history.resetScroll()
    }

    /**
     * History is active only while the activity is resumed, from onResume to onPause.
     */
    override fun onPause() {
        super.onPause()
        history.setActive(false)
    }

    override fun onResume() {
        super.onResume()
        history.setActive(true)
    }

    /**
     * Stopping clears the pulse; the pending collector starts again on the next start and pulses
     * anew if the call is still pending.
     */
    override fun onStop() {
        super.onStop()
        clearPulseBackground()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            // For this event type the PTT button is released; every other type gets only the base
            // handling.
            25 -> {
                pttButtonViewModel.setPressed(false)
            }
        }
    }

    /** A phone call began or ended: the microphone state of the PTT button is drawn again. */
    private fun onCallStateChanged() {
        refreshCallState()
    }

    /** This screen shows the dispatch call, so it handles the incoming call instead of the button. */
    private fun refreshCallState() {
        pttButtonViewModel.updateState(true)
    }

    private fun initPttButtons(contact: ContactImpl) {
        launchCollection(pttButtonViewModel.getCallStateChangedFlow()) {
            onCallStateChanged()
        }
        launchCollection(pttButtonViewModel.getRefreshCallStateFlow()) {
            refreshCallState()
        }
        launchCollection(pttButtonViewModel.toastEvents) {
            showMessage(it)
        }
        launchCollection(pttButtonViewModel.permissionEvents) {
            // The silent-denial state is read before the request, so the dialog depends on how the
            // permission stood before this prompt.
            val silentlyDenied = permissions.checkRecordAudioSilentlyDenied(this@DispatchCallHistoryActivity)
            requestAudioPermission(object : PermissionRequestResult {
                override fun onResult(granted: Set<String>, denied: Set<String>) {
                    // The dialog appears only when something was denied and the permission had
                    // already been silently denied.
                    if (denied.isNotEmpty() && silentlyDenied) {
                        permissions.showRecordAudioDeniedDialog(this@DispatchCallHistoryActivity)
                    }
                }
            })
        }
        // The button provider yields the history action button, or an empty list when it is null.
        pttButtonViewModel.bindButtons(isLightTheme(), contact, null) {
            listOfNotNull(history.actionButton)
        }
        // The channel is set after binding, and the activity is then marked visible to the PTT
        // view model.
        pttButtonViewModel.setChannel(historyViewModel.getPttChannel())
        pttButtonViewModel.setActivityVisible(true)
    }
}
