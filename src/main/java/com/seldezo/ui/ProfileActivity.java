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

public class ProfileActivity extends Hilt_ProfileActivity implements PictureCacheManagerEvents, ProfileCacheLoadEvents,
	Clickify.Span.OnClickListener, ProfileImageListenerEvents {

	// profile activity modes
	public enum Type {
		UNKNOWN,
		ACCOUNT,
		CONTACT,
		INVITE,
		ADD,
		CREATE_ACCOUNT,
		CREATE_CHANNEL;

		/**
		 * Matches the enum names exactly and case-sensitively. Null, empty or unknown names give
		 * UNKNOWN, where valueOf would throw.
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

	// profile activity extras

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_CONTACT_NAME = "contact_name";
	public static final String EXTRA_CONTACT_FULL_NAME = "contact_full_name";
	public static final String EXTRA_CONTACT_TYPE = "contact_type";

	public static final String CONTACT_PROFILE_EXTRA = "contact_profile";

	public static final String CHANNEL_INFO_EXTRA = "channel_info";
	public static final String CHANNEL_SUBSCRIBERS_EXTRA = "channel_subscribers";
	public static final String CHANNEL_ABOUT_EXTRA = "channel_about";
	public static final String CHANNEL_OWNER_EXTRA = "channel_owner";
	public static final String CHANNEL_NAME_EXTRA = "channel_name";
	public static final String CHANNEL_TYPE_EXTRA = "channel_type";
	public static final String KEY_CHANNEL_PASS_PROTECTED = "channel_pass_protected";
	public static final String CHANNEL_PASSHASH_KEY = "channel_passhash";

	public static final String KEY_NOTIFICATION_ID = "notification_id";
	public static final String EXTRA_NOTIFICATION_ACCEPTED = "notification_accepted";

	public static final String CONTEXT_EXTRA = "context";

	// saved state keys

	private static final String EDIT_MODE = "edit";
	private static final String KEY_EDITING_PROFILE = "editingProfile";
	private static final String EDIT_NAME_KEY = "editName";
	private static final String EDIT_SELDEZO_NAME_MODE = "editSeldezoName";
	private static final String ABOUT_ME_MODE = "aboutMe";
	private static final String locationKey = "location";
	private static final String WEBSITE_KEY = "website";
	private static final String languagesKey = "languages";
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
	private static final String valueTemplate = "%value%";
	private static final String zeroCode = "00000000";
	private static final int maxTextLength = 40;

	private static final CheckGroupCb languageCheckGroup = new CheckGroupCbLanguage();
	private static final CheckGroupCb CATEGORY_CB = new CheckGroupCbChannelCategory();

	private static final SpinnerCb channelTypeSpinnerCb = new SpinnerCbChannelType();
	private static final SpinnerCb interruptTimeSpinnerCb = new SpinnerCbChannelInterruptTime();
	private static final SpinnerCb imageSupportSpinnerCb = new SpinnerCbChannelImageSupport();
	private static final SpinnerCb textSupportSpinnerCb = new SpinnerCbChannelTextSupport();
	private static final SpinnerCb phoneVerificationSpinnerCb = new SpinnerCbChannelPhoneVerification();

	@Inject
	protected NetworkCoreEnvironment _networkEnvironment;

	@Inject
	protected Social _social;

	@Inject
	protected AnalyticsController analytics;

	@Inject
	protected Provider<AppIntentManager> appIntentManagerProvider;

	@Inject
	protected ContactInvitationNotificationManager contactInvitationNotificationManager;

	@Inject
	protected ContactSelector contactSelector;

	@Inject
	protected Lazy<DeleteAccountUseCase> deleteAccount;

	@Inject
	protected Lazy<DynamicLinkGenerator> dynamicLinkGenerator;

	@Inject
	protected Lazy<FirebaseConfig> firebaseConfig;

	@Inject
	protected Lazy<MessageEnvironment> messageEnvironmentProvider;

	@Inject
	protected Provider<MessageManager> messageManagerProvider;

	@Inject
	protected Provider<Navigator> navigator;

	@Inject
	protected NetworkProfileUpdater networkProfileUpdater;

	@Inject
	protected Lazy<SendActiveAccountStatusUpdateUseCase> sendActiveAccountStatusUpdate;

	private long uiThreadId;
	private boolean isSwitchable;

	private Drawable connectingIcon;

	private Bundle savedState;
	private ScrollViewEx scrollView;
	private ProfileFrameLayout contentLayout;
	private boolean isScrollReady;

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

	private Type type = Type.UNKNOWN;
	private ContactAnalyticsEventSource analyticsSource;
	private Contact contact;
	private boolean contactExists;
	private ProfilePictureUpdateSource pictureUpdateSource;
	private String channelName;
	private Intent intent;
	private boolean hasCategoryChanges;
	private boolean channelDetailsRequested;
	private boolean channelAdminRequested;
	private Rect scrollBounds;
	private boolean argumentsHandled;
	private boolean expanded;
	private boolean editMode;
	private boolean dataLoaded;
	private boolean busy;
	private boolean hasDoneIcon;
	private boolean hasPendingResult;
	private boolean phoneVerified;
	private boolean hasImage;
	private byte[] largeImageBytes;
	private byte[] smallImageBytes;
	private Profile profile;
	private String actionKey;
	private String contactFullName;
	private String notificationId;
	private long lastUpdateTimestamp;

	private View collapseView;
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

	private NetworkChannelAdminUserDetailsGet.User adminUser;

	private void saveAndFinish() {
		if (!isAlive()) {
			return;
		}
		// Progress, keyboard and dialog are removed before finish so none of them outlives the
		// activity.
		hideProgress();
		hideKeyboard();
		dismissCurrentDialog();
		finish();
	}

	private void acceptInvitation() {
		if (type != Type.INVITE) {
			return;
		}

		// Tracked before the name and type checks, so the event is sent even when nothing is
		// added.
		analytics.trackEvent(ContactAnalyticsEvent.contactAccepted());

		String name = contact.getName();
		if (StringUtils.isNullOrEmpty(name)) {
			return;
		}

		// Type 0 is treated as a user and 1 as a channel. Any other type returns without setting a
		// result or finishing.
		switch (contact.getType()) {
			case 0:
				_contactManager.addContact(name, true, null);
				break;
			case 1:
				// The channel is joined with the master password carried by the invitation. A
				// channel added from the profile screen is added with an empty password instead.
				_contactManager.addChannel(name, ((ChannelImpl)contact).getMasterPassword(), ((ChannelImpl)contact).isFullUserList(), ContactAnalyticsEventSource.INVITATION);
				break;
			default:
				return;
		}
		Intent intent = new Intent();
		intent.putExtra(EXTRA_NOTIFICATION_ACCEPTED, true);
		// Result code 32, together with the accepted extra, reports the acceptance to the caller.
		setResult(32, intent);
		finish();
	}

	private void requestAccountChange() {
		if (!isAlive()) {
			return;
		}
		onProfileUpdated(40, true);
	}

	private void addContactAndOpenUi() {
		if ((type != Type.ADD) && (type != Type.CONTACT)) {
			return;
		}
		// Adding requires a signed-in account. Otherwise an error is shown and nothing is added.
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
		// The reorder flag is removed because with CLEAR_TOP an existing main UI instance is
		// reached by finishing every activity above it, including this one, rather than by moving
		// it forward.
		intent.setFlags((intent.getFlags() & ~Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
			| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void markEditedAndRefresh() {
		if (!isAlive()) {
			return;
		}
		// The phone is marked verified before the profile is saved.
		phoneVerified = true;
		saveProfile(false, true);
	}

	private void confirmDiscardChanges() {
		// Does nothing if a dialog is already shown, so confirmation dialogs never stack.
		if (!isAlive() || isFinishing() || isDialogShown()) {
			return;
		}

		PopupDialog dialog = new PopupDialog(true, true, true);
		dialog.setMessage(_locale.optString("profile_changed_alert"));
		// The create-profile title is used only while creating an account. Other modes show no
		// title.
		setCurrentDialog(dialog.create(this, (type == Type.CREATE_ACCOUNT) ? _locale.optString("profile_create_profile_title") : null, null));
		dialog.setupButtonPositive(_locale.optString("button_yes"), null, (dlg, which) -> {
			dialog.dismiss();
			finish();
		});
		dialog.setupButtonNegative(_locale.optString("button_no"), null, (dlg, which) -> {
			dialog.dismiss();
		});
		dialog.show();
	}

	private void loadChannelAdminUser() {
		Account account = _activeAccount.get().invoke();
		// Runs only when an account exists and is not mesh, a contact and the views are set, the
		// contact is not the signed-in user, and a channel name is known.
		if (account != null && !account.getMesh() && this.contact != null && scrollView != null &&
			!ContactImpl.isSameName(this.contact, account.getUsername()) && !StringUtils.isNullOrEmpty(channelName)) {
			Runner runner = _uiRunner;
			Channel channel = account.getContactList().getChannelOrGroupOrAdhoc(channelName);
			// Only a channel this account can moderate and whose status is 2 is used. A user
			// already online there supplies its roles locally, so no network request is sent.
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
				// The callback can arrive after the views are gone. A null scroll view is the
				// signal to drop the result.
				request.runAsync(null, () -> {
					if (scrollView == null) {
						return;
					}

					NetworkChannelAdminUserDetailsGet.User user1 = request.findUser(this.contact.getName());
					// If the server does not return the user, the lookup runs again after 5000.
					// The pending flag is cleared at once, and the retry sets it again.
					if (user1 == null) {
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
							adminUser = user1;
							channelAdminRequested = false;
							updateModerationButtons();
							updateOptionsMenu();
							updateButtonVisibility();
						}
					});
				});
				// Set after the request starts. Both result paths clear it through the UI runner.
				channelAdminRequested = true;
			}
		}
	}

	private void showUserPopup() {
		Account account = _activeAccount.get().invoke();
		if ((account != null) && (contact instanceof User)) {
			// The channel lookup may return null, and that null is passed on to the menu.
			showChannelUserMenu(account.getContactList().getChannelOrGroupOrAdhoc(channelName), contact.getName(), ((UserImpl)contact).getNormalizedName(), null);
		}
	}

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
				// This method and scheduleChannelUsersRefresh call each other. When a request is
				// not yet due, a refresh is posted for the remaining delay. The loop ends once the
				// channel stops needing an update, or the activity is no longer alive or started.
				if (isUpdateDue(channel)) {
					// Recorded before the request so the next scheduling pass measures its delay
					// from this request.
					lastUpdateTimestamp = TimeHelper.getTickCount();
					_contactManager.requestChannelConnectedUsers(channel);
				}
				else {
					scheduleChannelUsersRefresh();
				}
			}
		}
	}

	private boolean isChannelAdmin() {
		Account account = _activeAccount.get().invoke();
		// Admin rights come from owning the channel by name or from channel administration rights.
		// Non-channel contacts never qualify.
		return (account != null) && (contact != null) && contact.isChannel() &&
			(ContactImpl.isSameName(account.getUsername(), ((Channel)contact).getOwner()) ||
				((Channel)contact).canAdministrate());
	}

	private void scheduleChannelUsersRefresh() {
		if (!isAlive() || !isStarted()) {
			return;
		}
		if (StringUtils.isNullOrEmpty(channelName)) {
			return;
		}
		long time = 0;
		// A timestamp of 0 means no request has been sent yet, so the first refresh is posted with
		// no delay.
		if (lastUpdateTimestamp > 1) {
			// Waits only for the part of the retry delay not yet used since the last request, in
			// the same units as the tick count. With a delay of 10000 and 3000 elapsed it waits
			// 7000; with 12000 elapsed the result is -2000, which is clamped to 0 so the refresh
			// runs at once.
			time = getRetryDelay() - (TimeHelper.getTickCount() - lastUpdateTimestamp);
			if (time < 0) {
				time = 0;
			}
		}
		_uiRunner.post(this::refreshChannelUsers, (int)time);
	}

	private void openChangePassword() {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		intent.putExtra("mesh", false);

		// If the activity cannot be started, the exception is ignored and nothing is shown. A
		// result under request code 37 comes back only on success.
		try {
			startActivityForResult(intent, 37);
		}
		catch (ActivityNotFoundException ignored) {
		}
	}

	private void focusFirstField() {
		if (type == Type.CREATE_CHANNEL) {
			// Focus is requested after a 200 delay, and only while creating a channel. The field
			// may be null by then.
			_uiRunner.post(() -> {
				if (nameField != null) {
					nameField.requestFocus();
				}
			}, 200);
		}
	}

	private void openPrivateInfo() {
		Intent intent = new Intent(this, PrivateInfoActivity.class);
		try {
			startActivityForResult(intent, 38);
		}
		catch (ActivityNotFoundException ignored) {
		}
	}

	private void refreshProfileViews() {
		if (contact == null) {
			return;
		}

		Account account = _activeAccount.get().invoke();
		if (account != null) {
			String url = account.getNetworkUrl();
			// While creating an account, the small and large cached pictures for this name and
			// network are deleted.
			if (type == Type.CREATE_ACCOUNT) {
				String name = contact.getName();
				if (name != null) {
					_uiManager.getSmallProfilePictureManager().delete(name, url, contact.getType());
					_uiManager.getLargeProfilePictureManager().delete(name, url, contact.getType());
				}
			}
		}
		// Creation screens bind only the default image and register no picture listener.
		if ((type != Type.CREATE_ACCOUNT) && (type != Type.CREATE_CHANNEL)) {
			ProfileUiHelper.bindContactImage(contact, _displayNamesProvider.get(), _imageLoader, profileImageView, getPictureStyle(), this);
		}
		else {
			ProfileUiHelper.bindDefaultContactImage(contact, _displayNamesProvider.get(), _imageLoader, profileImageView, getPictureStyle());
		}
	}

	private void showChannelCategories() {
		if (!isAlive() ||
			(contact == null) ||
			(contact.getType() != 1)) {
			return;
		}
		CheckGroupCbChannelCategory.loadCategories(this, _locale, _httpClientFactory, null, () -> {
			// The loader's callback can run after the views are torn down, so the scroll view is
			// checked again.
			if (isAlive() && scrollView != null) {
				updateSelectionViews(false);
			}
		});
	}

	private void shareChannelLink() {
		DynamicLinkGenerator generator = dynamicLinkGenerator.get();
		if ((contact == null) || (contact.getType() != 1)) {
			return;
		}
		showProgress(_locale.optString("share_channel_preparing"));
		// The link is produced asynchronously. The result is handled on the UI runner and dropped
		// if the activity has gone.
		generator.generateChannelShareLink(contact.getProfile(), url -> {
			_uiRunner.post(() -> {
				if (!isAlive()) {
					return;
				}
				// An empty or null link is a failure. Progress is hidden here because shareChannel
				// is not reached.
				if (StringUtils.isNullOrEmpty(url)) {
					hideProgress();
					showError((CharSequence)_locale.optString("share_channel_error"));
					logger.writeError("(SHARE) Failed to obtain channel key for " + contact);
					return;
				}
				shareChannel(url);
			});
		});
	}

	private void showLanguages() {
		if (isAlive() && (contact != null)) {
			CheckGroupCbLanguage.loadLanguages(this, _locale, _httpClientFactory, null,  () -> {
				if (isAlive() && scrollView != null) {
					updateSelectionViews(false);
				}
			});
		}
	}

	private void openContactChat() {
		MainActivity.openChannelAdminUsers(this, contact.getName(), 4);
	}

	private void resizeProfilePicture() {
		if (scrollView == null || !scrollView.getSizeKnown()) {
			return;
		}
		Rect rect = getWindowBounds();
		// scrollBounds starts null, so the first call with a known size always resizes. Later
		// calls resize only when the window bounds change.
		if (!rect.equals(scrollBounds)) {
			scrollBounds = rect;
			// Hidden until the picture frame is resized
			scrollView.setVisibility(View.INVISIBLE);
			// Posted so the scroll view's width and height are read on a later turn of the UI
			// loop.
			_uiRunner.post( () -> {
				if (!isAlive()) {
					return;
				}
				ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
				if (params != null) {
					// The picture frame is kept square. Its side is the smaller of the dimension
					// resource and the scroll view's shorter side: with a 400 px resource and a
					// 360x640 view the side is 360.
					params.height = params.width = Math.min(UiHelper.getDimensionPixelSize(this, R.dimen.profile_picture_size), Math.min(scrollView.getWidth(), scrollView.getHeight()));
				}
				contentLayout.requestLayout();
				scrollView.requestLayout();
				isScrollReady = true;
				showScrollViewIfReady();
			}, 0);
		}
	}

	private void openContactHistory() {
		MainActivity.openChannelAdminUsers(this, contact.getName(), 6);
	}

	private boolean hasProfileChanges() {
		// Outside edit mode, or before a profile is loaded, there is never anything to discard.
		if (!editMode || (profile == null)) {
			return false;
		}

		Profile original = contact.getProfile();
		if (original == null) {
			return false;
		}

		// The edited fields are applied to a clone, so the contact's own profile is never changed
		// here.
		Profile newProfile = original.clone();
		// All values are trimmed, so edits that only add or remove surrounding whitespace do not
		// count as changes.
		String name = Utils.nullToEmpty(fullNameEdit.getValue()).toString().trim();
		String about = Utils.nullToEmpty(aboutField.getValue()).toString().trim();
		String location = Utils.nullToEmpty(locationField.getValue()).toString().trim();
		String website = Utils.nullToEmpty(websiteField.getValue()).toString().trim();
		String path = Utils.nullToEmpty(pathEdit.getValue()).toString().trim();

		// The full name is compared only for user profiles and the path only for channel profiles.
		// The other field is ignored.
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
			return false;
		}

		return true;
	}

	private void openBlockedUsers() {
		startActivity(new Intent(this, UserBlockedUsersActivity.class));
	}

	private void showScrollViewIfReady() {
		// While saved state is held, the scroll view stays hidden even after the layout is ready.
		if (isScrollReady && (savedState == null)) {
			if (scrollView != null) {
				scrollView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void openContactInfo() {
		MainActivity.openChannelAdminUsers(this, contact.getName(), 1);
	}
}
