/*
 * Fills list views with contact rows or recent-conversation rows. Each public entry point does
 * three things in order. On the calling thread, it captures the list's current adapter, the
 * selected entry, and the state read from the account or client. It then builds, filters and sorts
 * the items in a task passed to events.postToBk. That task posts a UI task through
 * events.postToUi, which installs the items, keeps the scroll state, and sets focusability.
 * events.isValid() is checked inside the loops and before the UI step, so work is dropped once the
 * events object is no longer valid.
 */
package com.seldezo.ui;

import android.os.Parcelable;
import android.view.View;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.client.recents.RecentImpl;
import com.seldezo.config.Config;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.BaseContact;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.Diagnostics;
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase;
import com.seldezo.platform.Environment;
import com.seldezo.recents.Recents;
import com.seldezo.ui.contacts.ContactListUpdateEvents;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.utils.Algorithms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsDlgHelper {

	public static void populatePrimaryList(
		final ContactListUpdateEvents events,
		final ListViewEx list,
		final boolean showStatusMessages,
		final Diagnostics diagnostics,
		final ContactListItemDependencies dependencies
	) {
		// The public five-argument forms resolve to the private overload. This one passes primary
		// as true, which keeps contact types 1 and 3.
		populateList(events, list, true, showStatusMessages, diagnostics, dependencies);
	}

	/**
	 * The channel list, which is the primary one.
	 */
	public static void populateList(
		final ContactListUpdateEvents events,
		final ListViewEx list,
		final boolean showStatusMessages,
		final Diagnostics diagnostics,
		final ContactListItemDependencies dependencies
	) {
		// Same result as populatePrimaryList, which forwards to the private overload with primary
		// set to true.
		populatePrimaryList(events, list, showStatusMessages, diagnostics, dependencies);
	}

	public static void populateNonPrimaryList(
		final ContactListUpdateEvents events,
		final ListViewEx list,
		final boolean showStatusMessages,
		final Diagnostics diagnostics,
		final ContactListItemDependencies dependencies
	) {
		// Passes primary as false, so only contacts of type 0 are listed.
		populateList(events, list, false, showStatusMessages, diagnostics, dependencies);
	}

	public static void populateRecents(
		final ContactListUpdateEvents events,
		final ListViewEx listView,
		final boolean showStatusMessages,
		final boolean showRemovedContacts,
		final HistoryListItemTranscriptionStateUseCase historyListItemTranscriptionStateUseCase,
		final GetActiveAccountUseCase getActiveAccountUseCase,
		final Recents recents,
		final Diagnostics diagnostics,
		final ContactListItemDependencies dependencies
	) {
		// With no list view or no active account, nothing is posted and the list is left as it is.
		if (listView == null) {
			return;
		}
		boolean createAdapter = false;
		final Account account = getActiveAccountUseCase.invoke();
		if (account == null) {
			return;
		}
		ListAdapter la = UiHelper.getListAdapter(listView);
		final RecentItem selected;
		if (la != null) {
			// The selected item id is used as an adapter position. An out-of-range value, such as
			// -1 when nothing is selected, means no selection to restore.
			int position = (int)listView.getSelectedItemId();
			if ((position >= 0) && (position < la.getCount())) {
				selected = (RecentItem)la.getItem(position);
			} else {
				selected = null;
			}
		} else {
			// When the view has no adapter yet, a new one is made now, and the UI step attaches it
			// with setAdapter instead of notifying.
			la = new ListAdapter();
			createAdapter = true;
			selected = null;
		}
		final ListAdapter listAdapter = la;
		final boolean isAdapterNew = createAdapter;
		events.postToBk(() -> {
			// A one-element array is used so that the lambdas, which can only capture effectively
			// final locals, can still read and change the value. -1 means no selection.
			final int[] position = new int[1];
			position[0] = -1;

			final List<ListAdapter.Item> primaryContacts = new ArrayList<>();
			final ContactList contactList = account.getContactList();
			RecentItem foundRecentItem = null;
			List<BaseContact> recentsList = recents.getRecents();
			for (BaseContact recentCandidate: recentsList) {
				// Stops the background work at once if the events object became invalid during a
				// long recents list.
				if (!events.isValid()) {
					return;
				}
				if (recentCandidate instanceof AdhocImpl) {
					// Adhoc -- show always
					RecentItem item = ContactListItem.createRecentItem(null, (AdhocImpl)recentCandidate, showStatusMessages, historyListItemTranscriptionStateUseCase, dependencies);
					item.setCounterHidden(true);
					item.setSelected(true);
					primaryContacts.add(item);
					if ((foundRecentItem == null) && (selected != null)) {
						if (item.isSameAs(selected)) {
							foundRecentItem = item;
						}
					}
				} else if (recentCandidate instanceof RecentImpl) {
					// Permanent contact -- but is it an Adhoc? Show only if the setting is on
					Contact contact = recentCandidate.getContact();
					if (contact != null) {
						// A recent entry whose contact is an Adhoc is skipped unless
						// showRemovedContacts is set.
						if (!showRemovedContacts && (contact instanceof Adhoc)) {
							continue;
						}
						// Add a regular contact, if it's found in the list and is not hidden
						if (contactList.find(contact) != null) {
							if (!contactList.isContactHidden(contact)) {
								RecentItem item = ContactListItem.createRecentItem((RecentImpl)recentCandidate, null, showStatusMessages, historyListItemTranscriptionStateUseCase, dependencies);
								item.setCounterHidden(true);
								item.setSelected(true);
								primaryContacts.add(item);
								if ((foundRecentItem == null) && (selected != null)) {
									if (item.isSameAs(selected)) {
										foundRecentItem = item;
									}
								}
							}
						}
					}
				}
			}
			if (!primaryContacts.isEmpty()) {
				try {
					// Sorting can throw IllegalArgumentException when the comparator breaks its
					// contract. The list is then left in unknown order, so the selection is
					// dropped, because finding an index needs a sorted list.
					primaryContacts.sort(ContactListItem.getRecentsComparator());
				} catch (IllegalArgumentException ex) {
					dependencies.getLogger().writeError("(CONTACTS) Recent list sorting error", ex);
					diagnostics.reportNonFatalException(ex);
					foundRecentItem = null;
				}
			}
			if (foundRecentItem != null) {
				position[0] = Algorithms.sortedListFindIndex(ContactListItem.getRecentsComparator(), primaryContacts, foundRecentItem);
			}
			events.postToUi(() -> {
				if (!events.isValid()) {
					return;
				}
				listAdapter.setItems(primaryContacts);
				listView.setVisibility(View.VISIBLE);
				// The list state is saved before the adapter is replaced or notified, then
				// restored afterwards, so the scroll position stays the same across the refresh.
				Parcelable parcelable = listView.onSaveInstanceState();
				listView.setCheaterSelectedItemPosition(position[0]);
				listView.setCheaterSelectedItemId(position[0]);
				listView.resetCheaterSelectedItemPosition();
				listView.resetCheaterSelectedItemId();
				if (isAdapterNew) {
					listView.setAdapter(listAdapter);
				} else {
					listAdapter.notifyDataSetChanged();
				}
				if (parcelable != null) {
					listView.onRestoreInstanceState(parcelable);
				}
				// The list can take focus only when the adapter reports an enabled item.
				listView.setFocusable(listAdapter.findEnabledItem());

			});
		});
	}

	private static void populateList(
		final ContactListUpdateEvents events,
		final ListViewEx listView,
		final boolean primary,
		final boolean showStatusMessages,
		final Diagnostics diagnostics,
		final ContactListItemDependencies dependencies
	) {
		if (listView == null) {
			return;
		}
		boolean createAdapter = false;
		final SeldezoClient seldezoClient = Environment.getClient();
		if (seldezoClient == null) {
			return;
		}
		ListAdapter la = UiHelper.getListAdapter(listView);
		final Contact selected;
		if (la != null) {
			// The selection is carried over only while the list has focus. Otherwise -1 is passed,
			// and no item is reselected.
			selected = UiHelper.getContact(listView, listView.hasFocus() ? (int)listView.getSelectedItemId() : -1);
		} else {
			// With no adapter on the view, a new one is created, and the UI step attaches it
			// instead of calling notifyDataSetChanged.
			la = new ListAdapter();
			createAdapter = true;
			selected = null;
		}
		final ListAdapter listAdapter = la;
		final boolean isAdapterNew = createAdapter;
		// The contact list and the echo setting are read on the calling thread, before the
		// background task runs.
		final ContactListImpl impl = seldezoClient.getContactListImpl();
		final boolean showEcho = seldezoClient.isEchoEnabled();
		events.postToBk(() -> {
			final int[] position = new int[1];
			position[0] = -1;

			final List<ListAdapter.Item> primaryContacts = new ArrayList<>();
			final List<ListAdapter.Item> secondaryContacts = new ArrayList<>();
			final Bool isSecondaryContact = new Bool();

			// applyToEachContact carries a value from one contact to the next, starting with null.
			// Each callback returns either the value passed in, or the new row whose contact
			// compares equal to the selected contact. The end result is the row to reselect, if
			// any.
			ContactListItem selectedItem = impl.applyToEachContact(null, (contact, foundItem) -> {
				if (!events.isValid()) {
					return foundItem;
				}
				// Contacts that are not to be displayed, or cannot be selected, never get a row.
				if (!contact.getShouldDisplay() || !contact.getCanSelect()) {
					return foundItem;
				}
				int contactType = contact.getType();
				if (primary) {
					if ((contactType != 1) && (contactType != 3)) {
						return foundItem;
					}
				} else {
					if (contactType != 0) {
						return foundItem;
					}
				}
				isSecondaryContact.set(false);
				ContactListItem cli = ContactListItem.createUserItem(contact, ContactListItem.Container.CONTACT_LIST, false, showStatusMessages, dependencies);
				cli.setCounterHidden(true);
				if (!isSecondaryContact.get()) {
					primaryContacts.add(cli);
				} else {
					secondaryContacts.add(cli);
				}
				if ((foundItem == null) && (selected != null)) {
					// Only the first match is kept, because a non-null foundItem skips this check
					// for every later contact.
					if (ContactListImpl.getContactComparator().compare(selected, contact) == 0) {
						return cli;
					}
				}
				return foundItem;
			});
			if (!events.isValid()) {
				return;
			}
			// The comparator comes from the current config: sort channels by status and sort
			// contacts by title. The same comparator is used for sorting and for finding the
			// selected row's index.
			final Config config = dependencies.getConfigProvider().get();
			// Sort
			Compare comparator = ContactListItem.getContactComparatorFullByName(
				config.getSortChannelsByStatus().getValue(),
				true,
				config.getSortContactsByTitle().getValue(),
				null,
				dependencies.getDisplayNames()
			);
			if (!primaryContacts.isEmpty()) {
				try {
					Collections.sort(primaryContacts, comparator);
				} catch (IllegalArgumentException ex) {
					String type = primary ? "channel" : "user";
					dependencies.getLogger().writeError("(CONTACTS) Primary " + type + " list sorting error", ex);
					diagnostics.reportNonFatalException(ex);
					// After a failed sort, the order is unknown, so the selection is dropped
					// instead of being searched for.
					selectedItem = null;
				}
				if (selectedItem != null) {
					int selectedItemIndex = Algorithms.sortedListFindIndex(comparator, primaryContacts, selectedItem);
					// A found index is the selected row's final position. Clearing selectedItem
					// stops the secondary pass from setting a second position.
					if (selectedItemIndex >= 0) {
						position[0] = selectedItemIndex;
						selectedItem = null;
					}
				}
			}
			if (!secondaryContacts.isEmpty()) {
				try {
					Collections.sort(secondaryContacts, comparator);
				} catch (IllegalArgumentException ex) {
					String type = primary ? "channel" : "user";
					dependencies.getLogger().writeError("(CONTACTS) Secondary " + type + " list sorting error", ex);
					diagnostics.reportNonFatalException(ex);
				}
				// Secondary rows are added after all primary rows. A match gets the index it is
				// about to take: with 5 primary rows, the first secondary row gets position 5.
				for (int i = 0; i < secondaryContacts.size(); i++) {
					if (!events.isValid()) {
						return;
					}
					ListAdapter.Item item = secondaryContacts.get(i);
					if (selectedItem != null) {
						if (comparator.compare(item, selectedItem) == 0) {
							position[0] = primaryContacts.size();
							selectedItem = null;
						}
					}
					primaryContacts.add(item);
				}
			}
			if (!events.isValid()) {
				return;
			}

			boolean hasVisibleItems = false;
			if (!primaryContacts.isEmpty()) {
				if (primary) {
					if (primaryContacts.size() <= 1) {
						ContactListItem item = (ContactListItem)primaryContacts.get(0);
						if (!(item instanceof ContactRequestItem)) {
							// Anything but a contact request counts as a real contact
							if (item.getContact() != null) {
								hasVisibleItems = true;
							}
						}
					} else {
						// If there are 2 or more channels they count as real contacts
						hasVisibleItems = true;
					}
				} else {
					// If there are 4 or more users they count as real contacts
					hasVisibleItems = primaryContacts.size() > 3;
					if (!hasVisibleItems) {
						for (int i = 0; i < primaryContacts.size(); i++) {
							if (!hasVisibleItems) {
								if (!events.isValid()) {
									return;
								}
								// See if there is at least one real contact
								ContactListItem item = (ContactListItem)primaryContacts.get(i);
								if (!(item instanceof ContactRequestItem) && !(item instanceof AddressBookContactItem)) {
									Contact contact = item.getContact();
									if (contact != null) {
										if (showEcho || !contact.isEcho()) {
											hasVisibleItems = true;
										}
									}
								}
							}
						}
					}
				}
			}

			// The value is copied into a final local for the UI lambda.
			final int finalPosition = position[0];
			events.postToUi(() -> {
				if (!events.isValid()) {
					return;
				}
				listAdapter.setItems(primaryContacts);
				listView.setVisibility(View.VISIBLE);
				// The list state is saved before the adapter is set or notified, then restored
				// afterwards, so the scroll position survives the new items.
				Parcelable parcelable = listView.onSaveInstanceState();
				listView.setCheaterSelectedItemPosition(finalPosition);
				listView.setCheaterSelectedItemId(finalPosition);
				listView.resetCheaterSelectedItemPosition();
				listView.resetCheaterSelectedItemId();
				if (isAdapterNew) {
					listView.setAdapter(listAdapter);
				} else {
					listAdapter.notifyDataSetChanged();
				}
				if (parcelable != null) {
					listView.onRestoreInstanceState(parcelable);
				}
				// The list is focusable only when the adapter reports an enabled item.
				listView.setFocusable(listAdapter.findEnabledItem());
			});
		});
	}
}
