package com.seldezo.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.DeleteAccountUseCase;
import com.seldezo.accounts.SendActiveAccountStatusUpdateUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.analytics.ProfilePictureUpdateSource;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.NetworkChannelAdminUserDetailsGet;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.NetworkProfileUpdater;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.dynamiclinks.DynamicLinkGenerator;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.navigation.Navigator;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.ui.profile.CheckGroupCb;
import com.seldezo.ui.profile.CheckGroupCbChannelCategory;
import com.seldezo.ui.profile.CheckGroupCbLanguage;
import com.seldezo.ui.profile.SpinnerCb;
import com.seldezo.ui.profile.SpinnerCbChannelImageSupport;
import com.seldezo.ui.profile.SpinnerCbChannelInterruptTime;
import com.seldezo.ui.profile.SpinnerCbChannelPhoneVerification;
import com.seldezo.ui.profile.SpinnerCbChannelTextSupport;
import com.seldezo.ui.profile.SpinnerCbChannelType;
import com.seldezo.ui.widget.LabeledModeControlledButton;
import com.seldezo.ui.widget.LabeledModeControlledCompoundButton;
import com.seldezo.ui.widget.LabeledModeControlledEditText;
import com.seldezo.ui.widget.LabeledModeControlledIntSpinner;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import dagger.Lazy;
import javax.inject.Inject;
import javax.inject.Provider;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;
import com.seldezo.client.profiles.Categories;
import com.seldezo.client.profiles.Languages;
import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.events.Event;
import com.seldezo.ui.profile.CheckGroupChooseCb;
import com.seldezo.ui.qrcode.display.QRCodeDisplayActivity;
import java.util.ArrayList;
import java.util.List;
import android.widget.AdapterView;
import androidx.core.widget.TextViewKt;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.GroupChannel;
import com.seldezo.client.core.NetworkProfilePathCheck;
import com.seldezo.client.core.NetworkProfilesGet;
import com.seldezo.contacts.ChannelType;
import com.seldezo.core.images.ImageType;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.util.BundleUtils;
import java.text.NumberFormat;
import kotlin.Unit;
import com.seldezo.core.SignInManager;
import android.view.MenuItem;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.client.core.Constants;
import com.seldezo.contacts.ContactActions;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.messages.PlaybackRestriction;
import com.seldezo.navigation.NavigationTarget;
import android.view.Menu;
import com.seldezo.analytics.ProfileUpdateFrom;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.core.analytics.ProfilePictureAddedEvent;
import com.seldezo.contacts.NetworkProfileUpdateEvents;
import com.seldezo.events.NotificationEvent;
import com.seldezo.platform.Environment;
import com.seldezo.utils.StringHelper;
import android.text.util.Linkify;
import android.util.TypedValue;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ChannelDetailsReceivedEvent;
import com.seldezo.client.core.events.ChannelUsersReceivedEvent;
import com.seldezo.client.core.events.ContactAddedEvent;
import com.seldezo.client.core.events.VerifiedPhoneRequiredEvent;
import com.seldezo.core.links.Links;
import com.seldezo.events.InvalidChannelPasswordEvent;
import com.seldezo.events.ProfilesReceivedEvent;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import androidx.core.util.Pair;
import com.seldezo.client.core.NetworkGetUserInfo;
import com.seldezo.contacts.ChannelOperationEvents;
import com.seldezo.core.images.ImageImpl;
import com.seldezo.util.Bool;
import com.seldezo.util.ContextUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.ObjectRef;

public class ProfileActivity extends Hilt_ProfileActivity implements PictureCacheManagerEvents, ProfileCacheLoadEvents,
	Clickify.Span.OnClickListener, ProfileImageListenerEvents {

	// profile activity modes
	public enum Type {

        /**
         * Unknown profile type.
         */
        UNKNOWN,

        /**
         * Current user profile.
         */
        ACCOUNT,

        /**
         * Another user or channel profile.
         */
        CONTACT,

        /**
         * An invitation is pending.
         */
        INVITE,

        /**
         * Profile of a contact that can be added.
         */
        ADD,

        /**
         * Profile for a new account.
         */
        CREATE_ACCOUNT,

        /**
         * Profile for a new channel.
         */
        CREATE_CHANNEL;

		/**
		 * Compares the text against each constant's toString, which for this enum is the constant
		 * name. So "CONTACT" gives CONTACT, while "contact", null, empty text or any unknown word
		 * give UNKNOWN. UNKNOWN reaches the default branch of setupFromIntent's switch, builds no
		 * contact and makes the activity finish.
		 */
		public static Type fromString(String name) {
			if (!StringUtils.isNullOrEmpty(name)) {
				if (name.equals(ACCOUNT.toString())) {
					return ACCOUNT;
				}
				if (name.equals(CONTACT.toString())) {
					return CONTACT;
				}
				if (name.equals(INVITE.toString())) {
					return INVITE;
				}
				if (name.equals(ADD.toString())) {
					return ADD;
				}
				if (name.equals(CREATE_ACCOUNT.toString())) {
					return CREATE_ACCOUNT;
				}
				if (name.equals(CREATE_CHANNEL.toString())) {
					return CREATE_CHANNEL;
				}
			}
			return UNKNOWN;
		}
	}

	/**
     * Intent extra keys read in setupFromIntent. Callers must use these names, because a misspelt
     * key is read back as null, 0 or false with no error.
     */
	// profile activity extras

	public static final String EXTRA_TYPE = "type";
	/**
	 * User or channel name that is looked up in the account's contact list. For CONTACT and ADD
	 * with contact type 0, a name equal to the account's user name, ignoring case, turns the
	 * screen into ACCOUNT.
	 */
	public static final String EXTRA_CONTACT_NAME = "contact_name";
	/**
	 * Read only when an unlisted contact of type 4 is built as an AdhocImpl, where it becomes the
	 * full name.
	 */
	public static final String EXTRA_CONTACT_FULL_NAME = "contact_full_name";
	/**
	 * Read with getIntExtra defaulting to 0, so a missing value builds a UserImpl. A value of 1
	 * builds a ChannelImpl; 3 and 4 build a GroupChannel or AdhocImpl, but only on a CONTACT
	 * screen.
	 */
	public static final String EXTRA_CONTACT_TYPE = "contact_type";

	/**
	 * Profile as text, parsed with UserProfile.fromJsonString for users or
	 * ChannelProfileImpl.parse for channels. For a listed contact its presence alone sets
	 * isSwitchable. For an unlisted one the parsed profile is used only when its timestamp is
	 * above 0; otherwise the temporary profile cache is asked.
	 */
	public static final String CONTACT_PROFILE_EXTRA = "contact_profile";

	/**
	 * Boolean. When true, the subscriber count, about text, owner, type and password flag below
	 * are copied onto the channel and its profile at once, and details are still requested from
	 * the server.
	 */
	public static final String CHANNEL_INFO_EXTRA = "channel_info";
	public static final String CHANNEL_SUBSCRIBERS_EXTRA = "channel_subscribers";
	public static final String CHANNEL_ABOUT_EXTRA = "channel_about";
	public static final String CHANNEL_OWNER_EXTRA = "channel_owner";
	/**
	 * Channel in which the viewed user is seen. When set, the moderation bar gets its listener,
	 * icons and texts, and loadChannelAdminUser and the online-user refreshes look this channel up
	 * in the account's contact list.
	 */
	public static final String CHANNEL_NAME_EXTRA = "channel_name";
	/**
	 * Int read through ChannelType.fromInt, defaulting to the int value of ChannelType.OPEN.
	 */
	public static final String CHANNEL_TYPE_EXTRA = "channel_type";
	/**
	 * setupFromIntent reads this key through the literal "channel_pass_protected", so the constant
	 * and the literal must keep the same text.
	 */
	public static final String KEY_CHANNEL_PASS_PROTECTED = "channel_pass_protected";
	/**
	 * Set as the master password of an unlisted channel built for INVITE or ADD; acceptInvitation
	 * then passes it on to addChannel.
	 */
	public static final String CHANNEL_PASSHASH_KEY = "channel_passhash";

	/**
	 * setupFromIntent reads it through the literal "notification_id", and only for INVITE.
	 * respondToInvitation uses the id to remove the matching notification.
	 */
	public static final String KEY_NOTIFICATION_ID = "notification_id";
	/**
	 * Boolean put into the result intent with result code 32. It is true from acceptInvitation and
	 * false from respondToInvitation, and onActivityResult passes on the value a child screen
	 * returned.
	 */
	public static final String EXTRA_NOTIFICATION_ACCEPTED = "notification_accepted";

	/**
	 * Serializable ContactAnalyticsEventSource that addContactAndOpenUi passes on when adding; a
	 * missing value becomes UNKNOWN.
	 */
	public static final String CONTEXT_EXTRA = "context";

	// saved state keys

	private static final String EDIT_MODE = "edit";
	/**
	 * onSaveInstanceState writes the saved-state keys below and restoreState reads them, mostly
	 * through string literals with the same text. Changing a constant's value without the matching
	 * literals loses that field on recreation.
	 */
	private static final String KEY_EDITING_PROFILE = "editingProfile";
	private static final String EDIT_NAME_KEY = "editName";
	private static final String EDIT_SELDEZO_NAME_MODE = "editSeldezoName";
	private static final String ABOUT_ME_MODE = "aboutMe";
	private static final String locationKey = "location";
	private static final String WEBSITE_KEY = "website";
	private static final String languagesKey = "languages";
	/**
	 * Same text as EXTRA_TYPE, but used in the saved-state bundle for the channel type's int
	 * value, not in the launch intent.
	 */
	private static final String typeStateKey = "type";
	private static final String EXPANDED_KEY = "expanded";
	private static final String scrollPositionKey = "scrollPosition";
	private static final String requirePasswordCheckedKey = "requirePasswordChecked";
	private static final String channelPasswordKey = "channelPassword";
	private static final String channelDescriptionKey = "channelDescription";
	private static final String pathKey = "path";
	private static final String categoriesKey = "categories";
	private static final String CHANNEL_IMAGES_KEY = "channelImages";
	private static final String channelTextsKey = "channelTexts";
	private static final String locationsCheckedKey = "locationsChecked";
	private static final String allowVotingCheckedKey = "allowVotingChecked";
	private static final String requireVerifiedEmailCheckedKey = "requireVerifiedEmailChecked";
	private static final String allowUsersToTalkToAdminsCheckedKey = "allowUsersToTalkToAdminsChecked";
	private static final String allowAnonymousListenersCheckedKey = "allowAnonymousListenersChecked";
	private static final String adminInterruptTimeKey = "adminInterruptTime";
	private static final String KEY_USER_INTERRUPT_TIME = "userInterruptTime";
	private static final String largeImageBytesKey = "largeImageBytes";
	private static final String smallImageBytesKey = "smallImageBytes";
	private static final String hasProfilePictureKey = "hasProfilePicture";
	private static final String extraPhoneVerificationKey = "extraPhoneVerification";
	private static final String phoneKey = "phone";
	private static final String phoneVerifiedKey = "phoneVerified";
	/**
	 * Token in the localized volume text that is replaced by the formatted gain; the code uses the
	 * literal "%value%".
	 */
	private static final String valueTemplate = "%value%";
	/**
	 * Text the password field holds for a password-protected channel that the user has not
	 * retyped; the code uses the literal "00000000". saveProfile hashes the field text only when
	 * the user edited it, or when the user owns a protected channel that has no master password.
	 */
	private static final String zeroCode = "00000000";
	/**
	 * The delete-account password field is capped at the same 40 characters through a literal.
	 */
	private static final int maxTextLength = 40;

	/**
	 * These callbacks are static, so one instance serves every ProfileActivity. The spinner
	 * callbacks map a spinner position to a stored value through getValue, and every spinner
	 * listener treats a result of -1 or lower as no value.
	 */
	private static final CheckGroupCb languageCheckGroup = new CheckGroupCbLanguage();
	private static final CheckGroupCb CATEGORY_CB = new CheckGroupCbChannelCategory();

	private static final SpinnerCb channelTypeSpinnerCb = new SpinnerCbChannelType();
	private static final SpinnerCb interruptTimeSpinnerCb = new SpinnerCbChannelInterruptTime();
	private static final SpinnerCb imageSupportSpinnerCb = new SpinnerCbChannelImageSupport();
	private static final SpinnerCb textSupportSpinnerCb = new SpinnerCbChannelTextSupport();
	// A spinner callback displaying "phone verification" settings.
	private static final SpinnerCb phoneVerificationSpinnerCb = new SpinnerCbChannelPhoneVerification();

	@Inject
	protected NetworkCoreEnvironment _networkEnvironment;

	@Inject
	protected Social _social;

	@Inject
	protected AnalyticsController analytics;

	/**
	 * Each Provider below is read through get() at every use instead of being held.
	 */
	@Inject
	protected Provider<AppIntentManager> appIntentManagerProvider;

	/**
	 * Finds and removes the invitation's notification after a decline or block.
	 */
	@Inject
	protected ContactInvitationNotificationManager contactInvitationNotificationManager;

	@Inject
	protected ContactSelector contactSelector;

	/**
	 * Dagger Lazy creates the use case on the first get() and returns that same instance
	 * afterwards; only requestAccountDeletion calls it.
	 */
	@Inject
	protected Lazy<DeleteAccountUseCase> deleteAccount;

	/**
	 * Builds the channel share link that shareChannelLink hands to shareChannel.
	 */
	@Inject
	protected Lazy<DynamicLinkGenerator> dynamicLinkGenerator;

	/**
	 * Read in refreshViews for the getNewCategories flag, which hides the categories button on the
	 * channel creation screen.
	 */
	@Inject
	protected Lazy<FirebaseConfig> firebaseConfig;

	/**
	 * Read through get() whenever the volume slider moves or refreshViews reads a user's playback
	 * gain.
	 */
	@Inject
	protected Lazy<MessageEnvironment> messageEnvironmentProvider;

	/**
	 * Asked for in onDestroy to lift the PROFILE_PLAYING and PROFILE_RECORDING playback
	 * restrictions.
	 */
	@Inject
	protected Provider<MessageManager> messageManagerProvider;

	/**
	 * Used only by the show-history menu item.
	 */
	@Inject
	protected Provider<Navigator> navigator;

	/**
	 * Uploads the edit copy, the new picture bytes and the removal flag in saveProfile(boolean).
	 */
	@Inject
	protected NetworkProfileUpdater networkProfileUpdater;

	/**
	 * Invoked after each successful upload while the screen shows the account's own profile.
	 */
	@Inject
	protected Lazy<SendActiveAccountStatusUpdateUseCase> sendActiveAccountStatusUpdate;

	/**
	 * Id of the thread that ran onCreate; refreshHeader posts itself to the UI runner when it is
	 * called from any other thread.
	 */
	private long uiThreadId;
	/**
	 * When true, setupFromIntent starts no profile download. It is set when the launch intent
	 * carried a profile for a listed contact, when a passed profile has a positive timestamp, or
	 * when the contact cannot have a profile.
	 */
	private boolean isSwitchable;

	/**
	 * Built on first use by getConnectingIcon and reused for the connecting menu item.
	 */
	private Drawable connectingIcon;

	/**
	 * Non-empty bundle handed to onCreate. It is kept until restoreState consumes it or
	 * onSaveInstanceState passes it on. While it is non-null, showScrollViewIfReady keeps the
	 * scroll view hidden, so the saved scroll position is applied before anything shows.
	 */
	private Bundle savedState;
	private ScrollViewEx scrollView;
	private ProfileFrameLayout contentLayout;
	/**
	 * True only while refreshViews binds values. The check-box and password-focus listeners skip
	 * their writes while it is set, so values set by code are not written back into profile.
	 */
	private boolean isScrollReady;
	/** Set once the picture frame is resized; the scroll view is shown only then. */
	private boolean isPictureFrameSized;

	/**
	 * Its tag holds a two-flag boolean array that setupFromIntent creates and saveProfile resets
	 * when editing starts.
	 */
	private EditText channelPasswordEdit;

	private View loadingView;
	private View headerView;
	private SeekBar volumeSeekBar;

	private ProfileImageView profileImageView;
	private ImageView iconView;
	private ImageView qrCodeIcon;
	private ImageView changePictureIcon;
	private ImageView badgeView;
	private TextView statusLabel;
	private TextView nameLabel;
	private TextView accountLabel;
	private TextView createdText;
	private TextView aboutLabel;
	private TextView categoriesLabel;
	private TextView ownerLinkView;
	private TextView volumeLabel;
	private TextView volumeValueLabel;

	private MaterialButton primaryButton;
	private MaterialButton editButton;

	private LabeledModeControlledButton languagesButton;
	private LabeledModeControlledButton categoriesButton;
	private LabeledModeControlledIntSpinner channelTypeSpinner;
	private LabeledModeControlledIntSpinner channelImagesSpinner;
	private LabeledModeControlledIntSpinner channelTextsSpinner;
	private LabeledModeControlledIntSpinner userInterruptSpinner;
	private LabeledModeControlledIntSpinner adminInterruptSpinner;
	private LabeledModeControlledIntSpinner phoneVerificationSpinner;

	private LabeledModeControlledEditText fullNameEdit;
	private LabeledModeControlledEditText aboutField;
	private LabeledModeControlledEditText nameField;
	private LabeledModeControlledEditText websiteField;
	private LabeledModeControlledEditText locationField;

	private LabeledModeControlledEditText pathEdit;

	private LabeledModeControlledCompoundButton requirePasswordCheck;
	private LabeledModeControlledCompoundButton locationsCheck;
	private LabeledModeControlledCompoundButton allowVotingCheck;
	private LabeledModeControlledCompoundButton requireVerifiedEmailCheck;
	private LabeledModeControlledCompoundButton allowAdminTalkCheck;
	private LabeledModeControlledCompoundButton allowAnonymousCheck;

	/**
	 * Screen mode from the launch extras. setupFromIntent changes it to ACCOUNT when a CONTACT or
	 * ADD intent names the account's own user.
	 */
	private Type type = Type.UNKNOWN;
	private ContactAnalyticsEventSource analyticsSource;
	/**
	 * Contact shown on the screen: a clone of the listed contact, or an object built from the
	 * extras. Refreshes read its profile whenever profile is null.
	 */
	private Contact contact;
	/**
	 * True when the account's contact list holds this contact. Event 7 refreshes it for CONTACT
	 * and ADD screens. It gates the add, connect, message and history menu items and the channel
	 * admin buttons.
	 */
	private boolean contactExists;
	private ProfilePictureUpdateSource pictureUpdateSource;
	private String channelName;
	private Intent intent;
	private boolean hasCategoryChanges;
	/**
	 * Set when channel details are requested and cleared by the matching
	 * ChannelDetailsReceivedEvent. While it is set, channel fields stay disabled, the picture
	 * icons hide for a channel, and the edit and save menu items are withheld.
	 */
	private boolean channelDetailsRequested;
	/**
	 * Set while the channel admin details or the viewed user's channel roles are being fetched;
	 * updateOptionsMenu counts it as pending.
	 */
	private boolean channelAdminRequested;
	/**
	 * Window frame at the last picture resize; resizeProfilePicture redoes the layout only when
	 * the frame differs. setupFromIntent clears it, so the first call always resizes because
	 * equals(null) is false.
	 */
	private Rect scrollBounds;
	/**
	 * Set once setupFromIntent gets past its account check, so the launch extras are read only
	 * once. onPrepareOptionsMenu shows no items until then.
	 */
	private boolean argumentsHandled;
	/**
	 * Whether toggleExpanded last opened the collapsible channel section. It is saved with the
	 * edit fields, and restoreState reopens the section when it was set.
	 */
	private boolean expanded;
	/**
	 * Whether this screen may edit. It is on for the account and create screens, and for channels
	 * only while isChannelAdmin holds. Edit-only state is saved only in this mode.
	 */
	private boolean editMode;
	/**
	 * Set by saveProfile once a save starts, and cleared by resetState and onProfileUpdated. While
	 * it is set, the language and category pickers, the expand button, the primary button and the
	 * save menu items are withheld.
	 */
	private boolean dataLoaded;
	/**
	 * True while the profile download started in setupFromIntent is in flight. Whichever comes
	 * first of the download callback and the matching ProfilesReceivedEvent clears it, and setBusy
	 * also writes it.
	 */
	private boolean busy;
	/**
	 * Set when the primary button got an icon and a click listener, which happens only for
	 * CREATE_ACCOUNT and CREATE_CHANNEL; refreshViews shows the button only then.
	 */
	private boolean hasDoneIcon;
	private boolean hasPendingResult;
	/**
	 * Result of the last user-info request, also restored from saved state. markEditedAndRefresh
	 * forces it true after phone verification, and createChannel skips verification when it is
	 * set.
	 */
	private boolean phoneVerified;
	/**
	 * Set by deletePicture, so getExtraCount stops offering deletion. saveProfile masks it with
	 * whether the edit copy still names a large image before it decides whether anything changed.
	 */
	private boolean hasImage;
	/**
	 * JPEG bytes of a newly chosen picture, large here and small below. Both are sent with the
	 * next upload and saved in instance state; deletePicture and resetState clear them.
	 */
	private byte[] largeImageBytes;
	private byte[] smallImageBytes;
	/**
	 * Editable clone of the contact's profile, non-null only while editing. Most controls write
	 * into it directly; hasProfileChanges and saveProfile compare it with the contact's own
	 * profile.
	 */
	private Profile profile;
	/**
	 * Locale key of the progress now shown. Asynchronous callbacks close the progress only when it
	 * still equals their own key, and updateTexts shows it again after a text refresh.
	 */
	private String actionKey;
	private String contactFullName;
	/**
	 * Read for INVITE only; respondToInvitation finds the notification to remove by this id.
	 */
	private String notificationId;
	/**
	 * Tick count of the last channel user request. Values below 1 mean none was made, so the next
	 * request is due at once.
	 */
	private long lastUpdateTimestamp;

	private View collapseView;
	/**
	 * Share popup now shown; showShareMenu dismisses it before building a new one.
	 */
	private PopupMenu menu;

	private ViewGroup contactButtonsContainer;
	private MaterialButton addButton;
	private MaterialButton acceptButton;
	private MaterialButton declineButton;
	private MaterialButton inviteButton;
	private MaterialButton blockButton;
	private MaterialButton unblockButton;
	private MaterialButton favoritesButton;
	private MaterialButton sendPrivateTextButton;

	private View divider;
	private MaterialButton muteButton;
	private MaterialButton unmuteButton;
	private MaterialButton locationButton;

	private View adminSeparator;
	private MaterialButton accountPasswordButton;
	private MaterialButton accountBlockedUsersButton;
	private MaterialButton accountDeleteButton;
	private MaterialButton deleteButton;

	private ViewGroup buttonBar;
	private MaterialButton addBlockButton;
	private MaterialButton blockTempButton;
	private MaterialButton addGagButton;
	private MaterialButton gagTempButton;
	private MaterialButton removeGagButton;

	private ViewGroup adminActionsContainer;
	private MaterialButton addTrustButton;
	private MaterialButton addModeratorButton;
	private MaterialButton removeModeratorButton;
	private MaterialButton addAdminButton;
	private MaterialButton removeAdminButton;
	private MaterialButton kickButton;
	private MaterialButton adminBlockButton;

	private ViewGroup channelButtonsContainer;
	private MaterialButton settingsButton;
	private MaterialButton refreshButton;
	private MaterialButton checkAvailabilityButton;
	private MaterialButton actionButton;

	/**
	 * The viewed user's roles in channelName, taken from the online user list or the admin details
	 * request. updateModerationButtons shows moderation actions only when it is set, and event 85
	 * updates it in place after each admin action.
	 */
	private NetworkChannelAdminUserDetailsGet.User adminUser;
	/**
	 * Bound to the profile_user_name_edit view; userNameField, fullNameEdit and channelNameEdit
	 * are other names for this same view.
	 */
	private LabeledModeControlledEditText aboutEdit;
	private MaterialButton adminTrustButton;
    private TextView locationLabel;
    private View addBlockButtons;
    private View addGagButtons;
    private MaterialButton unblockContactButton;
    private MaterialButton adminMutedButton;
    private MaterialButton adminImageButton;
    private MaterialButton adminAdminButton;
    private MaterialButton adminAlertButton;
    private MaterialButton adminCloseButton;
    private String phone;
    // Expandable
    private TextView collapseButton;
    private ViewGroup accountActionsContainer;
    private LabeledModeControlledIntSpinner imageSupportSpinner;
    private LabeledModeControlledIntSpinner interruptSpinner;
	private MaterialButton removeTrustButton;
	private View blockView;
	private MaterialButton unblockUserButton;
	private View gagView;
    private LabeledModeControlledEditText userNameField;
    private LabeledModeControlledIntSpinner requirePhoneSpinner;

    private TextView subscribersLabel;
    private TextView ownerLabel;
    private TextView createdLabel;
    private MaterialButton removeBlockButton;
    private MaterialButton removeButton;
    private MaterialButton adminModeratorsButton;
    private MaterialButton adminDeleteButton;
    private MaterialButton accountPrivateInfoButton;
	/**
	 * Tells the next upload to remove the stored picture. deletePicture sets it; a new picture or
	 * resetState clears it.
	 */
	private boolean imageRemoved;
	private MaterialButton leaveButton;

	private ProfileImageView contactImage;

	private LabeledModeControlledEditText channelNameEdit;
	private LabeledModeControlledEditText channelLocationEdit;
	private LabeledModeControlledEditText channelWebsiteEdit;
	private LabeledModeControlledEditText channelPathEdit;
	private Intent resultIntent;
	private boolean pendingUpdate;

	/**
	 * Runs after account deletion succeeds. The progress, keyboard and tracked dialog are closed
	 * before finish. Nothing happens once isAlive is false, because the success callback is posted
	 * and may run after the screen is gone.
	 */
	private void saveAndFinish() {
		if (!isAlive()) {
			return;
		}
		dismissProgressDialog();
		hideKeyboard();
		dismissDialogs();
		finish();
	}

	/**
	 * Only an INVITE screen accepts. A user contact (type 0) is added with the flag true and no
	 * analytics source. A channel (type 1) is added with the master password and full-user-list
	 * flag taken from the invitation, with source INVITATION. Any other type, or an empty name,
	 * returns without a result; otherwise result 32 carries accepted=true and the screen finishes.
	 */
	private void acceptInvitation() {
		if (type != Type.INVITE) {
			return;
		}

		analytics.trackEvent(ContactAnalyticsEvent.contactAccepted());

		String name = contact.getName();
		if (StringUtils.isNullOrEmpty(name)) {
			return;
		}

		switch (contact.getType()) {
			case 0:
				_contactManager.addContact(name, true, null);
				break;
			case 1:
				_contactManager.addChannel(name, ((ChannelImpl)contact).getMasterPassword(), ((ChannelImpl)contact).isFullUserList(), ContactAnalyticsEventSource.INVITATION);
				break;
			default:
				return;
		}
		Intent intent = new Intent();
		intent.putExtra(EXTRA_NOTIFICATION_ACCEPTED, true);
		setResult(32, intent);
		finish();
	}

	/**
	 * Failure callback of phone verification in createChannel. It reports error code 40 through
	 * onProfileUpdated, which for a non-user contact toasts _locale.getErrorString(40) and clears
	 * the pending save so the controls come back.
	 */
	private void requestAccountChange() {
		if (!isAlive()) {
			return;
		}
		onProfileUpdated(40, true);
	}

	/**
	 * Adds the viewed user or channel to the account and brings the main UI forward; channels are
	 * added with an empty password. This screen closes when the matching ContactAddedEvent reaches
	 * onEvent.
	 */
	private void addContactAndOpenUi() {
		if ((type != Type.ADD) && (type != Type.CONTACT)) {
			return;
		}
		if (!_signInManager.get().isSignedIn()) {
			showError((CharSequence)_locale.optString("error_not_signed_in"));
			return;
		}
		String name = contact.getName();
		if (StringUtils.isNullOrEmpty(name)) {
			return;
		}
		switch (contact.getType()) {
			case 0:
				_contactManager.addContact(name, false, analyticsSource);
				break;
			case 1:
				_contactManager.addChannel(name, "", ((ChannelImpl)contact).isFullUserList(), analyticsSource);
				break;
			default:
				return;
		}

		// Bring the main UI to the front, clearing the activities above it.
		Intent intent = _uiManager.createUiIntent();
		// The mask keeps every other flag that createUiIntent set.
		intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
			| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Success callback of phone verification. With phoneVerified set, createChannel goes straight
	 * to creation when saveProfile(false, true) runs the save again on the edit copy, which is
	 * still held because the failed attempt did not reset it.
	 */
	private void markEditedAndRefresh() {
		if (!isAlive()) {
			return;
		}
		phoneVerified = true;
		saveProfile(false, true);
	}

	/**
	 * Skipped while another dialog shows. Yes discards the edits by finishing without a save; No
	 * only closes the dialog. The title is set only on the account creation screen.
	 */
	private void confirmDiscardChanges() {
		if (!isAlive() || isFinishing() || isDialogShowing()) {
			return;
		}

		PopupDialog dialog = new PopupDialog(true, true, true);
		dialog.setMessage(_locale.optString("profile_changed_alert"));
		setDialog(dialog.create(this, (type == Type.CREATE_ACCOUNT) ? _locale.optString("profile_create_profile_title") : null, null));
		dialog.setupButtonPositive(_locale.optString("button_yes"), null, (dlg, which) -> {
			dialog.dismiss();
			finish();
		});
		dialog.setupButtonNegative(_locale.optString("button_no"), null, (dlg, which) -> {
			dialog.dismiss();
		});
		dialog.show();
	}

	/**
	 * Fills adminUser for the viewed user in channelName. This happens only for a non-mesh account
	 * viewing someone other than itself, in a channel it can moderate that has status 2. A user
	 * found in the channel's online list is used at once with no request. Otherwise the details
	 * request runs; onDestroy nulls scrollView, so each callback checks it before touching the
	 * views.
	 */
	private void loadChannelAdminUser() {
		Account account = _activeAccount.get().invoke();
		if (account != null && !account.getMesh() && this.contact != null && scrollView != null &&
			!ContactImpl.isSameName(this.contact, account.getUsername()) && !StringUtils.isNullOrEmpty(channelName)) {
			Runner runner = _uiRunner;
			Channel channel = account.getContactList().getChannelOrGroupOrAdhoc(channelName);
			if (channel != null && channel.canModerate() && channel.getStatus() == 2) {
				ChannelUser user = channel.getOnlineUser(this.contact.getName());
				if (user != null) {
					adminUser = new NetworkChannelAdminUserDetailsGet.User(user.getName(),
						user.getRoles(), false);
					updateModerationButtons();
					return;
				}
				final NetworkChannelAdminUserDetailsGet request = new NetworkChannelAdminUserDetailsGet(
					_networkEnvironment, channelName, this.contact.getName());
				request.runAsync(null, () -> {
					if (scrollView == null) {
						return;
					}

					NetworkChannelAdminUserDetailsGet.User foundUser = request.findUser(this.contact.getName());
					// A user missing from the reply is asked for again after 5000 ms. The pending
					// flag is cleared in a separate immediate post, so the menu can update
					// meanwhile.
					if (foundUser == null) {
						// Retry later
						runner.post(() -> {
							if (scrollView != null) {
								loadChannelAdminUser();
								updateOptionsMenu();
							}
						}, 5000);
						runner.post(() -> {
							channelAdminRequested = false;
							updateOptionsMenu();
						});
						return;
					}

					runner.post(() -> {
						if (scrollView != null) {
							adminUser = foundUser;
							channelAdminRequested = false;
							updateModerationButtons();
							updateOptionsMenu();
							updateButtonVisibility();
						}
					});
				});
				// Set right after the request starts; the callback clears it through a posted
				// runnable, which runs after this line.
				channelAdminRequested = true;
			}
		}
	}

	/**
	 * Opens the gag menu for a User contact in the channel named by channelName. The channel
	 * lookup may give null, which is passed on unchanged.
	 */
	private void showUserPopup() {
		Account account = _activeAccount.get().invoke();
		if ((account != null) && (contact instanceof User)) {
			showGagMenu(account.getContactList().getChannelOrGroupOrAdhoc(channelName), contact.getName(), ((UserImpl)contact).getNormalizedName(), null);
		}
	}

	/**
	 * Requests the channel's online users when that list is marked as needing an update, at most
	 * once per getRetryDelay. If the last request was too recent, scheduleChannelUsersRefresh
	 * posts a later retry. Nothing happens before the STARTED state or without channelName.
	 */
	private void refreshChannelUsers() {
		if (!isAlive() || !isStarted()) {
			return;
		}
		if (StringUtils.isNullOrEmpty(channelName)) {
			return;
		}
		Account account = _activeAccount.get().invoke();
		if (account != null) {
			Channel channel = account.getContactList().getChannelOrGroupOrAdhoc(channelName);
			if (channel != null && channel.getOnlineUsers().getNeedsUpdate()) {
				if (isUpdateDue(channel)) {
					lastUpdateTimestamp = TimeHelper.getTickCount();
					_contactManager.requestChannelConnectedUsers(channel);
				}
				else {
					scheduleChannelUsersRefresh();
				}
			}
		}
	}

	/**
	 * True for a channel contact owned by the account's user, matched through
	 * ContactImpl.isSameName, or one whose roles allow canAdministrate.
	 */
	private boolean isChannelAdmin() {
		Account account = _activeAccount.get().invoke();
		return (account != null) && (contact != null) && contact.isChannel() &&
			(ContactImpl.isSameName(account.getUsername(), ((Channel)contact).getOwner()) ||
				((Channel)contact).canAdministrate());
	}

	/**
	 * Posts refreshChannelUsers for the moment the retry delay has passed since the last request.
	 * Example: a last request at tick 10000, now 11500 and a delay of 2000 give 2000 - 1500 = 500
	 * ms. A request older than 2000 ms, or none at all, gives 0.
	 */
	private void scheduleChannelUsersRefresh() {
		if (!isAlive() || !isStarted()) {
			return;
		}
		if (StringUtils.isNullOrEmpty(channelName)) {
			return;
		}
		long time = 0;
		if (lastUpdateTimestamp > 1) {
			time = getRetryDelay() - (TimeHelper.getTickCount() - lastUpdateTimestamp);
			if (time < 0) {
				time = 0;
			}
		}
		_uiRunner.post(this::refreshChannelUsers, (int)time);
	}

	/**
	 * Request code 37, with the extra "mesh" set to false; a missing activity is ignored.
	 */
	private void openChangePassword() {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		intent.putExtra("mesh", false);

		try {
			startActivityForResult(intent, 37);
		}
		catch (ActivityNotFoundException ignored) {
		}
	}

	/**
	 * Only the channel creation screen focuses its name field, 200 ms after setup. The field is
	 * checked again because onDestroy nulls it.
	 */
	private void focusFirstField() {
		if (type == Type.CREATE_CHANNEL) {
			_uiRunner.post(() -> {
				if (nameField != null) {
					nameField.requestFocus();
				}
			}, 200);
		}
	}

	/**
	 * Request code 38; a missing activity is ignored.
	 */
	private void openPrivateInfo() {
		Intent intent = new Intent(this, PrivateInfoActivity.class);
		try {
			startActivityForResult(intent, 38);
		}
		catch (ActivityNotFoundException ignored) {
		}
	}

	/**
	 * Binds the picture area for the contact. On the account creation screen, the cached small and
	 * large pictures for the contact's name at the account's network URL are deleted first. Create
	 * screens get the default image with no load listener; other screens get the contact image
	 * with this activity as the listener.
	 */
	private void refreshProfileViews() {
		if (contact == null) {
			return;
		}

		Account account = _activeAccount.get().invoke();
		if (account != null) {
			String url = account.getNetworkUrl();
			if (type == Type.CREATE_ACCOUNT) {
				String name = contact.getName();
				if (name != null) {
					_uiManager.getSmallProfilePictureManager().delete(name, url, contact.getType());
					_uiManager.getLargeProfilePictureManager().delete(name, url, contact.getType());
				}
			}
		}
		if ((type != Type.CREATE_ACCOUNT) && (type != Type.CREATE_CHANNEL)) {
			ProfileUiHelper.bindContactImage(contact, _displayNamesProvider.get(), _imageLoader, profileImageView, isLightTheme(), this);
		}
		else {
			ProfileUiHelper.bindDefaultContactImage(contact, _displayNamesProvider.get(), _imageLoader, profileImageView, isLightTheme());
		}
	}

	/**
	 * Only channel contacts (type 1) load categories. Once loading ends, the views are refreshed
	 * if the activity is still alive and its views exist.
	 */
	private void showChannelCategories() {
		if (!isAlive() ||
			(contact == null) ||
			(contact.getType() != 1)) {
			return;
		}
		CheckGroupCbChannelCategory.loadCategories(this, _locale, _httpClientFactory, null, () -> {
			if (isAlive() && scrollView != null) {
				refreshViews(false);
			}
		});
	}

	/**
	 * Shows progress, then asks the generator for a share link built from the contact's profile.
	 * The answer is posted to the UI runner. An empty link ends with an error and a log line; any
	 * other link goes to shareChannel, which closes the progress.
	 */
	private void shareChannelLink() {
		DynamicLinkGenerator generator = dynamicLinkGenerator.get();
		if ((contact == null) || (contact.getType() != 1)) {
			return;
		}
		showProgress(_locale.optString("share_channel_preparing"));
		generator.generateChannelShareLink(contact.getProfile(), url -> {
			_uiRunner.post(() -> {
				if (!isAlive()) {
					return;
				}
				if (StringUtils.isNullOrEmpty(url)) {
					dismissProgressDialog();
					showError((CharSequence)_locale.optString("share_channel_error"));
					logger.writeError("(SHARE) Failed to obtain channel key for " + contact);
					return;
				}
				shareChannel(url);
			});
		});
	}

	/**
	 * Loads the language list with no start callback, then refreshes the views if they still
	 * exist.
	 */
	private void showLanguages() {
		if (isAlive() && (contact != null)) {
			CheckGroupCbLanguage.loadLanguages(this, _locale, _httpClientFactory, null,  () -> {
				if (isAlive() && scrollView != null) {
					refreshViews(false);
				}
			});
		}
	}

	/**
	 * Each open* helper passes the contact's name and a list code to
	 * MainActivity.openChannelAdminUserList: this one 4, openContactInfo 1, openChannelAdmins 2,
	 * openChannelHistory 3, openConversation 5 and openContactHistory 6.
	 */
	private void openContactChat() {
		MainActivity.openChannelAdminUserList(this, contact.getName(), 4);
	}

	/**
	 * Called from scroll events and at the end of setup. It does nothing until the scroll view
	 * knows its size, or while the window frame is unchanged. The scroll view is hidden, then a
	 * posted step makes the picture frame a square whose side is the smallest of the picture
	 * dimension and the scroll view's width and height. Example: a 360 px dimension in a 1080 x
	 * 1800 view gives 360; in a 300 x 500 view it gives 300.
	 */
	private void resizeProfilePicture() {
		if (scrollView == null || !scrollView.getSizeKnown()) {
			return;
		}
		Rect rect = getWindowBounds();
		if (!rect.equals(scrollBounds)) {
			scrollBounds = rect;
			// Hidden until the picture frame is resized
			scrollView.setVisibility(View.INVISIBLE);
			_uiRunner.post( () -> {
				if (!isAlive()) {
					return;
				}
				ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
				if (params != null) {
					params.height = params.width = Math.min(UiHelper.getDimensionPixelSize(this, R.dimen.profile_picture_size), Math.min(scrollView.getWidth(), scrollView.getHeight()));
				}
				contentLayout.requestLayout();
				scrollView.requestLayout();
				isPictureFrameSized = true;
				showScrollViewIfReady();
			}, 0);
		}
	}

	private void openContactHistory() {
		MainActivity.openChannelAdminUserList(this, contact.getName(), 6);
	}

	/**
	 * True when the text fields or the picture differ from the contact's stored profile. The five
	 * trimmed field values are written into a fresh clone of the stored profile (the name only for
	 * user profiles, the path only for channel profiles) and compared with equals. Choices kept
	 * only in profile, such as languages, categories or channel options, are not part of this
	 * check.
	 */
	private boolean hasProfileChanges() {
		if (!editMode || (profile == null)) {
			return false;
		}

		Profile original = contact.getProfile();
		if (original == null) {
			return false;
		}

		Profile newProfile = original.clone();
		String name = Utils.nullToEmpty(fullNameEdit.getValue()).toString().trim();
		String about = Utils.nullToEmpty(aboutField.getValue()).toString().trim();
		String location = Utils.nullToEmpty(locationField.getValue()).toString().trim();
		String website = Utils.nullToEmpty(websiteField.getValue()).toString().trim();
		String path = Utils.nullToEmpty(pathEdit.getValue()).toString().trim();

		if (newProfile instanceof UserProfile) {
			newProfile.setFullName(name);
		}
		else if (newProfile instanceof ChannelProfileImpl) {
			((ChannelProfileImpl)newProfile).setPath(path);
		}

		newProfile.setAbout(about);
		newProfile.setLocation(location);
		newProfile.setWebsite(website);

		// Checks the picture.
		if (!(hasImage && !StringUtils.isNullOrEmpty(newProfile.getLargeImage())) &&
			!((largeImageBytes != null) && (smallImageBytes != null)) &&
			newProfile.equals(contact.getProfile())) {
			// Reached only when no stored large image is kept through hasImage, no new picture's
			// two byte arrays are both held, and the rebuilt profile equals the stored one.
			return false;
		}

		return true;
	}

	private void openBlockedUsers() {
		startActivity(new Intent(this, UserBlockedUsersActivity.class));
	}

	private void showScrollViewIfReady() {
		if (isPictureFrameSized && (savedState == null)) {
			if (scrollView != null) {
				scrollView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void openContactInfo() {
		MainActivity.openChannelAdminUserList(this, contact.getName(), 1);
	}

	/**
	 * Lists categories for the edit copy, which callers have checked to be a channel profile.
	 * Codes already set on the channel that no loaded category matches come first. Example: set
	 * codes {x, music}, with loaded [music, news] and no match for x, give x, music, news. At most
	 * 3 can be chosen, and the choice is written into profile and shown on the button.
	 */
	private void pickCategories() {
		List<Categories.Category> categories = CheckGroupCbChannelCategory.getCategories();
		if (categories == null)
			return;
		String[] checkedCodes = ((ChannelProfileImpl)profile).getCategories();
		String[] normalized;
		// The list comes from a static getter and is read under its own monitor while the option
		// array is built.
		synchronized (categories) {
			// Codes already set on the channel that are not in the known list go first,
			// followed by all known categories.
			List<String> freeCategories = null;
			if (checkedCodes != null) {
				for (String code : checkedCodes) {
					boolean found = false;
					for (int i = 0; i < categories.size() && !found; i++)
						found = categories.get(i).matchesCode(code);
					if (!found) {
						if (freeCategories == null)
							freeCategories = new ArrayList<>();
						freeCategories.add(code);
					}
				}
			}
			// Size is the number of unmatched codes plus the number of loaded categories; in the
			// example above, 1 + 2 = 3.
			normalized = new String[(freeCategories == null ? 0 : freeCategories.size()) + categories.size()];
			int at = 0;
			if (freeCategories != null) {
				for (String code : freeCategories)
					normalized[at++] = code;
			}
			for (int i = 0; i < categories.size(); i++)
				normalized[at++] = categories.get(i).getCode();
		}
		chooseMultipleOptions(
			normalized,
			checkedCodes,
			3,
			_locale.optString("profile_channel_categories_title"),
			new CheckGroupChooseCb() {
				@Override
				public void onChosen(String[] categories) {
					if (profile instanceof ChannelProfileImpl) {
						((ChannelProfileImpl) profile).setCategories(categories);
						categoriesButton.setValue(categories);
					}
				}
				@Override
				public String getDisplayName(String code) {
					return CheckGroupCbChannelCategory.getLocalizedCategory(_locale, code);
				}
			}
		);
	}

	/**
	 * List code 5.
	 */
	private void openConversation() {
		MainActivity.openChannelAdminUserList(this, contact.getName(), 5);
	}

	/**
	 * Same layout as pickCategories, for languages: canonicalized codes that no loaded language
	 * matches go first, then all loaded languages. The loaded list is sorted in place by display
	 * name before that. Contacts of any type other than 0 may pick 2 languages; user contacts may
	 * pick 3.
	 */
	private void pickLanguages() {
		List<Languages.Language> languages = CheckGroupCbLanguage.getLanguages();
		if (languages == null)
			return;
		String[] checkedCodes = CheckGroupCbLanguage.canonicalizeLanguages(profile.getLanguages());
		languages.sort(Languages.Language.getDisplayNameComparator());
		List<String> freeLanguages = null;
		if (checkedCodes != null) {
			for (String code : checkedCodes) {
				boolean found = false;
				for (int i = 0; i < languages.size() && !found; i++)
					found = languages.get(i).matchesCode(code);
				if (!found) {
					if (freeLanguages == null)
						freeLanguages = new ArrayList<>();
					freeLanguages.add(code);
				}
			}
		}
		String[] normalized = new String[(freeLanguages == null ? 0 : freeLanguages.size()) + languages.size()];
		int at = 0;
		if (freeLanguages != null) {
			for (String code : freeLanguages)
				normalized[at++] = code;
		}
		for (int i = 0; i < languages.size(); i++)
			normalized[at++] = languages.get(i).getCode();
		Contact contact = this.contact;
		boolean channel = (contact != null) && (contact.getType() != 0); // A non-zero contact type means a channel.
		chooseMultipleOptions(
			normalized,
			checkedCodes,
			channel ? 2 : 3,
			_locale.optString(channel ? "profile_channel_languages_title" : "profile_languages_title"),
			new CheckGroupChooseCb() {
				@Override
				public void onChosen(String[] languages) {
					if (profile != null) {
						profile.setLanguages(languages);
						languagesButton.setValue(languages);
					}
				}
				@Override
				public String getDisplayName(String code) {
					return CheckGroupCbLanguage.getLocalizedLanguage(_locale, code);
				}
			}
		);
	}

	/**
	 * Requires an edit copy. The picker offers both browsing and the camera with a 960 side size,
	 * and the onImage callback below turns the chosen image into two JPEG sizes.
	 */
	private void pickProfileImage() {
		if (profile == null)
			return;
		_uiManager.pickImage(this, new ImagePickEvents() {
			@Override
			public boolean getMonitorEvents() {
				return false;
			}

			@Override
			public boolean processEvent(Event e) {
				return false;
			}

			@Override
			public SeldezoActivity getActivity() {
				return ProfileActivity.this;
			}

			@Override
			public boolean getItemsEnabled() {
				return true;
			}

			@Override
			public void setForceResume(boolean forceResume) {
				ProfileActivity.this.setForceResumed(forceResume);
			}

			@Override
			public void showToast(CharSequence text) {
				ProfileActivity.this.showToast(text);
			}

			@Override
			public CharSequence getTitle() {
				return _locale.optString("select_image");
			}

			@Override
			public boolean canSaveCameraPhoto() {
				return false;
			}

			@Override
			public int getSideSize() {
				return 960;
			}

			// Crops the first image to a square. It scales that square to a 640 side and
			// compresses it with a size argument of 150 * 1024 = 153,600, then scales it to a 160
			// side and compresses it with 20 * 1024 = 20,480. Each scaled or cropped bitmap that
			// is not the bitmap it came from is recycled. A failing step shows a resize error and
			// still returns true. Success hands both arrays to ProfileImageListener, where
			// setupFromIntent registered this activity.
			@Override
			public boolean onImage(ImageBundle... image) {
				logger.write("(PROFILE) onImage() callback");
				ImageBundle bundle = image.length > 0 ? image[0] : null;
				if (bundle == null)
					return false;

				// Remembered for the analytics event sent with the next upload.
				pictureUpdateSource = bundle.camera ? ProfilePictureUpdateSource.FROM_CAMERA : ProfilePictureUpdateSource.FROM_LIBRARY;

				Bitmap img = Utils.cropToSquare(bundle.bitmap, logger);
				if (img == null) {
					ProfileActivity.this.showToast((CharSequence) _locale.optString("profile_error_picture_resize"));
					return true;
				}
				try {
					// Produce adequate large picture.
					Bitmap large = Utils.scaleBitmap(img, logger, 640, true);
					if (large == null) {
						ProfileActivity.this.showToast((CharSequence) _locale.optString("profile_error_picture_resize"));
						return true;
					}
					byte[] bytes = Utils.compressToJpeg(large, logger, 150 * 1024);
					if (large != img) {
						large.recycle();
					}
					// Produce adequate small picture.
					Bitmap small = Utils.scaleBitmap(img, logger, 160, true);
					if (small == null) {
						ProfileActivity.this.showToast((CharSequence) _locale.optString("profile_error_picture_resize"));
						return true;
					}
					byte[] thumbBytes = Utils.compressToJpeg(small, logger, 20 * 1024);
					if (small != img) {
						small.recycle();
					}
					ProfileImageListener.imageSelected(bytes, thumbBytes);
				} finally {
					if (img != bundle.bitmap) {
						img.recycle();
					}
				}
				return true;
			}

			@Override
			public ImagePickType getType() {
				return ImagePickType.BROWSE_AND_CAMERA;
			}

			@Override
			public boolean profileOnly() {
				return false;
			}

			// One extra entry, the delete item, is offered while the stored profile names a large
			// image and deletePicture has not set hasImage, or while a new picture is held.
			// Example: right after deletePicture, hasImage is true and both byte arrays are null,
			// so the count is 0.
			@Override
			public int getExtraCount() {
				Contact contact = ProfileActivity.this.contact;
				Profile profile = contact.getProfile();
				return ((profile != null) && !StringUtils.isNullOrEmpty(profile.getLargeImage()) && !hasImage) || (largeImageBytes != null) ? 1 : 0;
			}

			@Override
			public CharSequence getExtraName(int index) {
				return _locale.optString("delete_picture");
			}

			@Override
			public Drawable getExtraImage(int index) {
				return _imageLoader.getDrawable("ic_delete");
			}

			@Override
			public void onExtraClicked(int index) {
				if (index == 0)
					ProfileImageListener.imageDeleted();
			}

			@Override
			public void onError() {
			}
		}, true);
	}

	/**
	 * Own account only. It is skipped while another dialog shows or when the name is empty. The
	 * dialog asks for the password in a field capped at 40 characters. OK and the keyboard's Done
	 * action share deleteListener, which hides the keyboard, closes the dialog and passes the text
	 * to requestAccountDeletion.
	 */
	private void confirmDeleteAccount() {
		if (type != Type.ACCOUNT)
			return;
		if (!isActive() || isFinishing() || isDialogShowing())
			return;
		final String username = contact.getName();
		if (StringUtils.isNullOrEmpty(username))
			return;

		View content = getLayoutInflater().inflate(R.layout.dialog_password, null);
		final EditText editText = content.findViewById(R.id.edit);
		InputFilter[] _filterArray = new InputFilter[1];
		_filterArray[0] = new InputFilter.LengthFilter(40);
		editText.setFilters(_filterArray);
		final PopupDialog dialog = new PopupDialog(false, true, true) {
			// Focuses the password field and raises the keyboard as the dialog appears.
			@Override
			public void onShow() {
				super.onShow();
				SoftKeyboard.focusAndShowKeyboard(editText);
			}
		};
		dialog.setIcon(getAlertIcon());
        dialog.setMessage(_locale.optString("delete_account_message").replace("%username%", username));
        setDialog(
			dialog.create(
				this,
				_locale.optString("delete_account_title"),
				content
			)
        );

        final DialogInterface.OnClickListener deleteListener = (di, which) -> {
			String password = Utils.nullToEmpty(editText.getText().toString());
			SoftKeyboard.hide(editText);
			dialog.dismiss();
			requestAccountDeletion(password);
		};
		editText.setOnEditorActionListener((view, actionId, event) -> {
			if(actionId == EditorInfo.IME_ACTION_DONE) {
				deleteListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
				return true;
			}
			return false;
		});
		dialog.setupButtonPositive(
			_locale.optString("button_ok"),
			null,
			deleteListener
        );
        dialog.setupButtonNegative(
			_locale.optString("button_cancel"),
			null,
			(di, which) -> {
				SoftKeyboard.hide(editText);
                dialog.dismiss();
			}
        );
        dialog.show();
	}

	private void openChannelHistory() {
		MainActivity.openChannelAdminUserList(this, contact.getName(), 3);
	}

	/**
	 * Only CONTACT and ADD screens, and not while another dialog shows. A message without the
	 * %name% token gets it prepended, e.g. "will be deleted." becomes "%name% will be deleted.".
	 * The token is then replaced by the contact's display name in a link style picked by theme.
	 */
	private void confirmDeleteChannel() {
		if ((type != Type.CONTACT) && (type != Type.ADD))
			return;
		if (!isActive() || isFinishing() || isDialogShowing())
			return;

		String title = _locale.optString("delete_channel_title");
		String message = _locale.optString("delete_channel_message");
		if (!message.contains("%name%"))
			message = "%name% " + message;

		PopupDialog dialog = new PopupDialog(true, true, true);
        dialog.setIcon(getAlertIcon());
        dialog.setMessage(
			CoreUiHelper.buildSpannedString(
				this,
				message,
				"%name%",
				_displayNamesProvider.get().getContactDisplayNameSafe(contact),
				isLightTheme() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link
			)
        );
        setDialog(
			dialog.create(
				this,
				title,
				null
			)
        );
        dialog.setupButtonPositive(
			_locale.optString("button_yes"),
			null,
			(di, which) -> {
				// deleteChannel runs before the dialog is dismissed, and it shows its own
				// progress.
				deleteChannel();
				dialog.dismiss();
			}
        );
        dialog.setupButtonNegative(
			_locale.optString("button_no"),
			null,
			(di, which) -> {
                dialog.dismiss();
			}
        );
        dialog.show();
	}

	/**
	 * Passes the name and type under the literal keys "contact_name" and "contact_type".
	 */
	private void showQrCode() {
		if (contact != null) {
			Intent intent = new Intent(this, QRCodeDisplayActivity.class);
			intent.putExtra("contact_name", contact.getName());
			intent.putExtra("contact_type", contact.getType());
			startActivity(intent);
		}
	}

	private void deletePicture() {
		logger.write("(PROFILE) Deleting profile picture");
		// Setting hasImage makes getExtraCount stop offering deletion of the stored image;
		// resetState clears it again. imageRemoved has the saved profile delete it on the server.
		hasImage = true;
		imageRemoved = true;
		largeImageBytes = null;
		smallImageBytes = null;
		// The view shows the contact's own fallback image at once: the static image for contacts
		// that use one, otherwise the generated contact image. The local reference is released
		// after it is handed to the view, as in the other image paths.
		if (profileImageView != null) {
			profileImageView.resetTiles();
			profileImageView.setTileCount(1);
			Contact contact = this.contact;
			ProfileImage img = (contact != null && contact.usesStaticProfileImage())
					? ProfileImageHelperImpl.staticContactImage(_imageLoader, isLightTheme(), this.contact)
					: ProfileImageHelperImpl.contactImage(this.contact, _displayNamesProvider.get(), _imageLoader, isLightTheme());
			profileImageView.setOnlyTileIcon(img, null);
			img.releaseRef();
		}
	}

	/**
	 * Opened from the flag icon; shows the contact's profile through
	 * MainActivity.openContactProfile.
	 */
	private void showContactDetails() {
		if (contact != null)
			MainActivity.openContactProfile(this, contact);
	}

	/**
	 * Only for a ChannelImpl while online. The removal callbacks switch to the UI thread: success
	 * closes the progress and finishes, failure closes it and shows an error toast.
	 */
	private void deleteChannel() {
		if (!(contact instanceof ChannelImpl))
			return;
		if (!_signInManager.get().isOnline()) {
			showToast((CharSequence) _locale.optString("error_not_signed_in"));
			return;
		}
		beginAction("delete_channel_progress");

		_contactManager.removeChannel(
				(Channel) contact,
				() -> runOnUiThread(() -> {
					dismissProgressDialog();
					finish();
				}),
				() -> runOnUiThread(() -> {
					dismissProgressDialog();
					showToast((CharSequence) _locale.optString("delete_channel_error"));
				})
		);
	}

	private void openChannelAdmins() {
		MainActivity.openChannelAdminUserList(this, contact.getName(), 2);
	}

	/**
	 * Leaves edit mode. It drops the edit copy, the pending-save flag and all picture changes,
	 * then refreshes the header and the expand button. Callers refresh the menu and the views
	 * afterwards.
	 */
	private void resetState() {
		dataLoaded = false;
		hasImage = false;
		imageRemoved = false;
		largeImageBytes = null;
		smallImageBytes = null;
		profile = null;
		refreshHeader(false);
		updateExpandButton();
	}

	/**
	 * Signed-in CONTACT screens for user contacts (type 0) only; the screen finishes after the
	 * request is made.
	 */
	private void unblockContact() {
		if (!(_signInManager.get().isSignedIn() && (type == Type.CONTACT)))
			return;
		String contactName = contact.getName();
		if (StringUtils.isNullOrEmpty(contactName))
			return;
		if (contact.getType() != 0)
			return;
		_contactManager.unblockContact(contactName);
		finish();
	}

    /**
     * Reads the launch intent once, builds the {@link Contact} object and its {@link Profile}
     * and sets up the views.
     */
    private void setupFromIntent() {
        // Runs once. argumentsHandled is set only after an account is found, so a call without an
        // account leaves the extras unread for a later call.
        if (argumentsHandled || (intent == null)) {
            return;
        }
        Account account = _activeAccount.get().invoke();
        if (account == null) {
            return;
        }
        argumentsHandled = true;

        // Extract primary data from the intent
        type = Type.fromString(intent.getStringExtra(EXTRA_TYPE));
        String contactName = intent.getStringExtra(EXTRA_CONTACT_NAME);
        int contactType = intent.getIntExtra(EXTRA_CONTACT_TYPE, 0);
        channelName = intent.getStringExtra(CHANNEL_NAME_EXTRA);
        analyticsSource = BundleUtils.getSerializableExtra(intent, CONTEXT_EXTRA, ContactAnalyticsEventSource.class);
        if (analyticsSource == null) {
            analyticsSource = ContactAnalyticsEventSource.UNKNOWN;
        }
        scrollBounds = null;
        Runner runner = _uiRunner;

        // Fix type if it is wrong (when we try to view account profile)
        if (((type == Type.CONTACT) || (type == Type.ADD)) && (contactType == 0) && account.getUsername().equalsIgnoreCase(contactName)) {
            // Example: a CONTACT intent for "Alice" with contact type 0, while the account is
            // "alice", shows the account's own profile.
            type = Type.ACCOUNT;
        }

        // Get the existing contact object
        Contact contactObject = account.getContactList().getContact(contactName, contactType);
        // Reflects the list at launch; event 7 updates it later.
        contactExists = contactObject != null;

        // Create a Contact object
        String action = null;
        // Switches on the ordinal, which follows declaration order: 1 ACCOUNT, 2 CONTACT, 3
        // INVITE, 4 ADD, 5 CREATE_ACCOUNT, 6 CREATE_CHANNEL, and 0 UNKNOWN in the default branch.
        // Reordering the constants would send modes to the wrong branch.
        switch (type.ordinal()) {
            case 1:
            case 5:
                // Account screens build a fresh UserImpl for the account's user and copy in the
                // account's profile. Both start in edit mode, and only account creation gets the
                // save icon.
                contact = new UserImpl(_contactDependencies.get(), account.getUsername());
                contact.updateProfile(account.getProfile());
                editMode = true;
                if (type == Type.CREATE_ACCOUNT) {
                    action = "ic_save";
                }
                break;

            case 2:
                if (contactObject != null) {
                    // A listed contact is used through its clone; the profile extra's presence
                    // alone marks it switchable.
                    contact = contactObject.clone();
                    isSwitchable = (intent.getStringExtra(CONTACT_PROFILE_EXTRA) != null);
                } else {
                    Profile contactProfile;
                    switch (contactType) {
                        case 0:
                            contact = new UserImpl(_contactDependencies.get(), contactName);
                            contactProfile = UserProfile.fromJsonString(intent.getStringExtra(CONTACT_PROFILE_EXTRA));
                            break;
                        case 1:
                            ChannelImpl channel = new ChannelImpl(_contactDependencies.get(), contactName);
                            contact = channel;
                            channel.setFullUserList(false);
                            contactProfile = ChannelProfileImpl.parse(intent.getStringExtra(CONTACT_PROFILE_EXTRA));
                            break;
                        case 3:
                            contact = new GroupChannel(_contactDependencies.get(), contactName);
                            contactProfile = null;
                            break;
                        case 4:
                            contact = new AdhocImpl(_contactDependencies.get(), contactName, intent.getStringExtra(EXTRA_CONTACT_FULL_NAME));
                            contactProfile = null;
                            break;
                        default:
                            contactProfile = null;
                            break;
                    }
                    if (contact != null) {
                        // A passed profile is used only when its timestamp is above 0. Otherwise
                        // the temporary cache is tried by name, network URL and contact type, and
                        // a miss leaves the contact's own profile in place.
                        if ((contactProfile != null) && (contactProfile.getTimestamp() > 0L)) {
                            isSwitchable = true;
                        } else {
                            contactProfile = _uiManager.getTemporaryProfileCache().get(StringUtils.emptyIfNull(contact.getName()), account.getNetworkUrl(), contact.getType());
                        }
                        if (contactProfile != null) {
                            contact.updateProfile(contactProfile);
                        }
                    }
                }
                if (contact != null) {
                    // CONTACT screens edit only a listed channel (contact type 1) that
                    // isChannelAdmin accepts.
                    editMode = (contactType == 1) && (contactObject != null) && isChannelAdmin();
                }
                break;

            case 3:
                // INVITE keeps the notification id, read under the literal key, then shares ADD's
                // handling. Unlisted channels here also receive the master password from the
                // extras.
                notificationId = intent.getStringExtra("notification_id");
                // falls through
            case 4:
                if (contactObject != null) {
                    isSwitchable = (intent.getStringExtra(CONTACT_PROFILE_EXTRA) != null);
                    contact = contactObject.clone();
                } else {
                    Profile contactProfile;
                    switch (contactType) {
                        case 0:
                            contact = new UserImpl(_contactDependencies.get(), contactName);
                            contactProfile = UserProfile.fromJsonString(intent.getStringExtra(CONTACT_PROFILE_EXTRA));
                            break;
                        case 1:
                            ChannelImpl channel = new ChannelImpl(_contactDependencies.get(), contactName);
                            contact = channel;
                            channel.setMasterPassword(intent.getStringExtra(CHANNEL_PASSHASH_KEY));
                            channel.setFullUserList(false);
                            contactProfile = ChannelProfileImpl.parse(intent.getStringExtra(CONTACT_PROFILE_EXTRA));
                            break;
                        default:
                            contactProfile = null;
                            break;
                    }
                    if (contact != null) {
                        if ((contactProfile != null) && (contactProfile.getTimestamp() > 0L)) {
                            isSwitchable = true;
                        } else {
                            contactProfile = _uiManager.getTemporaryProfileCache().get(StringUtils.emptyIfNull(contact.getName()), account.getNetworkUrl(), contact.getType());
                        }
                        if (contactProfile != null) {
                            contact.updateProfile(contactProfile);
                        }
                    }
                }
                break;

            case 6: {
                // A new channel starts with an empty name and these defaults: image setting 1,
                // text setting 1, locations allowed, a verified phone required when phone
                // verification is enabled for the account, and anonymous listeners allowed unless
                // the type is PROTECTED_PLUS.
                ChannelImpl newChannel = new ChannelImpl(_contactDependencies.get(), "", true, true);
                contact = newChannel;
                ChannelProfileImpl channelProfile = (ChannelProfileImpl) newChannel.getProfile();
                if (channelProfile != null) {
                    channelProfile.setImage(1);
                    channelProfile.setAllowTextMessages(1);
                    channelProfile.setAllowLocations(true);
                    AccountVerifier verifier = _accountVerifierProvider.get();
                    channelProfile.setRequireVerifiedPhone((verifier != null) && verifier.isPhoneVerificationEnabled(account) ? 1 : 0);
                    channelProfile.setAllowAnonymousListeners(channelProfile.getType() != ChannelType.PROTECTED_PLUS);
                }
                editMode = true;
                action = "ic_accept";
                break;
            }

            default:
                break;
        }
        // No contact is built for UNKNOWN or for an unsupported contact type, e.g. CONTACT with
        // type 2 or ADD with type 3, and the screen then closes.
        if (contact == null) {
            finish();
            return;
        }

        // Contacts that cannot have a profile get no download.
        if (!contact.getCanHaveProfile()) {
            isSwitchable = true;
        }

        contact.setInList(contactExists);
        boolean isChannel = contact.getType() == 1;
        boolean isUser = contact instanceof UserImpl;

        if (isChannel) {
            // Details from the extras are shown at once and mirrored into the channel profile. The
            // request still runs, and channelDetailsRequested is cleared when its event arrives.
            if (intent.getBooleanExtra(CHANNEL_INFO_EXTRA, false)) { // Set channel details immediately
                ChannelImpl ch = (ChannelImpl) contact;
                ch.setDescription(intent.getStringExtra(CHANNEL_ABOUT_EXTRA));
                ch.setOwner(intent.getStringExtra(CHANNEL_OWNER_EXTRA));
                ch.setTotalCount(intent.getIntExtra(CHANNEL_SUBSCRIBERS_EXTRA, 0));
                ch.setChannelType(ChannelType.fromInt(intent.getIntExtra(CHANNEL_TYPE_EXTRA, ChannelType.OPEN.asInt())));
                ch.setPasswordProtected(intent.getBooleanExtra("channel_pass_protected", false));
                ChannelProfileImpl channelProfile = (ChannelProfileImpl) contact.getProfile();
                if (channelProfile != null) {
                    channelProfile.setAbout(ch.getDescription());
                    channelProfile.setType(ch.getChannelType());
                    channelProfile.setHasPassword(ch.isPasswordProtected());
                }
                channelDetailsRequested = true;
                _contactManager.requestChannelDetails((Channel) contact);
            } else if ((type == Type.CONTACT) || (type == Type.ADD) || (type == Type.INVITE)) {
                channelDetailsRequested = true;
                _contactManager.requestChannelDetails((Channel) contact);
            }
            // Admin details are fetched only for channels already in the list.
            if ((type == Type.CONTACT) && contactExists) {
                channelAdminRequested = true;
                _contactManager.requestChannelAdminDetails((Channel) contact);
            }
            showChannelCategories();
        }

        // Prepare content
        showLanguages();

        // Initialize UI
        scrollView = findViewById(R.id.profile_scroll);
        AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, scrollView, getBottomInset());
        headerView = scrollView.findViewById(R.id.profile_warning_view);
        collapseView = scrollView.findViewById(R.id.profile_collapse);
        collapseButton = scrollView.findViewById(R.id.profile_collapse_button);
        contentLayout = scrollView.findViewById(R.id.profile_picture_wrapper);
        profileImageView = contentLayout.findViewById(R.id.profile_picture);
        changePictureIcon = contentLayout.findViewById(R.id.profile_change_picture);
        iconView = contentLayout.findViewById(R.id.profile_share_channel);
        qrCodeIcon = contentLayout.findViewById(R.id.profile_view_qr_code);
        badgeView = contentLayout.findViewById(R.id.profile_report_profile);
        aboutField = scrollView.findViewById(R.id.profile_about_edit);
        locationField = scrollView.findViewById(R.id.profile_location_edit);
        websiteField = scrollView.findViewById(R.id.profile_website_edit);
        languagesButton = scrollView.findViewById(R.id.profile_languages_button);
        divider = scrollView.findViewById(R.id.profile_path_layout);
        pathEdit = divider.findViewById(R.id.profile_path_edit);
        checkAvailabilityButton = divider.findViewById(R.id.profile_check_path_button);
        nameField = scrollView.findViewById(R.id.profile_name_edit);
        aboutEdit = scrollView.findViewById(R.id.profile_user_name_edit);
        categoriesButton = scrollView.findViewById(R.id.profile_channel_categories_button);
        allowVotingCheck = scrollView.findViewById(R.id.profile_channel_voting_check);
        requireVerifiedEmailCheck = scrollView.findViewById(R.id.profile_channel_require_verified_email_check);
        imageSupportSpinner = scrollView.findViewById(R.id.profile_channel_require_verified_phone_spinner);
        allowAdminTalkCheck = scrollView.findViewById(R.id.profile_channel_allow_talking_to_admin_check);
        allowAnonymousCheck = scrollView.findViewById(R.id.profile_channel_allow_anonymous_listeners_check);
        channelTypeSpinner = scrollView.findViewById(R.id.profile_channel_type_spinner);
        channelImagesSpinner = scrollView.findViewById(R.id.profile_channel_images_spinner);
        locationsCheck = scrollView.findViewById(R.id.profile_channel_locations_check);
        channelTextsSpinner = scrollView.findViewById(R.id.profile_channel_texts_spinner);
        interruptSpinner = scrollView.findViewById(R.id.profile_channel_usr_int_time_spinner);
        adminInterruptSpinner = scrollView.findViewById(R.id.profile_channel_adm_int_time_spinner);
        requirePasswordCheck = scrollView.findViewById(R.id.profile_channel_password_check);
        channelPasswordEdit = scrollView.findViewById(R.id.profile_channel_password_edit);
        // Field names do not always match the view ids. For example, accountLabel is bound to the
        // subscribers label, aboutLabel to the owner label, primaryButton to profile_done and
        // imageSupportSpinner to the require-verified-phone spinner. The aliases below point at
        // the same views.
        accountLabel = scrollView.findViewById(R.id.profile_channel_subscribers_label);
        nameLabel = scrollView.findViewById(R.id.profile_channel_subscribers_text);
        aboutLabel = scrollView.findViewById(R.id.profile_channel_owner_label);
        ownerLinkView = scrollView.findViewById(R.id.profile_channel_owner_text);
        createdText = scrollView.findViewById(R.id.profile_user_member_since_label);
        categoriesLabel = scrollView.findViewById(R.id.profile_user_member_since_text);
        primaryButton = scrollView.findViewById(R.id.profile_done);
        locationLabel = scrollView.findViewById(R.id.profile_user_volume_label);
        statusLabel = scrollView.findViewById(R.id.profile_user_volume_value);
        volumeSeekBar = scrollView.findViewById(R.id.profile_user_volume_sb);
        buttonBar = scrollView.findViewById(R.id.profile_channel_user_actions);
        muteButton = buttonBar.findViewById(R.id.profile_channel_user_actions_add_mute);
        unmuteButton = buttonBar.findViewById(R.id.profile_channel_user_actions_rem_mute);
        addTrustButton = buttonBar.findViewById(R.id.profile_channel_user_actions_add_trust);
        deleteButton = buttonBar.findViewById(R.id.profile_channel_user_actions_rem_trust);
        addModeratorButton = buttonBar.findViewById(R.id.profile_channel_user_actions_add_moder);
        removeModeratorButton = buttonBar.findViewById(R.id.profile_channel_user_actions_rem_moder);
        addAdminButton = buttonBar.findViewById(R.id.profile_channel_user_actions_add_admin);
        removeAdminButton = buttonBar.findViewById(R.id.profile_channel_user_actions_rem_admin);
        addBlockButtons = buttonBar.findViewById(R.id.profile_channel_user_actions_add_block_buttons);
        addBlockButton = addBlockButtons.findViewById(R.id.profile_channel_user_actions_add_block);
        blockTempButton = addBlockButtons.findViewById(R.id.profile_channel_user_actions_tmp_block);
        addButton = buttonBar.findViewById(R.id.profile_channel_user_actions_rem_block);
        addGagButtons = buttonBar.findViewById(R.id.profile_channel_user_actions_add_gag_buttons);
        addGagButton = addGagButtons.findViewById(R.id.profile_channel_user_actions_add_gag);
        gagTempButton = addGagButtons.findViewById(R.id.profile_channel_user_actions_tmp_gag);
        removeGagButton = buttonBar.findViewById(R.id.profile_channel_user_actions_rem_gag);
        kickButton = buttonBar.findViewById(R.id.profile_channel_user_actions_kick);
        contactButtonsContainer = findViewById(R.id.profile_contact_request_actions);
        acceptButton = contactButtonsContainer.findViewById(R.id.profile_contact_request_actions_accept);
        declineButton = contactButtonsContainer.findViewById(R.id.profile_contact_request_actions_decline);
        blockButton = contactButtonsContainer.findViewById(R.id.profile_contact_request_actions_block);
        unblockContactButton = contactButtonsContainer.findViewById(R.id.profile_contact_request_actions_unblock);
        refreshButton = contactButtonsContainer.findViewById(R.id.profile_contact_request_actions_remove);
        adminActionsContainer = scrollView.findViewById(R.id.profile_channel_admin_actions);
        adminBlockButton = adminActionsContainer.findViewById(R.id.profile_channel_admin_block);
        adminMutedButton = adminActionsContainer.findViewById(R.id.profile_channel_admin_muted);
        adminTrustButton = adminActionsContainer.findViewById(R.id.profile_channel_admin_trust);
        adminImageButton = adminActionsContainer.findViewById(R.id.profile_channel_admin_moder);
        adminAdminButton = adminActionsContainer.findViewById(R.id.profile_channel_admin_admin);
        adminAlertButton = adminActionsContainer.findViewById(R.id.profile_channel_admin_alert);
        adminCloseButton = scrollView.findViewById(R.id.profile_channel_admin_close);
        accountActionsContainer = scrollView.findViewById(R.id.profile_account_actions);
        accountPasswordButton = accountActionsContainer.findViewById(R.id.profile_account_password);
        actionButton = accountActionsContainer.findViewById(R.id.profile_account_private_info);
        accountBlockedUsersButton = accountActionsContainer.findViewById(R.id.profile_account_blocked_users);
        accountDeleteButton = scrollView.findViewById(R.id.profile_account_delete);
        // The same views, under the names that the rest of the activity reads them by.
        userNameField = aboutEdit;
        fullNameEdit = aboutEdit;
        channelNameEdit = aboutEdit;
        channelLocationEdit = locationField;
        channelWebsiteEdit = websiteField;
        channelPathEdit = pathEdit;
        contactImage = profileImageView;
        requirePhoneSpinner = imageSupportSpinner;
        subscribersLabel = accountLabel;
        ownerLabel = aboutLabel;
        createdLabel = createdText;
        volumeLabel = locationLabel;
        removeTrustButton = deleteButton;
        removeBlockButton = addButton;
        unblockUserButton = addButton;
        blockView = addBlockButtons;
        gagView = addGagButtons;
        removeButton = refreshButton;
        adminModeratorsButton = adminImageButton;
        adminDeleteButton = adminCloseButton;
        accountPrivateInfoButton = actionButton;

        boolean isLightTheme = _config.getLightTheme().getValue().isLight();
        Clickify.prepare(websiteField.getDisplayView(), isLightTheme); // Make links clickable
        Clickify.prepare(ownerLinkView, isLightTheme);
        Clickify.prepare(pathEdit.getDisplayView(), isLightTheme);
        // Slider range 0 to 80 with 40 as zero gain. The listener subtracts 40 and refreshViews
        // adds it back, so progress 52 means a gain of +12 and 28 means -12.
        volumeSeekBar.setMax(80);
        volumeSeekBar.setProgress(40);

        // Assign click listener
        View.OnClickListener clickListener = v -> {
            // One listener serves all action buttons, dispatching on view id and reading the
            // contact's name at click time. Channel user actions act on channelName; account and
            // invitation ids call their helpers. A gag or block added here passes 0 as its time
            // value.
            int id = v.getId();
            String contactName1 = contact.getName();
            if (id == R.id.profile_channel_user_actions_add_mute) {
                _contactManager.muteChannelUser(channelName, contactName1, true);
            } else if (id == R.id.profile_channel_user_actions_rem_mute) {
                _contactManager.muteChannelUser(channelName, contactName1, false);
            } else if (id == R.id.profile_channel_user_actions_add_trust) {
                _contactManager.addChannelTrust(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_rem_trust) {
                _contactManager.removeChannelTrust(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_add_moder) {
                _contactManager.addChannelModerator(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_rem_moder) {
                _contactManager.removeChannelModerator(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_add_admin) {
                _contactManager.addChannelAdmin(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_rem_admin) {
                _contactManager.removeChannelAdmin(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_add_gag) {
                _contactManager.addChannelGag(channelName, contactName1, 0L);
            } else if (id == R.id.profile_channel_user_actions_rem_gag) {
                _contactManager.removeChannelGag(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_kick) {
                _contactManager.kickChannelUser(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_add_block) {
                _contactManager.addChannelBlock(channelName, contactName1, 0L);
            } else if (id == R.id.profile_channel_user_actions_rem_block) {
                _contactManager.removeChannelBlock(channelName, contactName1);
            } else if (id == R.id.profile_channel_user_actions_tmp_block) {
                showUserPopup();
            } else if (id == R.id.profile_channel_user_actions_tmp_gag) {
                openOwnerChannel();
            } else if (id == R.id.profile_channel_admin_block) {
                openContactInfo();
            } else if (id == R.id.profile_channel_admin_muted) {
                openConversation();
            } else if (id == R.id.profile_channel_admin_trust) {
                openChannelAdmins();
            } else if (id == R.id.profile_channel_admin_moder) {
                openChannelHistory();
            } else if (id == R.id.profile_channel_admin_admin) {
                openContactChat();
            } else if (id == R.id.profile_channel_admin_alert) {
                openContactHistory();
            } else if (id == R.id.profile_channel_admin_close) {
                confirmDeleteChannel();
            } else if (id == R.id.profile_account_password) {
                openChangePassword();
            } else if (id == R.id.profile_account_private_info) {
                openPrivateInfo();
            } else if (id == R.id.profile_account_blocked_users) {
                openBlockedUsers();
            } else if (id == R.id.profile_account_delete) {
                confirmDeleteAccount();
            } else if (id == R.id.profile_contact_request_actions_accept) {
                acceptInvitation();
            } else if (id == R.id.profile_contact_request_actions_decline) {
                respondToInvitation(false);
            } else if (id == R.id.profile_contact_request_actions_block) {
                respondToInvitation(true);
            } else if (id == R.id.profile_contact_request_actions_unblock) {
                unblockContact();
            } else if (id == R.id.profile_contact_request_actions_remove) {
                respondToInvitation(false);
            }
        };
        // The moderation bar is wired only when a channel was given, and the invitation buttons
        // only on INVITE and CONTACT screens.
        if (!StringUtils.isNullOrEmpty(channelName)) {
            UiHelper.setClickListenerRecursive(buttonBar, clickListener);
            muteButton.setIcon(_imageLoader.getDrawable("ic_mute_contact", ImageType.WHITE));
            unmuteButton.setIcon(_imageLoader.getDrawable("ic_speaker_audio", ImageType.WHITE));
            addTrustButton.setIcon(_imageLoader.getDrawable("ic_trust_user", ImageType.WHITE));
            deleteButton.setIcon(_imageLoader.getDrawable("ic_untrust_user", ImageType.WHITE));
            addModeratorButton.setIcon(_imageLoader.getDrawable("ic_add_moderator", ImageType.WHITE));
            removeModeratorButton.setIcon(_imageLoader.getDrawable("ic_remove_moderator", ImageType.WHITE));
            addAdminButton.setIcon(_imageLoader.getDrawable("ic_add_administrator", ImageType.WHITE));
            removeAdminButton.setIcon(_imageLoader.getDrawable("ic_remove_administrator", ImageType.WHITE));
            addBlockButton.setIcon(_imageLoader.getDrawable("ic_block_user", ImageType.WHITE));
            addButton.setIcon(_imageLoader.getDrawable("ic_unblock_user", ImageType.WHITE));
            blockTempButton.setIcon(_imageLoader.getDrawable("ic_clock", ImageType.WHITE));
            addGagButton.setIcon(_imageLoader.getDrawable("ic_gag_user", ImageType.WHITE));
            removeGagButton.setIcon(_imageLoader.getDrawable("ic_ungag_user", ImageType.WHITE));
            gagTempButton.setIcon(_imageLoader.getDrawable("ic_clock", ImageType.WHITE));
            kickButton.setIcon(_imageLoader.getDrawable("ic_kick_user", ImageType.WHITE));
        }
        if ((type == Type.INVITE) || (type == Type.CONTACT)) {
            UiHelper.setClickListenerRecursive(contactButtonsContainer, clickListener);
            acceptButton.setIcon(_imageLoader.getDrawable("ic_accept_contact", ImageType.WHITE));
            declineButton.setIcon(_imageLoader.getDrawable("ic_decline_contact", ImageType.WHITE));
            blockButton.setIcon(_imageLoader.getDrawable("ic_block_user", ImageType.WHITE));
            unblockContactButton.setIcon(_imageLoader.getDrawable("ic_unblock_user", ImageType.WHITE));
            refreshButton.setIcon(_imageLoader.getDrawable("ic_decline_contact", ImageType.WHITE));
        }
        // Channel admin actions and the delete button are wired for channel contacts; account
        // actions are wired for the account's own profile.
        if (contact.getType() == 1) {
            adminCloseButton.setOnClickListener(clickListener);
            UiHelper.setClickListenerRecursive(adminActionsContainer, clickListener);
            adminBlockButton.setIcon(_imageLoader.getDrawable("ic_blocked_users", ImageType.WHITE));
            adminMutedButton.setIcon(_imageLoader.getDrawable("ic_gagged_users", ImageType.WHITE));
            adminTrustButton.setIcon(_imageLoader.getDrawable("ic_trusted_users", ImageType.WHITE));
            adminImageButton.setIcon(_imageLoader.getDrawable("ic_moderators", ImageType.WHITE));
            adminAdminButton.setIcon(_imageLoader.getDrawable("ic_administrators", ImageType.WHITE));
            adminAlertButton.setIcon(_imageLoader.getDrawable("ic_channel_alert_subscribers", ImageType.WHITE));
            adminCloseButton.setIcon(_imageLoader.getDrawable("ic_delete", ImageType.WHITE));
        }
        if (type == Type.ACCOUNT) {
            accountDeleteButton.setOnClickListener(clickListener);
            UiHelper.setClickListenerRecursive(accountActionsContainer, clickListener);
            accountPasswordButton.setIcon(_imageLoader.getDrawable("ic_change_password", ImageType.WHITE));
            actionButton.setIcon(_imageLoader.getDrawable("ic_locked", ImageType.WHITE));
            accountBlockedUsersButton.setIcon(_imageLoader.getDrawable("ic_blocked_users", ImageType.WHITE));
            accountDeleteButton.setIcon(_imageLoader.getDrawable("ic_delete", ImageType.WHITE));
        }

        // The channel creation name field capitalizes sentences; in every mode suggestions are
        // turned off.
        if (type == Type.CREATE_CHANNEL) {
            nameField.getEditableView().setInputType(EditorInfo.TYPE_CLASS_TEXT
                    | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            nameField.getEditableView().setInputType(EditorInfo.TYPE_CLASS_TEXT
                    | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser) {
                // Converts the slider position to a gain. setProgress in refreshViews also lands
                // here, so binding writes the same gain back.
                progress -= 40;
                statusLabel.setText(_locale.optString("profile_user_volume_db").replace("%value%",
                        NumberFormat.getInstance().format(progress)));
                String contactName = contact.getName();
                if (contactName != null) {
                    messageEnvironmentProvider.get().setPlaybackGain(contactName, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Every scroll change calls resizeProfilePicture, which returns early unless the window
        // frame changed.
        scrollView.setEvents((ox, oy) -> resizeProfilePicture());

        // The availability button appears only for non-empty text that differs from the edit
        // copy's current path.
        TextViewKt.doOnTextChanged(pathEdit.getEditableView(), (text, start, count, after) -> {
            if (checkAvailabilityButton != null) {
                boolean hasText = text.length() != 0;
                boolean isSameChannel = hasText && isSameChannel(text.toString());
                checkAvailabilityButton.setVisibility(hasText && !isSameChannel ? View.VISIBLE : View.GONE);
            }
            return Unit.INSTANCE;
        });

        // Empty text and the channel's own path are answered locally. Any other path is checked on
        // the server, with progress shown under the key "profile_path_checking".
        checkAvailabilityButton.setOnClickListener(v -> {
            LabeledModeControlledEditText editor = pathEdit;
            if (editor == null) {
                return;
            }
            String path = Utils.nullToEmpty(editor.getValue()).toString();
            if (StringUtils.isNullOrEmpty(path)) {
                showMessage((CharSequence) _locale.optString("profile_path_empty"));
                return;
            }
            if (isSameChannel(path)) {
                showMessage((CharSequence) _locale.optString("profile_path_available"));
                return;
            }
            NetworkProfilePathCheck check = new NetworkProfilePathCheck(_networkEnvironment, path);
            showProgress("profile_path_checking");
            check.runAsync(_uiRunner, () -> {
                if (!isActive()) {
                    return;
                }
                // The progress is closed only if no other action replaced it meanwhile.
                if ("profile_path_checking".equals(actionKey)) {
                    dismissProgressDialog();
                }
                if (check.isInvalidPath()) {
                    showMessage((CharSequence) _locale.optString("profile_path_invalid"));
                } else if (check.isAvailable()) {
                    showMessage((CharSequence) _locale.optString("profile_path_available"));
                } else {
                    showMessage((CharSequence) _locale.optString("profile_path_not_available"));
                }
            });
        });

        // Loads the language list, showing progress from the start callback. When loading ends it
        // refreshes, then opens the picker if an edit copy exists and no save is pending.
        languagesButton.setOnClickListener(button -> {
            if (profile == null) {
                return;
            }
            CheckGroupCbLanguage.loadLanguages(
                    this,
                    _locale,
                    _httpClientFactory,
                    () -> {
                        if (isActive()) {
                            showProgress("profile_languages_loading");
                        }
                    },
                    () -> {
                        if (isActive()) {
                            if ("profile_languages_loading".equals(actionKey)) {
                                dismissProgressDialog();
                            }
                            refreshViews(false);
                            if ((profile != null) && !dataLoaded) {
                                pickLanguages();
                            }
                        }
                    }
            );
        });

        // Same flow for categories, only for a channel edit copy.
        categoriesButton.setOnClickListener(button -> {
            if (!(profile instanceof ChannelProfileImpl)) {
                return;
            }
            CheckGroupCbChannelCategory.loadCategories(
                    this,
                    _locale,
                    _httpClientFactory,
                    () -> {
                        if (isActive()) {
                            showProgress("profile_category_loading");
                        }
                    },
                    () -> {
                        if (isActive()) {
                            if ("profile_category_loading".equals(actionKey)) {
                                dismissProgressDialog();
                            }
                            refreshViews(false);
                            if ((profile instanceof ChannelProfileImpl) && !dataLoaded) {
                                pickCategories();
                            }
                        }
                    }
            );
        });

        // The spinner listeners write the mapped value into a channel edit copy. Unlike the check
        // boxes, they do not test isScrollReady. The type spinner also hides the
        // anonymous-listener check for PROTECTED_PLUS.
        channelTypeSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    int p = channelTypeSpinnerCb.getValue(position);
                    if (p > -1) {
                        ChannelType type = ChannelType.fromInt(p);
                        ((ChannelProfileImpl) profile).setType(type);
                        allowAnonymousCheck.setVisibility(type == ChannelType.PROTECTED_PLUS
                                ? View.GONE : View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        channelImagesSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    int p = imageSupportSpinnerCb.getValue(position);
                    if (p > -1) {
                        ((ChannelProfileImpl) profile).setImage(p);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        channelTextsSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    int p = textSupportSpinnerCb.getValue(position);
                    if (p > -1) {
                        ((ChannelProfileImpl) profile).setAllowTextMessages(p);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Writes only outside refreshViews binding and only while a channel profile is being
        // edited; the same pattern repeats for the other check boxes.
        locationsCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isScrollReady) {
                boolean isChannelProfile = (profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl channelProfile = (ChannelProfileImpl) profile;
                    channelProfile.setAllowLocations(isChecked);
                }
            }
        });

        adminInterruptSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    int p = interruptTimeSpinnerCb.getValue(position);
                    if (p > -1) {
                        ((ChannelProfileImpl) profile).setAdminInterruptTime(p);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        interruptSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    int p = interruptTimeSpinnerCb.getValue(position);
                    if (p > -1) {
                        ((ChannelProfileImpl) profile).setUserInterruptTime(p);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        allowVotingCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!this.isScrollReady) {
                boolean isChannelProfile = (this.profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl channelProfile = (ChannelProfileImpl) this.profile;
                    channelProfile.setVoting(isChecked);
                }
            }
        });

        requireVerifiedEmailCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!this.isScrollReady) {
                boolean isChannelProfile = (this.profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl channelProfile = (ChannelProfileImpl) this.profile;
                    channelProfile.setRequireVerifiedEmail(isChecked);
                }
            }
        });

        // imageSupportSpinner is mapped through phoneVerificationSpinnerCb and sets the
        // verified-phone requirement.
        imageSupportSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    int p = phoneVerificationSpinnerCb.getValue(position);
                    if (p > -1) {
                        ((ChannelProfileImpl) profile).setRequireVerifiedPhone(p);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        allowAdminTalkCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!this.isScrollReady) {
                boolean isChannelProfile = (this.profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl channelProfile = (ChannelProfileImpl) this.profile;
                    channelProfile.setAllowTalkingToAdmins(isChecked);
                }
            }
        });

        allowAnonymousCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!this.isScrollReady) {
                boolean isChannelProfile = (this.profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl channelProfile = (ChannelProfileImpl) this.profile;
                    channelProfile.setAllowAnonymousListeners(isChecked);
                }
            }
        });

        // Checking the box shows and focuses the password field and hides the anonymous-listener
        // check; unchecking does the reverse. Nothing happens while refreshViews binds or after
        // the field is gone.
        requirePasswordCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!this.isScrollReady && (this.channelPasswordEdit != null)) {
                boolean isChannelProfile = (this.profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl channelProfile = (ChannelProfileImpl) this.profile;
                    channelProfile.setHasPassword(isChecked);

                    this.channelPasswordEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    if (isChecked) {
                        this.channelPasswordEdit.requestFocus();
                    }
                    allowAnonymousCheck.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Tag state: [0] the user edited the password, [1] the text is being set by code
        channelPasswordEdit.setTag(new boolean[] {false, false});
        // Leaving the field without a user edit puts "00000000" back for a password-protected
        // channel, and entering it without an edit clears it. state[1] is raised around these
        // setText calls, so the text watcher does not count them as a user edit.
        channelPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!this.isScrollReady && (this.channelPasswordEdit != null) && (this.contact != null)) {
                Object tag = this.channelPasswordEdit.getTag();
                boolean[] state = (tag == null) ? null : (boolean[]) tag;
                if ((state != null) && (state.length > 1)) {
                    state[1] = true;
                    if (!hasFocus) {
                        if (((ChannelImpl) this.contact).isPasswordProtected() && !state[0]) {
                            this.channelPasswordEdit.setText("00000000");
                        }
                    } else if (!state[0]) {
                        this.channelPasswordEdit.setText("");
                    }
                    state[1] = false;
                }
            }
        });

        // Marks a user edit only for changes made while the field has focus and not set by code.
        TextViewKt.doAfterTextChanged(channelPasswordEdit, editable -> {
            if (!isScrollReady && (channelPasswordEdit != null) && channelPasswordEdit.isFocused()) {
                Object tag = channelPasswordEdit.getTag();
                boolean[] state = (tag == null) ? null : (boolean[]) tag;
                if ((state != null) && (state.length > 1) && !state[1]) {
                    state[0] = true;
                }
            }

            return Unit.INSTANCE;
        });

        // On the channel creation screen, the trimmed name becomes the contact's name and the edit
        // copy's name; saveProfile later refuses an empty one.
        TextViewKt.doAfterTextChanged(nameField.getEditableView(), editable -> {
            if ((type == Type.CREATE_CHANNEL) && (profile != null)) {
                String name = editable.toString();
                contact.setName(name.trim());
                profile.setName(contact.getName());
            }
            return Unit.INSTANCE;
        });

        _imageLoader.setDrawable(changePictureIcon, "ic_camera");
        changePictureIcon.setOnClickListener(v -> pickProfileImage());

        _imageLoader.setDrawable(iconView, "ic_share");
        iconView.setOnClickListener(v -> shareChannelLink());

        _imageLoader.setDrawable(qrCodeIcon, "ic_qrcode");
        qrCodeIcon.setOnClickListener(v -> showQrCode());

        _imageLoader.setDrawable(badgeView, "ic_flag", ImageType.RED);
        // The flag icon opens the contact's profile.
        badgeView.setOnClickListener(v -> showContactDetails());

        collapseButton.setOnClickListener(v -> toggleExpanded(true));

        // The info button image is set only when an info intent exists, and a click without one
        // does nothing.
        Intent allowAnonymousChannelListenersInfoIntent = appIntentManagerProvider.get().getAllowAnonymousChannelListenersInfoIntent();
        allowAnonymousCheck.setInfoButtonImage((allowAnonymousChannelListenersInfoIntent != null) ? "ic_info" : null, ImageType.BLUE);
        allowAnonymousCheck.setInfoButtonClickListener(v -> {
            if (allowAnonymousChannelListenersInfoIntent != null) {
                startActivity(allowAnonymousChannelListenersInfoIntent);
            }
        });

        // Only CREATE_ACCOUNT and CREATE_CHANNEL set action, so only those screens get a primary
        // button that saves.
        hasDoneIcon = false;
        if (action != null) {
            primaryButton.setIcon(_imageLoader.getDrawable(action, ImageType.WHITE));
            primaryButton.setOnClickListener(v -> saveProfile(false, true));
            hasDoneIcon = true;
        }

        // Try downloading the profile
        if ((type != Type.CREATE_ACCOUNT) && (type != Type.CREATE_CHANNEL) && !StringUtils.isNullOrEmpty(contact.getName()) && !isSwitchable) {
            // Downloads only for named contacts that are not being created and not switchable, and
            // only when the profile is stale, a channel has a status other than 2, or a user is
            // not in the list.
            if (!contact.isProfileUpToDate() || (isChannel && (contact.getStatus() != 2))
                    || (isUser && !contact.isInList())) {
                busy = true;
                NetworkProfilesGet task = new NetworkProfilesGet(_networkEnvironment, contact.getName(), contact.getType(), false);
                // The callback refreshes only if busy is still set; an earlier
                // ProfilesReceivedEvent clears busy and does the refresh itself.
                task.runAsync(runner, () -> {
                    if (busy) {
                        busy = false;
                        if (isActive()) {
                            refreshHeader(false);
                            updateOptionsMenu();
                            refreshViews(true);
                            updateModerationButtons();
                            updateContactButtons();
                        }
                    }
                });
            }
        }

        // Update the screen
        refreshProfileViews();
        // Create screens enter edit mode at once; user contacts (type 0) load their roles in
        // channelName.
        if ((type == Type.CREATE_ACCOUNT) || (type == Type.CREATE_CHANNEL)) {
            saveProfile(true, false);
        } else if (contactType == 0) {
            loadChannelAdminUser();
        }
        updateExpandButton();
        updateTexts();
        updateOptionsMenu();
        updateButtonVisibility();
        updateModerationButtons();
        updateContactButtons();
        refreshHeader(true);

        // Removed again in onDestroy.
        ProfileImageListener.addListener(this);

        // The phone number is needed for verification when the channel is created; refreshUserInfo
        // stores it in phone.
        if ((type == Type.CREATE_CHANNEL) && (phone == null)) {
            refreshUserInfo((Runnable) null, (Runnable) null);
        }

        resizeProfilePicture();
        focusFirstField();
    }

	/**
	 * Shows the account action block only on the account's own user profile, when signed in and
	 * not in the middle of signing in or out, and when not editing. On a mesh account the
	 * blocked-users and delete buttons are hidden; the blocked-users visibility is updated only
	 * while the block shows.
	 */
	private void updateMeshControls() {
		SignInManager signInManager = _signInManager.get();
		boolean hasData = profile != null && !dataLoaded;
		boolean online = signInManager.isSignedIn() && !signInManager.isSigningIn() && !signInManager.isSigningOut();
		boolean userAccount = contact.getType() == 0 && type == Type.ACCOUNT;
		boolean visible = !hasData && online && userAccount;
		accountActionsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		Account account = _activeAccount.get().invoke();
		boolean mesh = account != null && account.getMesh();
		if (visible)
			accountBlockedUsersButton.setVisibility((!mesh ? View.VISIBLE : View.GONE));
		accountDeleteButton.setVisibility(!visible || mesh ? View.GONE : View.VISIBLE);
	}

	/**
	 * Opens the block menu for a User contact in channelName, passing the user's full name.
	 */
	private void openOwnerChannel() {
		Account account = _activeAccount.get().invoke();
		if (account != null && contact instanceof User)
			showBlockMenu(account.getContactList().getChannelOrGroupOrAdhoc(channelName), contact.getName(), ((UserImpl)contact).getFullName(), null);
	}

	/**
	 * Invalidates the menu so onPrepareOptionsMenu rebuilds it. The primary button is disabled
	 * while a download, channel request, category change or save is pending.
	 */
	private void updateOptionsMenu() {
		supportInvalidateOptionsMenu();
		updateSaveButton(busy || channelDetailsRequested || channelAdminRequested || hasCategoryChanges || dataLoaded);
	}

	// The save button cannot be pressed while a request or a load is pending.
	private void updateSaveButton(boolean pending) {
		if (primaryButton != null) {
			primaryButton.setEnabled(!pending);
		}
	}

	/**
	 * Returns the localized "you" text for the account's own channel. Otherwise it returns the
	 * owner's display name when the owner is a listed user with one, else the raw owner name.
	 * Returns null for non-channels or without an account.
	 */
	private String getChannelOwnerName() {
		Account account = _activeAccount.get().invoke();
		if ((account != null) && (contact != null) && (contact.getType() == 1)) {
			String ownerName = ((ChannelImpl)contact).getOwner();
			if (ContactImpl.isSameName(ownerName, account.getUsername())) {
				ownerName = _locale.optString("contacts_you");
			}
			else {
				User ownerUser = account.getContactList().getUser(ownerName);
				if (ownerUser != null) {
					String displayName = ownerUser.getDisplayName();
					if (!StringUtils.isNullOrEmpty(displayName))
						return displayName;
				}
			}
			return ownerName;
		}
		return null;
	}

	/**
	 * Channel admin actions need a listed channel with status 2 and a known profile, owned or
	 * moderated by the user, while online and with no download, details request, edit or save
	 * pending. The trusted list also needs a protected channel, the moderators and alert buttons
	 * need canAdministrate, and the admins list needs ownership. Delete needs only ownership,
	 * being online, a channel not removed and no edit or save.
	 */
	private void updateChannelButtons() {
		if (scrollView == null) {
			return;
		}
		boolean online = _signInManager.get().isOnline();
		boolean busy = this.busy || this.channelDetailsRequested;
		boolean hasData = profile != null && !dataLoaded;
		Profile currentProfile = profile != null ? profile : contact.getProfile();
		ChannelProfileImpl p = currentProfile instanceof ChannelProfileImpl ? (ChannelProfileImpl)currentProfile : null;
		ChannelImpl ch = contact.getType() == 1 ? (ChannelImpl)contact : null;
		boolean isMyself = false;
		Account account = _activeAccount.get().invoke();
		if (contact instanceof ChannelImpl) {
			if (account != null)
				isMyself = ContactImpl.isSameName(account.getUsername(), ((ChannelImpl)contact).getOwner());
		}
		boolean isAdmin = ch != null && ch.canAdministrate();
		boolean isModerator = ch != null && ch.canModerate();
		int status = contact.getStatus();
		boolean enabled = online && (p != null) && (ch != null) && !busy && !hasData && !dataLoaded && contactExists && (isMyself || isModerator) && (status == 2);
		boolean visibleTrust = online && enabled && ch.isProtected();
		boolean visibleAdmin = online && enabled && isAdmin;
		boolean visibleMyself = online && enabled && isMyself;
		boolean visibleCommon = online && enabled;
		boolean visibleClose = online && isMyself && (ch == null || !ch.getRemoved()) && !hasData && !dataLoaded;
		adminTrustButton.setVisibility(visibleTrust ? View.VISIBLE : View.GONE);
		adminImageButton.setVisibility(visibleAdmin ? View.VISIBLE : View.GONE);
		adminAdminButton.setVisibility(visibleMyself ? View.VISIBLE : View.GONE);
		adminAlertButton.setVisibility(visibleAdmin ? View.VISIBLE : View.GONE);
		adminBlockButton.setVisibility(visibleCommon ? View.VISIBLE : View.GONE);
		adminMutedButton.setVisibility(visibleCommon ? View.VISIBLE : View.GONE);
		adminMutedButton.setVisibility(visibleCommon ? View.VISIBLE : View.GONE);
		adminCloseButton.setVisibility(visibleClose ? View.VISIBLE : View.GONE);
		adminActionsContainer.setVisibility((visibleTrust || visibleAdmin || visibleMyself || visibleCommon) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Built once from ic_connecting_channel wrapped in an AnimatedRotateDrawable. If the drawable
	 * is missing, null is returned and the next call tries again.
	 */
	private Drawable getConnectingIcon() {
		if (connectingIcon == null) {
			Drawable drawable = _imageLoader.getDrawable("ic_connecting_channel");
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				connectingIcon = new AnimatedRotateDrawable(drawable, 40, 2000L);
			}
		}
		return connectingIcon;
	}

	/**
	 * Shows the moderation bar for a user other than the account's own in channelName, once signed
	 * in. Mute and unmute depend only on the local mute list. Every other action needs status 2, a
	 * non-mesh account, moderation rights and adminUser. Example: for an account that only
	 * moderates, an ordinary, unblocked, untrusted user in a protected channel shows add-trust,
	 * block and gag, plus kick if online.
	 */
	private void updateModerationButtons() {
		if (scrollView == null) {
			return;
		}

		boolean visible = false;
		if (_signInManager.get().isSignedIn() && !StringUtils.isNullOrEmpty(channelName) && contact != null) {
			Account account = _activeAccount.get().invoke();
			Channel channel = account != null ? account.getContactList().getChannelOrGroupOrAdhoc(channelName) : null;
			if ((channel != null) && !ContactImpl.isSameName(contact, account.getUsername())) {
				visible = true;
				String contactName = StringUtils.emptyIfNull(contact.getName());
				boolean muted = _contactManager.isMutedChannelUser(contactName);
				boolean canModerate = channel.canModerate();
				boolean trusted = false;
				boolean canAddTrust = false;
				boolean blocked = false;
				boolean canBlock = false;
				boolean gagged = false;
				boolean canGag = false;
				boolean isOnline = false;
				boolean admin = false;
				boolean canMakeAdmin = false;
				boolean moderator = false;
				boolean canMakeModerator = false;
				// Moderation needs a connected non-mesh channel and the user's details from the server
				if (canModerate && (channel.getStatus() == 2) && !account.getMesh() && (adminUser != null)) {
					if (!adminUser.isModerator() && !adminUser.isAdmin() && !adminUser.isOwner()) {
						if (!adminUser.isBlocked() && channel.isProtected()) {
							trusted = adminUser.isTrusted();
							canAddTrust = !trusted;
						}
						blocked = adminUser.isBlocked();
						canBlock = !blocked;
						if (!adminUser.isBlocked()) {
							gagged = adminUser.isGagged();
							canGag = !gagged;
							// Also requests the channel's online users as a side step; event 37
							// then redraws these buttons, so kick follows the new list.
							refreshChannelUsers();
							isOnline = channel.getOnlineUsers().find(contactName) != null;
						}
					}
					if (channel.getMine() && !adminUser.isBlocked()) {
						admin = adminUser.isAdmin();
						canMakeAdmin = !admin;
					}
					if (channel.canAdministrate() && !adminUser.isBlocked() && !adminUser.isOwner() && !adminUser.isAdmin()) {
						// A user who is an admin is never shown as a moderator, and only accounts
						// that canAdministrate can add or remove moderators.
						moderator = !admin && adminUser.isModerator();
						canMakeModerator = !admin && !moderator;
					}
				}
				// Update visibility.
				muteButton.setVisibility(!muted ? View.VISIBLE : View.GONE);
				unmuteButton.setVisibility(muted ? View.VISIBLE : View.GONE);
				addTrustButton.setVisibility(canAddTrust ? View.VISIBLE : View.GONE);
				removeTrustButton.setVisibility(trusted ? View.VISIBLE : View.GONE);
				addModeratorButton.setVisibility(canMakeModerator ? View.VISIBLE : View.GONE);
				removeModeratorButton.setVisibility(moderator ? View.VISIBLE : View.GONE);
				addAdminButton.setVisibility(canMakeAdmin ? View.VISIBLE : View.GONE);
				removeAdminButton.setVisibility(admin ? View.VISIBLE : View.GONE);
				blockView.setVisibility(canBlock ? View.VISIBLE : View.GONE);
				unblockUserButton.setVisibility(blocked ? View.VISIBLE : View.GONE);
				gagView.setVisibility(canGag ? View.VISIBLE : View.GONE);
				removeGagButton.setVisibility(gagged ? View.VISIBLE : View.GONE);
				kickButton.setVisibility(isOnline ? View.VISIBLE : View.GONE);
			}
		}

		buttonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Strips every non-digit from the normalized phone; e.g. a normalized "+1 555-0100" gives
	 * "15550100".
	 */
	private String getPhoneDigits() {
		String p = Utils.normalize(phone);
		p = p.replaceAll("[^\\d]", "");
		return p;
	}

	/**
	 * Only channel edit profiles have the collapsible section, and it starts collapsed. Otherwise
	 * the section stays visible and the button hidden. The button also hides while a save is
	 * pending.
	 */
	private void updateExpandButton() {
		if ((collapseButton == null) || (collapseView == null)) {
			return;
		}
		boolean visible = profile instanceof ChannelProfileImpl;
		collapseView.setVisibility(visible ? View.GONE : View.VISIBLE);
		collapseButton.setVisibility(visible && !dataLoaded ? View.VISIBLE : View.GONE);
		if (visible && !dataLoaded) {
			Drawable icon = _imageLoader.getDrawable("ic_expand");
			if (icon != null)
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			collapseButton.setCompoundDrawables(null, null, icon, null);
			updateExpandText();
		}
	}

	/**
	 * Button text follows the section's current visibility: the "show less" text while it is
	 * visible, the "show more" text otherwise.
	 */
	private void updateExpandText() {
		if (collapseButton == null || collapseView == null || collapseButton.getVisibility() != View.VISIBLE) {
			return;
		}
		if (collapseView.getVisibility() == View.VISIBLE)
			collapseButton.setText(_locale.optString("profile_show_less"));
		else
			collapseButton.setText(_locale.optString("profile_show_more"));
	}

	/**
	 * Header text for channels: removed channels get the removed text, and all others get the
	 * reported text, which updateProfileInfo shows for blocked channels.
	 */
	private String getChannelStatusText() {
		if (contact.getType() != 1) {
			return "";
		}
		ChannelImpl channel = (ChannelImpl)contact;
		if (channel.getRemoved())
			return _locale.optString("channel_details_removed");
		return _locale.optString("channel_details_reported");
	}

	/**
	 * INVITE screens show accept and decline, plus block for users, or only the remove button when
	 * the invited channel was removed. CONTACT screens of a user seen outside a channel show
	 * unblock when that user is blocked. Without sign-in the buttons keep their old state, but the
	 * container hides.
	 */
	private void updateContactButtons() {
		if (scrollView == null) {
			return;
		}

		// Determine whether the buttons are enabled or disabled.
		boolean acceptEnable = false;
		boolean declineEnable = false;
		boolean blockEnable = false;
		boolean unblockEnable = false;
		boolean refreshEnable = false;
		Account account = _activeAccount.get().invoke();
		if ((contact != null) && (account != null) && _signInManager.get().isSignedIn()) {
			int contactType = contact.getType();
			if (type == Type.INVITE) {
				refreshEnable = contactType == 1 && ((ChannelImpl)contact).getRemoved();
				acceptEnable = !refreshEnable;
				declineEnable = acceptEnable;
				blockEnable = contactType == 0;
			}
			else if ((type == Type.CONTACT) && (contactType == 0) && (channelName == null)) {
				unblockEnable = account.getContactList().isUserBlocked(contact.getName());
			}

			// Update visibility.
			acceptButton.setVisibility(acceptEnable ? View.VISIBLE : View.GONE);
			declineButton.setVisibility(declineEnable ? View.VISIBLE : View.GONE);
			blockButton.setVisibility(blockEnable ? View.VISIBLE : View.GONE);
			unblockContactButton.setVisibility(unblockEnable ? View.VISIBLE : View.GONE);
			refreshButton.setVisibility(refreshEnable ? View.VISIBLE : View.GONE);
		}

		contactButtonsContainer.setVisibility((acceptEnable || declineEnable || blockEnable || unblockEnable || refreshEnable) ? View.VISIBLE : View.GONE);
	}

	private boolean isSignedInAndReady() {
		SignInManager sim = _signInManager.get();
		return sim.isSignedIn() && !sim.isSigningIn() && !sim.isSigningOut();
	}

	/**
	 * Applies the saved bundle once. It runs after the profile or channel details arrive, or from
	 * onRestoreInstanceState on create screens. Edits are restored by opening edit mode again with
	 * saveProfile(true, false) and then overwriting the fields, and the channel spinners are bound
	 * again from the saved values.
	 */
	private void restoreState() {
		if (savedState == null) {
			return;
		}
		if (!isActive() || isFinishing()) {
			return;
		}

		Account account = _activeAccount.get().invoke();
		if (account == null)
			return;

		// Restore edit text fields.
		boolean editingProfile = savedState.getBoolean(KEY_EDITING_PROFILE);
		editMode = savedState.getBoolean(EDIT_MODE);
		if (editingProfile) {
			saveProfile(true, false);
			aboutEdit.setValue(savedState.getCharSequence(EDIT_NAME_KEY));
			// The key follows the contact type, "aboutMe" for users and "channelDescription"
			// otherwise, as in onSaveInstanceState.
			aboutField.setValue(savedState.getCharSequence(contact.getType() == 0 ? "aboutMe" : "channelDescription"));
			locationField.setValue(savedState.getCharSequence("location"));
			websiteField.setValue(savedState.getCharSequence(WEBSITE_KEY));

			if (profile != null) {
				String[] languages = savedState.getStringArray("languages");
				profile.setLanguages(languages);
				ProfileUiHelper.bindCheckButton(true, true, languages, languageCheckGroup, languagesButton);

				if (profile instanceof ChannelProfileImpl) {
					nameField.setValue(savedState.getCharSequence("editSeldezoName"));

					int cti = savedState.getInt("type");
					ChannelType channelType = ChannelType.fromInt(cti);
					((ChannelProfileImpl)profile).setType(channelType);
					ProfileUiHelper.bindSpinner(true, true, channelType.asInt(), channelTypeSpinnerCb, channelTypeSpinner, true);
					String[] categories = savedState.getStringArray("categories");

					((ChannelProfileImpl)profile).setCategories(categories);
					ProfileUiHelper.bindCheckButton(true, true, categories, CATEGORY_CB, categoriesButton);
					int imageSpn = savedState.getInt("channelImages");
					ProfileUiHelper.bindSpinner(true, true, imageSpn, imageSupportSpinnerCb, channelImagesSpinner, true);
					int textSpn = savedState.getInt("channelTexts");
					ProfileUiHelper.bindSpinner(true, true, textSpn, textSupportSpinnerCb, channelTextsSpinner, true);
					phone = savedState.getString("phone");
					phoneVerified = savedState.getBoolean("phoneVerified");
					requirePasswordCheck.setValue(savedState.getBoolean("requirePasswordChecked"));
					channelPasswordEdit.setText(savedState.getCharSequence("channelPassword"));
					channelPasswordEdit.setVisibility(((requirePasswordCheck.getVisibility() == View.VISIBLE)
							&& requirePasswordCheck.getValue()) ? View.VISIBLE : View.GONE);
					pathEdit.setValue(savedState.getCharSequence("path"));
					allowVotingCheck.setValue(savedState.getBoolean("allowVotingChecked"));
					requireVerifiedEmailCheck.setValue(savedState.getBoolean("requireVerifiedEmailChecked"));
					allowAdminTalkCheck.setValue(savedState.getBoolean("allowUsersToTalkToAdminsChecked"));
					allowAnonymousCheck.setValue(savedState.getBoolean("allowAnonymousListenersChecked"));
					locationsCheck.setValue(savedState.getBoolean("locationsChecked"));
					int userInterruptTime = savedState.getInt(KEY_USER_INTERRUPT_TIME);
					((ChannelProfileImpl)profile).setUserInterruptTime(userInterruptTime);
					int adminInterruptTime = savedState.getInt("adminInterruptTime");
					((ChannelProfileImpl)profile).setAdminInterruptTime(adminInterruptTime);
					int verification = savedState.getInt("extraPhoneVerification");
					((ChannelProfileImpl)profile).setRequireVerifiedPhone(verification);

					ChannelImpl channel = (contact.getType() == 1) ? (ChannelImpl)contact : null;
					ProfileUiHelper.bindSpinner(channel != null && channel.canAdministrate(), true, adminInterruptTime, interruptTimeSpinnerCb, adminInterruptSpinner, true);
					ProfileUiHelper.bindSpinner(channel != null && channel.canAdministrate(), true, userInterruptTime, interruptTimeSpinnerCb, interruptSpinner, true);
					AccountVerifier accountVerifier = _accountVerifierProvider.get();
					ProfileUiHelper.bindSpinner(channel != null && channel.canAdministrate() && accountVerifier != null && accountVerifier.isPhoneVerificationEnabled(account), true, verification, phoneVerificationSpinnerCb, imageSupportSpinner, true);
					if (savedState.getBoolean("expanded")) {
						toggleExpanded(false);
					}
				}
			}
		}

		// Restore picture.
		if (!ProfileImageListener.isBusy()) {
			// Skipped while ProfileImageListener is busy; saved byte arrays are replayed through
			// processNewImage.
			if (savedState.getBoolean("hasProfilePicture")) {
				byte[] largeBytes = savedState.getByteArray("largeImageBytes");
				byte[] smallBytes = savedState.getByteArray("smallImageBytes");
				if ((largeBytes != null) && (smallBytes != null)) {
					processNewImage(largeBytes, smallBytes);
				}
			}
			else {
				deletePicture();
			}
		}

		// Restore scrolling position.
		int scrollPosition = savedState.getInt("scrollPosition", 0);
		// Posted, so the scroll happens on a later pass. savedState is cleared below before it
		// runs, so showScrollViewIfReady can then show the view.
		_uiRunner.post(() -> {
			if (!isActive() || isFinishing()) {
				return;
			}
			View scrollView = this.scrollView;
			if (scrollView != null) {
				scrollView.scrollTo(0, scrollPosition);
				showScrollViewIfReady();
			}
		}, 0);

		// Done with the saved state.
		savedState = null;

		// Disable the busy flag if needed.
		setBusy(false);
	}

    /**
     * Result 24 closes this screen too. Result 32 passes the child's notification answer on to
     * this screen's caller and finishes. Result 33 brings the main UI forward, dropping
     * reorder-to-front and adding clear-top.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 24) {
            finish();
        }
        else if (resultCode == 32) {
            Intent intent = new Intent();
            intent.putExtra("notification_accepted", data.getBooleanExtra("notification_accepted", false));
            setResult(32, intent);
            finish();
        }
        else if (resultCode == 33) {
            Intent mainIntent = _uiManager.createUiIntent();
            // REORDER_TO_FRONT is dropped from the main UI intent and CLEAR_TOP is added, so the
            // main UI is reached by clearing the activities above it rather than by reordering.
            mainIntent.setFlags((mainIntent.getFlags() & ~Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Span clicks from Clickify. The owner link opens the owner's profile as a contact of type 0,
     * and the channel path link shares the channel.
     */
    @Override
    public void onClick(String text, View widget) {
        if (widget == ownerLinkView) {
            if (contact instanceof ChannelImpl) {
                MainActivity.openContactProfile(this, ((ChannelImpl)contact).getOwner(), 0);
            }
        } else if (widget == pathEdit.getDisplayView()) {
            shareChannelLink();
        }
    }

    /**
     * A failing layout inflation is logged and ends the screen. setupFromIntent reads a copy of
     * the launch intent, and an empty saved bundle counts as none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.write("(PROFILE) ProfileActivity opening");

        try {
            setContentView(R.layout.activity_profile);
        } catch (Throwable e) {
            logger.writeError("(PROFILE) Can't start profile activity", e);
            finish();
            return;
        }

        uiThreadId = Thread.currentThread().getId();

        // Keep a copy of the launch intent
        intent = new Intent(getIntent());
        savedState = savedInstanceState == null || savedInstanceState.isEmpty() ? null : savedInstanceState;
        hasPendingResult = false;
        // Before the app is initialized, setupFromIntent is skipped and the views stay unbound.
        // updateTexts and updateProfileInfo guard against that case.
        if (!_uiManager.getAppInitialized())
            return;

        setupFromIntent();
    }

    /**
     * Lifts the playback restrictions and nulls the view fields. Asynchronous callbacks check
     * scrollView or the fields for null, so work that arrives after destruction is skipped.
     * Aliases are nulled under their own names as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.write("(PROFILE) ProfileActivity destroyed");
        MessageManager manager = messageManagerProvider.get();
        if (manager != null) {
            manager.removePlaybackRestriction(PlaybackRestriction.PROFILE_PLAYING);
            manager.removePlaybackRestriction(PlaybackRestriction.PROFILE_RECORDING);
        }
        if (profileImageView != null) {
            profileImageView.resetTiles();
            profileImageView = null;
        }
        if (scrollView != null) {
            scrollView.setEvents((ScrollViewEx.Events) null);
            scrollView = null;
        }
        collapseView = null;
        collapseButton = null;
        contentLayout = null;
        changePictureIcon = null;
        iconView = null;
        qrCodeIcon = null;
        badgeView = null;
        headerView = null;
        aboutField = null;
        locationField = null;
        websiteField = null;
        pathEdit = null;
        languagesButton = null;
        divider = null;
        checkAvailabilityButton = null;
        nameField = null;
        userNameField = null;
        categoriesButton = null;
        allowVotingCheck = null;
        requireVerifiedEmailCheck = null;
        requirePhoneSpinner = null;
        allowAdminTalkCheck = null;
        allowAnonymousCheck = null;
        channelTypeSpinner = null;
        adminInterruptSpinner = null;
        interruptSpinner = null;
        channelImagesSpinner = null;
        channelTextsSpinner = null;
        locationsCheck = null;
        requirePasswordCheck = null;
        channelPasswordEdit = null;
        subscribersLabel = null;
        nameLabel = null;
        ownerLabel = null;
        ownerLinkView = null;
        createdLabel = null;
        categoriesLabel = null;
        volumeLabel = null;
        volumeSeekBar = null;
        statusLabel = null;
        primaryButton = null;
        buttonBar = null;
        muteButton = null;
        unmuteButton = null;
        addTrustButton = null;
        removeTrustButton = null;
        addModeratorButton = null;
        removeModeratorButton = null;
        addAdminButton = null;
        removeAdminButton = null;
        adminSeparator = null;
        addBlockButton = null;
        removeBlockButton = null;
        blockTempButton = null;
        loadingView = null;
        addGagButton = null;
        removeGagButton = null;
        gagTempButton = null;
        kickButton = null;
        contactButtonsContainer = null;
        acceptButton = null;
        declineButton = null;
        blockButton = null;
        unblockContactButton = null;
        removeButton = null;
        adminActionsContainer = null;
        adminBlockButton = null;
        adminMutedButton = null;
        adminTrustButton = null;
        adminModeratorsButton = null;
        adminAdminButton = null;
        adminAlertButton = null;
        adminDeleteButton = null;
        accountActionsContainer = null;
        accountPasswordButton = null;
        accountPrivateInfoButton = null;
        accountBlockedUsersButton = null;
        accountDeleteButton = null;
        ProfileImageListener.removeListener(this);
        UiHelper.releaseActivityViews(this);
    }

    /**
     * Sets the picture-area icons. isProfileLoading is true while an edit copy exists and no save
     * is pending. Changing the picture needs that, sign-in and the account, contact or create
     * modes. Sharing needs a channel not being edited on CONTACT or ADD. The QR code needs no edit
     * and no QR restriction. The report flag needs sign-in, a user or channel that is not blocked,
     * reporting allowed and no download.
     */
    private void updateButtonVisibility() {
        Account account = _activeAccount.get().invoke();
        boolean signedIn = isSignedInAndReady();

        boolean isProfileLoading = profile != null && dataLoaded == false;

        int contactType = contact.getType();

        // Block icon
        boolean isBlockedChannel = false;
        boolean isRemoved = false;

        // 1 is a channel
        if (contactType == 1) {
            isBlockedChannel = !busy && account != null && account.getContactList().isChannelBlocked(StringUtils.emptyIfNull(contact.getName()));

            isRemoved = ((ChannelImpl)contact).getRemoved();
        }
        boolean canReportUser = !contact.isEcho() && !contact.getRestrictContactActions().contains(ContactActions.REPORT);

        boolean restrictedQRCode = contact.getRestrictContactActions().contains(ContactActions.QR);

        // A channel counts as visible only once its details arrived and it is not removed; other
        // contacts always do.
        boolean isProfileVisible = contact.getType() != 1 || channelDetailsRequested == false && isRemoved == false;
        contentLayout.setVisibility(View.VISIBLE);

        // Change picture
        changePictureIcon.setVisibility(isProfileVisible && signedIn && isProfileLoading ? (type == Type.ACCOUNT || type == Type.CONTACT || type == Type.CREATE_ACCOUNT || type == Type.CREATE_CHANNEL ? View.VISIBLE : View.GONE) : View.GONE);

        // Share channel
        iconView.setVisibility(isProfileVisible && isProfileLoading == false && contactType == 1 ? (type == Type.CONTACT || type == Type.ADD ? View.VISIBLE : View.GONE) : View.GONE);
        qrCodeIcon.setVisibility(isProfileLoading == false && !restrictedQRCode ? View.VISIBLE : View.GONE);

        // Report an abuse
        badgeView.setVisibility(isProfileVisible && signedIn && !isBlockedChannel && canReportUser && !busy && (contactType == 1 || contactType == 0) ? View.VISIBLE : View.GONE);

        updateProfileInfo();
    }

    /**
     * Shows the warning header for a channel that is not being edited, once details arrived. A
     * removed channel gets the blue info icon and a blocked one the orange alert. The block lookup
     * is skipped while the download runs.
     */
    private void updateProfileInfo() {
        if (headerView == null)
            return;
        boolean showHeader = false;

        Account account = _activeAccount.get().invoke();
        ImageType imageType = null;
        String imageName = null;
        if (account != null && contact != null && contact.getType() == 1 && editMode == false && channelDetailsRequested == false) {
            if (((Channel) contact).getRemoved()) {
                showHeader = true;
                imageType = ImageType.BLUE;
                imageName = "ic_info";
            } else {
                boolean isBlocked = busy ? false : account.getContactList().isChannelBlocked(StringUtils.emptyIfNull(contact.getName()));
                if (isBlocked) {
                    showHeader = true;
                    imageType = ImageType.ORANGE;
                    imageName = "ic_alert";
                }
            }
        }

        headerView.setVisibility(showHeader ? View.VISIBLE: View.GONE);
        if (showHeader) {
            ImageView imageView = headerView.findViewById(R.id.profileInfoIcon);
            TextView titleView = headerView.findViewById(R.id.profileInfoText);
            TextView moreView = headerView.findViewById(R.id.profileInfoMore);
            titleView.setText(getChannelStatusText());

            _imageLoader.setDrawable(imageView, imageName, imageType);

            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Create screens use fixed titles. Contacts for which useNameAsId is true show their full
     * name, or the default name for their type when that is empty; others show their name.
     */
    private void updateTitle() {
        String value = null;
        if (type == Type.CREATE_ACCOUNT) {
            value = _locale.optString("profile_create_profile_title");
        } else if (type == Type.CREATE_CHANNEL) {
            value = _locale.optString("profile_create_channel_title");
        } else if (contact != null) {
            if (contact.useNameAsId()) {
                // Use full name
                value = contact.getFullName();
                if (StringUtils.isNullOrEmpty(value)) {
                    // Use default name
                    value = _displayNamesProvider.get().getContactDefaultName(contact.getType());
                }
            } else {
                // Use username
                value = contact.getName();
            }
        }
        setTitle(value);
    }

    /**
     * Reapplies every localized text, then refreshes the views, title, button blocks and menu. A
     * progress dialog that is showing is shown again under actionKey, so its text follows the
     * locale.
     */
    @Override
    public void updateTexts() {
        if (!isAlive() || scrollView == null)
            return;
        boolean isChannel = contact instanceof ChannelImpl;
        changePictureIcon.setContentDescription(_locale.optString("menu_change_picture"));
        iconView.setContentDescription(_locale.optString("menu_share_channel"));
        qrCodeIcon.setContentDescription(_locale.optString("menu_view_qr_code"));
        badgeView.setContentDescription(_locale.optString("menu_report_profile"));
        aboutField.setLabelText(_locale.optString(contact.getType() == 0 ? "profile_about" : "profile_channel_about"));
        locationField.setLabelText(_locale.optString("profile_location"));
        websiteField.setLabelText(_locale.optString("profile_website"));
        pathEdit.setLabelText(_locale.optString("profile_path"));
        pathEdit.setOptionalPrefixText(Constants.getWebDomain() + "/");
        languagesButton.setLabelText(_locale.optString("profile_languages"));
        languagesButton.getEditableView().setText(_locale.optString("button_choose"));
        checkAvailabilityButton.setText(_locale.optString("button_check_availability"));
        nameField.setLabelText(_locale.optString(type == Type.CREATE_CHANNEL ? "profile_channel_name" : "profile_user_name"));
        userNameField.setLabelText(_locale.optString("profile_user_name"));
        categoriesButton.setLabelText(_locale.optString("profile_channel_categories"));
        categoriesButton.getEditableView().setText(_locale.optString("button_choose"));
        allowVotingCheck.setLabelText(_locale.optString("profile_channel_voting"));
        allowVotingCheck.getEditableView().setText(_locale.optString("profile_channel_voting"));
        requireVerifiedEmailCheck.setLabelText(_locale.optString("profile_channel_require_verified_email"));
        requireVerifiedEmailCheck.getEditableView().setText(_locale.optString("profile_channel_require_verified_email"));
        requirePhoneSpinner.setLabelText(_locale.optString("profile_channel_require_verified_phone"));
        allowAdminTalkCheck.setLabelText(_locale.optString("profile_channel_allow_talking_to_admin"));
        allowAdminTalkCheck.getEditableView().setText(_locale.optString("profile_channel_allow_talking_to_admin"));
        allowAnonymousCheck.setLabelText(_locale.optString("profile_channel_allow_anonymous_listeners"));
        allowAnonymousCheck.getEditableView().setText(_locale.optString("profile_channel_allow_anonymous_listeners"));
        channelTypeSpinner.setLabelText(_locale.optString("profile_channel_type"));
        adminInterruptSpinner.setLabelText(_locale.optString("profile_channel_admin_int_time"));
        interruptSpinner.setLabelText(_locale.optString("profile_channel_user_int_time"));
        channelImagesSpinner.setLabelText(_locale.optString("profile_channel_images"));
        channelTextsSpinner.setLabelText(_locale.optString("profile_channel_texts"));
        locationsCheck.setLabelText(_locale.optString("profile_channel_locations"));
        locationsCheck.getEditableView().setText(_locale.optString("profile_channel_locations"));
        requirePasswordCheck.setLabelText(_locale.optString("profile_channel_password"));
        requirePasswordCheck.getEditableView().setText(_locale.optString("profile_channel_password"));
        subscribersLabel.setText(_locale.optString("profile_channel_subscribers"));
        ownerLabel.setText(_locale.optString("profile_channel_owner"));
        createdLabel.setText(_locale.optString(isChannel ? "profile_channel_creation_time" : "profile_user_member_since"));
        volumeLabel.setText(_locale.optString("profile_user_volume"));
        // Channel user management buttons
        if (!StringUtils.isNullOrEmpty(channelName)) {
            muteButton.setText(_locale.optString("menu_mute_user"));
            unmuteButton.setText(_locale.optString("menu_unmute_user"));
            addTrustButton.setText(_locale.optString("menu_add_trusted"));
            removeTrustButton.setText(_locale.optString("menu_remove_trusted"));
            addModeratorButton.setText(_locale.optString("menu_add_moderator"));
            removeModeratorButton.setText(_locale.optString("menu_remove_moderator"));
            addAdminButton.setText(_locale.optString("menu_add_admin"));
            removeAdminButton.setText(_locale.optString("menu_remove_admin"));
            addBlockButton.setText(_locale.optString("menu_block_user"));
            removeBlockButton.setText(_locale.optString("unblock"));
            blockTempButton.setContentDescription(_locale.optString("block_temp"));
            addGagButton.setText(_locale.optString("menu_add_gagged"));
            removeGagButton.setText(_locale.optString("menu_remove_gagged"));
            gagTempButton.setContentDescription(_locale.optString("gag_temp"));
            kickButton.setText(_locale.optString("menu_kick_user"));
        }
        if (type == Type.INVITE || type == Type.CONTACT) {
            acceptButton.setText(_locale.optString("accept"));
            declineButton.setText(_locale.optString("decline"));
            blockButton.setText(_locale.optString("block"));
            unblockContactButton.setText(_locale.optString("unblock"));
            removeButton.setText(_locale.optString("remove"));
        }
        if (contact.getType() == 1) {
            adminBlockButton.setText(_locale.optString("channel_details_blocked_users"));
            adminMutedButton.setText(_locale.optString("channel_details_gagged_users"));
            adminTrustButton.setText(_locale.optString("channel_details_trusted_users"));
            adminModeratorsButton.setText(_locale.optString("channel_details_moderators"));
            adminAdminButton.setText(_locale.optString("channel_details_admins"));
            adminAlertButton.setText(_locale.optString("channel_details_alert_subscribers"));
            adminDeleteButton.setText(_locale.optString("button_delete"));
        }
        if (type == Type.ACCOUNT) {
            accountPasswordButton.setText(_locale.optString("profile_change_password"));
            accountPrivateInfoButton.setText(_locale.optString("profile_private_info"));
            accountBlockedUsersButton.setText(_locale.optString("profile_blocked_contacts"));
            accountDeleteButton.setText(_locale.optString("profile_delete_account"));
        }
        String primaryText = type == Type.CREATE_ACCOUNT ? _locale.optString("menu_save")
                : type == Type.CREATE_CHANNEL ? _locale.optString("menu_create") : "";
        primaryButton.setText(primaryText);
        if (isProgressDialogShowing()) {
            showProgress(actionKey);
        }
        refreshViews(false);
        updateTitle();
        updateMeshControls();
        updateButtonVisibility();
        updateOptionsMenu();
        updateProfileInfo();
    }

    /**
     * With an edit copy, the account creation screen asks before discarding changes. Every other
     * screen leaves edit mode through saveProfile(false, false), which discards the edits rather
     * than saving them. Without an edit copy, the base class handles back.
     */
    @Override
    public void onBack() {
        if (profile != null) {
            if (type == Type.CREATE_ACCOUNT) {
                // Confirm discarding changes when creating an account
                if (hasProfileChanges())
                    confirmDiscardChanges();
                else
                    finish();
            } else
                saveProfile(false, false);
        }
        else
            super.onBack();
    }

    /**
     * Menu items route to saveProfile, contact adding, history, the talk screen and channel
     * connection. Up mirrors onBack, but finishes when there is no edit copy.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_edit) {
            saveProfile(true, false);
            return true;
        } else if (id == R.id.menu_apply || id == R.id.menu_save || id == R.id.menu_create) {
            saveProfile(false, true);
            return true;
        } else if (id == R.id.menu_add) {
            addContactAndOpenUi();
            return true;
        } else if (id == R.id.menu_show_history) {
            Navigator nav = navigator.get();
            // The history target is built from the contact's id; popups and dialogs close before
            // the screen finishes.
            nav.navigateTo(new NavigationTarget.History(contact.getId(), false));

            dismissPopup();
            dismissDialogs();

            finish();
            return true;
        } else if (id == R.id.menu_send_message) {
            dismissPopup();
            dismissDialogs();

            finish();
            // The screen finishes before the talk screen opens.
            _uiManager.openTalkScreen(contact, null, null, ContactSelectionSource.Profile);
            return true;
        } else if (id == R.id.menu_connect_channel) {
            if (contact.getType() == 1)
                _contactManager.connectChannel((Channel) contact, false, false);
            return true;
        } else if (id == R.id.menu_disconnect_channel) {
            if (contact.getType() == 1)
                _contactManager.disconnectChannel((Channel) contact, false, false);
            return true;
        } else if (id == android.R.id.home) {
            if (profile != null) {
                if (type == Type.CREATE_ACCOUNT) {
                    // Confirm discarding changes when creating an account
                    if (hasProfileChanges())
                        confirmDiscardChanges();
                    else
                        finish();
                } else
                    saveProfile(false, false);
            }
            else
                finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing())
            SoftKeyboard.hide(this);
    }

    // PictureCacheManagerEvents

    @Override
    public void onPictureCachePictureLoaded(Object tag, int ptr, String file, AccountProfileImage image) {
        // May arrive off the UI thread, so the image gets an extra reference before posting and
        // the runnable releases it. The loaded picture is shown only when neither a kept stored
        // image nor a newly picked picture should stay on screen.
        if (!isAlive())
            return;

        image.addRef();
        runOnUiThread(() -> {
            if (isAlive()) {
                boolean hasImageLargeUrl = profile != null && hasImage && StringUtils.isNullOrEmpty(profile.getLargeImage()) == false;
                boolean isImageSelected = profile != null && largeImageBytes != null;
                if (!hasImageLargeUrl && !isImageSelected)
                    profileImageView.setOnlyTileIcon(image, null);
            }
            image.releaseRef();
        });
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt from scratch on each invalidation, and order keeps items in the
		// order they are added. Nothing shows before setupFromIntent has run.
		menu.clear();

		//
		// Check arguments.

		if ((contact == null) || (!argumentsHandled))
			return true;

		SeldezoClient client = Environment.getClient();

		//
		// Prepare some info.

		boolean needToRequestDetails = (contact.getType() == 1) && (channelDetailsRequested || ((ChannelImpl)contact).getRemoved());
		// A channel whose details are pending, or which was removed, disables the edit, add and
		// save items.
		boolean enabled = !needToRequestDetails;
		boolean signedInAndReady = isSignedInAndReady();
		boolean downloadedProfile = profile != null;
		int status = contact.getStatus();
		// Local type is the contact's type number; the screen mode is this.type.
		int type = contact.getType();
		boolean textsVisible = (!contact.getShouldHideTalkScreen()) && ((this.type == Type.CONTACT) || (this.type == Type.ADD));
		boolean inRecents = contactExists || ((client != null) && (client.getRecents().find(contact) != null));
		boolean inCall = (client != null) && client.isInCall();
		boolean canAdd = ((type == 1) && _config.getAllowAddingChannels().getValue()) || ((type == 0) && _config.getAllowAddingContacts().getValue());
		// The edit item appears only while not already editing.
		boolean edit = enabled && signedInAndReady && editMode && !downloadedProfile;
		int order = 0;

		//
		// Edit.

		if (edit && !busy && !channelDetailsRequested && !dataLoaded)
		{
			MenuItem item = menu.add(0, R.id.menu_edit, order, _locale.optString("menu_edit"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_edit");
			order++;
		}

		//
		// Add.

		if (enabled && signedInAndReady && canAdd && (this.type == Type.ADD || this.type == Type.CONTACT) && !busy && !contactExists)
		{
			MenuItem item = menu.add(0, R.id.menu_add, order, _locale.optString("button_add"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			setMenuIcon(item, true, true, "ic_add");
			order++;
		}

		//
		// Connect.

		if (signedInAndReady && !downloadedProfile && contactExists && textsVisible && (status == 0) && (type == 1) && !inCall)
		{
			// Connect, disconnect and connecting follow contact status 0, 2 and 6 for listed
			// channels with a talk screen, not while editing or in a call.
			MenuItem item = menu.add(0, R.id.menu_connect_channel, order, _locale.optString("menu_connect_channel"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_connect_channel");
			order++;
		}

		//
		// Disconnect.

		if (signedInAndReady && !downloadedProfile && contactExists && textsVisible && (status == 2) && (type == 1) && !inCall)
		{
			MenuItem item = menu.add(0, R.id.menu_disconnect_channel, order, _locale.optString("menu_disconnect_channel"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_connect_channel", ImageType.GREEN);
			order++;
		}

		//
		// Connecting.

		if (signedInAndReady && !downloadedProfile && contactExists && textsVisible && (status == 6) && (type == 1) && !inCall)
		{
			MenuItem item = menu.add(0, R.id.menu_connecting_channel, order, _locale.optString("status_channel_connecting"));
			item.setIcon(getConnectingIcon());
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setEnabled(false);
			setMenuIcon(item, false, false);
			order++;
		}

		//
		// Show History.

		if (!downloadedProfile && !contactExists && inRecents && (this.type != Type.ACCOUNT))
		{
			// History is offered for unlisted contacts found in the recents of
			// Environment.getClient().
			MenuItem item = menu.add(0, R.id.menu_show_history, order, _locale.optString("menu_show_history"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_history");
			order++;
		}

		//
		// Message.

		if (signedInAndReady && !downloadedProfile && contactExists && textsVisible)
		{
			MenuItem item = menu.add(0, R.id.menu_send_message, order, _locale.optString("menu_send_message"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			setMenuIcon(item, false, true, "ic_microphone");
			order++;
		}

		//
		// Save.

		if (enabled && editMode && downloadedProfile && !busy && !channelDetailsRequested && !dataLoaded && (this.type != Type.CREATE_ACCOUNT) && (this.type != Type.CREATE_CHANNEL))
		{
			// This save item serves non-create screens. Account creation gets its own save item
			// below, and channel creation uses the primary button.
			MenuItem item = menu.add(0, R.id.menu_apply, order, _locale.optString("menu_save"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			setMenuIcon(item, true, true, "ic_save");
			order++;
		}

		//
		// Create account.

		if (enabled && editMode && downloadedProfile && !busy && !channelDetailsRequested && !dataLoaded && (this.type == Type.CREATE_ACCOUNT))
		{
			MenuItem item = menu.add(0, R.id.menu_save, order, _locale.optString("menu_save"));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
			setMenuIcon(item, true, true, "ic_save");
		}

		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// Only create screens restore here, because their edit copy exists right after setup;
		// other screens call restoreState when profile events arrive.
		if ((type == Type.CREATE_CHANNEL) || (type == Type.CREATE_ACCOUNT))
		{
			restoreState();
			updateTexts();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Catches up on channel user requests scheduled while the screen was stopped.
		refreshChannelUsers();
		analytics.setUserScreen("Profile");
	}

	@Override
	public void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);

		// A bundle not yet applied is handed on as it is, so a second recreation before the
		// restore keeps it.
		if (savedState != null)
		{
			// A prepared state takes precedence and is used only once.
			state.putAll(savedState);
			savedState = null;
			return;
		}

		if (scrollView == null)
			return;

		state.putInt("scrollPosition", scrollView.getScrollY());

		// Outside edit mode only the scroll position is kept.
		if (!editMode)
			return;

		state.putBoolean("edit", true);
		// editingProfile tells restoreState to open edit mode again before it restores the fields.
		state.putBoolean("editingProfile", profile != null);

		state.putCharSequence(EDIT_NAME_KEY, aboutEdit.getValue());
		state.putCharSequence("editSeldezoName", nameField.getValue());
		state.putCharSequence((contact.getType() == 0 ? "aboutMe" : "channelDescription"), aboutField.getValue());
		state.putCharSequence("location", locationField.getValue());
		state.putCharSequence(WEBSITE_KEY, websiteField.getValue());

		if (profile != null)
		{
			state.putStringArray("languages", profile.getLanguages());
		}

		if (profile instanceof ChannelProfileImpl)
		{
			state.putInt("type", ((ChannelProfileImpl)profile).getType().asInt());
			state.putStringArray("categories", ((ChannelProfileImpl)profile).getCategories());
			state.putInt("channelImages", ((ChannelProfileImpl)profile).getImage());
			state.putInt("channelTexts", ((ChannelProfileImpl)profile).getAllowTextMessages());
			state.putInt("userInterruptTime", ((ChannelProfileImpl)profile).getUserInterruptTime());
			state.putInt("adminInterruptTime", ((ChannelProfileImpl)profile).getAdminInterruptTime());
			state.putInt("extraPhoneVerification", ((ChannelProfileImpl)profile).getRequireVerifiedPhone());
		}

		state.putBoolean("requirePasswordChecked", requirePasswordCheck.getValue());
		// The password field's raw text is saved along with the other fields.
		state.putCharSequence("channelPassword", channelPasswordEdit.getText().toString());
		state.putCharSequence("path", pathEdit.getValue());
		state.putBoolean("allowVotingChecked", allowVotingCheck.getValue());
		state.putBoolean("requireVerifiedEmailChecked", requireVerifiedEmailCheck.getValue());
		state.putBoolean("allowUsersToTalkToAdminsChecked", allowAdminTalkCheck.getValue());
		state.putBoolean("allowAnonymousListenersChecked", allowAnonymousCheck.getValue());
		state.putBoolean("locationsChecked", locationsCheck.getValue());

		// True for a newly picked picture, or while the view shows tiles and the picture was not
		// removed.
		state.putBoolean("hasProfilePicture", (((largeImageBytes != null) && (smallImageBytes != null)) || (profileImageView.hasTiles() && !imageRemoved)));
		state.putByteArray("largeImageBytes", largeImageBytes);
		state.putByteArray("smallImageBytes", smallImageBytes);

		state.putBoolean("expanded", expanded);
		state.putString("phone", phone);
		state.putBoolean("phoneVerified", phoneVerified);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Shares the link together with the channel name. Success just closes the progress. NoCopy
	 * opens the custom share menu with a copy entry. Anything else shows an error.
	 */
	private void shareChannel(String identifier)
	{
		String name = contact.getName();
		if (StringUtils.isNullOrEmpty(name))
		{
			dismissProgressDialog();
			showError((CharSequence) _locale.optString("share_channel_error"));
			logger.writeError("(SHARE) Failed to share (empty name)");
			return;
		}

		Social.ShareResult result = _social.share(this, _locale, identifier, name);
		if (result == Social.ShareResult.Success)
		{
			dismissProgressDialog();
			return;
		}

		if (result == Social.ShareResult.NoCopy)
		{
			showShareMenu(_social.getShareActivitiesWithIntents(this, _locale, identifier, contact.getName()), identifier);
			dismissProgressDialog();
			return;
		}

		showError((CharSequence) _locale.optString("share_channel_error"));
		logger.writeError("(SHARE) Failed to share using the system selector");
		dismissProgressDialog();
	}

	/**
	 * Posts itself when postpone is set or when called off the UI thread. On the UI thread it
	 * passes setShown true to the picture frame only when not editing and no download runs.
	 */
	private void refreshHeader(boolean postpone)
	{
		ProfileFrameLayout root = contentLayout;
		if (postpone || (uiThreadId != Thread.currentThread().getId()))
		{
			if (root != null)
				_uiRunner.post(() -> refreshHeader(false), 0);

			return;
		}

		if (root != null)
		{
			boolean nameBased = (profile == null) && !busy;
			root.setShown(nameBased);
		}
	}

	/**
	 * INVITE only. Users are blocked or declined with matching analytics; channels are declined
	 * whatever block says. The invitation's notification is removed, and result 32 reports
	 * accepted=false.
	 */
	private void respondToInvitation(boolean block)
	{
		if (!_signInManager.get().isSignedIn() || (type != Type.INVITE))
			return;

		String name = contact.getName();
		if (StringUtils.isNullOrEmpty(name))
			return;

		switch (contact.getType())
		{
			case 0:
				if (block)
				{
					analytics.trackEvent(ContactAnalyticsEvent.contactBlocked());
					_contactManager.blockContact(name);
				}
				else
				{
					analytics.trackEvent(ContactAnalyticsEvent.contactDeclined());
					_contactManager.declineContact(name);
				}
				break;
			case 1:
				_contactManager.declineChannelInvitation(name);
				break;
			default:
				return;
		}

		NotificationEvent notification = contactInvitationNotificationManager.findById(notificationId);
		if (notification != null)
			contactInvitationNotificationManager.removeNotification(notification);

		Intent intent = new Intent();
		intent.putExtra("notification_accepted", false);
		setResult(32, intent);

		finish();
	}

	/**
	 * Uploads the edit copy, or with saveServer false just leaves edit mode on the UI thread; the
	 * timestamp is set to -1 first. On success, create screens finish with result 22 and others
	 * leave edit mode and refresh. The account's status update is sent even when the screen is
	 * gone. Failure goes to onProfileUpdated, which on channel creation finishes with result 22 as
	 * on success.
	 */
	private void saveProfile(boolean saveServer)
	{
		if (profile == null)
			return;

		final Profile localProfile = profile;
		localProfile.setTimestamp(-1);

		NetworkProfileUpdateEvents events = new NetworkProfileUpdateEvents()
		{
			@Override
			public void onSuccess(Profile serverProfile)
			{
				final Contact currentContact = contact;
				if (isActive() && (currentContact != null))
				{
					serverProfile.copy(localProfile);
					if ((type == Type.CREATE_ACCOUNT) || (type == Type.CREATE_CHANNEL))
					{
						runOnUiThread(() -> {
							setResult(22);
							finish();
						});
					}
					else
					{
						runOnUiThread(() -> {
							resetState();
							updateOptionsMenu();
							refreshViews(true);
						});
					}
				}

				if (type == Type.ACCOUNT)
				{
					sendActiveAccountStatusUpdate.get().invoke();
				}
			}

			@Override
			public void onFailure()
			{
				onProfileUpdated(-1, type != Type.CREATE_CHANNEL);
			}
		};

		if (saveServer)
		{
			// A profile name that differs from the contact's name, ignoring case, is logged and
			// replaced by the contact's name before the upload.
			if (StringHelper.compareIgnoreCase((CharSequence) Utils.nullToEmpty(localProfile.getName()), (CharSequence) Utils.nullToEmpty(contact.getName())) != 0)
			{
				logger.writeError("Detected wrong profile name (" + localProfile.getName() + " / " + contact.getName() + ")");
				localProfile.setName(contact.getName());
			}

			if (StringUtils.isNullOrEmpty(localProfile.getName()))
			{
				logger.writeError("Detected empty profile name");
			}

			boolean hadProfilePic = (contact != null) && (contact.getProfile() != null) && contact.getProfile().hasImage();
			// Sent with every upload, marked as sign-up on account creation and as profile editing
			// otherwise, together with whether a picture existed before.
			ProfilePictureAddedEvent event = new ProfilePictureAddedEvent(pictureUpdateSource, hadProfilePic, type == Type.CREATE_ACCOUNT ? ProfileUpdateFrom.FROM_SIGN_UP : ProfileUpdateFrom.FROM_PROFILE);
			analytics.trackEvent(event);
			networkProfileUpdater.updateProfile(localProfile, largeImageBytes, smallImageBytes, imageRemoved, events);
		}
		else
		{
			runOnUiThread(() -> {
				resetState();
				updateOptionsMenu();
				refreshViews(true);
			});
		}
	}

	public void onImageUpdated(boolean fullImage)
	{
		// Refreshes the header after a profile image update.
		refreshHeader(false);
	}

	/**
	 * Due when the channel has a reliable address and either no request was made (tick below 1) or
	 * the retry delay has passed. Example: with the last request at 10000 and a delay of 2000,
	 * requests are due from tick 12000 on.
	 */
	private boolean isUpdateDue(Channel channel)
	{
		if (channel.getMostReliableAddress() == null)
			return false;

		long last = lastUpdateTimestamp;
		if ((last < 1) || ((last + getRetryDelay()) <= TimeHelper.getTickCount()))
			return true;

		return false;
	}

	/**
	 * Progress shows under its key. Both callbacks post to the UI runner: success to
	 * saveAndFinish, failure to showAccountError with the code.
	 */
	private void requestAccountDeletion(String password)
	{
		showProgress("delete_account_progress");
		deleteAccount.get().invoke(password, () -> {
			_uiRunner.post(this::saveAndFinish);
			return Unit.INSTANCE;
		}, errorCode -> {
			_uiRunner.post(() -> showAccountError(errorCode));
			return Unit.INSTANCE;
		});
	}

	/**
	 * Central binder for the profile fields. It finishes the screen when signed out unless
	 * contacts are always shown, and returns before setup has built the views. hasProfilePicture
	 * is true here while an edit copy exists and no save is pending; otherwise the contact's own
	 * profile is shown. availableProfile also admits profiles with a timestamp above 1.
	 */
	private void refreshViews(boolean animate) {
		if (!_signInManager.get().isSignedIn() && !_signInManager.get().getAlwaysShowContacts()) {
			finish();
			return;
		}

		if (!isUiReady()) {
			return;
		}

		boolean busyState = busy || channelDetailsRequested;
		boolean hasProfilePicture = (profile != null && !dataLoaded);

		// Fall back to the contact's own profile when none was passed in.
		Profile currentProfile = profile != null ? profile : contact.getProfile();
		boolean availableProfile = hasProfilePicture || ((currentProfile != null) && (currentProfile.getTimestamp() > 1));

		UserProfile up = (currentProfile instanceof UserProfile) ? ((UserProfile) currentProfile) : null;
		ChannelProfileImpl cp = (currentProfile instanceof ChannelProfileImpl) ? ((ChannelProfileImpl) currentProfile) : null;
		ChannelImpl channel = (contact.getType() == 1) ? ((ChannelImpl) contact) : null;

		String website = (currentProfile != null) ? currentProfile.getWebsite() : null;
		// Raised for the bindings below so the check-box listeners ignore values set by code;
		// cleared at the end.
		isScrollReady = true;
		// The name field is editable only on the channel creation screen.
		ProfileUiHelper.bindEditableText(!busyState && type == Type.CREATE_CHANNEL, hasProfilePicture, contact.getName(), null, nameField, animate);
		ProfileUiHelper.bindEditableText(!busyState, hasProfilePicture, (currentProfile != null) ? StringHelper.normalizeLineEndings(currentProfile.getAbout()) : null, null, aboutField, animate);
		ProfileUiHelper.bindEditableText(!busyState, hasProfilePicture, (currentProfile != null) ? currentProfile.getLocation() : null, null, locationField, animate);
		ProfileUiHelper.bindEditableText(!busyState, hasProfilePicture, website, Clickify.createText(website, Links.findLinks(website, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS)), websiteField, animate);
		ProfileUiHelper.bindCheckButton(!busyState, hasProfilePicture, currentProfile != null ? CheckGroupCbLanguage.canonicalizeLanguages(currentProfile.getLanguages()) : null, languageCheckGroup, languagesButton);

		// The full name shows only for user profiles.
		ProfileUiHelper.bindEditableText((availableProfile && (up != null)) && !busyState, hasProfilePicture, (up != null) ? up.getFullName() : null, null, aboutEdit, animate);
		String created = (currentProfile != null) ? formatTime(this, currentProfile.getCreated()) : null;
		ProfileUiHelper.bindLabel((currentProfile != null) && (!hasProfilePicture && !busyState), created, createdText, categoriesLabel);

		// Channel controls need a known channel profile on a channel contact and no pending
		// download or details request.
		boolean stateForChannel = (availableProfile && (cp != null) && (channel != null) && !busyState);
		Account account = _activeAccount.get().invoke();
		AccountVerifier verifier = _accountVerifierProvider.get();
		boolean canPhoneVerify = stateForChannel && account != null && verifier != null && verifier.isPhoneVerificationEnabled(account);
		ProfileUiHelper.bindSpinner(stateForChannel, hasProfilePicture, cp != null ? cp.getType().asInt() : -1, channelTypeSpinnerCb, channelTypeSpinner, animate);
		ProfileUiHelper.bindSpinner(stateForChannel, hasProfilePicture, cp != null ? cp.getImage() : -1, imageSupportSpinnerCb, channelImagesSpinner, animate);
		ProfileUiHelper.bindSpinner(stateForChannel, hasProfilePicture, cp != null ? cp.getAllowTextMessages() : -1, textSupportSpinnerCb, channelTextsSpinner, animate);
		ProfileUiHelper.bindEditable(stateForChannel, hasProfilePicture, (cp == null) || cp.getAllowLocations(), locationsCheck, animate);
		ProfileUiHelper.bindEditable(stateForChannel, hasProfilePicture, (cp != null) && cp.getVoting(), allowVotingCheck, animate);
		ProfileUiHelper.bindEditable(stateForChannel, hasProfilePicture, (cp != null) && cp.getRequireVerifiedEmail(), requireVerifiedEmailCheck, animate);
		ProfileUiHelper.bindSpinner((stateForChannel && canPhoneVerify), hasProfilePicture, cp != null ? cp.getRequireVerifiedPhone() : -1, phoneVerificationSpinnerCb, imageSupportSpinner, animate);
		ProfileUiHelper.bindEditable(stateForChannel, hasProfilePicture, (cp != null) && cp.getAllowTalkingToAdmins(), allowAdminTalkCheck, animate);
		// Anonymous listeners appear only for channels without a password whose type is not
		// PROTECTED_PLUS; cp is non-null whenever stateForChannel is true.
		ProfileUiHelper.bindEditable((stateForChannel && !cp.getHasPassword()) && cp.getType() != ChannelType.PROTECTED_PLUS, hasProfilePicture, (cp != null) && cp.getAllowAnonymous(), allowAnonymousCheck, animate);

		String channelOwner = getChannelOwnerName();
		ProfileUiHelper.bindLabel((availableProfile && (cp != null) && (channel != null) && !busyState) && !hasProfilePicture, Clickify.createText(channelOwner, this), aboutLabel, ownerLinkView);
		ProfileUiHelper.bindLabel((stateForChannel) && !hasProfilePicture, formatMemberCount(channel), accountLabel, nameLabel);
		// On the channel creation screen, categories show only while the getNewCategories flag is
		// off.
		ProfileUiHelper.bindCheckButton((stateForChannel && (type != Type.CREATE_CHANNEL || !firebaseConfig.get().getNewCategories())), hasProfilePicture, (cp != null) ? cp.getCategories() : null, CATEGORY_CB, categoriesButton);

		// While editing, the password check shows only for the account's own channel.
		ProfileUiHelper.bindCheck((stateForChannel && (!hasProfilePicture || channel.getMine())), hasProfilePicture, (cp != null) && cp.getHasPassword(), requirePasswordCheck, channelPasswordEdit, animate);

		CharSequence pathText = (cp != null) && !StringUtils.isNullOrEmpty(cp.getPath()) ? Clickify.createText(Constants.getWebsiteUrl() + "/" + cp.getPath(), this) : null;
		// The path is editable only by the channel's owner.
		ProfileUiHelper.bindPath(stateForChannel, hasProfilePicture && (channel != null) && channel.getMine(), cp, checkAvailabilityButton, divider, pathEdit, pathText, animate);

		// The interrupt spinners show while editing, or when the user can administrate the
		// channel.
		ProfileUiHelper.bindSpinner(stateForChannel && (hasProfilePicture || channel.canAdministrate()), hasProfilePicture, (cp != null) ? cp.getAdminInterruptTime() : -1, interruptTimeSpinnerCb, adminInterruptSpinner, animate);
		ProfileUiHelper.bindSpinner(stateForChannel && (hasProfilePicture || channel.canAdministrate()), hasProfilePicture, (cp != null) ? cp.getUserInterruptTime() : -1, interruptTimeSpinnerCb, interruptSpinner, animate);

		// Volume controls show for user profiles when not editing and not busy, and when the talk
		// screen is not hidden. The slider is set to the stored gain plus 40.
		if ((up != null) && (!editMode && !busyState) && !contact.getShouldHideTalkScreen()) {
			statusLabel.setVisibility(View.VISIBLE);
			locationLabel.setVisibility(View.VISIBLE);
			volumeSeekBar.setVisibility(View.VISIBLE);
			int gain = messageEnvironmentProvider.get().getPlaybackGain(StringUtils.emptyIfNull(up.getName()));
			statusLabel.setText(_locale.optString("profile_user_volume_db").replace("%value%", NumberFormat.getInstance().format(gain)));
			volumeSeekBar.setProgress(gain + 40);
		} else {
			statusLabel.setVisibility(View.GONE);
			locationLabel.setVisibility(View.GONE);
			volumeSeekBar.setVisibility(View.GONE);
		}

		updateButtonVisibility();
		updateMeshControls();
		updateChannelButtons();
		// The primary button shows only on create screens, and hides while a save runs.
		primaryButton.setVisibility((hasDoneIcon && !dataLoaded) ? View.VISIBLE : View.GONE);
		isScrollReady = false;
	}

	/**
	 * Error code 2 shows the invalid-password text; any other code shows the generic deletion
	 * error.
	 */
	private void showAccountError(int errorCode) {
		if (!isUiReady()) {
			return;
		}

		dismissProgressDialog();
		String text = null;
		switch (errorCode) {
			default:
				text = _locale.optString("delete_account_error");
				break;
			case 2:
				text = _locale.optString("error_invalid_current_password");
				break;
		}

		showError(text);
	}

	@Override
	public void onEvent(Event event) {
		// Reacts to client events by type number and ignores them on a destroyed screen or one
		// without a contact. The casts show some classes: 39 carries a
		// ChannelDetailsReceivedEvent, 67 a ProfilesReceivedEvent and 15 a ContactAddedEvent.
		super.onEvent(event);
		if ((scrollView == null) || (contact == null)) {
			return;
		}
		Account account = _activeAccount.get().invoke();
		if (account == null) {
			return;
		}
		String networkUrl = account.getNetworkUrl();
		switch (event.getType()) {
			// Falls through so the shared refresh below also runs. adminUser is cleared before the
			// reload, which may set it at once from the channel's online user.
			case 1:
				adminUser = null;
				loadChannelAdminUser();
				// fall through
			case 0:
			case 2:
			case 21:
			case 22:
			case 23:
				if (event.getType() != 1) {
					adminUser = null;
				}
				// These types only recompute the menu and every button block.
				updateOptionsMenu();
				updateButtonVisibility();
				updateMeshControls();
				updateChannelButtons();
				updateModerationButtons();
				updateContactButtons();
				break;
			// Handled once. A processed event, a screen in the background or another channel is
			// skipped; otherwise the event is marked processed and the password dialog opens.
			case 47: {
				InvalidChannelPasswordEvent invalidPasswordEvent = (InvalidChannelPasswordEvent)event;
				if (invalidPasswordEvent.getProcessed()) {
					break;
				}
				if (!isForeground()) {
					break;
				}
				Channel channel = invalidPasswordEvent.getChannel();
				if (!contact.isSame(channel)) {
					break;
				}
				invalidPasswordEvent.setProcessed();
				String name = channel.getName();
				showChannelPasswordDialog(name, false);
				break;
			}
			// Starts phone verification for the event's channel while in the foreground.
			case 123: {
				VerifiedPhoneRequiredEvent e = (VerifiedPhoneRequiredEvent)event;
				if (!isForeground()) {
					break;
				}
				verifyPhoneNumber(e.getChannel());
				break;
			}
			// Mirrors an admin action on the viewed user into adminUser without a new request:
			// codes 1 and 2 set trusted, 3 and 4 blocked, 5 and 6 moderator, 7 and 8
			// administrator, 9 and 10 muted, each pair on then off. Only events for channelName
			// count.
			case 85: {
				if (StringUtils.isNullOrEmpty(channelName)) {
					break;
				}
				ChannelAdminUserListEvent userListEvent = (ChannelAdminUserListEvent)event;
				if (!ContactImpl.isSameName(userListEvent.getChannelName(), channelName)) {
					break;
				}
				if (adminUser == null) {
					break;
				}
				int id = userListEvent.getAction();
				switch (id) {
					case 1:
						adminUser.setTrusted(true);
						break;
					case 2:
						adminUser.setTrusted(false);
						break;
					case 3:
						adminUser.setBlocked(true);
						break;
					case 4:
						adminUser.setBlocked(false);
						break;
					case 5:
						adminUser.setModerator(true);
						break;
					case 6:
						adminUser.setModerator(false);
						break;
					case 7:
						adminUser.setAdministrator(true);
						break;
					case 8:
						adminUser.setAdministrator(false);
						break;
					case 9:
						adminUser.setMuted(true);
						break;
					case 10:
						adminUser.setMuted(false);
						break;
				}
				updateModerationButtons();
				break;
			}
			case 58: {
				updateButtonVisibility();
				break;
			}
			case 67: {
				// Uses the first received profile of the same kind, user or channel, whose
				// normalized name matches ignoring case. It clears busy and, when not editing,
				// refreshes the views, picks a picture and applies any saved state.
				ProfilesReceivedEvent e = (ProfilesReceivedEvent)event;
				for (Profile p : e.getProfiles()) {
					String name1 = Utils.normalizeName(contact.getName());
					String name2 = Utils.normalizeName(p.getName());
					if (contact instanceof ChannelImpl) {
						if (!p.isChannel()) {
							// Not a channel profile
							continue;
						}
					} else {
						if (p.isChannel()) {
							// Not a user profile
							continue;
						}
					}
					if (!name1.equalsIgnoreCase(name2)) {
						// Not the same contact
						continue;
					}
					boolean updateCache = contact.updateProfile(p);
					busy = false;
					if (isUiReady() && profile == null) {
						refreshHeader(false);
						updateOptionsMenu();
						refreshViews(true);

						AccountProfileImage img = null;
						// Picture order: the static image; else the cached large picture, with
						// this activity as load listener; else the cached small picture; else the
						// generated image. The view is updated only when the profile changed the
						// cache or a large or static image was found.
						if (contact.usesStaticProfileImage()) {
							img = ProfileImageHelperImpl.staticContactImage(_imageLoader, false, contact);
						} else {
							img = _uiManager.getLargeProfilePictureManager().get(contact.getProfile(), networkUrl, this, null, null);
						}

						if (updateCache || (img != null)) {
							if (img == null) {
								img = _uiManager.getSmallProfilePictureManager().get(contact.getProfile(), networkUrl, null, null, null);
							}
							if (img == null) {
								img = ProfileImageHelperImpl.contactImage(contact, _displayNamesProvider.get(),
										_imageLoader, false);
							}
							profileImageView.setOnlyTileIcon(img, null);
						}
						if (img != null) {
							img.releaseRef();
						}
						updateModerationButtons();
						updateContactButtons();
						restoreState();
					}
					break;
				}
				// restoreState also runs when no profile matched; it does nothing once the saved
				// state has been used.
				if (isUiReady() && profile == null) {
					restoreState();
				}
				break;
			}
			case 39: {
				// Details that were not requested only refresh the moderation bar. A matching
				// channel clears the request, copies the details into the contact when it is a
				// different object, recomputes editMode and updates the channel profile's type and
				// password flag.
				if (!channelDetailsRequested) {
					if (!StringUtils.isNullOrEmpty(channelName)) {
						updateModerationButtons();
					}
					break;
				}
				Channel channel = ((ChannelDetailsReceivedEvent)event).getChannel();
				if (channel.isSame(contact)) {
					channelDetailsRequested = false;
					if (channel != contact) {
						((ChannelImpl)contact).setOwner(channel.getOwner());
						((ChannelImpl)contact).setTotalCount(channel.getTotalCount());
						((ChannelImpl)contact).setChannelType(channel.getChannelType());
						((ChannelImpl)contact).setPasswordProtected(channel.isPasswordProtected());
						((ChannelImpl)contact).setDescription(channel.getDescription());
						((ChannelImpl)contact).setRoles(channel.getRoles());
						((ChannelImpl)contact).setRemoved(channel.getRemoved());
					}
					editMode = isChannelAdmin();
					showChannelCategories();
					ChannelProfileImpl cp = (ChannelProfileImpl)contact.getProfile();
					if (cp != null) {
						cp.setType(channel.getChannelType());
						cp.setHasPassword(channel.isPasswordProtected());
					}
					if (isUiReady()) {
						updateOptionsMenu();
						if (profile == null) {
							refreshViews(true);
							restoreState();
						}
						updateProfileInfo();
						if (profile != null) {
							updateButtonVisibility();
							updateChannelButtons();
						}
					}
				}
				// The viewed user is marked as owner when the channel's owner is that user.
				if (!StringUtils.isNullOrEmpty(channelName)) {
					if (adminUser != null) {
						if (channel.isSameName(channelName)) {
							adminUser.setOwner(contact.isSameName(channel.getOwner()));
							updateModerationButtons();
						}
					}
				}
				break;
			}
			// New online users of channelName update the kick and other moderation buttons.
			case 37:
				if (!StringUtils.isNullOrEmpty(channelName)
						&& ((ChannelUsersReceivedEvent)event).getChannel().isSameName(channelName)) {
					updateModerationButtons();
				}
				break;
			// Admin details for the shown channel clear the request and copy users and roles from
			// the listed channel, which can switch edit mode on.
			case 50: {
				if (contact.getType() == 1) {
					String eventChannelName = ((ChannelAdminDetailsEvent)event).getChannelName();
					if (Utils.normalizeName(contact.getName()).equalsIgnoreCase(Utils.normalizeName(eventChannelName))) {
						channelAdminRequested = false;
						Channel listedChannel = account.getContactList().getChannelOrGroupOrAdhoc(eventChannelName);
						if (listedChannel != null) {
							listedChannel.copyUsersTo((Channel) contact);
							((Channel)contact).setRoles(listedChannel.getRoles());
							editMode = isChannelAdmin();
							showChannelCategories();
						}

						if (isUiReady()) {
							if (profile == null) {
								updateOptionsMenu();
								refreshViews(true);
								restoreState();
							}
						}
						updateOptionsMenu();
					}
				}
				updateModerationButtons();
				break;
			}
			case 86:
				if (!StringUtils.isNullOrEmpty(channelName)) {
					updateModerationButtons();
				}
				break;
			// The added contact closes an ADD or CONTACT screen with result 12.
			case 15: {
				Contact addedContact = ((ContactAddedEvent) event).getContact();
				if (((type == Type.ADD) || (type == Type.CONTACT)) && addedContact.isSame(contact)) {
					setResult(12);
					finish();
				}
				break;
			}
			case 74:
				showError(_locale.optString("error_unknown"));
				break;
			case 7: {
				// Re-reads whether the contact is listed. When the listed status differs, it calls
				// copyStatus on the listed contact with this one, or resets the status to 0 when
				// the contact is no longer listed, then refreshes.
				if ((type == Type.CONTACT) || (type == Type.ADD)) {
					Contact accountContact = account.getContactList().find(contact);
					contactExists = accountContact != null;
					if ((accountContact != null) && (accountContact.getType() == 1)) {
						editMode = isChannelAdmin();
					}
					if (!contact.isSameStatus(accountContact)) {
						if (accountContact != null) {
							accountContact.copyStatus(contact);
						} else {
							contact.setStatus(0);
						}
						updateButtonVisibility();
						updateChannelButtons();
						updateOptionsMenu();
					}
					updateOptionsMenu();
				}
				updateModerationButtons();
				break;
			}
			case 124:
				refreshViews(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Progress under a key, as this screen's steps call it: the key is the pending action that the
	 * step ending it checks, and the locale key of the text.
	 */
	@Override
	public void showProgress(String key) {
		// Keeps the locale key so callbacks can recognize their own progress.
		actionKey = key;
		super.showProgress(_locale.optString(key));
	}

	public void beginAction(String key) {
		actionKey = key;
		showProgress(_locale.optString(key));
	}

	/**
	 * Opens or closes the channel section, swapping the arrow icon with a 250 ms rotation when
	 * animated. Opening scrolls to the button 100 ms later. Closing hides the keyboard. If the
	 * view is scrolled at least 50 dp, it scrolls to the top and then hides the section, after 250
	 * ms when animated; otherwise the section hides at once.
	 */
	private void toggleExpanded(boolean animate) {
		if (collapseButton == null || collapseView == null || !(profile instanceof ChannelProfileImpl)) {
			return;
		}

		expanded = collapseView.getVisibility() != View.VISIBLE;
		Drawable icon = _imageLoader.getDrawable(
                expanded ? "ic_collapse" : "ic_expand");
		if ((icon != null) && animate) {
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			AnimatedRotateDrawable rd = new AnimatedRotateDrawable(icon, expanded ? -180.0f : 180.0f, 0.0f, 10, 250);
			rd.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			collapseButton.setCompoundDrawables(null, null, rd, null);
			rd.start();
		} else {
			collapseButton.setCompoundDrawables(null, null, icon, null);
		}

		if (expanded) {
			collapseView.setVisibility(View.VISIBLE);
			updateExpandText();
			if (animate) {
				_uiRunner.post(new Runnable() {
					@Override
					public void run() {
						if ((collapseButton == null) || (collapseView.getVisibility() != View.VISIBLE)) {
							return;
						}
						scrollView.smoothScrollTo(0, collapseButton.getTop());
					}
				}, 100);
			}
		} else {
			SoftKeyboard.hide(this);
			int scrollViewY = scrollView.getScrollY();
			// 50 dp in pixels; at density 3 this is 150 px.
			int oldThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			if ((scrollViewY > 0) && (scrollViewY >= oldThreshold)) {
				collapseView.setVisibility(View.INVISIBLE);
				if (animate) {
					scrollView.smoothScrollTo(0, 0);
					_uiRunner.post(new Runnable() {
						@Override
						public void run() {
							if ((collapseButton == null) || (collapseView.getVisibility() == View.GONE)) {
								return;
							}
							collapseView.setVisibility(View.GONE);
							updateExpandText();
						}
					}, 250);
				} else {
					scrollView.scrollTo(0, 0);
					collapseView.setVisibility(View.GONE);
					updateExpandText();
				}
			} else {
				collapseView.setVisibility(View.GONE);
				updateExpandText();
			}
		}
	}

	/**
	 * Clears the pending save and refreshes on the UI thread. On error, users get the user failure
	 * text. Channels get the error code's text, code 6's text on channel creation when no code
	 * came back, or else the generic channel text. Without an error, the channel creation screen
	 * finishes with result 22.
	 */
	private void onProfileUpdated(final int responseError, final boolean error) {
		if (!isActive()) {
			return;
		}
		dataLoaded = false;
		runOnUiThread(() -> {
			updateOptionsMenu();
			refreshViews(true);
			updateExpandButton();

			if (error) {
				CharSequence errorText;
				if (contact.getType() == 0) {
					errorText = _locale.optString("toast_profile_update_failed");
				} else {
					if (responseError != -1)
						errorText = _locale.getErrorString(responseError, null);
					else if (type == Type.CREATE_CHANNEL)
						errorText = _locale.getErrorString(6, null);
					else
						errorText = _locale.optString("toast_channel_profile_update_failed");
				}
				showToast(errorText);
			} else if (type == Type.CREATE_CHANNEL) {
				setResult(22);
				finish();
			}
		});
	}

	/**
	 * Exact, case-sensitive match with the edit copy's path; false when no channel is being
	 * edited.
	 */
	private boolean isSameChannel(String path) {
		if (profile instanceof ChannelProfileImpl) {
			return path.equals(((ChannelProfileImpl)profile).getPath());
		}
		return false;
	}

	/**
	 * Verifies the phone first when verification is enabled and not yet done. Both outcomes return
	 * to the UI thread: success runs the save again, failure reports an error. Otherwise the
	 * channel is created with the handler that saveProfile built.
	 */
	private void createChannel(String name, String about, ChannelType channelType, String password, ChannelOperationEvents e) {
		Account account = _activeAccount.get().invoke();
		if (account == null) {
			return;
		}
		AccountVerifier verifier = _accountVerifierProvider.get();
		if (!phoneVerified && verifier != null && verifier.isPhoneVerificationEnabled(account)) {
			verifier.verifyUsingPhoneNumber(
					this,
					getPhoneDigits(),
					null,
					_locale.optString("create_channel_verify_phone_title"),
					_locale.optString("create_channel_verify_phone_subtitle"),
					() -> runOnUiThread(() -> markEditedAndRefresh()),
					() -> runOnUiThread(() -> requestAccountChange())
			);
		} else {
			_contactManager.createChannel(name, about, channelType, password, e);
		}
	}

	/**
	 * Lists the share targets followed by one copy entry at index activities.size(). Example: with
	 * three targets, 0 to 2 start those activities and 3 copies the share text. A share menu
	 * already open is dismissed first.
	 */
	private void showShareMenu(List<Pair<ActivityInfo, Intent>> activities, String channelPath) {
		final int copyIndex = activities.size();
		final int itemCount = copyIndex + 1;
		PopupMenu m = menu;
		if (m != null) {
			m.dismiss();
		}
		m = menu = new PopupMenu(false, true) {
			@Override
			public void onClick(View view, int index) {
				if (index < 0 || index > itemCount) {
					return;
				}
				if (index == copyIndex) {
					// Copy puts the share text on the clipboard; a missing clipboard service is
					// logged and shows a generic error.
					ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					if (clipboard != null) {
						ClipData clip = ClipData.newPlainText(null, _social.getShareText(_locale, channelPath, Utils.emptyIfNull(contact.getName())));
						clipboard.setPrimaryClip(clip);
						showToast(_locale.optString("toast_channel_share_copied"));
					} else {
						logger.writeError("(SHARE) Filed to copy text (null clipboard manager)");
						showToast(_locale.optString("error_unknown"));
					}
					dismiss();
					return;
				}
				try {
					if (copyIndex < index) {
						index--;
					}
					// A target that cannot start shows an error and leaves the menu open.
					startActivity(activities.get(index).second);
					dismiss();
				} catch (Throwable ignored) {
					showToast(_locale.optString("share_channel_error"));
					logger.writeError("(SHARE) Failed to share using the custom selector");
				}
			}

			@Override
			public int onCount() {
				return itemCount;
			}

			@Override
			public void onUpdate(View view, int index) {
				if (index < 0 || index > itemCount) {
					return;
				}
				ImageView icon = view.findViewById(R.id.info_icon);
				TextView text = view.findViewById(R.id.name_text);
				PackageManager pm = getPackageManager();
				if (index == copyIndex) {
					try {
						icon.setImageDrawable(pm.getApplicationIcon(getPackageName()));
					} catch (PackageManager.NameNotFoundException ignored) {
						icon.setImageDrawable(null);
					}
					text.setText(_locale.optString("menu_channel_share_copy"));
				} else {
					if (copyIndex < index) {
						index--;
					}
					CharSequence label = "";
					Drawable iconDrawable = null;
					// Labels fall back from the app label to the package name and then to the
					// activity name; the icon stays empty when the lookups fail.
					ActivityInfo info = activities.get(index).first;
					if (info != null) {
						if (!StringUtils.isNullOrEmpty(info.packageName)) {
							try {
								ApplicationInfo appInfo = ContextUtils.getApplicationInfo(ProfileActivity.this, info.packageName, 0);
								if (appInfo != null) {
									label = pm.getApplicationLabel(appInfo);
								} else {
									label = info.packageName;
								}
								iconDrawable = pm.getApplicationIcon(info.packageName);
							} catch (Throwable ignored) {
							}
						}
						if (StringUtils.isNullOrEmpty(label)) {
							label = info.name;
						}
					}
					text.setText(label);
					icon.setImageDrawable(iconDrawable);
				}
			}
		};
		Dialog alert = m.create(this, null, R.layout.menu_check);
		if (alert != null) {
			alert.show();
		}
	}

	/**
	 * Null without a channel or for counts of 0 or less; otherwise the count in the default
	 * locale, e.g. 12345 as "12,345" in English.
	 */
	private static String formatMemberCount(ChannelImpl channel) {
		if (channel != null) {
			int count = channel.getTotalCount();
			if (count > 0) {
				return NumberFormat.getInstance().format(count);
			}
		}
		return null;
	}

	/**
	 * Times are in seconds: 1,600,000,000 becomes 1,600,000,000,000 ms before local conversion,
	 * and 0 or less gives null.
	 */
	private static String formatTime(Context context, long time) {
		if (time > 0L) {
			return TimeHelper.formatDate(context, TimeHelper.systemTimeToLocalTime(context, time * 1000L));
		}
		return null;
	}

	/**
	 * Shows a checklist whose items are pre-checked by case-insensitive match against
	 * selectedOptions, with at most maxCount checked. OK passes the checked options in option
	 * order, or null when none are checked, to chooser.onChosen. Skipped while another dialog
	 * shows.
	 */
	private void chooseMultipleOptions(
			final String[] options,
			String[] selectedOptions,
			final int maxCount,
			final String title,
			final CheckGroupChooseCb chooser
	) {
		if (!isActive() || isFinishing() || isDialogShowing()) {
			return;
		}
		final boolean[] checked = new boolean[options.length];
		for (int i = 0; i < options.length; i ++) {
			checked[i] = Algorithms.findStringInArrayIgnoreCase(selectedOptions, options[i]) >= 0;
		}
		PopupMenu menu = new PopupMenu(false, false, true, false) {
			@Override
			public void onClick(View view, int index) {
				if (index < 0 || index >= options.length) {
					return;
				}
				// Unchecking is always allowed; checking is limited to maxCount items
				int count = 0;
				// Example with maxCount 3 and three items checked: tapping a checked item leaves
				// count at 0 and unchecks it, while tapping an unchecked one counts 3 and is
				// ignored.
				if (!checked[index]) {
					for (boolean c : checked) {
						if (c) {
							count++;
						}
					}
				}
				if (count < maxCount) {
					checked[index] = !checked[index];
					((CheckBox)view.findViewById(R.id.check)).setChecked(checked[index]);
				}
			}

			@Override
			public int onCount() {
				return options.length;
			}

			@Override
			public void onUpdate(View view, int index) {
				if (index < 0 || index >= options.length) {
					return;
				}
				ImageView icon = view.findViewById(R.id.info_icon);
				TextView text = view.findViewById(R.id.name_text);
				View checkParent = view.findViewById(R.id.check_parent);
				CheckBox check = checkParent.findViewById(R.id.check);
				text.setText(chooser.getDisplayName(options[index]));
				check.setChecked(checked[index]);
				checkParent.setVisibility(View.VISIBLE);
				icon.setVisibility(View.GONE);
			}
		};
		Dialog alert = menu.create(ProfileActivity.this, title, R.layout.menu_check);
		setDialog(alert);
		// The result array is filled in option order and sized to the checked count.
		menu.setupButtonPositive(_locale.optString("button_ok"), null, (clicked, which) -> {
			menu.dismiss();

			int count = 0;
			for (boolean c : checked) {
				if (c) {
					count++;
				}
			}
			String[] result = null;
			if (count > 0) {
				result = new String[count];
				int index = 0;
				for (int i = 0; i < checked.length && index < count; i ++) {
					if (checked[i]) {
						result[index++] = options[i];
					}
				}
			}
			chooser.onChosen(result);
		});
		menu.show();
	}

	// ProfileImageListenerEvents
	@Override
	public void onProfileImagesChanged(byte[] berLargeImage, byte[] berSmallImage) {
		// Receives new picture bytes from ProfileImageListener.
		processNewImage(berLargeImage, berSmallImage);
	}

	private void refreshUserInfo(final Runnable success, final Runnable error) {
		// Fetches the account user's phone and verification state, with callbacks run through the
		// UI runner. A missing phone becomes an empty string, so later saves see phone as set and
		// skip this request.
		final NetworkGetUserInfo req = new NetworkGetUserInfo(_networkEnvironment, _networkEnvironment.getUsername());
		req.runAsync(_uiRunner, () -> {
			if (req.isSuccess()) {
				phone = Utils.emptyIfNull(req.getPhone());
				phoneVerified = req.isPhoneVerified();
				if (success != null) {
					success.run();
				}
			} else {
				if (error != null) {
					error.run();
				}
			}
		});
	}

	public static Intent createIntent(Context context) {
		// Opens the signed-in account's own profile.
		Intent intent = new Intent(context, ProfileActivity.class);
		intent.putExtra("type", Type.ACCOUNT.toString());
		return intent;
	}

	private void saveProfile(boolean resetState, boolean saveChanges) {
		// Edit state machine, acting only in edit mode. resetState true with no edit copy opens
		// editing. saveChanges with an edit copy validates and saves. saveChanges false with an
		// edit copy cancels. Any other pairing, e.g. opening while already editing, only updates
		// the expand button.
		Account account = _activeAccount.get().invoke();
		if (account == null)
			return;
		if (editMode && (resetState == (profile == null)) && (channelPasswordEdit != null)) {
			boolean[] savePassword = (boolean[])channelPasswordEdit.getTag();
			if (resetState) {
				Profile p = contact.getProfile();
				if (p == null) {
					return;
				}

				// The edit copy is a clone named after the contact.
				profile = p.clone();
				profile.setName(contact.getName());

				// Password flags are reset to no user edit. The code-set flag is raised around
				// writing "00000000" for an existing protected channel.
				savePassword[0] = false;
				savePassword[1] = true;
				if (profile instanceof ChannelProfileImpl && type != Type.CREATE_CHANNEL) {
					boolean passwordProtected = ((ChannelProfileImpl)profile).getHasPassword();
					if (passwordProtected) {
						channelPasswordEdit.setText("00000000");
					}
					channelTypeSpinner.requestFocus();
				}
				savePassword[1] = false;
			} else if (saveChanges) {
				SoftKeyboard.hide(this);
				if (_signInManager.get().isSignedIn()) {
					String contactName = contact.getName();
					// A new channel needs a name; focus goes to the name view.
					if (type == Type.CREATE_CHANNEL && StringUtils.isNullOrEmpty(contactName)) {
						showToast(_locale.optString("error_empty_channel_name"));
						channelNameEdit.getEditableView().requestFocus();
						return;
					}

					boolean channelsSupported = profile instanceof ChannelProfileImpl && contact instanceof ChannelImpl;
					ChannelImpl channel = channelsSupported ? (ChannelImpl)contact : null;
					boolean myChannel = (channel != null) && channel.getMine();

					// name is read from the view aliased as channelNameEdit, and is used as the
					// full name of user profiles.
					String name = Utils.emptyIfNull(channelNameEdit.getValue()).toString().trim();
					String about = Utils.emptyIfNull(aboutField.getValue()).toString().trim();
					String location = Utils.emptyIfNull(channelLocationEdit.getValue()).toString().trim();
					String website = Utils.emptyIfNull(channelWebsiteEdit.getValue()).toString().trim();
					String channelPath = Utils.emptyIfNull(channelPathEdit.getValue()).toString().trim();
					// Only the owner's password is read.
					String password = myChannel ? channelPasswordEdit.getText().toString() : null;

					Bool currentPasswordProtectedState = new Bool(false);
					ObjectRef<ChannelType> currentChannelTypeState = new ObjectRef<>(ChannelType.OPEN);
					Runnable saveChannelInformationAction = null;
					Runnable savePasswordAction = null;
					boolean channelInformationUpdated = false;
					boolean passwordChanged = false;
					if (channel != null) {
						ChannelProfileImpl channelProfile = (ChannelProfileImpl)profile;
						currentPasswordProtectedState.set(channelProfile.getHasPassword());
						currentChannelTypeState.set(channelProfile.getType());

						channelProfile.setPath(channelPath);
						// An owner's protected channel without a stored master password must get
						// one, so the field is checked as if the user had typed it.
						if (currentPasswordProtectedState.get() && myChannel && !((ChannelImpl)contact).hasMasterPassword()) {
							savePassword[0] = true;
						}

						// Channel information counts as changed when the password flag, type or
						// description differs from the channel.
						channelInformationUpdated =
							(currentPasswordProtectedState.get() != channel.getPasswordProtected()) ||
							(currentChannelTypeState.get() != channel.getChannelType()) ||
							(!about.equals(channel.getDescription()));

						if (currentPasswordProtectedState.get() && myChannel && savePassword[0]) {
							// Example: "abc" gives the short-password toast, "" the empty-password
							// toast, and "abcd" passes. The MD5 hex of the password is compared
							// with the stored master password to detect a change.
							if (password.length() < 4) {
								if (password.isEmpty()) {
									showToast(_locale.optString("error_empty_password"));
								} else {
									showToast(_locale.optString("error_short_password"));
								}
								channelPasswordEdit.requestFocus();
								return;
							} else {
								String passwordHash = StringHelper.md5Hex(password, _cryptoProvider.get());
								passwordChanged = !passwordHash.equals(Utils.emptyIfNull(channel.getMasterPassword()));
								// Changes to the channel object are deferred until the server
								// confirms the update or creation.
								savePasswordAction = () -> {
									channel.setMasterPassword(passwordHash);
									channel.setPasswordInvalid(false);
								};
							}
						}
						saveChannelInformationAction = () -> {
							channel.setChannelType(currentChannelTypeState.get());
							channel.setPasswordProtected(currentPasswordProtectedState.get());
							channel.setDescription(about);
						};

						// Password-protected and PROTECTED_PLUS channels never allow anonymous
						// listeners.
						if (currentPasswordProtectedState.get() || (currentChannelTypeState.get() == ChannelType.PROTECTED_PLUS)) {
							channelProfile.setAllowAnonymousListeners(false);
						}
					} else if (profile instanceof UserProfile) {
						profile.setFullName(name);
					}

					profile.setAbout(about);
					profile.setLocation(location);
					profile.setWebsite(website);

					Runnable applyChangesAction = saveChannelInformationAction; // Local copy!
					Runnable applyPasswordChanges = savePasswordAction; // Local copy!

					// hasImage stays set only while the edit copy still names a large image.
					hasImage &= !StringUtils.isNullOrEmpty(profile.getLargeImage());
					// Create screens always count as changed.
					boolean profileChanged = channelInformationUpdated || hasImage || (largeImageBytes != null && smallImageBytes != null) ||
							!profile.equals(contact.getProfile()) || type == Type.CREATE_ACCOUNT || type == Type.CREATE_CHANNEL;
					boolean updateProfile = passwordChanged || profileChanged;

					// Marks the save as pending, which withholds the editing controls and save
					// items until resetState or onProfileUpdated clears it.
					dataLoaded = true;
					// When nothing changed outside channel creation, the screen just leaves edit
					// mode.
					if (!updateProfile && type != Type.CREATE_CHANNEL) {
						resetState();
					} else if (profile instanceof ChannelProfileImpl && (channelInformationUpdated || passwordChanged || type == Type.CREATE_CHANNEL)) {

						// Channel changes go to the server first. On success the deferred password
						// and channel changes apply, and saveProfile(profileChanged) uploads the
						// profile or just leaves edit mode.
						ChannelOperationEvents handler = new ChannelOperationEvents() {
							@Override
							public void onChannelOperationSuccess(Channel channel) {
								if (applyPasswordChanges != null) {
									applyPasswordChanges.run();
								}
								if (applyChangesAction != null) {
									applyChangesAction.run();
								}

								saveProfile(profileChanged);
							}

							@Override
							public void onChannelOperationError(Channel channel, int error) {
								onProfileUpdated(error, true);
							}
						};
						if (type == Type.CREATE_CHANNEL) {
							// Without a phone, user info is fetched first and then the channel is
							// created; a failed fetch reports a generic error.
							if (phone == null) {
								String channelName = contactName;
								String channelPassword = password;
								refreshUserInfo(
									() -> createChannel(channelName, about, currentChannelTypeState.get(), channelPassword, handler),
									() -> onProfileUpdated(-1, true)
								);
							} else {
								createChannel(contactName, about, currentChannelTypeState.get(), password, handler);
							}
						} else {
							// Only an owner's changed password is sent.
							_contactManager.updateChannel(StringUtils.emptyIfNull(contactName), about,
									currentChannelTypeState.get(), myChannel, currentPasswordProtectedState.get(),
									(myChannel && passwordChanged) ? password : null, handler);
						}
					} else {
						// Plain profile changes upload directly.
						saveProfile(profileChanged);
					}
				} else {
					showToast(_locale.optString("error_not_signed_in"));
				}
			} else {
				// Cancelling a create screen closes it. Other screens leave edit mode and put back
				// the contact's picture, falling back to the generated image.
				if (type == Type.CREATE_ACCOUNT || type == Type.CREATE_CHANNEL) {
					finish();
					return;
				}
				SoftKeyboard.hide(this);
				resetState();
				AccountProfileImage image;
				if (contact.usesStaticProfileImage()) {
					image = ProfileImageHelperImpl.staticContactImage(
							_imageLoader,
							false,
							contact);
				} else {
					image = _uiManager.getLargeProfilePictureManager().get(contact.getProfile(),
							account.getNetworkUrl(), this, null, null);
				}
				if (image == null) {
					image = ProfileImageHelperImpl.contactImage(contact,
							_displayNamesProvider.get(),
							_imageLoader,
							false);
				}
				contactImage.setOnlyTileIcon(image, null);
				image.releaseRef();
			}

			updateOptionsMenu();
			refreshViews(true);
			refreshHeader(false);

			// After opening edit mode on a non-create screen, focus goes to the name view for
			// users and to the type spinner for channels.
			if ((type != Type.CREATE_ACCOUNT) && (type != Type.CREATE_CHANNEL) && (profile != null)) {
				if (profile instanceof UserProfile) {
					channelNameEdit.getEditableView().requestFocus();
				} else {
					channelTypeSpinner.requestFocus();
				}
			}
		}

		updateExpandButton();
	}

	@Override
	public void onProfileReset() {
		// Records DELETED as the picture update source, then deletes the picture.
		pictureUpdateSource = ProfilePictureUpdateSource.DELETED;
		deletePicture();
	}

	private void processNewImage(byte[] largeImage, byte[] smallImage) {
		// Holds a newly chosen picture for the next upload and clears the kept and removed flags.
		// The preview is decoded on the UI thread from the field, so a later picture replaces an
		// earlier one.
		logger.write("(PROFILE) Processing new image");
		if (isActive() && profile != null) {
			largeImageBytes = largeImage;
			smallImageBytes = smallImage;
			hasImage = false;
			imageRemoved = false;
			runOnUiThread(() -> {
				if (isActive() && profile != null) {
					ProfileImage image = new ProfileImage(new ImageImpl(Utils.decodeDrawable(this, largeImageBytes)), "new profile picture", 0L);
					image.addRef();
					contactImage.setOnlyTileIcon(image, null);
					image.releaseRef();
					logger.write("(PROFILE) Processed new image");
				}
			});
		}
	}

	private long getRetryDelay() {
		// 2000 ms between channel user requests, used by isUpdateDue and
		// scheduleChannelUsersRefresh.
		return 2000L;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are built in onPrepareOptionsMenu.
		return true;
	}

	@Override
	public void onPictureCachePictureFailed(Object tag, int error, String reason) {
	}

	@Override
	public void onProfileCacheProfileFailed(Object tag, String username, int error) {
	}

	@Override
	public void onProfileCacheProfileLoaded(Object tag, String username, int error, Profile iProfile) {
	}

	// ********************************************************
	// Members the merged pieces call

	private boolean isStarted() {
		// True in the STARTED and RESUMED states.
		return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
	}

	/** True once onCreate built the views the refreshes write to. */
	private boolean isUiReady() {
		// scrollView and profileImageView are nulled in onDestroy, so this also turns false after
		// destruction.
		return isAlive() && scrollView != null && profileImageView != null;
	}

	private int getProfileImageSize() {
		return UiHelper.getDimensionPixelSize(this, R.dimen.profile_picture_size);
	}

	/** The part of the screen the activity's window covers. */
	private Rect getWindowBounds() {
		Rect rect = new Rect();
		// The frame shrinks when system windows such as the soft keyboard cover part of the
		// window, and resizeProfilePicture then redoes the picture frame.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect;
	}

	/** Closes the dialog the activity tracks, if any. */
	private void dismissDialogs() {
		// Also clears the tracked reference, so later checks see no dialog.
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.dismiss();
			clearDialog(dialog);
		}
	}

	private void hideKeyboard() {
		// Shared by saveAndFinish and the other closing paths.
		SoftKeyboard.hide(this);
	}

	/** Marks a profile request in flight; the toolbar shows progress meanwhile. */
	@Override
	public void setBusy(boolean value) {
		// Keeps the local flag in step with the base class's busy display.
		busy = value;
		super.setBusy(value);
	}

	private void showError(String text) {
		// Lets String texts reach the CharSequence overload.
		showError((CharSequence) text);
	}
}
