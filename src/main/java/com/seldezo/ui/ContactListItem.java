/*
 * Builds and fills the rows of the app's contact lists for Android list views. Static factories
 * create a subclass item and bind it, and bind caches a contact's name, status, title and flags
 * through updateFromContact. getView inflates one of four row layouts and hands it to
 * bindViewFull. bindViewFull first resets every child view, because rows are reused, then fills
 * them from overridable hooks; most hooks return null or false here, so those parts stay hidden
 * unless a subclass supplies content. The container value picks the layout size, the status icon
 * size and rules, and focusability. The static recycle helpers detach adapters, reset image views
 * and cancel item signals.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.CrosslinkImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.config.Config;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.Crosslink;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageInfo;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageTheme;
import com.seldezo.core.images.ImageType;
import com.seldezo.core.images.SeldezoImage;
import com.seldezo.events.Event;
import com.seldezo.events.NotificationEvent;
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;

import java.text.NumberFormat;
import java.util.List;

/**
 * Base row type for contact-style list entries. The cached fields below are refreshed by
 * updateFromContact and cleared by clearPending, so a recycled item never shows stale data from an
 * earlier contact.
 */
public abstract class ContactListItem extends ContactImageListItem implements ListAdapter.Item {

	// -- Type --

	public enum Type {
		SEPARATOR,
		USER,
		CHANNEL_SEARCH,
		CONTACT_SEARCH,
		INVITE,
		ADDRESS_BOOK,
		UPDATE,
		SEARCH_SUGGESTION,
		SEARCH_SUGGESTION_MORE,
		PLACEHOLDER_ACCOUNT,
		INVITE_FRIENDS,
	}

	// -- Container --

	public enum Container {
		/**
		 * Container tells where a row is shown. CHANNEL_USERS, CHANNEL_ADMIN,
		 * USER_BLOCKED_CONTACTS and TOP_USERS select the small layouts and small status icons,
		 * TALK_SCREEN and ACTION_BAR allow keyboard focus on some buttons, and several methods
		 * enable features only for CONTACT_LIST or TALK_SCREEN.
		 */
		CONTACT_LIST,
		ADD_CONTACT,
		ADD_CHANNEL,
		NOTIFICATIONS,
		CHANNEL_USERS,
		CHANNEL_ADMIN,
		TALK_SCREEN,
		ACTION_BAR,
		USER_BLOCKED_CONTACTS,
		TOP_USERS,
	}

	// -- Fields --

	protected Contact contact;
	protected Container container = Container.CONTACT_LIST;
	/**
	 * Numeric presence status copied from the contact; getStatusName maps 1 to 6 to names and
	 * anything else to "disconnected".
	 */
	protected int status = 0;
	protected String name;
	protected String displayName;
	protected String title;
	/**
	 * A CharSequence rather than a String so that updateTitle can store a styled span for the
	 * owner role.
	 */
	protected CharSequence subtitle;
	protected boolean checkable;
	protected boolean selected;
	/**
	 * Holds getPendingCount() at bind time; bindCounter shows the counter badge only when this is
	 * above zero.
	 */
	protected int counter;
	protected boolean counterHidden;
	protected boolean favorite;
	/**
	 * The only flag clearPending leaves alone, along with lightTheme, so a hidden counter stays
	 * hidden across recycling.
	 */
	protected boolean counterVisible = true;
	protected boolean defaultContact;
	protected boolean authorized;
	protected boolean lightTheme;

	// -- Construction --

	/**
	 * Creates new instance of contact list item.
	 */
	public ContactListItem(ContactListItemDependencies dependencies) {
		super(dependencies);
	}

	/**
	 * Creates a user contact list item.
	 */
	public static ContactListUserItem createUserItem(Contact contact, Container container, boolean allowProfileLoading, boolean lightTheme, ContactListItemDependencies dependencies) {
		// Binding is done right after construction so the returned item already has its cached
		// fields filled.
		ContactListUserItem item = new ContactListUserItem(dependencies);
		item.bind(contact, container, allowProfileLoading, lightTheme);
		return item;
	}

	/**
	 * Rebinds a possibly reused item to a new contact. The allowProfileLoading flag is stored in
	 * checkable, which allowsProfileLoading returns. displayName and title depend on container, so
	 * container must be set before updateFromContact runs.
	 */
	public void bind(Contact contact, Container container, boolean allowProfileLoading, boolean lightTheme) {
		// Tile and crosslink signals are cancelled before the contact is swapped, so work started
		// for the previous contact is stopped before the new one takes its place.
		cancelTileSignals();
		cancelCrosslinkSignal();
		this.contact = contact;
		this.container = container;
		this.checkable = allowProfileLoading;
		this.lightTheme = lightTheme;
		// getPendingCount returns 0 in this class, so the counter stays hidden unless a subclass
		// overrides it.
		this.counter = getPendingCount();
		updateFromContact();
	}

	/**
	 * Creates a contact search list item.
	 */
	public static ContactListItem createSearchItem(Contact contact, Container container, boolean allowProfileLoading, boolean lightTheme, ContactListItemDependencies dependencies) {
		ContactListItem item = new ContactSearchItem(dependencies);
		item.bind(contact, container, allowProfileLoading, lightTheme);
		return item;
	}

	/**
	 * Creates a channel search contact list item.
	 */
	public static ContactListItem createChannelSearchItem(ChannelImpl channel, Container container, boolean allowProfileLoading, boolean lightTheme, ContactListItemDependencies dependencies) {
		ContactListItem item = new ChannelSearchItem(dependencies);
		item.bind(channel, container, allowProfileLoading, lightTheme);
		return item;
	}

	/**
	 * Creates a separator contact list item.
	 */
	public static ContactListItem createSeparatorItem(String title, String subtitle, boolean textHidden, int textVisibility, boolean descHidden, int descVisibility, ContactListItemDependencies dependencies) {
		return new SeparatorItem(title, subtitle, textHidden, textVisibility, descHidden, descVisibility, dependencies);
	}

	/**
	 * Creates a request contact list item.
	 */
	public static ContactRequestItem createRequestItem(NotificationEvent event, boolean canSend, boolean ignoreEnabled, ContactListItemDependencies dependencies) {
		ContactRequestItem item = new ContactRequestItem(dependencies);
		// Request, recent and address-book items are created with null visibility events before
		// their data setter runs.
		item.setVisibilityEvents(null);
		item.setEvent(event, canSend, ignoreEnabled);
		return item;
	}

	/**
	 * Creates a recent item
	 */
	public static RecentItem createRecentItem(Recent recent, Adhoc pendingAdhoc, boolean dark, HistoryListItemTranscriptionStateUseCase state, ContactListItemDependencies dependencies) {
		RecentItem item = new RecentItem(state, dependencies);
		item.setVisibilityEvents(null);
		item.setRecent(recent, pendingAdhoc, dark);
		return item;
	}

	/**
	 * Creates an address book contact item
	 */
	public static AddressBookContactItem createAddressBookItem(int contactCount, boolean asAdmin, ContactListItemDependencies dependencies) {
		AddressBookContactItem item = new AddressBookContactItem(dependencies);
		item.setVisibilityEvents(null);
		item.setContactCount(contactCount, asAdmin);
		return item;
	}

	/**
	 * Creates a placeholder account item
	 */
	public static PlaceholderAccountItem createPlaceholderAccountItem(String mode, String accountName, boolean isBusy, OnPlaceholderAccountInviteClick onInvite, ContactListItemDependencies dependencies) {
		PlaceholderAccountItem item = new PlaceholderAccountItem(mode, accountName, onInvite, dependencies);
		// The status text is set right after construction from the same mode and the busy flag.
		item.updateStatusText(mode, isBusy);
		return item;
	}

	/**
	 * Creates a search suggestion item
	 */
	public static SearchSuggestionItem createSuggestionItem(String suggestion, boolean dark, SearchSuggestionItem.SuggestionType type, ContactListItemDependencies dependencies) {
		return new SearchSuggestionItem(suggestion, dark, type, dependencies);
	}

	/**
	 * Creates a search "more..." suggestion item
	 */
	public static SearchSuggestionMoreItem createSuggestionMoreItem(boolean dark, ContactListItemDependencies dependencies) {
		return new SearchSuggestionMoreItem(dark, dependencies);
	}

	// -- Compare-To --

	/**
	 * Default contact list comparator.
	 * @param displayNames - display names provider
	 * @return a comparator.
	 */
	public static Compare getContactComparator(DisplayNames displayNames) {
		// Passes true as the first constructor flag, while every other factory below passes false.
		return new ContactListItemCompareContacts(true, false, displayNames);
	}

	/**
	 * Simple contact list comparator.
	 * @param displayNames - display names provider
	 * @return a comparator.
	 */
	public static Compare getContactComparatorSimple(boolean presenceFirst, DisplayNames displayNames) {
		// Delegates to the full comparator with the three extra ordering flags all false, leaving
		// presenceFirst as the only choice.
		return getContactComparatorFull(presenceFirst, false, false, false, displayNames);
	}

	/**
	 * Simple contact list comparator that takes a language.
	 * @param displayNames - display names provider
	 * @return a comparator.
	 */
	public static Compare getContactComparatorByName(boolean presenceFirst, String language, DisplayNames displayNames) {
		// Same as the simple variant but routes through the language-taking constructor, so names
		// are compared using the given language.
		return getContactComparatorFullByName(presenceFirst, false, false, language, displayNames);
	}

	/**
	 * Full contact list comparator.
	 * @param displayNames - display names provider
	 * @return a comparator.
	 */
	public static Compare getContactComparatorFull(boolean presenceFirst, boolean showDndOutOfThreadLast, boolean showSubtitle, boolean showConnectingLast, DisplayNames displayNames) {
		return new ContactListItemCompareContacts(false, presenceFirst, showDndOutOfThreadLast, showSubtitle, showConnectingLast, displayNames);
	}

	/**
	 * Full contact list comparator that takes a language.
	 * @param displayNames - display names provider
	 * @return a comparator.
	 */
	public static Compare getContactComparatorFullByName(boolean presenceFirst, boolean showDndOutOfThreadLast, boolean showSubtitle, String language, DisplayNames displayNames) {
		return new ContactListItemCompareContacts(false, presenceFirst, showDndOutOfThreadLast, showSubtitle, language, displayNames);
	}

	/**
	 * Returns recents comparator.
	 * @return a comparator.
	 */
	public static Compare getRecentsComparator() {
		return ContactListItemCompareRecents.getInstance();
	}

	// -- Inner View Resolution --

	@Override
	public ProfileImageView findProfileImageView(View view) {
		// Crosslink badge view used by the superclass image loading; the cast assumes
		// R.id.crosslink_profile is a ProfileImageView in every row layout.
		return (ProfileImageView)view.findViewById(R.id.crosslink_profile);
	}

	@Override
	public boolean shouldSkipProfileLoad() {
		// A selected item skips profile loading.
		return selected;
	}

	@Override
	public boolean allowsProfileLoading() {
		return checkable;
	}

	@Override
	public Contact getContact() {
		return contact;
	}

	// -- Event Handling --

	public void bindCounter(View view) {
		Contact contact = this.contact;
		if (!counterVisible) {
			view.setVisibility(View.GONE);
		} else if (counterHidden || (counter <= 0) || (contact == null) || ((!(contact instanceof UserImpl)) && !(contact instanceof ChannelImpl)) || Utils.isEmpty(contact.getName())) {
			// The tag and listener are cleared too, so a reused counter view cannot open pending
			// messages for an earlier contact.
			view.setOnClickListener(null);
			view.setTag(null);
			view.setFocusable(false);
			view.setClickable(false);
			view.setVisibility(View.GONE);
		} else {
			view.setOnClickListener((final View v) -> {
				// Reads the contact captured when the row was bound, not the field at click time,
				// so a later rebind does not change which contact this click opens.
				dependencies.getUiManager().viewPendingMessages(contact);
			});
			TextView counterText = view.findViewById(R.id.counter_text);
			// Utils.formatCount controls how large counts are displayed.
			counterText.setText(Utils.formatCount(counter));
			// The badge takes keyboard focus only on the talk screen; elsewhere it is clickable
			// but not focusable.
			view.setFocusable(container == Container.TALK_SCREEN);
			view.setClickable(true);
			view.setVisibility((counter > 0) ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Drops the click behaviour but keeps the tag and visibility; clearClickable also clears the
	 * tag.
	 */
	public void clearClickState(View view) {
		if (view != null) {
			view.setOnClickListener(null);
			view.setFocusable(false);
			view.setClickable(false);
			view.setContentDescription("");
		}
	}

	public void clearClickable(View view) {
		if (view != null) {
			view.setOnClickListener(null);
			view.setFocusable(false);
			view.setClickable(false);
			view.setTag(null);
			view.setContentDescription("");
		}
	}

	public void clearBackground(View view) {
		if (view == null) {
			return;
		}
		// Color 0 is fully transparent, which removes any highlight left from an earlier binding.
		view.setBackgroundColor(0);
	}

	public void clearActionView(View view) {
		clearClickable(view);
	}

	/**
	 * Empty hook called at the start of bindViewFull so subclasses can reset their own extra
	 * views.
	 */
	public void clearExtra(View view) {
	}

	@Override
	public void clearPending() {
		// Resets every cached field to the defaults it had at construction, apart from
		// counterVisible and lightTheme, so the item can be rebound later.
		super.clearPending();
		contact = null;
		container = Container.CONTACT_LIST;
		status = 0;
		name = null;
		displayName = null;
		title = null;
		subtitle = null;
		checkable = false;
		selected = false;
		counter = 0;
		counterHidden = false;
		favorite = false;
		defaultContact = false;
		authorized = false;
	}

	public void clearView(View view) {
		clearClickState(view);
	}

	// -- Contact Data --

	public Container getContainer() {
		return container;
	}

	public long getSortTimestamp() {
		// Base items carry no timestamp; subclasses that sort by time override this.
		return 0;
	}

	/**
	 * Returns the sort rank of the contact's type.
	 */
	public long getSortCategory() {
		// A missing contact gets -1 and falls to the last rank. Example: type 1 or 3 gives 0, type
		// 4 gives 1, type 0 gives 2, and any other value, -1 included, gives 3.
		int type = (contact != null) ? contact.getType() : -1;
		if (type == 0) {
			return 2;
		}
		if ((type == 1) || (type == 3)) {
			return 0;
		}
		if (type == 4) {
			return 1;
		}
		return 3;
	}

	@Override
	public String getId() {
		// Base items have no stable id.
		return null;
	}

	public String getDisplayName() {
		// On the contact list and talk screen, a UserImpl that is not in the list shows its raw
		// name; every other case asks the display-names provider, which also receives a null
		// contact when none is bound.
		if (((container == Container.CONTACT_LIST) || (container == Container.TALK_SCREEN)) && (contact instanceof UserImpl) && !contact.isInList()) {
			return name;
		}
		return dependencies.getDisplayNames().getContactDisplayNameSafe(contact);
	}

	public boolean isSignonLinkVisible() {
		Contact contact = this.contact;
		// Returns false with no contact or for a chatbot. Otherwise the status is hidden only when
		// the contact has never signed in and sending sign-on links is enabled.
		if ((contact == null) || contact.isChatbot()) {
			return false;
		}
		return !contact.hasNeverSignedIn() || !dependencies.getUiManager().isSendSignonLinksEnabled();
	}

	/**
	 * Updates item's cache from contact.
	 */
	public void updateFromContact() {
		if (contact == null) {
			// With no contact every cached value falls back to its default, matching clearPending.
			name = null;
			displayName = null;
			status = 0;
			title = null;
			subtitle = null;
			favorite = false;
			defaultContact = false;
			authorized = false;
		} else {
			name = contact.getName();
			status = contact.getStatus();
			// Must run after name is set, because getDisplayName may return name.
			displayName = getDisplayName();
			updateTitle();
			favorite = contact.isFavorite();
			defaultContact = contact.isDefaultContact();
			authorized = contact.isAuthorized();
		}
	}

	/**
	 * Fills title and subtitle from a User contact. A non-empty title is also used as the
	 * subtitle. With no title, an owner in a mesh account gets a gold-styled owner role label. All
	 * other cases, non-User contacts included, leave both null.
	 */
	public void updateTitle() {
		title = null;
		subtitle = null;
		Contact contact = this.contact;
		if (!(contact instanceof User)) {
			return;
		}
		User user = (User)contact;
		title = user.getTitle();
		if (!Utils.isEmpty(title)) {
			subtitle = title;
			return;
		}
		if (user.isOwner()) {
			Account account = dependencies.getAccountProvider().invoke();
			if ((account != null) && account.getMesh()) {
				String role = dependencies.getLanguageManager().optString("network_role_owner");
				SpannableString span = new SpannableString(role);
				Config config = dependencies.getConfigProvider().get();
				// The span covers the whole role string, from 0 to role.length(), so the entire
				// label is drawn in the gold style.
				span.setSpan(getGoldTextStyle(dependencies.getContext(), config), 0, role.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				subtitle = span;
			}
		}
	}

	public String getLabel() {
		return null;
	}

	public CharSequence getDisplayText(View view) {
		// Returns the cached name computed at bind time; the view argument is ignored here but
		// lets subclasses adapt the text.
		return displayName;
	}

	public CharSequence getDescriptionText() {
		return null;
	}

	public CharSequence getDetailLine() {
		return null;
	}

	public CharSequence getTertiaryText() {
		return null;
	}

	public CharSequence getQuaternaryText() {
		return null;
	}

	public CharSequence getPrimaryText() {
		return null;
	}

	public CharSequence getSecondaryText(boolean landscape) {
		return null;
	}

	public Drawable getBadgeDrawable(View view) {
		return null;
	}

	public Drawable getTrailingIcon() {
		return null;
	}

	public Drawable getStartDrawable() {
		return null;
	}

	public Drawable getTrailingDrawable(View view) {
		return null;
	}

	/**
	 * Returns the default or favorite contact icon, if any.
	 */
	public Drawable getFavoriteIcon() {
		// The default-contact icon wins over the favorite icon when both flags are set, the same
		// order buildAccessibilityText uses.
		if (contact == null) {
			return null;
		}
		if (contact.isDefaultContact()) {
			return getDefaultSetIcon(dependencies.getContext(), dependencies.getImageLoader());
		}
		if (contact.isFavorite()) {
			return getFavoriteIcon(dependencies.getContext(), dependencies.getImageLoader());
		}
		return null;
	}

	public Drawable getMutedIcon() {
		// Only the contact list and talk screen show the mute icon. It also needs a muted contact
		// and the contact manager not having contact muting turned off.
		if ((container == Container.TALK_SCREEN) || (container == Container.CONTACT_LIST)) {
			if ((contact != null) && contact.getMuted() && !((ContactManager)dependencies.getContactManagerProvider().get()).getDisableContactMute()) {
				return dependencies.getImageLoader().getDrawable("ic_muted_users", ImageType.RED);
			}
		}
		return null;
	}

	public Drawable getStatusIconDrawable(boolean overlay) {
		// The icon set follows lightTheme, chosen at bind time.
		ImageInfo info = getStatusIconInfo(contact, lightTheme ? ImageTheme.LIGHT : ImageTheme.DARK);
		ImageLoader loader = dependencies.getImageLoader();
		int size;
		if (overlay) {
			// Overlay icons drawn on profile tiles use the UiManager size. Standalone icons use
			// the small size in the four compact containers and the normal size elsewhere.
			size = dependencies.getUiManager().getContactListStatusIconSize();
		} else {
			boolean small = (container == Container.CHANNEL_USERS) || (container == Container.CHANNEL_ADMIN) ||
				(container == Container.USER_BLOCKED_CONTACTS) || (container == Container.TOP_USERS);
			size = getStatusIconSize(dependencies.getContext(), small);
		}
		return loader.getDrawable(info.getName(), info.getType(), size);
	}

	/**
	 * Clears only the horizontal gravity bits and sets START, so vertical alignment from the
	 * layout is kept. Returns the cached subtitle for the caller to show.
	 */
	public CharSequence applyTitleGravity(TextView view) {
		int gravity = view.getGravity();
		gravity &= ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
		gravity |= Gravity.START;
		view.setGravity(gravity);
		return subtitle;
	}

	public void styleTitle(TextView view) {
	}

	public String getStatusName() {
		// Maps the cached status to a word used in the profile image's accessibility text; for
		// example status 3 gives "busy", and 0 or any value outside 1 to 6 gives "disconnected".
		switch (status) {
			case 1:
				return "standby";
			case 2:
				return "connected";
			case 3:
				return "busy";
			case 4:
				return "away";
			case 5:
				return "headphones";
			case 6:
				return "connecting";
			default:
				return "disconnected";
		}
	}

	/**
	 * When false, bindViewFull leaves the pending-count text view as it was.
	 */
	public boolean isPendingEnabled() {
		return true;
	}

	public boolean isActionShown() {
		// When true, bindViewFull resets the connect switch and hides the details button; when
		// false it does the reverse.
		return false;
	}

	public boolean hasNotification() {
		return false;
	}

	private void applyTextStyle(TextView view) {
		// The style is a theme attribute resolved to a text appearance resource, so the colors
		// follow the current activity theme.
		boolean error = isErrorStyle();
		int styleResId = error ? com.seldezo.core.R.attr.errorTextStyle : com.seldezo.core.R.attr.contactTextSecondaryStyle;
		TypedValue v = new TypedValue();
		// resolveRefs is true, so v.data holds the final style resource id that setTextAppearance
		// expects.
		view.getContext().getTheme().resolveAttribute(styleResId, v, true);
		TextViewCompat.setTextAppearance(view, v.data);
	}

	public boolean isErrorStyle() {
		return false;
	}

	@Override
	public boolean isContactImageVisible(boolean connected) {
		// Add-contact and add-channel screens always show the image. The five listed containers
		// need a contact that is connected, is in the list, or has a nonzero type. Any other
		// container hides it.
		if ((container == Container.ADD_CONTACT) || (container == Container.ADD_CHANNEL)) {
			return true;
		}
		if ((container == Container.CONTACT_LIST) || (container == Container.TALK_SCREEN) || (container == Container.CHANNEL_USERS) || (container == Container.NOTIFICATIONS) || (container == Container.USER_BLOCKED_CONTACTS)) {
			Contact contact = this.contact;
			if (contact == null) {
				return false;
			}
			return connected || contact.isInList() || (contact.getType() != 0);
		}
		return false;
	}

	public int getPendingCount() {
		return 0;
	}

	public String buildAccessibilityText(CharSequence displayText) {
		StringBuilder sb = new StringBuilder();
		// Example: display text "Ann" on a default contact gives "Ann, default contact". A default
		// contact never also gets the favorite suffix, and with no contact only the text is
		// returned.
		if (!StringUtils.isNullOrEmpty(displayText)) {
			sb.append(displayText);
		}
		Contact contact = this.contact;
		if (contact != null) {
			if (contact.isDefaultContact()) {
				sb.append(", default contact");
			} else if (contact.isFavorite()) {
				sb.append(", favorite contact");
			}
		}
		return sb.toString();
	}

	@Override
	public ProfileImageView findTileImageView(View view) {
		return (ProfileImageView)view.findViewById(R.id.thumbnail);
	}

	@Override
	public void clearTileImage(View view) {
		// Refreshes the cache and rebinds in pending mode, which skips the crosslink padding and
		// the picture-view reset.
		updateFromContact();
		updateView(view, true);
	}

	@Override
	public View getView(View view, ViewGroup parent) {
		// The parent's context is preferred; the recycled view's context is the fallback, and with
		// neither, no layout is inflated.
		Context context = (parent == null) ? ((view == null) ? null : view.getContext()) : parent.getContext();
		UiManager uiManager = dependencies.getUiManager();
		ProfileImageHelper.ProfileImageMode profileImageMode = uiManager.getProfileImagesMode();
		boolean showChannelUserProfileImages = uiManager.getShowChannelUserProfileImages();
		boolean landscape = (context == null) ? false : CoreUiHelper.isLandscape(context);
		if ((view == null) && (context != null)) {
			// configureNameViews runs only on a freshly inflated row, not on a reused one.
			view = inflateLayout(context, landscape);
			configureNameViews(view);
		}
		// A null view with no context is passed through, and bindViewFull returns it unchanged
		// because it is not a LinearLayoutEx.
		return bindViewFull(view, false, landscape, profileImageMode, showChannelUserProfileImages);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public View inflateLayout(Context context, boolean landscape) {
		if (context == null) {
			return null;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater == null) {
			return null;
		}
		// Same compact-container test as getStatusIconDrawable, so the small layouts always pair
		// with small status icons.
		boolean small = (container == Container.CHANNEL_USERS) || (container == Container.CHANNEL_ADMIN) ||
			(container == Container.USER_BLOCKED_CONTACTS) || (container == Container.TOP_USERS);
		// Inflated with a null parent, so the list view attaches the row itself.
		return inflater.inflate(small ?
			(landscape ? R.layout.contact_small_landscape : R.layout.contact_small_portrait) :
			(landscape ? R.layout.contact_landscape : R.layout.contact_portrait), null);
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setCounterHidden(boolean counterHidden) {
		this.counterHidden = counterHidden;
	}

	/**
	 * Left empty, so checkable can only be set through bind.
	 */
	public void setCheckable(boolean checkable) {
	}

	public void bindCrosslink(View view) {
		// Finds out the crosslink
		if (view == null) {
			return;
		}
		Crosslink crosslink = null;
		View.OnClickListener click = null;
		String description = "";
		Contact contact = getContact();
		if (contact != null) {
			// A channel uses its incoming crosslink; a user uses the crosslink of its channel
			// user, if it has one.
			if (contact instanceof ChannelImpl) {
				crosslink = ((ChannelImpl)contact).getIncomingCrosslink();
			} else if (contact instanceof UserImpl) {
				ChannelUserImpl channelUser = ((UserImpl)contact).getChannelUser();
				if (channelUser != null) {
					crosslink = channelUser.getCrosslink();
				}
			}
			if (crosslink != null) {
				click = (View v) -> {
					// The crosslink is read back from the tag at click time, and the popup opens
					// only for a CrosslinkImpl.
					Object objCl = v.getTag();
					if (objCl instanceof CrosslinkImpl) {
						showCrosslinkPopup(v, (CrosslinkImpl)objCl, dependencies.getUiManager(), dependencies.getImageLoader());
					}
				};
				description = dependencies.getLanguageManager().optString("details_crosslink");
			}
		}

		// Sets crosslink button
		view.setOnClickListener(click);
		// A null crosslink clears the tag, listener and description, so a reused button cannot
		// open an earlier contact's popup.
		view.setTag(crosslink);
		// The button takes focus only on the talk screen or action bar, and only when it has a
		// click action.
		view.setFocusable((click != null) && ((container == Container.TALK_SCREEN) || (container == Container.ACTION_BAR)));
		view.setClickable(click != null);
		view.setContentDescription(description);
	}

	private static void showCrosslinkPopup(View v, CrosslinkImpl cl, UiManager uiManager, ImageLoader imageLoader) {
		// Returns without showing anything when there is no client, no crosslink, or the view does
		// not belong to a SeldezoActivityBase.
		SeldezoClient client = Environment.getClient();
		if (client == null) {
			return;
		}
		if (cl == null) {
			return;
		}
		Context context = v.getContext();
		if (!(context instanceof SeldezoActivityBase)) {
			return;
		}
		((SeldezoActivityBase)context).showPopup(new PopupEvents() {
			@Override public Drawable onPopupEventsGetIcon() {
				AccountProfileImage profileImage = null;
				String id = cl.getId();
				if (id != null) {
					// Requests the crosslink logo from the crosslink picture cache; the callback
					// runs when the picture finishes loading.
					profileImage = uiManager.getCrosslinkProfilePictureManager().get(id, client.getNetworkAddress(), 1, cl.getTimestamp(), cl.getLogoUrl(), new PictureCacheManagerEvents() {
						@Override public void onPictureCachePictureLoaded(Object owner, int type, String pictureId, AccountProfileImage profileImageLoaded) {
							// A reference is taken before posting and released after the refresh,
							// which keeps the loaded image alive until the UI thread handles it.
							profileImageLoaded.addRef();
							v.post(() -> {
								// The popup is stored by onPopupEventsShow; if the picture loads
								// before that, no refresh is done.
								if (popup != null) {
									popup.refresh();
								}
								profileImageLoaded.releaseRef();
							});
						}

						@Override public void onPictureCachePictureFailed(Object owner, int type, String pictureId) {
						}
					}, null, null);
				}
				if (profileImage == null) {
					// Falls back to the generic crosslink icon until the cache returns an image.
					return imageLoader.getDrawable("ic_crosslink");
				}
				// Each call may return a new image, so the one held before is released when it is
				// replaced.
				if (this.profileImage != null) {
					this.profileImage.releaseRef();
				}
				this.profileImage = profileImage;
				SeldezoImage image = profileImage.getImage();
				return (image == null) ? null : image.get();
			}
			@Override public boolean onPopupEventsEvent(Event aEvent) {
				return false;
			}
			@Override public CharSequence onPopupEventsGetText() {
				return cl.getDisplayName();
			}
			@Override public int onPopupEventsGetTimeout() {
				return 0;
			}
			@Override public void onPopupEventsDismiss() {
				// Releases the image held for the icon when the popup closes and clears the field,
				// so a later dismiss does nothing more.
				if (profileImage != null) {
					profileImage.releaseRef();
					profileImage = null;
				}
			}
			@Override public void onPopupEventsShow(Popup popup) {
				this.popup = popup;
			}
			private Popup popup;
			private AccountProfileImage profileImage;
		});
	}

	public void updateView(View view, boolean pending) {
		UiManager uiManager = dependencies.getUiManager();
		ProfileImageHelper.ProfileImageMode profileImageMode = uiManager.getProfileImagesMode();
		boolean showChannelUserProfileImages = uiManager.getShowChannelUserProfileImages();
		// Uses the view's own context to decide orientation, so the view must not be null here.
		bindViewFull(view, pending, CoreUiHelper.isLandscape(view.getContext()), profileImageMode, showChannelUserProfileImages);
	}

	/**
	 * Resets every known child of a row and then fills it from the hooks. Rows are reused by the
	 * list, so each view is first put into a cleared or hidden state. Views missing from a layout
	 * are skipped.
	 */
	public View bindViewFull(View rawView, boolean pending, boolean landscape, ProfileImageHelper.ProfileImageMode profileImageMode, boolean showChannelUserProfileImages) {
		// Pending tile and crosslink work is cancelled before the row is changed.
		cancelTileSignals();
		cancelCrosslinkSignal();
		// Only LinearLayoutEx rows are bound; any other view, or null, is returned untouched.
		if (!(rawView instanceof LinearLayoutEx)) {
			return rawView;
		}
		LinearLayoutEx view = (LinearLayoutEx)rawView;
		clearExtra(view);
		View background = view.findViewById(R.id.background);
		ProfileImageView profileImage = findTileImageView(view);
		View pictureParent = findThumbnailParent(view);
		ProfileImageView crosslink = findProfileImageView(view);
		TextView nameText = (TextView)view.findViewById(R.id.name_text);
		TextView nameTitle = (TextView)view.findViewById(R.id.name_title);
		ImageView bonusIcon = (ImageView)view.findViewById(R.id.bonus);
		TextView descText = (TextView)view.findViewById(R.id.text);
		TextView detailLine = (TextView)view.findViewById(R.id.data);
		TextView quaternary = (TextView)view.findViewById(R.id.more);
		TextView label = (TextView)view.findViewById(R.id.label);
		TextView attr_desc = (TextView)view.findViewById(R.id.desc);
		View infoParent = view.findViewById(R.id.info_parent);
		ImageView infoExtra = (ImageView)view.findViewById(R.id.info_extra);
		TextView infoExtraText = (TextView)view.findViewById(R.id.info_extra_text);
		ImageView infoIcon = (ImageView)view.findViewById(R.id.info_icon);
		TextView infoText = (TextView)view.findViewById(R.id.info_text);
		TextView infoMore = (TextView)view.findViewById(R.id.info_more);
		TextView pendingText = (TextView)view.findViewById(R.id.name_pending);
		View checkParent = view.findViewById(R.id.check_parent);
		Button infoButton = (Button)view.findViewById(R.id.info_button);
		TextView attr_label = (TextView)view.findViewById(R.id.feature_label);

		if (checkParent != null) {
			checkParent.setVisibility(View.GONE);
		}

		if (infoButton != null) {
			infoButton.setVisibility(View.GONE);
		}

		if (profileImage != null) {
			// The tile is circular when the profile-image mode shows the profile image UI; it is
			// then emptied of tiles, image, status and foreground before being filled again.
			profileImage.setCircular(profileImageMode.getShowsProfileImageUi());
			profileImage.resetTiles();
			profileImage.setImageDrawable(null);
			profileImage.setStatusDrawable(null, 0.0f);
			profileImage.setForegroundDrawable(null);
		}

		if (!pending && (crosslink != null)) {
			int buttonHeight = UiHelper.getDimensionPixelSize(dependencies.getContext(), R.dimen.button_icon_size);
			int buttonWidth = UiHelper.getDimensionPixelSize(dependencies.getContext(), R.dimen.actionbar_button_width);
			// Centers the icon within the action-bar button width and adds an eighth of the icon
			// height on each side. Example: icon 24 px and width 48 px gives (48 - 24) / 2 + 24 /
			// 8 = 12 + 3 = 15 px, using integer division.
			int buttonPadding = (buttonWidth - buttonHeight) / 2 + (buttonHeight / 8);
			crosslink.setPadding(buttonPadding, 0, buttonPadding, 0);
		}

		clearBackground(background);
		// The thumbnail parent is cleared when present; otherwise the profile image itself loses
		// its click state.
		clearActionView(pictureParent != null ? pictureParent : profileImage);
		updateProfileImageDefault(view, profileImage, profileImageMode, showChannelUserProfileImages, container, lightTheme);
		clearView(crosslink);
		// The crosslink view is cleared before the image update so the update starts from a view
		// with no click action.
		updateCrosslinkImage(view, crosslink);
		// Runs after the default profile image is set, so the status drawable and description land
		// on a prepared view.
		bindProfileImage(view, profileImage, profileImageMode.getShowsProfileImageUi());

		if (descText != null) {
			CharSequence d = getDescriptionText();
			descText.setText(d);
			descText.setVisibility(Utils.isEmpty(d) ? View.GONE : View.VISIBLE);
		}

		if (detailLine != null) {
			CharSequence det = getDetailLine();
			detailLine.setText(det);
			detailLine.setVisibility(Utils.isEmpty(det) ? View.GONE : View.VISIBLE);
		}

		if (quaternary != null) {
			CharSequence q = getQuaternaryText();
			quaternary.setText(q);
			quaternary.setVisibility(Utils.isEmpty(q) ? View.GONE : View.VISIBLE);
		}

		if (label != null) {
			CharSequence t = getTertiaryText();
			label.setText(t);
			label.setVisibility(Utils.isEmpty(t) ? View.GONE : View.VISIBLE);
		}

		if (attr_desc != null) {
			// Here the desc view shows whatever text the layout or styleTitle left in it;
			// styleTitle is empty in this class.
			styleTitle(attr_desc);
			CharSequence d = attr_desc.getText();
			attr_desc.setVisibility(Utils.isEmpty(d) ? View.GONE : View.VISIBLE);
		}

		if (attr_label != null) {
			String text = getLabel();
			attr_label.setText(text);
			attr_label.setVisibility(Utils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}

		// Picture views are reset only on a full bind, not on a pending refresh.
		if (!pending) {
			View picParent = view.findViewById(R.id.picture_parent);
			if (picParent != null) {
				HistoryImageView picView = (HistoryImageView)picParent.findViewById(R.id.picture);
				clearPictureView(picParent, picView);
			}
		}

		ImageButtonEx pin = (ImageButtonEx)view.findViewById(R.id.contact_pin);
		if (pin != null) {
			clearPinButton(pin);
		}

		if (bonusIcon != null) {
			Drawable drawable = getTrailingIcon();
			bonusIcon.setImageDrawable(drawable);
			bonusIcon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		}

		if (nameText != null) {
			CharSequence displayText = getDisplayText(view);
			nameText.setText(displayText);
			nameText.setVisibility(Utils.isEmpty(displayText) ? View.GONE : View.VISIBLE);
			Drawable startDrawable = getStartDrawable();
			Drawable endDrawable = getFavoriteIcon();
			// The favorite or default icon sits at the end of the name, and a subclass start
			// drawable at its start.
			TextViewCompat.setCompoundDrawablesRelative(nameText, startDrawable, null, endDrawable, null);
			nameText.setContentDescription(buildAccessibilityText(displayText));
		}

		if (nameTitle != null) {
			CharSequence title = applyTitleGravity(nameTitle);
			nameTitle.setText(title);
			nameTitle.setVisibility(Utils.isEmpty(title) ? View.GONE : View.VISIBLE);
		}

		int pendingCount;
		if (dependencies.getUiManager().getMessageHistoryAvailable() && (contact != null) && !counterHidden) {
			// With read receipts on, the count is of items still pending delivery; otherwise of
			// pending history items. The count is 0 when message history is unavailable, there is
			// no contact, or the counter is hidden.
			pendingCount = dependencies.getSettings().isReadReceiptsEnabled() ? contact.getPendingDeliveryHistoryItemCount() : contact.getPendingHistoryItemCount();
		} else {
			pendingCount = 0;
		}
		// Formatted with the device locale; for example 1234 gives "1,234" in an English locale.
		String pendingString = NumberFormat.getInstance().format(pendingCount);
		boolean shown = false;

		if (infoExtra != null) {
			hideImageView(infoExtra, profileImageMode.getShowsProfileImageUi());
			// Tracks whether any info child ends up visible, so the info parent can be hidden when
			// all are empty.
			shown = infoExtra.getVisibility() == View.VISIBLE;
			if (dependencies.getSettings().isReadReceiptsEnabled() && (infoExtraText != null) && shown && (pendingCount > 0)) {
				// Example: a count of 1 uses the singular string and 3 uses the plural one, with
				// %count% replaced by the formatted number.
				String verbId = (pendingCount == 1) ? "message_count_singular" : "message_count_plural";
				String messageCountText = dependencies.getLanguageManager().optString(verbId).replace("%count%", pendingString);
				infoExtraText.setText(messageCountText);
				infoExtraText.setVisibility(View.VISIBLE);
			} else if (infoExtraText != null) {
				infoExtraText.setVisibility(View.GONE);
			}
		}

		if ((pendingText != null) && isPendingEnabled()) {
			// The uploading icon is shown only beside a positive pending count.
			Drawable uploadingDrawable = (pendingCount > 0) ? getUploadingIcon(dependencies.getImageLoader()) : null;
			pendingText.setText(pendingString);
			TextViewCompat.setCompoundDrawablesRelative(pendingText, uploadingDrawable, null, null, null);
			pendingText.setVisibility((pendingCount > 0) ? View.VISIBLE : View.GONE);
		}

		if (infoIcon != null) {
			Drawable muted = getMutedIcon();
			infoIcon.setVisibility((muted == null) ? View.GONE : View.VISIBLE);
			shown |= (muted != null);
			infoIcon.setImageDrawable(muted);
		}

		if (infoText != null) {
			CharSequence primary = getPrimaryText();
			Drawable left = getBadgeDrawable(infoText);
			Drawable right = getTrailingDrawable(infoText);
			boolean has = !Utils.isEmpty(primary) || (left != null) || (right != null);
			infoText.setText(primary);
			infoText.setVisibility(has ? View.VISIBLE : View.GONE);
			TextViewCompat.setCompoundDrawablesRelative(infoText, left, null, right, null);
			// The text style is applied on every bind, so a row that was in error style goes back
			// to the normal style when reused.
			applyTextStyle(infoText);
			shown |= has;
		}

		if (infoMore != null) {
			CharSequence detail = getSecondaryText(landscape);
			infoMore.setText(detail);
			boolean has = !Utils.isEmpty(detail);
			shown |= has;
			infoMore.setVisibility(has ? View.VISIBLE : View.GONE);
		}

		if (infoParent != null) {
			// Hidden when the extra image, mute icon, primary text and secondary text all end up
			// empty or hidden.
			infoParent.setVisibility(shown ? View.VISIBLE : View.GONE);
		}

		View counter = view.findViewById(R.id.counter);
		if (counter != null) {
			bindCounter(counter);
			// The counter keeps its own pressed state instead of copying the row's, so pressing
			// the row does not highlight it.
			counter.setDuplicateParentStateEnabled(false);
		}

		ImageButton detailButton = (ImageButton)view.findViewById(R.id.details);
		SwitchEx connectButton = (SwitchEx)view.findViewById(R.id.contact_details_switch_connect);

		if (isActionShown()) {
			if (connectButton != null) {
				clearSwitch(connectButton);
				connectButton.setDuplicateParentStateEnabled(false);
			}
			if (detailButton != null) {
				detailButton.setVisibility(View.GONE);
			}
		} else {
			if (detailButton != null) {
				clearImageButton(detailButton);
				detailButton.setDuplicateParentStateEnabled(false);
			}
			if (connectButton != null) {
				connectButton.setVisibility(View.GONE);
			}
		}

		Button send = (Button)view.findViewById(R.id.send_link_button);
		if (send != null) {
			clearButton(send);
			send.setDuplicateParentStateEnabled(false);
		}

		// The top-right notification dot is set or cleared on every bind.
		view.setTopRightDrawable(hasNotification() ? dependencies.getImageLoader().getDrawable("contact_notification", ImageType.RED) : null);
		return view;
	}

	public void bindProfileImage(View view, ProfileImageView imageView, boolean showTiles) {
		if (imageView == null) {
			return;
		}
		// The status appears only where sign-on status makes sense and only in the contact list,
		// channel users, talk screen and notifications containers.
		boolean showStatus = isSignonLinkVisible() && (container == Container.CONTACT_LIST || container == Container.CHANNEL_USERS || container == Container.TALK_SCREEN || container == Container.NOTIFICATIONS);
		// With tiles, the main drawable is empty and the status is drawn as an overlay; without
		// tiles, the status icon itself is the main drawable and no overlay is drawn.
		Drawable drawable = showTiles ? null : getStatusIconDrawable(false);
		Drawable status = (showTiles && showStatus) ? getStatusIconDrawable(true) : null;
		imageView.setImageDrawable(drawable);
		imageView.setStatusDrawable(status, dependencies.getUiManager().getContactListStatusIconPadding());
		if ((contact != null) && showStatus) {
			String statusName = getStatusName();
			CharSequence displayText = getDisplayText(view);
			// Example: display text "Ann" with status 3 gives "Ann, busy"; with no display text
			// only "busy" is used.
			String description = StringUtils.isNullOrEmpty(displayText) ? statusName : (displayText + ", " + statusName);
			imageView.setContentDescription(description);
		}
	}

	public void hideImageView(ImageView button, boolean showTiles) {
		// Base items always hide the view, whatever showTiles says.
		button.setVisibility(View.GONE);
	}

	public void clearImageButton(ImageButton button) {
		button.setOnClickListener(null);
		button.setFocusable(false);
		button.setClickable(false);
		button.setVisibility(View.GONE);
		button.setContentDescription("");
	}

	public void clearSwitch(SwitchEx button) {
		button.setOnClickListener(null);
		button.setFocusable(false);
		button.setClickable(false);
		button.setVisibility(View.GONE);
		button.setContentDescription("");
	}

	public void clearButton(Button button) {
		button.setOnClickListener(null);
		button.setFocusable(false);
		button.setClickable(false);
		button.setVisibility(View.GONE);
	}

	public void clearPinButton(ImageButtonEx button) {
		if (button == null) {
			return;
		}
		button.setTag(null);
		button.setOnClickListener(null);
		button.setFocusable(false);
		button.setClickable(false);
		button.setVisibility(View.GONE);
		button.setContentDescription("");
	}

	public void clearPictureView(View pictureParent, HistoryImageView picView) {
		if (pictureParent != null) {
			pictureParent.setTag(null);
			pictureParent.setOnClickListener(null);
			pictureParent.setFocusable(false);
			pictureParent.setClickable(false);
			pictureParent.setContentDescription("");
			pictureParent.setVisibility(View.GONE);
		}

		if (picView != null) {
			picView.reset();
		}
	}

	/**
	 * Resets the item's cached fields so it holds no contact until it is bound again.
	 */
	public static void recycleItem(ContactListItem item) {
		if (item == null) {
			return;
		}
		item.clearPending();
	}

	public static void recycleList(ListView list) {
		if (list == null) {
			return;
		}
		int cnt = list.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View v = list.getChildAt(i);
			// Image views in the visible rows are reset first, while the rows are still attached
			// to the list.
			resetImageViews(v);
		}
		ListAdapter listAdapter = UiHelper.getListAdapter(list);
		// Errors from detaching the adapter are ignored so that recycling always goes on.
		try {
			list.setAdapter(null);
		} catch (Throwable ignored) {
		}
		if (listAdapter == null) {
			return;
		}
		// The items are taken before the adapter is emptied, so their signals can still be
		// cancelled afterwards.
		List<ListAdapter.Item> items = listAdapter.getItems();
		listAdapter.setItems(null);
		listAdapter.notifyDataSetChanged();
		recycleItems(items);
	}

	private static void resetImageViews(View view) {
		// HistoryImageView is checked before ProfileImageView, and neither is searched for
		// children; only plain view groups are searched recursively.
		if (view instanceof HistoryImageView) {
			HistoryImageView historyView = (HistoryImageView)view;
			historyView.reset();
		} else if (view instanceof ProfileImageView) {
			ProfileImageView profileImageView = (ProfileImageView)view;
			profileImageView.resetTiles();
			profileImageView.setStatusDrawable(null, 0.0f);
			profileImageView.setForegroundDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)view;
			int cnt = viewGroup.getChildCount();
			for (int i = 0; i < cnt; i++) {
				View child = viewGroup.getChildAt(i);
				resetImageViews(child);
			}
		}
	}

	public static void recycleItems(List<ListAdapter.Item> items) {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			ListAdapter.Item item = items.get(i);
			// Items that are not ContactListItem instances are skipped; their fields are not
			// cleared, only their signals are cancelled.
			if (item instanceof ContactListItem) {
				ContactListItem contactListItem = (ContactListItem)item;
				contactListItem.cancelAllSignals();
			}
		}
	}
}
