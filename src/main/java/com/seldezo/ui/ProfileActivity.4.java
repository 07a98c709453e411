package com.seldezo.ui;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.NetworkChannelAdminUserDetailsGet;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.core.SignInManager;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.AccountVerifier;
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
import com.seldezo.util.StringUtils;

/**
 * Profile screen for a user, channel or the signed-in account, in one of the modes listed by Type.
 * Every update method reads shared sign-in, account and contact state, so each one is safe to call
 * again whenever that state changes.
 */
public class ProfileActivity extends Hilt_ProfileActivity implements PictureCacheManagerEvents, ProfileCacheLoadEvents, Clickify.Span.OnClickListener, ProfileImageListenerEvents {
	public static final String CHANNEL_PASSHASH_KEY = "channel_passhash";
	public static final String KEY_NOTIFICATION_ID = "notification_id";
	public static final String EXTRA_NOTIFICATION_ACCEPTED = "notification_accepted";
	public static final String CONTEXT_EXTRA = "context";
	public static final String KEY_CHANNEL_PASS_PROTECTED = "channel_pass_protected";
	private static final String KEY_USER_INTERRUPT_TIME = "userInterruptTime";

	private static final String WEBSITE_KEY = "website";
	private static final String EDIT_MODE = "edit";
	private static final String KEY_EDITING_PROFILE = "editingProfile";
	private static final String EDIT_NAME_KEY = "editName";

	private ViewGroup buttonBar;

	private MaterialButton muteButton;
	private MaterialButton unmuteButton;
	private MaterialButton addTrustButton;
	private MaterialButton removeTrustButton;
	private MaterialButton addModeratorButton;
	private MaterialButton removeModeratorButton;
	private MaterialButton addAdminButton;
	private MaterialButton removeAdminButton;
	private View blockView;
	private MaterialButton addBlockButton;
	private MaterialButton unblockUserButton;
	private View gagView;
	private MaterialButton addGagButton;
	private MaterialButton gagTempButton;
	private MaterialButton removeGagButton;
	private MaterialButton kickButton;

	private ScrollViewEx scrollView;
	private View loadingView;
	private TextView collapseButton;
	private View collapseView;
	private ViewGroup contactButtonsContainer;
	private MaterialButton acceptButton;
	private MaterialButton declineButton;
	private MaterialButton blockButton;
	private MaterialButton unblockContactButton;
	private MaterialButton refreshButton;

	private ViewGroup adminActionsContainer;
	private MaterialButton adminTrustButton;
	private MaterialButton adminImageButton;
	private MaterialButton adminAdminButton;
	private MaterialButton adminAlertButton;
	private MaterialButton adminBlockButton;
	private MaterialButton adminMutedButton;
	private MaterialButton adminCloseButton;

	private ViewGroup accountActionsContainer;
	private MaterialButton accountBlockedUsersButton;
	private MaterialButton accountDeleteButton;

	private Drawable connectingIcon;

	private Contact contact;
	private String channelName;
	/**
	 * Stays UNKNOWN until a mode is set. Type.fromString also yields UNKNOWN for any text it does
	 * not recognise.
	 */
	private Type type = Type.UNKNOWN;
	private Profile profile;
	private boolean dataLoaded;
	private boolean expanded;
	private boolean channelDetailsRequested;
	private boolean channelAdminRequested;
	private boolean busy;
	private boolean editMode;

	private LabeledModeControlledButton languagesButton;
	private LabeledModeControlledEditText aboutField;
	private LabeledModeControlledEditText locationField;
	private LabeledModeControlledEditText websiteField;
	private boolean phoneVerified;
	private LabeledModeControlledEditText pathEdit;
	private LabeledModeControlledCompoundButton allowVotingCheck;
	private LabeledModeControlledCompoundButton requireVerifiedEmailCheck;
	private LabeledModeControlledCompoundButton allowAdminTalkCheck;
	private LabeledModeControlledIntSpinner channelTypeSpinner;
	private LabeledModeControlledIntSpinner adminInterruptSpinner;
	private LabeledModeControlledIntSpinner interruptSpinner;
	private LabeledModeControlledIntSpinner imageSupportSpinner;
	private LabeledModeControlledCompoundButton allowAnonymousCheck;
	private LabeledModeControlledCompoundButton locationsCheck;
	private LabeledModeControlledEditText aboutEdit;
	private LabeledModeControlledButton categoriesButton;
	private LabeledModeControlledEditText nameField;
	private LabeledModeControlledIntSpinner channelImagesSpinner;
	private LabeledModeControlledIntSpinner channelTextsSpinner;
	private LabeledModeControlledCompoundButton requirePasswordCheck;
	private EditText channelPasswordEdit;

	/**
	 * Static, so every instance of this screen shares these callbacks.
	 */
	private static final CheckGroupCb languageCheckGroup = new CheckGroupCbLanguage();
	private static final CheckGroupCb CATEGORY_CB = new CheckGroupCbChannelCategory();
	private static final SpinnerCb channelTypeSpinnerCb = new SpinnerCbChannelType();
	private static final SpinnerCb interruptTimeSpinnerCb = new SpinnerCbChannelInterruptTime();
	private static final SpinnerCb imageSupportSpinnerCb = new SpinnerCbChannelImageSupport();
	private static final SpinnerCb textSupportSpinnerCb = new SpinnerCbChannelTextSupport();
	private static final SpinnerCb phoneVerificationSpinnerCb = new SpinnerCbChannelPhoneVerification();

	private String phone;
	private NetworkChannelAdminUserDetailsGet.User adminUser;
	
	private boolean hasCategoryChanges;
	private boolean contactExists;

	public enum Type {
		UNKNOWN,
		ACCOUNT,
		CONTACT,
		INVITE,
		ADD,
		CREATE_ACCOUNT,
		CREATE_CHANNEL;

		/**
		 * Matches enum names exactly and is case-sensitive. Null, empty or unknown text gives
		 * UNKNOWN instead of the exception that valueOf would throw.
		 */
		public static Type fromString(String s) {
			if(!StringUtils.isNullOrEmpty(s)) {
				if(s.equals(ACCOUNT.toString()))
					return ACCOUNT;
				if(s.equals(Type.CONTACT.toString()))
					return Type.CONTACT;
				if(s.equals(Type.INVITE.toString()))
					return Type.INVITE;
				if(s.equals(Type.ADD.toString()))
					return Type.ADD;
				if(s.equals(Type.CREATE_ACCOUNT.toString()))
					return Type.CREATE_ACCOUNT;
				if(s.equals(Type.CREATE_CHANNEL.toString()))
					return Type.CREATE_CHANNEL;
			}
			return Type.UNKNOWN;
		}

	}

	/**
	 * Held until restoreState can apply it. It is cleared only after a successful restore, so an
	 * early return leaves it in place for a later attempt.
	 */
	private Bundle savedState;

	/**
	 * Shows account actions only when all of these hold: signed in with no sign-in or sign-out in
	 * progress, the contact is of type 0, the screen is in ACCOUNT mode, and the profile is null
	 * or dataLoaded is set. The contact must be non-null.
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
		// The blocked-users button is changed only while the container is shown. It stays hidden
		// for mesh accounts.
		if (visible)
			accountBlockedUsersButton.setVisibility((!mesh ? View.VISIBLE : View.GONE));
		// The delete button is hidden when the container is hidden or the account is mesh.
		accountDeleteButton.setVisibility(!visible || mesh ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only user contacts can open the channel this way, because the contact is cast to UserImpl.
	 */
	private void openOwnerChannel() {
		Account account = _activeAccount.get().invoke();
		if (account != null && contact instanceof User)
			openChat(account.getContactList().getChannelOrGroupOrAdhoc(channelName), contact.getName(), ((UserImpl)contact).getFullName(), null);
	}

	private void updateOptionsMenu() {
		supportInvalidateOptionsMenu();
		updateSaveButton(busy || channelDetailsRequested || channelAdminRequested || hasCategoryChanges || dataLoaded);
	}

	/**
	 * Returns null unless the contact is a type 1 channel and an account is active. The owner
	 * becomes "you" when it is the signed-in user. Otherwise the contact list display name is used
	 * if it is non-empty, and the raw owner name if not.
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
	 * Returns early until the views are bound, which is when scrollView is set.
	 */
	private void updateChannelButtons() {
		if (scrollView == null) {
			return;
		}
		boolean online = _signInManager.get().isOnline();
		// This local shadows the field so that a pending channel-details request also counts as
		// busy.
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
		// Admin actions need all of the following: online, a channel profile, a type 1 contact,
		// nothing pending, no profile edit in progress, an existing contact, owner or moderator
		// rights, and status 2.
		boolean enabled = online && (p != null) && (ch != null) && !busy && !hasData && !dataLoaded && contactExists && (isMyself || isModerator) && (status == 2);
		boolean visibleTrust = online && enabled && ch.isProtected();
		boolean visibleAdmin = online && enabled && isAdmin;
		boolean visibleMyself = online && enabled && isMyself;
		boolean visibleCommon = online && enabled;
		// The close button does not depend on enabled. It needs only ownership, a channel that has
		// not been removed, and no profile edit in progress.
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
	 * Built on first use and cached. If the drawable cannot be loaded, null is returned and
	 * loading is tried again on the next call.
	 */
	private Drawable getConnectingIcon() {
		if (connectingIcon == null) {
			Drawable drawable = _imageLoader.getDrawable("ic_connecting_channel");
			if (drawable != null) {
				// Bounds are set here because setCompoundDrawables draws a drawable using the
				// bounds it already has.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				connectingIcon = new AnimatedRotateDrawable(drawable, 40, 2000L);
			}
		}
		return connectingIcon;
	}

	/**
	 * The bar appears only when the profile is opened from a channel in the contact list and shows
	 * someone other than the signed-in user. The mute toggle works without moderation rights.
	 * Every other action needs the server-side user details in adminUser.
	 */
	private void updateModerationButtons() {
		if (scrollView == null) {
			return;
		}

		boolean visible = false;
		if (_signInManager.get().isSignedIn() && !StringUtils.isNullOrEmpty(channelName) && contact != null) {
			Account account = _activeAccount.get().invoke();
			Channel channel = account != null ? account.getContactList().getChannelOrGroupOrAdhoc(channelName) : null;
			// Names are compared with ContactImpl.isSameName, so the signed-in user never sees
			// moderation buttons on their own profile.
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
					// Owners, admins and moderators cannot be trusted, blocked, gagged or kicked.
					if (!adminUser.isModerator() && !adminUser.isAdmin() && !adminUser.isOwner()) {
						// Trust applies only in protected channels and never to blocked users.
						if (!adminUser.isBlocked() && channel.isProtected()) {
							trusted = adminUser.isTrusted();
							canAddTrust = !trusted;
						}
						blocked = adminUser.isBlocked();
						canBlock = !blocked;
						if (!adminUser.isBlocked()) {
							gagged = adminUser.isGagged();
							canGag = !gagged;
							// The online list is refreshed before it is read, so the kick button
							// matches the current channel members.
							refreshChannelUsers();
							isOnline = channel.getOnlineUsers().find(contactName) != null;
						}
					}
					// Only the channel owner can grant or revoke admin.
					if (channel.getMine() && !adminUser.isBlocked()) {
						admin = adminUser.isAdmin();
						canMakeAdmin = !admin;
					}
					// Moderator changes need administrate rights and a target who is neither owner
					// nor admin.
					if (channel.canAdministrate() && !adminUser.isBlocked() && !adminUser.isOwner() && !adminUser.isAdmin()) {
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

		// When there is no channel context, the bar is hidden and the buttons inside it keep their
		// previous state.
		buttonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Strips every non-digit after normalizing, e.g. "+1 (555) 123-4567" becomes "15551234567".
	 */
	private String getPhoneDigits() {
		String p = Utils.normalize(phone);
		p = p.replaceAll("[^\\d]", "");
		return p;
	}

	/**
	 * Channel profiles start with the extra section collapsed and show the toggle only while
	 * dataLoaded is false. Other profiles show the section and have no toggle.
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
	 * The label follows the section's current visibility: "show less" while it is shown, "show
	 * more" while it is hidden.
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
	 * Returns an empty string for anything that is not a type 1 channel.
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
	 * In INVITE mode, a removed channel offers only refresh; any other invite offers accept and
	 * decline. Block appears only for type 0 invites. Unblock appears only for a plain user
	 * contact with no channel context.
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

		// When not signed in, all flags stay false and the container is hidden, while the
		// individual buttons keep their last visibility.
		contactButtonsContainer.setVisibility((acceptEnable || declineEnable || blockEnable || unblockEnable || refreshEnable) ? View.VISIBLE : View.GONE);
	}

	private boolean isSignedInAndReady() {
		SignInManager sim = _signInManager.get();
		return sim.isSignedIn() && !sim.isSigningIn() && !sim.isSigningOut();
	}

	/**
	 * Applies savedState once, then clears it. If the activity is inactive or finishing, or no
	 * account is active, the state is kept so a later call can retry.
	 */
	private void restoreState() {
		if (savedState == null) {
			return;
		}
		if (!isActivityActive() || isFinishing()) {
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
			// The description key depends on contact type: "aboutMe" for type 0,
			// "channelDescription" otherwise.
			aboutField.setValue(savedState.getCharSequence(contact.getType() == 0 ? "aboutMe" : "channelDescription"));
			locationField.setValue(savedState.getCharSequence("location"));
			websiteField.setValue(savedState.getCharSequence(WEBSITE_KEY));

			if (profile != null) {
				String[] languages = savedState.getStringArray("languages");
				profile.setLanguages(languages);
				ProfileUiHelper.updateCheckGroup(true, true, languages, languageCheckGroup, languagesButton);

				if (profile instanceof ChannelProfileImpl) {
					nameField.setValue(savedState.getCharSequence("editSeldezoName"));

					int cti = savedState.getInt("type");
					ChannelType channelType = ChannelType.fromInt(cti);
					((ChannelProfileImpl)profile).setChannelType(channelType);
					ProfileUiHelper.updateSpinner(true, true, channelType.asInt(), channelTypeSpinnerCb, channelTypeSpinner, true);
					String[] categories = savedState.getStringArray("categories");

					((ChannelProfileImpl)profile).setCategories(categories);
					ProfileUiHelper.updateCheckGroup(true, true, categories, CATEGORY_CB, categoriesButton);
					int imageSpn = savedState.getInt("channelImages");
					ProfileUiHelper.updateSpinner(true, true, imageSpn, imageSupportSpinnerCb, channelImagesSpinner, true);
					int textSpn = savedState.getInt("channelTexts");
					ProfileUiHelper.updateSpinner(true, true, textSpn, textSupportSpinnerCb, channelTextsSpinner, true);
					phone = savedState.getString("phone");
					phoneVerified = savedState.getBoolean("phoneVerified");
					requirePasswordCheck.setValue(savedState.getBoolean("requirePasswordChecked"));
					channelPasswordEdit.setText(savedState.getCharSequence("channelPassword"));
					// The password field is shown only while its checkbox is both visible and
					// checked.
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
					((ChannelProfileImpl)profile).setExtraPhoneVerification(verification);

					ChannelImpl channel = (contact.getType() == 1) ? (ChannelImpl)contact : null;
					// The interrupt spinners are editable only with administrate rights on a type
					// 1 channel.
					ProfileUiHelper.updateSpinner(channel != null && channel.canAdministrate(), true, adminInterruptTime, interruptTimeSpinnerCb, adminInterruptSpinner, true);
					ProfileUiHelper.updateSpinner(channel != null && channel.canAdministrate(), true, userInterruptTime, interruptTimeSpinnerCb, interruptSpinner, true);
					AccountVerifier accountVerifier = _accountVerifierProvider.get();
					ProfileUiHelper.updateSpinner(channel != null && channel.canAdministrate() && accountVerifier != null && accountVerifier.isPhoneVerificationEnabled(account), true, verification, phoneVerificationSpinnerCb, imageSupportSpinner, true);
					if (savedState.getBoolean("expanded")) {
						setExpanded(false);
					}
				}
			}
		}

		// Restore picture.
		if (!ProfileImageListener.isBusy()) {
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
		// Scrolling runs on a later UI message rather than inline. The activity is checked again
		// because it may have finished in between.
		_uiRunner.post(() -> {
			if (!isActivityActive() || isFinishing()) {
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

}
