package com.seldezo.core

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.view.Surface
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.CustomTabsSeldezoWorkController
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.accounts.SeldezoWorkFlowError
import com.seldezo.accounts.SeldezoWorkFlowEvents
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.Recent
import com.seldezo.contacts.profiles.PersistingProfileCache
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileManager
import com.seldezo.core.bluetooth.BluetoothAccessoryState
import com.seldezo.crypto.Crypto
import com.seldezo.di.LargeSize
import com.seldezo.di.MainDispatcher
import com.seldezo.di.SmallSize
import com.seldezo.emergency.Emergency
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.platform.SystemInformation
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.profiles.ChatbotPictureCache
import com.seldezo.profiles.CrosslinkPictureCacheManager
import com.seldezo.profiles.PictureCacheManager
import com.seldezo.pttbus.PttBus
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.sso.SsoAuthError
import com.seldezo.sso.SsoAuthEvents
import com.seldezo.sso.SsoCustomTabsController
import com.seldezo.core.images.ImageLoader
import com.seldezo.ui.CarModeActivity
import com.seldezo.ui.DialogActivity
import com.seldezo.ui.GalleryActivity
import com.seldezo.ui.ImagePickActivity
import com.seldezo.ui.ImagePickEvents
import com.seldezo.ui.LocationActivity
import com.seldezo.ui.MainActivity
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.SigninActivity
import com.seldezo.ui.camera.utils.ImagePasser
import com.seldezo.ui.displayover.DisplayOverOtherAppsActivity
import com.seldezo.ui.introflow.IntroActivity
import com.seldezo.ui.quickjoin.ui.QuickJoinBottomSheet
import com.seldezo.ui.settings.root.SettingsRootActivity
import com.seldezo.ui.settings.support.AboutActivity
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase
import com.seldezo.ui.workDomainFlow.WorkDomainFlowActivity
import com.seldezo.util.SystemUtils
import com.seldezo.util.Time
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.function.Consumer
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the state of the UI (screens shown, car mode, screen lock, UI settings) and opens the
 * app's screens: most of them through the main screen, which reads the intent extras.
 */
class UiManagerImpl @Inject constructor(
    private val logger: Logger,
    private val languageManager: Lazy<LanguageManager>,
    private val config: Lazy<Config>,
    private val pttBus: Lazy<PttBus>,
    private val audioManager: Lazy<AudioManager>,
    private val contactSelector: Lazy<ContactSelector>,
    private val crypto: Crypto,
    private val time: Time,
    private val powerManager: Lazy<PowerManager>,
    private val getActiveAccountUseCase: Lazy<out GetActiveAccountUseCase>,
    @ApplicationContext private val context: Context,
    private val messageNotificationManager: Lazy<MessageNotificationManager>,
    private val temporaryProfileCache: Lazy<ProfileManager>,
    private val permanentProfileCache: Lazy<PersistingProfileCache>,
    @param:SmallSize private val smallPictureManager: Lazy<PictureCacheManager>,
    @param:LargeSize private val largePictureManager: Lazy<PictureCacheManager>,
    private val chatbotPictureCache: ChatbotPictureCache,
    private val crosslinkPictureCacheManager: Lazy<CrosslinkPictureCacheManager>,
    private val history: Provider<History>,
    private val signInManager: Lazy<SignInManager>,
    private val messageEnvironment: Provider<MessageEnvironment>,
    private val messageManager: Lazy<MessageManager>,
    private val ssoCustomTabsController: Lazy<SsoCustomTabsController>,
    private val customTabsSeldezoWorkController: Lazy<CustomTabsSeldezoWorkController>,
    private val accounts: Lazy<Accounts>,
    private val emergency: Lazy<Emergency>,
    @param:MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    private val foregroundActivityTracker: Lazy<ForegroundActivityTracker>,
    private val firebaseConfig: Lazy<out FirebaseConfig>,
    private val imagePasser: Lazy<ImagePasser>,
    private val imageLoader: ImageLoader,
    private val accessoryNotificationUiEnabledUseCase: Lazy<AccessoryNotificationUiEnabledUseCase>,
) : UiManager {
    private val scope = CoroutineScope(mainDispatcher)

    @Volatile
    private var appInitialized = false
    private val working = MutableStateFlow(false)
    private val talkScreenActive = MutableStateFlow(false)
    @Volatile
    private var talkScreenPage: TalkScreenPage? = null
    @Volatile
    private var carMode = false
    @Volatile
    private var screenLocked = false
    @Volatile
    private var android12ForegroundRequirementMet = false
    @Volatile
    private var showProfileImages = true
    @Volatile
    private var showChannelUserProfileImages = true
    private var lastToastText: String? = null
    private var lastToastTime = 0L

    private val appLanguage: MutableStateFlow<String> by lazy {
        val manager = languageManager.get()
        MutableStateFlow(manager.locale.orEmpty()).also { flow ->
            manager.addObserver(object : LanguageManagerEvents {
                override fun onLanguageChanged() {
                    flow.value = manager.locale.orEmpty()
                }

                override fun onLanguagesLoaded() {
                    flow.value = manager.locale.orEmpty()
                }
            })
        }
    }

    // State of the app and its screens

    override fun getAppInitialized(): Boolean = appInitialized

    override fun setAppInitialized(value: Boolean) {
        appInitialized = value
    }

    override fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    override fun getAppVersion(): String = SystemUtils.getAppVersion(context)

    override fun getAppLanguage(): StateFlow<String> = appLanguage

    private var sdkModeStarted = false

    /**
     * The app runs inside another app when the SDK started it, or when its main screen isn't
     * declared.
     */
    override fun getSdkMode(): Boolean =
        sdkModeStarted || createUiIntent().resolveActivity(context.packageManager) == null

    override fun setSdkMode(value: Boolean) {
        sdkModeStarted = value
    }

    override fun getKioskModeActive(): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return activityManager.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
    }

    override fun getAppLocked(): Boolean = !getMasterAppName().isNullOrEmpty()

    override fun getMasterAppName(): String? = config.get().optString("masterApp")?.takeIf { it.isNotEmpty() }

    override fun getMasterAppPackageName(): String? = config.get().optString("masterPackage")?.takeIf { it.isNotEmpty() }

    override fun isWorking(): MutableStateFlow<Boolean> = working

    override fun getMainScreenExists(): Boolean = MainActivity.getInstance() != null

    override fun getMainScreenActive(): Boolean {
        val tracker = foregroundActivityTracker.get()
        return tracker.inForeground && tracker.lastResumedActivity is MainActivity
    }

    override fun getTalkScreenActive(): StateFlow<Boolean> = talkScreenActive

    override fun setTalkScreenActive(active: Boolean) {
        talkScreenActive.value = active
    }

    override fun isTalkScreenVisible(): Boolean = getMainScreenActive() && talkScreenActive.value && !screenLocked

    override fun getTalkScreenPage(): TalkScreenPage? = talkScreenPage

    override fun setTalkScreenPage(page: TalkScreenPage?) {
        talkScreenPage = page
    }

    override fun getCarMode(): Boolean = carMode

    override fun setCarMode(carMode: Boolean) {
        this.carMode = carMode
    }

    override fun isCarModeAvailable(): Boolean =
        config.get().enableCarMode.value == true && firebaseConfig.get().enableCarMode

    override fun isScreenLocked(): Boolean = screenLocked

    override fun setScreenLocked(locked: Boolean) {
        screenLocked = locked
    }

    override fun isDeviceLockedOrKeyguardLocked(): Boolean {
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager ?: return false
        return keyguard.isDeviceLocked || keyguard.isKeyguardLocked
    }

    override fun getUserIdle(): Boolean = SeldezoActivity.isIdleTimeout()

    override fun getLastInteractionTime(): Long = SeldezoActivity.getLastActivityTime()

    override fun getTopActivity(): Activity? = foregroundActivityTracker.get().lastResumedActivity

    override fun getAndroid12ForegroundRequirementMet(): Boolean = android12ForegroundRequirementMet

    override fun setAndroid12ForegroundRequirementMet(met: Boolean) {
        android12ForegroundRequirementMet = met
    }

    // Settings of the UI

    override fun getProfileImagesMode(): ProfileImageHelper.ProfileImageMode =
        if (showProfileImages) ProfileImageHelper.ProfileImageMode.ENABLED else ProfileImageHelper.ProfileImageMode.MONOGRAMS

    override fun getShowProfileImages(): Boolean = showProfileImages

    override fun getHasTouchscreen(): Boolean = SystemInformation.hasTouchscreen(context)

    override fun getHasCamera(): Boolean = SystemInformation.hasCamera(context)

    override fun setShowProfileImages(show: Boolean) {
        showProfileImages = show
    }

    override fun getShowChannelUserProfileImages(): Boolean = showChannelUserProfileImages

    override fun setShowChannelUserProfileImages(show: Boolean) {
        showChannelUserProfileImages = show
    }

    override fun getNotifyAboutUnansweredMessages(): Boolean = config.get().notifyAboutUnansweredMessages.value == true

    override fun getMessageHistoryAvailable(): Boolean = config.get().optionsHideHistory.value != true

    /**
     * Sign-on links are sent to the users of a mesh network.
     */
    override fun isSendSignonLinksEnabled(): Boolean = accounts.get().current.mesh

    override fun getProfilePictureBackgroundColor(): Int = PROFILE_PICTURE_BACKGROUND

    override fun getAppbarProfileContactIconSize(): Int = dp(APPBAR_PROFILE_ICON_DP)

    override fun getContactListStatusIconSize(): Int = dp(STATUS_ICON_DP)

    override fun getContactListStatusIconPadding(): Float = dp(STATUS_ICON_PADDING_DP).toFloat()

    /**
     * A one-pixel line; it starts after the contact icon (inset) and after the check box too
     * (withCheckbox).
     */
    override fun getListViewSeparator(inset: Boolean, light: Boolean, withCheckbox: Boolean): Drawable {
        val color = if (light) SEPARATOR_LIGHT else SEPARATOR_DARK
        var start = if (inset) dp(SEPARATOR_INSET_DP) else 0
        if (withCheckbox) {
            start += dp(SEPARATOR_CHECKBOX_DP)
        }
        return InsetDrawable(ColorDrawable(color), start, 0, 0, 0)
    }

    override fun getListViewSeparatorHeight(): Int = 1

    override fun getListViewOverscroll(): Int = dp(LIST_OVERSCROLL_DP)

    /**
     * The screen orientation constant (for setRequestedOrientation) of how the device is held now.
     */
    override fun detectActivityOrientation(): Int {
        @Suppress("DEPRECATION")
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        val portrait = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        return when (rotation) {
            Surface.ROTATION_90 -> if (portrait) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> if (portrait) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            Surface.ROTATION_270 -> if (portrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> if (portrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun getCloseActivityAction(): String = context.packageName + ".CLOSE_ACTIVITY"

    override fun getNotificationChannelStatusId(): String = "status"

    override fun getNotificationChannelCallAlertId(): String = "call_alerts"

    override fun getNotificationAppConnectivityId(): String = "app_connectivity"

    override fun getNotificationAppFeaturesId(): String = "app_features"

    override fun getNotificationChannelGroupGeneralId(): String = "general"

    override fun getNotificationChannelGroupMessagesId(): String = "messages"

    override fun getNotificationSeldezoWorkTrialEngagementId(): String = "seldezo_work_trial_engagement"

    override fun getNotificationCallAlertSoundId(): String =
        config.get().incomingUserAlertMessageAlertFile.defaultValue

    // Caches of pictures and profiles

    override fun getTemporaryProfileCache(): ProfileManager = temporaryProfileCache.get()

    override fun getPersistingProfileCache(): PersistingProfileCache = permanentProfileCache.get()

    override fun getSmallProfilePictureManager(): PictureCacheManager = smallPictureManager.get()

    override fun getLargeProfilePictureManager(): PictureCacheManager = largePictureManager.get()

    override fun getCrosslinkProfilePictureManager(): CrosslinkPictureCacheManager = crosslinkPictureCacheManager.get()

    override fun getChatbotPictureCache(): ChatbotPictureCache = chatbotPictureCache

    // Screens

    override fun createUiIntent(): Intent =
        Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    override fun getAboutActivityIntent(): Intent = Intent(context, AboutActivity::class.java)

    override fun getSettingsActivityIntent(): Intent = Intent(context, SettingsRootActivity::class.java)

    /**
     * Brings the main screen up; with fromWidget it also turns the screen on over the lock screen.
     */
    override fun showMainScreen(bringToFront: Boolean, fromWidget: Boolean) {
        val intent = createUiIntent()
        if (bringToFront) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        if (fromWidget) {
            intent.putExtra(MainActivity.EXTRA_UNLOCK_SCREEN, true)
        }
        startActivity(intent)
    }

    override fun closeMainScreen() {
        MainActivity.getInstance()?.finish()
    }

    /**
     * Closes every screen of the app.
     */
    override fun closeApp() {
        context.sendBroadcast(Intent(getCloseActivityAction()).setPackage(context.packageName))
        MainActivity.getInstance()?.finish()
    }

    override fun showRecentsScreen() {
        startActivity(createUiIntent().putExtra(MainActivity.EXTRA_FROM_CHANNELS, 0))
    }

    override fun openTalkScreen(contact: Contact, subchannel: String?, channelUser: ChannelUser?, source: ContactSelectionSource?) {
        openTalkScreen(contact.id, subchannel, channelUser, source)
    }

    override fun openTalkScreen(contactId: String?, subchannel: String?, channelUser: ChannelUser?, source: ContactSelectionSource?) {
        val intent = createUiIntent()
            .putExtra(MainActivity.EXTRA_OPEN_TALK_SCREEN, true)
            .putExtra(MainActivity.EXTRA_CONTACT_ID, contactId)
            .putExtra(MainActivity.EXTRA_SUBCHANNEL, subchannel)
            .putExtra(MainActivity.EXTRA_CONTACT_SELECTION_SOURCE, source ?: ContactSelectionSource.None)
        if (channelUser != null) {
            intent.putExtra(MainActivity.EXTRA_CHANNEL_USER, channelUser.name)
                .putExtra(MainActivity.EXTRA_CHANNEL_USER_ROLES, channelUser.roles)
        }
        startActivity(intent)
    }

    override fun openSignInScreen(account: Account) {
        startActivity(
            Intent(context, SigninActivity::class.java)
                .putExtra(SigninActivity.ACCOUNT_EXTRA, account.toJson().toString())
                .putExtra(SigninActivity.MESH_EXTRA, account.mesh)
        )
    }

    override fun openSignInScreen(mesh: Boolean, networkUrl: String?) {
        startActivity(
            Intent(context, SigninActivity::class.java)
                .putExtra(SigninActivity.MESH_EXTRA, mesh)
                .putExtra(SigninActivity.NETWORK_URL_EXTRA, networkUrl)
        )
    }

    /**
     * Signs the account out of its single sign-on provider, then runs followup (also when that
     * fails or the account has no sign-out URL).
     */
    override fun openSsoSignOutScreen(account: Account, followup: Runnable?) {
        val url = account.customSloUrl
        if (url.isNullOrEmpty()) {
            followup?.run()
            return
        }
        ssoCustomTabsController.get().unauthenticate(url, object : SsoAuthEvents {
            override fun onSsoSuccess(payload: String) {
                followup?.run()
            }

            override fun onSsoFailure(error: SsoAuthError, errorInfo: String?) {
                logger.writeError("(UI) SSO sign out failed ($error)")
                followup?.run()
            }
        })
    }

    override fun openCarMode(activity: Activity) {
        carMode = true
        activity.startActivity(Intent(activity, CarModeActivity::class.java))
    }

    override fun openNativeTrialCreationFlow(origin: String?) {
        startActivity(Intent(context, WorkDomainFlowActivity::class.java).putExtra(WorkDomainFlowActivity.EXTRA_ORIGIN, origin))
    }

    /**
     * Opens the sign-up of a work trial in a custom tab, for the current account.
     */
    override fun openWorkTrialSignUpScreen(source: String?, onSuccess: Function0<Unit>, onFailure: Function0<Unit>) {
        val account = accounts.get().current
        val url = account.customization.getStartSeldezoWorkTrialUrl(account.username)
        if (url.isNullOrEmpty()) {
            onFailure()
            return
        }
        logger.write("(UI) Opening work trial sign up (${source ?: "unknown"})")
        customTabsSeldezoWorkController.get().open(url, object : SeldezoWorkFlowEvents {
            override fun onSuccess() {
                onSuccess()
            }

            override fun onFailure(error: SeldezoWorkFlowError, errorInfo: String?) {
                onFailure()
            }
        }, null)
    }

    /** The quick join sheet opens over the screen in front, where its cell was tapped. */
    override fun openQuickJoinWithAddSeatsFlow(type: QuickJoinType) {
        (getTopActivity() as? ComponentActivity)?.let { QuickJoinBottomSheet.show(it, type) }
    }

    /**
     * Tells that the account is not the active one and offers its sign-in screen.
     */
    override fun promptToSwitchAccounts(account: Account, activity: Activity) {
        val language = languageManager.get()
        android.app.AlertDialog.Builder(activity)
            .setMessage(language.optString("switch_account_prompt").replace("%name%", account.username.orEmpty()))
            .setPositiveButton(language.optString("button_ok")) { _, _ -> openSignInScreen(account) }
            .setNegativeButton(language.optString("button_cancel"), null)
            .show()
    }

    /**
     * Nothing stands in the way here. The emergency exit dialog is shown through it too, so an
     * active emergency doesn't.
     */
    override fun checkSignOutPreconditions(action: Function0<Unit>) {
        action()
    }

    override fun showPermissionPrimingActivity(activity: Activity) {
        activity.startActivity(Intent(activity, IntroActivity::class.java))
    }

    override fun showSystemSettingsScreen(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    override fun showOverlayPermissionScreen(context: Context) {
        context.startActivity(Intent(context, DisplayOverOtherAppsActivity::class.java).apply {
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        })
    }

    /**
     * Lists the voice commands; without an activity the main screen comes up first.
     */
    override fun showVoiceCommandsDialog(activity: Activity?) {
        val host = activity ?: MainActivity.getInstance()
        if (host == null) {
            showMainScreen(true, false)
            return
        }
        val language = languageManager.get()
        android.app.AlertDialog.Builder(host)
            .setTitle(language.optString("voice_commands_title"))
            .setMessage(language.optString("voice_commands_help"))
            .setPositiveButton(language.optString("button_ok"), null)
            .show()
    }

    override fun showDialogActivity(context: Context, title: String?, message: String?, button: String?) {
        context.startActivity(
            Intent(context, DialogActivity::class.java)
                .putExtra(DialogActivity.TITLE_KEY, title)
                .putExtra(DialogActivity.TEXT_KEY, message)
                .putExtra(DialogActivity.POSITIVE_BUTTON_KEY, button)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun showMissingTtsLanguageDataError(language: String?) {
        showToast(languageManager.get().optString("tts_language_data_missing").replace("%language%", language.orEmpty()))
    }

    override fun viewHistoryLocation(activity: Activity, contact: Contact, item: HistoryItem) {
        activity.startActivity(
            Intent(activity, LocationActivity::class.java)
                .putExtra(LocationActivity.CONTACT_EXTRA, contact.toJson().toString())
                .putExtra(LocationActivity.HISTORY_ID_EXTRA, item.id)
        )
    }

    override fun viewHistoryPicture(activity: Activity, contact: Contact, item: HistoryItem) {
        activity.startActivity(
            Intent(activity, GalleryActivity::class.java)
                .putExtra(GalleryActivity.EXTRA_CONTACT, contact.toJson().toString())
                .putExtra(GalleryActivity.EXTRA_HISTORY_ID, item.id)
        )
    }

    override fun viewRecentLocation(activity: Activity, recent: Recent) {
        val contact = accounts.get().current.contactList.findById(recent.id) ?: return
        activity.startActivity(
            Intent(activity, LocationActivity::class.java)
                .putExtra(LocationActivity.CONTACT_EXTRA, contact.toJson().toString())
                .putExtra(LocationActivity.RECENT_EXTRA, recent.toJson().toString())
        )
    }

    override fun viewRecentPicture(activity: Activity, recent: Recent) {
        val contact = accounts.get().current.contactList.findById(recent.id) ?: return
        activity.startActivity(
            Intent(activity, GalleryActivity::class.java)
                .putExtra(GalleryActivity.EXTRA_CONTACT, contact.toJson().toString())
                .putExtra(GalleryActivity.EXTRA_RECENT, recent.toJson().toString())
        )
    }

    override fun viewPendingMessages(contact: Contact) {
        startActivity(
            createUiIntent()
                .putExtra(MainActivity.EXTRA_OPEN_HISTORY_SCREEN, true)
                .putExtra(MainActivity.EXTRA_CONTACT_ID, contact.id)
        )
    }

    /**
     * Opens the image picker (profileMode for a profile picture); the events get the picked images.
     */
    override fun pickImage(context: Context, events: ImagePickEvents, profileMode: Boolean) {
        val passer = imagePasser.get()
        val requestId = passer.registerPickEvents(events)
        context.startActivity(Intent(context, ImagePickActivity::class.java).apply {
            putExtra("captureSessionId", requestId)
            putExtra("profileMode", profileMode)
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        })
    }

    override fun pickImage(context: Context, onImage: Consumer<ImagePickEvents.ImageBundle?>, profileMode: Boolean) {
        val passer = imagePasser.get()
        val requestId = passer.registerPickEvents(object : ImagePickEvents {
            override fun onImage(vararg images: ImagePickEvents.ImageBundle): Boolean {
                onImage.accept(images.firstOrNull())
                return true
            }
        })
        context.startActivity(Intent(context, ImagePickActivity::class.java).apply {
            putExtra("captureSessionId", requestId)
            putExtra("profileMode", profileMode)
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        })
    }

    /**
     * Images are sent only while signed in, and when the network allows image messages.
     */
    override fun checkImageSendAllowed(contact: Contact, callback: Function1<Boolean, Unit>) {
        val allowed = signInManager.get().isSignedIn && config.get().allowImageMessages.value == true
        powerManager.get().runOnUiThread { callback(allowed) }
    }

    override fun handleWidgetTap(widgetId: Int) {
        logger.write("(UI) Widget $widgetId tapped before the service started")
        showMainScreen(true, true)
    }

    /**
     * A message from the user named arrived through a push notification: their conversation opens.
     */
    override fun handlePushNotification(name: String?) {
        if (name.isNullOrEmpty()) {
            return
        }
        startActivity(
            createUiIntent()
                .putExtra(MainActivity.EXTRA_ACTIVATE_CONTACT, true)
                .putExtra(MainActivity.EXTRA_NAME, name)
                .putExtra(MainActivity.EXTRA_CHANNEL, false)
                .putExtra(MainActivity.EXTRA_ACCOUNT_ID, accounts.get().current.id)
        )
    }

    override fun clearMessageNotifications(contact: Contact) {
        messageNotificationManager.get().clearAllContactNotificationsForCurrentAccount(contact)
    }

    // Toasts

    override fun showToast(text: CharSequence?) {
        showToast(text, null)
    }

    override fun showToast(text: CharSequence?, suppressDuplicates: Boolean?) {
        if (text.isNullOrEmpty()) {
            return
        }
        scope.launch {
            val string = text.toString()
            val now = time.getTickCount()
            if (suppressDuplicates == true && string == lastToastText && now - lastToastTime < DUPLICATE_TOAST_MS) {
                return@launch
            }
            lastToastText = string
            lastToastTime = now
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showBluetoothButtonToast(buttonName: String?, state: BluetoothAccessoryState?) {
        showBluetoothButtonToast(buttonName, state, false)
    }

    override fun showBluetoothButtonToast(buttonName: String?, state: BluetoothAccessoryState?, suppressDuplicates: Boolean) {
        val key = when (state) {
            BluetoothAccessoryState.CONNECTED -> "toast_bt_button_connected"
            BluetoothAccessoryState.DISCONNECTED -> "toast_bt_button_disconnected"
            BluetoothAccessoryState.LOW_BATTERY -> "toast_bt_button_low_battery"
            else -> "toast_bt_button_error"
        }
        showToast(languageManager.get().optString(key).replace("%name%", buttonName.orEmpty()), suppressDuplicates)
    }

    override fun showBluetoothButtonToastPlain(name: String?, state: BluetoothAccessoryState?) {
        if (!accessoryNotificationUiEnabledUseCase.get().isEnabled()) {
            return
        }
        val key = when (state) {
            BluetoothAccessoryState.CONNECTED -> "toast_bt_accessory_connected"
            BluetoothAccessoryState.DISCONNECTED -> "toast_bt_accessory_disconnected"
            BluetoothAccessoryState.LOW_BATTERY -> "toast_bt_accessory_low_battery"
            else -> "toast_bt_accessory_error"
        }
        showToast(languageManager.get().optString(key).replace("%name%", name.orEmpty()), true)
    }

    private fun startActivity(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            logger.writeError("(UI) Failed to start ${intent.component?.className}", e)
        }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    private companion object {
        const val DUPLICATE_TOAST_MS = 3500L
        const val PROFILE_PICTURE_BACKGROUND = 0xFFE0E0E0.toInt()
        const val SEPARATOR_LIGHT = 0x1F000000
        const val SEPARATOR_DARK = 0x1FFFFFFF
        const val APPBAR_PROFILE_ICON_DP = 32f
        const val STATUS_ICON_DP = 14f
        const val STATUS_ICON_PADDING_DP = 2f
        const val SEPARATOR_INSET_DP = 72f
        const val SEPARATOR_CHECKBOX_DP = 48f
        const val LIST_OVERSCROLL_DP = 88f
    }
}
