package com.seldezo.ui.emptystate

import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.localization.LanguageManager
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.emptystate.EmptyStateData.Action
import javax.inject.Inject

/**
 * Decides whether an empty contact list shows the rich empty state and what it shows.
 *
 * On a work network an admin is asked to invite the team: the invite QR code (when the remote
 * config turns it on), sharing the invite link, adding people by email or SMS, and resetting the
 * link. Other users of a work network are asked to start a conversation; consumer accounts to add
 * contacts.
 */
class EmptyStateUseCase @Inject constructor(
    private val accounts: Accounts,
    private val languageManager: LanguageManager,
    private val firebaseConfig: FirebaseConfig,
    private val config: Config,
) {
    /** Whether the empty state is shown and whether it is the invite (rich) variant. */
    data class State(
        val isEnabled: Boolean,
        val isRich: Boolean,
    )

    operator fun invoke(type: QuickJoinType): State {
        val account = accounts.current
        if (type == QuickJoinType.NONE || !account.valid) {
            return State(isEnabled = false, isRich = false)
        }
        return State(isEnabled = true, isRich = canInviteTeam())
    }

    fun getEmptyStateData(type: QuickJoinType): EmptyStateData {
        val state = invoke(type)
        if (!state.isEnabled) {
            return EmptyStateData()
        }
        return if (state.isRich) buildInviteTeamData() else buildSimpleData()
    }

    /** Admins of a work network can invite coworkers while the remote config allows it. */
    private fun canInviteTeam(): Boolean {
        val account = accounts.current
        if (!account.mesh || !firebaseConfig.enableInviteCoworkers) {
            return false
        }
        val contactList = account.contactList
        return contactList.isAdmin || contactList.isOwner
    }

    private fun buildInviteTeamData(): EmptyStateData {
        val account = accounts.current
        // The QR code is for trial networks, as on the invite coworkers screen.
        val showQrCode = account.trialNetwork && firebaseConfig.enableInviteQrcodeEmptyStateWork
        return EmptyStateData(
            imageResId = if (showQrCode) null else inviteImage(),
            showQrCode = showQrCode,
            showLinkActions = showQrCode,
            showAvailableSeats = showQrCode && account.contactList.isOwner,
            richEmptyState = true,
            title = languageManager.optString("quick_join_invite_your_team"),
            body = languageManager.optString("invite_coworkers_link_subtitle"),
            primaryButtonText = languageManager.optString("invite_coworkers_share_link"),
            primaryAction = Action.SHARE_INVITE_LINK,
            secondaryButtonText = languageManager.optString("invite_coworkers_sms_email"),
            secondaryAction = Action.ADD_EMAIL_SMS,
            tertiaryButtonText = languageManager.optString("reset_link_positive"),
            tertiaryAction = Action.RESET_INVITE_LINK,
        )
    }

    private fun buildSimpleData(): EmptyStateData {
        val account = accounts.current
        return if (account.mesh) {
            EmptyStateData(
                imageResId = inviteImage(),
                title = languageManager.optString("recents"),
                body = languageManager.optString("contacts_empty_simple"),
                primaryButtonText = languageManager.optString("start_conversation"),
                primaryAction = Action.START_CONVERSATION,
            )
        } else {
            EmptyStateData(
                imageResId = R.mipmap.emailed_invitation_light,
                title = languageManager.optString("recents"),
                body = languageManager.optString("contacts_empty"),
                primaryButtonText = languageManager.optString("add_contact"),
                primaryAction = Action.ADD_USER,
                secondaryButtonText = languageManager.optString("start_conversation"),
                secondaryAction = Action.START_CONVERSATION,
            )
        }
    }

    private fun inviteImage(): Int =
        if (config.lightTheme.value.isLight) R.mipmap.invite_work_light else R.mipmap.invite_work_dark
}
