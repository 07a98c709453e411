package com.seldezo.call.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.call.CallManager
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

/**
 * Full-screen Activity shown for an incoming call, offering accept and decline actions.
 */
@AndroidEntryPoint
class IncomingCallActivity : Hilt_IncomingCallActivity() {

    @Inject
    lateinit var callManager: CallManager

    @Inject
    lateinit var getActiveAccount: GetActiveAccountUseCase

    @Inject
    lateinit var uiManager: UiManager

    @Inject
    lateinit var profileImageHelperFactory: Provider<ProfileImageHelper>

    @Inject
    lateinit var profileImageWarmup: CallProfileImageWarmup

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var languageManager: LanguageManager

    private lateinit var profileImageState: CallProfileImageState

    private var peerName: String = ""

    private var peerContact: Contact? = null

    companion object {
        /**
         * Extra keys shared by createIntent and readPeerContactFromIntent; renaming one side
         * breaks the hand-off.
         */
        private const val EXTRA_PEER_NAME = "peer_name"
        private const val EXTRA_PEER_CONTACT_NAME = "peer_contact_name"
        private const val EXTRA_PEER_CONTACT_TYPE = "peer_contact_type"

        /**
         * Int.MIN_VALUE means "no contact type". The contact extras are written only as a pair,
         * when the name is non-blank and the type is set, so the reader never sees just one of
         * them.
         */
        fun createIntent(
            context: Context,
            peerName: String,
            peerContactName: String? = null,
            peerContactType: Int = Int.MIN_VALUE,
        ): Intent = Intent(context, IncomingCallActivity::class.java).apply {
            putExtra(EXTRA_PEER_NAME, peerName)
            if (!peerContactName.isNullOrBlank() && peerContactType != Int.MIN_VALUE) {
                putExtra(EXTRA_PEER_CONTACT_NAME, peerContactName)
                putExtra(EXTRA_PEER_CONTACT_TYPE, peerContactType)
            }
            // NEW_TASK lets a non-Activity context start this screen. CLEAR_TOP clears anything
            // above an existing instance rather than stacking another copy.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            )
        }
    }

    /**
     * Returns null when either extra is missing or holds the sentinel, when there is no active
     * account, or when the contact list has no such entry.
     */
    private fun readPeerContactFromIntent(): Contact? {
        val peerContactName = intent.getStringExtra(EXTRA_PEER_CONTACT_NAME)
        val peerContactType = intent.getIntExtra(EXTRA_PEER_CONTACT_TYPE, Int.MIN_VALUE)
        if (peerContactName.isNullOrBlank() || peerContactType == Int.MIN_VALUE) return null
        return getActiveAccount()?.contactList?.getContact(peerContactName, peerContactType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyguardBypass(this)
        // A missing name falls back to the empty string, so the display-name lookup always gets a
        // non-null value.
        peerName = intent.getStringExtra(EXTRA_PEER_NAME) ?: ""
        peerContact = readPeerContactFromIntent()
        // Started before setContent so the screen always receives a running state; released in
        // onDestroy.
        profileImageState = CallProfileImageState(profileImageHelperFactory.get()).apply { start() }
        // Compose content is set through the base activity
        setContent {
            AppTheme(ThemeHelper.isLightTheme(LocalContext.current)) {
                renderIncomingCallContent()
            }
        }
    }

    override fun onDestroy() {
        // onDestroy can run after onCreate failed before this assignment, so only release what was
        // created.
        if (::profileImageState.isInitialized) {
            profileImageState.release()
        }
        super.onDestroy()
    }

    @Composable
    private fun renderIncomingCallContent() {
        val callState by callManager.state.collectAsStateWithLifecycle()
        // The contact from the live call state wins; the intent contact fills in only when the
        // state has none.
        val contact = callState.getCallContact() ?: peerContact
        val displayName = getCallDisplayName(peerName, peerContact, callState)
        val showsProfileImage =
            uiManager.getProfileImagesMode().showsProfileImageForContact(contact)
        IncomingCallScreen(
            contact = contact,
            peerName = displayName,
            profileImageState = profileImageState,
            showsProfileImage = showsProfileImage,
            imageLoader = imageLoader,
            callState = callState,
            onAccept = ::acceptCall,
            onIgnore = ::ignoreCall,
            onActivate = { openInCallScreen(contact, displayName) },
            onClose = ::closeScreen,
            incomingLabel = languageManager.optString("call_incoming_label"),
            acceptLabel = languageManager.optString("call_accept"),
            declineLabel = languageManager.optString("call_decline")
        )
    }

    private fun acceptCall() {
        // lifecycleScope cancels these launches once the activity is destroyed.
        lifecycleScope.launch {
            acceptCallSuspend(this@IncomingCallActivity)
        }
    }

    private fun ignoreCall() {
        lifecycleScope.launch {
            ignoreCallSuspend(this@IncomingCallActivity)
        }
    }

    private fun openInCallScreen(contact: Contact?, peerName: String) {
        lifecycleScope.launch {
            showInCallScreen(this@IncomingCallActivity, contact, peerName)
        }
    }

    private fun closeScreen() {
        // Besides the user action, IncomingCallScreen calls this when the call ends or leaves the
        // ringing state.
        callManager.acknowledgeEnded()
        finish()
    }
}
