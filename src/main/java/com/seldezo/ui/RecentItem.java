/*
 * RecentItem turns one Recent, or a missed Adhoc when there is no recent, into a row of the
 * contact list. setRecent stores the recent and binds its contact through the base class.
 * updateFromContact copies the recent's type, texts, time, emergency flag and display names into
 * fields, and the text getters and clear* view callbacks read those fields to fill and wire the
 * row's views. Click listeners read their target from the view's tag rather than capturing it, so
 * each rebind only has to retag the view. clearPending wipes all per-row data so the item can be
 * reused.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.recents.RecentImpl;
import com.seldezo.config.Config;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.User;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.images.ImageNames;
import com.seldezo.core.images.ImageType;
import com.seldezo.core.links.Link;
import com.seldezo.core.links.Links;
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.transcriptions.HistoryListItemTranscriptionState;
import com.seldezo.ui.callbacks.ViewVisibilityEvents;
import com.seldezo.ui.history.HistoryLink;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Visibility callbacks reach this item only while clearExtra has registered it with the row's
 * LinearLayoutEx, which it does only when the contact has missed messages.
 */
class RecentItem extends ContactListItem implements ViewVisibilityEvents {
	private Recent recent;
	/**
	 * Held weakly so a row item never keeps its listener alive; null when no listener is set or
	 * after clearPending.
	 */
	private WeakReference<ContactListItemVisibilityEvents> visibilityEvents;
	/**
	 * Lazily built link list for whichever of alertText or messageText is set; null means it has
	 * not been computed yet.
	 */
	private List<Link> links;

	public RecentItem(HistoryListItemTranscriptionStateUseCase transcriptionStateUseCase, ContactListItemDependencies deps) {
		super(deps);
		this.transcriptionStateUseCase = transcriptionStateUseCase;
	}

	private final HistoryListItemTranscriptionStateUseCase transcriptionStateUseCase;

	public Recent getRecent() {
		return recent;
	}
	
	/**
	 * Equality is by contact, not by recent, so two items for different recents of the same
	 * contact match. Returns false when the other item is null or this item has no bound contact.
	 */
	public boolean isSameAs(RecentItem item) {
		if ((item == null) || (contact == null)) {
			return false;
		}
		Contact c = item.getContact();
		if (!contact.isSame(c)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int getItemViewType() {
		return ContactListItem.Type.CHANNEL_SEARCH.ordinal();
	}
	
	@Override
	public void clearBackground(View view) {
	}
	
	@Override
	public void clearView(View view) {
		bindCrosslink(view);
	}
	
	/**
	 * The reported recent can be null when the item was bound from a missed Adhoc through
	 * setRecent.
	 */
	@Override
	public void onViewFullyVisible(View view) {
		if (visibilityEvents != null) {
			ContactListItemVisibilityEvents e = visibilityEvents.get();
			if (e != null) {
				e.onRecentEvent(recent);
			}
		}
	}
	
	/**
	 * Every exit path sets the listener, tag, focusability, clickability and description, so a
	 * recycled view never keeps a previous row's profile action.
	 */
	@Override
	public void clearActionView(View view) {
		if (view == null) {
			return;
		}
		boolean hasAction = false;
		View.OnClickListener listener = null;
		// Stays empty when no action applies, which clears any description left from the view's
		// earlier row.
		String contentDescription = "";
		Contact c = contact;
		if (c != null) {
			if (!counterHidden) {
				int type = c.getType();
				// users and channels only
				if (((type == 0) || (type == 1))
						&& !Utils.isEmpty(c.getName()) && !getAccount().getMesh() &&
							container != Container.USER_BLOCKED_CONTACTS) {
					hasAction = true;
					// The listener casts the view's tag to ContactImpl at click time, so it opens
					// whichever contact was tagged last rather than a captured one.
					listener = v -> {
						Activity activity = UiHelper.findActivity(v);
						if (activity == null) {
							return;
						}
						MainActivity.openContactProfile(activity, (ContactImpl)v.getTag());
					};
					contentDescription = dependencies.getLanguageManager().optString("details_profile");
				}
			}
		}
		view.setOnClickListener(listener);
		// The tag is cleared when there is no action, which leaves the click path nothing to open.
		view.setTag(hasAction ? c : null);
		view.setFocusable(false);
		view.setClickable(hasAction);
		view.setContentDescription(contentDescription);
	}

	/**
	 * Only type 2, or type 512 with the emergency flag set, yields a detail line. For example,
	 * type 512 without emergency returns null here and getQuaternaryText shows it instead. An
	 * empty alert falls back to the localized default text.
	 */
	@Override
	public CharSequence getDetailLine() {
		if ((type != 2) && ((type != 512) || !emergency)) {
			return null;
		}
		if (Utils.isEmpty(alertText)) {
			return dependencies.getLanguageManager().optString("default_call_alert_text");
		}
		return Clickify.createText(alertText, getLinks());
	}

	/**
	 * The transcription line is filled only for recents of type 1 whose transcription state has no
	 * error and a non-null message. In every other case, including no recent, the text is null and
	 * the line is GONE.
	 */
	@Override
	public void clearExtra(View view) {
		if (view instanceof LinearLayoutEx) {
			boolean isVisible = (contact != null) && (contact.getMissedMessagesCount() > 0);
			LinearLayoutEx complexView = (LinearLayoutEx) view;
			complexView.setVisibilityEvents(isVisible ? this : null);
			TextView transcriptionLine = view.findViewById(R.id.transcription_text);
			HistoryListItemTranscriptionState audioTranscription = null;
			if (recent != null) {
				if (recent.getType() == 1) {
					audioTranscription = transcriptionStateUseCase.invoke(recent.getTranscription(), recent.getPreferredLanguage());
				}
			}
			String text = null;
			if (audioTranscription != null) {
				if (!audioTranscription.getError()) {
					text = audioTranscription.getMessage();
				}
			}
			transcriptionLine.setText(text);
			transcriptionLine.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * A disabled ChannelImpl reports zero pending items whatever its badge count is.
	 * updateFromContact copies this value into counter, which gates the image buttons.
	 */
	@Override
	public int getPendingCount() {
		Contact c = contact;
		if (c == null) {
			return 0;
		}
		if (c instanceof ChannelImpl) {
			if (!((ChannelImpl)c).getEnabled()) {
				return 0;
			}
		}
		return contact.getBadge().getCount();
	}
	
	/**
	 * A null recent means the row shows missedAdhoc instead. The field is assigned before binding,
	 * so updateFromContact, which reads recent, sees the new value.
	 */
	public void setRecent(Recent recent, Adhoc missedAdhoc, boolean forceUpdate) {
		this.recent = recent;
		if (recent != null) {
			super.bind(recent.getContact(), Container.CONTACT_LIST, true, forceUpdate);
		} else {
			super.bind(missedAdhoc, Container.CONTACT_LIST, true, forceUpdate);
		}
	}

	public void setVisibilityEvents(ContactListItemVisibilityEvents events) {
		visibilityEvents = events != null ? new WeakReference<>(events) : null;
	}
	
	/**
	 * Always false for recent rows.
	 */
	@Override
	public boolean isPendingEnabled() {
		return false;
	}
	
	/**
	 * Clearing links together with alertText and messageText keeps the link cache in step with the
	 * texts it was built from.
	 */
	@Override
	public void clearPending() {
		super.clearPending();

		// data fields
		recent = null;
		visibilityEvents = null;
		type = 0;
		alertText = null;
		messageText = null;
		links = null;
		recentTime = 0;
		subtitle2 = null;
		emergency = false;
		title = null;
		subtitle = null;
	}

	/**
	 * Only types 8192 and 32768 produce text. A missing author or channel user is passed on as an
	 * empty string, not null.
	 */
	@Override
	public CharSequence getTertiaryText() {
		if (recent == null) {
			return null;
		}
		switch (type) {
			case 8192: {
				ChannelUser author = recent.getAuthor();
				return buildEmergencyHistoryText(
						dependencies.getAccountProvider().invoke().getUsername(),
						StringUtils.emptyIfNull(author != null ? author.getName() : null),
						StringUtils.emptyIfNull(recent.getChannelUser()),
						recent.isEmergencyStart(), recent.isIncoming(),
						recent.getEmergencyEndReason()
				);
			}
			case 32768:
				return buildShiftEndText(recent.getContactFullName());
			default:
				return null;
		}
	}

	@Override
	public CharSequence getPrimaryText() {
		return subtitle2;
	}

	/**
	 * Covers type 512 without the emergency flag, the case getDetailLine leaves out. An empty
	 * alert becomes the localized default location text.
	 */
	@Override
	public CharSequence getQuaternaryText() {
		if ((type == 512) && !emergency) {
			return Utils.isEmpty(alertText) ? dependencies.getLanguageManager().optString("send_location_default") : alertText;
		}
		return null;
	}
	
	/**
	 * Only types 4096 and 8 have a description. An empty message returns an empty string rather
	 * than null. With a bound contact, the text is parsed with the contact's name and channel
	 * flag; otherwise it is only made clickable.
	 */
	@Override
	public CharSequence getDescriptionText() {
		if ((type == 4096) || (type == 8)) {
			if (Utils.isEmpty((CharSequence) messageText)) {
				return Utils.emptyIfNull((CharSequence)messageText);
			}
			if (contact != null) {
				return HistoryLink.parseTextMessageForNotification(contact.getName(), contact.isChannel(), messageText, getLinks(), dependencies.getLanguageManager());
			}
			return Clickify.createText(messageText, getLinks());
		}
		return null;
	}
	
	/**
	 * When a recent is bound, its contact replaces the current one. title and subtitle are reset
	 * on every call and set again only for incoming recents from a User that has a non-empty
	 * title.
	 */
	@Override
	public void updateFromContact() {
		if (recent != null) {
			contact = recent.getContact();
		}
		title = null;
		subtitle = null;
		if (contact == null) {
			name = null;
			displayName = null;
			status = 0;
			counter = 0;
			alertText = null;
			messageText = null;
			links = null;
			type = 0;
			recentTime = 0;
			subtitle2 = null;
			emergency = false;
		} else {
			name = contact.getName();
			status = contact.getStatus();
			counter = getPendingCount();
			if (recent != null) {
				type = recent.getType();
				// The type sets for alertText (2, 512) and messageText (4096, 8) do not overlap,
				// so at most one of the two is non-null.
				alertText = ((type == 2) || (type == 512)) ? recent.getText() : null;
				messageText = ((type == 4096) || (type == 8)) ? recent.getText() : null;
				// Nulling the cache forces getLinks to rescan the newly copied text.
				links = null;
				recentTime = recent.getRecentTime();
				emergency = recent.isEmergency();
				displayName = dependencies.getDisplayNames().getContactDisplayName(contact, recent.getContactFullName(), true);
				// Must run before the author block, which passes the time-ago subtitle2 as the
				// second format argument and replaces it with the combined text.
				updateSubtitle();
				// channel recents show the author
				if (recent.getContactType() == 1) {
					ChannelUser author = recent.getAuthor();
					if (author != null) {
						String authorName = dependencies.getDisplayNames().getChannelUserDisplayName(author, true);
						if (!Utils.isEmpty(authorName)) {
							subtitle2 = String.format(getChannelAuthorFormat(), authorName, subtitle2);
						}
					}
				}
				if (recent.isIncoming()) {
					if (contact instanceof User) {
						String contactTitle = ((User)contact).getTitle();
						if (!StringUtils.isNullOrEmpty(contactTitle)) {
							title = contactTitle;
							subtitle = title;
						}
					}
				}
			} else {
				type = 0;
				alertText = null;
				messageText = null;
				links = null;
				// Without a recent (the missed Adhoc path), the time comes from the contact itself
				// and the display name from the safe lookup.
				recentTime = contact.getRecentTime();
				emergency = false;
				displayName = dependencies.getDisplayNames().getContactDisplayNameSafe(contact);
				updateSubtitle();
			}
		}
	}

	/**
	 * Recent type copied by updateFromContact, 0 when there is no recent or no contact. It selects
	 * which text getters and buttons apply.
	 */
	private int type;
	private String alertText;
	private String messageText;
	private long recentTime;
	private String subtitle2;
	private boolean emergency;

	/**
	 * Handles only rows whose recent has type 8, with a live client, image messages allowed by
	 * config and the counter not hidden; all other cases fall back to the base implementation.
	 */
	@Override
	public void clearPictureView(View view, HistoryImageView picView) {
		SeldezoClient client = Environment.getClient();
		if (client != null && view != null && picView != null &&
				((Config)dependencies.getConfigProvider().get()).getAllowImageMessages().getValue()) {
			if (recent != null && !counterHidden && (recent.getType() == 8)) {
				// Status 5 shows a cancel icon and makes the picture non-clickable, clearing the
				// tag that the click handler would read.
				if (recent.getStatus() == 5) {
					picView.reset();
					picView.setScaleType(ImageView.ScaleType.CENTER);
					dependencies.getImageLoader().setDrawable(picView, "ic_cancel");
					view.setTag(null);
					view.setOnClickListener(null);
					view.setClickable(false);
					view.setContentDescription("");
				} else {
					picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The image is loaded only when the picture view is not already showing this
					// history id, so rebinding the same row does not reload it.
					if (!picView.matchesImage(recent.getHistoryId(), false)) {
						picView.updateImage(recent.getHistoryId(), false);
						client.getRecents().readImage(recent, picView, client.getHistory(), false);
					}
					// The recent goes into the tag so the click handler opens the picture of the
					// row currently bound to the view.
					view.setTag(recent);
					view.setOnClickListener(v -> {
						RecentImpl r = (RecentImpl)v.getTag();
						if (r != null) {
							Activity activity = UiHelper.findActivity(v);
							if (activity != null) {
								dependencies.getUiManager().viewRecentPicture(activity, r);
							}
						}
					});
					view.setClickable(true);
					view.setContentDescription(dependencies.getLanguageManager().optString("menu_open_image"));
				}
				view.setFocusable(false);
				view.setVisibility(View.VISIBLE);
				return;
			}
		}
		super.clearPictureView(view, picView);
	}

	@Override
	public void clearPinButton(ImageButtonEx button) {
		// Only type 512 rows with a named contact and a visible counter get the location button,
		// which is tagged with the recent for the click handler.
		if ((type == 512) && (contact != null) && !counterHidden && !Utils.isEmpty(contact.getName())) {
			button.setOnClickListener(view -> {
				RecentImpl r = (RecentImpl)view.getTag();
				if (r != null) {
					Activity activity = UiHelper.findActivity(view);
					if (activity != null) {
						dependencies.getUiManager().viewRecentLocation(activity, r);
					}
				}
			});
			button.setFocusable(false);
			button.setClickable(true);
			button.setTag(recent);
			dependencies.getImageLoader().setDrawable(button, "ic_user_list_location");
			button.setVisibility(View.VISIBLE);
			button.setContentDescription(dependencies.getLanguageManager().optString("details_location"));
		} else {
			super.clearPinButton(button);
		}
	}

	/**
	 * There are three outcomes. If the badge has a text key and the counter is zero, a red record
	 * button is shown. If the contact is named, the counter is visible and the counter is zero, a
	 * history button is shown. Otherwise the button is hidden and untagged.
	 */
	@Override
	public void clearImageButton(ImageButton imageButton) {
		if (contact == null) {
			imageButton.setOnClickListener(null);
			imageButton.setTag(null);
			imageButton.setFocusable(false);
			imageButton.setClickable(false);
			imageButton.setVisibility(View.GONE);
			imageButton.setContentDescription("");
			return;
		}
		String contentDescriptionKey = contact.getBadge().getTextKey();
		if ((contentDescriptionKey != null) && (counter == 0)) {
			imageButton.setOnClickListener(v -> {
				ContactImpl c = (ContactImpl)v.getTag();
				if (c == null) {
					return;
				}
				MainActivity activity = MainActivity.getInstance();
				if (activity == null) {
					return;
				}
				// The target is chosen at click time from the badge's current count. For example,
				// a count of 3 opens the history screen and 0 opens the talk screen.
				ContactSelectionTarget target = c.getBadge().getCount() > 0 ?
					ContactSelectionTarget.HistoryScreen :
					ContactSelectionTarget.TalkScreen;
				dependencies.getContactSelector()
					.setSelectedContact(c, null, null, null, target);
			});
			imageButton.setTag(contact);
			imageButton.setFocusable(false);
			imageButton.setClickable(true);
			dependencies.getImageLoader().setDrawable(imageButton,
					"ic_record", ImageType.RED,
					ContactImageListItem.getListItemTextSize(dependencies.getContext()));
			imageButton.setVisibility(View.VISIBLE);
			imageButton.setContentDescription(dependencies.getLanguageManager().optString(contentDescriptionKey));
			return;
		}
		if (!counterHidden && !Utils.isEmpty(contact.getName()) && (counter == 0)) {
			imageButton.setOnClickListener(v -> {
				ContactImpl c = (ContactImpl)v.getTag();
				if (c != null) {
					dependencies.getContactSelector()
						.setSelectedContact(c, null, null, null, ContactSelectionTarget.HistoryScreen);
				}
			});
			imageButton.setTag(contact);
			imageButton.setFocusable(false);
			imageButton.setClickable(true);
			dependencies.getImageLoader().setDrawable(imageButton, "ic_user_list_history");
			imageButton.setVisibility(View.VISIBLE);
			imageButton.setContentDescription(dependencies.getLanguageManager().optString("details_history"));
			return;
		}
		imageButton.setOnClickListener(null);
		imageButton.setTag(null);
		imageButton.setFocusable(false);
		imageButton.setClickable(false);
		imageButton.setVisibility(View.GONE);
		imageButton.setContentDescription("");
	}

	/**
	 * Picks a status icon for the row. Any branch that leaves imageName null falls through to the
	 * plain incoming or outgoing icon, and type stays DEFAULT_SECONDARY unless an error turns it
	 * RED.
	 */
	@Override
	public void hideImageView(ImageView imageView, boolean incomingHint) {
		ImageType type = ImageType.DEFAULT_SECONDARY;
		String imageName = null;
		String username = getAccount().getUsername();
		boolean incoming = true;
		if (recent != null) {
			incoming = recent.isIncoming();
			int recentType = recent.getType();
			boolean refusable = recent.canRetry();
			int recentStatus = recent.getStatus();
			boolean self = !incoming && (contact != null) && 
				(contact.getType() == 0) &&
				contact.isSameName(username);
			// An outgoing recent whose contact name matches the account's username keeps the
			// default icon.
			boolean linkSelf = !incoming && (recent.getContactType() == 0) && 
				ContactImpl.isSameName(recent.getContactName(), username);
			if (linkSelf) {
				// do nothing
			} else if (recentType == 8) {
				if (recentStatus != 5) {
					int transfer = recent.getTransferred();
					// Status 1, or a retry count at or above the policy maximum, counts as failed.
					// For example, an incoming recent with transfer 1 shows no error and falls
					// back to the incoming icon.
					if ((recentStatus == 1) || 
							(recent.getRetryCount() >= dependencies.getRetryPolicy().getMaxRetryCount(recentType, transfer))) {
						if (!incoming || (transfer != 1)) {
							type = ImageType.RED;
							imageName = "ic_error";
						}
					} else if (incoming) {
						if (transfer != 1) {
							imageName = "ic_message_downloading";
						}
					} else {
						// For an outgoing type 8 recent with transfer 1 and status 2, the sent
						// icon depends on read receipts and the contact's pending delivery count.
						// Statuses 3 and 4 add no icon, and other statuses show the uploaded icon.
						if (transfer == 1) {
							if (recentStatus == 2) {
								imageName = ImageNames.getMessageSent(areReadReceiptsEnabled(), contact.getPendingDeliveryHistoryItemCount());
							} else if ((recentStatus != 3) && (recentStatus != 4)) {
								imageName = ImageNames.getMessageUploaded(areReadReceiptsEnabled());
							}
						} else {
							// upload in progress
							imageName = ImageNames.getMessageUploading(areReadReceiptsEnabled());
						}
					}
				}
			} else if (recentType == 1) {
				if (incoming) {
					if (recentStatus == 6) {
						// question: should we show download icon for text messages too?
						imageName = "ic_message_downloading";
					}
				} else if (refusable) {
					if ((recentStatus == 1) ||
							(recent.getRetryCount() >= dependencies.getRetryPolicy().getMaxRetryCount(recentType,
									recent.getTransferred()))) {
						type = ImageType.RED;
						imageName = "ic_error";
					} else if (!self) {
						if (recentStatus == 6) {
							imageName = ImageNames.getMessageUploading(areReadReceiptsEnabled());
						} else if (recentStatus == 2) {
							imageName = ImageNames.getMessageSent(areReadReceiptsEnabled(),
									contact.getPendingDeliveryHistoryItemCount());
						}
					}
				}
			} else if (((recentType == 2) || (recentType == 512) || (recentType == 4096))
					&& refusable && (recentStatus != 5)) {
				if ((recentStatus == 1) ||
						(recent.getRetryCount() >= dependencies.getRetryPolicy().getMaxRetryCount(recentType,
								recent.getTransferred()))) {
					if (!incoming) {
						type = ImageType.RED;
						imageName = "ic_error";
					}
				} else if (!incoming && !self) {
					if (recentStatus == 0) {
						imageName = ImageNames.getMessageUploading(areReadReceiptsEnabled());
					} else if (recentStatus == 2) {
						imageName = ImageNames.getMessageSent(areReadReceiptsEnabled(),
								contact.getPendingDeliveryHistoryItemCount());
					}
				}
			}
		} else {
			Contact c = contact;
			if (c instanceof AdhocImpl) {
				// Without a recent, an Adhoc counts as incoming unless the account user is the one
				// who sent the invite.
				incoming = !ContactImpl.isSameName(((AdhocImpl)c).getInvitedBy(), username);
			}
		}
		if (imageName == null) {
			imageName = incoming ? "ic_message_incoming" : "ic_message_outgoing";
		}
		imageView.setVisibility(View.VISIBLE);
		dependencies.getImageLoader().setDrawable(imageView, imageName, type, ContactImageListItem.getListItemTextSize(dependencies.getContext()));
	}

	/**
	 * Reads recentTime, so callers set recentTime first; the age is measured against server time
	 * rather than device time.
	 */
	private void updateSubtitle() {
		subtitle2 = UiHelper.formatTimeAgo(dependencies.getContext(), dependencies.getLanguageManager(), recentTime, TimeHelper.getServerSystemTime());
	}

	private String getChannelAuthorFormat() {
		return dependencies.getLanguageManager().optString("recents_channel_author_format");
	}

	/**
	 * alertText takes priority when both would be set, which updateFromContact never does.
	 */
	private List<Link> getLinks() {
		if (links == null) {
			// The list is cached until alertText or messageText changes, and every setter of
			// either clears it.
			links = Links.findLinks(alertText != null ? alertText : messageText, 7);
		}
		return links;
	}

}
