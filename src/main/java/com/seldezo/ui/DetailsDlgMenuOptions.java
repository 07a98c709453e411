/*
 * Builds and drives a bottom sheet of per-contact options: a playback volume slider for a user or
 * channel user, a switch that mutes untrusted users, and spinners for a channel's images, alerts
 * and text messages. show() captures the contact and its related channel users into fields,
 * inflates the layout and calls updateViews(). updateViews() decides which controls are visible,
 * fills them from current state and attaches listeners that push changes to ContactManager or
 * MessageEnvironment. If nothing would be visible, show() resets and returns null instead of
 * opening a dialog. onEvent() keeps an open sheet current, and subclasses supply the contact, the
 * channel user and toast display.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.seldezo.R;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.User;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.events.Event;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.ui.profile.SpinnerCb;
import com.seldezo.ui.profile.SpinnerCbChannelAlertPreference;
import com.seldezo.ui.profile.SpinnerCbYesNo;
import com.seldezo.util.OnAdapterViewItemSelectedListenerAdapter;
import com.seldezo.util.OnSeekBarChangeListenerAdapter;
import com.seldezo.util.StringUtils;
import com.seldezo.util.ThemeHelper;

import java.text.NumberFormat;

import kotlin.Unit;

/**
 * Subclasses provide getContact, getChannelUser and showToast; the instance itself is the
 * checked-change listener that updateViews attaches to the mute-untrusted switch.
 */
public abstract class DetailsDlgMenuOptions implements CompoundButton.OnCheckedChangeListener {
    private final Logger logger;
    private final LanguageManager languageManager;
    private final MessageEnvironment messageEnvironment;
    private final ContactManager contactManager;
    private final UserVolumeUseCase userVolumeUseCase;
    private final DisplayNames displayNames;
    private final ImageLoader imageLoader;

    // Seek bar progress that corresponds to a gain of 0 dB
    private static final int VOLUME_ZERO_PROGRESS = 40;
    private static final String TAG = "(TalkScreen)";
    /**
     * Dialog currently shown, or null; the cancel and dismiss listeners clear it only while it
     * still refers to the same dialog, so an older sheet closing late cannot wipe the state of a
     * newer one.
     */
    private Dialog dialog;
    private View view;
    /**
     * True while code, not the user, changes a spinner selection, so the alerts, texts and volume
     * listeners ignore the resulting callbacks.
     */
    private boolean updatingSpinners;
    /**
     * Stored by show() and reused by update(); when true the volume slider stays hidden.
     */
    private boolean compact;
    private boolean lightTheme;
    /**
     * Contact and related channel users captured by show(); updateViews, the role updates and the
     * listeners read these fields, and reset() clears them.
     */
    private Contact contact;
    private String subchannel;
    private ChannelUser selectedChannelUser;
    private ChannelUser lastSender;
    private ChannelUser channelUser;
    private ChannelUser lastModeratableAuthor;

    /**
     * Each option set maps spinner positions to stored values and back through getPosition and
     * getValue.
     */
    private final SpinnerCb imagesOptions = new SpinnerCbYesNo();
    private final SpinnerCb alertOptions = new SpinnerCbChannelAlertPreference();
    private final SpinnerCb textsOptions = new SpinnerCbYesNo();


    public DetailsDlgMenuOptions(Logger logger, LanguageManager languageManager, MessageEnvironment messageEnvironment, ContactManager contactManager, UserVolumeUseCase userVolumeUseCase, DisplayNames displayNames, ImageLoader imageLoader) {
        this.logger = logger;
        this.languageManager = languageManager;
        this.messageEnvironment = messageEnvironment;
        this.contactManager = contactManager;
        this.userVolumeUseCase = userVolumeUseCase;
        this.displayNames = displayNames;
        this.imageLoader = imageLoader;
    }

    /**
     * Result of the last updateViews run; it is also set false when the layout lacks a required
     * control, and show() and cancelDialog() read it to decide whether a sheet stays open.
     */
    private boolean hasVisibleControls;

    /**
     * Rebuilds every control from the captured fields; safe to call repeatedly because it resets
     * the slider, detaches the switch listener and reuses filled spinner adapters.
     */
    private void updateViews() {
        View v = view;
        if (v == null) {
            return;
        }

        View volumeView = v.findViewById(R.id.volume);
        TextView volumeLabel = volumeView.findViewById(R.id.volume_label);
        TextView volumeValue = volumeView.findViewById(R.id.volume_value);
        SeekBar volumeSeekBar = volumeView.findViewById(R.id.volume_seek);

        CompoundButton muteUntrustedUsers = v.findViewById(R.id.mute_untrusted);

        LinearLayout imagesAlertsGroup = v.findViewById(R.id.images_alerts);
        View imagesView = imagesAlertsGroup.findViewById(R.id.images);
        TextView imagesLabel = imagesView.findViewById(R.id.images_label);
        Spinner imagesSpinner = imagesView.findViewById(R.id.images_spin);
        View alertsView = imagesAlertsGroup.findViewById(R.id.alerts);
        TextView alertsLabel = alertsView.findViewById(R.id.alerts_label);
        Spinner alertsSpinner = alertsView.findViewById(R.id.alerts_spin);
        View textsView = imagesAlertsGroup.findViewById(R.id.texts);
        TextView textsLabel = textsView.findViewById(R.id.texts_label);
        Spinner textsSpinner = textsView.findViewById(R.id.texts_spin);

        // A missing control means the inflated layout does not match, so the sheet is reported as
        // having nothing to show and show() will not open it.
        if (volumeLabel == null ||
                volumeValue == null ||
                volumeSeekBar == null ||
                muteUntrustedUsers == null ||
                imagesLabel == null ||
                imagesSpinner == null ||
                alertsLabel == null ||
                alertsSpinner == null ||
                textsLabel == null ||
                textsSpinner == null
        ) {
            hasVisibleControls = false;
            logger.writeError(TAG + " Invalid layout");
            return;
        }

        volumeSeekBar.setVisibility(View.VISIBLE);
        // With a maximum of 80 and zero gain at progress 40 the slider covers gains from -40 to
        // +40, for example -12 dB at progress 28; it starts at 0 dB until a stored gain is read.
        volumeSeekBar.setMax(80);
        volumeSeekBar.setProgress(VOLUME_ZERO_PROGRESS);
        // Detaching the listener first keeps setChecked below from sending a mute request just for
        // restoring the current state.
        muteUntrustedUsers.setOnCheckedChangeListener(null);

        ChannelImpl ch = null;
        boolean online = messageEnvironment.isOnline();

        boolean muteUntrustedUsersVisible = false;
        boolean imagesVisible = false;
        boolean alertsVisible = false;
        boolean textsVisible = false;
        boolean lastHeardVisible = false;
        if (contact != null) {
            // Channel options need a non-mesh environment and contact type 1; the cast to
            // ChannelImpl relies on that type check.
            if (!messageEnvironment.isMesh() && contact.getType() == 1) {
                ch = (ChannelImpl) contact;
                if (online) {
                    int chType = ch.getStatus();
                    // The mute switch needs status 2, moderation rights and a protected channel
                    // together.
                    muteUntrustedUsersVisible = chType == 2 && ch.canModerate() && ch.isProtected();

                    alertsVisible = true;
                    ChannelProfileImpl channelProfile = (ChannelProfileImpl) ch.getProfile();
                    if (channelProfile != null) {
                        // Images and texts follow nonzero profile flags; with no profile both stay
                        // hidden while the alerts spinner still shows.
                        imagesVisible = channelProfile.getImage() != 0;
                        textsVisible = (channelProfile.getAllowTextMessages() != 0);
                    }
                }
            }

            // Volume applies to a user contact, or to the channel user that userVolumeUseCase
            // picks from the selected user, own channel user and last sender.
            ChannelUser cu = getCurrentChannelUser();
            if (contact instanceof UserImpl || cu != null) {
                // Compact mode and a disabled per-user volume both hide the slider.
                lastHeardVisible = !compact;
                if (lastHeardVisible && messageEnvironment.getDisablePerUserVolume()) {
                    lastHeardVisible = false;
                }
                int vol = 0;
                if (lastHeardVisible) {
                    // Gain is looked up by the channel user's name when there is one, otherwise by
                    // the contact's name; a stored gain of 6 dB puts the slider at progress 46.
                    vol = messageEnvironment.getPlaybackGain(cu != null ? cu.getName() : contact.getName());
                    volumeLabel.setText(buildVolumeText());
                    volumeValue.setText(languageManager.optString("profile_user_volume_db").replace("%value%", NumberFormat.getInstance().format(vol)));
                    volumeSeekBar.setProgress(vol + VOLUME_ZERO_PROGRESS);
                }
            } else {
                lastHeardVisible = false;
            }
        }

        volumeView.setVisibility(lastHeardVisible ? View.VISIBLE : View.GONE);

        if (muteUntrustedUsersVisible) {
            muteUntrustedUsers.setText(buildMuteUntrustedText());
            // The cast holds because the switch is only made visible inside the channel branch
            // above.
            muteUntrustedUsers.setChecked(((Channel) contact).getIgnoreUntrusted());
        }
        // Reattached only after the checked state is set, so later changes come from the user.
        muteUntrustedUsers.setOnCheckedChangeListener(this);
        muteUntrustedUsers.setVisibility(muteUntrustedUsersVisible ? View.VISIBLE : View.GONE);

        if (imagesVisible) {
            imagesLabel.setText(buildImagesText());
            populateSpinner(imagesSpinner, imagesOptions);
            // ch is non-null here because imagesVisible is only set on the channel branch; the
            // boolean maps to option value 1 or 0.
            int i = imagesOptions.getPosition(ch.getImages() ? 1 : 0);
            selectSpinnerItem(imagesSpinner, i);
            UiHelper.setSize(imagesView, -1, 0);
        }

        imagesView.setVisibility(imagesVisible ? View.VISIBLE : View.GONE);

        if (alertsVisible) {
            alertsLabel.setText(buildAlertsText());
            // A negative alert value means the setting is not known yet: the spinner is disabled
            // and given an empty adapter, and only -1 sends a request for the settings; any other
            // negative value just shows the empty, disabled spinner.
            int alerts = ch.getAlerts();
            alertsSpinner.setEnabled(alerts >= 0);
            if (alerts < 0) {
                SpinnerAdapter sa = createSpinnerAdapter(alertsSpinner);
                alertsSpinner.setAdapter(sa);
                if (alerts == -1) {
                    contactManager.requestChannelAlertSettings(ch);
                }
            } else {
                populateSpinner(alertsSpinner, alertOptions);
                int i = alertOptions.getPosition(alerts);
                selectSpinnerItem(alertsSpinner, i);
            }
            UiHelper.setSize(alertsView, -1, 0);
        }
        alertsView.setVisibility(alertsVisible ? View.VISIBLE : View.GONE);

        if (textsVisible) {
            textsLabel.setText(buildTextsText());
            populateSpinner(textsSpinner, textsOptions);
            int i = textsOptions.getPosition(ch.getTexts() ? 1 : 0);
            selectSpinnerItem(textsSpinner, i);
            UiHelper.setSize(textsView, -1, 0);
        }
        textsView.setVisibility(textsVisible ? View.VISIBLE : View.GONE);
        // The group hides when none of its three rows shows.
        imagesAlertsGroup.setVisibility(imagesVisible || alertsVisible || textsVisible ? View.VISIBLE : View.GONE);

        // A request goes out only when the chosen value differs from the channel's current one, so
        // selecting the existing state sends nothing.
        imagesSpinner.setOnItemSelectedListener(new OnAdapterViewItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Contact cx = contact;
                if (position >= 0 && cx instanceof Channel && DetailsDlgMenuOptions.this.view != null) {
                    boolean enable = imagesOptions.getValue(position) != 0;
                    Channel ch = (Channel) cx;
                    if (ch.getImages() != enable) {
                        contactManager.enableChannelImages((Channel) cx, enable);
                    }
                }
            }
        });

        alertsSpinner.setOnItemSelectedListener(new OnAdapterViewItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int position, long id) {
                // Skips selections made by selectSpinnerItem, including the rollback below.
                if (updatingSpinners) {
                    return;
                }
                Contact c = contact;
                if (position < 0 || !(c instanceof Channel) || DetailsDlgMenuOptions.this.view == null) {
                    return;
                }
                int value = alertOptions.getValue(position);
                // Values of -1 or below are never sent; the old value is kept so the spinner can
                // be rolled back if the server refuses.
                if (value > -1 && ((Channel) contact).getAlerts() != value) {
                    final int oldValue = ((Channel) contact).getAlerts();
                    // The rollback is posted to the spinner and runs only if the sheet is still
                    // open and still shows the same contact, so a late answer cannot change
                    // another contact's sheet.
                    contactManager.setChannelAlertSettings((Channel) c, value, result -> {
                        if (!result) {
                            // Restore the previous selection when the server rejects the change
                            parent.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (DetailsDlgMenuOptions.this.view != null && c == contact) {
                                        int i = alertOptions.getPosition(oldValue);
                                        selectSpinnerItem(alertsSpinner, i);
                                        showToast(languageManager.optString("toast_set_channel_alert_failed"));
                                    }
                                }
                            });
                        }
                        // The callback is a Kotlin function type, so Java must return
                        // Unit.INSTANCE.
                        return Unit.INSTANCE;
                    });
                }
            }
        });

        textsSpinner.setOnItemSelectedListener(new OnAdapterViewItemSelectedListenerAdapter() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (updatingSpinners) {
                    return;
                }
                Contact cx = contact;
                if (position >= 0 && cx instanceof Channel && DetailsDlgMenuOptions.this.view != null) {
                    boolean enable = textsOptions.getValue(position) != 0;
                    if (((Channel) contact).getTexts() != enable) {
                        contactManager.enableChannelTexts((Channel) contact, enable);
                    }
                }
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user count; the setProgress calls in updateViews are ignored
                // here.
                if (updatingSpinners || !fromUser) {
                    return;
                }

                // The target user is looked up again on each change rather than captured once.
                ChannelUser cu = getCurrentChannelUser();
                if (!(contact instanceof User || cu != null)) {
                    return;
                }

                // Reverses the offset used when filling the slider, for example progress 70
                // becomes +30 dB.
                int gain = progress - VOLUME_ZERO_PROGRESS;
                volumeValue.setText(languageManager.optString("profile_user_volume_db").replace("%value%", NumberFormat.getInstance().format(gain)));

                String name = (cu != null ? cu.getName() : contact.getName());
                // An empty name has nothing to store a gain under, so the change is shown but not
                // saved.
                if (!StringUtils.isNullOrEmpty(name)) {
                    messageEnvironment.setPlaybackGain(name, gain);
                }
            }
        });

        // Derived from the final visibilities; the texts, images and alerts rows count through
        // their shared group.
        hasVisibleControls = imagesAlertsGroup.getVisibility() == View.VISIBLE || volumeView.getVisibility() == View.VISIBLE || muteUntrustedUsers.getVisibility() == View.VISIBLE;
    }

    /**
     * Puts the contact's display name into the localized template at %name% with a link style
     * chosen from the configured theme; returns an empty string when no sheet view exists.
     */
    private CharSequence buildAlertsText() {
        View v = view;
        if (v == null) {
            return "";
        }
        String name = displayNames.getContactDisplayNameSafe(contact);
        String s = languageManager.optString("profile_channel_enable_alerts");
        return CoreUiHelper.buildSpannedString(v.getContext(), s, "%name%", name,
                messageEnvironment.getConfig().getLightTheme().getValue().isLight() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link);
    }

    /**
     * Delegates the choice among the selected user, own channel user and last sender to
     * userVolumeUseCase.
     */
    private ChannelUser getCurrentChannelUser() {
        return userVolumeUseCase.getCurrentChannelUser(selectedChannelUser, channelUser, lastSender);
    }

    /**
     * Same as buildAlertsText, using the images template.
     */
    private CharSequence buildImagesText() {
        View v = view;
        if (v == null) {
            return "";
        }
        String name = displayNames.getContactDisplayNameSafe(contact);
        String s = languageManager.optString("profile_channel_enable_images");
        return CoreUiHelper.buildSpannedString(v.getContext(), s, "%name%", name,
                messageEnvironment.getConfig().getLightTheme().getValue().isLight() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link);
    }

    /**
     * Same template building, but also returns an empty string when the contact is not a
     * ChannelImpl.
     */
    private CharSequence buildMuteUntrustedText() {
        if (!(contact instanceof ChannelImpl) || view == null) {
            return "";
        }
        String s = languageManager.optString("details_menu_mute_untrusted");
        String name = displayNames.getContactDisplayNameSafe(contact);
        return CoreUiHelper.buildSpannedString(view.getContext(), s, "%name%", name,
                messageEnvironment.getConfig().getLightTheme().getValue().isLight() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link);
    }

    /**
     * Same as buildAlertsText, using the texts template.
     */
    private CharSequence buildTextsText() {
        View v = view;
        if (v == null) {
            return "";
        }
        String name = displayNames.getContactDisplayNameSafe(contact);
        String s = languageManager.optString("profile_channel_enable_texts");
        return CoreUiHelper.buildSpannedString(v.getContext(), s, "%name%", name,
                messageEnvironment.getConfig().getLightTheme().getValue().isLight() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link);
    }

    /**
     * For a channel the label describes the current channel user; otherwise it is built from the
     * contact's name, and with no contact it is empty.
     */
    private CharSequence buildVolumeText() {
        if (contact != null) {
            if (contact.isChannel()) {
                return userVolumeUseCase.getChannelUserVolumeString(getCurrentChannelUser(), lightTheme);
            }
            return userVolumeUseCase.getUserVolumeString(contact.getName(), lightTheme);
        }
        return "";
    }

    public abstract void showToast(CharSequence text);

    /**
     * Refreshes the open sheet and closes it only when no control is left to show.
     */
    private void cancelDialog() {
        if (dialog != null) {
            updateViews();
            if (!hasVisibleControls) {
                dialog.cancel();
            }
        }
    }

    /**
     * Predicts, without inflating views, whether there is anything to show: a user contact, or a
     * channel with a current channel user, when per-user volume is enabled; otherwise a type 1
     * contact outside mesh mode is available exactly when online.
     */
    public boolean isOptionsAvailable() {
        boolean result = false;
        Contact c = getContact();
        if (c != null) {
            int type = c.getType();
            ChannelUser cu = null;
            ChannelUser selectedUser = null;
            ChannelUser lastSender = null;
            if (type == 1) {
                // The selected channel user is only read for type 1 contacts.
                SelectedContact selectedContact = messageEnvironment.getSelectedContact();
                selectedUser = selectedContact.getChannelUser();
            }
            if (c.isChannel()) {
                cu = getChannelUser();
                lastSender = ((Channel) c).getLastSender();
            }
            if (!messageEnvironment.getDisablePerUserVolume()) {
                if (c instanceof UserImpl) {
                    result = true;
                } else if (c instanceof ChannelImpl) {
                    if (userVolumeUseCase.getCurrentChannelUser(selectedUser, cu, lastSender) != null) {
                        result = true;
                    }
                }
            }
            if (!result && !messageEnvironment.isMesh() && type == 1) {
                return messageEnvironment.isOnline();
            }
        }
        return result;
    }

    /**
     * Detaches the inflated view and clears the captured state; the dialog field is left for its
     * own listeners to clear.
     */
    public void reset() {
        UiHelper.removeFromParent(view);
        view = null;

        contact = null;
        subchannel = null;
        selectedChannelUser = null;
        lastSender = null;
        channelUser = null;
        lastModeratableAuthor = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the mute switch is handled, and the type check guards the cast to Channel.
        if (buttonView.getId() == R.id.mute_untrusted) {
            Contact contact = this.contact;
            if (contact != null && contact.getType() == 1) {
                contactManager.muteUntrustedChannelUsers((Channel) contact, isChecked);
            }
        }
    }

    public abstract Contact getContact();
    public abstract ChannelUser getChannelUser();

    public void dismiss() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /** Rebuilds an open options sheet for the contact now shown, or closes it when disabled. */
    public void update(Activity activity, boolean enabled) {
        // Does nothing when no sheet is open; reopening reuses the compact flag stored by the last
        // show().
        if (dialog == null) {
            return;
        }
        if (enabled) {
            show(activity, compact);
        } else {
            dialog.cancel();
        }
    }

    /**
     * Events only matter while a sheet view exists and a contact is captured.
     */
    public void onEvent(Event e) {
        if (view == null) {
            return;
        }
        Contact c = contact;
        if (c == null) {
            return;
        }
        int messageID = e.getType();
        switch (messageID) {
            // Event type 7 applies only when the changed list contains this contact.
            case 7: {
                if (c.getType() != 1) {
                    return;
                }
                ContactListChangedEvent ev = (ContactListChangedEvent) e;
                if (!ev.find(c)) {
                    return;
                }
                if (contact.getType() == 1) {
                    // When the channel's status is no longer 2 the cached channel users are
                    // dropped, so the rebuild by cancelDialog no longer offers their volume.
                    if (contact.getStatus() != 2) {
                        subchannel = null;
                        selectedChannelUser = null;
                        lastSender = null;
                        channelUser = null;
                        lastModeratableAuthor = null;
                    }
                }
                cancelDialog();
                break;
            }
            // Event type 85 is handled for the channel with the same name; its actions 3 to 10
            // pair adding and removing the trust, moderator, admin and muted roles on the cached
            // users.
            case 85: {
                ChannelAdminUserListEvent ev = (ChannelAdminUserListEvent) e;
                if (c.getType() != 1) {
                    return;
                }
                if (!c.isSameName(ev.getChannelName())) {
                    return;
                }
                // A null user name becomes empty so isSameName always gets a string.
                String userName = Utils.nullToEmpty(ev.getUserName());
                switch (ev.getAction()) {
                    case 3:
                        addRoleToUser(userName, ChannelUserRole.ROLE_TRUST);
                        break;
                    case 4:
                        removeRoleFromUser(userName, ChannelUserRole.ROLE_TRUST);
                        break;
                    case 5:
                        addRoleToUser(userName, ChannelUserRole.ROLE_MODER);
                        break;
                    case 6:
                        removeRoleFromUser(userName, ChannelUserRole.ROLE_MODER);
                        break;
                    case 7:
                        addRoleToUser(userName, ChannelUserRole.ROLE_ADMIN);
                        break;
                    case 8:
                        removeRoleFromUser(userName, ChannelUserRole.ROLE_ADMIN);
                        break;
                    case 9:
                        addRoleToUser(userName, ChannelUserRole.ROLE_MUTED);
                        break;
                    case 10:
                        removeRoleFromUser(userName, ChannelUserRole.ROLE_MUTED);
                        break;
                }
                break;
            }
        }
    }

    /**
     * Removes the role from each cached user whose name matches, since one person can be held in
     * several fields; returns the result of the last matching update, or false when none match.
     */
    private boolean removeRoleFromUser(String userName, ChannelUserRole role) {
        boolean result = false;
        ChannelUser selectedUser = selectedChannelUser;
        if (selectedUser != null && selectedUser.isSameName(userName)) {
            result = selectedChannelUser.removeRole(role);
        }
        ChannelUser sender = lastSender;
        if (sender != null && sender.isSameName(userName)) {
            result = lastSender.removeRole(role);
        }
        ChannelUser author = lastModeratableAuthor;
        if (author != null && author.isSameName(userName)) {
            result = lastModeratableAuthor.removeRole(role);
        }
        return result;
    }

    /**
     * Adds the role to each cached user whose name matches; returns the result of the last
     * matching update, or false when none match.
     */
    private boolean addRoleToUser(String userName, ChannelUserRole role) {
        boolean result = false;
        ChannelUser selectedUser = selectedChannelUser;
        if (selectedUser != null && selectedUser.isSameName(userName)) {
            result = selectedChannelUser.addRole(role);
        }
        ChannelUser sender = lastSender;
        if (sender != null && sender.isSameName(userName)) {
            result = lastSender.addRole(role);
        }
        ChannelUser author = lastModeratableAuthor;
        if (author != null && author.isSameName(userName)) {
            result = lastModeratableAuthor.addRole(role);
        }
        return result;
    }

    // Selection listeners ignore changes until the posted reset runs
    private void selectSpinnerItem(final Spinner spinner, int position) {
        // The flag is cleared by a posted runnable rather than right away, so a selection callback
        // delivered after setSelection returns is still ignored.
        updatingSpinners = true;
        spinner.setSelection(position);
        spinner.post(() -> updatingSpinners = false);
    }

    /**
     * An adapter that already holds items is kept, so refreshing the sheet does not duplicate
     * options; an empty adapter, as left by the unknown-alerts state, gets filled.
     */
    private void populateSpinner(Spinner spinner, SpinnerCb cb) {
        SpinnerAdapterEx sa = null;
        SpinnerAdapter adapter = spinner.getAdapter();
        if (adapter instanceof SpinnerAdapterEx) {
            sa = (SpinnerAdapterEx) adapter;
        }
        if (sa != null && sa.getCount() >= 1) {
            return;
        }
        if (sa == null) {
            sa = createSpinnerAdapter(spinner);
        }
        for (int i = 0; i < cb.getCount(); i++) {
            sa.addItem(cb.getText(languageManager, i), cb.getSecondaryText(languageManager, i));
        }
        sa.setDropDownViewResource(com.seldezo.core.R.layout.spinner_drop_item);
        // Each option shows its primary text and its secondary text.
        sa.setSecondaryEnabled(true);
        spinner.setAdapter(sa);
    }

    private SpinnerAdapterEx createSpinnerAdapter(Spinner spinner) {
        return new SpinnerAdapterEx(spinner.getContext(), com.seldezo.core.R.layout.spinner_view_item);
    }

    /**
     * Cancels any open sheet, captures a fresh contact state, and opens a new sheet only when
     * updateViews finds a visible control, returning the dialog or null.
     */
    public BottomSheetDialog show(Activity activity, boolean compact) {
        if (dialog != null) {
            dialog.cancel();
            view = null;
        }
        this.compact = compact;
        contact = getContact();
        lightTheme = ThemeHelper.isLightTheme(activity);
        subchannel = null;
        selectedChannelUser = null;
        channelUser = null;
        lastSender = null;
        lastModeratableAuthor = null;
        Contact cx = contact;
        // Channel users are only captured for a ChannelImpl; the selected subchannel and user come
        // from the selected contact only for type 1.
        if (cx instanceof ChannelImpl) {
            if (contact.getType() == 1) {
                SelectedContact selectedContact = messageEnvironment.getSelectedContact();
                subchannel = Utils.emptyToNull(selectedContact.getSubchannel());
                selectedChannelUser = selectedContact.getChannelUser();
            }
            channelUser = getChannelUser();
            lastSender = ((ChannelImpl) contact).getLastSender();
            // The last moderatable author is only kept when neither a subchannel nor a channel
            // user is selected.
            if (subchannel == null && selectedChannelUser == null) {
                lastModeratableAuthor = ((ChannelImpl) contact).getLastModeratableAuthor();
            }
        }
        try {
            // An inflation failure is logged, leaving the view null for updateViews.
            view = activity.getLayoutInflater().inflate(R.layout.details_menu_options, null);
        } catch (Throwable e) {
            logger.writeError(TAG + " Can't inflate contact options", e);
        }
        updateViews();
        if (!hasVisibleControls) {
            reset();
            return null;
        }
        BottomSheetListDialog d = new BottomSheetListDialog(activity, lightTheme, languageManager, logger, imageLoader);
        d.setContent(view);
        // Both listeners clear the fields only if this dialog is still the current one.
        d.setOnCancelListener(dialogInterface -> {
            if (dialog == d) {
                dialog = null;
                view = null;
            }
        });
        d.setOnDismissListener(dialogInterface -> {
            if (dialog == d) {
                dialog = null;
                view = null;
            }
        });
        dialog = d;
        d.show();
        return d;
    }
}
