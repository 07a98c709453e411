/*
 * Binds a contact-request or channel-invitation row in the contact list and notification views.
 * setEvent turns a NotificationEvent into a placeholder contact that is not in the contact list,
 * and it picks the container. setContact instead attaches an existing contact and a counter, with
 * no event. Most text, icon and counter methods choose what to show from the stored event, the
 * contact type and the container. A view registered through clearExtra calls onViewFullyVisible,
 * which reports the event to a listener held only weakly. clearPending drops both the event and
 * that listener.
 */
package com.seldezo.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.images.ImageType;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.events.ContactRequestEvent;
import com.seldezo.events.NotificationEvent;
import com.seldezo.platform.Utils;
import com.seldezo.ui.callbacks.ViewVisibilityEvents;
import com.seldezo.util.TimeHelper;

import java.lang.ref.WeakReference;

class ContactRequestItem extends ContactListUserItem implements ViewVisibilityEvents {
	@Override
	public void bindProfileImage(View view, ProfileImageView profileImage, boolean isProfilePicturesOff) {
	}

	@Override
	public Drawable getStatusIconDrawable(boolean large) {
		// A null contact counts as type 0, so it gets the awaiting-authorization icon. Any other
		// non-zero type gets the grey offline-channel icon.
		int type = contact != null ? contact.getType() : 0;
		String key = type == 0 ? "ic_status_user_awaiting_authorization" : "ic_status_channel_offline";
		return dependencies.getImageLoader().getDrawable(key, ImageType.GREY, large ? dependencies.getUiManager().getContactListStatusIconSize(): ContactImageListItem.getStatusIconSize(dependencies.getContext(), false));
	}

	@Override
	public long getSortCategory() {
		// Every request row returns the same category, -1, so rows of this kind are told apart
		// only by getSortTimestamp.
		return -1;
	}

	@Override
	public long getSortTimestamp() {
		// The timestamp is negated, so in an ascending order newer events come first: an event at
		// 2000 gives -2000, which sorts before -1000 for an event at 1000. A row with no event
		// gives -1.
		return (notificationEvent != null) ? -notificationEvent.getTimeStamp() : -1;
	}

	@Override
	public void clearView(View view) {
		clearClickState(view);
	}

	@Override
	public void clearExtra(View view) {
		((LinearLayoutEx)view).setVisibilityEvents(this);
	}

	public int getItemKind() {
		// Only a ChannelImpl contact gives kind 4. A null contact, or any other contact class,
		// gives kind 1.
		if ((contact == null) || !(contact instanceof ChannelImpl)) {
			return 1;
		}
		return 4;
	}

	@Override
	public boolean isSignonLinkVisible() {
		// The sign-on link is shown only for rows built from an event, not for rows set up with
		// setContact alone.
		return (this.notificationEvent != null);
	}

	@Override
	public void onViewFullyVisible(View view) {
		// The listener may be unset or already collected, since only a weak reference is kept. In
		// either case the notice is dropped. The event passed on can be null.
		if (visibilityEventsRef != null) {
			ContactListItemVisibilityEvents visibilityEvents = visibilityEventsRef.get();
			if (visibilityEvents != null) {
				visibilityEvents.onNotificationEvent(this.notificationEvent, getItemKind());
			}
		}
	}

	@Override
	public int getItemViewType() {
		return ContactListItem.Type.INVITE.ordinal();
	}

	@Override
	public CharSequence getDisplayText(View view) {
		// A row with no event is a section header, titled by the contact's class. A null contact,
		// or a class that is neither a user nor a channel, gets an empty title.
		if (notificationEvent == null) {
			if (contact != null) {
				if (contact instanceof UserImpl) {
					return dependencies.getLanguageManager().optString("contact_requests_title");
				}
				if (contact instanceof ChannelImpl) {
					return dependencies.getLanguageManager().optString("channel_invites_title");
				}
			}
			return "";
		}
		return super.getDisplayText(view);
	}

	@Override
	public void clearPending() {
		super.clearPending();
		// The event and the listener are cleared along with the base pending state, so a reused
		// row reports nothing from its earlier binding.
		notificationEvent = null;
		visibilityEventsRef = null;
	}

	@Override
	public void clearActionView(View view) {
		clearClickable(view);
	}

	@Override
	public void bindCounter(View view) {
		if (!counterVisible) {
			view.setVisibility(View.GONE);
		} else {
			// Counter
			String text = null;
			// A count is shown only in the contact-list container, and anything below 1 is raised
			// to 1: a counter of 0 shows as 1. In any other container the text stays null and the
			// view is hidden.
			if (container == Container.CONTACT_LIST) {
				int count = counter;
				if (count <= 0)
					count = 1;
				text = Utils.formatCount(count);
			}
			view.setOnClickListener(null);
			view.setTag(null);
			view.setFocusable(false);
			view.setClickable(false);
			TextView tv = ((TextView)view.findViewById(R.id.counter_text));
			tv.setText(text);
			view.setVisibility((text == null) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void clearImageButton(ImageButton button) {
		button.setOnClickListener(null);
		button.setFocusable(false);
		button.setClickable(false);
		button.setVisibility(View.GONE);
		button.setContentDescription("");
	}

	public NotificationEvent getNotificationEvent() {
		return notificationEvent;
	}

	@Override
	public CharSequence getPrimaryText() {
		// Contact requests show a local date and time in the notifications view, and a fixed info
		// string elsewhere.
		if (notificationEvent instanceof ContactRequestEvent) {
			if (container == Container.NOTIFICATIONS) {
				long gmtTimestamp = notificationEvent.getTimeStamp();
				long time = TimeHelper.systemTimeToLocalTime(dependencies.getContext(), gmtTimestamp);
				String dateText = TimeHelper.formatDate(dependencies.getContext(), time) + " " + TimeHelper.formatTime(dependencies.getContext(), time);
				return dateText;
			}
			return dependencies.getLanguageManager().optString("contact_request_info");
		}
		if (notificationEvent instanceof ChannelInvitationEvent) {
			// The inviter's raw user name is replaced by the display name when that user is in the
			// contact list. The result is then normalized and put in place of %username%.
			String userName = ((ChannelInvitationEvent)notificationEvent).getUserName();
			User user = getAccount().getContactList().getUser(userName);
			if (user != null) {
				userName = user.getDisplayName();
			}
			long gmtTimestamp = notificationEvent.getTimeStamp();
			// The long form with %date% needs both the notifications container and a positive
			// timestamp. Otherwise the short form without a date is used.
			if ((container == Container.NOTIFICATIONS) && (gmtTimestamp > 0)) {
				long time = TimeHelper.systemTimeToLocalTime(dependencies.getContext(), gmtTimestamp);
				String dateText = TimeHelper.formatDate(dependencies.getContext(), time);
				String info = dependencies.getLanguageManager().optString("channel_invite_info_long").replace("%username%", Utils.normalize(userName)).replace("%date%", dateText);
				return info;
			}
			return dependencies.getLanguageManager().optString("channel_invite_info_short").replace("%username%", Utils.normalize(userName));
		}
		return null;
	}

	public void setContact(ContactImpl contact, int counter) {
		// Pending tile and crosslink signals are cancelled before the contact is replaced. The
		// counter is stored as given and is raised to 1 only when bindCounter shows it.
		cancelTileSignals();
		cancelCrosslinkSignal();
		this.contact = contact;
		this.counter = counter;
	}

	@Override
	public void updateProfileImageDefault(
		View view,
		ProfileImageView profileImage,
		ProfileImageHelper.ProfileImageMode mode,
		boolean hasDecorations,
		Container typeContainer,
		boolean invalidate
	) {
		// The normal profile image is drawn only for event rows whose mode shows profile images.
		// Everything else gets an "add" icon with tiles, status and foreground cleared first.
		if ((this.notificationEvent != null) && mode.getShowsProfileImageUi()) {
			super.updateProfileImageDefault(view, profileImage, mode, hasDecorations, typeContainer, invalidate);
			return;
		}
		profileImage.resetTiles();
		profileImage.setStatusDrawable(null, 0f);
		profileImage.setForegroundDrawable(null);
		// A null contact gets the channel icon here, while getStatusIconDrawable treats a null
		// contact like a user.
		if ((contact == null) || (contact.getType() != 0))
			dependencies.getImageLoader().setDrawable(profileImage, "ic_add_channel");
		else
			dependencies.getImageLoader().setDrawable(profileImage, "ic_add_user");
	}

	public void setEvent(NotificationEvent event, boolean supportContextMenu, boolean newCounterDesign) {
		ContactImpl contact = null;
		// A null event, or an event of any other class, leaves the contact null, and bind is then
		// told the row has no contact.
		if (event != null) {
			if (event instanceof ContactRequestEvent) {
				contact = new UserImpl(dependencies.getContactDependencies().get(), ((ContactRequestEvent)event).getContact());
				contact.setInList(false);
			} else if (event instanceof ChannelInvitationEvent) {
				contact = new ChannelImpl(dependencies.getContactDependencies().get(), ((ChannelInvitationEvent)event).getChannelName());
				contact.setInList(false);
			}
		}
		// The newer counter design renders the row in the contact-list container, so bindCounter
		// shows a count there. Otherwise the row uses the notifications container.
		super.bind(contact, newCounterDesign ? Container.CONTACT_LIST : Container.NOTIFICATIONS, (contact != null), supportContextMenu);
		notificationEvent = event;
	}

	public void setVisibilityEvents(ContactListItemVisibilityEvents visibilityEvents) {
		if (visibilityEvents != null) {
			// A WeakReference does not keep the listener reachable, so this row does not keep it
			// alive.
			visibilityEventsRef = new WeakReference<>(visibilityEvents);
		} else {
			visibilityEventsRef = null;
		}
	}

	public ContactRequestItem(ContactListItemDependencies dependencies) {
		super(dependencies);
	}

	/**
	 * Set by setEvent and cleared by clearPending. A non-null value is what marks a row as an
	 * actual request rather than a header.
	 */
	private NotificationEvent notificationEvent;
	/**
	 * Null when no listener is registered. Read by onViewFullyVisible.
	 */
	private WeakReference<ContactListItemVisibilityEvents> visibilityEventsRef;
}
