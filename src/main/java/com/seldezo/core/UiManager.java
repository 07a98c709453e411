package com.seldezo.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.seldezo.accounts.Account;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.bluetooth.BluetoothAccessoryState;
import com.seldezo.history.HistoryItem;
import com.seldezo.profiles.ChatbotPictureCache;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.quickjoin.QuickJoinType;
import com.seldezo.ui.ImagePickEvents;

import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * The app's UI as the rest of the app sees it: which screens are shown, opening screens, toasts,
 * the caches of pictures and profiles, and the UI settings.
 */
public interface UiManager {
    // State of the app and its screens

    boolean getAppInitialized();

    void setAppInitialized(boolean value);

    String getAppName();

    String getAppVersion();

    StateFlow<String> getAppLanguage();

    boolean getSdkMode();

    void setSdkMode(boolean value);

    boolean getKioskModeActive();

    /**
     * True while the app is locked to a master app (see SignInManager.setLocked).
     */
    boolean getAppLocked();

    String getMasterAppName();

    String getMasterAppPackageName();

    /**
     * True while the app's service works in the foreground.
     */
    MutableStateFlow<Boolean> isWorking();

    boolean getMainScreenExists();

    boolean getMainScreenActive();

    StateFlow<Boolean> getTalkScreenActive();

    void setTalkScreenActive(boolean active);

    boolean isTalkScreenVisible();

    TalkScreenPage getTalkScreenPage();

    /**
     * The page of the talk screen that is shown, null when none.
     */
    void setTalkScreenPage(TalkScreenPage page);

    boolean getCarMode();

    void setCarMode(boolean carMode);

    boolean isCarModeAvailable();

    boolean isScreenLocked();

    void setScreenLocked(boolean locked);

    boolean isDeviceLockedOrKeyguardLocked();

    /**
     * True when the user has not touched the app for a while.
     */
    boolean getUserIdle();

    long getLastInteractionTime();

    Activity getTopActivity();

    boolean getAndroid12ForegroundRequirementMet();

    void setAndroid12ForegroundRequirementMet(boolean met);

    // Settings of the UI

    ProfileImageHelper.ProfileImageMode getProfileImagesMode();

    boolean getShowProfileImages();

    void setShowProfileImages(boolean show);

    boolean getShowChannelUserProfileImages();

    void setShowChannelUserProfileImages(boolean show);

    boolean getNotifyAboutUnansweredMessages();

    boolean getMessageHistoryAvailable();

    boolean isSendSignonLinksEnabled();

    boolean getHasTouchscreen();

    boolean getHasCamera();

    int getProfilePictureBackgroundColor();

    int getAppbarProfileContactIconSize();

    int getContactListStatusIconSize();

    float getContactListStatusIconPadding();

    Drawable getListViewSeparator(boolean inset, boolean light, boolean thick);

    int getListViewSeparatorHeight();

    int getListViewOverscroll();

    int detectActivityOrientation();

    String getCloseActivityAction();

    String getNotificationChannelStatusId();

    String getNotificationChannelCallAlertId();

    String getNotificationAppConnectivityId();

    String getNotificationAppFeaturesId();

    String getNotificationChannelGroupGeneralId();

    String getNotificationChannelGroupMessagesId();

    String getNotificationSeldezoWorkTrialEngagementId();

    /**
     * The sound of the call alert notification channel.
     */
    String getNotificationCallAlertSoundId();

    // Caches of pictures and profiles

    ProfileManager getTemporaryProfileCache();

    PersistingProfileCache getPersistingProfileCache();

    PictureCacheManager getSmallProfilePictureManager();

    PictureCacheManager getLargeProfilePictureManager();

    CrosslinkPictureCacheManager getCrosslinkProfilePictureManager();

    ChatbotPictureCache getChatbotPictureCache();

    // Screens

    Intent createUiIntent();

    Intent getAboutActivityIntent();

    Intent getSettingsActivityIntent();

    void showMainScreen(boolean bringToFront, boolean fromWidget);

    void closeMainScreen();

    void closeApp();

    void showRecentsScreen();

    void openTalkScreen(Contact contact, String subchannel, ChannelUser channelUser, ContactSelectionSource source);

    void openTalkScreen(String contactId, String subchannel, ChannelUser channelUser, ContactSelectionSource source);

    void openSignInScreen(Account account);

    void openSignInScreen(boolean mesh, String networkUrl);

    void openSsoSignOutScreen(Account account, Runnable followup);

    void openCarMode(Activity activity);

    void openNativeTrialCreationFlow(String origin);

    void openWorkTrialSignUpScreen(String source, Function0<Unit> onSuccess, Function0<Unit> onFailure);

    void openQuickJoinWithAddSeatsFlow(QuickJoinType type);

    void promptToSwitchAccounts(Account account, Activity activity);

    /**
     * Runs action once nothing (e.g. an active shift) stands in the way of signing out.
     */
    void checkSignOutPreconditions(Function0<Unit> action);

    void showPermissionPrimingActivity(Activity activity);

    void showSystemSettingsScreen(Activity activity);

    void showOverlayPermissionScreen(Context context);

    void showVoiceCommandsDialog(Activity activity);

    void showDialogActivity(Context context, String title, String message, String button);

    void showMissingTtsLanguageDataError(String language);

    void viewHistoryLocation(Activity activity, Contact contact, HistoryItem item);

    void viewHistoryPicture(Activity activity, Contact contact, HistoryItem item);

    void viewRecentLocation(Activity activity, Recent recent);

    void viewRecentPicture(Activity activity, Recent recent);

    void viewPendingMessages(Contact contact);

    void pickImage(Context context, ImagePickEvents events, boolean profileMode);

    /**
     * Picks one image for sending; onImage gets it, or null when the pick failed.
     */
    void pickImage(Context context, Consumer<ImagePickEvents.ImageBundle> onImage, boolean profileMode);

    /**
     * Asks the user, when needed, whether the contact may receive images; callback gets the
     * answer.
     */
    void checkImageSendAllowed(Contact contact, Function1<Boolean, Unit> callback);

    void handleWidgetTap(int widgetId);

    void handlePushNotification(String name);

    void clearMessageNotifications(Contact contact);

    // Toasts

    void showToast(CharSequence text);

    /**
     * A null suppressDuplicates counts as false.
     */
    void showToast(CharSequence text, Boolean suppressDuplicates);

    void showBluetoothButtonToast(String buttonName, BluetoothAccessoryState state);

    void showBluetoothButtonToast(String buttonName, BluetoothAccessoryState state, boolean suppressDuplicates);

    /**
     * The toast about an accessory without its button wording.
     */
    void showBluetoothButtonToastPlain(String name, BluetoothAccessoryState state);
}
