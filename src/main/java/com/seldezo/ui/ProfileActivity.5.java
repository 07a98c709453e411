package com.seldezo.ui;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.Constants;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactActions;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.images.ImageType;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.PlaybackRestriction;
import com.seldezo.navigation.NavigationTarget;
import com.seldezo.navigation.Navigator;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.ui.profile.SpinnerCb;
import com.seldezo.ui.profile.SpinnerCbChannelPhoneVerification;
import com.seldezo.ui.widget.LabeledModeControlledButton;
import com.seldezo.ui.widget.LabeledModeControlledCompoundButton;
import com.seldezo.ui.widget.LabeledModeControlledEditText;
import com.seldezo.ui.widget.LabeledModeControlledIntSpinner;
import com.seldezo.util.StringUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class ProfileActivity extends Hilt_ProfileActivity implements PictureCacheManagerEvents, ProfileCacheLoadEvents, com.seldezo.ui.Clickify.Span.OnClickListener, ProfileImageListenerEvents {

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
         * Matching is exact and case-sensitive against each constant's toString(). Null, empty or
         * unmatched input gives UNKNOWN.
         */
        public static Type fromString(String s) {
            if (!StringUtils.isNullOrEmpty(s)) {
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
            }
            return Type.UNKNOWN;
        }

    }

    private static final String EDIT_MODE = "edit";
    private static final String EDIT_SELDEZO_NAME_MODE = "editSeldezoName";
    private static final String ABOUT_ME_MODE = "aboutMe";

    // A spinner callback displaying "phone verification" settings.
    private static final SpinnerCb phoneVerificationSpinnerCb = new SpinnerCbChannelPhoneVerification();

    private Intent intent;
    private Profile profile;
    private boolean editMode;
    private boolean dataLoaded;
    private boolean channelDetailsRequested;
    private boolean busy;
    private Contact contact;
    private String channelName;
    private Type type = Type.UNKNOWN;
    private String actionKey;
    private boolean hasImage;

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
            // REORDER_TO_FRONT from the returned intent is dropped and CLEAR_TOP is added, so the
            // main UI is reached by clearing the activities above it rather than by reordering.
            mainIntent.setFlags((data.getFlags() & ~Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
        // The superclass is called for every result code, including after finish().
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(String text, View widget) {
        // Views are compared by identity. The owner link opens the owner's profile only when the
        // contact is a ChannelImpl.
        if (widget == ownerLinkView) {
            if (contact instanceof ChannelImpl) {
                MainActivity.openContactProfile(this, ((ChannelImpl)contact).getOwner(), 0);
            }
        } else if (widget == pathEdit.getDisplayView()) {
            shareChannelLink();
        }
    }

    private boolean hasPendingResult;
    private byte[] largeImageBytes;

    private ProfileImageView profileImageView;

    private ScrollViewEx scrollView;
    private View collapseView;
    private TextView collapseButton;
    private ProfileFrameLayout contentLayout;
    private ImageView changePictureIcon;
    private ImageView iconView;
    private ImageView qrCodeIcon;
    private ImageView badgeView;

    private View headerView;

    private LabeledModeControlledEditText aboutField;
    private LabeledModeControlledEditText locationField;
    private LabeledModeControlledEditText websiteField;
    private LabeledModeControlledEditText pathEdit;
    private LabeledModeControlledButton languagesButton;

    private View divider;
    private MaterialButton checkAvailabilityButton;
    private LabeledModeControlledEditText nameField;
    private LabeledModeControlledEditText userNameField;
    private LabeledModeControlledButton categoriesButton;

    private LabeledModeControlledCompoundButton allowVotingCheck;
    private LabeledModeControlledCompoundButton requireVerifiedEmailCheck;
    private LabeledModeControlledIntSpinner requirePhoneSpinner;

    private LabeledModeControlledCompoundButton allowAdminTalkCheck;
    private LabeledModeControlledCompoundButton allowAnonymousCheck;

    private LabeledModeControlledIntSpinner channelTypeSpinner;
    private LabeledModeControlledIntSpinner adminInterruptSpinner;
    private LabeledModeControlledIntSpinner interruptSpinner;
    private LabeledModeControlledIntSpinner channelImagesSpinner;
    private LabeledModeControlledIntSpinner channelTextsSpinner;

    private LabeledModeControlledCompoundButton locationsCheck;
    private LabeledModeControlledCompoundButton requirePasswordCheck;
    private EditText channelPasswordEdit;

    private TextView subscribersLabel;
    private TextView nameLabel;
    private TextView ownerLabel;
    private TextView ownerLinkView;
    private TextView createdLabel;
    private TextView categoriesLabel;
    private TextView volumeLabel;
    private SeekBar volumeSeekBar;
    private TextView statusLabel;

    private MaterialButton primaryButton;

    private ViewGroup buttonBar;
    private MaterialButton muteButton;
    private MaterialButton unmuteButton;
    private MaterialButton addTrustButton;
    private MaterialButton removeTrustButton;
    private MaterialButton addModeratorButton;
    private MaterialButton removeModeratorButton;
    private MaterialButton addAdminButton;
    private MaterialButton removeAdminButton;
    private View adminSeparator;
    private MaterialButton addBlockButton;
    private MaterialButton blockTempButton;
    private MaterialButton removeBlockButton;

    private View loadingView;

    private MaterialButton addGagButton;
    private MaterialButton gagTempButton;
    private MaterialButton removeGagButton;
    private MaterialButton kickButton;

    private ViewGroup contactButtonsContainer;
    private MaterialButton acceptButton;
    private MaterialButton declineButton;
    private MaterialButton blockButton;
    private MaterialButton unblockContactButton;
    private MaterialButton removeButton;

    private ViewGroup adminActionsContainer;
    private MaterialButton adminBlockButton;
    private MaterialButton adminMutedButton;
    private MaterialButton adminTrustButton;
    private MaterialButton adminModeratorsButton;
    private MaterialButton adminAdminButton;
    private MaterialButton adminAlertButton;
    private MaterialButton adminDeleteButton;

    private ViewGroup accountActionsContainer;
    private MaterialButton accountPasswordButton;
    private MaterialButton accountPrivateInfoButton;
    private MaterialButton accountBlockedUsersButton;
    private MaterialButton accountDeleteButton;

    private Bundle savedState;

    @Inject
    protected Provider<Navigator> navigator;

    @Inject
    protected Provider<MessageManager> messageManagerProvider;

    private long uiThreadId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.write("(PROFILE) ProfileActivity opening");

        // If inflating the layout throws, the activity closes before any view is bound. onDestroy
        // and the other callbacks therefore have to cope with null views.
        try {
            setContentView(R.layout.activity_profile);
        } catch (Throwable e) {
            logger.writeError("(PROFILE) Can't start profile activity", e);
            finish();
            return;
        }

        // onCreate runs on the main thread, so this records the UI thread id for later comparison.
        uiThreadId = Thread.currentThread().getId();

        // Keep a copy of the launch intent
        intent = new Intent(getIntent());
        // An empty saved bundle is stored as null, so later code can tell a real restore with a
        // single null check.
        savedState = savedInstanceState == null || savedInstanceState.isEmpty() ? null : savedInstanceState;
        hasPendingResult = false;
        // Before the app is initialized, setupFromIntent is skipped and the views stay unbound.
        // refreshLabels and updateProfileInfo guard against that case.
        if (!_uiManager.getAppInitialized())
            return;

        setupFromIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.write("(PROFILE) ProfileActivity destroyed");
        MessageManager manager = messageManagerProvider.get();
        if (manager != null) {
            // Both profile playback restrictions are lifted on destroy, so playback and recording
            // are not left blocked after the screen closes.
            manager.removePlaybackRestriction(PlaybackRestriction.PROFILE_PLAYING);
            manager.removePlaybackRestriction(PlaybackRestriction.PROFILE_RECORDING);
        }
        if (profileImageView != null) {
            profileImageView.resetTiles();
            profileImageView = null;
        }
        if (scrollView != null) {
            // The scroll view's events are detached so it no longer calls back into a destroyed
            // activity.
            scrollView.setEvents(null);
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
        // The listener registration is removed so image events stop reaching this instance.
        ProfileImageListener.removeListener(this);
        UiHelper.onActivityDestroyed(this);
    }

    private void updateButtonVisibility() {
        Account account = _activeAccount.get().invoke();
        boolean signedIn = isSignedInAndReady();

        // "Loading" means a profile object exists but its data has not arrived yet.
        boolean isProfileLoading = profile != null && dataLoaded == false;

        // contact must already be set, because it is dereferenced without a check.
        int contactType = contact.getType();

        // Block icon
        boolean isBlockedChannel = false;
        boolean isRemoved = false;

        // 1 is a channel
        if (contactType == 1) {
            // The blocked lookup is skipped while busy and treats a null channel name as empty.
            isBlockedChannel = !busy && account != null && account.getContactList().isChannelBlocked(StringUtils.emptyIfNull(contact.getName()));

            // A contact of type 1 is assumed to be a ChannelImpl.
            isRemoved = ((ChannelImpl)contact).getRemoved();
        }
        boolean canReportUser = !contact.isEcho() && !contact.getRestrictContactActions().contains(ContactActions.REPORT);

        boolean restrictedQRCode = contact.getRestrictContactActions().contains(ContactActions.QR);

        // && binds tighter than ||, so any non-channel contact is always visible. A channel is
        // visible only while its details are not requested and it is not removed.
        boolean isProfileVisible = contact.getType() != 1 || channelDetailsRequested == false && isRemoved == false;
        contentLayout.setVisibility(View.VISIBLE);

        // Change picture
        changePictureIcon.setVisibility(isProfileVisible && signedIn && isProfileLoading ? (type == Type.ACCOUNT || type == Type.CONTACT || type == Type.CREATE_ACCOUNT || type == Type.CREATE_CHANNEL ? View.VISIBLE : View.GONE) : View.GONE);

        // Share channel
        iconView.setVisibility(isProfileVisible && isProfileLoading == false && contactType == 1 ? (type == Type.CONTACT || type == Type.ADD ? View.VISIBLE : View.GONE) : View.GONE);
        // Unlike the other icons, the QR icon does not depend on isProfileVisible or on sign-in.
        qrCodeIcon.setVisibility(isProfileLoading == false && !restrictedQRCode ? View.VISIBLE : View.GONE);

        // Report an abuse
        badgeView.setVisibility(isProfileVisible && signedIn && !isBlockedChannel && canReportUser && !busy && (contactType == 1 || contactType == 0) ? View.VISIBLE : View.GONE);

        updateProfileInfo();
    }

    private void updateProfileInfo() {
        // headerView is null until the views are bound, so a call made before that does nothing.
        if (headerView == null)
            return;
        boolean showHeader = false;

        Account account = _activeAccount.get().invoke();
        ImageType imageType = null;
        String imageName = null;
        // The header is shown only for channels in view mode with no pending details request.
        if (account != null && contact != null && contact.getType() == 1 && editMode == false && channelDetailsRequested == false) {
            // A removed channel takes priority over a blocked one. While busy the blocked state
            // counts as false.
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

            // The "more" link is always hidden here.
            moreView.setVisibility(View.GONE);
        }
    }

    private void updateTitle() {
        String value = null;
        // The create screens use fixed titles. Otherwise the full name is used, falling back to
        // the default name for the contact type. With no contact the title is null.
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

    @Override
    public void refreshLabels() {
        // A null scrollView means the views were never bound or have been released in onDestroy.
        if (!isActivityAlive() || scrollView == null)
            return;
        boolean isChannel = contact instanceof ChannelImpl;
        changePictureIcon.setContentDescription(_locale.optString("menu_change_picture"));
        iconView.setContentDescription(_locale.optString("menu_share_channel"));
        qrCodeIcon.setContentDescription(_locale.optString("menu_view_qr_code"));
        badgeView.setContentDescription(_locale.optString("menu_report_profile"));
        // contact is dereferenced here, so it must be set before labels are refreshed.
        aboutField.setLabelText(_locale.optString(contact.getType() == 0 ? "profile_about" : "profile_channel_about"));
        locationField.setLabelText(_locale.optString("profile_location"));
        websiteField.setLabelText(_locale.optString("profile_website"));
        pathEdit.setLabelText(_locale.optString("profile_path"));
        // This prefix shows the web domain followed by "/" in front of the path.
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
        // Types other than the two create types leave the primary button text empty.
        String primaryText = type == Type.CREATE_ACCOUNT ? _locale.optString("menu_save")
                : type == Type.CREATE_CHANNEL ? _locale.optString("menu_create") : "";
        primaryButton.setText(primaryText);
        if (isProgressShown()) {
            // Progress text is re-localized from the stored actionKey, so a language change also
            // updates it.
            updateProgressText(_locale.optString(actionKey));
        }
        // The label texts are set first, then every dependent part of the UI is rebuilt.
        updateUi(false);
        updateTitle();
        updateProfileFields();
        updateActionButtons();
        updateOptionsMenu();
        updateProfileInfo();
    }

    @Override
    public void handleBack() {
        // With a profile shown, back leaves edit mode without saving instead of closing. Only
        // account creation closes, and it asks first if anything changed.
        if (profile != null) {
            if (type == Type.CREATE_ACCOUNT) {
                // Confirm discarding changes when creating an account
                if (hasProfileChanges())
                    confirmDiscardChanges();
                else
                    finish();
            } else
                setEditMode(false, false);
        }
        else
            super.handleBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_edit) {
            setEditMode(true, false);
            return true;
        } else if (id == R.id.menu_apply || id == R.id.menu_save || id == R.id.menu_create) {
            setEditMode(false, true);
            return true;
        } else if (id == R.id.menu_add) {
            addContactAndOpenUi();
            return true;
        } else if (id == R.id.menu_show_history) {
            Navigator nav = navigator.get();
            nav.navigateTo(new NavigationTarget.History(contact.getId(), false));

            // Popups and dialogs are closed before finish() so none outlive the activity.
            closePopups();
            dismissDialogs();

            finish();
            return true;
        } else if (id == R.id.menu_send_message) {
            closePopups();
            dismissDialogs();

            // The profile is closed first, then the talk screen opens for the same contact.
            finish();
            _uiManager.openTalkScreen(contact, null, null, ContactSelectionSource.Profile);
            return true;
        } else if (id == R.id.menu_connect_channel) {
            // Channel commands are ignored for non-channels but still count as handled.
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
                    setEditMode(false, false);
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
        // The keyboard is hidden only when the activity is finishing. A pause for another reason
        // leaves it as it is.
        if (isFinishing())
            SoftKeyboard.hide(this);
    }

    // PictureCacheManagerEvents

    @Override
    public void onPictureCachePictureLoaded(Object tag, int ptr, String file, AccountProfileImage image) {
        // A dead activity returns before addRef, so nothing has to be released in that case.
        if (!isActivityAlive())
            return;

        // The image reference is taken before the work is posted to the UI thread and released at
        // the end of the runnable. The release runs even when the activity has died meanwhile, so
        // each addRef is balanced exactly once and the image stays valid until the runnable has
        // used it.
        image.addRef();
        runOnUiThread(() -> {
            // This is checked again because the activity can be destroyed between the callback and
            // the moment the runnable runs on the UI thread.
            if (isActivityAlive()) {
                boolean hasImageLargeUrl = profile != null && hasImage && StringUtils.isNullOrEmpty(profile.getLargeImage()) == false;
                boolean isImageSelected = profile != null && largeImageBytes != null;
                // The small tile icon is applied only when there is neither a large image URL nor
                // a picture the user just picked. This way a cached tile never overwrites a better
                // image.
                if (!hasImageLargeUrl && !isImageSelected)
                    profileImageView.setOnlyTileIcon(image, null);
            }
            image.releaseRef();
        });
    }
}
