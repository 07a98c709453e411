/*
 * Lets the user pick a contact from up to three tabs (users, channels, recents) named in the TABS
 * extra of an ACTION_PICK intent. onCreate reads the theme, tabs, callback action, widget id and
 * title from the intent, then setupTabs builds the pages once the app is initialized: one bare
 * list for a single tab, otherwise a ViewPager driven by either a top tab strip (Seldezo theme) or
 * a TabHost. Each tab's list is filled lazily by loadSelectedTab, guarded by the tab's loaded
 * flag, which text updates, events and appearance changes clear. A pick sets RESULT_OK, may
 * broadcast the contact to the calling package and may store it in a widget; leaving without a
 * pick sends only the last tab key from onDestroy.
 */
package com.seldezo.sdk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldezo.R;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.SdkHelper;
import com.seldezo.events.Event;
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.ui.ContactListItem;
import com.seldezo.ui.ContactsDlgHelper;
import com.seldezo.ui.CoreUiHelper;
import com.seldezo.ui.ListViewEx;
import com.seldezo.ui.UiHelper;
import com.seldezo.ui.ViewPagerTabView;
import com.seldezo.ui.WidgetsManager;
import com.seldezo.ui.contacts.ContactListUpdateEventsImpl;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.ui.viewpager.ViewPagerTabStrip;
import com.seldezo.ui.viewpager.ViewPagerTitleStrip;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;
import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import javax.inject.Inject;

@AndroidEntryPoint
public class Activity extends Hilt_Activity implements ViewPagerTitleStrip.OnViewPagerTabCreateListener
{
	public Activity()
	{
		super();
		// -1 means no widget is being configured; onDestroy and finishWithContact touch the
		// WidgetsManager only when this differs from -1.
		widgetId = -1;
	}
	
	/**
	 * Key of the boolean extra read into configuringButton; when it is true, finishWithContact
	 * does not pass the picked contact to the contact selector.
	 */
	public static final String pendingErrorKey = "configuringButton";

	public boolean usesSeldezoTheme()
	{
		return theme == THEME_SELDEZO;
	}
	
	public boolean isMainActivity()
	{
		return false;
	}
	
	public boolean isHomeAsUpEnabled()
	{
		return true;
	}
	
	@Override
	public void updateTexts()
	{
		// Each Item.refresh relabels its tab and clears its loaded flag, so the loadSelectedTab
		// call that follows refills the visible list.
		setTitle(getTitleText());
		if (tabs == null)
			return;
		for (Item item : tabs)
			item.refresh();
		loadSelectedTab();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		// The theme is parsed before super.onCreate, so it is already set while the base class
		// runs its own setup.
		theme = intent != null ? parseTheme(intent.getStringExtra("THEME")) : THEME_DEFAULT;
		super.onCreate(savedInstanceState);
		// tabs is assigned inside the condition; the activity closes when there is no intent, the
		// action is not ACTION_PICK, or parseTabs finds no recognised tab key and returns null.
		if ((intent == null) || (StringHelper.compareStrings(Intent.ACTION_PICK, intent.getAction()) != 0) || (null == (tabs = parseTabs(intent, _locale))))
		{
			finish();
			return;
		}
		setContentView(R.layout.activity_pick_contact);
		// Lets setupTabs run at most once, either at the end of onCreate or later from event type
		// 175 if the app was not yet initialized.
		pendingInitialTab = true;
		resultSent = false;
		callbackAction = null;
		widgetId = intent.getIntExtra("com.seldezo.WIDGET_ID", -1);
		callbackAction = intent.getStringExtra("CALLBACK");
		// The callback goes only to the app that asked for the result; with none known, none is sent.
		callerPackage = getCallingPackage();
		titleText = intent.getStringExtra(Intent.EXTRA_TITLE);
		configuringButton = intent.getBooleanExtra(pendingErrorKey, false);
		// These flags let the picker appear over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setupTabs();
	}
	
	@Override
	public void onDestroy()
	{
		// resultSent is still false when the user left without picking, for example through the
		// home button; then the callback carries only the TAB key and no contact, and a widget
		// only gets its tab updated.
		if (!resultSent)
		{
			Item item = getSelectedItem();
			if (!Utils.isEmpty(callbackAction) && (callerPackage != null))
			{
				Intent intent = new Intent(callbackAction);
				intent.setPackage(callerPackage);
				if (item != null)
					intent.putExtra("TAB", item.getKey());
				sendBroadcast(intent);
			}
			if (widgetId != -1)
			{
				if (item != null)
				{
					WidgetsManager manager = widgetsManagerProvider.get();
					manager.setTab(item.getKey());
				}
			}
		}
		// After the base teardown, the update handlers are invalidated, tab views released and
		// tabs set to null, so later calls such as loadSelectedTab or getSelectedItem return
		// early.
		super.onDestroy();
		if (userTabUpdates != null)
		{
			userTabUpdates.invalidate();
			userTabUpdates = null;
		}
		if (channelTabUpdates != null)
		{
			channelTabUpdates.invalidate();
			channelTabUpdates = null;
		}
		if (recentsTabUpdates != null)
		{
			recentsTabUpdates.invalidate();
			recentsTabUpdates = null;
		}
		if (topTabStrip != null)
			topTabStrip.removeAllViews();
		if (tabHost != null)
			tabHost.clearAllTabs();
		if (tabs != null)
		{
			for (Item item : tabs)
				item.clearViews();
			tabs = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Finishing here leaves resultSent false, so onDestroy sends the tab-only callback.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return false;
	}
	
	private void updateListViewStyle()
	{
		// Dividers are replaced only for the Seldezo theme, while the overscroll below is applied
		// to every theme.
		if (theme == THEME_SELDEZO)
		{
			Drawable d = _uiManager.getListViewSeparator(false, true, false);
			int dh = _uiManager.getListViewSeparatorHeight();
			for (Item t : tabs)
			{
				ListView lv = t.getListView();
				if (lv == null)
					continue;
				lv.setDivider(d);
				lv.setDividerHeight(dh);
			}
		}
		
		int overscroll = _uiManager.getListViewOverscroll();
		for (Item t : tabs)
		{
			ListViewEx lv = t.getListView();
			if (lv == null)
				continue;
			lv.setBaseTopOverscroll(overscroll);
			lv.setBaseBottomOverscroll(overscroll);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
	private PagerAdapter createPagerAdapter()
	{
		// Pages are the Item objects themselves; isViewFromObject matches a page to the view
		// inflated in setupTabs.
		return new PagerAdapter()
		{
			@Override
			public CharSequence getPageTitle(int position)
			{
				if ((tabs == null) || (position < 0) || (position >= tabs.size()))
					return null;
				return tabs.get(position).getTitle();
			}
			
			@Override
			public int getCount()
			{
				// Returns 0 once onDestroy has set tabs to null.
				return tabs != null ? tabs.size() : 0;
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return ((Item)object).getView() == view;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				if (tabs == null)
					return null;
				if ((position < 0) || (position >= tabs.size()))
					return null;
				Item item = tabs.get(position);
				container.addView(item.getView());
				return item;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView(((Item)object).getView());
			}
			
			@Override
			public int getItemPosition(Object object)
			{
				// An object not found falls through to -1, which equals
				// PagerAdapter.POSITION_UNCHANGED, so the pager keeps the page instead of removing
				// it.
				if (tabs != null)
				{
					for (int i = 0; i < tabs.size(); i++)
					{
						if (object == tabs.get(i))
							return i;
					}
				}
				return -1;
			}
		};
	}
	
	private ViewPager.OnPageChangeListener createPageChangeListener()
	{
		return new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				if (tabs != null)
				{
					// Keeps the canceled result's TAB extra in step with the page now shown.
					updateResult();
					
					int currentTab;
					if (topTabStrip != null)
						currentTab = topTabStrip.getCheckedId();
					else if (tabHost != null)
						currentTab = tabHost.getCurrentTab();
					else
						currentTab = -1;
					// When the tab widget already shows this position, as after selectTab, which
					// loads the tab itself, nothing more is done; otherwise the tab is loaded and
					// the widget is moved to match a swipe.
					if (position != currentTab)
					{
						loadSelectedTab();
						if ((position >= 0) && (position < tabs.size()))
						{
							// The pager's content description is set to the tab title and a focus
							// event is sent so accessibility services announce the new page.
							CharSequence desc = Utils.normalizeCase(tabs.get(position).getTitle());
							pager.setContentDescription(desc);
							pager.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
						}
						if (topTabStrip != null)
							topTabStrip.setCheckedId(position);
						else if (tabHost != null)
							tabHost.setCurrentTab(position);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		};
	}

	/**
	 * A single tab is always the selected one since no pager exists; with several tabs the pager
	 * index decides, and null is returned before setupTabs has created the pager.
	 */
	private Item getSelectedItem()
	{
		if (tabs == null)
			return null;
		if (tabs.size() == 1)
			return tabs.get(0);
		if (pager != null)
		{
			int index = pager.getCurrentItem();
			if ((index >= 0) && (index < tabs.size()))
				return tabs.get(index);
		}
		return null;
	}
	
	private ViewPager pager;
	private ViewPagerTabStrip topTabStrip;
	private TabHost tabHost;
	private ArrayList<Item> tabs;
	private String callbackAction;
	private String callerPackage;
	private String titleText;
	private boolean configuringButton;
	private boolean resultSent;
	private int widgetId;
	private int theme;
	private boolean pendingInitialTab;
	private ContactListUpdateEventsImpl userTabUpdates;
	private ContactListUpdateEventsImpl channelTabUpdates;
	private ContactListUpdateEventsImpl recentsTabUpdates;
	@Inject
	protected javax.inject.Provider<SdkHelper> _sdkHelperProvider;
	@Inject
	protected Lazy<WidgetsManager> widgetsManagerProvider;
	@Inject
	protected Lazy<Recents> recentsProvider;
	@Inject
	protected ContactInfoUseCase contactInfo;
	@Inject
	protected HistoryListItemTranscriptionStateUseCase _transcriptionStateUseCase;

	private static final int THEME_SELDEZO = 1;
	private static final int THEME_DEFAULT = 2;
	private static final int THEME_LIGHT = 3;
	
	/**
	 * The value goes through Utils.toUpperCaseChars before matching the upper-case names; null or
	 * any other value gives THEME_DEFAULT.
	 */
	private static int parseTheme(String action)
	{
		if (action == null)
			return THEME_DEFAULT;
		action = Utils.toUpperCaseChars(action);
		switch (action)
		{
			case "SELDEZO":
			{
				return THEME_SELDEZO;
			}
			case "LIGHT":
			{
				return THEME_LIGHT;
			}
		}
		return THEME_DEFAULT;
	}
	
	/**
	 * Tab types are distinct bits tracked in handled, so duplicates are dropped: "USERS,
	 * RECENTS,USERS,FOO" gives USERS (handled 1), RECENTS (handled 5), skips USERS since 1 & 5 is
	 * not 0, skips unknown FOO, and returns two items. Returns null rather than an empty list when
	 * nothing matches.
	 */
	private static ArrayList<Item> parseTabs(Intent intent, LanguageManager lm)
	{
		if (intent == null)
			return null;
		String extra = intent.getStringExtra("TABS");
		if (extra == null)
			return null;
		String[] splitted = extra.split(",");
		if (splitted == null)
			return null;
		ArrayList<Item> items = null;
		int handled = 0;
		for (String key : splitted)
		{
			Item item = Item.fromKey(lm, key);
			if ((item == null) || ((item.getType() & handled) != 0))
				continue;
			handled |= item.getType();
			if (items == null)
				items = new ArrayList<>();
			items.add(item);
		}
		return items;
	}
	
	private void setupTabs()
	{
		Intent intent = getIntent();
		// Returns without work until the app is initialized and the activity is alive; event type
		// 175 calls this again, and clearing the flag first keeps it from running twice.
		if ((!_uiManager.getAppInitialized() || (intent == null)) || !isAlive() || !pendingInitialTab)
			return;
		pendingInitialTab = false;
		
		// Used only for its type; index stays 0 when the TAB extra is missing, unknown or names a
		// tab not in the list.
		Item initialItem = Item.fromKey(_locale, intent.getStringExtra("TAB"));
		LayoutInflater inflater = getLayoutInflater();
		// The tab is found by identity of the clicked list view, and the row id is passed to
		// UiHelper.getContact as the contact position.
		AdapterView.OnItemClickListener itemCliclListener = (parent, view, position, id) ->
		{
			finishWithContact(findItemByView(parent), UiHelper.getContact(parent, (int)id));
		};
		int index = 0;
		for (int i = 0; i < tabs.size(); i++)
		{
			Item item = tabs.get(i);
			item.setView(inflater.inflate(R.layout.contacts_page, null));
			AdapterView lv = item.getListView();
			if (lv != null)
			{
				lv.setOnItemClickListener(itemCliclListener);
				AppCompatActivityExtensions.applyBottomEdgePadding(this, lv, isEdgeToEdge());
			}
			if ((initialItem != null) && (initialItem.getType() == item.getType()))
				index = i;
		}

		AppCompatActivityExtensions.applyNavigationBarScrim(
			this,
			isEdgeToEdge(),
			CoreUiHelper.resolveColorAttr(this, com.seldezo.core.R.attr.screenBackgroundColor)
		);
		
		ViewGroup root = findViewById(R.id.root);
		// With one tab there is no pager, so the result is set here; the updateResult call further
		// down runs only when a pager exists.
		if (tabs.size() == 1)
		{
			root.addView(tabs.get(0).getView());
			updateResult();
		}
		else
		{
			if (theme == THEME_SELDEZO)
			{
				getLayoutInflater().inflate(R.layout.contacts_tabs_top, root);
				pager = findViewById(R.id.Pager);
				topTabStrip = findViewById(R.id.TopTabs);
				topTabStrip.setTabCreateListener(this);
				topTabStrip.setFocusable(false);
				topTabStrip.setViewPager(pager);
			}
			else
			{
				getLayoutInflater().inflate(R.layout.contacts_tabs, root);
				pager = findViewById(R.id.Pager);
				tabHost = findViewById(android.R.id.tabhost);
				tabHost.setup();
				tabHost.setFocusable(false);
				// Tab contents are placeholder views; the real pages live in the ViewPager, and
				// the TabHost only shows indicators.
				TabHost.TabContentFactory tabContentFactory = tag -> new TextView(Activity.this);
				for (int i = 0; i < tabs.size(); i++)
				{
					Item item = tabs.get(i);
					// Tabs get an empty tag and indicator; the listener below works by index, and
					// the labels are filled later through the indicator view in updateTexts.
					tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(tabContentFactory));
					View view = tabHost.getTabWidget().getChildAt(i);
					if (view != null)
					{
						View iconView = view.findViewById(android.R.id.icon);
						if (iconView != null)
							iconView.setVisibility(View.GONE);
						TextView tv = view.findViewById(android.R.id.title);
						if (tv != null)
						{
							tv.setGravity(Gravity.CENTER);
							// The title is removed and re-added so it becomes the last child of
							// its parent, then given full height with centred text.
							ViewGroup par = (ViewGroup)tv.getParent();
							par.removeView(tv);
							par.addView(tv);
							tv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
						}
						// Set even when no TextView title is found, in which case refreshLabels
						// skips the null indicator.
						item.setIndicatorView(tv);
					}
				}
				tabHost.setOnTabChangedListener(tabId -> selectTab(tabHost.getCurrentTab(), true));
			}
			// parseTabs allows at most three tabs, so this limit keeps every page attached and
			// destroyItem never detaches a tab's view.
			pager.setOffscreenPageLimit(100);
			pager.setAdapter(createPagerAdapter());
		}
		// Labels are set before the first selection, and the page listener is attached only after
		// selectTab, so the initial setCurrentItem does not reach onPageSelected.
		updateTexts();
		updateListViewStyle();
		selectTab(index, false);
		if (pager != null)
		{
			pager.addOnPageChangeListener(createPageChangeListener());
			updateResult();
		}
		loadSelectedTab();
	}
	
	private CharSequence getTitleText()
	{
		// Title priority: EXTRA_TITLE, then the single tab's description, then the localized
		// select_contact_title string.
		if (!Utils.isEmpty(titleText))
			return titleText;
		if ((tabs != null) && (tabs.size() == 1))
			return tabs.get(0).getDescription();
		return _locale.optString("select_contact_title");
	}
	
	private void resetTabsLoaded()
	{
		if (tabs == null)
			return;
		for (Item item : tabs)
			item.setLoaded(false);
	}
	
	private void updateResult()
	{
		Intent data = new Intent();
		Item item = getSelectedItem();
		if (item != null)
			data.putExtra("TAB", item.getKey());
		// Canceled is the default outcome; the TAB extra still tells the caller which tab was last
		// shown.
		setResult(Activity.RESULT_CANCELED, data);
	}
	
	private void loadSelectedTab()
	{
		if (tabs == null)
			return;
		// With no pager only one tab exists, so index 0 is used.
		int selected = pager != null ? pager.getCurrentItem() : 0;
		if ((selected < 0) || (selected >= tabs.size()))
			return;
		Item item = tabs.get(selected);
		// Already loaded tabs are not refilled; clearing the flag is the only way to force a
		// reload.
		if (item.isLoaded())
			return;
		switch (item.getType())
		{
			case Item.TYPE_USERS:
			{
				// The previous handler for the same tab type is invalidated before a new one
				// replaces it.
				if (userTabUpdates != null)
					userTabUpdates.invalidate();
				userTabUpdates = new ContactListUpdateEventsImpl(_uiRunner, _powerManager.get().getBackgroundRunner());
				ContactsDlgHelper.populateNonPrimaryList(userTabUpdates, item.getListView(), getListStyle(), _diagnosticsProvider.get(), _contactListItemDependencies.get());
				break;
			}
			case Item.TYPE_CHANNELS:
			{
				if (channelTabUpdates != null)
					channelTabUpdates.invalidate();
				channelTabUpdates = new ContactListUpdateEventsImpl(_uiRunner, _powerManager.get().getBackgroundRunner());
				ContactsDlgHelper.populateList(
						channelTabUpdates,
						item.getListView(),
						getListStyle(),
						_diagnosticsProvider.get(),
						_contactListItemDependencies.get()
				);
				break;
			}
			case Item.TYPE_RECENTS:
			{
				if (recentsTabUpdates != null)
					recentsTabUpdates.invalidate();
				recentsTabUpdates = new ContactListUpdateEventsImpl(_uiRunner, _powerManager.get().getBackgroundRunner());
				ContactsDlgHelper.populateRecents(
						recentsTabUpdates,
						item.getListView(),
						getListStyle(),
						_contactManager.getAdhocsAllowed(),
						_transcriptionStateUseCase,
						_activeAccount.get(),
						recentsProvider.get(),
						_diagnosticsProvider.get(),
						_contactListItemDependencies.get()
				);
				break;
			}
		}
		// Set even for a type that matched no case above.
		item.setLoaded(true);
	}
	
	/**
	 * Types are unique per list, so at most one tab is reset; the return value tells the caller
	 * whether a recents tab exists, and loadSelectedTab then refills it only if it is the tab
	 * shown.
	 */
	private boolean resetTabByType(int tabType)
	{
		if (tabs == null)
			return false;
		for (Item item : tabs)
		{
			if (item.getType() != tabType)
				continue;
			item.setLoaded(false);
			return true;
		}
		return false;
	}

	@Override
	public void handleEvent(Event event)
	{
		super.handleEvent(event);
		switch (event.getType())
		{
			// Type 175 retries setupTabs, the types 1, 7, 69, 22 and 23 mark every tab unloaded
			// and refill the visible one, and types 55 and 56 reset only the recents tab. Tabs not
			// shown reload when next selected.
			case 175:
			{
				setupTabs();
				break;
			}
			case 1:
				// Intentional fall-through
			case 7:
				// Intentional fall-through
			case 69:
				// Intentional fall-through
			case 22:
				// Intentional fall-through
			case 23:
				resetTabsLoaded();
				loadSelectedTab();
				break;
			case 55:
				// Intentional fall-through
			case 56:
				if (resetTabByType(Item.TYPE_RECENTS))
					loadSelectedTab();
				break;
		}
	}
	
	@Override
	public void onAppearanceChanged()
	{
		super.onAppearanceChanged();
		if (tabs == null)
			return;
		// Every list is recycled and marked unloaded, so each tab is refilled with the new style
		// when it is next shown.
		for (Item tab : tabs)
		{
			tab.setLoaded(false);
			ContactListItem.recycleList(tab.getListView());
		}
		updateListViewStyle();
		loadSelectedTab();
	}
	
	@Override
	public View createTabView(int index)
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		// Called from the top tab strip after setTabCreateListener; setTabView labels the new view
		// at once.
		ViewPagerTabView tabView = (ViewPagerTabView)inflater.inflate(R.layout.contacts_tab_top, null);
		if ((index >= 0) && (index < tabs.size()))
			tabs.get(index).setTabView(tabView);
		return tabView;
	}
	
	private void selectTab(int index, boolean smoothScroll)
	{
		// Each widget is moved only when it differs from index, so a change raised by one of them
		// does not bounce back; the TabHost listener calls this with the current tab, which moves
		// only the pager.
		if ((pager != null) && (index != pager.getCurrentItem()))
			pager.setCurrentItem(index, smoothScroll);
		if ((topTabStrip != null) && (index != topTabStrip.getCheckedId()))
			topTabStrip.setCheckedId(index);
		if ((tabHost != null) && (index != tabHost.getCurrentTab()))
			tabHost.setCurrentTab(index);
		loadSelectedTab();
	}
	
	private void finishWithContact(Item item, Contact contact)
	{
		// A click whose tab or contact cannot be resolved is ignored and the picker stays open.
		if ((item == null) || (contact == null))
			return;
		Intent data = new Intent();
		SdkHelper helper = _sdkHelperProvider.get();
		// Without an SdkHelper no RESULT_OK and no callback are sent, but a widget still receives
		// the contact.
		if (helper != null)
		{
			helper.contactToIntent(data, contact, null, null, null);
			data.putExtra("TAB", item.getKey());
			setResult(Activity.RESULT_OK, data);
			if (!Utils.isEmpty(callbackAction) && (callerPackage != null))
			{
				Intent callback = new Intent(callbackAction);
				callback.setPackage(callerPackage);
				helper.contactToIntent(callback, contact, null, null, null);
				callback.putExtra("TAB", item.getKey());
				sendBroadcast(callback);
			}
		}
		if (widgetId != -1)
		{
			WidgetsManager manager = widgetsManagerProvider.get();
			manager.setWidgetContact(widgetId, contact);
			manager.saveWidgetConfig();
			manager.setTab(item.getKey());
		}
		// Set before finish so onDestroy skips the tab-only callback.
		resultSent = true;
		finish();
		// The selector is updated only for a plain pick, not when a button or widget is being
		// configured.
		if (!configuringButton && (widgetId == -1))
		{
			_contactSelectorProvider.get()
					.setSelectedContact(contact, null, null, ContactSelectionSource.None, ContactSelectionTarget.TalkScreen);
		}
	}
	
	private Item findItemByView(View view)
	{
		if ((view == null) || (tabs == null))
			return null;
		for (Item tab : tabs)
		{
			if (tab.getListView() == view)
				return tab;
		}
		return null;
	}
	
	/**
	 * Holds one tab's type, key and views; titles and descriptions are looked up through the
	 * LanguageManager on each call, so refresh shows the current strings.
	 */
	public static class Item
	{
		/**
		 * Distinct powers of two, so parseTabs can combine them in one int to detect repeats.
		 */
		public static final int TYPE_USERS = 1;
		public static final int TYPE_CHANNELS = 2;
		public static final int TYPE_RECENTS = 4;
		
		private final int type;
		private final String key;
		private final LanguageManager languageManager;
		
		private String titleKey;
		private String descriptionKey;
		private TextView indicatorView;
		private ViewPagerTabView tabView;
		
		private View view;
		private boolean loaded;

		private Item(int type, String key, LanguageManager languageManager)
		{
			this.type = type;
			this.key = key;
			this.languageManager = languageManager;
		}
		
		public static Item fromKey(LanguageManager languageManager, String key)
		{
			if (key == null)
				return null;
			// The trimmed, upper-cased form is what getKey returns and what is sent as the TAB
			// extra.
			key = Utils.toUpperCaseChars(key.trim());
			switch (key)
			{
				case "USERS": {
					Item r = new Item(TYPE_USERS, key, languageManager);
					r.titleKey = "contacts_users";
					r.descriptionKey = "select_contact_users_title";
					return r;
				}
				case "CHANNELS": {
					Item r = new Item(TYPE_CHANNELS, key, languageManager);
					r.titleKey = "contacts_channels";
					r.descriptionKey = "select_contact_channels_title";
					return r;
				}
				case "RECENTS": {
					Item r = new Item(TYPE_RECENTS, key, languageManager);
					r.titleKey = "recents";
					r.descriptionKey = "select_contact_recents_title";
					return r;
				}
			}
			return null;
		}
		
		private void refreshLabels()
		{
			TextView tv;
			if (null != (tv = indicatorView))
				tv.setText(getTitle());
			ViewPagerTabView ptv; 
			if (null != (ptv = tabView))
				ptv.setLabel(getTitle(), false);
		}
		
		public String getKey()
		{
			return key;
		}
		
		public String getTitle()
		{
			return languageManager.optString(titleKey);
		}
		
		public CharSequence getDescription()
		{
			return languageManager.optString(descriptionKey);
		}
		
		public int getType()
		{
			return type;
		}
		
		public View getView()
		{
			return view;
		}
		
		public boolean isLoaded()
		{
			return loaded;
		}
		
		/**
		 * Drops view references when the activity is destroyed; getListView then returns null.
		 */
		public void clearViews()
		{
			view = null;
			indicatorView = null;
			tabView = null;
		}
		
		public void refresh()
		{
			refreshLabels();
			// Clearing the flag makes loadSelectedTab refill this tab when it is shown.
			loaded = false;
		}
		
		public void setView(View view)
		{
			this.view = view;
			// The inflated layout must contain both ids, since findViewById results are used
			// without a null check.
			this.view.findViewById(R.id.fabParent).setVisibility(View.GONE);
			this.view.findViewById(R.id.empty_state_compose_view).setVisibility(View.GONE);
		}
		
		public ListViewEx getListView()
		{
			if (view == null)
				return null;
			return view.findViewById(R.id.contacts_list);
		}

		public void setIndicatorView(TextView tv)
		{
			indicatorView = tv;
		}
		
		public void setTabView(ViewPagerTabView tv)
		{
			tabView = tv;
			refreshLabels();
		}
		
		public void setLoaded(boolean value)
		{
			loaded = value;
		}
	}
}
