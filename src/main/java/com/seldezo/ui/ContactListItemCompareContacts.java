package com.seldezo.ui;

import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.core.DisplayNames;
import com.seldezo.fuzzysearch.LevenshteinSearchKt;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

/**
 * Compare function class when you need to compare two ContactListItem, Contact, or both.
 * <p>
 * Comparison is made in the following order:
 * <ol>
 * <li><code>AddressBookContactItem</code> first</li>
 * <li><code>ContactRequestItem</code> first</li>
 * <li>chatbot (optional)</li>
 * <li>default contact (optional)</li>
 * <li>favorite (optional)</li>
 * <li><code>item.sortCategory</code></li>
 * <li><code>item.sortTimestamp</code></li>
 * <li>exact match on the search term, then Levenshtein distance, if a search term is provided</li>
 * <li>presence within the same contact type (optional)</li>
 * <li>contact title (optional)</li>
 * <li>by name</li>
 * </ol>
 */
class ContactListItemCompareContacts implements Compare {

	/**
	 * Shortcut constructor with <code>checkChatbot</code>, <code>useFavorites</code> and <code>sortByTitle</code> set to <code>false</code>
	 * and <code>searchText</code> set to <code>null</code>.
	 * @param sortByType
	 *            If <code>false</code>, contacts of the same type are ordered by presence before names.
	 * @param sortByPresence
	 *            Whether to order groups and channels by presence.
	 * @param displayNames
	 *            Source of contact display names.
	 */
	public ContactListItemCompareContacts(boolean sortByType, boolean sortByPresence, DisplayNames displayNames) {
		this.sortByType = sortByType;
		this.sortByPresence = sortByPresence;
		this.useFavorites = false;
		this.sortByTitle = false;
		this.searchText = null;
		this.checkChatbot = false;
		this.displayNames = displayNames;
	}

	/**
	 * Constructor with <code>searchText</code> set to <code>null</code>.
	 * @param useFavorites
	 *            Whether to sort default contacts and favorites first, after <code>AddressBookContactItem</code>,
	 *            <code>ContactRequestItem</code> and chatbots.
	 * @param sortByTitle
	 *            Whether to sort by title before names.
	 * @param checkChatbot
	 *            Whether to sort chatbots first, after <code>AddressBookContactItem</code> and <code>ContactRequestItem</code>.
	 * @see #ContactListItemCompareContacts(boolean, boolean, DisplayNames)
	 */
	public ContactListItemCompareContacts(boolean sortByType,
			boolean sortByPresence, boolean useFavorites, boolean sortByTitle, boolean checkChatbot, DisplayNames displayNames) {
		this.sortByType = sortByType;
		this.sortByPresence = sortByPresence;
		this.useFavorites = useFavorites;
		this.sortByTitle = sortByTitle;
		this.checkChatbot = checkChatbot;
		this.searchText = null;
		this.displayNames = displayNames;
	}

	/**
	 * Constructor with <code>checkChatbot</code> set to <code>false</code>.
	 * @param searchText
	 *            Current search filter text, or <code>null</code>.
	 *            If provided, and one of the names exactly matches the filter, it always has priority over another item.
	 *            Otherwise, the one with a smaller Levenshtein distance (more similar) is higher.
	 * @see #ContactListItemCompareContacts(boolean, boolean, boolean, boolean, boolean, DisplayNames)
	 */
	public ContactListItemCompareContacts(boolean sortByType, boolean sortByPresence, boolean useFavorites, boolean sortByTitle,
			String searchText, DisplayNames displayNames) {
		this.sortByType = sortByType;
		this.sortByPresence = sortByPresence;
		this.useFavorites = useFavorites;
		this.sortByTitle = sortByTitle;
		// An empty search string is stored as null, so it disables the exact-match and Levenshtein
		// steps just as no search does.
		this.searchText = StringUtils.nullIfEmpty(searchText);
		this.checkChatbot = false;
		this.displayNames = displayNames;
	}

	/**
	 * Compares two objects: contacts and/or items.
	 * @param a
	 *            Contact, ContactListItem, or other object.
	 * @param b
	 *            Contact, ContactListItem, or other object.
	 * @return Returns -1 if a is higher in the list, 1 if b is higher in the list, or 0 if their order is undefined. See class description for the order.
	 */
	@Override
	public int compare(Object a, Object b) {
		// Extract comparison parameters from a
		boolean ad = false;
		boolean ar = false;
		int adlt = -1;
		String as = "";
		String at = "";
		long atc = -1;
		// Non-items keep -1 for category and timestamp, so they order against items purely by
		// these numeric values.
		long acat = -1;
		int astatus = 0;
		Contact ac = null;
		boolean avail = false;
		boolean fav = false;
		boolean def = false;
		boolean chatbot = false;
		// A null object keeps every default above, including an empty name and no contact, and is
		// ordered by those values alone.
		if (a != null) {
			ad = a instanceof AddressBookContactItem;
			ar = a instanceof ContactRequestItem;
			if (a instanceof ContactListItem) {
				ContactListItem ca = (ContactListItem)a;
				acat = ca.getSortCategory();
				atc = ca.getSortTimestamp();
				astatus = ca.status;
				as = ca.displayName;
				ac = ca.getContact();
				avail = ca.authorized;
				// An item may have no contact, so the chatbot check needs the contact to be
				// non-null.
				chatbot = checkChatbot ? ((ac != null) && ac.isChatbot()) : false;
				if (useFavorites) {
					fav = ca.favorite;
					def = ca.defaultContact;
				}
				if (sortByTitle) {
					at = ca.title;
				}
			} else if (a instanceof Contact) {
				ac = (Contact)a;
				astatus = ac.getStatus();
				as = displayNames.getContactDisplayNameSafe(ac);
				avail = ac.isAuthorized();
				chatbot = checkChatbot ? ac.isChatbot() : false;
				if (useFavorites) {
					fav = ac.isFavorite();
					def = ac.isDefaultContact();
				}
				if (sortByTitle && (ac instanceof User)) {
					at = ((User)ac).getTitle();
				}
			}
			// The distance is computed for every non-null object, including ones whose name stayed
			// empty.
			if (searchText != null) {
				adlt = LevenshteinSearchKt.levenshtein(as, searchText);
			}
		}

		// Extract comparison parameters from b
		boolean bd = false;
		boolean br = false;
		int bdlt = -1;
		String bs = "";
		String bt = "";
		long btc = -1;
		long bcat = -1;
		int bstatus = 0;
		Contact bc = null;
		boolean bvail = false;
		boolean bfav = false;
		boolean bdef = false;
		boolean bchatbot = false;
		if (b != null) {
			bd = b instanceof AddressBookContactItem;
			br = b instanceof ContactRequestItem;
			if (b instanceof ContactListItem) {
				ContactListItem cb = (ContactListItem)b;
				bcat = cb.getSortCategory();
				btc = cb.getSortTimestamp();
				bstatus = cb.status;
				bs = cb.displayName;
				bc = cb.getContact();
				bvail = cb.authorized;
				bchatbot = checkChatbot ? ((bc != null) && bc.isChatbot()) : false;
				if (useFavorites) {
					bfav = cb.favorite;
					bdef = cb.defaultContact;
				}
				if (sortByTitle) {
					bt = cb.title;
				}
			} else if (b instanceof Contact) {
				bc = (Contact)b;
				bstatus = bc.getStatus();
				bs = displayNames.getContactDisplayNameSafe(bc);
				bvail = bc.isAuthorized();
				bchatbot = checkChatbot ? bc.isChatbot() : false;
				if (useFavorites) {
					bfav = bc.isFavorite();
					bdef = bc.isDefaultContact();
				}
				if (sortByTitle && (bc instanceof User)) {
					bt = ((User)bc).getTitle();
				}
			}
			if (searchText != null) {
				bdlt = LevenshteinSearchKt.levenshtein(bs, searchText);
			}
		}

		// (1) AddressBookContactItems
		if (ad != bd) {
			// In each flag step below, the object with the flag set goes first.
			return ad ? -1 : 1;
		}

		// (2) ContactRequestItems
		if (ar != br) {
			return ar ? -1 : 1;
		}

		// (3) Chatbots
		if (chatbot != bchatbot) {
			return chatbot ? -1 : 1;
		}

		// (4) Default contacts
		if (def != bdef) {
			return def ? -1 : 1;
		}

		// (5) Favorites
		if (fav != bfav) {
			return fav ? -1 : 1;
		}

		// (6) Categories
		if (acat > bcat) {
			return 1;
		}
		if (acat < bcat) {
			return -1;
		}

		// (7) Timestamp
		if (atc > btc) {
			return 1;
		}
		if (atc < btc) {
			return -1;
		}

		// (8) Exact matches
		if (searchText != null) {
			boolean adx = StringHelper.equalsIgnoreCase(as, searchText);
			boolean bdx = StringHelper.equalsIgnoreCase(bs, searchText);
			if (adx && !bdx) {
				return -1;
			}
			if (!adx && bdx) {
				return 1;
			}

			// (8a) Neither name is an exact match, proceed with fuzzy search
			if (!adx) {
				int adl = as != null ? as.length() : 0;
				int bdl = bs != null ? bs.length() : 0;
				// A name counts as a fuzzy match only if it is non-empty and its distance is below
				// its length, e.g. "bob" against "rob" has distance 1 < 3, while "al" against
				// "bob" has distance 3 >= 2 and does not count.
				if ((adl > 0) && (adlt < adl) && (bdl > 0) && (bdlt < bdl)) {
					// Two matching names with equal distance fall through to the presence, title
					// and name steps.
					if (adlt != bdlt) {
						return (adlt < bdlt) ? -1 : 1;
					}
				} else {
					// When only one name counts as a match, it goes first; when neither does, the
					// later steps decide.
					if ((adl > 0) && (adlt < adl)) {
						return -1;
					}
					if ((bdl > 0) && (bdlt < bdl)) {
						return 1;
					}
				}
			}
		}

		// (9) Presence within the same contact type
		if (!sortByType) {
			// Objects without a contact keep -1, which matches none of the type branches below.
			int at2 = -1;
			if (ac != null) {
				at2 = ac.getType();
			}
			int bt2 = -1;
			if (bc != null) {
				bt2 = bc.getType();
			}
			// Type 3 is treated the same as type 1
			if (at2 == 3) {
				at2 = 1;
			}
			if (bt2 == 3) {
				bt2 = 1;
			}
			// Only pairs of the same kind are ranked by presence; mixed pairs fall through to
			// title and name.
			if (((at2 == 1) && (bt2 == 1)) || ((at2 == 4) && (bt2 == 4))) {
				// If comparing groups A and B or channels A and B,
				// and sorting by presence,
				// statuses 2 and 6 go first
				if (sortByPresence) {
					boolean aOnline = (astatus == 2) || (astatus == 6);
					boolean bOnline = (bstatus == 2) || (bstatus == 6);
					if (aOnline != bOnline) {
						return aOnline ? -1 : 1;
					}
				}
			} else if ((at2 == 0) && (bt2 == 0)) {
				// If comparing user A and B,
				// authorized users with a non-zero status go first,
				// then users with status 1 go after the rest
				int as2 = (avail && (astatus != 0)) ? 0 : 1;
				int bs2 = (bvail && (bstatus != 0)) ? 0 : 1;
				int aw = (astatus == 1) ? 1 : 0;
				int bw = (bstatus == 1) ? 1 : 0;
				if (as2 != bs2) {
					// Rank 0 users come before the rest; within the same rank, status 1 goes after
					// the other statuses.
					return (as2 != 0) ? 1 : -1;
				}
				if (aw != bw) {
					return (aw != 0) ? 1 : -1;
				}
			}
		}

		// (10) Title, items without a title go last
		// (11) Name
		at = StringUtils.emptyIfNull(at);
		bt = StringUtils.emptyIfNull(bt);

		// Equal titles, or title sorting turned off, leave the order to the names.
		if (sortByTitle && !at.equals(bt)) {
			if (at.isEmpty()) {
				return 1;
			}
			if (bt.isEmpty()) {
				return -1;
			}
			return StringUtils.compareCaseInsensitive(at, bt);
		}

		return StringUtils.compareCaseInsensitive(as, bs);
	}

	private final boolean sortByType;
	private final boolean sortByPresence;
	private final boolean useFavorites;
	private final boolean sortByTitle;
	private final String searchText;
	private final boolean checkChatbot;
	private final DisplayNames displayNames;
}
