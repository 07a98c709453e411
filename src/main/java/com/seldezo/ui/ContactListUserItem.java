/*
 * Binds one contact, either a user or a channel, to a list row in several containers.
 * updateStatusText computes the row's status string once and caches it in statusText, together
 * with showUserCount. getPrimaryText, getBadgeDrawable and getTrailingDrawable all read that
 * cache, so updateFromContact, setChannel and clearPending must reset it whenever the contact,
 * channel or item changes. The remaining overrides choose drawables and configure row controls for
 * that container: a profile action view, a connect switch or image button for channels, and a
 * send-link invite button. A rotating connecting indicator is created on demand and stopped when
 * the connection state no longer calls for it or when the item is cleared.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoText;
import com.seldezo.contacts.ContactInfoTextType;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.Crosslink;
import com.seldezo.contacts.User;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.EntryPoints;
import com.seldezo.plugins.PlugInInviteCoworkers;

import java.text.NumberFormat;

import kotlin.Unit;

public class ContactListUserItem extends ContactListItem {
    /**
     * Channel this user is being shown in, used for the channel-users status, the role start icon
     * and the profile click target; setChannel also drops the cached status.
     */
    protected Channel channel;
    /**
     * Cached result of updateStatusText; null means "not computed yet", so a computed null result
     * is recomputed on every read.
     */
    protected CharSequence statusText;
    /**
     * Set only alongside statusText; true when that text is a number of users, which makes
     * getBadgeDrawable show a person icon and getTrailingDrawable show a channel role icon.
     */
    protected boolean showUserCount;
    protected String extraText;
    /**
     * Fetched lazily in updateFromContact and cleared in clearPending, so every use here checks
     * for null first.
     */
    private Account account;
    /**
     * Rotating indicator for a channel whose connection is in progress; owned by this item and
     * stopped by stopConnectingAnimation.
     */
    private AnimatedRotateDrawable connectingDrawable;

    public ContactListUserItem(ContactListItemDependencies dependencies) {
        super(dependencies);
    }

    /**
     * Builds and starts the indicator only once per item; the image's bounds are set to its
     * intrinsic size first so it has a drawable area, and a missing image is still wrapped as-is.
     */
    private AnimatedRotateDrawable getConnectingDrawable() {
        if (this.connectingDrawable == null) {
            ImageLoader svgLoader = dependencies.getImageLoader();
            Drawable image = svgLoader.getDrawable("ic_connecting_channel");
            if (image != null) {
                int w = image.getIntrinsicWidth();
                int h = image.getIntrinsicHeight();
                image.setBounds(0, 0, w, h);
            }
            this.connectingDrawable = new AnimatedRotateDrawable(image, 40, 2000L);
            this.connectingDrawable.start();
        }
        return this.connectingDrawable;
    }

    /**
     * Fills statusText and showUserCount from the contact, channel and container; it returns
     * immediately while a cached value exists, so callers must null statusText to force a refresh.
     */
    private void updateStatusText() {
        if (statusText != null)
            return;
        showUserCount = false;
        CharSequence s = null;
        Contact c = contact;
        Channel ch = channel;

        // Only these four containers get a status line; in every other container statusText stays
        // null.
        if ((c != null) &&
                ((container == Container.CONTACT_LIST) || (container == Container.TALK_SCREEN) || (container == Container.CHANNEL_USERS) || (container == Container.ACTION_BAR))) {
            if (c instanceof UserImpl) {
                ChannelUserImpl u = ((UserImpl) c).getChannelUser();
                Crosslink crosslink = (u != null) ? u.getCrosslink() : null;
                // The channel-users variant needs both the channel-users container and a channel;
                // otherwise plain buddy status is used.
                boolean showChannelUsers = (container == Container.CHANNEL_USERS) && (ch != null);
                if (showChannelUsers) {
                    boolean muted = false;
                    boolean gagged = false;
                    if (u != null) {
                        ContactManager contactManager = dependencies.getContactManagerProvider().get();
                        // A channel user counts as muted only when contact muting is not disabled
                        // in the contact manager.
                        muted = !contactManager.getDisableContactMute() && contactManager.isMutedChannelUser(u.getName());
                        gagged = u.isGagged();
                    }
                    // Precedence is gagged, then muted, then the listed-contact status; a listed
                    // contact without a crosslink also lands here even when it is neither gagged
                    // nor muted.
                    boolean noStatus = muted || gagged || (c.isInList() && (crosslink == null));
                    if (noStatus) {
                        // Muted, gagged, or a listed contact that is not crosslinked
                        if (gagged)
                            s = dependencies.getLanguageManager().optString("status_gagged"); // gagged
                        else if (muted)
                            s = dependencies.getLanguageManager().optString("status_muted"); // muted
                        else if (c.isInList()) {
                            ContactInfoText cit = dependencies.getStatusTextProvider().getStatusText(c);
                            s = cit.getText(); // buddy status
                        }
                    } else if (crosslink != null) {
                        // The crosslinked user's user count is formatted for the default locale,
                        // e.g. 1234 becomes "1,234" under a US locale, and flagged as a count for
                        // the badge.
                        NumberFormat nf = NumberFormat.getInstance();
                        s = nf.format(u.getUsers());
                        showUserCount = true;
                    } else if ((account != null) && account.getMesh()) {
                        // no location for mesh
                        s = null;
                    } else {
                        // Non-mesh, unlisted, uncrosslinked channel users show their location
                        // derived from the contact and display name.
                        s = ContactImageListItem.getDisplayLocation(c, displayName);
                    }
                } else {
                    // Chatbots on a trial network show the onboarding text instead of their normal
                    // status.
                    if (c.isChatbot()) {
                        if ((account != null) && account.getTrialNetwork())
                            s = dependencies.getLanguageManager().optString("ai_onboarding_trial_status");
                        else {
                            ContactInfoText cit = dependencies.getStatusTextProvider().getStatusText(c);
                            s = cit.getText(); // buddy status
                        }
                    } else {
                        ContactInfoText cit = dependencies.getStatusTextProvider().getStatusText(c);
                        s = cit.getText(); // buddy status
                    }
                }
            } else if (c instanceof Channel) {
                // A channel shown in the channel-users list shows its connected count; elsewhere
                // the provider's text is used and counts as a user count only when its type says
                // so.
                if (container == Container.CHANNEL_USERS) {
                    NumberFormat nf = NumberFormat.getInstance();
                    s = nf.format(((Channel) c).getConnectedCount());
                    showUserCount = true;
                } else {
                    ContactInfoText cit = dependencies.getStatusTextProvider().getStatusText(c);
                    s = cit.getText();
                    showUserCount = (cit.getType() == ContactInfoTextType.USER_COUNT);
                }
            }
        }
        // Stored even when null, which leaves the cache empty, as described for the field.
        this.statusText = s;
    }

    /**
     * Stops the animation and forgets the drawable, so the next getConnectingDrawable call builds
     * and starts a fresh one.
     */
    private void stopConnectingAnimation() {
        if (connectingDrawable != null) {
            connectingDrawable.stop();
            connectingDrawable = null;
        }
    }

    /**
     * Only type-0 contacts, which are cast to User, get a start icon: a role icon from their
     * channel membership in channel-users or talk screens (none without a channel), or a blocked
     * icon in the blocked-contacts list.
     */
    @Override
    public Drawable getStartDrawable() {
        Contact c = contact;
        if (c == null)
            return null;
        if (c.getType() != 0)
            return null;
        if ((container == Container.CHANNEL_USERS) || (container == Container.TALK_SCREEN)) {
            Channel ch = channel;
            if (ch == null)
                return null;
            User u = (User) c;
            ChannelUser m = u.getChannelUser();
            String role = getUserRoleIcon(m, ch);
            return dependencies.getImageLoader().getDrawable(role, ImageType.DEFAULT_PRIMARY, ContactImageListItem.getListItemTextSize(dependencies.getContext()));
        } else if (container == Container.USER_BLOCKED_CONTACTS)
            return dependencies.getImageLoader().getDrawable("ic_blocked_user", ImageType.DEFAULT_PRIMARY, ContactImageListItem.getListItemTextSize(dependencies.getContext()));
        else
            return null;
    }

    /**
     * The action area appears only for channels, and only when the new channel-connect UI setting
     * is on.
     */
    @Override
    public boolean isActionShown() {
        Contact c = contact;
        return ((c instanceof Channel) && dependencies.getSettings().getChannelConnectNewUi());
    }

    /**
     * The send-link invite button and the sign-on link are mutually exclusive; the button wins.
     */
    @Override
    public boolean isSignonLinkVisible() {
        if (shouldShowInviteButton())
            return false;
        return super.isSignonLinkVisible();
    }

    /**
     * True only when sending sign-on links is enabled, the contact is type 0, the counter is not
     * hidden, the contact has never signed in, and the row is in the contact list or talk screen.
     */
    public boolean shouldShowInviteButton() {
        if (dependencies.getUiManager().isSendSignonLinksEnabled()) {
            Contact c = contact;
            if (c != null)
                if (c.getType() == 0)
                    if (!counterHidden)
                        if (c.hasNeverSignedIn())
                            if ((container == Container.CONTACT_LIST) || (container == Container.TALK_SCREEN))
                                return true;
        }
        return false;
    }

    /**
     * Clears the cached status before the superclass refresh so the next read recomputes it; the
     * account is looked up only once per item until clearPending.
     */
    @Override
    public void updateFromContact() {
        statusText = null;
        showUserCount = false;
        if (account == null)
            account = dependencies.getAccountProvider().invoke();
        super.updateFromContact();
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
        statusText = null;
        showUserCount = false;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    /**
     * Resets every per-item field so a recycled item carries no channel, text or account over, and
     * stops the indicator so it does not keep animating.
     */
    @Override
    public void clearPending() {
        super.clearPending();
        stopConnectingAnimation();
        channel = null;
        statusText = null;
        showUserCount = false;
        extraText = null;
        account = null;
    }

    /**
     * Clearing this view only rebinds the crosslink state.
     */
    @Override
    public void clearView(View view) {
        bindCrosslink(view);
    }

    /**
     * For type-0 contacts that have a channel user, the name comes from the channel-user display
     * names; in a mesh account's channel-users list the account-name variant is requested.
     */
    @Override
    public String getDisplayName()
    {
        Contact c = contact;
        if ((c == null) || (c.getType() != 0))
            return super.getDisplayName();
        User u = (User)c;
        ChannelUser cu = u.getChannelUser();
        if (cu == null)
            return super.getDisplayName();
        boolean useAccountName = container == Container.CHANNEL_USERS && account != null && account.getMesh();
        return dependencies.getDisplayNames().getChannelUserDisplayName(cu, useAccountName);
    }

    /**
     * In the channel-users list a crosslinked user gets the channel-online icon, sized by the UI
     * manager when big or by the list helper when small. Large icons are suppressed for unlisted
     * users and for non-user contacts. Everything else falls back to the superclass.
     */
    @Override
    public Drawable getStatusIconDrawable(boolean big) {
        Contact c = contact;
        if (c == null)
            return null;
        if (container == Container.CHANNEL_USERS) {
            if (c.getType() == 0) {
                ChannelUserImpl channelUser = ((UserImpl) c).getChannelUser();
                if ((channelUser != null) && (channelUser.getCrosslink() != null))
                    return dependencies.getImageLoader().getDrawable("ic_status_channel_online", ImageType.GREY,
                            big ? dependencies.getUiManager().getContactListStatusIconSize() : ContactImageListItem.getStatusIconSize(dependencies.getContext(), true));
                if (big && !c.isInList())
                    return null;
            } else {
                if (big)
                    return null;
            }
        }
        return super.getStatusIconDrawable(big);
    }

    /**
     * Shows the default person icon next to a user count; updateStatusText must run first because
     * showUserCount is only valid after it.
     */
    @Override
    public Drawable getBadgeDrawable(View v) {
        if (contact == null)
            return null;
        if (!(container == Container.CONTACT_LIST) && !(container == Container.TALK_SCREEN) && !(container == Container.CHANNEL_USERS) && !(container == Container.ACTION_BAR))
            return null;
        updateStatusText();
        if (showUserCount)
            return ContactImageListItem.getDefaultPersonIcon(dependencies.getContext(), dependencies.getImageLoader());
        return null;
    }

    /**
     * Only type-1 contacts, cast to ChannelImpl, in the contact list or talk screen get a trailing
     * role icon, and only when their status is a user count; mesh accounts never get one.
     */
    @Override
    public Drawable getTrailingDrawable(View v) {
        if (getAccount().getMesh())
            return null;
        Contact c = contact;
        if ((c == null) || !(container == Container.CONTACT_LIST) && !(container == Container.TALK_SCREEN))
            return null;
        if (c.getType() != 1)
            return null;
        updateStatusText();
        if (showUserCount) {
            ChannelImpl channel = (ChannelImpl) c;
            return dependencies.getImageLoader().getDrawable(ContactImageListItem.getRoleIconName(channel.getRoles(), channel),
                    ImageType.DEFAULT_SECONDARY, ContactImageListItem.getListItemTextSize(dependencies.getContext()));
        }
        return null;
    }

    /**
     * In the channel-users list, gagged users get the red gagged icon and muted users the red
     * muted icon, with gagged checked first; muting follows the same disable-mute rule as the
     * status text.
     */
    @Override
    public Drawable getTrailingIcon() {
        Contact c = contact;
        if (c == null)
            return null;
        if (container != Container.CHANNEL_USERS)
            return null;
        if (c.getType() != 0)
            return null;
        ChannelUserImpl channelUser = ((UserImpl) c).getChannelUser();
        if (channelUser != null) {
            if (channelUser.isGagged())
                return dependencies.getImageLoader().getDrawable("ic_gagged_users", ImageType.RED, ContactImageListItem.getListItemTextSize(dependencies.getContext()));
            ContactManager contactManager = dependencies.getContactManagerProvider().get();
            if (!contactManager.getDisableContactMute() && contactManager.isMutedChannelUser(channelUser.getName()))
                return dependencies.getImageLoader().getDrawable("ic_muted_users", ImageType.RED, ContactImageListItem.getListItemTextSize(dependencies.getContext()));
        }
        return null;
    }

    @Override
    public int getItemViewType() {
        return Type.USER.ordinal();
    }

    /**
     * Makes the row's action view either open a profile or do nothing. With no channel any named
     * type-0 or type-1 contact opens a profile. With a channel only a type-0 contact qualifies:
     * another user with a channel user, in a channel the viewer can moderate.
     */
    @Override
    public void clearActionView(View v) {
        if (v == null)
            return;
        View.OnClickListener clickListener;
        Object tag;
        Contact c = contact;
        String tip;
        if (counterHidden || (c == null) ||
                ((c.getType() != 0) && (c.getType() != 1)) || Utils.isEmpty((CharSequence) c.getName())) {
            clickListener = null;
            tag = null;
            tip = "";
        } else if ((account != null) && account.getMesh() || (container == Container.USER_BLOCKED_CONTACTS) || (container == Container.NOTIFICATIONS)) {
            clickListener = null;
            tag = null;
            tip = "";
        } else {
            Channel ch = channel;
            if (ch == null || (c.getType() == 0) && (account == null || !c.isSameName(account.getUsername())) && ch.canModerate() && ((UserImpl) contact).getChannelUser() != null) {
                tip = dependencies.getLanguageManager().optString("details_profile");
                // The listener reads the contact and channel from the view's tag at click time
                // rather than capturing them, so the view can be rebound to another item.
                clickListener = v1 -> {
                    Object tag2 = v1.getTag();
                    if (tag2 instanceof Object[]) {
                        Object[] cc = (Object[]) tag2; // contact, channel
                        if (cc.length > 1)
                        {
                            ContactImpl u = (ContactImpl) cc[0];
                            ContactImpl ch1 = (ChannelImpl) cc[1];
                            Activity activity = UiHelper.findActivity(v1);
                            if (activity != null) {
                                // Channel-users and talk-screen rows open the member's profile
                                // within the channel; other containers, or a missing channel, open
                                // the contact's own profile.
                                if (((container == Container.CHANNEL_USERS) || (container == Container.TALK_SCREEN)) && (ch1 != null)) {
                                    MainActivity.openChannelUserProfile(activity, u.getName(), ch1.getName());
                                } else {
                                    MainActivity.openContactProfile(activity, u);
                                }
                            }
                        }
                    }
                };
                // Tag layout the listener relies on: index 0 is the contact, index 1 the channel,
                // which may be null.
                tag = new Object[]{c, ch};
            } else {
                clickListener = null;
                tag = null;
                tip = "";
            }
        }
        // The view is focusable only when clickable and shown in the talk screen or action bar;
        // otherwise it is only clickable.
        v.setOnClickListener(clickListener);
        v.setTag(tag);
        v.setFocusable((clickListener != null) &&
                ((container == Container.TALK_SCREEN) || (container == Container.ACTION_BAR)));
        v.setClickable(clickListener != null);
        v.setContentDescription(tip);
    }

    @Override
    public String getLabel() {
        return extraText;
    }

    @Override
    public CharSequence getPrimaryText() {
        // Recomputes only when the cache is empty.
        updateStatusText();
        return statusText;
    }

    /**
     * Shows a connect switch for contact-list channels unless the counter is hidden, the channel
     * forbids disconnect, or the power button is hidden while status is 0. Status 0 and 2 get an
     * interactive switch; any other status shows it disabled.
     */
    @Override
    public void clearSwitch(SwitchEx switchView) {
        if ((container == Container.CONTACT_LIST) && (contact instanceof Channel)) {
            Channel ch = (Channel) contact;
            if (!counterHidden && !ch.getOptionNoDisconnect() && (!ch.getOptionHidePowerButton() || (status != 0))) {
                if ((status == 2) || (status == 0)) {
                    // Uses the item's status at the moment of the change: 0 connects unless the
                    // power button is hidden, 2 disconnects, and channels that forbid disconnect
                    // are ignored.
                    CompoundButton.OnCheckedChangeListener ocl = (buttonView, isChecked) -> {
                        Contact c = (Contact) buttonView.getTag();
                        if (c instanceof Channel) {
                            Channel ch1 = (Channel) c;
                            if (!ch1.getOptionNoDisconnect()) {
                                if ((status == 0) && !ch1.getOptionHidePowerButton())
                                    dependencies.getContactManagerProvider().get().connectChannel(ch1, false, true);
                                else if (status == 2)
                                    dependencies.getContactManagerProvider().get().disconnectChannel(ch1, false, true);
                            }
                        }
                    };
                    switchView.setTag(contact);
                    switchView.setFocusable(false);
                    switchView.setClickable(true);
                    // The switch can be toggled only while the connection state is online.
                    switchView.setEnabled(dependencies.getConnectionState().isOnline());
                    // The listener is detached before setChecked so that setting the state from
                    // status does not itself trigger a connect or disconnect;
                    // jumpDrawablesToCurrentState then skips the toggle animation.
                    switchView.setOnCheckedChangeListener(null);
                    switchView.setChecked(status != 0);
                    switchView.jumpDrawablesToCurrentState();
                    switchView.setOnCheckedChangeListener(ocl);
                    // The accessibility label is the connect label when status is 0 and the
                    // disconnect variant otherwise.
                    switchView.setContentDescription(ContactImageListItem.getConnectMenuLabel(contact, dependencies.getLanguageManager(), status == 0));
                    switchView.setVisibility(View.VISIBLE);
                    return;
                }
                // Connection in progress: visible but disabled
                switchView.setOnClickListener(null);
                switchView.setTag(null);
                switchView.setFocusable(false);
                switchView.setClickable(false);
                switchView.setEnabled(false);
                switchView.setVisibility(View.VISIBLE);
                switchView.setContentDescription("");
                return;
            }
        }
        switchView.setOnClickListener(null);
        switchView.setTag(null);
        switchView.setFocusable(false);
        switchView.setClickable(false);
        switchView.setVisibility(View.GONE);
        switchView.setContentDescription("");
    }

    /**
     * Same visibility rules as clearSwitch, but shown as an image button whose icon is green once
     * status is non-zero, and a rotating indicator while connecting.
     */
    @Override
    public void clearImageButton(ImageButton view) {
        if ((container == Container.CONTACT_LIST) && (contact instanceof Channel)) {
            Channel ch = (Channel) contact;
            if (!counterHidden && !ch.getOptionNoDisconnect() && (!ch.getOptionHidePowerButton() || (status != 0))) {
                // Any status other than 2 first stops and clears the indicator.
                if (status != 2)
                    stopConnectingAnimation();
                if ((status == 2) || (status == 0)) {
                    view.setOnClickListener(v -> {
                        Contact c = (Contact) v.getTag();
                        if (c instanceof Channel) {
                            Channel ch1 = (Channel) c;
                            if (!ch1.getOptionNoDisconnect()) {
                                if ((status == 0) && !ch1.getOptionHidePowerButton())
                                    dependencies.getContactManagerProvider().get().connectChannel(ch1, false, true);
                                else if (status == 2)
                                    dependencies.getContactManagerProvider().get().disconnectChannel(ch1, false, true);
                            }
                        }
                    });
                    view.setTag(contact);
                    view.setFocusable(false);
                    view.setClickable(true);
                    view.setEnabled(dependencies.getConnectionState().isOnline());
                    ImageLoader m = dependencies.getImageLoader();
                    m.setDrawable(view, "ic_connect_channel", (status != 0) ? ImageType.GREEN : ImageType.DEFAULT);
                    view.setContentDescription(ContactImageListItem.getConnectMenuLabel(contact, dependencies.getLanguageManager(), status == 0));
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                // Connection in progress: show the rotating indicator
                view.setOnClickListener(null);
                view.setTag(null);
                view.setFocusable(false);
                view.setClickable(false);
                // Since the field was cleared above for every status that reaches here, this
                // builds and starts a new indicator on each bind.
                if (connectingDrawable == null)
                    view.setImageDrawable(getConnectingDrawable());
                view.setVisibility(View.VISIBLE);
                view.setContentDescription("");
                return;
            }
        }
        view.setOnClickListener(null);
        view.setTag(null);
        view.setFocusable(false);
        view.setClickable(false);
        view.setVisibility(View.GONE);
        view.setContentDescription("");
    }

    /**
     * Shows a send-link button for contacts that qualify under shouldShowInviteButton; otherwise
     * the superclass handles the button.
     */
    @Override
    public void clearButton(Button button) {
        if (!shouldShowInviteButton()) {
            super.clearButton(button);
            return;
        }
        // Without the invite plug-in the button gets no listener and is hidden.
        PlugInInviteCoworkers plugIn = EntryPoints.pluginRegistry(button.getContext().getApplicationContext()).find(PlugInInviteCoworkers.class);
        button.setOnClickListener((plugIn != null) ? (View v) -> {
            ContactImpl c = (ContactImpl) v.getTag();
            if (c == null)
                return;
            Activity activity = UiHelper.findActivity(v);
            // Invites are sent only from a SeldezoActivityBase, which is needed to show the error
            // message.
            if (!(activity instanceof SeldezoActivityBase))
                return;
            SeldezoActivityBase base = (SeldezoActivityBase) activity;
            // The non-cancelable progress dialog is dismissed in both the success and failure
            // callbacks; the failure path also shows the error alert.
            ProgressDialog pd = new ProgressDialog();
            pd.open(activity, dependencies.getLanguageManager().optString("invite_sending"));
            pd.setCancelable(false);
            plugIn.showInviteV2(c, "contacts", () -> {
                        pd.dismiss();
                        // The callbacks return Unit.INSTANCE because the plug-in takes Kotlin
                        // function types.
                        return Unit.INSTANCE;
                    },
                    () -> {
                        pd.dismiss();
                        base.showMessage((CharSequence) dependencies.getLanguageManager().optString("alert_error"));
                        return Unit.INSTANCE;
                    });
        } : null);
        button.setTag(contact);
        button.setFocusable(false);
        button.setClickable(true);
        button.setEnabled(true);
        button.setText(dependencies.getLanguageManager().optString("button_send_link"));
        // Visible only when the plug-in exists and the app is online; otherwise it is gone.
        button.setVisibility(((plugIn != null) && dependencies.getConnectionState().isOnline()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks a layout by container: the action bar always uses the landscape contact layout, the
     * talk screen its own layout, the channel-users, channel-admin, blocked and top-users lists
     * the small layouts, and everything else the normal layouts by orientation. A null context or
     * inflater yields null.
     */
    @Override
    public View inflateLayout(Context context, boolean landscape) {
        if (context == null)
            return null;
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        if (inflater == null)
            return null;
        if (container == Container.ACTION_BAR)
            return inflater.inflate(R.layout.contact_landscape, null);
        if (container == Container.TALK_SCREEN)
            return inflater.inflate(R.layout.contact_talk, null);
        else
            return inflater.inflate(((container == Container.CHANNEL_USERS) ||
                    (container == Container.CHANNEL_ADMIN) ||
                    (container == Container.USER_BLOCKED_CONTACTS) ||
                    (container == Container.TOP_USERS)) ?
                    (landscape ? R.layout.contact_small_landscape : R.layout.contact_small_portrait) :
                    (landscape ? R.layout.contact_landscape : R.layout.contact_portrait), null);
    }

}
