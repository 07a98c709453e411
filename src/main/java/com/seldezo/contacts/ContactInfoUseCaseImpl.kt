/*
 * Turns a contact, and its most recent history item when there is one, into the status icon and
 * status line shown for it. getStatusIcon and getStatusText read the contact's flags and numeric
 * status. The notification and recents variants use the recent item first, then an adhoc's
 * invitation time, and finally getStatusText. Text comes from LanguageManager keys or from
 * time-ago formatting against the server clock. getRecentTextType attaches a ContactInfoTextType
 * that marks the item's direction and delivery state. Every collaborator is a dagger Lazy, fetched
 * with get() only on the branch that needs it.
 */
package com.seldezo.contacts

import android.content.Context

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.core.DisplayNames
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageInfo
import com.seldezo.core.images.ImageTheme
import com.seldezo.core.images.ImageType
import com.seldezo.history.EmergencyEndReason
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.UiHelper
import com.seldezo.util.StringUtils
import com.seldezo.util.Time
import com.seldezo.utils.StringHelper

import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext

import java.text.NumberFormat

import javax.inject.Inject

/**
 * Holds no state of its own beyond the injected providers, so each call reads the current sign-in,
 * account and clock state again and can give different results for the same contact.
 */
class ContactInfoUseCaseImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val signInManager: Lazy<SignInManager>,
    private val languageManager: Lazy<LanguageManager>,
    private val displayNames: Lazy<DisplayNames>,
    private val currentAccount: Lazy<GetActiveAccountUseCase>,
    private val time: Lazy<Time>,
    private val uiManagerProvider: Lazy<UiManager>
) : ContactInfoUseCase {

    override fun getStatusIcon(
        contact: Contact,
        imageTheme: ImageTheme
    ): ImageInfo {
        // Both values are declared without initial values, and each branch of the if/when chain
        // below assigns both exactly once, which the compiler checks.
        val imageName: String?
        val imageType: ImageType
        // Channels are decided by status alone: 0 or 6 gives the grey offline channel icon and any
        // other status gives the green one. Authorization and list membership are not checked for
        // them.
        if (contact.isChannel) {
            val status = contact.status
            if (status == 0 ||
                status == 6) {
                imageName = "ic_status_channel_offline"
                imageType = ImageType.GREY
            } else {
                imageName = "ic_status_group_online"
                imageType = ImageType.GREEN
            }
        } else if (!contact.isAuthorized
            || !contact.isInList
            || contact.isSmartRemove
        ) {
            // A null name still yields an ImageInfo, carrying only the grey type.
            imageName = null
            imageType = ImageType.GREY
        } else if ((contact as? User)?.isInSilenceMessagesMode() == true) {
            imageName = "ic_status_user_messages_silenced"
            imageType = ImageType.PURPLE
        } else {
            when (contact.status) {
                2,
                5 -> {
                    // Status 2 or 5 on a radio gateway gets the blue gateway icon instead of the
                    // green available one.
                    if (contact.isRadioGateway) {
                        imageName = "ic_status_gateway_online"
                        imageType = ImageType.BLUE
                    } else {
                        imageName = "ic_status_available_or_connected"
                        imageType = ImageType.GREEN
                    }
                }
                3,
                4 -> {
                    imageName = "ic_status_user_busy"
                    imageType = ImageType.ORANGE
                }
                1 -> {
                    imageName = "ic_status_user_standby"
                    imageType = ImageType.GREEN
                }
                else -> {
                    // Any other status, for example 0, shows the grey offline icon only while this
                    // client is signed in. When signed out, the name is null, as it is for
                    // unauthorized contacts.
                    if (signInManager.get().isOnline) {
                        imageName = "ic_status_user_offline"
                        imageType = ImageType.GREY
                    } else {
                        imageName = null
                        imageType = ImageType.GREY
                    }
                }
            }
        }
        // translateTheme maps the colour type onto the requested theme before the image is built.
        return ImageInfo.create(imageName, imageType.translateTheme(imageTheme))
    }

    /**
     * Checks run in priority order and the first match returns: echo, then chatbot, then user
     * states, then channel states, and finally the generic string for the contact's type and
     * status.
     */
    override fun getStatusText(contact: Contact): ContactInfoText {
        if (contact.isEcho) {
            return ContactInfoText(languageManager.get().optString("echo_hint"))
        }
        if (contact.isChatbot) {
            // Chatbots get no status line at all.
            return ContactInfoText(null)
        }
        val contactStatus = contact.status
        (contact as? User)?.let {
            // The not-joined message appears only when sign-on links are enabled. Otherwise a user
            // who has never signed in falls through to the authorization checks.
            if (it.hasNeverSignedIn() && uiManagerProvider.get().isSendSignonLinksEnabled) {
                return ContactInfoText(languageManager.get().optString("status_has_not_joined"))
            }
            if (!it.isAuthorized) {
                return ContactInfoText(languageManager.get().optString("status_awaiting_authorization"))
            }
            if (!contact.isInList) {
                return ContactInfoText(languageManager.get().optString("status_not_in_contacts"))
            }
            if (it.isInSilenceMessagesMode()) {
                return ContactInfoText(languageManager.get().optString("status_messages_silenced"))
            }
            // A custom status text replaces the generic string only for statuses other than 0 and
            // 1, and an empty custom text is treated as absent.
            if (contactStatus != 0 &&
                contactStatus != 1) {
                it.getCustomStatusText()?.takeIf { it.isNotEmpty() }?.let { customText ->
                    return ContactInfoText(customText)
                }
            }
        }
        (contact as? Channel)?.let {
            // Password and phone-verification problems are reported only while the channel is not
            // at status 2. At status 2 the member counts below take over.
            if (it.getPasswordInvalid() && contactStatus != 2) {
                return ContactInfoText(languageManager.get().optString("status_invalid_password"))
            }
            if (it.getPhoneVerificationRequirement() != 0 && contactStatus != 2) {
                return ContactInfoText(languageManager.get().optString("status_verified_phone_required"))
            }
            if (contactStatus == 2) {
                val onlineCount = it.getOnlineCount()
                val anonymousCount = it.getAnonymousCount()
                // Anonymous members are left out of the count. For example, 5 online with 3
                // anonymous gives 2, which is the you-and-one-user case.
                val count = onlineCount - anonymousCount
                if (count < 2) {
                    return ContactInfoText(languageManager.get().optString("status_only_you_connected"))
                }
                if (count == 2) {
                    var otherUser: ChannelUser? = null
                    val curAccount = currentAccount.get()()
                    // Picks the first listed user whose name differs from the active account on
                    // that account's network; with no active account, the first user is taken. If
                    // no user is found, the method goes on to the plain count.
                    for (contactUser in it.onlineUsers.users.orEmpty()) {
                        if (curAccount == null || !curAccount.isSame(curAccount.networkUrl, contactUser.name)) {
                            otherUser = contactUser
                            break
                        }
                    }
                    otherUser?.let { user ->
                        val displayName = displayNames.get().getChannelUserDisplayName(user, false)
                        return ContactInfoText(
                            StringHelper.replaceAll(
                                languageManager.get().optString("status_you_and_one_user_connected"),
                                "%name%",
                                displayName
                            )
                        )
                    }
                }
                // Tagged with USER_COUNT rather than the default text type.
                return ContactInfoText(formatUserCount(it), ContactInfoTextType.USER_COUNT)
            }
        }
        // Reached by every contact the checks above did not return for, including users and
        // channels whose checks all passed.
        val info = languageManager.get().getContactStatusString(contact.type, contactStatus)
        return ContactInfoText(info)
    }

    /**
     * A recent item wins. Without one, an Adhoc shows its invitation time and any other contact
     * shows its regular status text.
     */
    override fun getStatusTextForNotification(contact: Contact, recent: Recent?): ContactInfoText {
        return recent?.let {
            val contactInfoTextType = getRecentTextType(it)
            // Types 2, 512 and 4096 show the item's own text; 2 and 512 use a localized default
            // when that text is empty, and 4096 can give null. Type 8192 builds an emergency
            // message. Each of these returns from the whole method, so only other types reach the
            // time-ago text below.
            when (it.type) {
                2 -> {
                    val text = StringUtils.nonEmptyOrNull(it.text)
                        ?: languageManager.get().optString("default_call_alert_text")
                    return ContactInfoText(text, contactInfoTextType)
                }
                512 -> {
                    val text = StringUtils.nonEmptyOrNull(it.text)
                        ?: languageManager.get().optString("send_location_default")
                    return ContactInfoText(text, contactInfoTextType)
                }
                4096 -> {
                    val text = StringUtils.nonEmptyOrNull(it.text)
                    return ContactInfoText(text, contactInfoTextType)
                }
                8192 -> {
                    return ContactInfoText(getEmergencyText(it), contactInfoTextType)
                }
            }

            // Any other type shows how long ago the item happened, measured against the server
            // system time.
            UiHelper.formatTimeAgo(
                context,
                languageManager.get(),
                it.time,
                time.get().serverSystemTime
            ).let { ContactInfoText(it, contactInfoTextType) }
        } ?: (contact as? Adhoc)?.let {
            return getAdhocStatusText(it)
        } ?: getStatusText(contact)
    }

    /**
     * Unlike the notification variant, every recent item is shown as time-ago, and it uses
     * displayTime instead of time.
     */
    override fun getStatusTextForRecents(contact: Contact, recent: Recent?): ContactInfoText {
        return recent?.let {
            val text = UiHelper.formatTimeAgo(
                context,
                languageManager.get(),
                it.displayTime,
                time.get().serverSystemTime
            )
            return ContactInfoText(text, getRecentTextType(it))
        } ?: (contact as? Adhoc)?.let {
            return getAdhocStatusText(it)
        } ?: getStatusText(contact)
    }

    private fun getAdhocStatusText(contact: Adhoc): ContactInfoText {
        // The direction depends only on who sent the invitation: a name matching the active
        // account's username means outgoing, and anything else means incoming.
        val isLocalUserInviter = ContactImpl.isSameName(contact.invitedBy, currentAccount.get()()?.username)
        val text = UiHelper.formatTimeAgo(
            context,
            languageManager.get(),
            contact.invitedOn,
            time.get().serverSystemTime
        )
        return ContactInfoText(
            text,
            if (isLocalUserInviter) {
                ContactInfoTextType.MESSAGE_OUTGOING
            } else {
                ContactInfoTextType.MESSAGE_INCOMING
            }
        )
    }

    private fun formatUserCount(channel: Channel): String {
        // Uses the default locale's number format, so large counts get that locale's grouping
        // separators.
        val nf = NumberFormat.getInstance()
        val onlineCount = channel.getConnectedCount()
        val allUsersCount = channel.getTotalCount()
        val type = channel.type
        // Only channel types 3 and 4 with a positive total show connected/total, for example 12 of
        // 1500 as "12/1,500" in an English locale. Every other channel shows just the connected
        // count.
        return if (allUsersCount > 0 && (type == 3 || type == 4)) {
            nf.format(onlineCount)
                .plus("/")
                .plus(nf.format(allUsersCount))
        } else {
            nf.format(onlineCount)
        }
    }

    /**
     * Incoming emergencies put the author's display name in place of %user%, or an empty string
     * when there is no author. Outgoing ones use the by-you wording with no name. In both, a start
     * takes precedence over the end reason.
     */
    private fun getEmergencyText(recent: Recent) =
        if (recent.isIncoming) {
            val key = when {
                recent.isEmergencyStart -> "notification_emergency_initiated"
                recent.emergencyEndReason == EmergencyEndReason.DISCONNECT -> "notification_emergency_user_disconnected"
                else -> "notification_emergency_ended"
            }
            val displayName = recent.author?.let {
                displayNames.get().getChannelUserDisplayName(it)
            }.orEmpty()
            languageManager.get().optString(key).replace("%user%", displayName)
        } else {
            val key =
                when {
                    recent.isEmergencyStart -> "notification_emergency_initiated_by_you"
                    recent.emergencyEndReason == EmergencyEndReason.DISCONNECT -> "notification_emergency_you_disconnected"
                    else -> "notification_emergency_ended_by_you"
                }
            languageManager.get().optString(key)
        }

    private fun getRecentTextType(recent: Recent): ContactInfoTextType {
        val isIncoming = recent.isIncoming
        val type = recent.type
        val canRetry = recent.canRetry()
        val status = recent.status
        // Outgoing items addressed to the current user are shown as plain outgoing.
        if (!isIncoming) {
            val contact = recent.contactName
            if (recent.contactType == 0 &&
                ContactImpl.isSameName(contact, currentAccount.get()()?.username)) {
                return ContactInfoTextType.MESSAGE_OUTGOING
            }
        }
        // Each branch yields a delivery-state type or null, and null leaves only plain incoming or
        // outgoing, chosen at the end. Items that cannot be retried, or that have status 5, always
        // get null.
        val result = when (type) {
            1 -> {
                if (!canRetry || status == 5) {
                    null
                } else if (!isIncoming) {
                    // For outgoing type 1, status 1 or a retry count of Int.MAX_VALUE marks a
                    // failure. Status 2 means sent and status 6 means uploading.
                    if (status == 1 ||
                        recent.retryCount == Int.MAX_VALUE) {
                        ContactInfoTextType.MESSAGE_ERROR
                    } else if (status == 2) {
                        ContactInfoTextType.MESSAGE_SENT
                    } else if (status == 6) {
                        ContactInfoTextType.MESSAGE_UPLOADING
                    } else null
                } else if (status == 6) {
                    ContactInfoTextType.MESSAGE_DOWNLOADING
                } else {
                    null
                }
            }
            2,
            512,
            4096 -> {
                if (!canRetry || status == 5) {
                    null
                } else if (status == 1 ||
                    recent.retryCount == Int.MAX_VALUE) {
                    // Failures are flagged only on outgoing items; a failed incoming item falls
                    // back to plain incoming.
                    if (!isIncoming) {
                        ContactInfoTextType.MESSAGE_ERROR
                    } else null
                } else if (!isIncoming) {
                    when (status) {
                        0 -> ContactInfoTextType.MESSAGE_UPLOADING
                        2 -> ContactInfoTextType.MESSAGE_SENT
                        else -> null
                    }
                } else null
            }
            8 -> {
                if (!canRetry || status == 5) {
                    null
                } else {
                    // Type 8 also depends on transferred, which counts as done only when it equals
                    // 1.
                    val isTransferred = recent.transferred == 1
                    if (status == 1 ||
                        recent.retryCount == Int.MAX_VALUE) {
                        // A failed item is an error unless it is incoming and already transferred.
                        if (!isIncoming || (!isTransferred)) {
                            ContactInfoTextType.MESSAGE_ERROR
                        } else null
                    } else if (isIncoming) {
                        if (!isTransferred) {
                            ContactInfoTextType.MESSAGE_DOWNLOADING
                        } else null
                    } else if (!isTransferred) {
                        ContactInfoTextType.MESSAGE_UPLOADING
                    } else if (status == 2) {
                        ContactInfoTextType.MESSAGE_SENT
                    } else if (status == 3 ||
                        status == 4) {
                        null
                    } else {
                        ContactInfoTextType.MESSAGE_UPLOADED
                    }
                }
            }
            else -> null
        }
        return result ?: if (isIncoming) {
            ContactInfoTextType.MESSAGE_INCOMING
        } else {
            ContactInfoTextType.MESSAGE_OUTGOING
        }
    }
}
