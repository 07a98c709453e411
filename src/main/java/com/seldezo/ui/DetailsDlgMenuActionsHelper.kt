/*
 * Works out which actions a contact's details menu may offer, then turns them into context menu
 * items. buildContactInfo collects channel context (selected subchannel, selected channel user,
 * last sender, last moderatable author) into a ContactInfo. buildContextMenuItems unpacks that,
 * calls getContactActions for the allowed ContactActions, and maps them to ContextMenuItem objects
 * in an order fixed by its own code. It also adds items that never pass through the action list,
 * such as video call, overlay, clear missed and summary. Sign-in, connectivity and account state
 * are read fresh on every call, so each menu reflects the state at the moment it is built.
 */
package com.seldezo.ui

import android.content.Context

import com.seldezo.accounts.Accounts
import com.seldezo.call.compatibility.CallCompatibility
import com.seldezo.call.compatibility.VideoCallGate
import com.seldezo.client.contacts.UserImpl
import com.seldezo.config.Config
import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactActions
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.DefaultContactTracker
import com.seldezo.core.DisplayNames
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.SignInManager
import com.seldezo.history.summaries.GetHistoryMessagesForSummaryUseCase
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.channelmanagement.domain.ShouldShowChannelAddUsersUseCase
import com.seldezo.ui.channelmanagement.domain.ShouldShowManageChannelUseCase
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase
import com.seldezo.ui.favorites.Favorites
import com.seldezo.ui.overlay.Overlays
import com.seldezo.ui.usermanagement.domain.ShouldShowUserManagementUseCase

import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * A single instance is shared app-wide. Most collaborators are wrapped in dagger Lazy, so each is
 * only created when a method first calls get() on it.
 */
@Singleton
class DetailsDlgMenuActionsHelper @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val config: Config,
    private val contactSelectorProvider: Lazy<ContactSelector>,
    private val contactManagerProvider: Lazy<ContactManager>,
    private val accounts: Accounts,
    private val favoritesProvider: Lazy<Favorites>,
    private val signInManagerProvider: Lazy<SignInManager>,
    private val defaultContactTrackerProvider: Lazy<DefaultContactTracker>,
    private val overlaysProvider: Lazy<Overlays>,
    private val displayNames: Lazy<DisplayNames>,
    private val languageManager: Lazy<LanguageManager>,
    private val alertButtonVisibilityUseCase: AlertButtonVisibilityUseCase,
    private val shouldShowChannelAddUsersUseCase: ShouldShowChannelAddUsersUseCase,
    private val shouldShowManageChannelUseCase: ShouldShowManageChannelUseCase,
    private val shouldShowSpecialChatbotOnboardingFeaturesUseCase: ShouldShowSpecialChatbotOnboardingFeaturesUseCase,
    private val shouldShowUserManagementUseCase: ShouldShowUserManagementUseCase,
    private val onlineStateManager: OnlineStateManager,
    private val getHistoryMessagesForSummaryUseCase: GetHistoryMessagesForSummaryUseCase,
    private val isSmallScreenDeviceUseCase: IsSmallScreenDeviceUseCase,
    private val videoCallGate: VideoCallGate
) {
    /**
     * The item factory is built once, on first menu build, and then reused. Its fixed items
     * (trustItem, summarySection and others) are therefore the same objects across calls. Building
     * it lazily also delays the displayNames and languageManager lookups until a menu is actually
     * needed.
     */
    private val contactActionsMenuItem: ContactActionsMenuItem by lazy {
        ContactActionsMenuItem(context, displayNames.get(), languageManager.get(), config)
    }

    /**
     * Only a Channel can get non-null extras; any other contact yields a ContactInfo holding just
     * the contact. Example: a type 1 channel with a user selected gives channelUser set,
     * subchannel null and lastModeratableAuthor null.
     */
    fun buildContactInfo(contact: Contact): ContactInfo {
        var channelUser: ChannelUser? = null
        var lastAuthor: ChannelUser? = null
        var lastModeratableAuthor: ChannelUser? = null
        var subchannel: String? = null
        if (contact is Channel) {
            // For type 1 the subchannel and channel user come from the selector's current
            // selection, not from the contact argument. A blank subchannel stays null, so every
            // later null check treats it as absent.
            if (contact.type == 1) {
                val sc = contactSelectorProvider.get().selectedContact
                if (!sc.subchannel.isNullOrBlank()) {
                    subchannel = sc.subchannel
                }
                channelUser = sc.channelUser
            }
            lastAuthor = contact.lastSender
            // The last moderatable author is only kept at channel level. Once a subchannel or
            // channel user is chosen, the *_LAST moderation actions cannot appear.
            if (subchannel == null && channelUser == null) {
                lastModeratableAuthor = contact.lastModeratableAuthor
            }
        }
        return ContactInfo(contact, channelUser, lastAuthor, lastModeratableAuthor, subchannel)
    }

    /**
     * Returns the allowed actions in the order they were added, after dropping any the contact
     * restricts. buildContextMenuItems only checks membership, so the order here does not affect
     * the menu's order.
     */
    fun getContactActions(
        contact: Contact,
        channelUser: ChannelUser?,
        subchannel: String?,
        lastAuthor: ChannelUser?,
        lastModeratableAuthor: ChannelUser?
    ): List<ContactActions> {
        val actions = mutableListOf<ContactActions>()

        // A smart-remove contact gets no actions at all, not even favorite, mute or default
        // contact.
        if (contact.isSmartRemove) {
            return actions
        }

        val contactType = contact.type
        val contactStatus = contact.status
        // Sign-in and channel connectivity are read once here, and every later check in this call
        // uses these snapshots.
        val signedIn = signInManagerProvider.get().isOnline
        val channelOnline = onlineStateManager.channelConnectivityPresent

        val account = accounts.current
        val mesh = account.mesh
        val contactList = account.contactList

        // At most one of FAVORITE and UNFAVORITE is added, chosen by the contact's current
        // favorite flag.
        if (signedIn && channelOnline && favoritesProvider.get().canFavorite(contact)) {
            if (contact.isFavorite) actions.add(ContactActions.UNFAVORITE)
            else actions.add(ContactActions.FAVORITE)
        }

        when (contactType) {
            0 -> {
                // Type 0: rename needs a non-mesh account and a contact that is not smart pending.
                // Invite needs every one of the four contact and manager conditions below.
                if (signedIn && channelOnline) {
                    if (!mesh && !contact.isSmartPending) {
                        actions.add(ContactActions.RENAME)
                    }
                    if (!contact.isEcho && contact.canSelect
                        && contactManagerProvider.get().adhocsAllowed
                        && contact.isAuthorized
                    ) {
                        actions.add(ContactActions.INVITE)
                    }
                }
            }
            // Types 1, 3 and 4 share this branch. Here only type 1 can be renamed; type 4 gets
            // RENAME further down, and only when its status is 2.
            1, 3, 4 -> {
                if (signedIn && channelOnline) {
                    if (contactType == 1 && !mesh) {
                        actions.add(ContactActions.RENAME)
                    }
                }

                // Manage channel and add users depend only on their use cases, not on sign-in or
                // connectivity.
                if (shouldShowManageChannelUseCase(contact)) {
                    actions.add(ContactActions.MANAGE_CHANNEL)
                }

                if (shouldShowChannelAddUsersUseCase(contact)) {
                    actions.add(ContactActions.ADD_USERS)
                }

                // Status 2 with connectivity opens the sender, invite and moderation actions.
                // Otherwise only a type 4 contact with status 0 gets LEAVE.
                if (contactStatus == 2 && channelOnline) {
                    // MUTE_SENDER needs a last sender and no selected channel user, and contact
                    // muting must be enabled.
                    if (!contactManagerProvider.get().disableContactMute
                        && channelUser == null && lastAuthor != null
                    ) {
                        actions.add(ContactActions.MUTE_SENDER)
                    }

                    if (signedIn) {
                        if (contactType == 4) {
                            actions.add(ContactActions.RENAME)
                        }
                        // Type 4 is always invitable here. Type 1 is invitable only at channel
                        // level (no subchannel, no channel user) on a non-mesh account.
                        if (contactType == 4
                            || (contactType == 1 && !mesh
                                && subchannel == null && channelUser == null)
                        ) {
                            actions.add(ContactActions.INVITE)
                        }
                    }

                    // Moderation needs an actual Channel instance; the type number alone does not
                    // get a contact into these checks.
                    var channel: Channel? = null
                    if (contact is Channel) {
                        channel = contact
                    }
                    if (channel != null) {
                        // User-level moderation (a subchannel or user is selected) and last-author
                        // moderation (channel level) exclude each other. DISCONNECT appears
                        // whenever a subchannel or user is selected.
                        if (subchannel != null || channelUser != null) {
                            actions.add(ContactActions.DISCONNECT)
                            // Moderating a user requires that this channel can moderate and that
                            // the target cannot. TRUST also requires a protected channel and an
                            // untrusted user. GAG and UNGAG are mutually exclusive, decided by the
                            // user's gagged flag.
                            if (channelUser != null
                                && channel.canModerate()
                                && !channelUser.canModerate
                            ) {
                                if (channel.isProtected() && !channelUser.isTrusted) {
                                    actions.add(ContactActions.TRUST)
                                }
                                actions.add(ContactActions.BLOCK)
                                actions.add(ContactActions.KICK)
                                if (channelUser.isGagged) {
                                    actions.add(ContactActions.UNGAG)
                                } else {
                                    actions.add(ContactActions.GAG)
                                }
                            }
                        } else {
                            // Same rules as above, applied to the last moderatable author and only
                            // for type 1. KICK_LAST additionally requires that user to be online
                            // in the channel, looked up by name.
                            if (contactType == 1 && lastModeratableAuthor != null
                                && !lastModeratableAuthor.canModerate
                                && channel.canModerate()
                            ) {
                                if (channel.isProtected() && !lastModeratableAuthor.isTrusted) {
                                    actions.add(ContactActions.TRUST_LAST)
                                }
                                actions.add(ContactActions.BLOCK_LAST)
                                if (channel.isUserOnline(lastModeratableAuthor.name)) {
                                    actions.add(ContactActions.KICK_LAST)
                                }
                                if (channel.isUserGagged(lastModeratableAuthor.name)) {
                                    actions.add(ContactActions.UNGAG_LAST)
                                } else {
                                    actions.add(ContactActions.GAG_LAST)
                                }
                            }
                        }
                    }
                } else if (contactStatus == 0
                    && contactType == 4
                ) {
                    actions.add(ContactActions.LEAVE)
                }
            }
            else -> {}
        }

        // Muting the whole contact is offered only at channel level, when muting is enabled, and
        // only if the contact is in the account's contact list.
        if (subchannel == null && channelUser == null && !contactManagerProvider.get().disableContactMute) {
            if (contactList.find(contact) != null) {
                actions.add(ContactActions.MUTE)
            }
        }

        // Location sending takes one of two paths. Contacts that support it must also pass
        // canSendLocation. Other UserImpl contacts qualify when the alert button's view state says
        // show.
        if (config.allowLocationMessages.value && channelOnline) {
            if (contact.getSupportsSendLocation(mesh)) {
                if (SeldezoActivity.canSendLocation(contact, languageManager.get(), context, null, null, false)
                ) {
                    actions.add(ContactActions.SEND_LOCATION)
                }
            } else if (contact is UserImpl
                && alertButtonVisibilityUseCase.getViewState(contact, resume = false, onlyOnce = true).show
            ) {
                actions.add(ContactActions.SEND_LOCATION)
            }
        }

        // DEFAULT_CONTACT is offered whenever the default contact is not locked, whatever the
        // contact type.
        if (!defaultContactTrackerProvider.get().defaultContactLocked) {
            actions.add(ContactActions.DEFAULT_CONTACT)
        }

        // The translation toggle is offered only while no server entry exists for the setting. It
        // offers the opposite of the current value.
        if (contact.isChannel && contact.providesTranslations) {
            val translationEntry = config.enableVoiceToTextTranslation
            if (!translationEntry.serverEntryExists) {
                if (translationEntry.value) {
                    actions.add(ContactActions.DISABLE_TRANSLATIONS)
                } else {
                    actions.add(ContactActions.ENABLE_TRANSLATIONS)
                }
            }
        }

        // This rechecks contact.type directly, so it applies to any type 0 contact, including one
        // that skipped the when branch.
        if (contact.type == 0 && shouldShowUserManagementUseCase()) {
            actions.add(ContactActions.DELETE_NETWORK_USER)
        }

        // Restrictions are removed last, so they override every rule above, including favorite and
        // default contact.
        actions.removeAll(contact.restrictContactActions)

        return actions
    }

    /**
     * Builds the menu in a fixed order set by the sequence of checks below. An empty result comes
     * back when there is no contact or when chatbot onboarding applies.
     */
    fun buildContextMenuItems(contactInfo: ContactInfo): List<ContextMenuItem> {
        val result = mutableListOf<ContextMenuItem>()

        val contact = contactInfo.contact ?: return result
        val channelUser = contactInfo.channelUser
        val lastAuthor = contactInfo.lastAuthor
        val lastModeratableAuthor = contactInfo.lastModeratableAuthor
        val subchannel = contactInfo.subchannel
        val channelOnline = onlineStateManager.channelConnectivityPresent

        // No menu while the special chatbot onboarding features are shown.
        if (shouldShowSpecialChatbotOnboardingFeaturesUseCase(accounts.current, contact)) {
            return emptyList()
        }

        // Even when getContactActions returns nothing, for example for a smart-remove contact, the
        // menu can still get video call, overlay, clear missed and summary items.
        val actions = getContactActions(contact, channelUser, subchannel, lastAuthor, lastModeratableAuthor)

        // Add start video call item
        if (videoCallGate.isEnabled && CallCompatibility.isCompatible(contact, accounts.current.username)) {
            result.add(contactActionsMenuItem.createVideoCallItem(contact))
        }
        val overlays = overlaysProvider.get()
        // The overlay item needs a screen that is not small, channel connectivity, and the overlay
        // manager's approval. It then offers remove or create depending on whether an overlay is
        // already active.
        if (!isSmallScreenDeviceUseCase() && channelOnline) {
            if (overlays.shouldShowOverlayMenuItem(contact)) {
                if (overlays.contactHasActiveOverlay(contact)) {
                    result.add(contactActionsMenuItem.removeOverlayItem)
                } else {
                    result.add(contactActionsMenuItem.createOverlayItem)
                }
            }
        }

        if (actions.contains(ContactActions.SEND_LOCATION)) {
            result.add(contactActionsMenuItem.createSendLocationItem(contact))
        }

        if (actions.contains(ContactActions.RENAME)) {
            result.add(contactActionsMenuItem.createRenameItem(contact))
        }

        if (actions.contains(ContactActions.INVITE)) {
            result.add(contactActionsMenuItem.createInviteItem(contact))
        }

        if (actions.contains(ContactActions.MUTE)) {
            result.add(contactActionsMenuItem.createMuteItem(contact))
        }

        if (actions.contains(ContactActions.MUTE_SENDER)) {
            // The sender is resolved from the selected channel user or the last author. Its muted
            // state decides which variant of the mute-sender item is created.
            val senderUser = contactActionsMenuItem.resolveModeratableUser(contact, channelUser, lastAuthor)
            val isMuted = contactManagerProvider.get().isMutedChannelUser(senderUser?.name ?: "")
            result.add(contactActionsMenuItem.createMuteChannelSenderItem(contact, channelUser, lastAuthor, isMuted))
        }

        // User-level moderation items are shared instances from the item factory. The *_LAST items
        // below are created on each call around lastModeratableAuthor.
        if (actions.contains(ContactActions.TRUST)) {
            result.add(contactActionsMenuItem.trustItem)
        }
        if (actions.contains(ContactActions.BLOCK)) {
            result.add(contactActionsMenuItem.blockItem)
        }
        if (actions.contains(ContactActions.GAG)) {
            result.add(contactActionsMenuItem.gagItem)
        }
        if (actions.contains(ContactActions.UNGAG)) {
            result.add(contactActionsMenuItem.ungagItem)
        }
        if (actions.contains(ContactActions.KICK)) {
            result.add(contactActionsMenuItem.kickItem)
        }
        if (actions.contains(ContactActions.DISCONNECT)) {
            result.add(contactActionsMenuItem.disconnectItem)
        }

        if (actions.contains(ContactActions.TRUST_LAST)) {
            result.add(contactActionsMenuItem.createTrustLastItem(contact, lastModeratableAuthor))
        }
        if (actions.contains(ContactActions.BLOCK_LAST)) {
            result.add(contactActionsMenuItem.createBlockLastItem(contact, lastModeratableAuthor))
        }
        if (actions.contains(ContactActions.GAG_LAST)) {
            result.add(contactActionsMenuItem.createGagLastItem(contact, lastModeratableAuthor))
        }
        if (actions.contains(ContactActions.UNGAG_LAST)) {
            result.add(contactActionsMenuItem.createUngagLastItem(contact, lastModeratableAuthor))
        }
        if (actions.contains(ContactActions.KICK_LAST)) {
            result.add(contactActionsMenuItem.createKickLastItem(contact, lastModeratableAuthor))
        }

        if (actions.contains(ContactActions.LEAVE)) {
            result.add(contactActionsMenuItem.leaveItem)
        }

        // Favorite items need Favorites to be enabled, even when the action list contains FAVORITE
        // or UNFAVORITE.
        if (favoritesProvider.get().isEnabled) {
            if (actions.contains(ContactActions.FAVORITE)) {
                result.add(contactActionsMenuItem.favoriteItem)
            }
            if (actions.contains(ContactActions.UNFAVORITE)) {
                result.add(contactActionsMenuItem.unfavoriteItem)
            }
        }

        if (actions.contains(ContactActions.DEFAULT_CONTACT)) {
            result.add(contactActionsMenuItem.createDefaultContactItem(contact))
        }

        if (actions.contains(ContactActions.ENABLE_TRANSLATIONS)) {
            result.add(contactActionsMenuItem.enableTranslationsItem)
        }

        if (actions.contains(ContactActions.DISABLE_TRANSLATIONS)) {
            result.add(contactActionsMenuItem.disableTranslationsItem)
        }

        if (actions.contains(ContactActions.MANAGE_CHANNEL)) {
            result.add(contactActionsMenuItem.manageChannelItem)
        }

        if (actions.contains(ContactActions.ADD_USERS)) {
            result.add(contactActionsMenuItem.addUsersItem)
        }

        // Clear missed is added on every non-empty path, with no action check.
        result.add(contactActionsMenuItem.clearMissedItem)

        if (actions.contains(ContactActions.DELETE_NETWORK_USER)) {
            result.add(contactActionsMenuItem.deleteNetworkUserItem)
        }

        // The summary section is one shared object, so each build overwrites its childItems with
        // fresh Summarize states, one per option, in option order. The section is added only when
        // options exist.
        val historySummaryOptions = getHistoryMessagesForSummaryUseCase.getSummaryOptions(contact, null)
        if (historySummaryOptions.options.isNotEmpty()) {
            val summarySection = contactActionsMenuItem.summarySection
            summarySection.childItems = historySummaryOptions.options.map {
                ContextMenuItemState.Summarize(it.titleText, it, false, "display_options", -1L)
            }
            result.add(summarySection)
        }

        return result
    }

    /**
     * Carries buildContactInfo's output into buildContextMenuItems. A null contact there produces
     * an empty menu.
     */
    data class ContactInfo(
        val contact: Contact?,
        val channelUser: ChannelUser?,
        val lastAuthor: ChannelUser?,
        val lastModeratableAuthor: ChannelUser?,
        val subchannel: String?
    )
}
