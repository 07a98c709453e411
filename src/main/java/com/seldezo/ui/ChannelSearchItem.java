/*
 * List row for a channel. The title shows the channel's description, the primary text shows a
 * status message or the connected-user count, and a trailing image button connects, disconnects or
 * spins while connecting. The status text, the count flag and the description are computed lazily
 * and cached until clearPending resets them for reuse. The row relies on the contact, status,
 * container and counterHidden it inherits.
 */
package com.seldezo.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.images.ImageType;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import java.text.NumberFormat;

class ChannelSearchItem extends ContactListItem {
    /**
     * Set by updateStatus when the primary text is a count; getBadgeDrawable then shows a person
     * icon next to it.
     */
    private boolean showCount = false;
    private String statusText = null;
    private String descriptionText = null;
    /**
     * Spinner for the connecting state; created and started by getConnectingDrawable and stopped
     * by stopConnectingAnimation.
     */
    private AnimatedRotateDrawable connectingDrawable = null;

    public ChannelSearchItem(ContactListItemDependencies dependencies) {
        super(dependencies);
    }

    @Override
    public void clearImageButton(ImageButton button) {
        Account a = getAccount();
        // Type 1 is a channel
        if ((contact == null) || (contact.getType() != 1) || counterHidden || a.getMesh() || (container != Container.CONTACT_LIST)) {
            // No button
            button.setOnClickListener(null);
            button.setTag(null);
            button.setFocusable(false);
            button.setClickable(false);
            button.setVisibility(View.GONE);
            button.setContentDescription("");
            return;
        }

        // Any status other than 2 drops the current spinner, so the connecting branch below builds
        // and starts a fresh one each time it runs.
        if (status != 2) {
            stopConnectingAnimation();
        }

        // Status 0 is disconnected, status 2 is connected
        if ((status == 2) || (status == 0)) {
            // Connect/disconnect button
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The contact comes from the button tag and its status is read at click time,
                    // so the action matches the channel's current state rather than the state the
                    // row was bound with.
                    ContactImpl contact = (ContactImpl)v.getTag();
                    if ((contact != null) && (contact.getType() == 1)) {
                        ChannelImpl channel = (ChannelImpl)contact;
                        int status = channel.getStatus();
                        if (status == 0) {
                            ((ContactManager)dependencies.getContactManagerProvider().get()).connectChannel(channel, false, false);
                        } else if (status == 2) {
                            ((ContactManager)dependencies.getContactManagerProvider().get()).disconnectChannel(channel, false, false);
                        }
                    }
                }
            });

            button.setTag(contact);
            button.setFocusable(false);
            button.setClickable(true);
            boolean online = dependencies.getConnectionState().isOnline();
            // Disabled while offline, so no connect or disconnect is sent without a connection.
            button.setEnabled(online);
            ImageType imageType;
            // Green marks a connected channel, default a disconnected one.
            if (status != 0) {
                imageType = ImageType.GREEN;
            } else {
                imageType = ImageType.DEFAULT;
            }
            dependencies.getImageLoader().setDrawable(button, "ic_connect_channel", imageType);

            button.setContentDescription(ContactImageListItem.getConnectMenuLabel(contact, dependencies.getLanguageManager(), status == 0));
            button.setVisibility(View.VISIBLE);
        } else {
            // Connecting animation
            button.setOnClickListener(null);
            button.setTag(null);
            button.setFocusable(false);
            button.setClickable(false);
            // The spinner is null whenever this branch runs, because the status is not 2 and the
            // spinner was dropped above.
            if (connectingDrawable == null) {
                Drawable d = getConnectingDrawable();
                button.setImageDrawable(d);
            }
            button.setVisibility(View.VISIBLE);
            button.setContentDescription("");
        }
    }

    @Override
    public void styleTitle(TextView view) {
        view.setText(getDescriptionText());
    }

    @Override
    public Drawable getStartDrawable() {
        return null;
    }

    @Override
    public Drawable getBadgeDrawable(View vi) {
        // Computes the status first so that showCount reflects this contact.
        updateStatus();
        if (showCount) {
            return ContactImageListItem.getDefaultPersonIcon(dependencies.getContext(), dependencies.getImageLoader());
        }
        return null;
    }

    @Override
    public int getItemViewType() {
        return ContactListItem.Type.CHANNEL_SEARCH.ordinal();
    }

    @Override
    public void clearPending() {
        super.clearPending();
        statusText = null;
        descriptionText = null;
        showCount = false;
    }

    @Override
    public CharSequence getPrimaryText() {
        updateStatus();
        return statusText;
    }

    public CharSequence getDescriptionText() {
        if (contact != null) {
            // Flattened once per bind and cached; a null result becomes an empty string.
            if (descriptionText == null) {
                descriptionText = Utils.nullToEmpty(StringHelper.flattenText(((ChannelImpl)contact).getDescription(), true));
            }
            return descriptionText;
        }
        return null;
    }

    private void updateStatus() {
        // Cached until clearPending; an empty string still counts as computed.
        if (statusText != null) {
            return;
        }

        statusText = "";
        showCount = false;

        if (contact == null) {
            return;
        }

        ChannelImpl channel = (ChannelImpl)contact;
        if (container == Container.CONTACT_LIST) {
            LanguageManager lm = dependencies.getLanguageManager();
            // Precedence: an invalid password, then a required phone verification (both skipped
            // when connected), then status 6, and otherwise the connected count.
            if (channel.getPasswordInvalid() && (status != 2)) {
                statusText = lm.optString("status_invalid_password");
            } else if ((channel.getPhoneVerificationRequirement() != 0) && (status != 2)) {
                statusText = lm.optString("status_verified_phone_required");
            } else if (status == 6) {
                statusText = lm.getContactStatusString(contact.getType(), status);
            } else {
                int count = channel.getConnectedCount();
                showCount = true;
                statusText = NumberFormat.getInstance().format(count);
            }
        } else {
            // Outside the contact list the count is always shown; appending to the empty string is
            // the same as assigning.
            showCount = true;
            statusText += NumberFormat.getInstance().format(channel.getConnectedCount());
        }
    }

    private AnimatedRotateDrawable getConnectingDrawable() {
        if (connectingDrawable == null) {
            Drawable d = dependencies.getImageLoader().getDrawable("ic_connecting_channel");
            if (d != null) {
                // Bounds are set to the intrinsic size because AnimatedRotateDrawable centers and
                // pivots on the image's own bounds.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            // A repeating full turn: 40 frames over 2000 ms is a 9 degree step every 50 ms.
            connectingDrawable = new AnimatedRotateDrawable(d, 40, 2000);
            connectingDrawable.start();
        }
        return connectingDrawable;
    }

    private void stopConnectingAnimation() {
        if (connectingDrawable != null) {
            connectingDrawable.stop();
            connectingDrawable = null;
        }
    }
}
