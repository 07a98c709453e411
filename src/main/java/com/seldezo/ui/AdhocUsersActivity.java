/*
 * Runs a two-page picker for an ad hoc group. Page 0 lists eligible contacts with check switches,
 * and page 1 lists the chosen contacts that lack ad hoc support so the user can pick which of them
 * showNoSupportAlert will message. Clicks edit three sorted, case-insensitive name lists: selected
 * members, selected members without support, and unchecked names on page 1. The list builders read
 * those lists and prune them against the current contact list. Changes only mark a page dirty; it
 * is refreshed at once when on screen, otherwise when showPage switches to it, and the app bar is
 * recomputed from page, search and selection state after each change.
 */
package com.seldezo.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.Log;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.User;
import com.seldezo.core.images.ImageType;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.events.Event;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.Int;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Subclasses supply the actions behind the app bar buttons, the titles and labels, and isBusy and
 * isExcluded, which gate and filter the member list.
 */
public abstract class AdhocUsersActivity extends Hilt_AdhocUsersActivity implements ToolbarView.SearchEvents, SafeHandlerEvents {

	private ViewFlipper m_flipper;
	private ListViewEx m_members;
	private ListViewEx m_users;
	private TextView m_membersEmptyText;
	private TextView m_usersEmptyText;
	private SafeHandler m_handler;
	/**
	 * Set when page 0 needs at least a redraw; cleared by refreshMembersList and checked by
	 * showPage before flipping to page 0.
	 */
	private boolean m_membersDirty;
	/**
	 * Set when page 1 needs at least a check-mark resync; cleared by refreshCandidatesList and
	 * checked by showPage before flipping to page 1.
	 */
	private boolean m_usersDirty;
	/**
	 * Current search text, or null when the search is empty or closed; it filters page 0 only.
	 */
	private String m_query;
	/**
	 * Forces refreshMembersList to rebuild its items instead of only redrawing them.
	 */
	private boolean m_queryDirty;
	/**
	 * Number of contacts that passed the member filter in the last build, including rows shown
	 * without a switch; more than one shows the search button, and any at all lets the empty text
	 * say no matches.
	 */
	private int m_count = 0;
	/**
	 * Last computed app bar items, compared by updateAppBar to skip redundant menu invalidation.
	 */
	private ArrayList<AppBarItem> m_appBarItems;
	/**
	 * Forces refreshCandidatesList to rebuild page 1 from m_adhocOldMembers rather than only
	 * resync check marks.
	 */
	private boolean m_usersChanged;
	/**
	 * Read once from the current account in onCreate; when true, contacts without ad hoc support
	 * cannot be selected and are listed under a separator instead.
	 */
	private boolean m_mesh;

	/**
	 * Names of selected contacts, kept sorted by the case-insensitive comparator so the sortedList
	 * helpers can search it.
	 */
	protected final List<String> m_adhocMembers = new ArrayList<>();
	/**
	 * Selected names whose contacts lack ad hoc support; both code paths that fill it require
	 * m_mesh to be false, so it stays empty on mesh accounts.
	 */
	private final List<String> m_adhocOldMembers = new ArrayList<>();
	/**
	 * Page-1 names the user has unchecked; a page-1 row is checked when its name is absent here,
	 * and the list is kept sorted so onCandidateClicked can insert at the lower bound.
	 */
	private final List<String> m_adhocNewMembers = new ArrayList<>();

	public abstract void onCreateGroup();

	public abstract void onSkipClicked();

	public abstract void onSendClicked();

	public abstract String getActivityName();

	/**
	 * While this returns true, refreshMembersList skips rebuilding and leaves its dirty flags set,
	 * so a later call retries.
	 */
	public abstract boolean isBusy();

	public abstract String getDefaultTitle();

	public abstract String getCreateLabel();

	public abstract String getScreenName();

	/**
	 * Extra filter: contacts for which this returns true never appear on page 0.
	 */
	public abstract boolean isExcluded(Contact contact);

	@Inject protected Lazy<MessageEnvironment> messageEnvironment;
	@Inject protected AnalyticsController analytics;
	@Inject protected Accounts accounts;
	@Inject protected ContactInfoUseCase contactInfo;

	private static final int SEARCH_DELAY_MS = 100; // 100 milliseconds search timeout
	private static final int MSG_SEARCH = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_handler = new SafeHandler(this);
		// A missing view or any layout failure logs an error and ends the activity before
		// listeners are attached.
		try {
			setContentView(R.layout.activity_adhoc_users);
			m_flipper = (ViewFlipper)findViewById(R.id.flipper);
			// Child 0 of the flipper is the member page and child 1 the candidate page; every page
			// index used below refers to this order.
			View page1 = m_flipper.getChildAt(0);
			View page2 = m_flipper.getChildAt(1);
			m_members = (ListViewEx)page1.findViewById(R.id.list);
			m_membersEmptyText = (TextView)page1.findViewById(R.id.text);
			m_users = (ListViewEx)page2.findViewById(R.id.list);
			m_usersEmptyText = (TextView)page2.findViewById(R.id.text);
			if ((m_membersEmptyText == null) || (m_members == null) ||
				(m_users == null) || (m_usersEmptyText == null)) {
				throw new Exception("broken layout");
			}
		}
		catch (Throwable ex) {
			Log.writeError("Can't start " + getActivityName() + " activity", ex);
			finish();
			return;
		}
		// The activity also ends when the contact manager reports ad hoc conversations are not
		// allowed.
		if (!_contactManager.getAdhocsAllowed()) {
			finish();
			return;
		}
		Account account = this.accounts.getCurrent();
		m_mesh = account.getMesh();

		AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
			// The row id, not the position, indexes the adapter; ids outside the adapter's range
			// are ignored.
			int index = (int)id;
			ListAdapter adapter = UiHelper.getListAdapter(parent);
			if (adapter == null) {
				return;
			}
			if ((index < 0) || (index >= adapter.getCount())) {
				return;
			}
			dismissPopups();
			Object o = adapter.getItem(index);
			if (!(o instanceof ContactListItem)) {
				return;
			}
			ContactListItem item = (ContactListItem)o;
			// One listener serves both lists and dispatches by the list that raised the click.
			if  (parent == m_members) {
				onMemberClicked(view, item);
			}
			else if (parent == m_users) {
				onCandidateClicked(view, item);
			}
		};
		AppCompatActivityExtensions.applyBottomEdgePadding(this, m_members, getBottomInset());
		AppCompatActivityExtensions.applyBottomEdgePadding(this, m_users, getBottomInset());
		m_members.setOnItemClickListener(itemClickListener);
		m_users.setOnItemClickListener(itemClickListener);
		// Long-press on page 1 always consumes the event; showCandidateMenu does its own bounds
		// check.
		m_users.setOnItemLongClickListener((parent, view, position, id) -> {
			int index = (int)id;
			showCandidateMenu(index);
			return true;
		});
		applyListStyle();
		// updateTexts marks both pages dirty, which builds whichever page is displayed.
		updateTexts();
	}

	/**
	 * Toggles a page-0 row: the row's current check state decides whether the name is added to or
	 * removed from m_adhocMembers. On mesh accounts, contacts lacking ad hoc support are ignored.
	 * On other accounts such a contact is mirrored into m_adhocOldMembers, and m_usersChanged is
	 * set so page 1 is rebuilt. For example, checking such a contact Ann adds Ann to both lists
	 * and makes Next appear instead of Create; unchecking sets the flag only if Ann was present.
	 */
	private void onMemberClicked(View view, ContactListItem item) {
		if (item instanceof CheckBoxListItem) {
			Contact contact = item.getContact();
			if ((contact != null) && (!m_mesh || contact.getSupportsAdhocConversations())) {
				CheckBoxListItem adhocUser = (CheckBoxListItem)item;
				boolean uncheck = adhocUser.isChecked();
				boolean check = !uncheck;
				String name = contact.getName();
				if (!uncheck) {
					Algorithms.sortedListAdd(StringHelper.getIgnoreCaseComparator(), m_adhocMembers, name);
				}
				else {
					Algorithms.sortedListRemove(StringHelper.getIgnoreCaseComparator(), m_adhocMembers, name);
				}
				if (!m_mesh && !contact.getSupportsAdhocConversations()) {
					if (!uncheck) {
						Algorithms.sortedListAdd(StringHelper.getIgnoreCaseComparator(), m_adhocOldMembers, name);
						m_usersChanged = true;
					}
					else if (Algorithms.sortedListRemove(StringHelper.getIgnoreCaseComparator(), m_adhocOldMembers, name) != null) {
						m_usersChanged = true;
					}
				}
				adhocUser.setChecked(check, view);
				updateAppBar();
			}
		}
	}

	/**
	 * Toggles a page-1 row by editing the unchecked list in place at the name's case-insensitive
	 * lower bound. With m_adhocNewMembers = [bob], clicking Bob finds an equal name at index 0,
	 * removes it and checks the row. Clicking Cal gets index 1, inserts there and unchecks the
	 * row.
	 */
	private void onCandidateClicked(View view, ContactListItem item) {
		if (item instanceof CheckBoxListItem) {
			Contact contact = item.getContact();
			if (contact != null) {
				String name = contact.getName();
				int index = Algorithms.lowerBound(m_adhocNewMembers, StringHelper.getIgnoreCaseComparator(), name);
				if ((index >= 0) && (index <= m_adhocNewMembers.size())) {
					boolean checked;
					if ((index < m_adhocNewMembers.size()) && (StringHelper.getIgnoreCaseComparator().compare(name, m_adhocNewMembers.get(index)) == 0)) {
						m_adhocNewMembers.remove(index);
						checked = true;
					}
					else {
						m_adhocNewMembers.add(index, name);
						checked = false;
					}
					((CheckBoxListItem)item).setChecked(checked, view);
					updateAppBar();
				}
			}
		}
	}

	/**
	 * Home acts like back: it first closes the search or returns to page 0, and finishes the
	 * activity only when neither applies.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			if (!handleBackPressed()) {
				finish();
			}
			return true;
		}
		if (itemId == R.id.menu_next) {
			showCandidatesPage();
			return true;
		}
		if (itemId == R.id.menu_skip) {
			onSkipClicked();
			return true;
		}
		if (itemId == R.id.menu_create) {
			onCreateGroup();
			return true;
		}
		if (itemId == R.id.menu_send) {
			onSendClicked();
			return true;
		}
		if (itemId == R.id.menu_search_user) {
			startSearch();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.analytics.setUserScreen(getScreenName());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops a pending search message when the activity is going away; stopSearch then skips
		// all list and app bar updates.
		if (isFinishing()) {
			stopSearch();
		}
	}

	@Override
	public void onBack() {
		if (handleBackPressed()) {
			return;
		}
		super.onBack();
	}

	/**
	 * Rebuilds the menu from m_appBarItems in list order, computing them on first use; the
	 * with-text flag is passed on to setMenuIcon.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (m_appBarItems == null) {
			m_appBarItems = createAppBarItems();
		}
		for (AppBarItem i : m_appBarItems) {
			MenuItem item = menu.add(0, i.getId(), menu.size(), i.getText());
			item.setShowAsAction(i.getMode());
			String iconName = i.getIcon();
			if (iconName != null) {
				setMenuIcon(item, (i.getMode() & MenuItem.SHOW_AS_ACTION_WITH_TEXT) != 0, true, iconName, ImageType.APPBAR);
			}
			item.setEnabled(i.getEnabled());
		}
		return true;
	}

	/**
	 * Both pages are marked dirty so visible rows pick up the newly localized texts.
	 */
	@Override
	public void updateTexts() {
		super.updateTexts();
		markMembersDirty();
		markCandidatesDirty();
		m_membersEmptyText.setText(_locale.optString("adhoc_no_users"));
		m_usersEmptyText.setText(_locale.optString("adhoc_no_support_desc"));
		updateEmptyText();
		updateTitle();
		updateAppBar();
	}

	/**
	 * Adapters are dropped so the next refresh of each list finds no adapter and builds fresh
	 * items in the new style.
	 */
	@Override
	public void onAppearanceChanged() {
		super.onAppearanceChanged();
		applyListStyle();
		m_members.setAdapter(null);
		m_users.setAdapter(null);
		markMembersDirty();
		markCandidatesDirty();
	}

	private void applyListStyle() {
		Drawable divider = _uiManager.getListViewSeparator(false, true, true);
		int dividerHeight = _uiManager.getListViewSeparatorHeight();
		int overscroll = _uiManager.getListViewOverscroll();
		m_members.setDivider(divider);
		m_members.setDividerHeight(dividerHeight);
		m_members.setBaseTopOverscroll(overscroll);
		m_members.setBaseBottomOverscroll(overscroll);
		m_users.setDivider(divider);
		m_users.setDividerHeight(dividerHeight);
		m_users.setBaseTopOverscroll(overscroll);
		m_users.setBaseBottomOverscroll(overscroll);
	}

	@Override
	public int getMaxLength() {
		return 64;
	}

	/**
	 * Debounces typing: any pending search is cancelled and a new one is posted SEARCH_DELAY_MS
	 * later, with empty text sent as null. Typing a and then ab within 100 ms applies only ab.
	 */
	@Override
	public void onSearchTextChanged(String text) {
		ToolbarView toolbarView = getToolbarView();
		if ((toolbarView != null) && (toolbarView.isSearchActive())) {
			m_handler.removeMessages(MSG_SEARCH);
			Message msg = m_handler.obtainMessage(MSG_SEARCH, StringUtils.nullIfEmpty(text));
			m_handler.sendMessageDelayed(msg, SEARCH_DELAY_MS);
		}
	}

	@Override
	public void handleMessageFromSafeHandler(Message msg) {
		// The query is applied only if search is still open when the delayed message arrives; both
		// lists are then marked for rebuild.
		if (msg.what == MSG_SEARCH) {
			ToolbarView toolbarView = getToolbarView();
			if ((toolbarView != null) && (toolbarView.isSearchActive())) {
				m_query = (String)msg.obj;
				markSearchDirty();
				markCandidatesChanged();
				updateEmptyText();
			}
		}
	}

	/**
	 * Re-checks the selected names against the current contact list, keeping users that are
	 * displayed, authorized and not echo, and on mesh accounts only those supporting ad hoc
	 * conversations. Names are taken from the User objects. With no active account the result is
	 * an empty array; when no user qualifies, null is passed to listToArray.
	 */
	public String[] getSelectedUserNames() {
		Account account = _activeAccount.get().invoke();
		if (account == null) {
			return new String[0];
		}
		ContactList contacts = account.getContactList();
		List<String> names = null;
		for (int i = 0; i < m_adhocMembers.size(); i++) {
			User user = contacts.getUser(m_adhocMembers.get(i));
			if ((user != null) && user.getShouldDisplay() && user.isAuthorized() && !user.isEcho()
				&& (!m_mesh || user.getSupportsAdhocConversations())) {
				if (names == null) {
					names = new ArrayList<>();
				}
				names.add(user.getName());
			}
		}
		return StringUtils.listToArray(names);
	}

	/**
	 * Sends the localized no-support alert to each page-1 name that is still checked, meaning it
	 * is absent from m_adhocNewMembers; names no longer in the contact list are skipped.
	 */
	public void showNoSupportAlert() {
		String message = _locale.optString("adhoc_no_support_alert");
		for (int i = 0; i < m_adhocOldMembers.size(); i++) {
			String name = m_adhocOldMembers.get(i);
			if (Algorithms.unsortedListFind(StringHelper.getIgnoreCaseComparator(), m_adhocNewMembers, name) != null) {
				continue;
			}
			User user = this.accounts.getCurrent().getContactList().getUser(name);
			if (user != null) {
				this.messageEnvironment.get().sendUserAlert(user, message, null, false);
			}
		}
	}

	@Override
	public String getHintText() {
		return _locale.optString("search_in_users");
	}

	private boolean isSendVisible() {
		return (m_flipper != null) && (m_flipper.getDisplayedChild() == 1);
	}

	private boolean isSkipEnabled() {
		return true;
	}

	private boolean isSkipVisible() {
		if (m_flipper == null) {
			return false;
		}
		return (m_flipper.getDisplayedChild() == 1);
	}

	/**
	 * Returns -1 without a flipper, so the mark methods then refresh nothing.
	 */
	private int getDisplayedPage() {
		return (m_flipper != null) ? m_flipper.getDisplayedChild() : -1;
	}

	/**
	 * On page 0 exactly one of Create and Next is visible: Create when no selected contact lacks
	 * ad hoc support, Next otherwise, which leads to page 1.
	 */
	private boolean isCreateVisible() {
		return (m_flipper != null) && (m_flipper.getDisplayedChild() == 0) && m_adhocOldMembers.isEmpty();
	}

	private boolean isNextVisible() {
		if (m_flipper == null) {
			return false;
		}
		if (m_flipper.getDisplayedChild() != 0) {
			return false;
		}
		return !m_adhocOldMembers.isEmpty();
	}

	private boolean isCreateEnabled() {
		return !m_adhocMembers.isEmpty();
	}

	private boolean isNextEnabled() {
		return !m_adhocMembers.isEmpty();
	}

	private boolean isSendEnabled() {
		// Send needs at least one checked candidate: with 3 candidates and 2 unchecked, 2 < 3
		// enables it; with all 3 unchecked it is disabled.
		return m_adhocNewMembers.size() < m_adhocOldMembers.size();
	}

	private String getNoSupportDividerText() {
		return _locale.optString("adhoc_no_support_divider");
	}

	/**
	 * The app bar is refreshed only when the toolbar accepts the search, so the search button
	 * disappears.
	 */
	private void startSearch() {
		ToolbarView toolbarView = getToolbarView();
		if (toolbarView != null) {
			if (toolbarView.beginSearch(this)) {
				updateAppBar();
			}
		}
	}

	/**
	 * Returns true when an open search was closed, which lets back handling consume the press.
	 * When finishing, it stops after cancelling the pending message; otherwise it clears a
	 * non-empty query, rebuilds the lists and refreshes the app bar.
	 */
	private boolean stopSearch() {
		ToolbarView toolbarView = getToolbarView();
		if ((toolbarView != null) && (toolbarView.isSearchActive())) {
			toolbarView.beginSearch(null);
			m_handler.removeMessages(MSG_SEARCH);
			if (isFinishing()) {
				return false;
			}
			if (!StringUtils.isNullOrEmpty(m_query)) {
				m_query = null;
				markSearchDirty();
				markCandidatesChanged();
				updateEmptyText();
			}
			updateAppBar();
			return true;
		}
		return false;
	}

	/**
	 * Back order: close the search first, then return from page 1 to page 0; false lets the caller
	 * finish or fall back to the default back behavior.
	 */
	private boolean handleBackPressed() {
		if (stopSearch()) {
			return true;
		}
		if (getDisplayedPage() == 1) {
			showMembersPage();
			return true;
		}
		return false;
	}

	/**
	 * Each mark method sets its flag and refreshes at once only if the affected page is displayed;
	 * otherwise showPage refreshes it on the next switch.
	 */
	private void markMembersDirty() {
		m_membersDirty = true;
		if (getDisplayedPage() == 0) {
			refreshMembersList();
		}
	}

	private void markCandidatesDirty() {
		m_usersDirty = true;
		if (getDisplayedPage() == 1) {
			refreshCandidatesList();
		}
	}

	public void markSearchDirty() {
		m_queryDirty = true;
		if (getDisplayedPage() == 0) {
			refreshMembersList();
		}
	}

	private void markCandidatesChanged() {
		m_usersChanged = true;
		if (getDisplayedPage() == 1) {
			refreshCandidatesList();
		}
	}

	/**
	 * Rebuilds page 0 when the query changed or no items exist, and otherwise only redraws;
	 * nothing happens while the activity is inactive.
	 */
	private void refreshMembersList() {
		if (this.isActivityActive()) {
			if ((m_members == null) || (m_membersEmptyText == null)) {
				return;
			}
			ListAdapter adapter = UiHelper.getListAdapter(m_members);
			if ((m_queryDirty) || (adapter == null) || (adapter.getItems() == null)) {
				if (isBusy()) {
					return;
				}
				m_queryDirty = false;
				m_membersDirty = false;
				List<ListAdapter.Item> items = buildMemberItems(m_query);
				if (adapter != null) {
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
				else {
					adapter = new ListAdapter();
					adapter.setItems(items);
					m_members.setAdapter(adapter);
				}
				// An empty result hides the list and shows the empty text in its place.
				m_members.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
				m_membersEmptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				return;
			}
			m_membersDirty = false;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds page 1 when its source list changed or no items exist. Otherwise it resyncs each
	 * row's check mark from m_adhocNewMembers; for example, after selectAllCandidates empties that
	 * list, every row becomes checked.
	 */
	private void refreshCandidatesList() {
		if (this.isActivityActive()) {
			if (m_users == null) {
				return;
			}
			ListAdapter adapter = UiHelper.getListAdapter(m_users);
			if ((m_usersChanged) || (adapter == null) || (adapter.getItems() == null)) {
				m_usersChanged = false;
				m_usersDirty = false;
				List<ListAdapter.Item> items = buildCandidateItems();
				// Activity state is checked again after building, before the adapter is touched.
				if (!this.isActivityActive()) {
					return;
				}
				if (adapter != null) {
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				}
				else {
					adapter = new ListAdapter();
					adapter.setItems(items);
					m_users.setAdapter(adapter);
				}
				return;
			}
			m_usersDirty = false;
			List<ListAdapter.Item> items = adapter.getItems();
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					// Every row here comes from buildCandidateItems, which creates only
					// CheckBoxListItem rows.
					CheckBoxListItem item = (CheckBoxListItem)items.get(i);
					String name = item.getName();
					boolean add = (Algorithms.unsortedListFind(StringHelper.getIgnoreCaseComparator(), m_adhocNewMembers, name) == null);
					item.setChecked(add, null);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds one row per name in m_adhocOldMembers, using a placeholder user when the name is no
	 * longer in the contact list. Returns null with no active account or no names. The unchecked
	 * names it finds replace m_adhocNewMembers, which drops names that are no longer candidates.
	 */
	private List<ListAdapter.Item> buildCandidateItems() {
		Account account = _activeAccount.get().invoke();
		if (account == null) {
			return null;
		}
		ContactList contacts = account.getContactList();
		boolean showDetails = getListStyle();
		ArrayList<String> unchecked = new ArrayList<>();
		List<ListAdapter.Item> items = null;
		for (int i = 0; i < m_adhocOldMembers.size(); i++) {
			String name = m_adhocOldMembers.get(i);
			User user = contacts.getUser(name);
			if (user == null) {
				user = new UserImpl(_contactDependencies.get(), name);
			}
			if (items == null) {
				items = new ArrayList<>();
			}
			CheckBoxListItem item = new CheckBoxListItem(_contactListItemDependencies.get());
			item.bind(user, ContactListItem.Container.CONTACT_LIST, true, showDetails);
			item.setCounterHidden(true);
			boolean checked = (Algorithms.unsortedListFind(StringHelper.getIgnoreCaseComparator(), m_adhocNewMembers, name) == null);
			if (!checked) {
				unchecked.add(name);
			}
			item.setChecked(checked, null);
			items.add(item);
		}
		// Sorted so the list stays usable for the lower-bound search in onCandidateClicked.
		unchecked.sort(StringHelper.getIgnoreCaseComparator());
		Algorithms.swapList(m_adhocNewMembers, unchecked);
		Compare compLabels = ContactListItem.getContactComparatorSimple(true, _displayNamesProvider.get());
		if (items != null) {
			items.sort(compLabels);
		}
		return items;
	}

	private void showMembersPage() {
		showPage(0);
	}

	/**
	 * Walks all contacts once, building switch rows for selectable contacts that match the query
	 * and switchless rows for mesh contacts lacking support. The same walk rebuilds m_adhocMembers
	 * and m_adhocOldMembers from checked contacts that still pass the filter. Selections of
	 * contacts that no longer qualify drop out, while selections hidden by the query are kept.
	 */
	private List<ListAdapter.Item> buildMemberItems(String query) {
		Account account = this.accounts.getCurrent();
		ContactList contacts = account.getContactList();
		ArrayList<ListAdapter.Item> items = new ArrayList<>();
		final List<ListAdapter.Item> memberItems = new ArrayList<>();
		final boolean showDetails = getListStyle();
		final ArrayList<String> allMembers = new ArrayList<>();
		final ArrayList<String> allCandidates = new ArrayList<>();
		// One-element array serving as a mutable flag for whether the separator was added.
		final boolean hasNoSupport[] = { false };

		// m_count takes the value applyToEachContact produces from a start of 0, with a callback
		// that returns index + 1 per eligible contact and index otherwise.
		m_count = contacts.applyToEachContact(0, (contact, index) -> {
			if (contact.getShouldDisplay() && (contact.getType() == 0) && (contact.isAuthorized()) && !contact.isEcho() && (contact.getStatus() != 0) && !isExcluded(contact)) {
				if ((contact.getSupportsAdhocConversations()) || (!m_mesh)) {
					String name = contact.getName();
					boolean checked = (Algorithms.sortedListFind(StringHelper.getIgnoreCaseComparator(), m_adhocMembers, name) != null);
					if (checked) {
						allMembers.add(name);
						if (!contact.getSupportsAdhocConversations()) {
							allCandidates.add(name);
						}
					}
					if (contact.match(query, null)) {
						items.add(createContactItem(contact, showDetails, true, checked));
					}
				}
				else if (m_mesh) {
					CheckBoxListItem item = createContactItem(contact, showDetails, false, false);
					memberItems.add(item);
				}
				return index + 1;
			}
			return index;
		});

		allMembers.sort(StringHelper.getIgnoreCaseComparator());
		Algorithms.swapList(m_adhocMembers, allMembers);
		allCandidates.sort(StringHelper.getIgnoreCaseComparator());
		// Page 1 is flagged for rebuild only when the candidate set actually changed.
		if (!m_adhocOldMembers.equals(allCandidates)) {
			Algorithms.swapList(m_adhocOldMembers, allCandidates);
			m_usersChanged = true;
		}

		Compare compLabels = ContactListItem.getContactComparatorByName(true, query, _displayNamesProvider.get());
		if (!items.isEmpty()) {
			items.sort(compLabels);
		}

		memberItems.sort(compLabels);

		// Switchless rows that match the query come after all selectable rows, behind a separator
		// inserted before the first of them.
		for (ListAdapter.Item i : memberItems) {
			if (!(i instanceof ContactListItem)) {
				continue;
			}
			ContactListItem item = (ContactListItem)i;
			Contact contact = item.getContact();
			if (contact == null) {
				continue;
			}
			if (!contact.match(query, null)) {
				continue;
			}
			if (!hasNoSupport[0]) {
				items.add(ContactListItem.createSeparatorItem(getNoSupportDividerText(), null, _accessibilityManager.isEnabled(), 0, showDetails, 0, _contactListItemDependencies.get()));
				hasNoSupport[0] = true;
			}
			items.add(item);
		}

		// A footer follows the switchless rows whenever at least one was shown; its text depends
		// on the current account's mesh flag.
		if (hasNoSupport[0]) {
			account = this.accounts.getCurrent();
			String text = _locale.optString(account.getMesh() ? "adhoc_no_support_footer_zellowork" : "adhoc_no_support_footer_consumer");
			ListAdapter.Item i = new ListViewTexttem(_config, text, null, ListViewTexttem.Type.NORMAL);
			items.add(i);
		}
		return items;
	}

	/**
	 * Switches the flipper to the given page with a slide in the direction of travel; it does
	 * nothing if that page is already shown.
	 */
	private void showPage(int page) {
		if (m_flipper == null) {
			return;
		}
		int oldPage = m_flipper.getDisplayedChild();
		if (page == oldPage) {
			return;
		}

		Animation in = null;
		Animation out = null;
		// If loading or configuring the animations throws, the page still switches, just without
		// animation.
		if (isAnimationEnabled()){
			try {
				in = AnimationUtils.loadAnimation(this, (page > oldPage)
					? R.anim.ani_in_from_right : R.anim.ani_in_from_left);
				out = AnimationUtils.loadAnimation(this, (page > oldPage)
					? R.anim.ani_out_to_left : R.anim.ani_out_to_right);
				long duration = UiHelper.getScaledDimensionAlt(getApplicationContext());
				in.setDuration(duration);
				out.setDuration(duration);
				in.setInterpolator(new DecelerateInterpolator());
				out.setInterpolator(new DecelerateInterpolator());
			}
			catch (Throwable ignored) {
				in = null;
				out = null;
			}
		}

		// The target page is refreshed before it becomes visible, because mark calls skip hidden
		// pages. Moving to page 1 ends any search, which applies only to page 0.
		if (page == 0) {
			if (m_membersDirty || m_queryDirty) {
				refreshMembersList();
			}
		}
		else {
			stopSearch();
			if (m_usersDirty || m_usersChanged) {
				refreshCandidatesList();
			}
		}
		m_flipper.setInAnimation(in);
		m_flipper.setOutAnimation(out);
		m_flipper.setDisplayedChild(page);
		updateAppBar();
		updateTitle();
	}

	private void showCandidatesPage() {
		stopSearch();
		showPage(1);
	}

	private CheckBoxListItem createContactItem(Contact contact, boolean showDetails, boolean showSwitch, boolean checked) {
		CheckBoxListItem item = new CheckBoxListItem(_contactListItemDependencies.get());
		item.bind(contact, ContactListItem.Container.CONTACT_LIST, true, showDetails);
		item.setCounterHidden(true);
		item.setCheckVisible(showSwitch);
		item.setChecked(checked, null);
		return item;
	}

	/**
	 * Invalidates the options menu only when the newly computed items compare unequal to the
	 * cached ones.
	 */
	private void updateAppBar() {
		ArrayList<AppBarItem> items = createAppBarItems();
		if ((m_appBarItems != null) && (m_appBarItems.equals(items))) {
			return;
		}
		m_appBarItems = items;
		supportInvalidateOptionsMenu();
	}

	/**
	 * Returns an empty list until the app is initialized. The search button needs page 0, no open
	 * search and more than one eligible contact.
	 */
	private ArrayList<AppBarItem> createAppBarItems() {
		ArrayList<AppBarItem> items = new ArrayList<>();
		if (this._uiManager.getAppInitialized()) {
			{
				ToolbarView toolbarView = getToolbarView();
				if ((toolbarView == null) || (!toolbarView.isSearchActive())) {
					if ((m_flipper != null) && (m_flipper.getDisplayedChild() == 0) && (m_count > 1)) {
						items.add(new AppBarItem(R.id.menu_search_user, _locale.optString("search_in_users"), MenuItem.SHOW_AS_ACTION_ALWAYS, "ic_search", null, true));
					}
				}
			}
			if (isNextVisible()) {
				items.add(new AppBarItem(R.id.menu_next, _locale.optString("button_next"), MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT, "ic_next_step", null, isNextEnabled()));
			}
			if (isSkipVisible()) {
				items.add(new AppBarItem(R.id.menu_skip, _locale.optString("button_skip"), MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT, "ic_cancel", null, isSkipEnabled()));
			}
			if (isCreateVisible()) {
				items.add(new AppBarItem(R.id.menu_create, getCreateLabel(), MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT, "ic_accept", null, isCreateEnabled()));
			}
			if (isSendVisible()) {
				items.add(new AppBarItem(R.id.menu_send, _locale.optString("button_send"), MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT, "ic_accept", null, isSendEnabled()));
			}
		}
		return items;
	}

	/**
	 * The no-matches text is used only when eligible contacts exist and a query is set; otherwise
	 * the no-users text is shown.
	 */
	private void updateEmptyText() {
		String text = ((m_count > 0) && (m_query != null)) ? _locale.optString("adhoc_no_matches") : _locale.optString("adhoc_no_users");
		m_membersEmptyText.setText(text);
	}

	private void updateTitle() {
		if (m_flipper == null) {
			return;
		}
		if (m_flipper.getDisplayedChild() == 1) {
			setTitle(_locale.optString("adhoc_no_support_title"));
		}
		else {
			setTitle(getDefaultTitle());
		}
	}

	/**
	 * A contact list change involving users refreshes both pages; event type 69 forces full
	 * rebuilds of both.
	 */
	@Override
	public void handleEvent(Event e) {
		super.handleEvent(e);
		switch (e.getType()) {
			case 7: {
				ContactListChangedEvent event = (ContactListChangedEvent)e;
				if (event.hasUsers()) {
					markMembersDirty();
					markCandidatesDirty();
				}
				break;
			}
			case 69:
				markSearchDirty();
				markCandidatesChanged();
				break;
		}
	}

	/**
	 * Shows a one-entry popup offering select all. It is skipped for invalid positions and when no
	 * candidate is unchecked, since select all would then change nothing.
	 */
	private void showCandidateMenu(int position) {
		if (m_users == null) {
			return;
		}
		dismissPopups();
		ListAdapter adapter = UiHelper.getListAdapter(m_users);
		if ((adapter == null) || (position < 0) || (position >= adapter.getCount()) || (m_adhocNewMembers.isEmpty())) {
			return;
		}

		ArrayList<Int> items = new ArrayList<>();
		setDialog(new PopupMenu(true, true) {
			@Override public int onCount() {
				// onCount repopulates the entry list, and each other callback checks its position
				// against that list.
				items.clear();
				Int item = new Int(R.id.menu_select_all);
				items.add(item);
				return items.size();
			}
			@Override public void onUpdate(View view, int position) {
				TextView titleText = (TextView)view.findViewById(R.id.name_text);
				ImageView icon = (ImageView)view.findViewById(R.id.info_icon);
				String title = (position >= 0) && (position < items.size()) && (items.get(position).getValue() == R.id.menu_select_all) ?
					_locale.optString("menu_select_all") : null;
				titleText.setText(title);
				icon.setVisibility(View.GONE);
				boolean enabled = onEnabled(position);
				icon.setEnabled(enabled);
				view.setEnabled(enabled);
			}
			@Override public boolean onEnabled(int position) {
				return (position >= 0) && (position < items.size()) && (items.get(position).getValue() == R.id.menu_select_all);
			}
			@Override public void onClick(View view, int position) {
				if ((position >= 0) && (position < items.size()) && (items.get(position).getValue() == R.id.menu_select_all)) {
					selectAllCandidates();
				}
			}
			@Override public void onDismiss() {
				clearDialog(getDialog());
			}
		}.show(this, null, R.layout.menu_check));
	}

	/**
	 * Empties the unchecked list so every candidate counts as checked. markCandidatesDirty then
	 * resyncs the rows without rebuilding them when page 1 is shown, and the app bar re-evaluates
	 * Send.
	 */
	private void selectAllCandidates() {
		if (m_users == null) {
			return;
		}
		ListAdapter adapter = UiHelper.getListAdapter(m_users);
		if ((adapter == null) || (adapter.getItems() == null)) {
			return;
		}
		m_adhocNewMembers.clear();
		markCandidatesDirty();
		updateAppBar();
	}
}
