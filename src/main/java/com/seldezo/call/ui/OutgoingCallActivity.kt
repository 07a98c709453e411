/*
 * Shows the outgoing-call screen and closes it or hands off to the in-call screen as the shared
 * call state changes. The activity reads the peer's name and an optional contact key from its
 * launch intent, then renders OutgoingCallScreen from CallManager's state flow. Whenever the state
 * or the "saw outgoing" flag changes, OutgoingCallScreen asks resolveOutgoingCallEffect what to
 * do. It then calls back into the activity to open the in-call screen, or to finish with an
 * optional toast for the end reason. The profile image state is started in onCreate and released
 * in onDestroy.
 */
package com.seldezo.call.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.call.CallManager
import com.seldezo.call.CallState
import com.seldezo.call.EndedReason
import com.seldezo.call.callDisplayName
import com.seldezo.contacts.Contact
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.launch
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

/** Activity shown while our outgoing call is being placed. */
@AndroidEntryPoint
class OutgoingCallActivity : Hilt_OutgoingCallActivity() {
    @Inject
    lateinit var callManager: CallManager

    @Inject
    lateinit var callSurfaceRestorer: CallSurfaceRestorer

    @Inject
    lateinit var getActiveAccount: GetActiveAccountUseCase

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var languageManager: LanguageManager

    @Inject
    lateinit var profileImageHelperFactory: Provider<ProfileImageHelper>

    @Inject
    lateinit var profileImageWarmup: CallProfileImageWarmup

    @Inject
    lateinit var uiManager: UiManager

    /**
     * Name from the intent, used when neither the contact nor the call state gives a non-blank
     * name.
     */
    private var peerName = ""
    private var peerContact: Contact? = null
    private lateinit var profileImageState: CallProfileImageState

    /**
     * Returns null unless both contact extras are present, with Int.MIN_VALUE as the "no type"
     * marker that createIntent also uses. It also returns null when there is no active account.
     */
    private fun resolvePeerContact(): Contact? {
        val name = intent.getStringExtra(EXTRA_PEER_CONTACT_NAME)
        val type = intent.getIntExtra(EXTRA_PEER_CONTACT_TYPE, Int.MIN_VALUE)
        if (name.isNullOrBlank() || type == Int.MIN_VALUE) return null
        return getActiveAccount()?.contactList?.getContact(name, type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyguardBypass(this)
        peerName = intent.getStringExtra(EXTRA_PEER_NAME).orEmpty()
        peerContact = resolvePeerContact()
        // Started here and released in onDestroy, so each activity instance owns exactly one image
        // state.
        profileImageState = CallProfileImageState(profileImageHelperFactory.get()).also { it.start() }
        setContent {
            AppTheme(ThemeHelper.isLightTheme(LocalContext.current)) {
                renderCallContent()
            }
        }
    }

    override fun onDestroy() {
        // The guard keeps release from failing if the activity is destroyed before onCreate
        // assigned the field.
        if (::profileImageState.isInitialized) {
            profileImageState.release()
        }
        super.onDestroy()
    }

    @Composable
    private fun renderCallContent() {
        // Lifecycle-aware collection, so each new call state recomposes the screen only while the
        // activity is at least started.
        val state = callManager.state.collectAsStateWithLifecycle().value
        // While a call is ending with nothing queued, the contact from the intent is used.
        // Otherwise the state's contact wins and the intent contact is only a fallback.
        val contact = when {
            state is CallState.Ending && state.queuedOutgoing == null -> peerContact
            else -> state.getCallContact() ?: peerContact
        }
        // In the ending case, a null contact or a blank display name falls back to peerName.
        val displayName = when {
            state is CallState.Ending && state.queuedOutgoing == null ->
                (peerContact?.callDisplayName() ?: "").ifBlank { peerName }
            else -> getCallDisplayName(peerName, peerContact, state)
        }
        // The callbacks capture the contact and name from this composition, so cancel and hand-off
        // use what is on screen.
        OutgoingCallScreen(
            contact = contact,
            title = displayName,
            profileImageState = profileImageState,
            showProfileImage = uiManager.profileImagesMode.showsProfileImageForContact(contact),
            imageLoader = imageLoader,
            callState = state,
            subtitle = languageManager.optString("call_outgoing_calling"),
            cancelText = languageManager.optString("call_cancel"),
            onCancel = { cancelOutgoingCall(contact) },
            onActivate = { openInCallScreen(contact, displayName) },
            onEnd = { finishWithEndReason(displayName) },
        )
    }

    private fun cancelOutgoingCall(contact: Contact?) {
        // The restorer is told before the cancel is issued, and the activity finishes right after.
        callSurfaceRestorer.suppressOutgoing()
        callManager.cancelInBackground(contact)
        finish()
    }

    private fun openInCallScreen(contact: Contact?, displayName: String) {
        // lifecycleScope cancels this launch if the activity is destroyed before the hand-off
        // completes.
        lifecycleScope.launch {
            showInCallScreen(this@OutgoingCallActivity, contact, displayName)
        }
    }

    private fun finishWithEndReason(fallbackName: String) {
        // Reads the flow's current value rather than the composed snapshot, so the end reason is
        // the latest one.
        val state = callManager.state.value
        val resolvedPeerName = state.getCallTitle().ifBlank { fallbackName }
        // No toast when the user ended the call, or when the state is not Ended.
        if (state is CallState.Ended && state.endReason != EndedReason.USER) {
            getEndReasonMessage(state.endReason, resolvedPeerName)?.let { message ->
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
        }
        // The ended state is acknowledged before finishing, for every state that reaches here.
        callManager.acknowledgeEnded()
        finish()
    }

    private fun getEndReasonMessage(reason: EndedReason, resolvedPeerName: String): String? {
        // needName marks messages that contain %name%. For example, BUSY loads "call_reason_busy"
        // and replaces %name% with resolvedPeerName. Reasons not listed return null, so no toast
        // is shown.
        val (key: String, needName) = when (reason) {
            EndedReason.BUSY -> "call_reason_busy" to true
            EndedReason.DECLINE -> "call_declined" to false
            EndedReason.UNAVAILABLE -> "call_reason_unavailable" to true
            EndedReason.PEER_UNAVAILABLE -> "call_reason_peer_unavailable" to true
            EndedReason.INCOMPATIBLE -> "call_reason_incompatible" to true
            EndedReason.TIMEOUT -> "call_reason_timeout" to false
            EndedReason.ERROR -> "call_reason_error" to false
            EndedReason.EMERGENCY -> "call_reason_emergency" to false
            else -> return null
        }
        val message = languageManager.optString(key)
        return if (needName) message.replace("%name%", resolvedPeerName) else message
    }

    companion object {
        private const val EXTRA_PEER_NAME = "peer_name"
        private const val EXTRA_PEER_CONTACT_NAME = "peer_contact_name"
        private const val EXTRA_PEER_CONTACT_TYPE = "peer_contact_type"

        fun createIntent(
            context: Context,
            peerName: String,
            peerContactName: String? = null,
            peerContactType: Int = Int.MIN_VALUE,
        ) = Intent(context, OutgoingCallActivity::class.java).apply {
            putExtra(EXTRA_PEER_NAME, peerName)
            // The contact extras are written only as a complete pair, matching the check in
            // resolvePeerContact.
            if (!peerContactName.isNullOrBlank() && peerContactType != Int.MIN_VALUE) {
                putExtra(EXTRA_PEER_CONTACT_NAME, peerContactName)
                putExtra(EXTRA_PEER_CONTACT_TYPE, peerContactType)
            }
            // NEW_TASK allows starting from a non-activity context, CLEAR_TOP clears activities
            // above an existing instance in the task, and the screen is kept out of recents.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS,
            )
        }
    }
}

@Composable
internal fun OutgoingCallScreen(
    contact: Contact?,
    title: String,
    profileImageState: CallProfileImageState,
    showProfileImage: Boolean,
    imageLoader: ImageLoader,
    callState: CallState,
    subtitle: String?,
    cancelText: String,
    onCancel: () -> Unit,
    onActivate: () -> Unit,
    onEnd: () -> Unit
) {
    // Whether the screen was first shown for a call that had already ended
    val launchedFromEnded = rememberSaveable { callState is CallState.Ended }
    // Becomes true once the state has been OutgoingPending, or Ending with an outgoing call
    // queued. It is never reset in this code and survives recreation.
    var sawOutgoing = rememberSaveable { mutableStateOf(false) }
    // Records that the Ended state present at launch has already been skipped once.
    var ignoredLaunchEnded = rememberSaveable { mutableStateOf(false) }
    // Set during composition, so the value is ready before the effect below reads it.
    if (callState is CallState.OutgoingPending || (callState is CallState.Ending && callState.queuedOutgoing != null)) {
        setSawOutgoing(sawOutgoing, true)
    }
    val sawOutgoingValue = getSawOutgoing(sawOutgoing)
    // Keyed on the state and the flag's value. Inside, the flag is read again through the getter
    // so its current value is used.
    LaunchedEffect(callState, sawOutgoingValue) {
        when (
            resolveOutgoingCallEffect(
                callState,
                getSawOutgoing(sawOutgoing),
                launchedFromEnded,
                getIgnoredLaunchEnded(ignoredLaunchEnded)
            )
        ) {
            OutgoingCallEffect.NONE -> Unit
            OutgoingCallEffect.ACTIVATE -> onActivate()
            OutgoingCallEffect.END -> onEnd()
            // The flag is not a key, so setting it does not rerun the effect. The next Ended seen
            // without sawOutgoing resolves to END.
            OutgoingCallEffect.IGNORE_LAUNCH_ENDED -> setIgnoredLaunchEnded(ignoredLaunchEnded, true)
        }
    }
    // The single action on this screen cancels the outgoing call.
    val ui = CallActionUi(
        label = cancelText,
        icon = Icons.Filled.CallEnd,
        bgColor = lightColor,
        onClick = onCancel
    )
    CallStageScreen(
        title = title,
        contact = contact,
        profileImageState = profileImageState,
        isGroup = showProfileImage,
        imageLoader = imageLoader,
        displayName = subtitle.orEmpty(),
        primaryAction = ui
    )
}

private fun getSawOutgoing(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setSawOutgoing(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getIgnoredLaunchEnded(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setIgnoredLaunchEnded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Decides the screen's next action from pure inputs, without side effects, so it can be called on
 * its own.
 */
internal fun resolveOutgoingCallEffect(
    state: CallState,
    sawOutgoing: Boolean,
    launchedFromEnded: Boolean,
    ignoredLaunchEnded: Boolean
): OutgoingCallEffect {
    return when (state) {
        is CallState.OutgoingPending -> OutgoingCallEffect.NONE
        is CallState.Active -> {
            // Active without having seen our outgoing call means the active call is not ours, so
            // the screen ends.
            if (sawOutgoing) OutgoingCallEffect.ACTIVATE else OutgoingCallEffect.END
        }
        is CallState.Ending -> {
            // An Ending that has our call queued behind it is waited out.
            if (sawOutgoing && state.queuedOutgoing == null) OutgoingCallEffect.END else OutgoingCallEffect.NONE
        }
        is CallState.Ended -> {
            // Traced on launch into Ended: the first pass gives IGNORE_LAUNCH_ENDED and the next
            // gives END. Once our call was seen, the result is END immediately.
            if (sawOutgoing) {
                OutgoingCallEffect.END
            } else if (launchedFromEnded && !ignoredLaunchEnded) {
                OutgoingCallEffect.IGNORE_LAUNCH_ENDED
            } else {
                OutgoingCallEffect.END
            }
        }
        is CallState.Idle,
        is CallState.IncomingRinging -> {
            // Idle or ringing after our call was seen means it is gone. Before that, the screen
            // keeps waiting.
            if (sawOutgoing) OutgoingCallEffect.END else OutgoingCallEffect.NONE
        }
    }
}
