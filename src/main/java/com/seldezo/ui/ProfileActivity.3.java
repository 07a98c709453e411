package com.seldezo.ui;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.widget.TextViewKt;

import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.GroupChannel;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.NetworkProfilePathCheck;
import com.seldezo.client.core.NetworkProfilesGet;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.core.images.ImageType;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.ui.profile.CheckGroupCb;
import com.seldezo.ui.profile.CheckGroupCbChannelCategory;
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
import com.seldezo.util.BundleUtils;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.UiThemeState;

import dagger.Lazy;

import java.text.NumberFormat;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

/**
 * Screen that shows, edits or creates a profile for the active account, a user, a channel or
 * another contact kind. It is driven by the extras in the launch intent. It listens for
 * picture-cache and profile-cache events, link clicks and profile-image changes.
 */
public class ProfileActivity extends Hilt_ProfileActivity implements PictureCacheManagerEvents, ProfileCacheLoadEvents,
        Clickify.Span.OnClickListener, ProfileImageListenerEvents {
    private static final String EDIT_SELDEZO_NAME_MODE = "editSeldezoName";
    /**
     * Intent extra keys read in setupFromIntent. Callers must use these names, because a misspelt
     * key is read back as null, 0 or false with no error.
     */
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
    /**
     * The value under this key is passed to setMasterPassword on a channel built from intent data.
     */
    public static final String CHANNEL_PASSHASH_KEY = "channel_passhash";
    public static final String EXTRA_NOTIFICATION_ACCEPTED = "notification_accepted";
    public static final String CONTEXT_EXTRA = "context";

    @Inject
    protected NetworkCoreEnvironment _networkEnvironment;
    @Inject
    protected Provider<AppIntentManager> appIntentManagerProvider;
    @Inject
    protected Lazy<MessageEnvironment> messageEnvironmentProvider;

    private String channelName;

    private boolean busy;

    private Type type = Type.UNKNOWN;
    private ProfileFrameLayout contentLayout;
    private ContactAnalyticsEventSource analyticsSource;
    private boolean dataLoaded;
    private TextView locationLabel;
    private SeekBar volumeSeekBar;
    private Profile profile;
    private ProfileImageView profileImageView;
    private ImageView changePictureIcon;
    private ImageView iconView;
    private ImageView qrCodeIcon;
    private ImageView badgeView;
    private TextView nameLabel;
    private LabeledModeControlledEditText nameField;
    private LabeledModeControlledEditText aboutEdit;
    private LabeledModeControlledEditText aboutField;
    private LabeledModeControlledEditText locationField;
    private LabeledModeControlledEditText websiteField;
    private LabeledModeControlledButton languagesButton;
    private LabeledModeControlledButton categoriesButton;
    private View divider;
    private LabeledModeControlledEditText pathEdit;
    private MaterialButton checkAvailabilityButton;
    private TextView createdText;
    private TextView categoriesLabel;
    private TextView aboutLabel;
    private TextView ownerLinkView;
    private TextView statusLabel;
    private MaterialButton muteButton;
    private MaterialButton unmuteButton;
    private MaterialButton addTrustButton;
    private MaterialButton deleteButton;
    private MaterialButton addModeratorButton;
    private MaterialButton removeModeratorButton;
    private MaterialButton addAdminButton;
    private MaterialButton removeAdminButton;
    private View addBlockButtons;
    private MaterialButton addBlockButton;
    private MaterialButton blockTempButton;
    private MaterialButton addButton;
    private View addGagButtons;
    private MaterialButton addGagButton;
    private MaterialButton gagTempButton;
    private MaterialButton removeGagButton;
    private MaterialButton kickButton;
    private MaterialButton acceptButton;
    private MaterialButton declineButton;
    private MaterialButton blockButton;
    private MaterialButton unblockContactButton;
    private MaterialButton refreshButton;
    private MaterialButton adminBlockButton;
    private MaterialButton adminMutedButton;
    private MaterialButton adminTrustButton;
    private MaterialButton adminImageButton;
    private MaterialButton adminAdminButton;
    private MaterialButton adminAlertButton;
    private MaterialButton adminCloseButton;
    private MaterialButton accountPasswordButton;
    private MaterialButton actionButton;
    private MaterialButton accountBlockedUsersButton;
    private MaterialButton accountDeleteButton;
    private MaterialButton primaryButton;
    private String phone;
    private View headerView;
    private TextView collapseButton;
    private View collapseView;
    private EditText channelPasswordEdit;
    private LabeledModeControlledCompoundButton allowAnonymousCheck;
    private LabeledModeControlledCompoundButton allowVotingCheck;
    private LabeledModeControlledCompoundButton requireVerifiedEmailCheck;
    private LabeledModeControlledCompoundButton requirePasswordCheck;
    private LabeledModeControlledCompoundButton allowAdminTalkCheck;
    private TextView accountLabel;
    private ViewGroup adminActionsContainer;
    private ViewGroup accountActionsContainer;
    private ViewGroup contactButtonsContainer;
    private ViewGroup buttonBar;
    private ScrollViewEx scrollView;
    private LabeledModeControlledIntSpinner imageSupportSpinner;
    private LabeledModeControlledIntSpinner channelTypeSpinner;
    private LabeledModeControlledCompoundButton locationsCheck;
    private LabeledModeControlledIntSpinner channelImagesSpinner;
    private LabeledModeControlledIntSpinner channelTextsSpinner;
    private LabeledModeControlledIntSpinner interruptSpinner;
    private LabeledModeControlledIntSpinner adminInterruptSpinner;
    private Contact contact;
    private boolean contactExists;
    private boolean editMode;
    private boolean isSwitchable;
    private boolean hasDoneIcon;
    private boolean channelAdminRequested;
    private boolean channelDetailsRequested;

    /**
     * These are static, so one instance of each is shared by every ProfileActivity. The spinner
     * listeners use them to turn a spinner position into a profile value.
     */
    private static final CheckGroupCb CATEGORY_CB = new CheckGroupCbChannelCategory();
    private static final SpinnerCb channelTypeSpinnerCb = new SpinnerCbChannelType();
    private static final SpinnerCb interruptTimeSpinnerCb = new SpinnerCbChannelInterruptTime();
    private static final SpinnerCb imageSupportSpinnerCb = new SpinnerCbChannelImageSupport();
    private static final SpinnerCb textSupportSpinnerCb = new SpinnerCbChannelTextSupport();
    private static final SpinnerCb phoneVerificationSpinnerCb = new SpinnerCbChannelPhoneVerification();

    /**
     * Reads the launch intent once, builds the {@link Contact} object and its {@link Profile}
     * and sets up the views.
     */
    private void setupFromIntent() {
        // Only the first call with an intent does any work. Later calls return at once.
        if (argumentsHandled || (intent == null)) {
            return;
        }
        Account account = _activeAccount.get().invoke();
        // With no active account, the method returns before argumentsHandled is set, so a later
        // call can still set up the screen.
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
        // A missing or unreadable context extra falls back to UNKNOWN, so analyticsSource is never
        // null after this point.
        if (analyticsSource == null) {
            analyticsSource = ContactAnalyticsEventSource.UNKNOWN;
        }
        scrollBounds = null;
        Runner runner = _uiRunner;

        // Fix type if it is wrong (when we try to view account profile)
        if (((type == Type.CONTACT) || (type == Type.ADD)) && (contactType == 0) && account.getUsername().equalsIgnoreCase(contactName)) {
            type = Type.ACCOUNT;
        }

        // Get the existing contact object
        Contact contactObject = account.getContactList().getContact(contactName, contactType);
        // This records whether the contact was in the list before any object is built below. It is
        // later copied into contact.setInList.
        contactExists = contactObject != null;

        // Create a Contact object
        String action = null;
        // The branches are chosen by the ordinal of Type, not by its constants. Reordering or
        // inserting Type constants changes which branch runs. Case 5 must stay CREATE_ACCOUNT for
        // the ic_save action to appear.
        switch (type.ordinal()) {
            case 1:
            case 5:
                // Both account branches build a user from the account's own username and profile
                // and always open in edit mode.
                contact = new UserImpl(_contactDependencies.get(), account.getUsername());
                contact.updateProfile(account.getProfile());
                editMode = true;
                if (type == Type.CREATE_ACCOUNT) {
                    action = "ic_save";
                }
                break;

            case 2:
                // A contact already in the list is used as a clone. The profile extra only decides
                // whether the download is skipped.
                if (contactObject != null) {
                    contact = contactObject.clone();
                    isSwitchable = (intent.getStringExtra(CONTACT_PROFILE_EXTRA) != null);
                } else {
                    Profile contactProfile;
                    // Contact types with no case here leave contact null, and the activity then
                    // finishes.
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
                        // A profile from the intent with a positive timestamp marks the screen
                        // switchable, which skips the network download further down. Otherwise the
                        // temporary cache is tried, keyed by the name (empty if null), the network
                        // URL and the contact type.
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
                    // Only a channel that is already in the list, and for which isChannelAdmin
                    // holds, opens in edit mode. Other contacts are read-only.
                    editMode = (contactType == 1) && (contactObject != null) && isChannelAdmin();
                }
                break;

            case 3:
                // The notification id is stored only for this case, and then it falls through to
                // the next case to share its contact setup.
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
                            // Only this branch applies the password hash from the intent, and only
                            // to a channel that is not in the list.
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

            // This builds an unnamed new channel with starting values: image setting 1, text
            // messages 1, and locations on. A verified phone is required only when an
            // AccountVerifier exists and reports phone verification as enabled. Anonymous
            // listeners are allowed unless the type is PROTECTED_PLUS.
            case 6: {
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
        // Any unknown type, or an unknown contact type, ends here and closes the screen.
        if (contact == null) {
            finish();
            return;
        }

        // Contacts that cannot have a profile are marked switchable, so no profile download is
        // attempted for them.
        if (!contact.getCanHaveProfile()) {
            isSwitchable = true;
        }

        contact.setInList(contactExists);
        boolean isChannel = contact.getType() == 1;
        boolean isUser = contact instanceof UserImpl;

        if (isChannel) {
            // With CHANNEL_INFO_EXTRA set, the intent's description, owner, subscriber count, type
            // (default OPEN) and password flag are shown right away. They are also copied into the
            // profile. Fresh channel details are still requested.
            if (intent.getBooleanExtra(CHANNEL_INFO_EXTRA, false)) { // Set channel details immediately
                ChannelImpl ch = (ChannelImpl) contact;
                ch.setDescription(intent.getStringExtra(CHANNEL_ABOUT_EXTRA));
                ch.setOwner(intent.getStringExtra(CHANNEL_OWNER_EXTRA));
                ch.setTotalCount(intent.getIntExtra(CHANNEL_SUBSCRIBERS_EXTRA, 0));
                ch.setChannelType(ChannelType.fromInt(intent.getIntExtra(CHANNEL_TYPE_EXTRA, ChannelType.OPEN.asInt())));
                ch.setPasswordProtected(intent.getBooleanExtra("channel_pass_protected", false));
                ChannelProfileImpl ch2 = (ChannelProfileImpl) contact.getProfile();
                if (ch2 != null) {
                    ch2.setAbout(ch.getDescription());
                    ch2.setType(ch.getChannelType());
                    ch2.setHasPassword(ch.isPasswordProtected());
                }
                channelDetailsRequested = true;
                _contactManager.requestChannelDetails((Channel) contact);
            } else if ((type == Type.CONTACT) || (type == Type.ADD) || (type == Type.INVITE)) {
                channelDetailsRequested = true;
                _contactManager.requestChannelDetails((Channel) contact);
            }
            // Admin details are requested only for a channel already in the list that was opened
            // as CONTACT.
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
        AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, scrollView, getBottomScrim());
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

        // The link colour used by Clickify depends on whether the current theme is light.
        boolean isLightTheme = ((UiThemeState) _config.getLightTheme().getValue()).isLight();
        Clickify.prepare(websiteField.getDisplayView(), isLightTheme); // Make links clickable
        Clickify.prepare(ownerLinkView, isLightTheme);
        Clickify.prepare(pathEdit.getDisplayView(), isLightTheme);
        // The bar runs from 0 to 80, with 40 as the middle. The value is set before its listener
        // is attached below, so this initial value does not call setPlaybackGain.
        volumeSeekBar.setMax(80);
        volumeSeekBar.setProgress(40);

        // Assign click listener
        View.OnClickListener clickListener = v -> {
            // This single listener serves every action button. Each group is attached only when
            // the matching condition further down holds.
            int id = v.getId();
            String contactName1 = contact.getName();
            // Channel moderation calls act on channelName, the channel this user was opened from,
            // and not on the contact itself.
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
                openTrustedUsers();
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
        // The channel user actions are wired only when a channel name was passed, because every
        // call in that group needs it.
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
        // Invitation buttons are wired only for the INVITE and CONTACT types.
        if ((type == Type.INVITE) || (type == Type.CONTACT)) {
            UiHelper.setClickListenerRecursive(contactButtonsContainer, clickListener);
            acceptButton.setIcon(_imageLoader.getDrawable("ic_accept_contact", ImageType.WHITE));
            declineButton.setIcon(_imageLoader.getDrawable("ic_decline_contact", ImageType.WHITE));
            blockButton.setIcon(_imageLoader.getDrawable("ic_block_user", ImageType.WHITE));
            unblockContactButton.setIcon(_imageLoader.getDrawable("ic_unblock_user", ImageType.WHITE));
            refreshButton.setIcon(_imageLoader.getDrawable("ic_decline_contact", ImageType.WHITE));
        }
        // Channel admin actions are wired only when the contact is a channel (type 1).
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

        // Only the name of a new channel gets sentence capitalisation. Both variants turn off
        // suggestions.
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
                // This maps 0..80 to an offset of -40..+40. For example, progress 55 gives +15,
                // which is shown in the label and passed to setPlaybackGain. A contact with a null
                // name gets no gain call.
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
        // Any scroll of the content resizes the profile picture.
        scrollView.setEvents((ox, oy) -> resizeProfilePicture());

        TextViewKt.doOnTextChanged(pathEdit.getEditableView(), (text, start, count, after) -> {
            if (checkAvailabilityButton != null) {
                // The check button appears only for a non-empty path that isSameChannel does not
                // match. There is no point checking the channel's own current path.
                boolean hasText = text.length() != 0;
                boolean isSameChannel = hasText && isSameChannel(text.toString());
                checkAvailabilityButton.setVisibility(hasText && !isSameChannel ? View.VISIBLE : View.GONE);
            }
            return Unit.INSTANCE;
        });

        checkAvailabilityButton.setOnClickListener(v -> {
            LabeledModeControlledEditText editor = pathEdit;
            if (editor == null) {
                return;
            }
            String path = Utils.nullToEmpty(editor.getValue()).toString();
            // An empty path is answered locally without a network request. The channel's own path
            // is always reported as available.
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
                // The result arrives on _uiRunner and is dropped if the activity is no longer
                // active.
                if (!isActivityActive()) {
                    return;
                }
                // Progress is hidden only if the visible progress is still the one for this check,
                // so a newer progress dialog is left alone.
                if ("profile_path_checking".equals(actionKey)) {
                    hideProgress();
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

        languagesButton.setOnClickListener(button -> {
            // Nothing happens until a profile has been loaded.
            if (profile == null) {
                return;
            }
            CheckGroupCbChannelCategory.loadCategories(
                    this,
                    _locale,
                    _httpClientFactory,
                    () -> {
                        if (isActivityActive()) {
                            showProgress("profile_languages_loading");
                        }
                    },
                    () -> {
                        if (isActivityActive()) {
                            if ("profile_languages_loading".equals(actionKey)) {
                                hideProgress();
                            }
                            refreshProfile(false);
                            // The picker opens only if a profile is still there after the refresh
                            // and dataLoaded is false.
                            if ((profile != null) && !dataLoaded) {
                                pickLanguages();
                            }
                        }
                    }
            );
        });

        categoriesButton.setOnClickListener(button -> {
            // Categories apply only to channel profiles.
            if (!(profile instanceof ChannelProfileImpl)) {
                return;
            }
            CheckGroupCbChannelCategory.loadCategories(
                    this,
                    _locale,
                    _httpClientFactory,
                    () -> {
                        if (isActivityActive()) {
                            showProgress(_locale.optString("profile_category_loading"));
                        }
                    },
                    () -> {
                        if (isActivityActive()) {
                            if ("profile_category_loading".equals(actionKey)) {
                                hideProgress();
                            }
                            refreshProfile(false);
                            if ((profile instanceof ChannelProfileImpl) && !dataLoaded) {
                                pickCategories();
                            }
                        }
                    }
            );
        });

        channelTypeSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    int p = channelTypeSpinnerCb.getValue(position);
                    // getValue returns a value below 0 for positions that have no value. Such
                    // positions leave the profile unchanged.
                    if (p > -1) {
                        ChannelType type = ChannelType.fromInt(p);
                        ((ChannelProfileImpl) profile).setType(type);
                        // The anonymous-listeners option is hidden for PROTECTED_PLUS channels,
                        // matching the default set for a new channel.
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

        locationsCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The change is written to the profile only while isScrollReady is false. The same
            // guard is used by the other check boxes below.
            if (!isScrollReady) {
                boolean isChannelProfile = (profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl pr = (ChannelProfileImpl) profile;
                    pr.setAllowLocations(isChecked);
                }
            }
        });

        adminInterruptSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    // The admin and user interrupt spinners share one converter but write to
                    // different profile fields.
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
                    ChannelProfileImpl pr = (ChannelProfileImpl) this.profile;
                    pr.setVoting(isChecked);
                }
            }
        });

        requireVerifiedEmailCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!this.isScrollReady) {
                boolean isChannelProfile = (this.profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl pr = (ChannelProfileImpl) this.profile;
                    pr.setRequireVerifiedEmail(isChecked);
                }
            }
        });

        imageSupportSpinner.getEditableView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (profile instanceof ChannelProfileImpl) {
                    // This spinner is laid out on the verified-phone row. Its position is
                    // converted with the phone-verification callback and stored as the phone
                    // requirement.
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
                    ChannelProfileImpl pr = (ChannelProfileImpl) this.profile;
                    pr.setAllowTalkingToAdmins(isChecked);
                }
            }
        });

        allowAnonymousCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!this.isScrollReady) {
                boolean isChannelProfile = (this.profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl pr = (ChannelProfileImpl) this.profile;
                    pr.setAllowAnonymousListeners(isChecked);
                }
            }
        });

        requirePasswordCheck.getEditableView().setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The password check is only acted on if the password field exists and the profile is
            // a channel profile.
            if (!this.isScrollReady && (this.channelPasswordEdit != null)) {
                boolean isChannelProfile = (this.profile instanceof ChannelProfileImpl);
                if (isChannelProfile) {
                    ChannelProfileImpl pr = (ChannelProfileImpl) this.profile;
                    pr.setHasPassword(isChecked);

                    // Turning the password on shows and focuses the password field and hides the
                    // anonymous-listeners option. Turning it off reverses both.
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
        // The listener writes text into the field itself. It sets state[1] around those writes so
        // the text watcher below does not count them as user input.
        channelPasswordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!this.isScrollReady && (this.channelPasswordEdit != null) && (this.contact != null)) {
                Object tag = this.channelPasswordEdit.getTag();
                boolean[] state = (tag == null) ? null : (boolean[]) tag;
                if ((state != null) && (state.length > 1)) {
                    state[1] = true;
                    if (!hasFocus) {
                        // Leaving an untouched field on a password-protected channel refills it
                        // with a fixed eight characters. This assumes the contact is a
                        // ChannelImpl.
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

        TextViewKt.doAfterTextChanged(channelPasswordEdit, editable -> {
            // Only changes typed into the focused field set state[0]. Changes made while state[1]
            // is set come from code and are ignored.
            if (!isScrollReady && (channelPasswordEdit != null) && channelPasswordEdit.isFocused()) {
                Object tag = channelPasswordEdit.getTag();
                boolean[] state = (tag == null) ? null : (boolean[]) tag;
                if ((state != null) && (state.length > 1) && !state[1]) {
                    state[0] = true;
                }
            }

            return Unit.INSTANCE;
        });

        TextViewKt.doAfterTextChanged(nameField.getEditableView(), editable -> {
            // While a channel is being created, the trimmed name is copied into both the contact
            // and the profile on every edit.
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
        badgeView.setOnClickListener(v -> showContactDetails());

        collapseButton.setOnClickListener(v -> collapseHeader(true));

        Intent allowAnonymousChannelListenersInfoIntent = appIntentManagerProvider.get().getAllowAnonymousChannelListenersInfoIntent();
        // The info icon is shown only when an info intent is available. Otherwise the image is set
        // to null and clicks do nothing.
        allowAnonymousCheck.setInfoButtonImage((allowAnonymousChannelListenersInfoIntent != null) ? "ic_info" : null, ImageType.BLUE);
        allowAnonymousCheck.setInfoButtonClickListener(v -> {
            if (allowAnonymousChannelListenersInfoIntent != null) {
                startActivity(allowAnonymousChannelListenersInfoIntent);
            }
        });

        hasDoneIcon = false;
        // Only the two types that set an action, account creation and new channel, get a primary
        // save button.
        if (action != null) {
            primaryButton.setIcon(_imageLoader.getDrawable(action, ImageType.WHITE));
            primaryButton.setOnClickListener(v -> saveProfile(false, true));
            hasDoneIcon = true;
        }

        // Try downloading the profile
        if ((type != Type.CREATE_ACCOUNT) && (type != Type.CREATE_CHANNEL) && !StringUtils.isNullOrEmpty(contact.getName()) && !isSwitchable) {
            // A download happens when the profile is stale, when a channel's status is not 2, or
            // when a user is not in the list.
            if (!contact.isProfileUpToDate() || (isChannel && (contact.getStatus() != 2))
                    || (isUser && !contact.isInList())) {
                busy = true;
                NetworkProfilesGet task = new NetworkProfilesGet(_networkEnvironment, contact.getName(), contact.getType(), false);
                task.runAsync(runner, () -> {
                    // busy makes the callback run its UI updates at most once, and only if busy
                    // has not been cleared elsewhere first.
                    if (busy) {
                        busy = false;
                        if (isActivityActive()) {
                            refreshHeader(false);
                            updateOptionsMenu();
                            refreshProfile(true);
                            updateModerationButtons();
                            updateContactButtons();
                        }
                    }
                });
            }
        }

        // Update the screen
        refreshProfileViews();
        // Creation screens call saveProfile(true, false) straight away. Other screens for a user
        // contact (type 0) load its channel admin data instead.
        if ((type == Type.CREATE_ACCOUNT) || (type == Type.CREATE_CHANNEL)) {
            saveProfile(true, false);
        } else if (contactType == 0) {
            loadChannelAdminUser();
        }
        updateExpandButton();
        refreshLabels();
        updateOptionsMenu();
        updateButtonVisibility();
        updateModerationButtons();
        updateContactButtons();
        refreshHeader(true);

        ProfileImageListener.register(this);

        // The user info is loaded only when a channel is being created and the phone is not yet
        // known.
        if ((type == Type.CREATE_CHANNEL) && (phone == null)) {
            refreshUserInfo((Runnable) null, (Runnable) null);
        }

        // The picture is sized once the views are filled, and again on each scroll.
        resizeProfilePicture();
        focusFirstField();
    }

    private static final String KEY_EDITING_PROFILE = "editingProfile";

    private String actionKey;
    /**
     * This is set once the intent has been applied. It stops setupFromIntent from rebuilding the
     * contact again.
     */
    private boolean argumentsHandled;
    private boolean isScrollReady;
    /**
     * This is cleared each time the intent is applied.
     */
    private Rect scrollBounds;
    private Intent intent;
    /**
     * This is set only from the intent in the type branch that falls through to the shared contact
     * setup.
     */
    private String notificationId;
}
