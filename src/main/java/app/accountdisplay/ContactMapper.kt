/*
 * Converts app-side contacts, history items and dispatch calls into SDK model objects. Display
 * names come from the active account's contact list, with the raw contact name as the fallback.
 * toSdkContact picks the SDK type by checking User, then Channel, and within Channel checks Adhoc
 * before dispatch info. It reuses toSdkUser for participants and toSdkCall for a dispatch
 * channel's current call. The lazily built comparator orders SDK contacts or plain strings
 * case-insensitively by name.
 */
package app.accountdisplay

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.Adhoc
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.User
import com.seldezo.core.DisplayNames
import com.seldezo.history.HistoryItem
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.currentCall
import com.seldezo.sdk.SeldezoChannel
import com.seldezo.sdk.SeldezoContact
import com.seldezo.sdk.SeldezoDispatchChannel
import com.seldezo.sdk.SeldezoGroupConversation
import com.seldezo.sdk.SeldezoHistoryAlertMessage
import com.seldezo.sdk.SeldezoHistoryImageMessage
import com.seldezo.sdk.SeldezoHistoryLocationMessage
import com.seldezo.sdk.SeldezoHistoryMessage
import com.seldezo.sdk.SeldezoHistoryTextMessage
import com.seldezo.sdk.SeldezoHistoryVoiceMessage
import com.seldezo.sdk.SeldezoUser
import com.seldezo.util.Compare
import com.seldezo.util.StringUtils
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContactMapper @Inject constructor(
  private val displayNames: DisplayNames,
  private val activeAccount: GetActiveAccountUseCase,
) {
  /**
   * Built once, on first access, and shared by every caller of this singleton.
   */
  val comparator: Compare by lazy { createComparator() }

  fun toSdkContact(contact: Contact?): SeldezoContact? {
    // Without an active account nothing can be mapped, so this returns null even for a non-null
    // contact.
    val account = activeAccount() ?: return null
    val contactList = account.contactList
    contact ?: return null
    // A contact without a name yields null, because the name is both the SDK identifier and the
    // display-name fallback.
    val contactName = contact.name ?: return null
    when (contact) {
      is User -> {
        val profile = contact.profile
        return SeldezoUser(
          contactName,
          contact.muted,
          displayNames.getUserDisplayName(contactList, account, contactName) ?: contactName,
          SeldezoUser.Status.fromInt(contact.status),
          StringUtils.nullIfEmpty(contact.customStatusText),
          StringUtils.nullIfEmpty(profile?.largeImage),
          StringUtils.nullIfEmpty(profile?.smallImage),
          SeldezoUser.SupportedFeatures(contact.supportsAdhocConversations),
        )
      }
      is Channel -> {
        val status = SeldezoChannel.ConnectionStatus.fromInt(contact.status)
        val isMuted = contact.muted
        // Disconnected channels report zero online, so a stale count of 5 on a disconnected
        // channel maps to 0.
        val onlineCount = if (status == SeldezoChannel.ConnectionStatus.CONNECTED) contact.onlineCount else 0
        val options = SeldezoChannel.Options(
          contact.optionNoDisconnect,
          contact.optionHidePowerButton,
          contact.optionListenOnly,
          contact.optionAllowAlerts,
          contact.optionAllowTextMessages,
          contact.optionAllowLocations,
          contact.optionEmergencyOnly,
          contact.optionAllowEmergencyEndOwn,
          contact.optionAllowEmergencyEndOthers,
        )
        val providesTranslations = contact.providesTranslations

        // Adhoc is matched first, so a group conversation never reaches the dispatch or
        // plain-channel branches.
        when (contact) {
          is Adhoc -> {
            val displayName = displayNames.getAdhocDisplayNameSupplier(contactList, account, contact).displayNameString ?: contactName
            // Missing participants give an empty list, and each participant name becomes an SDK
            // user through toSdkUser.
            val authorizedUsers = contact.participants
              ?.map { toSdkUser(it) }
              ?: emptyList()
            // Online users without a name are dropped rather than failing the whole mapping.
            val onlineUsers = contact.onlineUsers.users?.mapNotNull { user -> user.name?.let { toSdkUser(it) } } ?: emptyList()

            return SeldezoGroupConversation(
              contactName, isMuted, status, onlineCount, options, displayName, authorizedUsers, onlineUsers
            )
          }
          else -> {
            // A channel counts as dispatch only when it exposes non-null dispatchInfo. A
            // DispatchChannel whose info is null is mapped as an ordinary channel.
            val dispatchInfo = (contact as? DispatchChannel)?.dispatchInfo
            if (dispatchInfo != null) {
              // toSdkCall returns null for an unrecognized call status, so the dispatch channel
              // can carry no current call.
              val dispatchCall = dispatchInfo.currentCall?.let { toSdkCall(it) }
              return SeldezoDispatchChannel(contactName, isMuted, status, onlineCount, options, providesTranslations, dispatchCall)
            } else {
              // Contact type 3 is a team channel
              val channelType = if (contact.type == 3) {
                SeldezoChannel.ChannelType.TEAM
              } else {
                SeldezoChannel.ChannelType.DYNAMIC
              }
              return SeldezoChannel(contactName, isMuted, status, onlineCount, options, providesTranslations, channelType)
            }
          }
        }
      }
      else -> return null
    }
  }

  /**
   * If no channel display name is found, the raw user name is shown.
   */
  fun toSdkUser(name: String): SeldezoChannel.User =
    SeldezoChannel.User(name, displayNames.getChannelUserDisplayName(name) ?: name)

  /**
   * Accepts either a SeldezoContact or a String. Anything else sorts as an empty name.
   */
  private fun createComparator() = Compare { a, b ->
    val aName = (a as? SeldezoContact)?.name ?: (a as? String ?: "")
    val bName = (b as? SeldezoContact)?.name ?: (b as? String ?: "")
    return@Compare StringUtils.compareCaseInsensitive(aName, bName)
  }

  fun toSdkHistoryMessage(item: HistoryItem, contact: SeldezoContact): SeldezoHistoryMessage? {
    // History items without an id are skipped, and so are unknown types in the when below.
    val id = item.id ?: return null
    // Only incoming items carry a sender, so outgoing messages always have a null sender.
    val from = if (item.isIncoming) item.author?.name?.let { toSdkUser(it) } else null

    return when (item.type) {
      // Text message
      4096 -> SeldezoHistoryTextMessage(
        contact, from, item.timestamp, id, item.isIncoming, item.text ?: ""
      )
      // Alert
      2 -> SeldezoHistoryAlertMessage(
        contact, from, item.timestamp, id, item.isIncoming, item.text ?: ""
      )
      // Voice message
      1 -> SeldezoHistoryVoiceMessage(
        contact, from, item.timestamp, id, item.isIncoming, item.duration.toLong(), item.transcription?.let { TranscriptionMapper.toSdkTranscription(it) }
      )
      // Image
      8 -> SeldezoHistoryImageMessage(
        contact, from, item.timestamp, id, item.isIncoming
      )
      // Location
      512 -> SeldezoHistoryLocationMessage(
        contact, from, item.timestamp, id, item.isIncoming, item.latitude, item.longitude, item.accuracy, item.text
      )
      else -> null
    }
  }

  fun toSdkCall(call: DispatchCall): SeldezoDispatchChannel.Call? {
    // A status that Call.Status cannot map makes the whole call null instead of producing a
    // partial object.
    val status = SeldezoDispatchChannel.Call.Status.fromStatus(call.status) ?: return null
    return SeldezoDispatchChannel.Call(
      call.id,
      status,
      if (call.dispatcher.isEmpty()) null else call.dispatcher,
      call.timestampMs,
    )
  }
}
