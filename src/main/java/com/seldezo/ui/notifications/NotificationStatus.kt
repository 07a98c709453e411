/*
 * Builds and keeps up to date an ongoing status notification that shows the account's sign-in
 * state, a pending count and, while active, the current push-to-talk contact with avatar, message
 * state and a talk button. build() sets up the profile image helper and a main-thread coroutine
 * scope that rebuilds on every PTT contact change, then shows the icon and starts warming the
 * status icon cache. The NotificationIconEvents overrides split the work: onRefresh recomputes the
 * cached state fields, and applyTo turns those fields into RemoteViews. Icons missing from the
 * image cache while views are built are queued in pendingBitmapRequests, loaded on the IO
 * dispatcher and followed by another rebuild. release() cancels the coroutines and drops every
 * held reference, timer and bitmap.
 */
package com.seldezo.ui.notifications

import android.app.Notification
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.seldezo.R
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.client.profiles.ProfileImage
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoTextType
import com.seldezo.contacts.OutgoingMessageContact
import com.seldezo.contacts.PttContactType
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.Logger
import com.seldezo.core.images.ImageImpl
import com.seldezo.core.images.ImageInfo
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageTheme
import com.seldezo.core.images.ImageType
import com.seldezo.core.images.ReferencedImage
import com.seldezo.notifications.NotificationStatusEnvironment
import com.seldezo.platform.Utils
import com.seldezo.recents.RecentsTimer
import com.seldezo.recents.RecentsTimerEvents
import com.seldezo.ui.ProfileImageHelperImpl
import com.seldezo.ui.UiHelper
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.utils.StringHelper

import java.text.NumberFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * notificationGroup and channelId are only handed to NotificationIcon.create. The
 * RecentsTimerEvents side lets the recents timer force a rebuild.
 */
class NotificationStatus(
    private val environment: NotificationStatusEnvironment,
    private val logger: Logger,
    private val imageLoader: ImageLoader,
    notificationGroup: Int,
    channelId: String
) : NotificationIconEvents, RecentsTimerEvents {

    /**
     * Posting, showing, hiding and rebuilding the notification all go through this icon, so it is
     * the single owner of the posted notification.
     */
    private val icon: NotificationIcon =
        NotificationIcon.create(
            environment.context,
            logger,
            notificationGroup,
            channelId
        )

    /**
     * The notification stays ongoing and is not cleared on tap, so it remains until release hides
     * it. Tapping its body fires environment.appIntent.
     */
    init {
        icon.setOngoing(true).setAutoCancel(false)
        icon.setContentIntent(environment.appIntent)
        icon.setNumber(0)
    }

    /**
     * Read from resources on every access rather than stored, so updateProfileImageHelper can
     * notice a changed dimension and recreate the helper.
     */
    private val profileSize: Int
        get() = UiHelper.getDimensionPixelSize(environment.context, R.dimen.notification_profile_size)

    /**
     * Size of the status badge drawn on the avatar, in the helper's image units. For example,
     * helper imageSize 96, status size 24px and profile size 48px give 96 * 24 / 48 = 48. It
     * returns 0 when there is no helper or either dimension is under one pixel, which also avoids
     * dividing by zero.
     */
    private val profileImageScale: Float
        get() {
            val helper = profileImageHelper ?: return 0f
            val profileSizePx = profileSize.toFloat()
            val statusSizePx = UiHelper.getDimension(environment.context, R.dimen.notification_status_size)
            return if (profileSizePx < 1f || statusSizePx < 1f) 0f else helper.imageSize * statusSizePx / profileSizePx
        }

    /**
     * Both this and contactStatusIconSize read the same dimension, so user and contact icons share
     * one cache size.
     */
    private val statusIconSize: Int
        get() = UiHelper.getDimensionPixelSize(environment.context, R.dimen.notification_progress_size)

    private val contactStatusIconSize: Int
        get() = UiHelper.getDimensionPixelSize(environment.context, R.dimen.notification_progress_size)

    /**
     * Only while this is true does refreshContactState pick a PTT contact, so the expanded contact
     * view depends on it.
     */
    private var active: Boolean = false
    /**
     * A null value means nothing is queued. getCachedIcon appends misses during applyTo, and
     * loadPendingBitmaps takes the list and resets it.
     */
    private var pendingBitmapRequests: MutableList<BitmapRequest>? = null
    /**
     * Kept so prewarmIcons does not start a second warm-up while one is still running, and so
     * release can cancel it.
     */
    private var prewarmJob: Job? = null
    /**
     * Created in build on the main dispatcher and nulled in release. Background bitmap loads are
     * skipped while it is null.
     */
    private var scope: CoroutineScope? = null

    /**
     * The status fields below are written by refreshStatus and read by applyStatusViews.
     */
    private var title: String? = null
    private var statusText: String? = null
    private var statusIconName: String? = null
    private var statusIconType: ImageType? = null
    private var countText: String? = null
    private var canChangeStatus: Boolean = false
    private var isSigningInProgress: Boolean = false

    /**
     * The contact fields below are written by refreshContactState and updateContactText, and read
     * by applyContactViews.
     */
    private var pttContact: OutgoingMessageContact? = null
    private var isSending: Boolean = false
    private var isConnecting: Boolean = false
    private var isReceiving: Boolean = false
    private var canSendVoice: Boolean = false
    private var contactDisplayName: String? = null
    private var contactStatusIconName: String? = null
    private var contactStatusIconType: ImageType? = null
    /**
     * This class holds exactly one reference to this image, and swaps it through setProfileImage.
     */
    private var profileImage: ReferencedImage? = null
    private var contactIconResId: Int = 0
    private var contactErrorResId: Int = 0
    private var contactText: String? = null

    /**
     * The timer exists only while a PTT contact is shown. It is created lazily and dropped when
     * the contact goes away.
     */
    private var recentsTimer: RecentsTimer? = null

    private var profileImageHelper: ProfileImageHelper? = null
    private val bitmapCache: HashMap<String, Bitmap> = HashMap()

    fun isIconShown(): Boolean {
        return icon.isSupported
    }

    val iconId: Int
        get() = icon.id

    fun isActive(): Boolean {
        return active
    }

    /**
     * The job and scope are cancelled first, so no background load can rebuild the icon after it
     * is hidden. The pttContactFlow collection started in build was given this scope.
     */
    fun release() {
        prewarmJob?.cancel()
        prewarmJob = null

        scope?.cancel()
        scope = null

        pendingBitmapRequests = null
        icon.hide()
        icon.setEvents(null)

        profileImage?.releaseRef()
        profileImage = null

        recentsTimer?.stop()
        recentsTimer = null

        profileImageHelper?.release()
        profileImageHelper = null

        // A failure recycling one bitmap is swallowed so the rest are still recycled. The map is
        // emptied afterwards.
        for (entry in bitmapCache) {
            val bm = entry.value
            if (!bm.isRecycled) {
                try {
                    bm.recycle()
                } catch (_: Throwable) {
                }
            }
        }
        bitmapCache.clear()
    }

    fun isPosted(): Boolean {
        return icon.isReady
    }

    /**
     * Asks the icon to rebuild. The recents timer, the contact flow and profile image updates all
     * use this as their refresh hook.
     */
    fun getNotification(): Notification? {
        return icon.updateNotification()
    }

    override fun recentsTimerFired() {
        getNotification()
    }

    /**
     * The order matters. The helper must be sized before show so onRefresh can build avatars. The
     * scope must exist so pending loads can launch. Events are attached before show so the icon
     * can call back. Repeated calls reuse the existing scope.
     */
    fun build(): Notification? {
        updateProfileImageHelper()
        if (scope == null) {
            val mainScope = CoroutineScope(environment.mainDispatcher)
            // Every emission of the selected PTT contact triggers a full rebuild.
            CoroutineExtensions.collect(mainScope, environment.contactSelector.pttContactFlow) {
                getNotification()
            }
            scope = mainScope
        }
        icon.setEvents(this)
        val notification = icon.show()
        // Runs after show because it needs the scope and only fills the image cache, without
        // changing the posted notification.
        prewarmIcons()
        return notification
    }

    /**
     * The old reference is released before the new one is added. Passing null just clears the held
     * image.
     */
    private fun setProfileImage(image: ReferencedImage?) {
        profileImage?.releaseRef()
        profileImage = image?.addRef()
    }

    private fun createRemoteViews(): RemoteViews {
        val statusView = RemoteViews(environment.context.packageName, R.layout.notification_view)
        applyStatusViews(statusView)
        return statusView
    }

    /**
     * Releases the icon's resources and lets the helper compact.
     */
    fun compact() {
        icon.release()
        profileImageHelper?.compact()
    }

    fun setActive(forceActive: Boolean) {
        active = forceActive
    }

    /**
     * All status fields are reset first, so stale text never survives a state change. Signing in
     * or out takes precedence and shows the wheels icon with no count. Otherwise at most one count
     * is shown, taken from the first non-zero source in this order: missed messages (skipped in
     * sdkMode), contact requests, channel invites, address book contacts.
     */
    private fun refreshStatus() {
        val languageManager = environment.languageManager
        val status = environment.status

        title = null
        statusText = null
        countText = null
        statusIconName = null
        statusIconType = null
        isSigningInProgress = false

        var iconResId: Int
        // The offline colour is the default. Every branch below assigns iconResId before it is
        // used.
        var color: Int = com.seldezo.core.R.color.status_offline_light

        if (environment.signingIn) {
            isSigningInProgress = true
            iconResId = com.seldezo.core.R.drawable.wheels
            statusText = languageManager?.optString("signing_in")
        } else if (environment.signingOut) {
            isSigningInProgress = true
            iconResId = com.seldezo.core.R.drawable.wheels
            statusText = languageManager?.optString("signing_out")
        } else {
            val messages = environment.missedMessagesCount
            val contactRequests: Int
            val channelInvites: Int
            val addressBookContacts: Int

            // In sdkMode, missed messages are ignored and the chain moves on to contact requests.
            // For example, with messages 0 and contact requests 3, the "x_contact_requests" text
            // gets %count% replaced by the locale-formatted "3".
            if (!environment.sdkMode && messages > 0) {
                if (languageManager != null) {
                    countText = StringHelper.replaceAll(
                        languageManager.optString("x_messages_pending"),
                        "%count%",
                        NumberFormat.getInstance().format(messages)
                    )
                }
            } else {
                contactRequests = environment.contactRequestCount
                if (contactRequests > 0) {
                    if (languageManager != null) {
                        countText = StringHelper.replaceAll(
                            languageManager.optString("x_contact_requests"),
                            "%count%",
                            NumberFormat.getInstance().format(contactRequests)
                        )
                    }
                } else {
                    channelInvites = environment.channelInviteCount
                    if (channelInvites > 0) {
                        if (languageManager != null) {
                            countText = StringHelper.replaceAll(
                                languageManager.optString("x_channel_invites"),
                                "%count%",
                                NumberFormat.getInstance().format(channelInvites)
                            )
                        }
                    } else {
                        addressBookContacts = environment.addressBookContactCount
                        if (addressBookContacts > 0) {
                            if (languageManager != null) {
                                countText = StringHelper.replaceAll(
                                    languageManager.optString("x_address_book_contacts"),
                                    "%count%",
                                    NumberFormat.getInstance().format(addressBookContacts)
                                )
                            }
                        }
                    }
                }
            }

            // Account status codes: 2 and 5 show as online, 3 and 4 as busy
            when (status) {
                // The flag variants of the small icon are chosen whenever a count text exists, so
                // a pending count is visible on the status bar icon too.
                2,
                5,
                -> {
                    if (environment.solo) {
                        iconResId = if (countText != null) com.seldezo.core.R.drawable.ic_solo_flag else com.seldezo.core.R.drawable.ic_solo
                        // These name and type pairs match userStatusIcons, so prewarmIcons warms
                        // exactly the icons chosen here.
                        statusIconName = "ic_status_user_solo"
                        statusIconType = ImageType.TEAL.translateTheme(ImageTheme.LIGHT)
                        color = com.seldezo.core.R.color.status_solo_light
                    } else {
                        iconResId = if (countText != null) com.seldezo.core.R.drawable.ic_online_flag else com.seldezo.core.R.drawable.ic_online
                        statusIconName = "ic_status_user_online"
                        statusIconType = ImageType.GREEN.translateTheme(ImageTheme.LIGHT)
                        color = com.seldezo.core.R.color.status_available_light
                    }
                }

                3,
                4,
                -> {
                    iconResId = if (countText != null) com.seldezo.core.R.drawable.ic_busy_flag else com.seldezo.core.R.drawable.ic_busy
                    statusIconName = "ic_status_user_busy"
                    statusIconType = ImageType.ORANGE.translateTheme(ImageTheme.LIGHT)
                    color = com.seldezo.core.R.color.status_busy_light
                }

                else -> {
                    iconResId = com.seldezo.core.R.drawable.ic_offline
                    statusIconName = "ic_status_user_offline"
                    statusIconType = ImageType.GREY.translateTheme(ImageTheme.LIGHT)
                    color = com.seldezo.core.R.color.status_offline_light
                }
            }

            if (languageManager != null) {
                // Only status 2 in solo mode gets the "details_solo" text. Status 5 in solo mode
                // keeps the solo icon but uses the generic account status string.
                statusText = when {
                    status == 2 && environment.solo ->
                        languageManager.optString("details_solo")
                    else ->
                        languageManager.getAccountStatusString(status)
                }
            }
        }

        // The title falls back to appTitle when there is no username.
        canChangeStatus = environment.canChangeStatus
        title = environment.username
        if (title == null) {
            title = environment.appTitle
        }

        icon.setColor(environment.context.resources.getColor(color))
        icon.setSmallIcon(iconResId)
    }

    /**
     * The field is taken and cleared before loading, so misses recorded during a later rebuild
     * start a fresh list. An empty or absent list does nothing.
     */
    private fun loadPendingBitmaps() {
        val requests = pendingBitmapRequests ?: return
        pendingBitmapRequests = null

        if (requests.isEmpty()) {
            return
        }

        // Before build or after release there is no scope, and the queued requests are dropped.
        val s = scope ?: return
        s.launch(Dispatchers.IO) {
            for (request in requests) {
                imageLoader.getBitmap(request.name, request.type, request.size)
            }
            // Rebuild the notification now that the missing bitmaps are cached
            withContext(environment.mainDispatcher) {
                icon.updateNotification()
            }
        }
    }

    /**
     * Returns early while a previous warm-up is still active. Otherwise it queues every user
     * status icon at statusIconSize and every contact status icon at contactStatusIconSize. When
     * the contact-list size is positive, it also queues the contact icons at that size. With an
     * empty cache this gives 4 + 8 + 8 = 20 requests.
     */
    private fun prewarmIcons() {
        val existing = prewarmJob
        if (existing != null && existing.isActive) {
            return
        }

        val outerScope = scope ?: return
        val userIconSize = statusIconSize
        val contactIconSize = contactStatusIconSize
        val contactListIconSize = environment.uiManager.contactListStatusIconSize
        val requests = ArrayList<BitmapRequest>()
        var i: Int
        var info: Pair<String, ImageType>

        i = 0
        val userCount = userStatusIcons.size
        while (i < userCount) {
            info = userStatusIcons[i]
            i++
            val name = info.first
            val type = info.second
            val bitmap = imageLoader.getCachedBitmap(name, type, userIconSize)
            if (bitmap == null) {
                requests.add(BitmapRequest(name, type, userIconSize))
            }
        }

        i = 0
        val contactCount = contactStatusIcons.size
        while (i < contactCount) {
            info = contactStatusIcons[i]
            i++
            val name = info.first
            val type = info.second
            val bitmap = imageLoader.getCachedBitmap(name, type, contactIconSize)
            if (bitmap == null) {
                requests.add(BitmapRequest(name, type, contactIconSize))
            }

            // A non-positive contact-list size means only the notification size is warmed for that
            // icon.
            if (contactListIconSize <= 0) {
                continue
            }

            val bmp = imageLoader.getCachedBitmap(name, type, contactListIconSize)
            if (bmp == null) {
                requests.add(BitmapRequest(name, type, contactListIconSize))
            }
        }

        // A job starts only when something is missing. Unlike loadPendingBitmaps, no rebuild
        // follows, because this only fills the cache ahead of use.
        if (requests.isNotEmpty()) {
            prewarmJob = outerScope.launch(Dispatchers.IO) {
                for (request in requests) {
                    imageLoader.getBitmap(request.name, request.type, request.size)
                }
            }
        }
    }

    /**
     * Never blocks. On a cache miss with a non-null name and a positive size, it records a request
     * so that loadPendingBitmaps in applyTo fetches it and rebuilds.
     */
    private fun getCachedIcon(name: String?, type: ImageType?, size: Int): Bitmap? {
        val result = imageLoader.getCachedBitmap(name, type, size)
        if (result == null && name != null && size > 0) {
            var list = pendingBitmapRequests
            if (list == null) {
                list = ArrayList()
                pendingBitmapRequests = list
            }
            list.add(BitmapRequest(name, type, size))
        }
        return result
    }

    /**
     * Without a PTT contact, the held avatar is released and null is returned, so the builder gets
     * no expanded view.
     */
    private fun createExpandedViews(images: MutableList<ReferencedImage?>): RemoteViews? {
        if (pttContact == null) {
            profileImage?.releaseRef()
            profileImage = null
            return null
        }

        val statusView = RemoteViews(environment.context.packageName, R.layout.notification_view_expanded)
        applyStatusViews(statusView)
        applyContactViews(statusView, images)
        return statusView
    }

    /**
     * When the status can be changed, the status button opens changeStatusIntent and shows the
     * cached status bitmap, or an empty image (resource 0) until it is loaded. Otherwise the
     * button, arrow and image are hidden, and the wheels are left visible only while signing in or
     * out.
     */
    private fun applyStatusViews(notificationView: RemoteViews) {
        if (canChangeStatus) {
            notificationView.setViewVisibility(R.id.statusWheels, View.GONE)

            notificationView.setOnClickPendingIntent(R.id.statusButton, environment.changeStatusIntent)

            val bmp = getCachedIcon(statusIconName, statusIconType, statusIconSize)
            if (bmp != null) {
                notificationView.setImageViewBitmap(R.id.statusImage, bmp)
            } else {
                notificationView.setImageViewResource(R.id.statusImage, 0)
            }

            notificationView.setImageViewResource(R.id.statusArrow, R.drawable.ic_contact_status_notif)
        } else {
            notificationView.setViewVisibility(R.id.statusButton, View.INVISIBLE)
            notificationView.setViewVisibility(R.id.statusArrow, View.GONE)
            notificationView.setViewVisibility(R.id.statusImage, View.GONE)
            if (!isSigningInProgress) {
                notificationView.setViewVisibility(R.id.statusWheels, View.GONE)
            }
        }

        notificationView.setTextViewText(R.id.notificationTitle, Utils.nullToEmpty(title))
        // The count text takes precedence over the status text here. applyTo still sets the
        // builder's plain content text to statusText.
        val lines = if (countText != null) countText else statusText
        notificationView.setTextViewText(R.id.notificationDescription, lines)
    }

    /**
     * For the avatar bitmap placed in the view, an extra reference is appended to images, leaving
     * its release to whoever holds that list.
     */
    private fun applyContactViews(notificationView: RemoteViews, images: MutableList<in ReferencedImage>) {
        val showProfileImages = environment.showProfileImages

        // With the profile image UI, the avatar is shown and the small contact status icon is
        // hidden. Without it, the status icon is shown only when cached, and the profile group is
        // hidden.
        if (showProfileImages.showsProfileImageUi) {
            val image = profileImage
            val bmp = getBitmapFromImage(image)
            if (bmp != null) {
                notificationView.setImageViewBitmap(R.id.profilePicture, bmp)
                // bmp can only be non-null when image is non-null, because getBitmapFromImage
                // returns null for a null image.
                images.add(image!!.addRef())
            }

            notificationView.setViewVisibility(R.id.contactStatus, View.GONE)
        } else {
            val bmp = getCachedIcon(contactStatusIconName, contactStatusIconType, contactStatusIconSize)
            if (bmp != null) {
                notificationView.setImageViewBitmap(R.id.contactStatus, bmp)
            }
            notificationView.setViewVisibility(R.id.contactStatus, if (bmp != null) View.VISIBLE else View.GONE)
            notificationView.setViewVisibility(R.id.profileGroup, View.GONE)
        }

        // The badge over the avatar uses the contact-list icon size, which is the extra size
        // prewarmIcons warms.
        if (showProfileImages.showsProfileImageUi) {
            val bmp = getCachedIcon(contactStatusIconName, contactStatusIconType, environment.uiManager.contactListStatusIconSize)
            if (bmp != null) {
                notificationView.setImageViewBitmap(R.id.profileStatus, bmp)
            }
            notificationView.setViewVisibility(R.id.profileStatus, if (bmp != null) View.VISIBLE else View.GONE)
        } else {
            notificationView.setViewVisibility(R.id.profileStatus, View.GONE)
        }

        notificationView.setTextViewText(R.id.contactName, Utils.nullToEmpty(contactDisplayName))
        // An icon, error icon or text that is unset (0 or null) hides its view instead of leaving
        // layout defaults.
        val iconResId = contactIconResId
        if (iconResId != 0) {
            notificationView.setImageViewResource(R.id.contactIcon, iconResId)
        } else {
            notificationView.setViewVisibility(R.id.contactIcon, View.GONE)
        }

        val errorResId = contactErrorResId
        if (errorResId != 0) {
            notificationView.setImageViewResource(R.id.contactError, errorResId)
        } else {
            notificationView.setViewVisibility(R.id.contactError, View.GONE)
        }

        val text = contactText
        if (text != null) {
            notificationView.setTextViewText(R.id.contactText, text)
        } else {
            notificationView.setViewVisibility(R.id.contactText, View.GONE)
        }

        // Button states: sending while connecting hides the button in favour of the connecting
        // view. Sending otherwise shows the recording image. Receiving shows the playing image,
        // and idle shows the idle image, each with a disabled variant when voice cannot be sent.
        // showConnecting is true only in the first case.
        var buttonIcon: Int
        var showConnecting: Boolean

        if (isSending) {
            if (isConnecting) {
                buttonIcon = 0
                showConnecting = true
            } else {
                buttonIcon = R.drawable.notification_ptt_button_recording_pressed
                showConnecting = false
            }
        } else if (isReceiving) {
            buttonIcon = R.drawable.notification_ptt_button_playing
            if (canSendVoice) {
                showConnecting = false
            } else {
                buttonIcon = R.drawable.notification_ptt_button_playing_disabled
                showConnecting = false
            }
        } else {
            buttonIcon = R.drawable.notification_ptt_button_idle
            if (canSendVoice) {
                showConnecting = false
            } else {
                buttonIcon = R.drawable.notification_ptt_button_idle_disabled
                showConnecting = false
            }
        }

        // A contact that hides the talk screen loses the whole PTT frame, whatever the button
        // state.
        if (pttContact?.contact?.shouldHideTalkScreen == true) {
            notificationView.setViewVisibility(R.id.pttFrame, View.GONE)
        } else {
            if (showConnecting) {
                notificationView.setViewVisibility(R.id.pttButton, View.GONE)
            } else {
                notificationView.setViewVisibility(R.id.pttConnecting, View.GONE)
                notificationView.setInt(R.id.pttButton, "setBackgroundResource", buttonIcon)
                // The enabled flag follows canSendVoice in every state, including sending.
                notificationView.setBoolean(R.id.pttButton, "setEnabled", canSendVoice)
                notificationView.setOnClickPendingIntent(R.id.pttButton, environment.getToggleMessageIntent(pttContact))
            }
        }

        notificationView.setImageViewResource(R.id.pttImage, R.drawable.ic_microphone_notif)
        // The open-talk-screen intent is wired even when the PTT frame is hidden.
        notificationView.setOnClickPendingIntent(R.id.openTalkScreenButton, environment.getOpenTalkScreenIntent(pttContact))
    }

    /**
     * Status is refreshed before contact state. Both only update fields; the views are built later
     * in applyTo.
     */
    override fun onRefresh() {
        refreshStatus()
        refreshContactState()
    }

    /**
     * The flags and the contact are reset first. Fields not reset here are read only when
     * pttContact is non-null, and in that case they are all rewritten below.
     */
    private fun refreshContactState() {
        isReceiving = false
        isSending = false
        isConnecting = false
        contactDisplayName = null
        contactStatusIconName = null
        canSendVoice = false
        pttContact = null

        if (active) {
            val messageManager = environment.messageManager
            val outMessage = messageManager?.activeOutgoingMessage
            val inMessage = messageManager?.activeIncomingMessage
            val outMessageContact = outMessage?.contact
            // The contact of an active outgoing message takes precedence over the selector's
            // choice and is wrapped as an OutgoingMessage contact.
            var ptt = if (outMessageContact != null)
                OutgoingMessageContact(PttContactType.OutgoingMessage, null, outMessageContact, null, null)
            else
                environment.contactSelector.pttContact
            val contact = ptt?.contact
            if (contact != null) {
                pttContact = ptt
                val contactStatus = environment.contactInfo.getStatusIcon(contact, ImageTheme.LIGHT)
                loadProfileImage(contact, contactStatus)
                contactDisplayName = environment.displayNames.getContactDisplayNameSafe(contact)
                canSendVoice = environment.getCanSendVoiceMessage(contact)
                contactStatusIconName = contactStatus.name
                contactStatusIconType = contactStatus.type
                updateContactText(contact)
                // An outgoing message blocks the incoming check. If a message is going to another
                // contact, an incoming message from this contact does not mark it as receiving.
                if (outMessage != null) {
                    val sendingContact = outMessage.contact
                    if (sendingContact != null && sendingContact.isSame(contact)) {
                        isSending = true
                        isConnecting = outMessage.isConnecting
                    }
                } else if (inMessage != null) {
                    val receivingContact = inMessage.contact
                    if (receivingContact != null && receivingContact.isSame(contact)) {
                        isReceiving = true
                    }
                }

                // The timer gets the matching recents entry when one exists, and otherwise the
                // contact itself. One timer is created and then reused across refreshes.
                val recent = environment.recents?.find(contact)
                if (recentsTimer == null) {
                    recentsTimer = environment.createRecentsTimer().also { it.setEvents(this) }
                }

                recentsTimer?.setRecent(recent ?: contact)
            }
        }

        // This also covers the inactive case, where the timer is stopped and dropped.
        if (pttContact == null) {
            recentsTimer?.stop()
            recentsTimer = null
        }
    }

    /**
     * An active message to or from this contact wins only when its localized text is non-empty.
     * Otherwise the contact info status text is used. A MESSAGE_ERROR type fills the error slot
     * and keeps iconId from the message branch. Other mapped types replace iconId, and unmapped
     * types leave it unchanged. For example, an outgoing message with no language manager yields
     * null text and falls through to the status text while keeping the outgoing icon.
     */
    private fun updateContactText(contact: Contact) {
        val recent = environment.recents?.find(contact)
        val messageManager = environment.messageManager
        val outgoing = messageManager?.activeOutgoingMessage
        val incoming = messageManager?.activeIncomingMessage
        val languageManager = environment.languageManager

        var iconId: Int
        var errorIconId = 0
        var text: String? = null

        if (outgoing != null) {
            val outContact = outgoing.contact
            if (outContact != null && outContact.isSame(contact)) {
                iconId = R.drawable.ic_message_outgoing_notif
                text = if (outgoing.isConnecting)
                    languageManager?.optString("status_channel_connecting")
                else
                    languageManager?.optString("msg_status_sending")
            } else {
                iconId = 0
            }
        } else {
            val inContact = incoming?.contact
            if (inContact != null && inContact.isSame(contact)) {
                iconId = R.drawable.ic_message_incoming_notif
                text = languageManager?.optString("history_receiving")
            } else {
                iconId = 0
            }
        }

        if (iconId != 0 && !text.isNullOrEmpty()) {
            setContactIndicator(iconId, errorIconId, text)
            return
        }

        val status = environment.contactInfo.getStatusTextForNotification(contact, recent)

        getTextIconResId(status.type)?.let { id ->
            if (status.type == ContactInfoTextType.MESSAGE_ERROR) {
                errorIconId = id
            } else {
                iconId = id
            }
        }

        setContactIndicator(iconId, errorIconId, status.text)
    }

    /**
     * Returns null for a null or unmapped type, so the caller keeps its current icon.
     */
    private fun getTextIconResId(type: ContactInfoTextType?): Int? {
        if (type == null) {
            return null
        }

        return when (type) {
            ContactInfoTextType.USER_COUNT -> R.drawable.ic_person_notif
            ContactInfoTextType.MESSAGE_OUTGOING -> R.drawable.ic_message_outgoing_notif
            ContactInfoTextType.MESSAGE_INCOMING -> R.drawable.ic_message_incoming_notif
            ContactInfoTextType.MESSAGE_UPLOADING -> R.drawable.ic_message_uploading_notif
            ContactInfoTextType.MESSAGE_SENT -> R.drawable.ic_message_sent_notif
            ContactInfoTextType.MESSAGE_UPLOADED -> R.drawable.ic_message_uploaded_notif
            ContactInfoTextType.MESSAGE_DOWNLOADING -> R.drawable.ic_message_downloading_notif
            ContactInfoTextType.MESSAGE_ERROR -> R.drawable.ic_error_notif
            else -> null
        }
    }

    /**
     * size is the status badge size, or 0 when the contact's status icon has no name. Without real
     * profile images, an avatar is built synchronously from the contact image. With them, the
     * helper supplies the image and may deliver a newer one later through
     * onProfileImageHelperUpdate.
     */
    private fun loadProfileImage(contact: Contact?, contactStatus: ImageInfo?) {
        val showProfileImages = environment.showProfileImages
        var image: AccountProfileImage? = null
        val size = if (contactStatus?.name != null) profileImageScale else 0f

        if (contact != null && showProfileImages.showsProfileImageUi) {
            if (!showProfileImages.showsProfileImages) {
                val img = ProfileImageHelperImpl.contactImage(contact, environment.displayNames, imageLoader, true)
                val drawable = ProfileImageHelperImpl.makeAvatarFromImage(img, profileSize, true, size, 0f)
                setProfileImage(ProfileImage(ImageImpl(environment.context, drawable), img.name, img.timestamp))
                return
            }
            image = profileImageHelper?.get(contact, true, true, size, 0f)
            setProfileImage(image)
            // setProfileImage has added its own reference, so the one returned by the helper is
            // dropped here.
            image?.releaseRef()
            return
        }

        setProfileImage(null)
    }

    private fun setContactIndicator(iconResId: Int, errorResId: Int, text: String?) {
        contactIconResId = iconResId
        contactErrorResId = errorResId
        contactText = text
    }

    /**
     * No helper counts as size 0, so the first call creates one whenever profileSize is non-zero.
     * Later calls recreate it only when the dimension changes, for example from 48 to 64 pixels.
     */
    private fun updateProfileImageHelper() {
        val profileSize = profileSize
        if (profileImageHelper?.imageSize ?: 0 != profileSize) {
            profileImageHelper?.release()
            profileImageHelper = environment.profileImageHelperFactory.get()
            profileImageHelper?.let { helper ->
                helper.start(object : ProfileImageHelperEvents {
                    override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
                        // The extra reference keeps the image alive until the posted task runs,
                        // and applyProfileImage releases it whether or not the image is used.
                        image.addRef()
                        environment.uiRunner.post { applyProfileImage(contact, image) }
                    }

                    private fun applyProfileImage(contact: Contact, image: ReferencedImage) {
                        // An update is applied only if it is still for the current PTT contact.
                        // Updates for contacts selected earlier are discarded.
                        if (contact.isSame(pttContact?.contact)) {
                            setProfileImage(image)
                            getNotification()
                        }

                        image.releaseRef()
                    }
                }, profileSize)
            }
        }
    }

    /**
     * The pending list is cleared first, so only misses from this build are queued. Both custom
     * views are built, the plain title and text are set as well, and then the misses are loaded.
     */
    override fun applyTo(
        builder: NotificationCompat.Builder,
        images: MutableList<ReferencedImage?>
    ) {
        pendingBitmapRequests = null
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setGroup(NOTIFICATION_GROUP)
        builder.setCustomContentView(createRemoteViews())
        builder.setCustomBigContentView(createExpandedViews(images))
        builder.setContentTitle(title)
        builder.setContentText(statusText)
        loadPendingBitmaps()
    }

    /**
     * Only BitmapDrawable contents yield a bitmap. Any other drawable gives null, so no avatar is
     * shown.
     */
    private fun getBitmapFromImage(image: ReferencedImage?): Bitmap? {
        if (image == null) {
            return null
        }

        // Converts ReferencedImage in Bitmap
        image.image?.get()?.let {
            if (it is BitmapDrawable) {
                return it.bitmap
            }
        }

        return null
    }

    /**
     * Identifies one icon to load: the name, type and pixel size used as the image loader's cache
     * key.
     */
    data class BitmapRequest(
        val name: String?,
        val type: ImageType?,
        val size: Int
    )

    companion object {
        /**
         * Passed to setGroup in applyTo.
         */
        private const val NOTIFICATION_GROUP = "SELDEZO_STATUS_NOTIFICATIONS_GROUP"

        /**
         * Exactly the four name and type pairs refreshStatus can assign to the user status icon.
         */
        private val userStatusIcons = listOf(
            "ic_status_user_online" to ImageType.GREEN.translateTheme(ImageTheme.LIGHT),
            "ic_status_user_busy" to ImageType.ORANGE.translateTheme(ImageTheme.LIGHT),
            "ic_status_user_solo" to ImageType.TEAL.translateTheme(ImageTheme.LIGHT),
            "ic_status_user_offline" to ImageType.GREY.translateTheme(ImageTheme.LIGHT)
        )

        /**
         * Warmed at both the contact status size and the contact-list size.
         */
        private val contactStatusIcons = listOf(
            "ic_status_available_or_connected" to ImageType.GREEN.translateTheme(ImageTheme.LIGHT),
            "ic_status_user_busy" to ImageType.ORANGE.translateTheme(ImageTheme.LIGHT),
            "ic_status_user_standby" to ImageType.GREEN.translateTheme(ImageTheme.LIGHT),
            "ic_status_user_offline" to ImageType.GREY.translateTheme(ImageTheme.LIGHT),
            "ic_status_user_messages_silenced" to ImageType.PURPLE.translateTheme(ImageTheme.LIGHT),
            "ic_status_gateway_online" to ImageType.BLUE.translateTheme(ImageTheme.LIGHT),
            "ic_status_channel_offline" to ImageType.GREY.translateTheme(ImageTheme.LIGHT),
            "ic_status_group_online" to ImageType.GREEN.translateTheme(ImageTheme.LIGHT)
        )
    }
}
