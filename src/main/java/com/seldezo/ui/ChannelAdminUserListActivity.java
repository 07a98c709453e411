/*
 * Shows one of six per-channel user lists (blocked, trusted, moderators, administrators, gagged,
 * alert subscribers), with a name filter, 50-row pages and one action per row. onCreate checks the
 * extras and the user's rights on the channel, then calls search. For moderators and
 * administrators, search filters the channel's cached name lists on a worker thread. For the other
 * lists it pages through a network request. Both paths post their result to the SafeHandler, and
 * onNamesLoaded or onPageLoaded then commits the search state on the main thread, builds
 * ChannelAdminItem rows and refreshes the list, the paging bar and the empty-state text. Bus
 * events reload or clear the list. A long press opens a popup that changes the user's standing in
 * the channel through ContactManager.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewKt;

import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.core.Log;
import com.seldezo.client.core.NetworkChannelAdminUserListGet;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.GetUserUseCase;
import com.seldezo.core.SignInManager;
import com.seldezo.core.images.ImageType;
import com.seldezo.events.Event;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.util.ThreadEx;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.ScopeHelper;
import com.seldezo.utils.Int;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

/**
 * Receives its own handler messages through SafeHandlerEvents, so result handling and search
 * scheduling are serialized with the rest of the UI work.
 */
public class ChannelAdminUserListActivity extends Hilt_ChannelAdminUserListActivity implements SafeHandlerEvents {
    /**
     * Used both as the server request size and to slice the cached admin names locally. Page n
     * covers rows n*50 through n*50+49, so page 2 starts at offset 100.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Posted only by scheduleSearch with no obj, so handling it runs search(null, 0): first page,
     * empty filter.
     */
    private static final int MSG_SEARCH = 1;
    /**
     * obj is the filtered List<String> built by loadAdminNames for list types 3 and 4.
     */
    private static final int MSG_ADMIN_NAMES = 3;
    /**
     * obj is the finished NetworkChannelAdminUserListGet for list types 1, 2, 5 and 6.
     */
    private static final int MSG_PAGE_RESULT = 4;

    public final static String CHANNEL_NAME_EXTRA = "channel_name";
    /**
     * Must be 1 to 6. Any other value, including the -1 default, makes onCreate finish.
     */
    public final static String TYPE_EXTRA = "type";

    private SafeHandler handler;
    /**
     * Captured in onCreate so that setLoading can tell whether it was called from a worker thread.
     */
    private long mainThreadId;
    private String channelName;
    // 1 blocked, 2 trusted, 3 moderators, 4 administrators, 5 gagged, 6 alert subscribers
    private int listType;
    /**
     * Filter of the results currently shown. It is committed from pendingSearchText only when a
     * result arrives, so it stays on the old filter while a request is running.
     */
    private String searchText = "";
    /**
     * Filter and page of the most recent request. The result handlers copy them into searchText
     * and currentPage, and reloadIfSignedIn repeats them.
     */
    private String pendingSearchText = "";
    private int pendingPage = 0;
    private int currentPage;
    /**
     * The server's total match count, or the number of filtered names for list types 3 and 4. Zero
     * hides the list in updateEmptyState.
     */
    private int totalCount;
    private boolean hasError;
    /**
     * Makes the next updateListAdapter install a new adapter, which puts the list back at its top
     * after a page change.
     */
    private boolean resetScrollPending;
    /**
     * True from search until a result handler finishes. The paging buttons, searchFromInput and
     * reloadIfSignedIn all do nothing while it is set.
     */
    private boolean loading;
    private TextView emptyText;
    private ClearButtonEditText nameText;
    private ImageButton searchButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private View statusWrapper;
    private TextView statusText;
    /**
     * null means no result is loaded, or it was discarded. An empty list means a result arrived
     * with no rows. updateEmptyState chooses its text on this difference.
     */
    private List<ListAdapter.Item> items;
    private ListViewEx listView;

    @Inject protected Lazy<NetworkCoreEnvironment> _networkEnvironment;
    @Inject protected ContactInfoUseCase contactInfo;
    @Inject protected SignInManager signInManager;
    @Inject protected ContactManager contactManager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is left empty. onPrepareOptionsMenu clears it on every preparation.
        return true;
    }

    @Override
    public void updateTexts() {
        // Views are bound only after onCreate passes validation and are nulled in onDestroy, so
        // every view-touching method returns early in those states.
        if (listView == null) return;

        String title = "";
        String hint = "";
        // Types 3 and 4 get no localized hint, so their search field shows an empty hint.
        switch (listType) {
            case 1:
                title = _locale.optString("blocked_channel_users");
                hint = _locale.optString("blocked_channel_users_search_hint");
                break;
            case 2:
                title = _locale.optString("trusted_channel_users");
                hint = _locale.optString("trusted_channel_users_search_hint");
                break;
            case 3:
                title = _locale.optString("moderators");
                break;
            case 4:
                title = _locale.optString("administrators");
                break;
            case 5:
                title = _locale.optString("gagged_channel_users");
                hint = _locale.optString("gagged_channel_users_search_hint");
                break;
            case 6:
                title = _locale.optString("alert_channel_users");
                hint = _locale.optString("alert_channel_users_search_hint");
                break;
        }

        supportInvalidateOptionsMenu();
        // Title strings carry a %channel% placeholder that is filled with the channel name.
        setTitle(StringHelper.replaceAll(title, "%channel%", channelName));

        this.searchButton.setContentDescription(_locale.optString("button_search"));
        this.nameText.setHint(UiHelper.buildSmallText(hint));

        // These three redraw strings that come from _locale, so a language change refreshes the
        // paging bar, the empty text and the rows.
        updatePagingState();
        updateEmptyState();
        updateListAdapter();
    }

    @Override
    public void handleRunnableFromSafeHandler(Runnable runnable) {
    }

    @Override
    public void onAppearanceChanged() {
        super.onAppearanceChanged();
        if (this.listView == null) return;
        // Detaching the adapter first forces updateListAdapter to build a new ListAdapter, so
        // every row is inflated again with the new appearance.
        this.listView.setAdapter(null);
        updateListAdapter();
        updateListDivider();
    }

    @Override
    public void handleMessageFromSafeHandler(Message msg) {
        switch (msg.what) {
            case MSG_SEARCH:
                // The cast yields null for scheduled searches, which search treats as an empty
                // filter.
                search((String)msg.obj, 0);
                break;
            case MSG_ADMIN_NAMES:
                onNamesLoaded((List<String>)msg.obj);
                break;
            case MSG_PAGE_RESULT:
                onPageLoaded((NetworkChannelAdminUserListGet)msg.obj);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs on the main thread, so this id identifies the UI thread for setLoading.
        this.mainThreadId = Thread.currentThread().getId();
        this.handler = new SafeHandler(this);
        this.channelName = Utils.emptyIfNull(getIntent().getStringExtra(CHANNEL_NAME_EXTRA));
        this.listType = getIntent().getIntExtra(TYPE_EXTRA, -1);

        // Without a channel name or with an unknown list type there is nothing to show, so the
        // activity closes right away.
        if (channelName.isEmpty() || (
            this.listType != 1 &&
            this.listType != 5 &&
            this.listType != 2 &&
            this.listType != 6 &&
            this.listType != 3 &&
            this.listType != 4
        )) {
            finish();
            return;
        }

        Channel channel = getChannel();

        boolean noAccess = false;
        if (channel == null)
            noAccess = true;
        else {
            // Blocked, trusted, gagged and alert lists need moderation rights. Moderators need
            // administration rights, and administrators need the channel to be the user's own. A
            // channel that is not found also closes the activity.
            switch (listType) {
                case 1:
                case 2:
                case 5:
                case 6:
                    if (!channel.canModerate())
                        noAccess = true;
                    break;
                case 3:
                    if (!channel.canAdministrate())
                        noAccess = true;
                    break;
                case 4:
                    if (!channel.getMine())
                        noAccess = true;
                    break;
                default:
                    noAccess = true;
                    break;
            }
        }

        if (noAccess) {
            finish();
            return;
        }

        try
        {
            setContentView(com.seldezo.R.layout.activity_channel_admin_user_list);

            emptyText = (TextView)findViewById(com.seldezo.R.id.empty);
            nameText = (ClearButtonEditText)findViewById(com.seldezo.R.id.name_text);
            searchButton = (ImageButton)findViewById(com.seldezo.R.id.search);
            statusWrapper = (View)findViewById(com.seldezo.R.id.status_wrapper);
            statusText = (TextView)statusWrapper.findViewById(com.seldezo.R.id.status);
            previousButton = (ImageButton)statusWrapper.findViewById(com.seldezo.R.id.previous);
            nextButton = (ImageButton)statusWrapper.findViewById(com.seldezo.R.id.next);
            listView = (ListViewEx)findViewById(com.seldezo.R.id.list);

            // Any missing view is turned into a throwable so that the catch below logs it with the
            // list type name and closes the activity instead of failing later on a null view.
            if (emptyText == null || nameText == null || searchButton == null || statusWrapper == null || statusText == null || listView == null || previousButton == null || nextButton == null)
                throw new UnknownError("can't find a control");
        }
        catch (Throwable ex)
        {
            Log.writeError("Can't start channel " + getListTypeName() + " activity", ex);
            finish();
            return;
        }

        updateEmptyState();

        AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, listView, getBottomInset());

        // The row id passed here is checked against the adapter count inside showItemMenu, and the
        // click handler below checks it against items before casting.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            showItemMenu((int)id);
            return true;
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (items == null || id < 0 || id >= items.size())
                return;
            ChannelAdminItem item = (ChannelAdminItem)items.get((int)id);
            NetworkChannelAdminUserListGet.User user = item.getUser();
            if (user == null)
                return;
            String username = user.getName();
            if (!Utils.isNullOrEmpty((CharSequence)username))
                MainActivity.openChannelUserProfile(ChannelAdminUserListActivity.this, username, channelName);
        });

        // Any edit discards the shown results and the error, which hides the list and the paging
        // bar, so rows never sit under a filter they were not loaded with. Resetting searchText
        // also lets searchFromInput treat the next submit as a new search.
        TextViewKt.doAfterTextChanged(nameText, editable -> {
            if (listView == null)
                return Unit.INSTANCE;
            // Only clears once. Later keystrokes find items null and hasError false and change
            // nothing.
            if (items != null || hasError) {
                items = null;
                searchText = "";
                hasError = false;
                updateEmptyState();
                updatePagingState();
                listView.setAdapter(null);
            }
            return Unit.INSTANCE;
        });
        nameText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                SoftKeyboard.hide(ChannelAdminUserListActivity.this);
        });
        // The keyboard's search action goes through the same checks as the search button.
        nameText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchFromInput();
                return true;
            }
            return false;
        });
        nameText.setClearButtonDrawable(_imageLoader.getDrawable("ic_clear_text", ImageType.DEFAULT));

        previousButton.setOnClickListener(view -> {
            if (!isActivityActive())
                return;
            if (loading)
                return;
            // Stays on the committed filter, so text typed but not submitted does not affect
            // paging.
            if (currentPage > 0) {
                resetScrollPending = true;
                search(searchText, currentPage - 1);
            }
        });
        _imageLoader.setDrawable(previousButton, "ic_navigate_previous");
        nextButton.setOnClickListener(view -> {
            if (!isActivityActive())
                return;
            if (loading)
                return;
            // Integer division gives the last page index: totalCount 120 gives 2, so pages 0 to 2
            // are reachable. updatePagingState also disables this button once (currentPage + 1) *
            // 50 reaches the total.
            if (currentPage < totalCount / PAGE_SIZE) {
                resetScrollPending = true;
                search(searchText, currentPage + 1);
            }
        });
        _imageLoader.setDrawable(nextButton, "ic_navigate_next");
        searchButton.setOnClickListener(view -> searchFromInput());
        _imageLoader.setDrawable(searchButton, "ic_search");

        // updateTexts below calls updateEmptyState, which enables the button again when the user
        // is signed in.
        searchButton.setEnabled(false);
        searchButton.setFocusable(false);

        updateTexts();
        updateListDivider();

        // Initial load: empty filter, first page.
        search((String)null, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the delayed search message is removed here. Results that arrive later are dropped
        // by the isActivityActive and listView checks in the result handlers.
        cancelScheduledSearch();
        SoftKeyboard.hide(this);

        if (this.listView != null) {
            // Releases the rows' resources before the list reference is dropped.
            ContactListItem.recycleList(this.listView);
            this.listView.setOnItemLongClickListener(null);
            this.listView.setOnItemClickListener(null);
        }

        // Nulling the views is what later callbacks test to find that the screen is gone.
        this.emptyText = null;
        this.nameText = null;
        this.searchButton = null;
        this.previousButton = null;
        this.nextButton = null;
        this.listView = null;
        this.statusWrapper = null;
        this.statusText = null;
    }

    private void cancelScheduledSearch() {
        handler.removeMessages(MSG_SEARCH);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    private void updateListDivider() {
        if (this.listView == null)
            return;
        Drawable divider = _uiManager.getListViewSeparator(true, true, false);
        int height = _uiManager.getListViewSeparatorHeight();
        int overscroll = _uiManager.getListViewOverscroll();
        // The first visible row is read before the divider changes and restored after, so
        // restyling keeps the scroll position.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        listView.setDivider(divider);
        listView.setDividerHeight(height);
        listView.setSelection(firstVisiblePosition);
        listView.setBaseTopOverscroll(overscroll);
        listView.setBaseBottomOverscroll(overscroll);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = null;
        // Each list type reports its own analytics screen name. Unknown types report nothing.
        switch (this.listType) {
            case 1:
                name = "BlockedUsers";
                break;
            case 2:
                name = "TrustedUsers";
                break;
            case 3:
                name = "Moderators";
                break;
            case 4:
                name = "Admins";
                break;
            case 5:
                name = "MutedUsers";
                break;
            case 6:
                name = "AlertSubscribers";
                break;
        }
        if (name != null)
            _analyticsProvider.get().setUserScreen(name);
    }

    /**
     * The position argument is the long-pressed row id. Any popup that is already open is
     * dismissed before a new one is built.
     */
    private void showItemMenu(int position) {
        if (this.listView == null)
            return;
        ListAdapter adapter = UiHelper.getListAdapter(this.listView);
        if (adapter == null || position < 0 || position >= adapter.getCount())
            return;

        this.dismissPopups();

        Object item = adapter.getItem(position);
        if (item instanceof ChannelAdminItem) {
            ChannelAdminItem listItem = (ChannelAdminItem)item;
            NetworkChannelAdminUserListGet.User user = listItem.getUser();
            if (user == null)
                return;
            String username = user.getName();
            Account account = _activeAccount.get().invoke();
            String myName = null;
            if (account != null)
                myName = account.getUsername();
            // No menu is shown for rows without a name, for the signed-in user's own row, or for
            // users whose role carries a moderation role.
            if (Utils.isNullOrEmpty((CharSequence)username) ||
                ContactImpl.isSameName(username, myName) ||
                ChannelUserImpl.hasModerationRole(user.getRole()))
                return;
            ArrayList<Int> menuItems = new ArrayList<>();
            // Each list type offers exactly one action. The alert-subscriber list offers blocking
            // rather than a removal.
            switch (this.listType) {
                case 1:
                    menuItems.add(new Int(com.seldezo.R.id.menu_unblock_user));
                    break;
                case 5:
                    menuItems.add(new Int(com.seldezo.R.id.menu_rem_gag));
                    break;
                case 2:
                    menuItems.add(new Int(com.seldezo.R.id.menu_rem_trust));
                    break;
                case 6:
                    menuItems.add(new Int(com.seldezo.R.id.menu_block_user));
                    break;
                case 3:
                    menuItems.add(new Int(com.seldezo.R.id.menu_rem_moder));
                    break;
                case 4:
                    menuItems.add(new Int(com.seldezo.R.id.menu_rem_admin));
                    break;
            }

            // The scope is created in onShow and cancelled in onDismiss, so bus collection lives
            // only as long as the popup.
            PopupMenu menu = new PopupMenu(true, true) {
                private CoroutineScope scope;

                @Override
                public int onCount() {
                    return menuItems.size();
                }

                @Override
                public boolean onEnabled(int index) {
                    if (index < 0 || index >= menuItems.size())
                        return false;
                    // Actions are disabled while offline. onUpdate applies the same result to the
                    // icon and the row.
                    return signInManager.isOnline();
                }

                @Override
                public void onShow() {
                    scope = ScopeHelper.supervisorMain();
                    _pttBusProvider.get().collect(scope, (event) -> {
                        // These event types make the popup refresh its rows, for example to apply
                        // the online check again.
                        switch (event.getType()) {
                            case 0:
                            case 1:
                            case 54:
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                                refresh();
                                break;
                            case 85:
                                if (listType == 6) {
                                    ChannelAdminUserListEvent e = (ChannelAdminUserListEvent)event;
                                    if (ContactImpl.isSameName(e.getChannelName(), channelName)) {
                                        int changeType = e.getChangeType();
                                        // For the alert list, change types 5 and 7 are the ones
                                        // onEvent treats as a user gaining the moderator or admin
                                        // role. The menu closes when that happens to any user of
                                        // this channel.
                                        if (changeType == 5 || changeType == 7)
                                            dismiss();
                                    }
                                }
                                break;
                        }
                        return Unit.INSTANCE;
                    });
                }

                @Override
                public void onDismiss() {
                    // Releases the dialog reference set by setDialog below and stops the bus
                    // collection.
                    ChannelAdminUserListActivity.this.clearDialog(getDialog());
                    ScopeHelper.cancel(scope);
                    scope = null;
                }

                @Override
                public void onClick(View view, int index) {
                    if (index < 0 || index >= menuItems.size())
                        return;
                    if (channelName == null)
                        return;
                    // The action is chosen by list type and checked against the item id, so an id
                    // from another list type does nothing. The result comes back through channel
                    // events handled in onEvent.
                    int id = menuItems.get(index).getValue();
                    switch (listType) {
                        case 1:
                            if (id == com.seldezo.R.id.menu_unblock_user)
                                contactManager.removeChannelBlock(channelName, username);
                            break;
                        case 5:
                            if (id == com.seldezo.R.id.menu_rem_gag)
                                contactManager.removeChannelGag(channelName, username);
                            break;
                        case 2:
                            if (id == com.seldezo.R.id.menu_rem_trust)
                                contactManager.removeChannelTrust(channelName, username);
                            break;
                        case 6:
                            if (id == com.seldezo.R.id.menu_block_user) {
                                contactManager.addChannelBlock(channelName, username, 0L);
                            }
                            break;
                        case 3:
                            if (id == com.seldezo.R.id.menu_rem_moder)
                                contactManager.removeChannelModerator(channelName, username);
                            break;
                        case 4:
                            if (id == com.seldezo.R.id.menu_rem_admin)
                                contactManager.removeChannelAdmin(channelName, username);
                            break;
                    }
                }

                @Override
                public void onUpdate(View view, int index) {
                    // Binds one popup row. An unknown id leaves the title null and hides the icon.
                    ImageView icon = (ImageView)view.findViewById(com.seldezo.R.id.info_icon);
                    TextView name = (TextView)view.findViewById(com.seldezo.R.id.name_text);

                    String title = null;
                    String iconName = null;
                    if (index >= 0 && index < menuItems.size()) {
                        int id = menuItems.get(index).getValue();
                        if (id == com.seldezo.R.id.menu_unblock_user) {
                            title = _locale.optString("unblock");
                            iconName = "ic_unblock_user";
                        } else if (id == com.seldezo.R.id.menu_rem_gag) {
                            title = _locale.optString("menu_remove_gagged");
                            iconName = "ic_ungag_user";
                        } else if (id == com.seldezo.R.id.menu_rem_trust) {
                            title = _locale.optString("menu_remove_trusted");
                            iconName = "ic_trust_user";
                        } else if (id == com.seldezo.R.id.menu_block_user) {
                            title = _locale.optString("block");
                            iconName = "ic_block_user";
                        } else if (id == com.seldezo.R.id.menu_rem_moder) {
                            title = _locale.optString("menu_remove_moderator");
                            iconName = "ic_remove_moderator";
                        } else if (id == com.seldezo.R.id.menu_rem_admin) {
                            title = _locale.optString("menu_remove_admin");
                            iconName = "ic_remove_administrator";
                        }
                    }

                    name.setText(title);
                    icon.setVisibility(iconName != null ? View.VISIBLE : View.GONE);
                    _imageLoader.setDrawable(icon, iconName);

                    boolean enabled = onEnabled(index);
                    icon.setEnabled(enabled);
                    view.setEnabled(enabled);
                }
            };
            // The popup is titled with the target user's name.
            setDialog(menu.show(this, username, com.seldezo.R.layout.menu_check));
        }
    }

    /**
     * Runs on a worker thread. A name matches when it starts with namePart, ignoring case, so "jo"
     * keeps "John" but not "Bojo". An empty namePart keeps every non-empty name. The whole
     * filtered list is posted, and onNamesLoaded slices out the page.
     */
    private void loadAdminNames(final String namePart) {
        new ThreadEx("get channel admin list") {
            public void run() {
                Channel channel = getChannel();
                if (channel == null) {
                    // The channel left the contact list, so the screen closes on the UI thread.
                    runOnUiThread(() -> {
                        if (isActivityActive())
                            finish();
                    });
                    return;
                }

                // This runs on the worker thread. onNamesLoaded sets searchText on the main
                // thread, as onPageLoaded does for server lists.

                // Until the channel's admin details arrive, nothing is posted here and the loading
                // state is cleared. A details request is started only if one is not already in
                // progress.
                if (!channel.getReceivedAdminDetails()) {
                    if (!channel.getGettingAdminDetails())
                        contactManager.requestChannelAdminDetails(channel);
                    setLoading(false);
                    return;
                }

                // Types 3 and 4 are the only callers, so names is never null when the channel has
                // data. The null check covers a channel without lists.
                ArrayList<String> res = new ArrayList<String>();
                List<String> names = null;
                if (listType == 4)
                    names = channel.getAdmins();
                else if (listType == 3)
                    names = channel.getModerators();
                if (names != null) {
                    for (int i = 0; i < names.size(); ++i) {
                        String name = names.get(i);
                        if (!Utils.isNullOrEmpty((CharSequence)name) && (Utils.isNullOrEmpty((CharSequence)namePart) || StringHelper.indexOfIgnoreCase((CharSequence)name, (CharSequence)namePart) == 0))
                            res.add(name);
                    }
                }

                // search removes queued MSG_ADMIN_NAMES messages, so a result not yet handled when
                // a newer search starts is discarded.
                handler.sendMessage(handler.obtainMessage(MSG_ADMIN_NAMES, res));
            }
        }.start();
    }

    @Override
    public void onEvent(Event e) {
        super.onEvent(e);
        switch (e.getType()) {
            case 1: {
                handler.removeMessages(MSG_SEARCH);
                handler.removeMessages(MSG_ADMIN_NAMES);
                handler.removeMessages(MSG_PAGE_RESULT);
                // Kept because searchText is cleared next, and the reload below should repeat the
                // filter the user was looking at.
                String lastSearchText = searchText;
                hasError = false;
                searchText = "";
                items = null;
                totalCount = 0;
                if (listView != null) {
                    listView.setAdapter(null);
                    updatePagingState();
                    updateEmptyState();
                    // The reload always returns to the first page.
                    search(lastSearchText, 0);
                }
                break;
            }
            case 22:
            case 23:
                handler.removeMessages(MSG_SEARCH);
                handler.removeMessages(MSG_ADMIN_NAMES);
                handler.removeMessages(MSG_PAGE_RESULT);
                searchText = "";
                hasError = false;
                items = null;
                if (listView != null) {
                    listView.setAdapter(null);
                    updatePagingState();
                    updateEmptyState();
                }
                break;
            case 85: {
                ChannelAdminUserListEvent evt = (ChannelAdminUserListEvent)e;
                if (!ContactImpl.isSameName(evt.getChannelName(), channelName))
                    return;
                int changeType = evt.getChangeType();
                // Each list type reacts only to its own pair of change types. Moderator and
                // administrator lists reload at once from the channel's cached data, keeping the
                // pending filter and page. Server-backed lists schedule a delayed search.
                if (listType == 3) {
                    if (changeType == 5 || changeType == 6) {
                        // Dropping items defeats the same-result shortcut in search, so the reload
                        // cannot be skipped.
                        items = null;
                        reloadIfSignedIn();
                    }
                } else if (listType == 4) {
                    if (changeType == 7 || changeType == 8) {
                        items = null;
                        reloadIfSignedIn();
                    }
                } else if (listType == 1) {
                    if (changeType == 1 || changeType == 2) {
                        items = null;
                        // The scheduled search runs as search(null, 0), so it returns to the first
                        // page with no filter.
                        scheduleSearch();
                    }
                } else if (listType == 2) {
                    if (changeType == 3 || changeType == 4) {
                        items = null;
                        scheduleSearch();
                    }
                } else if (listType == 5) {
                    if (changeType == 9 || changeType == 10) {
                        items = null;
                        scheduleSearch();
                    }
                } else if (listType == 6) {
                    if (changeType == 1 || changeType == 2) {
                        items = null;
                        scheduleSearch();
                    } else if (changeType == 5) {
                        // In the alert-subscriber list, role changes edit the matching row's User
                        // in place rather than reloading the page.
                        updateUserRoles(evt.getUserName(), Collections.singletonList(ChannelUserRole.ROLE_MODER), null);
                    } else if (changeType == 7) {
                        updateUserRoles(evt.getUserName(), Collections.singletonList(ChannelUserRole.ROLE_ADMIN), null);
                    } else if (changeType == 6) {
                        updateUserRoles(evt.getUserName(), null, Collections.singletonList(ChannelUserRole.ROLE_MODER));
                    } else if (changeType == 8) {
                        updateUserRoles(evt.getUserName(), null, Collections.singletonList(ChannelUserRole.ROLE_ADMIN));
                    }
                }
                break;
            }
            case 69:
                // Rows are recycled and a new adapter is built, so each row is bound again.
                ContactListItem.recycleList(listView);
                if (listView != null) {
                    listView.setAdapter(null);
                    updateListAdapter();
                    updateListDivider();
                }
                break;
        }
    }

    /**
     * Only the first row whose name matches is changed. add and remove may be null, and both are
     * passed unchanged to combineRoles. Nothing happens when no list is loaded.
     */
    private void updateUserRoles(String name, List<ChannelUserRole> add, List<ChannelUserRole> remove) {
        if (items == null)
            return;
        for (int i = 0; i < items.size(); ++i) {
            ChannelAdminItem item = (ChannelAdminItem)items.get(i);
            NetworkChannelAdminUserListGet.User user = item.getUser();
            if (user == null)
                continue;
            if (ContactImpl.isSameName(user.getName(), name)) {
                user.setRole(ChannelUserImpl.combineRoles(user.getRole(), add, remove));
                break;
            }
        }
    }

    private void scheduleSearch() {
        // Waits one second. When events arrive in a burst, the first message delivered runs
        // search, which removes the rest, so only one request goes out.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SEARCH), 1000);
    }

    private void search(String namePart, int page) {
        // Removing queued results first means an older result can never overwrite the state of
        // this newer request.
        handler.removeMessages(MSG_SEARCH);
        handler.removeMessages(MSG_ADMIN_NAMES);
        handler.removeMessages(MSG_PAGE_RESULT);

        // Recorded before the listView check so that reloadIfSignedIn and the result handlers
        // always see the latest request, even if it is skipped.
        pendingSearchText = Utils.emptyIfNull(namePart);
        pendingPage = page;

        if (listView == null)
            return;

        namePart = Utils.emptyIfNull(namePart);
        // Skips when a load for the same page is running, or when the same filter's page is
        // already shown without error. search("ab", 0) with "ab" page 0 on screen returns at once,
        // while search("ab", 1) goes ahead.
        if ((loading || (namePart.equalsIgnoreCase(searchText) && !hasError && items != null && listView.getAdapter() != null)) && currentPage == page)
            return;

        setLoading(true);
        SoftKeyboard.hide(this);

        // Moderators and administrators come from the channel's cached names. The other lists are
        // fetched page by page from the server.
        if (listType == 4 || listType == 3) {
            loadAdminNames(namePart);
        } else {
            requestPage(namePart, page, false);
        }
    }

    /**
     * Asks for 50 users starting at page * 50, with namePart as the filter. isRetry limits the
     * empty-page recovery below to a single retry.
     */
    private void requestPage(final String namePart, final int page, final boolean isRetry) {
        final NetworkChannelAdminUserListGet get = new NetworkChannelAdminUserListGet(
                _networkEnvironment.get(),
                listType,
                channelName,
                page * PAGE_SIZE,
                PAGE_SIZE,
                namePart);
        get.runAsync(null, () -> {
            if (!get.isSuccess())
                Log.writeErrorEntry("Failed to get channel " + NetworkChannelAdminUserListGet.Type.getTypeName(listType) + " list (" + get.getErrorInfo() + ")");
            // A successful but empty page past the first one means the page now lies past the end,
            // for example after removals. The last page is recomputed from the total: total 120
            // gives 119 / 50 = 2. A total of 0 gives -1 / 50, which is 0 in Java.
            if (!isRetry && get.isSuccess() && get.getUserCount() == 0 && page > 0) {
                pendingPage = (get.getTotal() - 1) / PAGE_SIZE;
                resetScrollPending = true;
                requestPage(namePart, pendingPage, true);
                return;
            }
            // The request object itself is posted, and onPageLoaded reads its status, users and
            // total.
            handler.sendMessage(handler.obtainMessage(MSG_PAGE_RESULT, get));
        });
    }

    /**
     * Commits the search on success and on failure. On failure, totals, page and items are reset
     * so updateEmptyState shows the error text and the paging bar hides.
     */
    private void onPageLoaded(NetworkChannelAdminUserListGet get) {
        if (!isActivityActive())
            return;
        if (listView == null)
            return;
        hasError = !get.isSuccess();
        searchText = pendingSearchText;
        if (get.isSuccess()) {
            List<NetworkChannelAdminUserListGet.User> users = get.getUsers();
            totalCount = get.getTotal();
            currentPage = pendingPage;
            ArrayList<ListAdapter.Item> adapterItems = new ArrayList<>();
            if (users != null) {
                adapterItems.ensureCapacity(PAGE_SIZE);
                // The list style is read once per page and passed to every row's bind.
                boolean trails = getListStyle();
                Channel channel = getChannel();
                for (int i = 0; i < users.size(); ++i) {
                    NetworkChannelAdminUserListGet.User user = users.get(i);
                    // The channel owner's row gets ROLE_OWNER added to whatever role the server
                    // reported.
                    if (channel != null && ContactImpl.isSameName(user.getName(), channel.getOwner())) {
                        user.setRole(ChannelUserImpl.combineRoles(user.getRole(), Collections.singletonList(ChannelUserRole.ROLE_OWNER), null));
                    }
                    ContactListItem item = new ChannelAdminItem(user, listType, channel, _contactListItemDependencies.get());
                    // Each row is bound to the account's Contact for that name, which supplies the
                    // display name and description.
                    Contact contact = GetUserUseCase.getUser(this._contactDependencies.get(), this._activeAccount.get(), user.getName());
                    item.bind(contact, ContactListItem.Container.CHANNEL_ADMIN, true, trails);
                    adapterItems.add(item);
                }
            }
            items = adapterItems;
            this.updateListAdapter();
        } else {
            totalCount = 0;
            currentPage = 0;
            items = null;
            // A failed load also cancels any pending scroll reset, so it cannot act on a later
            // result.
            resetScrollPending = false;
        }
        updatePagingState();
        updateEmptyState();
        setLoading(false);
    }

    /**
     * Pages the full filtered name list locally. If the requested page is past the end, it moves
     * to the last one: 75 names with pendingPage 2 gives 100 >= 75, so the page becomes 74 / 50 =
     * 1, showing names 50 to 74.
     */
    private void onNamesLoaded(List<String> names) {
        if (!isActivityActive())
            return;
        if (listView == null)
            return;

        searchText = pendingSearchText;
        totalCount = names.size();
        if (totalCount == 0) {
            currentPage = 0;
        } else {
            currentPage = pendingPage;
            if (currentPage * PAGE_SIZE >= totalCount) {
                // pendingPage is corrected too, so a later reloadIfSignedIn asks for a page that
                // exists.
                pendingPage = currentPage = (totalCount - 1) / PAGE_SIZE;
                resetScrollPending = true;
            }
        }
        ArrayList<ListAdapter.Item> adapterItems = new ArrayList<>(PAGE_SIZE);
        boolean trails = getListStyle();
        Channel channel = getChannel();
        // The loop variable is a name index, not a page number. It covers one page, stopping early
        // on the last page.
        for (int page = currentPage * PAGE_SIZE; page < (currentPage + 1) * PAGE_SIZE && page < names.size(); ++page) {
            String name = names.get(page);
            // Names-only User objects carry no note, times or level, so the blocked and gagged
            // extras do not appear here.
            ContactListItem item = new ChannelAdminItem(new NetworkChannelAdminUserListGet.User(name), listType, channel, _contactListItemDependencies.get());
            Contact contact = GetUserUseCase.getUser(this._contactDependencies.get(), this._activeAccount.get(), name);
            item.bind(contact, ContactListItem.Container.CHANNEL_ADMIN, true, trails);
            adapterItems.add(item);
        }
        items = adapterItems;
        updateListAdapter();
        updatePagingState();
        updateEmptyState();
        setLoading(false);
    }

    /**
     * Submitting the text already shown with results loaded does nothing. New text starts at page
     * 0. The same text with no results, for example after an error, retries the current page.
     */
    private void searchFromInput() {
        if (!isActivityActive())
            return;
        if (loading || !signInManager.isSignedIn())
            return;
        // Leading and trailing spaces are dropped, so " jo " searches for "jo".
        String namePart = Utils.nullToEmpty(nameText.getText()).toString().trim();
        boolean same = namePart.equals(searchText);
        if (items != null && same)
            return;
        search(namePart, !same ? 0 : currentPage);
    }

    /**
     * Repeats the most recent request's filter and page, not the committed ones.
     */
    private void reloadIfSignedIn() {
        if (!isActivityActive())
            return;
        if (loading || !signInManager.isSignedIn())
            return;
        search(pendingSearchText, pendingPage);
    }

    /**
     * Returns null without an active account, or when the name matches no channel, group or adhoc
     * entry in its contact list.
     */
    private Channel getChannel() {
        Account account = _activeAccount.get().invoke();
        if (account != null) {
            return account.getContactList().getChannelOrGroupOrAdhoc(channelName);
        }
        return null;
    }

    /**
     * Used for the log entry written when the layout cannot be set up.
     */
    private String getListTypeName() {
        switch (listType) {
            case 1:
                return "Blocked";
            case 5:
                return "Gagged";
            case 2:
                return "Trusted";
            case 6:
                return "AlertSubscribers";
            case 3:
                return "Moderators";
            case 4:
                return "Administrators";
            default:
                return null;
        }
    }

    /**
     * A new adapter is built when none is attached, when items is null, or when a scroll reset is
     * pending. Otherwise the current adapter is refreshed in place, which keeps the scroll
     * position. The reset flag is cleared in every case.
     */
    private void updateListAdapter() {
        if (listView != null) {
            ListAdapter adapter = UiHelper.getListAdapter(listView);
            if (adapter == null || items == null || resetScrollPending) {
                adapter = new ListAdapter();
                adapter.setItems(items);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }
        resetScrollPending = false;
    }

    private void updateEmptyState() {
        if (listView == null)
            return;

        // The list shows only when signed in, with no error, and with at least one match.
        boolean isSignedIn = signInManager.isSignedIn();
        boolean allDone = isSignedIn && !hasError && totalCount > 0;
        boolean hasMore = allDone && items != null && totalCount > items.size();

        // Message precedence is offline, then error, then no match for a filter, then an empty
        // list. Signed in with no filter and no items, such as during the first load, the text
        // stays empty. Types 3 and 4 have no error message.
        if (!allDone) {
            String text = "";
            switch (listType) {
                case 1:
                    if (!isSignedIn)
                        text = _locale.optString("blocked_channel_users_offline");
                    else if (hasError)
                        text = _locale.optString("blocked_channel_users_error");
                    else if (!searchText.isEmpty())
                        text = _locale.optString("blocked_channel_users_search_none");
                    else if (items != null)
                        text = _locale.optString("blocked_channel_users_empty");
                    break;
                case 5:
                    if (!isSignedIn)
                        text = _locale.optString("gagged_channel_users_offline");
                    else if (hasError)
                        text = _locale.optString("gagged_channel_users_error");
                    else if (!searchText.isEmpty())
                        text = _locale.optString("gagged_channel_users_search_none");
                    else if (items != null)
                        text = _locale.optString("gagged_channel_users_empty");
                    break;
                case 2:
                    if (!isSignedIn)
                        text = _locale.optString("trusted_channel_users_offline");
                    else if (hasError)
                        text = _locale.optString("trusted_channel_users_error");
                    else if (!searchText.isEmpty())
                        text = _locale.optString("trusted_channel_users_search_none");
                    else if (items != null)
                        text = _locale.optString("trusted_channel_users_empty");
                    break;
                case 6:
                    if (!isSignedIn)
                        text = _locale.optString("alert_channel_users_offline");
                    else if (hasError)
                        text = _locale.optString("alert_channel_users_error");
                    else if (!searchText.isEmpty())
                        text = _locale.optString("alert_channel_users_search_none");
                    else if (items != null)
                        text = _locale.optString("alert_channel_users_empty");
                    break;
                case 3:
                    if (!isSignedIn)
                        text = _locale.optString("channel_moderators_offline");
                    else if (!searchText.isEmpty())
                        text = _locale.optString("channel_moderators_search_none");
                    else if (items != null)
                        text = _locale.optString("channel_moderators_empty");
                    break;
                case 4:
                    if (!isSignedIn)
                        text = _locale.optString("channel_administrators_offline");
                    else if (!searchText.isEmpty())
                        text = _locale.optString("channel_administrators_search_none");
                    else if (items != null)
                        text = _locale.optString("channel_administrators_empty");
                    break;
            }
            emptyText.setText(text);
        }

        // Search controls work only while signed in.
        nameText.setEnabled(isSignedIn);
        nameText.setFocusable(isSignedIn);
        searchButton.setEnabled(isSignedIn);
        searchButton.setFocusable(isSignedIn);

        boolean emptyStateVisible = !allDone;
        emptyText.setVisibility(emptyStateVisible ? View.VISIBLE : View.GONE);
        listView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        listView.setVisibility(allDone ? View.VISIBLE : View.GONE);
    }

    private void updatePagingState() {
        if (listView == null)
            return;

        // The bar shows only when the total exceeds the rows shown, meaning more than one page
        // exists. With 50 or fewer matches it stays hidden.
        boolean isValid = !hasError && items != null && !items.isEmpty() && totalCount > items.size();
        if (isValid) {
            String stringTemplate = "";
            switch (listType) {
                case 1:
                    stringTemplate = _locale.optString("blocked_channel_users_shown");
                    break;
                case 5:
                    stringTemplate = _locale.optString("gagged_channel_users_shown");
                    break;
                case 2:
                    stringTemplate = _locale.optString("trusted_channel_users_shown");
                    break;
                case 6:
                    stringTemplate = _locale.optString("alert_channel_users_shown");
                    break;
                case 3:
                    stringTemplate = _locale.optString("channel_moderators_shown");
                    break;
                case 4:
                    stringTemplate = _locale.optString("channel_administrators_shown");
                    break;
            }

            // The long cast keeps page * 50 out of int arithmetic. Page 1 with 50 rows and total
            // 120 shows "51 - 100" of 120, with both buttons enabled. Page 2 with 20 rows shows
            // "101 - 120", and next is disabled because 120 is not greater than 150.
            long start = currentPage * (long)PAGE_SIZE + 1;
            long end = currentPage * (long)PAGE_SIZE + items.size();
            String startString = NumberFormat.getInstance().format(start);
            String endString = NumberFormat.getInstance().format(end);
            String totalString = NumberFormat.getInstance().format(totalCount);

            statusText.setText(stringTemplate.replace("%count%", startString + " - " + endString).replace("%total%", totalString));
            previousButton.setEnabled(currentPage > 0);
            nextButton.setEnabled(totalCount > (currentPage + 1) * PAGE_SIZE);
        }

        statusWrapper.setVisibility(isValid ? View.VISIBLE : View.GONE);
    }

    private void setLoading(boolean value) {
        // loadAdminNames calls this from its worker thread, so the call is sent back to the UI
        // thread and runs there again with the same value.
        if (mainThreadId != Thread.currentThread().getId()) {
            runOnUiThread(() -> setLoading(value));
            return;
        }

        loading = value;
        if (listView != null) {
            // The list ignores input while a load runs, so rows being replaced cannot be clicked.
            listView.setEnabled(!loading);
        }

        setBusy(value);
    }

    /**
     * A list row for one User. The list type decides which extras it shows: notes, expiry, start
     * time and badges for blocked and gagged users, and alert level for alert subscribers. The
     * contact field comes from the base class bind.
     */
    public static class ChannelAdminItem extends ContactListItem
    {
        private NetworkChannelAdminUserListGet.User user;
        private int listType;
        private Channel channel;

        public ChannelAdminItem(NetworkChannelAdminUserListGet.User user, int listType, Channel channel, ContactListItemDependencies dependencies) {
            super(dependencies);
            this.user = user;
            this.listType = listType;
            this.channel = channel;
        }

        @Override
        public int getItemViewType() {
            // Every row uses the same view type, so recycled views can be reused across all rows.
            return Type.USER.ordinal();
        }

        public NetworkChannelAdminUserListGet.User getUser() {
            return this.user;
        }

        @Override
        public CharSequence getDisplayText(View view) {
            return this.contact == null ? null : this.contact.getName();
        }

        @Override
        public CharSequence getPrimaryText() {
            // For blocked and gagged users, the user's note becomes the primary text, but only
            // once a contact has been bound.
            if (this.contact != null && this.user != null &&
                (this.listType == 1 || this.listType == 5)) {
                    return this.user.getNote();
            }
            return null;
        }

        @Override
        public CharSequence applyTitleGravity(TextView view) {
            // For blocked and gagged users whose expiry time is still in the future, the title
            // aligns to the end and shows the time left. An expiry of 0 or one already passed
            // falls back to the base layout.
            if (this.listType == 1 || this.listType == 5) {
                long endTime = this.user.getExpiryTime();
                if (endTime > 0) {
                    long timeLeft = endTime - TimeHelper.getServerSystemTime();
                    if (timeLeft > 0) {
                        // Only the horizontal gravity bits are replaced, so the vertical alignment
                        // is kept.
                        view.setGravity((view.getGravity() & ~Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | Gravity.END);
                        return dependencies.getLanguageManager().getShortTimeLeftString(timeLeft);
                    }
                }
            }

            return super.applyTitleGravity(view);
        }

        @Override
        public CharSequence getSecondaryText(boolean active) {
            // Shows when the block or gag started. Under 24 hours (86,400,000 ms) it is a relative
            // "ago" string. Older starts show a local date and time. A start that is not in the
            // past shows nothing.
            if (this.listType == 1 || this.listType == 5) {
                long startTime = this.user.getStartTime();
                long timeAgo = TimeHelper.getServerSystemTime() - startTime;
                if (timeAgo > 0) {
                    if (timeAgo < 24 * 60 * 60 * 1000)
                        return dependencies.getLanguageManager().getLongTimeAgoString(timeAgo, false);

                    Context context = dependencies.getContext();
                    long time = TimeHelper.systemTimeToLocalTime(context, startTime);
                    return TimeHelper.formatDate(context, time) + " " + TimeHelper.formatTime(context, time);
                }
            }

            return null;
        }

        @Override
        public CharSequence getDescriptionText() {
            if (this.contact != null)
                return ContactImageListItem.getDisplayLocation(this.contact, this.contact.getName());
            return null;
        }

        @Override
        public Drawable getStatusIconDrawable(boolean active) {
            String iconName = null;

            // Each list type has its own status icon. Any other type passes a null name to the
            // image loader.
            switch (this.listType) {
                case 1:
                    iconName = "ic_blocked_user";
                    break;
                case 2:
                    iconName = "ic_trusted_user";
                    break;
                case 3:
                    iconName = "ic_moderator";
                    break;
                case 4:
                    iconName = "ic_administrator";
                    break;
                case 5:
                    iconName = "ic_gagged_user";
                    break;
                case 6:
                    iconName = "ic_channel_alert_subscriber";
                    break;
            }

            return dependencies.getImageLoader().getDrawable(iconName);
        }

        @Override
        public boolean isContactImageVisible(boolean priority) {
            // The image is shown when the caller asks for priority, or when the bound contact is
            // in the user's list.
            if (priority || this.contact != null && this.contact.isInList() )
                return true;
            return false;
        }

        @Override
        public Drawable getBadgeDrawable(View view) {
            // For blocked and gagged users the note is treated as a user name. It gets the owner
            // icon when it matches the channel owner, the administrator icon when the channel
            // reports it as an admin, and the moderator icon otherwise.
            if (this.user != null && (this.listType == 1 || this.listType == 5)) {
                String note = this.user.getNote();
                if (Utils.isNullOrEmpty((CharSequence)note))
                    return null;
                String iconName = null;
                if (this.channel != null && !Utils.isNullOrEmpty((CharSequence)note)) {
                    if (ContactImpl.isSameName(note, this.channel.getOwner()))
                        iconName = "ic_owner";
                    else if (this.channel.isUserAdmin(note))
                        iconName = "ic_administrator";
                }
                if (iconName == null)
                    iconName = "ic_moderator";
                Drawable res = dependencies.getImageLoader().getDrawable(iconName, ImageType.DEFAULT_SECONDARY);
                if (res != null) {
                    // The badge is sized to match the status icon.
                    int sz = ContactImageListItem.getStatusIconSize(dependencies.getContext(), false);
                    res.setBounds(0, 0, sz, sz);
                }
                return res;
            }
            return null;
        }

        @Override
        public void styleTitle(TextView text) {
            text.setText(this.getAlertSubtitle());
        }

        @Override
        public void clearPending() {
            // Clears the row's own references along with the base state when the item is released.
            super.clearPending();
            this.listType = 0;
            this.user = null;
            this.channel = null;
        }

        /**
         * Only alert-subscriber rows with a bound contact get a subtitle. Levels 1 to 3 each map
         * to a localized string, and any other level gives none.
         */
        private CharSequence getAlertSubtitle() {
            if (this.contact == null || this.user == null || this.listType != 6)
                return null;
            LanguageManager locale = dependencies.getLanguageManager();

            int level = this.user.getLevel();
            if (level == 1)
                return locale.optString("profile_alerts_receive_connect");
            if (level == 2)
                return locale.optString("profile_alerts_receive_online");
            if (level == 3)
                return locale.optString("profile_alerts_receive_all");

            return null;
        }
    }
}
