package com.seldezo.client.core.status

import com.seldezo.accounts.Account
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.SignInManager
import com.seldezo.core.images.ImageNames
import com.seldezo.core.images.ImageType
import com.seldezo.platform.Environment

/**
 * The statuses the user can pick. [clientStatus] is the status sent to the server (0 offline,
 * 2 online, 3 busy); SOLO is online with solo mode and SILENCE_MESSAGES is online with the
 * silenced messages mode of the account.
 *
 * [iconName] and [imageType] are the menu icon; the experimental icon is the status icon of the
 * toolbar header.
 */
enum class AccountStatus(
    val clientStatus: Int,
    val localeKey: String,
    val iconName: String,
    val imageType: ImageType,
    val experimentalIconName: String,
    val experimentalImageType: ImageType
) {
    AVAILABLE(2, "status_available", ImageNames.statusUserOnline, ImageType.GREEN, ImageNames.statusUserOnline, ImageType.GREEN),
    SOLO(2, "details_solo", ImageNames.statusUserSolo, ImageType.TEAL, ImageNames.statusUserSolo, ImageType.TEAL),
    BUSY(3, "status_busy", ImageNames.statusUserBusy, ImageType.ORANGE, ImageNames.statusUserBusy, ImageType.ORANGE),
    SILENCE_MESSAGES(2, "status_messages_silenced", ImageNames.statusUserSilenceMessages, ImageType.PURPLE, ImageNames.statusContactSilenceMessages, ImageType.PURPLE),
    OFFLINE(0, "status_offline", ImageNames.statusUserOffline, ImageType.GREY, ImageNames.statusUserOffline, ImageType.GREY);

    companion object {
        /**
         * The status the user picked, as the account stores it: offline when signed out or set
         * offline, then the silenced messages mode, then busy, solo or available.
         */
        @JvmStatic
        fun from(signInManager: SignInManager, account: Account?): AccountStatus {
            if (account == null || signInManager.isOffline || signInManager.isSignedOut) {
                return OFFLINE
            }
            return when {
                account.settings.silenceModeActive -> SILENCE_MESSAGES
                account.status == 3 -> BUSY
                account.status == 0 -> OFFLINE
                account.solo -> SOLO
                else -> AVAILABLE
            }
        }

        /**
         * The status in effect now: offline unless signed in or connecting, then the silenced
         * messages mode of the current account, then the effective busy and solo states (which
         * include automatic busy).
         */
        @JvmStatic
        fun current(signInManager: SignInManager, onlineStatusManager: OnlineStatusManager): AccountStatus {
            if (signInManager.isOffline || signInManager.isSignedOut ||
                (!signInManager.isSignedIn && !signInManager.isSigningIn && !signInManager.isReconnecting)) {
                return OFFLINE
            }
            if (Environment.seldezoClient()?.currentAccount?.settings?.silenceModeActive == true) {
                return SILENCE_MESSAGES
            }
            return when {
                onlineStatusManager.effectiveBusyStatusActive || onlineStatusManager.effectiveOnlineStatus == 3 -> BUSY
                onlineStatusManager.effectiveOnlineStatus == 0 -> OFFLINE
                onlineStatusManager.effectiveSoloModeActive -> SOLO
                else -> AVAILABLE
            }
        }

        /**
         * Same as [current]; the main screen names it so.
         */
        @JvmStatic
        fun determineStatus(signInManager: SignInManager, onlineStatusManager: OnlineStatusManager): AccountStatus =
            current(signInManager, onlineStatusManager)
    }
}
