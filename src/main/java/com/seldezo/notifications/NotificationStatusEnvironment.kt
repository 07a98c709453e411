package com.seldezo.notifications

import android.app.PendingIntent
import android.content.Context
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.OutgoingMessageContact
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.core.DisplayNames
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.recents.Recents
import com.seldezo.recents.RecentsTimer
import com.seldezo.util.Runner
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

/**
 * What the status bar notification of the app shows: status, counts, the active message and the
 * intents of its buttons.
 */
interface NotificationStatusEnvironment {
    val mainDispatcher: CoroutineDispatcher
    val profileImageHelperFactory: Provider<ProfileImageHelper>
    val config: Config
    val languageManager: LanguageManager
    val uiManager: UiManager
    val signInManager: SignInManager
    val context: Context
    val uiRunner: Runner
    val status: Int
    val displayNames: DisplayNames
    val username: String?
    val solo: Boolean
    val signingIn: Boolean
    val signingOut: Boolean
    val canChangeStatus: Boolean
    val appTitle: String
    val sdkMode: Boolean
    val showProfileImages: ProfileImageHelper.ProfileImageMode
    val recents: Recents
    fun createRecentsTimer(): RecentsTimer
    val contactInfo: ContactInfoUseCase
    val contactSelector: ContactSelector
    val missedMessagesCount: Int
    val channelInviteCount: Int
    val addressBookContactCount: Int
    val contactRequestCount: Int
    val messageManager: MessageManager
    fun getCanSendVoiceMessage(contact: Contact?): Boolean
    fun getToggleMessageIntent(contact: OutgoingMessageContact?): PendingIntent
    val appIntent: PendingIntent
    val changeStatusIntent: PendingIntent
    fun getOpenTalkScreenIntent(contact: OutgoingMessageContact?): PendingIntent
}
