/*
 * Backs one gallery row that shows an image history item or a Recent entry, with the contact who
 * sent it and, for channel items, the channel it belongs to. bindImage stores the item and calls
 * bindContact, which resolves contact and channel from the account's contact list or from two
 * reusable placeholder contacts owned by this row. bindContact then refreshes the review status
 * text, the moderation buttons and the profile click target. getView builds the review status
 * line, getDisplayText builds the creator and target line, and getStatusIcon and hideImageView
 * choose icons from the item's status, transfer and retry values. clearPending resets all per-item
 * state so the row can be reused, and subclasses supply animation and review state.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.User;
import com.seldezo.core.images.ImageNames;
import com.seldezo.core.images.ImageType;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.util.TimeHelper;

import java.lang.ref.WeakReference;

/** Contact row of a gallery item. */
abstract class GalleryContactItem extends ContactListUserItem implements View.OnClickListener {

	/**
	 * This is a weak reference, so the row does not keep a detached view alive. getBoundView
	 * returns null once the view is collected.
	 */
	private WeakReference<View> viewRef;
	private int viewPosition;
	/**
	 * Placeholder user and channel for names missing from the contact list. Each is created on
	 * first need, then reset and renamed instead of reallocated.
	 */
	private UserImpl userContact;
	private ChannelImpl channelContact;
	private HistoryItemImage image;
	private Recent recent;
	private boolean selected2;
	private boolean flagged;
	/**
	 * Makes bindContact set the approve and decline labels only once, until resetLayoutBound or
	 * clearPending clears it.
	 */
	private boolean layoutBound;

	public GalleryContactItem(boolean checkable, ContactListItemDependencies dependencies) {
		super(dependencies);
		bind(null, Container.TALK_SCREEN, true, checkable);
	}

	public HistoryItemImage getImage() {
		return image;
	}

	public int getPosition() {
		return viewPosition;
	}

	public View getBoundView() {
		WeakReference<View> viewRef = this.viewRef;
		if (viewRef != null) {
			return viewRef.get();
		}
		return null;
	}

	public Recent getRecent() {
		return recent;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isSelected() {
		return selected2;
	}

	public void resetLayoutBound() {
		layoutBound = false;
	}

	public void setViewRef(View view, int position) {
		viewRef = new WeakReference<View>(view);
		viewPosition = position;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setSelected2(boolean value) {
		selected2 = value;
	}

	@Override
	public boolean isPendingEnabled() {
		return false;
	}

	private CharSequence getYouLabel() {
		return dependencies.getLanguageManager().optString("contacts_you");
	}

	/**
	 * Fills the desc view with the review status of a channel image, or clears and hides it.
	 */
	@Override
	public synchronized View getView(View view, ViewGroup parent) {
		SpannableStringBuilder status = null;
		if (view == null) {
			// A null view returns null before the base class binds anything.
			return null;
		}
		super.getView(view, parent);
		TextView desc = (TextView)view.findViewById(R.id.desc);
		HistoryItemImage image = this.image;
		if ((image != null) && (channel != null)) {
			boolean in = image.isIncoming();
			int reviewState = getReviewState(this, view);
			int reviewed = image.getReviewed();
			String reviewer = image.getReviewer();
			int imageSupport = channel.getImageSupport();
			// The status is considered only when imageSupport is 3 or the image is not reviewed as
			// 1 or 2. It then applies to incoming images in a channel the account can moderate, or
			// to outgoing images with status 2, 3 or 4. For example, an outgoing image with status
			// 2 and reviewed 0 shows img_status_review.
			if ((imageSupport == 3) || ((reviewed != 1) && (reviewed != 2))) {
				int imageStatus = image.getStatus();
				if ((in && channel.canModerate()) || (!in && ((imageStatus == 2) || (imageStatus == 3) || (imageStatus == 4)))) {
					LanguageManager lm = dependencies.getLanguageManager();
					// A review state of 1 or 2 from the subclass overrides the stored review
					// result and shows img_status_reviewing.
					if ((reviewState == 1) || (reviewState == 2)) {
						status = new SpannableStringBuilder(lm.optString("img_status_reviewing"));
					}
					else if (reviewed == 0) {
						// An incoming unreviewed image shows the review prompt only if it has a
						// non-empty image command.
						if (!in || !Utils.isEmpty(image.getImageCmd())) {
							status = new SpannableStringBuilder(lm.optString("img_status_review"));
						}
					}
					else if ((reviewed == 1) || (reviewed == 2)) {
						boolean approved = reviewed == 1;
						Account account = getAccount();
						// An empty reviewer shows a plain declined text and nothing for an
						// approval. The account's own name selects the by-you strings, and any
						// other reviewer is shown by contact display name when known, else by the
						// raw reviewer name.
						if (Utils.isEmpty(reviewer)) {
							if (!approved) {
								status = new SpannableStringBuilder(lm.optString("img_status_declined"));
							}
						}
						else if (ContactImpl.isSameName(reviewer, account.getUsername())) {
							status = formatHistoryText(approved ? "img_status_approved_by_you" : "img_status_declined_by_you", null, null, null, -1L, null);
						}
						else {
							User user = account.getContactList().getUser(reviewer);
							status = formatHistoryText(approved ? "img_status_approved_by_moderator" : "img_status_declined_by_moderator", null, null,
								(user == null) ? reviewer : user.getDisplayName(), -1L, null);
						}
					}
					else if (reviewed == 3) {
						status = new SpannableStringBuilder(lm.optString("img_status_expired"));
					}
				}
			}
		}
		if (desc != null) {
			// A null or empty status sets empty text and hides desc with GONE.
			desc.setText((status == null) ? "" : status.subSequence(0, status.length()));
			desc.setVisibility(Utils.isEmpty(status) ? View.GONE : View.VISIBLE);
		}
		return view;
	}

	/**
	 * Returns every per-item field to its start value, including checkable back to true, so a
	 * recycled row carries nothing from its previous item. The placeholders are dropped here
	 * rather than reset.
	 */
	@Override
	public void clearPending() {
		super.clearPending();
		viewRef = null;
		viewPosition = 0;
		recent = null;
		image = null;
		userContact = null;
		channelContact = null;
		selected2 = false;
		flagged = false;
		checkable = true;
		layoutBound = false;
	}

	@Override
	public void clearActionView(View view) {
		// Ignore.
	}

	@Override
	public Drawable getMutedIcon() {
		return null;
	}

	@Override
	public void onClick(View view) {
		// bindContact attaches this listener only when a contact exists and the account is not in
		// mesh mode, but the check still guards direct calls.
		if (contact == null) {
			return;
		}
		Activity activity = UiHelper.findActivity(view);
		if (activity == null) {
			return;
		}
		Channel channel = this.channel;
		Contact contact = this.contact;
		// Channel items open the contact's profile inside the channel by name, and others open the
		// plain contact profile.
		if (channel != null) {
			MainActivity.openChannelUserProfile(activity, contact.getName(), this.channel.getName());
		}
		else {
			MainActivity.openContactProfile(activity, contact);
		}
	}

	@Override
	public CharSequence getPrimaryText() {
		// An image takes precedence over a Recent. formatTime uses the codec to choose between
		// plain time-ago text and camera or library wording.
		if (image != null) {
			return formatTime(image.getCodec(), image.getTimestamp());
		}
		if (recent != null) {
			return formatTime(recent.getSource(), recent.getTime());
		}
		return "";
	}

	public void bindContact(View view) {
		if (view == null) {
			return;
		}

		View parent = view.findViewById(R.id.contact_parent);
		if ((parent instanceof ViewGroup) == false) {
			return;
		}

		// The first child of contact_parent is hidden when there is no item and is passed to
		// getView below. contact and channel are resolved before that call because getView reads
		// channel.
		View imageView = ((ViewGroup)parent).getChildAt(0);
		if (imageView == null) {
			return;
		}

		Account account = getAccount();
		if (image != null) {
			imageView.setVisibility(View.VISIBLE);
			// An incoming channel image uses its author as contact and its contact name as
			// channel. An incoming direct image uses the contact name as the user, and outgoing
			// items use the account's own user.
			if (image.isIncoming()) {
				if (image.getContactChannel()) {
					ChannelUser author = image.getAuthor();
					contact = resolveUser(author);
					channel = getChannel(image.getContactName());
				}
				else {
					contact = findUser(image.getContactName());
					channel = null;
				}
			}
			else {
				contact = findUser(account.getUsername());
				if (image.getContactChannel()) {
					channel = getChannel(image.getContactName());
				}
				else {
					channel = null;
				}
			}
		}
		else if (recent != null) {
			imageView.setVisibility(View.VISIBLE);
			int type = recent.getContactType();
			if (recent.isIncoming()) {
				ChannelUser author = recent.getAuthor();
				// Recent contact types 1, 3 and 4 are handled as channels and 0 as a direct
				// contact. An incoming Recent of any other type leaves contact and channel as they
				// were.
				if ((type == 1) || (type == 3) || (type == 4)) {
					contact = (author != null) ? resolveUser(author) : null;
					channel = getChannel(recent.getContactName());
				}
				else if (type == 0) {
					contact = findUser(recent.getContactName());
					channel = null;
				}
			}
			else {
				contact = findUser(account.getUsername());
				if ((type == 1) || (type == 3) || (type == 4)) {
					channel = getChannel(recent.getContactName());
				}
				else {
					channel = null;
				}
			}
		}
		else {
			// With neither an image nor a Recent, the placeholders are reset but kept for reuse.
			imageView.setVisibility(View.GONE);
			contact = null;
			channel = null;
			if (userContact != null) {
				userContact.reset();
			}
			if (channelContact != null) {
				channelContact.reset();
			}
		}

		updateFromContact();
		getView(imageView, null);

		LanguageManager lm = dependencies.getLanguageManager();
		if (!layoutBound) {
			layoutBound = true;
			View buttons = view.findViewById(R.id.buttons);
			Button approve = (Button)buttons.findViewById(R.id.approve);
			Button decline = (Button)buttons.findViewById(R.id.decline);
			approve.setText(lm.optString("approve"));
			decline.setText(lm.optString("decline"));
		}
		updateAdminVisibility(view);

		View thumbParent = findThumbnailParent(imageView);
		if (thumbParent != null) {
			boolean mesh = account.getMesh();
			// In mesh mode or without a contact, the thumbnail has no listener, is neither
			// focusable nor clickable, and has an empty description. Otherwise a click runs
			// onClick.
			thumbParent.setOnClickListener((mesh || (contact == null)) ? null : this);
			thumbParent.setFocusable(!mesh && (contact != null));
			thumbParent.setClickable(!mesh && (contact != null));
			thumbParent.setContentDescription(mesh ? "" : lm.optString("details_profile"));
		}
	}

	public void updateAdminVisibility(View view) {
		if (view == null) {
			return;
		}

		View admin = view.findViewById(R.id.admin);
		GalleryImageView imageView = view.findViewById(R.id.info_icon);
		HistoryItemImage image = this.image;
		// The moderation panel shows only when all of these hold: an unreviewed image with a
		// non-empty image command, a channel with status 2 that the account can moderate, an
		// online connection, the image view already holding this image's id, and a subclass review
		// state of -1.
		boolean adminVisible = (image != null) && (image.getReviewed() == 0) &&
			(channel != null) && !Utils.isEmpty(image.getImageCmd()) && (channel.getStatus() == 2) &&
			(channel.canModerate()) && dependencies.getConnectionState().isOnline() && imageView.hasImageFor(image.getId()) &&
			(getReviewState(this, view) == -1);
		// Visibility changes only when it differs, so repeated binds do not restart the 100 ms
		// fade. shouldAnimate chooses between a fade and an instant switch.
		if ((admin.getVisibility() == View.VISIBLE) != adminVisible) {
			Animation animation;
			if (shouldAnimate(this, view)) {
				animation = new AlphaAnimation(adminVisible ? 0 : 1, adminVisible ? 1 : 0);
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setDuration(100);
			}
			else {
				animation = null;
			}
			admin.setAnimation(animation);
			admin.setVisibility(adminVisible ? View.VISIBLE : View.GONE);
		}
	}

	public abstract boolean shouldAnimate(GalleryContactItem item, View view);

	/** Review state of the item shown in the view; 1 and 2 mean that a review is in progress. */
	public abstract int getReviewState(GalleryContactItem item, View view);

	@Override
	public CharSequence getDisplayText(View view) {
		// Builds creator, then " > ", then subchannel and channel user separated by ", ". For
		// example, an outgoing item with subchannel admin and a channel user gives the you label,
		// " > ", the details_all_admins text, ", " and that user's display name.
		if ((image == null) && (recent == null)) {
			return null;
		}

		String subchannel;
		String channelUser;
		ChannelUser author;
		SpannableStringBuilder creator;
		if (image != null) {
			subchannel = Utils.nullToEmpty(image.getSubchannel());
			channelUser = Utils.nullToEmpty(image.getChannelUser());
			author = image.isIncoming() ? image.getAuthor() : null;
			creator = !image.isIncoming() ? new SpannableStringBuilder(getYouLabel()) : null;
		}
		else {
			subchannel = Utils.nullToEmpty(recent.getSubchannel());
			channelUser = Utils.nullToEmpty(recent.getChannelUser());
			author = recent.isIncoming() ? recent.getAuthor() : null;
			// Outgoing items use the localized you label as creator, and incoming ones take the
			// base class display text below.
			creator = !recent.isIncoming() ? new SpannableStringBuilder(getYouLabel()) : null;
		}
		// A channel user with the same name as the author is dropped, so the author is not shown
		// twice.
		if ((author != null) && author.isSameName(channelUser)) {
			channelUser = "";
		}

		if (creator == null) {
			CharSequence displayText = super.getDisplayText(view);
			if (displayText == null) {
				// A null base display text makes the whole line null.
				return null;
			}
			creator = new SpannableStringBuilder(displayText);
		}

		LanguageManager lm = dependencies.getLanguageManager();
		if (subchannel.length() > 0) {
			// The subchannel values admin and mute are replaced with localized group labels, and
			// any other value is shown as it is.
			if (subchannel.equals("admin")) {
				subchannel = lm.optString("details_all_admins");
			}
			else if (subchannel.equals("mute")) {
				subchannel = lm.optString("details_all_untrusted");
			}
		}
		if (!Utils.isEmpty(subchannel) || !Utils.isEmpty(channelUser)) {
			int lengthBefore = creator.length();
			creator.append(" > ");
			// Only the separator characters get the secondary text style, and the names after them
			// keep the default style.
			creator.setSpan(ContactImageListItem.getSecondaryTextStyle(dependencies.getContext(), dependencies.getConfigProvider().get()), lengthBefore, creator.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			if (!Utils.isEmpty(subchannel)) {
				creator.append(subchannel);
			}
			if (!Utils.isEmpty(channelUser)) {
				if (!Utils.isEmpty(subchannel)) {
					lengthBefore = creator.length();
					creator.append(", ");
					creator.setSpan(ContactImageListItem.getSecondaryTextStyle(dependencies.getContext(), dependencies.getConfigProvider().get()), lengthBefore, creator.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				creator.append(Utils.nullToEmpty(dependencies.getDisplayNames().getChannelUserDisplayName(channelUser, null, true)));
			}
		}
		return creator.subSequence(0, creator.length());
	}

	public void bindImage(View view, HistoryItemImage image, Recent recent) {
		// Either argument may be null. Wherever both are read, the image wins over the Recent.
		this.image = image;
		this.recent = recent;
		bindContact(view);
	}

	public void setButtonListeners(View view, View.OnClickListener listener) {
		if (view == null) {
			return;
		}

		View buttons = view.findViewById(R.id.buttons);
		MaterialButton approve = (MaterialButton)buttons.findViewById(R.id.approve);
		MaterialButton decline = (MaterialButton)buttons.findViewById(R.id.decline);
		// Icons are set here together with the listeners, while the button labels come from
		// bindContact.
		approve.setIcon(dependencies.getImageLoader().getDrawable("ic_accept", ImageType.WHITE));
		decline.setIcon(dependencies.getImageLoader().getDrawable("ic_cancel", ImageType.WHITE));
		approve.setOnClickListener(listener);
		decline.setOnClickListener(listener);

		View menu = view.findViewById(R.id.menu);
		menu.setOnClickListener(listener);
	}

	@Override
	public Drawable getStatusIconDrawable(boolean primary) {
		// The primary slot gets no icon here. The secondary slot uses getStatusIcon(false), which
		// never yields the error icon, because failed items fall back to the direction icon.
		if (primary) {
			return null;
		}
		return getStatusIcon(false);
	}

	private User findUser(String contactName) {
		// A contact-list user is returned when known, otherwise the shared placeholder renamed to
		// contactName.
		User user = getAccount().getContactList().getUser(contactName);
		if (user != null) {
			return user;
		}
		return getUserContact(contactName);
	}

	private Drawable getStatusIcon(boolean primary) {
		if ((image == null) && (recent == null)) {
			return null;
		}
		String image;
		ImageType type = primary ? ImageType.DEFAULT_SECONDARY : ImageType.DEFAULT_PRIMARY;
		boolean in = (this.image != null) ? this.image.isIncoming() : recent.isIncoming();
		int status = (this.image != null) ? this.image.getStatus() : recent.getStatus();
		// Status 5 selects no specific icon, so the incoming or outgoing icon below is used.
		if (status == 5) {
			// Do nothing.
			image = null;
		}
		else {
			int transferred = (this.image != null) ? this.image.getTransferred() : recent.getTransferred();
			int retryCount = (this.image != null) ? this.image.getRetryCount() : recent.getRetryCount();
			// A retry count of Integer.MAX_VALUE is treated the same as status 1.
			if ((status == 1) || (retryCount == Integer.MAX_VALUE)) {
				// Failed or cancelled.
				if (!in || (transferred != 1)) {
					if (primary) {
						// Primary icon: show error status.
						type = ImageType.RED;
						image = "ic_error";
					}
					else {
						// Secondary icon: show direction.
						image = null;
					}
				}
				else {
					image = null;
				}
			}
			else {
				// Shared, received or pending.
				if (in) {
					if (transferred != 1) {
						// Downloading.
						image = "ic_message_downloading";
					}
					else {
						// Received.
						image = null;
					}
				}
				else {
					if (transferred != 1) {
						boolean secure = areReadReceiptsEnabled();
						image = ImageNames.getMessageUploading(secure);
					}
					else if (status == 2) {
						boolean secure = areReadReceiptsEnabled();
						Contact contact = this.contact;
						// The sent icon depends on read receipts and on the contact's pending
						// delivery count, which is 0 when there is no contact.
						int deliveredCount = (contact == null) ? 0 : contact.getPendingDeliveryHistoryItemCount();
						image = ImageNames.getMessageSent(secure, deliveredCount);
					}
					else if ((status != 3) && (status != 4)) {
						boolean secure = areReadReceiptsEnabled();
						image = ImageNames.getMessageUploaded(secure);
					}
					else {
						image = null;
					}
				}
			}
		}
		if (image == null) {
			// Every case that chose no specific icon falls back to the incoming or outgoing
			// message icon.
			image = in ? "ic_message_incoming" : "ic_message_outgoing";
		}
		return dependencies.getImageLoader().getDrawable(image, type);
	}

	@Override
	public void hideImageView(ImageView view, boolean force) {
		Drawable statusIcon = null;
		if ((image != null) || (recent != null)) {
			// With force, the primary result of getStatusIcon is shown, which can be any icon it
			// picks.
			if (force) {
				statusIcon = getStatusIcon(true);
			}
			else {
				boolean in = (image != null) ? image.isIncoming() : recent.isIncoming();
				int status = (image != null) ? image.getStatus() : recent.getStatus();
				if (status == 5) {
					// Do nothing.
					statusIcon = null;
				}
				else {
					int transferred = (image != null) ? image.getTransferred() : recent.getTransferred();
					int retryCount = (image != null) ? image.getRetryCount() : recent.getRetryCount();
					// Without force, only the red error icon can appear. That happens for status 1
					// or a retry count of Integer.MAX_VALUE, unless the item is incoming and
					// already transferred. The view is hidden whenever no icon results.
					if ((status == 1) || (retryCount == Integer.MAX_VALUE)) {
						// Failed or cancelled.
						if (!in || (transferred != 1)) {
							// Show error status.
							statusIcon = dependencies.getImageLoader().getDrawable("ic_error", ImageType.RED);
						}
						else {
							statusIcon = null;
						}
					}
					else {
						// Shared, received or pending.
						statusIcon = null;
					}
				}
			}
		}
		view.setVisibility((statusIcon != null) ? View.VISIBLE : View.GONE);
		view.setImageDrawable(statusIcon);
	}

	private CharSequence formatTime(String codec, long timestamp) {
		LanguageManager lm = dependencies.getLanguageManager();
		Context context = dependencies.getContext();
		// An empty codec gives plain time-ago text measured against server time. Otherwise %time%
		// in the camera or library string is replaced, using an empty string if formatting returns
		// null.
		if (Utils.isEmpty(codec)) {
			return UiHelper.formatTimeAgo(context, lm, timestamp, TimeHelper.getServerSystemTime());
		}
		return lm.optString(HistoryListItem.isCameraCodec(codec) ? "history_image_time_from_camera" : "history_image_time_from_library")
			.replace("%time%", Utils.nullToEmpty(UiHelper.formatTimeAgo(context, lm, timestamp, TimeHelper.getServerSystemTime())));
	}

	private User resolveUser(ChannelUser author) {
		if (author == null) {
			return null;
		}
		// A crosslinked author always maps to the placeholder under its display name, with no
		// contact-list lookup.
		if (author.getCrosslink() != null) {
			return getUserContact(author.getDisplayName());
		}
		User user = getAccount().getContactList().getUser(author.getName());
		return (user != null) ? user : getUserContact(author.getName());
	}

	private Channel getChannel(String name) {
		// Returns a listed channel, group or adhoc if one exists, otherwise the placeholder
		// channel. Because the placeholder is shared, a later call with another name renames the
		// object an earlier call returned.
		Channel channel = getAccount().getContactList().getChannelOrGroupOrAdhoc(name);
		if (channel != null) {
			return channel;
		}
		if (channelContact == null) {
			channelContact = new ChannelImpl(dependencies.getContactDependencies().get(), name);
			channelContact.setInList(false);
		}
		else if (!channelContact.isSameName(name)) {
			channelContact.reset();
			channelContact.setName(name);
		}
		return channelContact;
	}

	private User getUserContact(String name) {
		if (userContact == null) {
			userContact = new UserImpl(dependencies.getContactDependencies().get(), name);
			userContact.setInList(false);
			Account account = getAccount();
			// The account's own profile is applied only when the placeholder is first created for
			// the account's username. Renaming an existing placeholder to that name does not apply
			// it.
			if (userContact.isSameName(account.getUsername())) {
				userContact.updateProfile(account.getProfile());
			}
		}
		else if (!userContact.isSameName(name)) {
			userContact.reset();
			userContact.setName(name);
		}
		return userContact;
	}
}
