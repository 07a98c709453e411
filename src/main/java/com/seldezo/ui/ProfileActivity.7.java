package com.seldezo.ui;

import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.core.Constants;
import com.seldezo.client.core.NetworkChannelAdminUserDetailsGet;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ChannelDetailsReceivedEvent;
import com.seldezo.client.core.events.ChannelUsersReceivedEvent;
import com.seldezo.client.core.events.ContactAddedEvent;
import com.seldezo.client.core.events.VerifiedPhoneRequiredEvent;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.core.links.Links;
import com.seldezo.events.Event;
import com.seldezo.events.InvalidChannelPasswordEvent;
import com.seldezo.events.ProfilesReceivedEvent;
import com.seldezo.messages.MessageEnvironment;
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
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.text.NumberFormat;

import javax.inject.Inject;

public class ProfileActivity extends Hilt_ProfileActivity implements PictureCacheManagerEvents, ProfileCacheLoadEvents, Clickify.Span.OnClickListener, ProfileImageListenerEvents {

	public static enum Type {

		UNKNOWN,

		ACCOUNT,

		CONTACT,

		INVITE,

		ADD,

		CREATE_ACCOUNT,

		CREATE_CHANNEL;

		/**
		 * Matches the exact, case-sensitive enum name. Null, empty or unmatched input gives
		 * UNKNOWN, so unlike valueOf this never throws.
		 */
		public static Type fromString(String s) {
			if (StringUtils.isNullOrEmpty(s)) {
				return UNKNOWN;
			}
			if (s.equals(Type.ACCOUNT.toString())) {
				return Type.ACCOUNT;
			} else if (s.equals(Type.CONTACT.toString())) {
				return Type.CONTACT;
			} else if (s.equals(Type.INVITE.toString())) {
				return Type.INVITE;
			} else if (s.equals(Type.ADD.toString())) {
				return Type.ADD;
			} else if (s.equals(Type.CREATE_ACCOUNT.toString())) {
				return Type.CREATE_ACCOUNT;
			} else if (s.equals(Type.CREATE_CHANNEL.toString())) {
				return Type.CREATE_CHANNEL;
			}
			return Type.UNKNOWN;
		}
	}

	public static final String KEY_CHANNEL_PASS_PROTECTED = "channel_pass_protected";
	public static final String CHANNEL_PASSHASH_KEY = "channel_passhash";
	public static final String KEY_NOTIFICATION_ID = "notification_id";
	public static final String EXTRA_NOTIFICATION_ACCEPTED = "notification_accepted";

	private static final String EDIT_MODE = "edit";

	private static final String KEY_EDITING_PROFILE = "editingProfile";
	private static final String EDIT_NAME_KEY = "editName";
	private static final String EDIT_SELDEZO_NAME_MODE = "editSeldezoName";
	private static final String ABOUT_ME_MODE = "aboutMe";

	/**
	 * These callbacks are static, so every instance of this screen shares them.
	 */
	private static final CheckGroupCb languageCheckGroup = new CheckGroupCbLanguage();
	private static final CheckGroupCb CATEGORY_CB = new CheckGroupCbChannelCategory();
	private static final SpinnerCb channelTypeSpinnerCb = new SpinnerCbChannelType();
	private static final SpinnerCb interruptTimeSpinnerCb = new SpinnerCbChannelInterruptTime();
	private static final SpinnerCb imageSupportSpinnerCb = new SpinnerCbChannelImageSupport();
	private static final SpinnerCb textSupportSpinnerCb = new SpinnerCbChannelTextSupport();
	private static final SpinnerCb phoneVerificationSpinnerCb = new SpinnerCbChannelPhoneVerification();

	private Contact contact;
	private Profile profile;
	private NetworkChannelAdminUserDetailsGet.User adminUser;
	private String channelName;
	private boolean editMode;

	private TextView nameLabel;
	private TextView accountLabel;
	private TextView statusLabel;
	private TextView aboutLabel;
	private TextView locationLabel;
	private TextView createdText;
	private TextView categoriesLabel;
	private SeekBar volumeSeekBar;
	private ProfileImageView profileImageView;
	private MaterialButton primaryButton;

	private Type type = Type.UNKNOWN;
	private boolean dataLoaded;
	private boolean busy;
	private boolean channelDetailsRequested;
	private boolean channelAdminRequested;
	private boolean contactExists;
	private boolean hasDoneIcon;
	private TextView ownerLinkView;
	private MaterialButton muteButton;
	private MaterialButton gagTempButton;
	@Inject protected Lazy<FirebaseConfig> firebaseConfig;
	@Inject protected Lazy<MessageEnvironment> messageEnvironmentProvider;

	private String actionKey;

	// Expandable
	private TextView collapseButton;
	private View collapseView;
	private boolean expanded;
	private boolean isScrollReady;
	private ScrollViewEx scrollView;

	private LabeledModeControlledEditText nameField;
	private LabeledModeControlledEditText aboutField;
	private LabeledModeControlledEditText locationField;
	private LabeledModeControlledEditText websiteField;
	private LabeledModeControlledEditText pathEdit;
	private LabeledModeControlledEditText aboutEdit;
	private LabeledModeControlledButton languagesButton;

	private LabeledModeControlledButton categoriesButton;
	private LabeledModeControlledCompoundButton locationsCheck;
	private LabeledModeControlledCompoundButton allowVotingCheck;
	private LabeledModeControlledCompoundButton requireVerifiedEmailCheck;
	private LabeledModeControlledIntSpinner imageSupportSpinner;
	private LabeledModeControlledCompoundButton allowAdminTalkCheck;
	private LabeledModeControlledCompoundButton allowAnonymousCheck;

	private LabeledModeControlledIntSpinner channelTypeSpinner;
	private LabeledModeControlledIntSpinner channelImagesSpinner;
	private LabeledModeControlledIntSpinner channelTextsSpinner;
	private EditText channelPasswordEdit;

	private MaterialButton checkAvailabilityButton;
	private LabeledModeControlledCompoundButton requirePasswordCheck;
	private View divider;

	private LabeledModeControlledIntSpinner interruptSpinner;
	private LabeledModeControlledIntSpinner adminInterruptSpinner;

	private void refreshViews(boolean animate) {
		// Not signed in, and contacts aren't shown signed out, so there is nothing to show and the
		// screen closes.
		if (!_signInManager.get().isSignedIn() && !_signInManager.get().getAlwaysShowContacts()) {
			finish();
			return;
		}

		if (!isUiReady()) {
			return;
		}

		// While a channel details request is pending, fields bind the same way as when busy.
		boolean busyState = busy || channelDetailsRequested;
		// True only when a profile was passed in and data is not yet loaded.
		boolean hasProfilePicture = (profile != null && !dataLoaded);

		// Fall back to the contact's own profile when none was passed in.
		Profile currentProfile = profile != null ? profile : contact.getProfile();
		// A profile with a timestamp of 0 or 1 counts as not yet available.
		boolean availableProfile = hasProfilePicture || ((currentProfile != null) && (currentProfile.getTimestamp() > 1));

		UserProfile up = (currentProfile instanceof UserProfile) ? ((UserProfile) currentProfile) : null;
		ChannelProfileImpl cp = (currentProfile instanceof ChannelProfileImpl) ? ((ChannelProfileImpl) currentProfile) : null;
		// Contact type 1 is handled as a channel and cast to ChannelImpl.
		ChannelImpl channel = (contact.getType() == 1) ? ((ChannelImpl) contact) : null;

		String website = (currentProfile != null) ? currentProfile.getWebsite() : null;
		// isScrollReady stays true only for the duration of this bind pass and is reset at the
		// end.
		isScrollReady = true;
		ProfileUiHelper.bindText(!busyState && type == Type.CREATE_CHANNEL, hasProfilePicture, contact.getName(), null, nameField, animate);
		ProfileUiHelper.bindText(!busyState, hasProfilePicture, (currentProfile != null) ? StringHelper.normalizeText(currentProfile.getAbout()) : null, null, aboutField, animate);
		ProfileUiHelper.bindText(!busyState, hasProfilePicture, (currentProfile != null) ? currentProfile.getLocation() : null, null, locationField, animate);
		ProfileUiHelper.bindText(!busyState, hasProfilePicture, website, Clickify.createText(website, Links.findLinks(website, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS)), websiteField, animate);
		ProfileUiHelper.bindCheckGroup(!busyState, hasProfilePicture, currentProfile != null ? CheckGroupCbLanguage.toValues(currentProfile.getLanguages()) : null, languageCheckGroup, languagesButton);

		// Only user profiles carry a full name. Channel profiles leave this field unbound.
		ProfileUiHelper.bindText((availableProfile && (up != null)) && !busyState, hasProfilePicture, (up != null) ? up.getFullName() : null, null, aboutEdit, animate);
		String created = (currentProfile != null) ? formatTime(this, currentProfile.getCreated()) : null;
		ProfileUiHelper.bindInfo((currentProfile != null) && (!hasProfilePicture && !busyState), created, createdText, categoriesLabel);

		boolean stateForChannel = (availableProfile && (cp != null) && (channel != null) && !busyState);
		Account account = _activeAccount.get().invoke();
		AccountVerifier verifier = _accountVerifierProvider.get();
		// Phone verification needs an active account and a verifier, and verification must be
		// enabled for that account.
		boolean canPhoneVerify = stateForChannel && account != null && verifier != null && verifier.isPhoneVerificationEnabled(account);
		ProfileUiHelper.bindSpinner(stateForChannel, hasProfilePicture, cp != null ? cp.getChannelType().asInt() : -1, channelTypeSpinnerCb, channelTypeSpinner, animate);
		ProfileUiHelper.bindSpinner(stateForChannel, hasProfilePicture, cp != null ? cp.getImageSupport() : -1, imageSupportSpinnerCb, channelImagesSpinner, animate);
		ProfileUiHelper.bindSpinner(stateForChannel, hasProfilePicture, cp != null ? cp.getTextSupport() : -1, textSupportSpinnerCb, channelTextsSpinner, animate);
		ProfileUiHelper.bindSwitch(stateForChannel, hasProfilePicture, (cp == null) || cp.getAllowLocations(), locationsCheck, animate);
		ProfileUiHelper.bindSwitch(stateForChannel, hasProfilePicture, (cp != null) && cp.getVoting(), allowVotingCheck, animate);
		ProfileUiHelper.bindSwitch(stateForChannel, hasProfilePicture, (cp != null) && cp.getRequireVerifiedEmail(), requireVerifiedEmailCheck, animate);
		ProfileUiHelper.bindSpinner((stateForChannel && canPhoneVerify), hasProfilePicture, cp != null ? cp.getRequireVerifiedPhone() : -1, phoneVerificationSpinnerCb, imageSupportSpinner, animate);
		ProfileUiHelper.bindSwitch(stateForChannel, hasProfilePicture, (cp != null) && cp.getAllowAdminTalk(), allowAdminTalkCheck, animate);
		// cp is dereferenced only after stateForChannel is true, which already implies cp != null.
		// Keep stateForChannel first in this condition.
		ProfileUiHelper.bindSwitch((stateForChannel && !cp.getHasPassword()) && cp.getChannelType() != ChannelType.PROTECTED_PLUS, hasProfilePicture, (cp != null) && cp.getAllowAnonymous(), allowAnonymousCheck, animate);

		String channelOwner = getChannelOwnerName();
		ProfileUiHelper.bindInfo((availableProfile && (cp != null) && (channel != null) && !busyState) && !hasProfilePicture, Clickify.createText(channelOwner, this), aboutLabel, ownerLinkView);
		ProfileUiHelper.bindInfo((stateForChannel) && !hasProfilePicture, formatMemberCount(channel), accountLabel, nameLabel);
		// On the create-channel screen, this group is turned off when the newCategories config
		// flag is set.
		ProfileUiHelper.bindCheckGroup((stateForChannel && (type != Type.CREATE_CHANNEL || !firebaseConfig.get().getNewCategories())), hasProfilePicture, (cp != null) ? cp.getCategories() : null, CATEGORY_CB, categoriesButton);

		// channel.getMine() is reached only when stateForChannel holds, which implies channel !=
		// null.
		ProfileUiHelper.bindPassword((stateForChannel && (!hasProfilePicture || channel.getMine())), hasProfilePicture, (cp != null) && cp.getHasPassword(), requirePasswordCheck, channelPasswordEdit, animate);

		// The link is built only for a non-empty path, as website URL + "/" + path.
		CharSequence pathText = (cp != null) && !StringUtils.isNullOrEmpty(cp.getPath()) ? Clickify.createText(Constants.getWebsiteUrl() + "/" + cp.getPath(), this) : null;
		ProfileUiHelper.bindChannelPath(stateForChannel, hasProfilePicture && (channel != null) && channel.getMine(), cp, checkAvailabilityButton, divider, pathEdit, pathText, animate);

		// channel.canAdministrate() relies on stateForChannel having already ruled out a null
		// channel.
		ProfileUiHelper.bindSpinner(stateForChannel && (hasProfilePicture || channel.canAdministrate()), hasProfilePicture, (cp != null) ? cp.getAdminInterruptTime() : -1, interruptTimeSpinnerCb, adminInterruptSpinner, animate);
		ProfileUiHelper.bindSpinner(stateForChannel && (hasProfilePicture || channel.canAdministrate()), hasProfilePicture, (cp != null) ? cp.getInterruptTime() : -1, interruptTimeSpinnerCb, interruptSpinner, animate);

		if ((up != null) && (!editMode && !busyState) && !contact.getShouldHideTalkScreen()) {
			statusLabel.setVisibility(View.VISIBLE);
			locationLabel.setVisibility(View.VISIBLE);
			volumeSeekBar.setVisibility(View.VISIBLE);
			int gain = messageEnvironmentProvider.get().getPlaybackGain(StringUtils.emptyIfNull(up.getName()));
			statusLabel.setText(_locale.optString("profile_user_volume_db").replace("%value%", NumberFormat.getInstance().format(gain)));
			// Gain is shifted by 40 into seekbar progress: a gain of -40 shows as 0, 0 as 40, and
			// -10 as 30.
			volumeSeekBar.setProgress(gain + 40);
		} else {
			statusLabel.setVisibility(View.GONE);
			locationLabel.setVisibility(View.GONE);
			volumeSeekBar.setVisibility(View.GONE);
		}

		updateButtonVisibility();
		updateMeshControls();
		updateChannelButtons();
		primaryButton.setVisibility((hasDoneIcon && !dataLoaded) ? View.VISIBLE : View.GONE);
		isScrollReady = false;
	}

	private void showAccountError(int errorCode) {
		if (!isUiReady()) {
			return;
		}

		hideProgress();
		String text = null;
		// Code 2 gets the wrong-current-password message. Every other code gets the generic
		// account error.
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
		super.onEvent(event);
		// Events arriving before the views and contact are set up are ignored.
		if ((scrollView == null) || (contact == null)) {
			return;
		}
		Account account = _activeAccount.get().invoke();
		if (account == null) {
			return;
		}
		String networkUrl = account.getNetworkUrl();
		switch (event.getType()) {
			// Falls through so the shared refresh below also runs, and that refresh clears
			// adminUser.
			case 1:
				loadChannelAdminUser();
				// fall through
			case 0:
			case 2:
			case 21:
			case 22:
			case 23:
				adminUser = null;
				updateOptionsMenu();
				updateButtonVisibility();
				updateMeshControls();
				updateChannelButtons();
				updateModerationButtons();
				updateContactButtons();
				break;
			case 47: {
				InvalidChannelPasswordEvent invalidPasswordEvent = (InvalidChannelPasswordEvent)event;
				// The processed flag lets only one screen answer a given password event. It is
				// claimed before the prompt is shown.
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
				showChannelPasswordPrompt(name, false);
				break;
			}
			case 123: {
				VerifiedPhoneRequiredEvent e = (VerifiedPhoneRequiredEvent)event;
				if (!isForeground()) {
					break;
				}
				showPhoneVerification(e.getChannel());
				break;
			}
			case 85: {
				if (StringUtils.isNullOrEmpty(channelName)) {
					break;
				}
				ChannelAdminUserListEvent event2 = (ChannelAdminUserListEvent)event;
				if (!ContactImpl.isSameName(event2.getChannelName(), channelName)) {
					break;
				}
				// Actions update only an admin user already loaded for this same channel. Odd
				// actions set a flag and the next even one clears it. Unlisted actions change
				// nothing, but buttons still refresh.
				if (adminUser == null) {
					break;
				}
				int id = event2.getAction();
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
				ProfilesReceivedEvent e = (ProfilesReceivedEvent)event;
				// Only the first profile matching this contact is applied, because the loop breaks
				// after it. Names are compared normalized and case-insensitively, and the profile
				// kind must match the contact kind.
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
					// A profile passed in takes precedence, so received profiles update the
					// contact but not the shown fields.
					if (isUiReady() && profile == null) {
						refreshHeader(false);
						updateOptionsMenu();
						refreshViews(true);

						// Image fallback order is static image, then large picture, then small
						// picture, then default image.
						AccountProfileImage img = null;
						if (contact.usesStaticProfileImage()) {
							img = ProfileImageHelperImpl.getStaticProfileImage(_imageLoader, getProfileImageSize(), contact);
						} else {
							img = _uiManager.getLargeProfilePictureManager().get(contact.getProfile(), networkUrl, this, null, null);
						}

						// The tile icon is replaced only when the cached profile changed or an
						// image was found.
						if (updateCache || (img != null)) {
							if (img == null) {
								img = _uiManager.getSmallProfilePictureManager().get(contact.getProfile(), networkUrl, null, null, null);
							}
							if (img == null) {
								img = ProfileImageHelperImpl.getDefaultProfileImage(contact, _displayNamesProvider.get(),
										_imageLoader, getProfileImageSize());
							}
							profileImageView.setOnlyTileIcon(img, null);
						}
						// Every non-null image is released here once the view has been given it.
						if (img != null) {
							img.releaseRef();
						}
						updateModerationButtons();
						updateContactButtons();
						restoreState();
					}
					break;
				}
				// State is restored even when none of the received profiles matched.
				if (isUiReady() && profile == null) {
					restoreState();
				}
				break;
			}
			case 39: {
				// Details this screen did not request only refresh the moderation buttons.
				if (!channelDetailsRequested) {
					if (!StringUtils.isNullOrEmpty(channelName)) {
						updateModerationButtons();
					}
					break;
				}
				Channel channel = ((ChannelDetailsReceivedEvent)event).getChannel();
				if (channel.isSame(contact)) {
					channelDetailsRequested = false;
					// The event may carry a different Channel instance. Its fields are copied so
					// this contact reflects the received details.
					if (channel != contact) {
						((ChannelImpl)contact).setOwner(channel.getOwner());
						((ChannelImpl)contact).setTotalCount(channel.getTotalCount());
						((ChannelImpl)contact).setChannelType(channel.getChannelType());
						((ChannelImpl)contact).setPasswordProtected(channel.isPasswordProtected());
						((ChannelImpl)contact).setDescription(channel.getDescription());
						((ChannelImpl)contact).setRoles(channel.getRoles());
						((ChannelImpl)contact).setRemoved(channel.getRemoved());
					}
					// Recomputed after roles are copied, since admin rights depend on them.
					editMode = isChannelAdmin();
					showChannelCategories();
					// Assumes a channel contact's profile is a ChannelProfileImpl.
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
						// With a passed-in profile, the fields stay as given and only the buttons
						// are refreshed.
						if (profile != null) {
							updateButtonVisibility();
							updateChannelButtons();
						}
					}
				}
				// Runs whether or not the details were for this contact, so the admin user's owner
				// flag follows any matching channel.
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
			case 37:
				if (!StringUtils.isNullOrEmpty(channelName)
						&& ((ChannelUsersReceivedEvent)event).getChannel().isSameName(channelName)) {
					updateModerationButtons();
				}
				break;
			case 50: {
				if (contact.getType() == 1) {
					String channel0 = ((ChannelAdminDetailsEvent)event).getChannelName();
					// Channel names are compared normalized and case-insensitively.
					if (Utils.normalizeName(contact.getName()).equalsIgnoreCase(Utils.normalizeName(channel0))) {
						channelAdminRequested = false;
						Channel channel1 = account.getContactList().getChannelOrGroupOrAdhoc(channel0);
						if (channel1 != null) {
							// Users and roles come from the account's contact list entry, and edit
							// mode is then recomputed from the new roles.
							channel1.copyUsersTo((Channel) contact);
							((Channel)contact).setRoles(channel1.getRoles());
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
			case 15: {
				Contact addedContact = ((ContactAddedEvent) event).getContact();
				// When the contact being added or viewed lands in the contact list, the screen
				// closes with result 12.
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
				if ((type == Type.CONTACT) || (type == Type.ADD)) {
					// Only add and contact screens track whether the contact is in the account's
					// list.
					Contact accountContact = account.getContactList().find(contact);
					contactExists = accountContact != null;
					if ((accountContact != null) && (accountContact.getType() == 1)) {
						editMode = isChannelAdmin();
					}
					// A contact missing from the list has its status reset to 0.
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
	 * The key is remembered as the pending action and also used as the locale key for the progress
	 * text.
	 */
	public void beginAction(String key) {
		actionKey = key;
		showProgress(_locale.optString(key));
	}

	/**
	 * Only channel profiles with both the button and the collapsible view present can toggle.
	 */
	private void toggleExpanded(boolean animate) {
		if (collapseButton == null || collapseView == null || !(profile instanceof ChannelProfileImpl)) {
			return;
		}

		// Derived from current visibility, so each call flips the state.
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
				// The scroll is posted with a delay, so the runnable rechecks the views and the
				// expanded state before scrolling.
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
			// 50dp in pixels. At a density of 2.0 that is 100px.
			int oldThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
			// Collapsing while scrolled at least the threshold first makes the section INVISIBLE.
			// It keeps its space while the view scrolls back to the top, and becomes GONE after
			// the 250 ms delay.
			if ((scrollViewY > 0) && (scrollViewY >= oldThreshold)) {
				collapseView.setVisibility(View.INVISIBLE);
				if (animate) {
					scrollView.smoothScrollTo(0, 0);
					_uiRunner.post(new Runnable() {
						@Override
						public void run() {
							// The state may have changed during the delay, so a section already
							// GONE is left alone.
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
				// Near the top, the section is hidden at once with no scroll.
				collapseView.setVisibility(View.GONE);
				updateExpandText();
			}
		}
	}
}
