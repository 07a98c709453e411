/*
 * Renders one contact row on the Talk screen, as either a primary or a secondary item, and adds
 * voice-message progress on top of the base contact-list item. bindContact stores the contact and
 * any outgoing or incoming voice message, resets the counters and marks the texts stale. getView
 * inflates the contact_talk layout when no view is passed in, and lets the base class fill a
 * reused view. updateStatusText rebuilds the status and info texts only when needsUpdate is set.
 * While a duration is shown, it schedules run() on the info view every UPDATE_INTERVAL_MS so the
 * elapsed time keeps ticking, until releaseViews stops that loop and drops the view references.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.images.ImageInfo;
import com.seldezo.core.images.ImageTheme;
import com.seldezo.core.images.ImageType;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.ui.chatbotOnboarding.domain.ShouldShowSpecialChatbotOnboardingFeaturesUseCase;
import com.seldezo.util.TimeHelper;

/**
 * Defines a contact list item on the Talk screen.
 */
class TalkContactItem extends ContactListUserItem implements Runnable {

    /**
     * Delay between duration refreshes in run(): 50 ms gives about 20 text updates per second
     * while a message is recorded or played.
     */
    public static final int UPDATE_INTERVAL_MS = 50;

    /**
     * Creates a new TalkContactItem instance.
     *
     * @param isPrimary True if this item represents a main contact.
     */
    public TalkContactItem(boolean isPrimary, ShouldShowSpecialChatbotOnboardingFeaturesUseCase chatbotOnboardingUseCase, ContactListItemDependencies dependencies) {
        super(dependencies);
        this.chatbotOnboardingUseCase = chatbotOnboardingUseCase;
        this.isPrimary = isPrimary;
        // Every item starts in the Talk screen container, and clearPending restores this same
        // container later.
        setContainer(Container.TALK_SCREEN);
    }

    /**
     * Decides, for the current account and a chatbot contact, whether getPrimaryText returns an
     * empty string instead of the status.
     */
    private final ShouldShowSpecialChatbotOnboardingFeaturesUseCase chatbotOnboardingUseCase;
    /**
     * Recomputed on each getView from the incoming message's muted flag; getTrailingDrawable reads
     * it to choose the muted icon.
     */
    private boolean mutedIncomingVoiceMessage;

    /**
     * If set to true, the item will be rendered as compact.
     */
    public void setCompactMode(boolean value) {
        // Compact mode changes clearActionView, hideImageView and getStartDrawable.
        compactMode = value;
    }

    @Override
    public void clearPending() {
        super.clearPending();
        // Restores the Talk screen container and drops the selection, so isErrorStyle() returns
        // false until setCheckable(true).
        setContainer(Container.TALK_SCREEN);
        selected = false;
    }

    @Override
    public boolean isErrorStyle() {
        // A checked item, as set through setCheckable, is drawn in the error style.
        return selected;
    }

    @Override
    public void clearActionView(View view) {
        // Only compact mode reshapes the row; otherwise the view is left as the base class built
        // it.
        if (compactMode && (layout != null)) {
            // Hides the layout's first child, so compact mode depends on the child order of the
            // contact_talk layout.
            View vs = layout.getChildAt(0);
            if (vs != null) {
                vs.setVisibility(View.GONE);
            }

            // Resize the outer wrapper to fill its parent
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                ViewGroup.LayoutParams lp = parent.getLayoutParams();
                if (lp != null) {
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    parent.setLayoutParams(lp);
                }
            }

            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            // Gravity is set only when the layout sits in a FrameLayout, because only
            // FrameLayout.LayoutParams carry a gravity field.
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
                flp.gravity = Gravity.CENTER_VERTICAL;
                layout.setLayoutParams(lp);
            }

            // Force vertical padding to be 0; horizontal padding is kept.
            layout.setPadding(
                    layout.getPaddingLeft(),
                    0,
                    layout.getPaddingRight(),
                    0
            );
        }
    }

    @Override
    public void clearImageButton(ImageButton button) {
    }

    @Override
    public CharSequence getSecondaryText(boolean singleLine) {
        // Rebuilds the texts if bindContact, getView or setCheckable marked them stale, then
        // returns the duration or translating text, which is null when a status is shown instead.
        updateStatusText();
        return infoText;
    }

    /**
     * A null contact also yields 0, while any other contact that is not a ChannelImpl reports its
     * badge count whatever its status.
     */
    @Override
    public int getPendingCount() {
        // No pending count for offline channels
        return ((contact != null) && (!(contact instanceof ChannelImpl) || (contact.getStatus() != 0)))
                ? contact.getBadge().getCount()
                : 0;
    }

    @Override
    public CharSequence getPrimaryText() {
        // When the use case hides the text, updateStatusText is skipped, so needsUpdate stays set
        // for the next call.
        if (contact != null && contact.isChatbot() && chatbotOnboardingUseCase.invoke(dependencies.getAccountProvider().invoke(), contact)) {
            return "";
        }
        updateStatusText();
        // updateStatusText sets this and infoText on separate branches: while a duration is shown,
        // the status is null.
        return statusText;
    }

    @Override
    public View findThumbnailParent(View view) {
        // Uses the ids that getView gives the thumbnail parent: details_primary_profile for a
        // primary item, details_secondary_contact for a secondary one. A null view yields null.
        return (view != null) ? view.findViewById((isPrimary) ? R.id.details_primary_profile : R.id.details_secondary_contact) : null;
    }

    @Override
    public void hideImageView(ImageView imageView, boolean isDefault) {
        // In compact mode the message direction icon is always hidden.
        if (compactMode) {
            imageView.setVisibility(View.GONE);
        } else {
            String name = null;
            // An incoming message wins over an outgoing one. With neither, name stays null, the
            // loader gets a null name and the view is hidden.
            if (incomingMessage != null) {
                name = "ic_message_incoming";
            } else if (outgoingMessage != null) {
                name = "ic_message_outgoing";
            }
            dependencies.getImageLoader().setDrawable(imageView, name, ImageType.DEFAULT_SECONDARY);
            imageView.setVisibility((name != null) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Drawable getStartDrawable() {
        if (compactMode) {
            // Compact mode replaces the start drawable with the contact's status icon, in the
            // light or dark variant and sized to the list item text.
            ImageInfo info = getStatusIconInfo(contact, lightTheme ? ImageTheme.LIGHT : ImageTheme.DARK);
            return dependencies.getImageLoader().getDrawable(
                    info.getName(),
                    info.getType(),
                    ContactImageListItem.getListItemTextSize(dependencies.getContext()));
        }
        // For secondary items of contact type 1, name acts as a subchannel key: "admin" maps to
        // the moderator icon, "mute" to the untrusted icon, and any other name gets no start
        // drawable.
        if (!isPrimary) {
            if ((name != null) && (contact != null) && (contact.getType() == 1)) {
                if ("admin".equals(name)) {
                    return dependencies.getImageLoader().getDrawable(
                            "ic_moderator",
                            ImageType.DEFAULT_PRIMARY,
                            ContactImageListItem.getListItemTextSize(dependencies.getContext()));
                } else if ("mute".equals(name)) {
                    return dependencies.getImageLoader().getDrawable(
                            "ic_untrusted",
                            ImageType.DEFAULT_PRIMARY,
                            ContactImageListItem.getListItemTextSize(dependencies.getContext()));
                } else {
                    return null;
                }
            }
        }
        return super.getStartDrawable();
    }

    @Override
    public boolean isSignonLinkVisible() {
        // True only for a primary item with no label.
        if ((getLabel() != null) || (!isPrimary)) {
            return false;
        }
        return isPrimary;
    }

    @Override
    public boolean isPendingEnabled() {
        // Pending state is enabled only while read receipts are switched off in the settings.
        return !dependencies.getSettings().isReadReceiptsEnabled();
    }

    @Override
    public CharSequence getDisplayText(View view) {
        // Secondary items of type 1 show the localized subchannel name for "admin" or "mute" and
        // fall through to null for other names. Other contact types resolve a display name below.
        if (!isPrimary) {
            if ((contact != null) && (name != null)) {
                if (contact.getType() == 1) {
                    if (name.equals("admin") || name.equals("mute")) {
                        return dependencies.getLanguageManager().getSubchannelFullName(name);
                    }
                } else {
                    SeldezoClient client = Environment.getClient();
                    // Without a client there is no account to resolve against, so the raw name is
                    // shown.
                    if (client == null) {
                        return name;
                    }
                    if (contact instanceof UserImpl) {
                        Account account = client.getCurrentAccount();
                        ContactList contacts = account.getContactList();
                        UserImpl user = (UserImpl) contact;
                        ChannelUserImpl channelUser = user.getChannelUser();
                        // A user that belongs to a channel is named through the channel-user
                        // supplier with the current account's contact list. Other users fall back
                        // to the plain contact display name.
                        if (channelUser != null) {
                            return dependencies.getDisplayNames()
                                    .getChannelUserDisplayNameSupplier(contacts, account, channelUser, false)
                                    .getDisplayNameString();
                        }
                        return dependencies.getDisplayNames().getContactDisplayName(contact, null, false);
                    } else {
                        // Other contacts are looked up again in the account's contact list so the
                        // name comes from the stored entry. If no entry is found, the raw name is
                        // shown.
                        Contact realContact = getAccount().getContactList().find(contact);
                        if (realContact != null) {
                            return dependencies.getDisplayNames().getContactDisplayNameSafe(realContact);
                        }
                        return name;
                    }
                }
            }
            // A secondary item with no contact or no name shows no text.
            return null;
        }
        return super.getDisplayText(view);
    }

    @Override
    public Drawable getStatusIconDrawable(boolean isList) {
        if (contact instanceof UserImpl) {
            ChannelUserImpl channelUser = ((UserImpl) contact).getChannelUser();
            // A channel user with a crosslink shows a grey awaiting-authorization icon instead of
            // its normal status. isList picks the contact-list icon size from the UI manager,
            // otherwise the list item status icon size.
            if ((channelUser != null) && (channelUser.getCrosslink() != null)) {
                return dependencies.getImageLoader().getDrawable(
                        "ic_status_user_awaiting_authorization",
                        ImageType.GREY,
                        isList
                            ? dependencies.getUiManager().getContactListStatusIconSize()
                            : ContactImageListItem.getStatusIconSize(dependencies.getContext(), false));
            }
        }
        return super.getStatusIconDrawable(isList);
    }

    @Override
    public Drawable getTrailingDrawable(View view) {
        // While a voice message is active, or the user count is hidden, the base trailing drawable
        // is suppressed. Only a muted incoming message puts the muted icon there.
        if ((incomingMessage != null) || (outgoingMessage != null) || (!showUserCount)) {
            // Show muted icon only when not showing other info
            if (mutedIncomingVoiceMessage) {
                return getMutedIcon();
            }
            return null;
        }
        return super.getTrailingDrawable(view);
    }

    @Override
    public Drawable getBadgeDrawable(View view) {
        // No badge is drawn while a voice message is active, or for a channel shown as a secondary
        // item.
        if ((outgoingMessage != null) || (incomingMessage != null)) {
            return null;
        }
        if (!isPrimary && (contact instanceof ChannelImpl)) {
            return null;
        }
        // A badge text key on a TextView gets a red record dot at half the list text size. For
        // example, 30 px text gives a 15 px dot, and 31 px also gives 15 because of integer
        // division.
        if ((view instanceof TextView) && (contact != null) && (contact.getBadge().getTextKey() != null)) {
            return dependencies.getImageLoader().getDrawable(
                    "ic_record",
                    ImageType.RED,
                    ContactImageListItem.getListItemTextSize(dependencies.getContext()) / 2);
        }
        return super.getBadgeDrawable(view);
    }

    @Override
    public void setCheckable(boolean value) {
        // Texts are marked stale only on a real change, so repeating the same value does not force
        // a rebuild.
        if (selected != value) {
            selected = value;
            needsUpdate = true;
        }
    }

    public View getDetailsView() {
        // Returns null before getView has inflated the layout, or after releaseViews.
        return findThumbnailParent(layout);
    }

    /**
     * Sets the click listener.
     */
    @SuppressWarnings("unused")
    public void setClickListener(View.OnClickListener value) {
        // This does nothing until getView has inflated the layout. Clickable and focusable follow
        // whether a listener was given.
        if (layout != null) {
            layout.setOnClickListener(value);
            layout.setClickable(value != null);
            layout.setFocusable(value != null);
        }
    }

    /**
     * Sets the background highlight color, or clears the background when null.
     */
    public void setHighlightColor(Integer value) {
        if (layout != null) {
            if (value == null) {
                layout.setBackground(null);
            } else {
                layout.setBackgroundColor(value);
            }
        }
    }

    @Override
    public synchronized View getView(View view, ViewGroup parent) {
        // Every getView call recomputes the muted flag and forces the texts to be rebuilt.
        mutedIncomingVoiceMessage = false;
        needsUpdate = true;
        // The muted state comes only from an incoming message, and only while nothing is being
        // recorded.
        if ((outgoingMessage == null) && (incomingMessage != null)) {
            mutedIncomingVoiceMessage = incomingMessage.getMuted();
        }
        Context context = parent.getContext();
        // With no view to reuse, the item inflates contact_talk, gives it the primary or secondary
        // id and returns it without base-class binding. Only a reused view goes through
        // super.getView.
        if (view == null) {
            try {
                // The layout field keeps the inflated row for the compact-mode, click, highlight
                // and duration updates done later.
                layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.contact_talk, null);
                ContactImageListItem.configureNameViews(layout);
            } catch (Throwable ex) {
            }
            View itemView = layout;
            if (itemView != null) {
                itemView.setId(isPrimary ? R.id.details_primary_contact : R.id.details_secondary_contact);

                // Renames the thumbnail parent so findThumbnailParent can find it by the primary or
                // secondary id.
                itemView.findViewById(R.id.thumbnail_parent)
                        .setId(isPrimary ? R.id.details_primary_profile : R.id.details_secondary_contact);

                // info_more is the text view whose duration run() keeps refreshing.
                infoView = itemView.findViewById(R.id.info_more);
            }
            return layout;
        }
        view = super.getView(view, parent);
        view.setEnabled(true);
        // The row is clickable only outside mesh accounts and with a contact, and then only for a
        // primary item or a contact of type 0.
        boolean clickable = !getAccount().getMesh() && (contact != null) && (isPrimary || (contact.getType() == 0));
        view.setClickable(clickable);
        view.setFocusable(clickable);
        return view;
    }

    /**
     * Sets item's clickability.
     */
    public void setInteractive(boolean value) {
        // Acts on the thumbnail parent, not the whole row, unlike setClickListener.
        View view = getDetailsView();
        if (view != null) {
            view.setClickable(value);
            view.setFocusable(value);
        }
    }

    /**
     * Returns the item's layout.
     */
    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * Returns true if the layout exists and is visible.
     */
    public boolean isLayoutVisible() {
        return (layout != null) && (layout.getVisibility() == View.VISIBLE);
    }

    @Override
    public void run() {
        // updateStatusText posts this method. Each pass rewrites the duration and posts itself
        // again after UPDATE_INTERVAL_MS for as long as getDurationText returns text.
        if (isUpdatingDuration) {
            if (infoView != null) {
                String text = getDurationText();
                if (text != null) {
                    infoView.setText(text);
                    infoView.invalidate();
                    infoView.postDelayed(this, UPDATE_INTERVAL_MS);
                    return;
                }
            }
            // Once the info view or the duration is gone, the loop ends and the flag clears, so
            // updateStatusText can start it again.
            isUpdatingDuration = false;
        }
    }

    /**
     * Looks up the profile image views of the layout and destroys their caches.
     */
    public void destroyProfileCaches() {
        // Without an inflated layout there are no image views to clear.
        if (layout == null) {
            return;
        }

        // The profile image and the tile image are cleared separately, each only if the layout
        // contains it.
        ProfileImageView imageView = findProfileImageView(layout);
        if (imageView != null) {
            imageView.destroyCaches();
        }

        imageView = findTileImageView(layout);
        if (imageView != null) {
            imageView.destroyCaches();
        }
    }

    /**
     * Binds the item to a contact and to the voice messages being recorded or played.
     */
    public void bindContact(Contact contact, OutgoingVoiceMessage outgoingMessage, IncomingVoiceMessage incomingMessage, boolean onlineAndInChannel) {
        super.bind(contact, Container.TALK_SCREEN, true, onlineAndInChannel);
        // The texts go stale and the old values are dropped below, so the next getPrimaryText or
        // getSecondaryText rebuilds them for the new contact.
        needsUpdate = true;
        this.outgoingMessage = outgoingMessage;
        this.incomingMessage = incomingMessage;
        // The counter is reset and hidden. The missed-message count is then taken for any contact
        // except a ChannelImpl with status 0.
        counter = 0;
        counterVisible = false;
        infoText = null;
        statusText = null;

        // No missed messages count for offline channels
        if ((this.contact != null) &&
            (!(this.contact instanceof ChannelImpl) || (this.contact.getStatus() != 0))) {
            counter = this.contact.getMissedMessagesCount();
        }
    }

    /**
     * Releases the views held by the item.
     */
    public void releaseViews() {
        if (infoView != null) {
            // Stops pending duration refreshes before the info view reference is dropped, so run()
            // is not posted again on that view.
            infoView.removeCallbacks(this);
            isUpdatingDuration = false;
        }
        layout = null;
        infoView = null;
        // Clearing the cached icon makes getMutedIcon load it again next time.
        mutedIcon = null;
    }

    /**
     * Set by getView on inflation; null before that and after releaseViews.
     */
    private LinearLayout layout;
    private TextView infoView; // part of layout
    private Drawable mutedIcon;

    /**
     * True while run() is scheduled on infoView; it keeps updateStatusText from posting a second
     * copy.
     */
    private boolean isUpdatingDuration;
    private boolean compactMode;
    private final boolean isPrimary;

    private boolean selected;
    /**
     * Set by bindContact, getView and setCheckable, and cleared at the start of updateStatusText.
     */
    private boolean needsUpdate;
    private OutgoingVoiceMessage outgoingMessage;
    private IncomingVoiceMessage incomingMessage;
    private CharSequence infoText;

    private void updateStatusText() {
        // Returns early when nothing changed since the last rebuild, so the texts and the refresh
        // loop are left as they are.
        if (!needsUpdate)
            return;
        needsUpdate = false;
        CharSequence status = null, info = null;
        if (contact != null) {
            String textKey = contact.getBadge().getTextKey();

            // Order of priority: a connecting outgoing message first, then the badge text when
            // nothing is playing, then the message duration or the contact status.
            if ((outgoingMessage != null) && (outgoingMessage.isConnecting())) {
                status = dependencies.getLanguageManager().optString("status_channel_connecting");
            } else if ((incomingMessage == null) && (textKey != null)) {
                status = dependencies.getLanguageManager().optString(textKey);
            } else if ((isPrimary) || (!(contact instanceof Channel)) || (incomingMessage != null) || (outgoingMessage != null)) {
                // show the message duration if there is one, otherwise the contact status
                info = getDurationText();
                // With no duration, primary items and channels show a status:
                // "status_channel_removed" for a removed channel with status 0, otherwise the base
                // primary text. A secondary contact that is not a channel shows nothing.
                if (info == null) {
                    if ((isPrimary) || (contact instanceof Channel)) {
                        status = ((contact instanceof Channel) && ((Channel) contact).getRemoved())
                                && (contact.getStatus() == 0)
                                ? dependencies.getLanguageManager().optString("status_channel_removed")
                                : super.getPrimaryText();
                    }
                }
            }
        }

        statusText = status;
        infoText = info;
        // Starts the refresh loop when a duration appears and stops it when the duration
        // disappears.
        if (infoView != null) {
            if (!Utils.isEmpty(info)) {
                if (!isUpdatingDuration) {
                    infoView.postDelayed(this, UPDATE_INTERVAL_MS);
                    isUpdatingDuration = true;
                }
            } else if (isUpdatingDuration) {
                infoView.removeCallbacks(this);
                isUpdatingDuration = false;
            }
        }
    }

    /**
     * Loads the red muted icon once and bounds it to a square the size of the list_item_text
     * dimension. A null result is not cached, so it is tried again on the next call.
     */
    public Drawable getMutedIcon() {
        Drawable d = mutedIcon;
        if (d == null) {
            d = dependencies.getImageLoader().getDrawable("ic_muted_users", ImageType.RED);
            if (d != null) {
                int size = UiHelper.getDimensionPixelSize(dependencies.getContext(), R.dimen.list_item_text);
                d.setBounds(0, 0, size, size);
            }
            mutedIcon = d;
        }
        return d;
    }

    /**
     * An outgoing message wins and shows its record position. An incoming one shows the
     * translating text while it waits for translation, otherwise its play position. With neither,
     * the result is null.
     */
    private String getDurationText() {
        String text = null;
        if (outgoingMessage != null) {
            text = TimeHelper.formatDuration(outgoingMessage.getRecordPosition(), true);
        } else if (incomingMessage != null) {
            if (incomingMessage.getWaitingForTranslation()) {
                text = dependencies.getLanguageManager().optString("history_translating");
            } else {
                text = TimeHelper.formatDuration(incomingMessage.getPlayPosition(), true);
            }
        }
        return text;
    }
}
