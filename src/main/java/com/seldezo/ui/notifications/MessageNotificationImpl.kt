/*
 * Keeps the pending notification items for one user or channel conversation and rebuilds the shown
 * system notification from them after every change. Items enter through addItem and leave through
 * clearNotification, removeNonAlertItems, removeItemsById or removeDispatchCall, and every such
 * path ends in updateNotification. updateNotification resets everything when the queue is empty;
 * otherwise it pushes ticker, count, icon, lines, intents, actions, title and image into one
 * NotificationIcon and shows it. The flags alerted and hasDispatchCall are set while adding,
 * choose the small icon, and are cleared only by resetNotification. Subclasses supply showItem and
 * cancelNotification.
 */
package com.seldezo.ui.notifications

import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationCompat

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.accounts.Accounts
import com.seldezo.client.profiles.ProfileImage
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.R
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageImpl
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ReferencedImage
import com.seldezo.crypto.Crypto
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.Message
import com.seldezo.messages.MessageNotification
import com.seldezo.messages.NotificationDisplayNameSupplierFactory
import com.seldezo.notifications.NotificationItem
import com.seldezo.ui.ProfileImageHelperImpl
import com.seldezo.ui.UiHelper
import com.seldezo.util.StringUtils
import com.seldezo.util.TimeHelper
import com.seldezo.utils.StringHelper

import dagger.Lazy

import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue

import javax.inject.Provider

/**
 * Constructor values fix the conversation (username plus channel flag) and account; services
 * wrapped in Lazy are resolved only on first use.
 */
abstract class MessageNotificationImpl(
	private val appContext: Context,
	private val id: String,
	override val username: String,
	override val channel: Boolean,
	override val accountId: String,
	private val notificationChannel: String,
	override val connectChannelOnClick: Boolean,
	private val account: Account,
	private val logger: Logger,
	private val languageManager: Lazy<LanguageManager>,
	private val uiManager: Lazy<UiManager>,
	private val itemDisplayNames: NotificationDisplayNameSupplierFactory,
	private val profileImageHelperFactory: Provider<ProfileImageHelper>,
	private val nameConflicts: MessageNotificationNameConflictChecker,
	private val messageNotificationHelper: MessageNotificationHelper,
	private val accounts: Lazy<Accounts>,
	private val displayNames: Lazy<DisplayNames>,
	private val crypto: Lazy<Crypto>,
	private val diagnostics: Lazy<Diagnostics>,
	private val imageLoader: ImageLoader
) : MessageNotification {
	companion object {
		/**
		 * Passed to setLights with iconColor on every update, in milliseconds on and off.
		 */
		private const val LIGHT_ON_MS = 2000
		private const val LIGHT_OFF_MS = 500

		@Suppress("SameParameterValue")
		private fun createActivityPendingIntent(self: MessageNotificationImpl): PendingIntent? {
			// Opens the conversation on tap; a random request code keeps this PendingIntent from
			// matching others built here, and any failure is reported as non-fatal and yields null
			// so the notification still shows.
			val i = self.messageNotificationHelper.createContentIntent(self.id, self.username, self.channel)
			return try {
				PendingIntent.getActivity(self.appContext, self.crypto.get().rand(), i, self.pendingIntentFlags)
			} catch (t: Throwable) {
				self.diagnostics.get().reportNonFatalException(t)
				null
			}
		}

		private fun createBroadcastPendingIntent(self: MessageNotificationImpl): PendingIntent? {
			// Dismiss intent with no task id, used as the delete intent of the whole notification.
			val i = self.messageNotificationHelper.createDismissIntent(self.id, null)
			return try {
				PendingIntent.getBroadcast(self.appContext, self.crypto.get().rand(), i, self.pendingIntentFlags)
			} catch (t: Throwable) {
				self.diagnostics.get().reportNonFatalException(t)
				null
			}
		}
	}

	private var profileImageHelper: ProfileImageHelper? = null

	/**
	 * Created once per instance; every update mutates and re-shows this same icon.
	 */
	private val notificationIcon = NotificationIcon.create(appContext, logger, 0, notificationChannel)
	/**
	 * Keeps insertion order: the first item with a message supplies the title, the last task-typed
	 * item supplies the task actions.
	 */
	private val items = ConcurrentLinkedQueue<NotificationItem>()
	/**
	 * System time of the latest addItem, shown through setWhen2; set to 0 whenever items are
	 * removed or cleared.
	 */
	private var lastUpdateTime: Long = 0
	/**
	 * Built on first use and cached for the object's lifetime, including a null result after a
	 * failure.
	 */
	private val activityPendingIntent: PendingIntent? by lazy { createActivityPendingIntent(this) }
	private val broadcastPendingIntent: PendingIntent? by lazy { createBroadcastPendingIntent(this) }
	private var alerted: Boolean = false
	private var hasDispatchCall: Boolean = false
	private var invitedCoworker: Boolean = false

	/**
	 * Precedence example: with alerted and hasDispatchCall both true, the dispatch-call branch
	 * wins and ic_notification is used.
	 */
	private val iconResource: Int
		get() = when {
			hasDispatchCall -> R.drawable.ic_notification
			invitedCoworkerJoined -> R.drawable.ic_notification
			alerted -> R.drawable.ic_alert
			else -> R.drawable.ic_text
		}

	private val iconColor: Int
		get() = appContext.resources.getColor(R.color.ic_orange_light)

	private val accountUsername: String?
		get() = accounts.get().get(accountId)?.let { StringUtils.nonEmptyOrNull(it.username) }

	private val pendingIntentFlags: Int
		get() = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE

	/**
	 * Nulling the field lets updateProfileImage start a fresh helper later.
	 */
	private fun releaseProfileImageHelper() {
		profileImageHelper?.release()
		profileImageHelper = null
	}

	@Suppress("ObjectLiteralToLambda")
	private fun startProfileImageHelper() {
		profileImageHelper = profileImageHelperFactory.get()
		profileImageHelper?.start(object : ProfileImageHelperEvents {
			override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
				setImageIfPresent(image)
			}
		}, UiHelper.getDimensionPixelSize(appContext, com.seldezo.R.dimen.notification_icon_size))
	}

	override val invitedCoworkerJoined: Boolean
		get() = invitedCoworker

	fun setInvitedCoworkerJoined(value: Boolean) {
		invitedCoworker = value
	}

	fun clearNotification() {
		// Cancel first, then empty the queue so updateNotification finds no items and runs
		// resetNotification, which hides the icon and releases the helper.
		cancelNotification()
		items.clear()
		lastUpdateTime = 0
		updateNotification(null)
	}

	/**
	 * Keeps only items of type 2 and rebuilds only if at least one item was dropped.
	 */
	fun removeNonAlertItems() {
		var needsUpdate = false
		val i = items.iterator()
		while (i.hasNext()) {
			val item = i.next()
			if (item.type != 2) {
				i.remove()
				needsUpdate = true
			}
		}
		if (!needsUpdate) {
			return
		}
		lastUpdateTime = 0
		updateNotification(null)
	}

	val itemCount: Int
		get() = items.size

	/**
	 * Scans in queue order, so the most recently added message with a dispatchCallId other than -1
	 * is returned, or null when none has one.
	 */
	override fun findLastDispatchCallMessage(): Message? =
		items.asSequence()
			.mapNotNull { it.message }
			.findLast { it.dispatchCallId != -1L }

	/**
	 * Returns the live queue itself, so callers' changes affect this notification without
	 * triggering an update.
	 */
	fun getItems(): ConcurrentLinkedQueue<NotificationItem> = items

	override val contact: Contact?
		get() {
			val contacts: ContactList = account.contactList
			return if (channel) {
				contacts.getChannelOrGroupOrAdhoc(username)
			} else {
				contacts.getUser(username)
			}
		}

	fun refreshNotification() {
		updateNotification(null)
	}

	fun addItem(item: NotificationItem) {
		// Timestamp is taken before the item is queued, and invitedCoworker is overwritten by each
		// new item, so the latest item decides it.
		lastUpdateTime = TimeHelper.getSystemTime()
		items.add(item)
		setInvitedCoworkerJoined(item.invitedCoworkerJoined)
		if (item.type == 33554432) {
			hasDispatchCall = true
		}
		if (item.type == 2) {
			alerted = true
			showItem(item)
		} else {
			// A null contact makes this comparison false, so non-type-2 items for unknown contacts
			// are queued but not passed to showItem.
			if (contact?.muted == false) {
				showItem(item)
			}
		}
		updateNotification(null)
	}

	fun removeItemsById(id: String) {
		// An empty id matches nothing here; each matching item triggers its own rebuild.
		if (id.isEmpty()) {
			return
		}
		val i = items.iterator()
		while (i.hasNext()) {
			val item = i.next()
			if (item.id == id) {
				i.remove()
				updateNotification(null)
			}
		}
	}

	private fun updateProfileImage() {
		// Starts or releases the async helper to follow the current profile image mode.
		val showProfileImages = uiManager.get().profileImagesMode.showsProfileImageForContact(contact)
		if (showProfileImages && profileImageHelper == null) {
			startProfileImageHelper()
		} else if (!showProfileImages && profileImageHelper != null) {
			releaseProfileImageHelper()
		}
	}

	private fun updateNotification(initialImage: ReferencedImage?) {
		if (itemCount < 1) {
			logger.write("(NOTIFICATION) No items remain for $contact, removing notification")
			resetNotification()
			return
		}
		var image = initialImage
		// The caller's image gets an extra reference that the releaseRef at the end balances.
		image?.addRef()
		val hasSenderNameConflict = nameConflicts.hasSenderNameConflict(this)
		// A sender name conflict discards any delivered image in favour of the one getProfileImage
		// builds.
		if (image == null || hasSenderNameConflict) {
			image?.releaseRef()
			image = getProfileImage(contact, hasSenderNameConflict)
		}
		val displayName: String = itemDisplayNames.constructNotificationTitleDisplayName(
			username, items.firstNotNullOfOrNull { it.message }, hasSenderNameConflict
		).displayNameString ?: username
		notificationIcon.setTicker2(buildSenderMessage(displayName))
		// One item shows no count; three items show 3.
		notificationIcon.setNumber2(if (itemCount < 2) 0 else itemCount)
		notificationIcon.setSmallIcon2(iconResource)
		notificationIcon.setLights(iconColor, LIGHT_ON_MS, LIGHT_OFF_MS)
		notificationIcon.setWhen2(lastUpdateTime)
		notificationIcon.setLines(getItemTexts(hasSenderNameConflict))
		// Only a NotificationItemImpl yields a taskId; any other item type, or no match, leaves
		// the plain conversation intent.
		val task = items.lastOrNull { it.type == 33554432 }
		val taskId = (task as? NotificationItemImpl)?.id
		if (taskId != null) {
			val i = messageNotificationHelper.createTaskContentIntent(id)
			val intent = try {
				PendingIntent.getActivity(appContext, crypto.get().rand(), i, pendingIntentFlags)
			} catch (t: Throwable) {
				diagnostics.get().reportNonFatalException(t)
				null
			}
			// If the task intent cannot be created, tapping falls back to opening the
			// conversation.
			notificationIcon.setContentIntent2(intent ?: activityPendingIntent)
		} else {
			notificationIcon.setContentIntent2(activityPendingIntent)
		}
		notificationIcon.setDeleteIntent2(broadcastPendingIntent)
		// Task notifications get Dismiss and Claim buttons, each added only when its PendingIntent
		// was created; otherwise an empty list is passed.
		notificationIcon.setActions(
			if (taskId != null) {
				val lang = languageManager.get()
				val result = mutableListOf<NotificationCompat.Action>()
				val dismissIntent = messageNotificationHelper.createDismissIntent(id, taskId)
				val dismissPendingIntent = try {
					PendingIntent.getBroadcast(appContext, crypto.get().rand(), dismissIntent, pendingIntentFlags)
				} catch (t: Throwable) {
					diagnostics.get().reportNonFatalException(t)
					null
				}
				if (dismissPendingIntent != null) {
					result.add(NotificationCompat.Action(0, lang.optString("button_dismiss"), dismissPendingIntent))
				}
				val claimTaskIntent = messageNotificationHelper.createClaimTaskIntent(id, taskId)
				val claimTaskPendingIntent = try {
					PendingIntent.getBroadcast(appContext, crypto.get().rand(), claimTaskIntent, pendingIntentFlags)
				} catch (t: Throwable) {
					diagnostics.get().reportNonFatalException(t)
					null
				}
				if (claimTaskPendingIntent != null) {
					result.add(NotificationCompat.Action(0, lang.optString("task_claim"), claimTaskPendingIntent))
				}
				result
			} else listOf()
		)
		if (taskId != null) {
			// Task mode uses a fixed localized title and color, no summary, and sets no image.
			notificationIcon.setTitle(languageManager.get().optString("task_notification_title"))
			notificationIcon.setSummary(null)
			notificationIcon.setColor2(appContext.getColor(com.seldezo.core.R.color.ic_orange_light))
		} else {
			notificationIcon.setTitle(displayName)
			notificationIcon.setSummary(accountUsername)
			// Images are applied only to persistent icons, matching the check in getProfileImage.
			if (notificationIcon.isPersistent()) {
				notificationIcon.setImage(image)
			}
		}
		notificationIcon.show()
		image?.releaseRef()
	}

	fun removeDispatchCall(dispatchCallId: Long): Boolean {
		// -1 means no dispatch call, so nothing is searched; the result tells whether any item was
		// removed.
		if (dispatchCallId == -1L) {
			return false
		}
		var removed = false
		val i = items.iterator()
		while (i.hasNext()) {
			if (i.next().message?.dispatchCallId == dispatchCallId) {
				i.remove()
				removed = true
			}
		}
		if (removed) {
			updateNotification(null)
		}
		return removed
	}

	private fun getItemTexts(forceShowDisplayNames: Boolean): ArrayList<CharSequence?>? {
		// One line per queued item in queue order, rendered with the current contact's name;
		// result stays null when the queue is empty.
		synchronized(items) {
			var result: ArrayList<CharSequence?>? = null
			val i = items.iterator()
			while (i.hasNext()) {
				val item = i.next()
				if (result == null) result = ArrayList()
				result.add(item.getMessage(contact?.name, contact?.isChannel == true, itemDisplayNames, forceShowDisplayNames))
			}
			return result
		}
	}

	abstract fun showItem(notif: NotificationItem)

	abstract fun cancelNotification()

	private fun setImageIfPresent(image: ReferencedImage?) {
		if (image == null) {
			return
		}
		updateNotification(image)
	}

	/**
	 * Returns null for non-persistent icons, a missing contact or a mode that hides this contact's
	 * image.
	 */
	private fun getProfileImage(contact: Contact?, hasConflictingNames: Boolean): AccountProfileImage? {
		val notificationIcon = notificationIcon
		val profileImagesMode = uiManager.get().profileImagesMode
		if (!notificationIcon.isPersistent() || contact == null || !profileImagesMode.showsProfileImageForContact(contact)) {
			return null
		}
		// Without a name conflict the async helper is used, which may return null now and deliver
		// the image later through its callback.
		if (!hasConflictingNames && profileImagesMode.showsProfileImages) {
			updateProfileImage()
			val helper = profileImageHelper ?: return null
			return helper.get(contact, true, !notificationIcon.isExpandable(), 0F, 0F)
		}
		// Otherwise the avatar is built synchronously: a text image from the contact name on
		// conflict, else the contact image, scaled to the notification icon size.
		val image: ProfileImage = if (hasConflictingNames) {
			ProfileImageHelperImpl.textImage(imageLoader, contact.name, contact.type, true)
		} else {
			ProfileImageHelperImpl.contactImage(contact, displayNames.get(), imageLoader, true)
		}
		return ProfileImage(
			ImageImpl(appContext, ProfileImageHelperImpl.makeAvatarFromImage(image,
				UiHelper.getDimensionPixelSize(appContext, com.seldezo.R.dimen.notification_icon_size), true, 0F, 0F)
			), image.name, image.timestamp
		)
	}

	private fun resetNotification() {
		// Clears alerted and hasDispatchCall so the next added item starts with the plain text
		// icon.
		lastUpdateTime = 0
		alerted = false
		hasDispatchCall = false
		items.clear()
		notificationIcon.hide()
		releaseProfileImageHelper()
		cancelNotification()
	}

	private fun buildSenderMessage(username: String): CharSequence {
		// Inserts the display name in place of the %name% placeholder in the localized ticker
		// text.
		return StringHelper.replaceAll(languageManager.get().optString("x_sent_you_a_message"), "%name%", username)
	}
}
