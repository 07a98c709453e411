/*
 * Runs a channel search screen with two flipper pages: suggestions and channel results. The
 * suggestions page shows recent searches from the account settings and trending searches fetched
 * at start. While the user types, the query is debounced through the handler into suggestion
 * requests, and their results are cached per query. Running a search records it as recent and
 * starts a channel search whose callback fills the results page; tapping a result opens the
 * profile screen for adding it. List contents, the recents flag and scroll positions are saved as
 * JSON strings and bundle entries, and rebuilt in onRestoreInstanceState.
 */
package com.seldezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.TextViewKt;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.Log;
import com.seldezo.client.core.SearchChannels;
import com.seldezo.client.core.SearchSuggestions;
import com.seldezo.client.core.events.ServerChannelRemovedEvent;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.events.ErrorEvent;
import com.seldezo.events.Event;
import com.seldezo.events.SafeHandler;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.platform.CustomizationStock;
import com.seldezo.platform.Utils;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.util.BundleUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.Int;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindChannelActivity extends Hilt_FindChannelActivity {

	/**
	 * When there are more recents than this and the list is collapsed, refreshSearchList shows
	 * this number minus one and then a "more" row, so the section stays three rows tall. For
	 * example, 5 recents give 2 recent rows plus the "more" row.
	 */
	private static final int MAX_VISIBLE_RECENT_SEARCHES = 3;

	/**
	 * Delay used by onQueryChanged: each change removes the pending MSG_SEARCH and posts a new
	 * one, so a suggestion request goes out only for the text left after a pause of this many
	 * milliseconds.
	 */
	private static final int SEARCH_DELAY_MS = 1000;
	private static final int MSG_SEARCH = 1;

	/**
	 * Kept in screenType so refreshContactList and the removal event know whether the results page
	 * is the current one.
	 */
	public enum ScreenType {
		SUGGEST,
		CHANNEL
	}

	/**
	 * Bundle keys for saved state; every list is stored as a JSON array string rather than a list
	 * extra.
	 */
	private static final String CHANNELS_KEY = "channels";
	private static final String SUGGEST_SEARCHES_KEY = "suggestSearches";
	private static final String TRENDING_SEARCHES_KEY = "trendingSearches";
	private static final String RECENT_CHANNEL_SEARCHES_KEY = "recentChannelSearches";
    private static final String SHOW_ALL_RECENTS_KEY = "showAllRecents";
	private static final String FLIPPER_DISPLAYED_CHILD_KEY = "flipperDisplayedChild";
	private static final String CHANNEL_SCROLL_POSITION_KEY = "channelScrollPosition";
	private static final String SUGGEST_SCROLL_POSITION_KEY = "suggestScrollPosition";

	@Inject
	protected ContactInfoUseCase contactInfo;

	private ListView suggestionsList;
	private LinearLayout noChannelsLayout;
	private TextView noChannelsMessage;
	private TextView noChannelsDescription;
	private TextView noChannelsLink;

	/**
	 * Set only by setChannels and cleared in onQueryChanged; null means there are no results to
	 * show, and onSaveInstanceState then omits the key.
	 */
	private List<Channel> channels;
	/**
	 * When this is non-null, refreshSearchList shows only these suggestions and hides the recent
	 * and trending sections.
	 */
	private List<String> suggestSearches;
	private List<String> trendingSearches;
	/**
	 * Loaded from the account settings on a fresh start and from the bundle on recreation;
	 * addRecentSearch replaces it with the settings' list after each search.
	 */
	private List<String> recentSearches;
	/**
	 * Set by tapping the "more" row, reset by clearRecentSearches, and carried across recreation
	 * through SHOW_ALL_RECENTS_KEY.
	 */
	private boolean showAllRecents = false;
	/**
	 * Keyed by the exact query text and filled only from SUGGEST responses. A hit in
	 * onQueryChanged skips both the delay and the request; the cache is not saved with instance
	 * state.
	 */
	private final Map<String, List<String>> suggestCache = new HashMap<>();
	/**
	 * The current channel request. Callbacks compare their sender with it, so a response from a
	 * replaced or cleared search is dropped; updateNoChannelsView also reads its failure state.
	 */
	private SearchChannels channelSearch;
	
	@Inject
	protected Provider<HttpClient> httpClientFactory;

	@Inject
	protected Lazy<LoginServerConnector> loginServerConnectorProvider;

	/**
	 * Created in restoreState; delivers delayed MSG_SEARCH messages to
	 * handleMessageFromSafeHandler.
	 */
	private SafeHandler handler;
	private ScreenType screenType;
	/**
	 * Set to SEARCH_CHANNEL by any text edit or to POPULAR by a popular suggestion tap, then
	 * passed to the profile screen as the "context" extra.
	 */
	private ContactAnalyticsEventSource analyticsSource;
	
	/**
	 * Also rebuilds the no-results view, so its message and link follow a language change.
	 */
	@Override
	public void updateTexts() {
		setTitle(_locale.optString("add_channel_title"));
		searchButton.setContentDescription(_locale.optString("button_search"));
		searchEdit.setHint(UiHelper.buildSmallText(_locale.optString("add_channel_enter_name")));
		updateNoChannelsView();
	}

	@Override
	public void stopSearch() {
		clearChannelSearch();
	}

	@Override
	public void clearResults() {
		suggestionsList.setSelection(0);
	}

	/**
	 * Dropping the search makes late callbacks fail the sender check, and removing MSG_SEARCH
	 * stops a pending suggestion request from firing after release.
	 */
	@Override
	public void releaseResources() {		
		noChannelsMessage = null;
		clearChannelSearch();
		channelSearch = null;

		if (handler != null) {
			handler.removeMessages(MSG_SEARCH);
		}
	}

	private void clearChannelSearch() {
		channelSearch = null;
	}

    /**
     * Clears both the in-memory list and the persisted list, and collapses the section before
     * redrawing it.
     */
    private void clearRecentSearches() {
        showAllRecents = false;
        final AccountSettings settings = _accounts.get().getCurrent().getSettings();
        recentSearches.clear();
        settings.clearRecentSearches();
        refreshSearchList();
    }

    /**
     * Single-entry popup. Entries hold resource ids, and both callbacks switch on the id value to
     * decide the text, icon and action.
     */
    private void showDeleteRecentsMenu() {
        final ArrayList<Int> items = new ArrayList<>();
        items.add(new Int(R.id.menu_delete_all_recent_searches));
        setDialog(new PopupMenu(true, true) {

            @Override
            public int onCount() {
                return items.size();
            }

            @Override
            public void onUpdate(View itemView, int itemIndex) {
                // For an id outside the switch, text and icon stay null, so the row shows no text
                // and the icon is hidden.
                String text = null;
                String iconName = null;
                ImageView icon = (ImageView) itemView.findViewById(R.id.info_icon);
                TextView name = (TextView) itemView.findViewById(R.id.name_text);
                if (itemIndex >= 0 && itemIndex < items.size()) {
                    Int item = items.get(itemIndex);
                    switch (item.getValue()) {
                        case 0x7f090897: { // R.id.menu_delete_all_recent_searches
                            text = _locale.optString("menu_delete_all_recent_searches");
                            iconName = "ic_clear_text";
                            break;
                        }
                    }
                }
                name.setText(text);
                icon.setVisibility(iconName != null ? View.VISIBLE : View.GONE);
                _imageLoader.setDrawable(icon, iconName);
                icon.setEnabled(true);
                itemView.setEnabled(true);
            }
            @Override
            public void onClick(View itemView, int itemIndex) {
                if (itemIndex >= 0 && itemIndex <= items.size()) {
                    Int item = items.get(itemIndex);
                    switch (item.getValue()) {
                        case 0x7f090897: { // R.id.menu_delete_all_recent_searches
                            clearRecentSearches();
                            break;
                        }
                    }
                }
            }
        }.show(this, _locale.optString("add_channel_recent_searches"), R.layout.menu_check));
    }

    /**
     * A null query with the TRENDING type; the response reaches setTrendingSearches through the
     * default branch of the callback switch.
     */
    private void loadTrendingSearches() {
		fetchSuggestions(null, CustomizationStock.SearchType.TRENDING);
	}

	/**
	 * Builds either the suggestion rows alone or the recent section followed by the trending
	 * section, each with a separator header. For example, with 5 recents collapsed and 2 trending
	 * entries: header, 2 recents, "more", header, 2 trending rows.
	 */
	private void refreshSearchList() {
		final List<ListAdapter.Item> items = new ArrayList<>();
		final LanguageManager locale = _locale;
		final boolean showStatus = getListStyle();

		if (suggestSearches != null) {
			final int maxItems = suggestSearches.size();
			for (int i = 0; i < maxItems; i++) {
				items.add(ContactListItem.createSuggestionItem(suggestSearches.get(i), showStatus, SearchSuggestionItem.SuggestionType.POPULAR,
                        _contactListItemDependencies.get()));
			}

		} else {
            if (recentSearches != null && recentSearches.size() > 0) {
                items.add(ContactListItem.createSeparatorItem(locale.optString("add_channel_recent_searches"), null, false, 0, showStatus, 0, _contactListItemDependencies.get()));
                // Size 3 or less, or expanded: every recent is shown. Size 4 collapsed: 3 - 1 = 2
                // recents, and the check below adds the "more" row.
                final int maxItems = (showAllRecents || recentSearches.size() <= MAX_VISIBLE_RECENT_SEARCHES) ? recentSearches.size() : (MAX_VISIBLE_RECENT_SEARCHES - 1);
                for (int i = 0; i < maxItems; i++) {
                    items.add(ContactListItem.createSuggestionItem(recentSearches.get(i), showStatus, SearchSuggestionItem.SuggestionType.RECENT, _contactListItemDependencies.get()));
                }
                if (!showAllRecents && recentSearches.size() > MAX_VISIBLE_RECENT_SEARCHES) {
                    items.add(ContactListItem.createSuggestionMoreItem(showStatus, _contactListItemDependencies.get()));
                }
            }
            if (trendingSearches != null && trendingSearches.size() > 0) {
                items.add(ContactListItem.createSeparatorItem(locale.optString("add_channel_trending_searches"), null, false, 0, showStatus, 0, _contactListItemDependencies.get()));
                final int maxItems = trendingSearches.size();
                for (int i = 0; i < maxItems; i++) {
                    items.add(ContactListItem.createSuggestionItem(trendingSearches.get(i), showStatus, SearchSuggestionItem.SuggestionType.POPULAR, _contactListItemDependencies.get()));
                }
            }
        }

		// An existing adapter is reused, and its old items are recycled before the new list
		// replaces them.
		ListAdapter adapter = UiHelper.getListAdapter(suggestionsList);

        if (adapter == null) {
            adapter = new ListAdapter();
            adapter.setItems(items);
            suggestionsList.setAdapter(adapter);
        }
		else {
			ContactListItem.recycleItems(adapter.getItems());
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A failed search shows only the error message. Otherwise it shows the empty-result message, a
	 * description and a link that clears the box and returns to the suggestions page.
	 */
	private void updateNoChannelsView() {
		if ((channelSearch != null) && channelSearch.isFailed()) {
			noChannelsDescription.setVisibility(View.GONE);
			noChannelsLink.setVisibility(View.GONE);
			noChannelsMessage.setText(_locale.optString("add_channel_search_error"));
		} else {
			noChannelsDescription.setVisibility(View.VISIBLE);
			noChannelsLink.setVisibility(View.VISIBLE);
			noChannelsMessage.setText(_locale.optString("add_channel_no_channels_found"));
			noChannelsDescription.setText(_locale.optString("add_channel_no_channels_found_description"));
			Clickify.clickify(
					noChannelsLink,
					_config.getLightTheme().getValue().isLight(),
					_locale.optString("add_channel_no_channels_found_link"),
					null,
					(text, o) -> {
                        searchEdit.setText("");
                        setScreen(false, ScreenType.SUGGEST);
                    }
			);
		}
	}
	

	/**
	 * Only ChannelImpl entries become rows; other Channel types are skipped. The new items are set
	 * before the old ones are recycled. setScreen then picks between the list and the no-channels
	 * layout by row count, so a null or empty result shows that layout.
	 */
	public void showChannelResults() {
		if (listView == null) {
			return;
		}

		List<Channel> channels = this.channels;
		ListAdapter adapter = UiHelper.getListAdapter(listView);
		if (adapter == null) {
			adapter = new ListAdapter();
		}

        List<ListAdapter.Item> newList = new ArrayList<>();
        if (channels != null && channels.size() > 0) {
            final boolean showStatus = getListStyle();
            for (int i = 0; i < channels.size(); i++) {
                Channel channel = channels.get(i);
                if (channel instanceof ChannelImpl) {
                    newList.add(ContactListItem.createChannelSearchItem((ChannelImpl)channel, ContactListItem.Container.ADD_CHANNEL, false, showStatus, _contactListItemDependencies.get()));
                }
            }
        }

        List<ListAdapter.Item> currentList = adapter.getItems();
        adapter.setItems(newList);
        ContactListItem.recycleItems(currentList);

        listView.setAdapter(adapter);
        setScreen(true, ScreenType.CHANNEL);
	}

	/**
	 * Rebuilds rows only while the results page is current, so in-list flags and profiles are
	 * redrawn there without touching the suggestions page.
	 */
	@Override
	public void refreshContactList() {
		if (screenType == ScreenType.CHANNEL) {
			showChannelResults();
		}
	}

	/**
	 * Inflates the layout, binds views, wires the listeners and creates the handler. Only on a
	 * fresh start does it load recents from settings, request trending searches and show the
	 * suggestions page; on recreation onRestoreInstanceState supplies that data.
	 */
	@Override
    public void restoreState(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_channel);

		flipper = (ViewFlipper) findViewById(R.id.find_channel_flipper);
		searchEdit = (ClearButtonEditText) findViewById(R.id.find_channel_name);
		searchButton = (ImageButton) findViewById(R.id.find_channel_search);
		listView = (ListViewEx) findViewById(R.id.find_channel_list);
		noChannelsLayout = (LinearLayout) findViewById(R.id.find_channel_no_channels_found_layout);
		noChannelsMessage = (TextView) findViewById(R.id.find_channel_no_channels_found);
		noChannelsDescription = (TextView) findViewById(R.id.find_channel_no_channels_found_description);
		noChannelsLink = (TextView) findViewById(R.id.find_channel_no_channels_found_link);
		suggestionsList = (ListView) findViewById(R.id.find_channel_suggestions_list);
		AppCompatActivityExtensions.applyBottomEdgePadding(this, suggestionsList, getBottomInset());

		// Opens the profile screen with the channel's fields as extras. Nothing happens without an
		// active account; onActivityResult handles what the screen returns.
		listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long rowId) -> {
            final Object i = parent.getAdapter().getItem(position);
            if (!(i instanceof ContactListItem)) {
                return;
            }

            final Contact item = ((ContactListItem) i).getContact();
            if (!(item instanceof Channel)) {
                return;
            }

            Channel ch = (Channel) item;
            final Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("type", ProfileActivity.Type.ADD.toString());
            intent.putExtra("contact_name", ch.getName());
            intent.putExtra("contact_type", ch.getType());
            intent.putExtra("channel_info", true);
            intent.putExtra("channel_about", ch.getDescription());
            intent.putExtra("channel_owner", ch.getOwner());
            intent.putExtra("channel_subscribers", ch.getTotalCount());
            intent.putExtra("channel_type", ch.getChannelType().asInt());
            intent.putExtra("channel_pass_protected", ch.getPasswordProtected());
            intent.putExtra("context", analyticsSource);

            // The profile comes from the existing contact if the channel is already in the list,
            // otherwise from the temporary cache keyed by name, network URL and type.
            final Account account = _activeAccount.get().invoke();
            if (account != null) {
                final Contact existedChannel = account.getContactList().find(ch);
                Profile profile = null;
                if (existedChannel != null) {
                    profile = existedChannel.getProfile();
                } else {
                    profile = _uiManager.getTemporaryProfileCache().get(StringUtils.emptyIfNull(ch.getName()), account.getNetworkUrl(), ch.getType());
                    final Profile fromChannel = ch.getProfile();
                    // A cached profile is only used when it matches the channel's own profile version
                    if (profile == null || fromChannel == null || profile.getTimestamp() != fromChannel.getTimestamp()) {
                        profile = null;
                    }
                }
                // Profiles with timestamp 0, 2 or below 0 are not attached, so the profile screen
                // gets only the plain channel extras.
                if (profile != null && (profile.getTimestamp() == 1 || profile.getTimestamp() > 2)) {
                    intent.putExtra("contact_profile", profile.toJson().toString());
                }
                startActivityForResult(intent, 13);
            }
        });
        // Any edit marks the source as a typed search; the suggestion tap handler overrides this
        // after its own setText.
        TextViewKt.doOnTextChanged(searchEdit, (CharSequence text, Integer start, Integer before, Integer offset) -> {
            analyticsSource = ContactAnalyticsEventSource.SEARCH_CHANNEL;
            return Unit.INSTANCE;
        });
        suggestionsList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            final Object i = parent.getAdapter().getItem(position);
            if (!(i instanceof ContactListItem)) {
                return;
            }

            // Expands the recent section in place instead of running a search.
            if (i instanceof SearchSuggestionMoreItem) {
                showAllRecents = true;
                refreshSearchList();
                return;
            }

            if (i instanceof SearchSuggestionItem) {
                final SearchSuggestionItem item = (SearchSuggestionItem) i;
                final String suggestion = item.getText();
                if (suggestion != null) {
                    // Sets the text before assigning analyticsSource, because setText fires the
                    // text-changed listener, which would overwrite a POPULAR source.
                    searchEdit.setText(suggestion);
                    final SearchSuggestionItem.SuggestionType type = item.getSuggestionType();
                    analyticsSource = type == SearchSuggestionItem.SuggestionType.POPULAR ? ContactAnalyticsEventSource.POPULAR : ContactAnalyticsEventSource.SEARCH_CHANNEL;
                    performSearch(suggestion);
                    // Moves the cursor to the end of the inserted suggestion.
                    searchEdit.setSelection(Utils.emptyIfNull(searchEdit.getText()).length());
                }
            }
        });
        // The delete menu is offered only for visible recent search items
        suggestionsList.setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (recentSearches != null && !recentSearches.isEmpty()) {
                final Object i = parent.getAdapter().getItem(position);
                if (!(i instanceof SearchSuggestionItem)) {
                    return true;
                }

                // When collapsed with more than three recents, the check below ignores rows with
                // id 3 and up, which include the "more" row and the trending rows.
                if (id > recentSearches.size()) {
                    return true;
                }

                if (!showAllRecents && recentSearches.size() > MAX_VISIBLE_RECENT_SEARCHES && id >= MAX_VISIBLE_RECENT_SEARCHES) {
                    return true;
                }

                // With suggestions showing, no row is a recent search, so no menu opens.
                if (suggestSearches != null && suggestSearches.size() > 0) {
                    return true;
                }

                showDeleteRecentsMenu();
            }
            // Long clicks are always consumed, even when no menu opens, so a long press never also
            // counts as a click.
            return true;
        });
        handler = new SafeHandler(this);
		
        // A null bundle means a fresh start; with a bundle, these lists come from
        // onRestoreInstanceState instead.
        if (savedInstanceState == null) {
        	setRecentSearches(_accounts.get().getCurrent().getSettings().getRecentChannelSearches());
    		loadTrendingSearches();
    		setScreen(false, ScreenType.SUGGEST);
        }
	}

	/**
	 * Drops the previous search and records the text as recent. Empty text returns to the
	 * suggestions page and stops the spinner; other text starts a channel search. The pending
	 * suggestion message is removed so it cannot fire after the search starts.
	 */
	@Override
	public void runSearch(String text) {
		clearChannelSearch();
		addRecentSearch(text);

		if (flipper != null) {
			if (Utils.isNullOrEmpty((CharSequence) text)) {
				setSearching(false);
				setScreen(true, ScreenType.SUGGEST);
			} else {
				setSearching(true);
				searchChannels(text);
			}
		}
		if (handler != null) {
			handler.removeMessages(MSG_SEARCH);
		}
	}
	
	/**
	 * Clears results and shows suggestions, then takes one of three paths: empty text shows recent
	 * and trending; a cached query shows at once; otherwise a delayed request is posted. For
	 * example, typing "a" then "ab" quickly posts "a", replaces it with "ab", and requests "ab"
	 * one second later. The text must be non-null.
	 */
	@Override
	public void onQueryChanged(String text) {
		channels = null;
		setScreen(true, ScreenType.SUGGEST);

		if (text.equals("")) {
			suggestSearches = null;
			handler.removeMessages(MSG_SEARCH);
	        refreshSearchList();
		} else if (suggestCache.containsKey(text)) {
			suggestSearches = suggestCache.get(text);
			refreshSearchList();
		} else {
			if (handler != null) {
				handler.removeMessages(MSG_SEARCH);
				handler.sendMessageDelayed(handler.obtainMessage(MSG_SEARCH, text), SEARCH_DELAY_MS);
			}
		}
	}
	
	/**
	 * msg.obj holds the query posted by onQueryChanged; it is ignored once the activity is no
	 * longer active.
	 */
	@Override
	public void handleMessageFromSafeHandler(Message msg) {
		switch (msg.what) {
			case MSG_SEARCH:
				if (isActivityActive()) {
					requestSuggestions((String) msg.obj);
				}
				break;
		}
	}
	
	@Override
	public void handleRunnableFromSafeHandler(Runnable r) {}
	
	/**
	 * Result code 14 is forwarded with its data and this screen closes; other codes only reach the
	 * superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 14) {
			setResult(14, data);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each list is parsed in its own try block. A missing key makes the JSONArray constructor
	 * throw, the catch logs it, and that field keeps its value. When saved channels parse,
	 * setChannels leads through showChannelResults to the results page, replacing the page chosen
	 * just above.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Child 0 maps to CHANNEL and any other index to SUGGEST, matching setScreen's mapping.
		ScreenType board = savedInstanceState.getInt(FLIPPER_DISPLAYED_CHILD_KEY) == 0 ? ScreenType.CHANNEL : ScreenType.SUGGEST;
		setScreen(false, board);
		
		String channelsJson = savedInstanceState.getString(CHANNELS_KEY);
		try {
			JSONArray channelsArray = new JSONArray(channelsJson);
			List<Channel> channels = new ArrayList<Channel>();
			for (int i = 0; i < channelsArray.length(); i++) {
				JSONObject json = channelsArray.getJSONObject(i);
				channels.add(ChannelImpl.fromJson(_contactDependencies.get(), json));
			}
			setChannels(channels);
		} catch (Exception ex) {
			Log.error("Error parsing channels", ex);
		}
		
		Parcelable channelListPosition = BundleUtils.getParcelable(savedInstanceState, CHANNEL_SCROLL_POSITION_KEY, Parcelable.class);
		if (channelListPosition != null) {
			listView.onRestoreInstanceState(channelListPosition);
		}
		
		String recentSearchesJson = savedInstanceState.getString(RECENT_CHANNEL_SEARCHES_KEY);
		try {
			JSONArray searchesArray = new JSONArray(recentSearchesJson);
			List<String> searches = new ArrayList<String>();
			for (int i = 0; i < searchesArray.length(); i++) {
				searches.add(searchesArray.getString(i));
			}
			recentSearches = searches;
		} catch (Exception ex) {
			Log.error("Error parsing suggest searches", ex);
		}
		
		String trendingSearchesJson = savedInstanceState.getString(TRENDING_SEARCHES_KEY);
		try {
			JSONArray trendingArray = new JSONArray(trendingSearchesJson);
			List<String> searches = new ArrayList<String>();
			for (int i = 0; i < trendingArray.length(); i++) {
				searches.add(trendingArray.getString(i));
			}
			trendingSearches = searches;
		} catch (Exception ex) {
			Log.error("Error parsing trending searches", ex);
		}

		// Suggestions are restored only if the box still holds text, so an empty box shows the
		// recent and trending sections.
		if (!Utils.isNullOrEmpty(searchEdit.getText())) {
			String suggestSearchesJson = savedInstanceState.getString(SUGGEST_SEARCHES_KEY);
			try {
				JSONArray searchesArray = new JSONArray(suggestSearchesJson);
				List<String> searches = new ArrayList<String>();
				for (int i = 0; i < searchesArray.length(); i++) {
					searches.add(searchesArray.getString(i));
				}
				suggestSearches = searches;
			} catch (Exception ex) {
				Log.error("Error parsing suggest searches", ex);
			}
		}
		// The flag is set before the single rebuild so the recent section comes back expanded or
		// collapsed as saved, and the scroll position is applied after the adapter has its rows.
		showAllRecents = savedInstanceState.getBoolean(SHOW_ALL_RECENTS_KEY);
        refreshSearchList();

        Parcelable suggestListPosition = BundleUtils.getParcelable(savedInstanceState, SUGGEST_SCROLL_POSITION_KEY, Parcelable.class);
		if (suggestListPosition != null) {
			suggestionsList.onRestoreInstanceState(suggestListPosition);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		_analyticsProvider.get().setUserScreen("FindChannel");
	}

	/**
	 * Null channel, trending and suggestion lists are left out of the bundle, and restore then
	 * leaves those fields as they are.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(FLIPPER_DISPLAYED_CHILD_KEY, flipper.getDisplayedChild());
		
		if (channels != null) {
			JSONArray jarray = new JSONArray();
			for (int i = 0; i < channels.size(); i++) {
				JSONObject cjson = channels.get(i).toJson();
				jarray.put(cjson);
			}
			outState.putString(CHANNELS_KEY, jarray.toString());
		}
		
		outState.putParcelable(CHANNEL_SCROLL_POSITION_KEY, listView.onSaveInstanceState());
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < recentSearches.size(); i++) {
			jsonArray.put(recentSearches.get(i));
		}
		outState.putString(RECENT_CHANNEL_SEARCHES_KEY, jsonArray.toString());
		
		if (trendingSearches != null) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < trendingSearches.size(); i++) {
				array.put(trendingSearches.get(i));
			}
			outState.putString(TRENDING_SEARCHES_KEY, array.toString());
		}
		
		if (suggestSearches != null) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < suggestSearches.size(); i++) {
				array.put(suggestSearches.get(i));
			}
			outState.putString(SUGGEST_SEARCHES_KEY, array.toString());
		}
		outState.putParcelable(SUGGEST_SCROLL_POSITION_KEY, suggestionsList.onSaveInstanceState());
		outState.putBoolean(SHOW_ALL_RECENTS_KEY, showAllRecents);
	}
	
	/**
	 * Events are ignored until restoreState has bound the flipper. An error event with code 15
	 * shows the duplicate message. A removal event deletes the matching channel row from the
	 * results adapter.
	 */
	@Override
	public void onEvent(Event evt) {
		super.onEvent(evt);
		if (flipper == null) {
			return;
		}

		switch (evt.getType()) {
		case 4:
			ErrorEvent dupEvent = (ErrorEvent)evt;
			if (dupEvent.getErrorCode() == 15) {
				showError(_locale.optString("add_channel_duplicate"));
			}
			break;
		case 101:
			if (isActivityActive()) {
				if (listView == null) {
					return;
				}

				ListAdapter adapter = UiHelper.getListAdapter(listView);
				if (adapter == null) {
					return;
				}

				List<ListAdapter.Item> items = adapter.getItems();
				if (items == null) {
					return;
				}

				// The loop returns right after removing the first match, so the shifted indices
				// after remove are never read.
				for (int i = 0; i < items.size(); i++) {
					final ContactListItem item = (ContactListItem) items.get(i);
					final Contact contact = item.getContact();
					if (contact != null && contact.getType() == 1) {
						if (contact.isSame(((ServerChannelRemovedEvent) evt).getChannel())) {
							items.remove(i);
							adapter.notifyDataSetChanged();
							// Re-running setScreen updates visibility, so removing the last row
							// brings up the no-channels layout.
							setScreen(false, screenType);
							return;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Without an active account the method returns before creating a request, so channelSearch
	 * stays null. Both callbacks move to the UI thread and apply results only while the activity
	 * is active, not finishing, and the sender is still the current search.
	 */
	private void searchChannels(String query) {
		String url = CustomizationStock.getChannelSearchUrl(query, true, true, true, false, null);
		Account account = _activeAccount.get().invoke();
		if (account == null) {
			return;
		}

		channelSearch = new SearchChannels() {
			@Override
			public void onSearchSucceeded(SearchChannels sender, String url, List<Channel> channels) {
				runOnUiThread(() -> {
					if (isActivityActive() && !isFinishing()) {
						if (sender == channelSearch) {
							setChannels(channels);
						}
					}
				});
			}
			
			@Override
			public void onSearchFailed(SearchChannels sender, String url) {
				// A failure after the search was cleared is dropped before any UI work is
				// scheduled.
				if (channelSearch == null) {
					return;
				}

				runOnUiThread(() -> {
					if (isActivityActive() && !isFinishing()) {
						if (sender == channelSearch) {
							// setChannels(null) empties the results page, and updateNoChannelsView
							// shows the error text if the current search reports failure.
							lastQuery = null;
							setChannels((List<Channel>)null);
						}
					}
				});
			}
		}; 

		channelSearch.search(httpClientFactory, _contactDependencies.get(), url);
	}
	
	private void requestSuggestions(String query) {
		fetchSuggestions(query, CustomizationStock.SearchType.SUGGEST);
	}

	/**
	 * Languages come from the account profile, falling back to the app language when the profile
	 * lists none. In the callbacks, SUGGEST results go into the cache and the suggestion list, and
	 * every other type goes into the trending list; onSearchRequested clears the list that matches
	 * the type.
	 */
	private void fetchSuggestions(final String query, final CustomizationStock.SearchType searchType) {
		Account account = _activeAccount.get().invoke();
		if (account == null) {
			return;
		}

		String[] languages = account.getProfile().getLanguages();
		if (languages == null || languages.length <= 0) {
			languages = new String[]{ _uiManager.getAppLanguage().getValue() };
		}

		String url = CustomizationStock.getSuggestionsUrl(query, languages, searchType);
		account.clone();
		SearchSuggestions suggest = new SearchSuggestions(httpClientFactory) {
			@Override
			public void onSuggestionsReceived(SearchSuggestions sender, String url, List<String> results) {
				runOnUiThread(() -> {
					if (isActivityActive() && !isFinishing()) {
						switch (searchType) {
                            default:
                                setTrendingSearches(results);
                                break;
                            case SUGGEST:
                                suggestCache.put(query, results);
                                setSuggestSearches(results);
                                break;

                        }
					}
				});
			}
			@Override
			public void onSearchRequested(SearchSuggestions sender, String url) {
				runOnUiThread(() -> {
					if (isActivityActive() && !isFinishing()) {
						lastQuery = null;
						switch (searchType) {
                            default:
                                setTrendingSearches(null);
                                break;
                            case SUGGEST:
                                setSuggestSearches((List<String>) null);
                                break;
                        }
					}
				});
			}
		};

		suggest.search(url);
	}
	
	/**
	 * Marks each channel as in-list when the contact list holds a channel, group or ad hoc entry
	 * with the same name, and copies that entry's profile. Then it stops the spinner and redraws
	 * the results page; a null list skips the marking.
	 */
	private void setChannels(List<Channel> channels) {
		this.channels = channels;
		updateNoChannelsView();

		Account account = _activeAccount.get().invoke();
		if (channels != null) {
			for (int i = 0; i < channels.size(); i++) {
				Channel channel = channels.get(i);
				Channel existing = account != null ? account.getContactList().getChannelOrGroupOrAdhoc(channel.getName()) : null;
				channel.setInList(existing != null);
				if (existing != null) {
					channel.updateProfile(existing.getProfile());
				}
			}
		}
		
		setSearching(false); showChannelResults();
	}

	private void setSuggestSearches(List<String> suggestSearches) {
		this.suggestSearches = suggestSearches;
        refreshSearchList();
	}
	
	private void setTrendingSearches(List<String> trendingSearches) {
		this.trendingSearches = trendingSearches;
        refreshSearchList();
	}

    private void setRecentSearches(List<String> recentSearches) {
        this.recentSearches = recentSearches;
        refreshSearchList();
    }

	/**
	 * Saves the search first, then re-reads the whole list from settings, so the displayed order
	 * and length follow what settings keep.
	 */
	private void addRecentSearch(String search) {
        final AccountSettings settings = _accounts.get().getCurrent().getSettings();
		settings.addRecentSearch(search);
		setRecentSearches(settings.getRecentChannelSearches());
	}
	
	/**
	 * For the results page, a null adapter counts as not empty, so the list stays visible and the
	 * no-channels layout hidden until an adapter with zero rows exists.
	 */
	private void setScreen(boolean animate, ScreenType screenType) {
		this.screenType = screenType;
		// Flipper child 0 holds the channel results, child 1 the suggestions
		int flipperChild = -1;
		switch (screenType) {
        default:
		    flipperChild = 0;

            ListAdapter adapter = UiHelper.getListAdapter(listView);
            listView.setVisibility(adapter != null && adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            noChannelsLayout.setVisibility(adapter != null && adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            break;
        case SUGGEST:
                flipperChild = 1;
                break;
        }
		
		setDisplayedPage(animate, flipperChild);
	}

}
