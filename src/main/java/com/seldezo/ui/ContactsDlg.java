/*
 * Runs the main contacts screen as a ViewPager whose pages are ContactsDlgScreen objects held in
 * the screens list. The order is fixed: recents, users and channels first, then an optional manage
 * page and an optional work page. attachView builds the three base pages and wires the pager
 * adapter, page listener, banner observer, work-state observer and flow collectors, then restores
 * the selected tab. Most other methods return early while pager is null, so attachView must run
 * first, and unbind tears everything down again. Tab changes go through showScreen or selectTab
 * and are mirrored into the main view model's dialog type. Search text goes to the shared channels
 * and users view models, and work-state changes rebuild the page list.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.BaseAnalyticsEvent;
import com.seldezo.analytics.TaskAnalytics;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.crypto.Crypto;
import com.seldezo.di.ForegroundScope;
import com.seldezo.events.Event;
import com.seldezo.history.Task;
import com.seldezo.history.TaskRepository;
import com.seldezo.history.tasks.ui.TaskInboxBottomSheet;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.PlugInInviteCoworkers;
import com.seldezo.plugins.PlugInUiButton;
import com.seldezo.plugins.PlugInUiTooltip;
import com.seldezo.plugins.PluginRegistry;
import com.seldezo.recents.Recents;
import com.seldezo.ui.adminconsolebanner.AdminConsoleBenefitsActivity;
import com.seldezo.ui.adminconsolebanner.data.ConsoleAsoEmailRepositoryImpl;
import com.seldezo.ui.adminconsolebanner.domain.RequestAsoEmailUseCase;
import com.seldezo.ui.bottomNavigation.BottomNavigationComposableKt;
import com.seldezo.ui.callbacks.ViewSizeEvents;
import com.seldezo.ui.contacts.ContactsDlgPageViewHolder;
import com.seldezo.ui.contacts.ContactsDlgPageViewHolderConsoleAso;
import com.seldezo.ui.contacts.ContactsDlgPageViewHolderWork;
import com.seldezo.ui.contacts.ContactsDlgPageViewHolderWorkSubscriptionTiers;
import com.seldezo.ui.contacts.domain.ShouldShowManageTabForConsoleSignInUseCase;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.ui.iap.domain.SeldezoWorkState;
import com.seldezo.ui.iap.view.AlignedIconTextDrawable;
import com.seldezo.ui.iap.viewmodel.IapViewModel;
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase;
import com.seldezo.ui.workDomainFlow.model.AdminConsoleBanner;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.Time;

import dagger.Lazy;

import android.app.Dialog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

/** Primary screen that shows the contact lists in a pager. */
public class ContactsDlg extends MainActivityScreen implements ToolbarView.SearchEvents, ViewSizeEvents {

	/**
	 * Casts context to MainActivity, so any other Context fails here with a ClassCastException.
	 * Both view models come from a ViewModelProvider scoped to that activity, so every caller
	 * using the same activity scope gets the same instances.
	 */
	@Inject
	public ContactsDlg(
			Context context,
			SeldezoClient seldezoClient,
			Lazy<PluginRegistry> pluginRegistry,
			PendingPushNotificationNavigationManager pendingNavigationManager,
			Lazy<FirebaseConfig> firebaseConfig,
			Lazy<SignInManager> signInManager,
			ContactSelector contactSelector,
			Lazy<Accounts> accounts,
			Logger logger,
			InviteLinkUseCase inviteLinkUseCase,
			Lazy<Time> timeProvider,
			Lazy<LanguageManager> languageManager,
			Config config,
			@ForegroundScope Lazy<Runner> runnerProvider,
			Lazy<AnalyticsController> analyticsController,
			Lazy<UiManager> uiManager,
			Lazy<Crypto> cryptoProvider,
			Lazy<Recents> recentsProvider,
			ImageLoader imageLoader,
			TaskInboxBottomSheet taskInboxSheet,
			TaskRepository taskRepository,
			Lazy<ContactManager> contactManager
	) {
		super((MainActivity) context, null, seldezoClient);
		this.pluginRegistry = pluginRegistry;
		this.pendingNavigationManager = pendingNavigationManager;
		this.firebaseConfig = firebaseConfig;
		this.signInManager = signInManager;
		this.contactSelector = contactSelector;
		this.accounts = accounts;
		this.logger = logger;
		this.timeProvider = timeProvider;
		this.inviteLinkUseCase = inviteLinkUseCase;
		this.languageManager = languageManager;
		this.runnerProvider = runnerProvider;
		this.config = config;
		this.analyticsController = analyticsController;
		this.uiManager = uiManager;
		this.cryptoProvider = cryptoProvider;
		this.recentsProvider = recentsProvider;
		this.imageLoader = imageLoader;
		this.taskInboxSheet = taskInboxSheet;
		this.taskRepository = taskRepository;
		this.contactManagerProvider = contactManager;

		// Activity-scoped view models outlive a rebuild of this screen, so search text and filter
		// state kept in them survive unbind and attachView.
		ViewModelProvider p = new ViewModelProvider((MainActivity)context);
		this.channelsViewModel = p.get(ContactsDlgChannelsViewModel.class);
		this.usersViewModel = p.get(ContactsDlgUsersViewModel.class);
	}

	/**
	 * Dependencies wrapped in dagger Lazy are created on their first get() and that same instance
	 * is returned afterwards, so cost is only paid when a code path needs them.
	 */
	protected final Lazy<PluginRegistry> pluginRegistry;
	private final PendingPushNotificationNavigationManager pendingNavigationManager;
	private final Lazy<FirebaseConfig> firebaseConfig;
	private final Lazy<SignInManager> signInManager;
	protected final ContactSelector contactSelector;
	private final Lazy<Accounts> accounts;
	private final Logger logger;
	private final Lazy<Time> timeProvider;
	private final InviteLinkUseCase inviteLinkUseCase;
	private final Lazy<LanguageManager> languageManager;
	private final Lazy<Runner> runnerProvider;
	private final Config config;
	private final Lazy<AnalyticsController> analyticsController;
	private final Lazy<UiManager> uiManager;
	private final Lazy<Crypto> cryptoProvider;
	private final Lazy<Recents> recentsProvider;
	private final ImageLoader imageLoader;

	private final TaskInboxBottomSheet taskInboxSheet;
	private final TaskRepository taskRepository;
	private final Lazy<ContactManager> contactManagerProvider;
	/**
	 * Built once by createTasksDrawable; later calls only change its badge text.
	 */
	private AlignedIconTextDrawable tasksDrawable;

	/**
	 * Null before attachView and after unbind; most methods use it as the "screen is built" guard.
	 */
	private ViewPager pager;
	private PagerAdapter pagerAdapter;
	/**
	 * List order is the pager position order; indices 0, 1 and 2 always hold recents, users and
	 * channels once attachView has run, and rebuildScreens depends on that.
	 */
	private final List<ContactsDlgScreen> screens = new ArrayList<>();
	/**
	 * Saved bundle from the activity, read by restoreSelectedScreen during attachView and then
	 * cleared.
	 */
	private Bundle pendingState;
	private TextView bannerView;
	private ConstraintLayout consoleBannerContainer;
	private LiveData<AdminConsoleBanner> bannerLiveData;
	private Observer<AdminConsoleBanner> bannerObserver;

	private static final String SCREEN_KEY = "screen";
	private static final String ACCOUNT_KEY = "account";

	/**
	 * Last page type reported by trackScreenChange; resetting it to NONE makes the next call
	 * report the current page again even if it did not change.
	 */
	private ContactsDlgScreen.Type currentType = ContactsDlgScreen.Type.NONE;
	private ContactsDlgScreenMiniPanel miniPanel;
	private ConfigEntry<Boolean> allowContactRequests;
	private ConfigEntry<Boolean> allowChannelManagement;
	/**
	 * Each holder is destroyed before it is replaced and again in unbind.
	 */
	private ContactsDlgPageViewHolder manageHolder = null;
	private ContactsDlgPageViewHolder workHolder = null;
	private SeldezoWorkState workState;
	private final MutableStateFlow<ContactsDlgScreenTabBadgeState> tabBadgeFlow = FlowCompat.createStateFlow(new ContactsDlgScreenTabBadgeState(0, false));
	/**
	 * Set true by onShown and false by onHidden; tab screens collect it through
	 * viewModelStateCollector.
	 */
	private final MutableStateFlow<Boolean> visibleState = FlowCompat.createStateFlow(false);
	private final List<Dialog> dialogs = new ArrayList<>();

	/**
	 * True while this screen is shown; the tab screens apply held-back list states when it turns true.
	 */
	public StateFlow<Boolean> getVisibleState() {
		return visibleState;
	}

	/**
	 * Keeps a dialog opened by a tab screen, so closeDialogs can dismiss it.
	 */
	public void addDialog(Dialog dialog) {
		// Null and duplicates are ignored, so closeDialogs dismisses each dialog at most once.
		if (dialog != null && !dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	public void removeDialog(Dialog dialog) {
		// Removing a dialog that was never added leaves the list unchanged.
		dialogs.remove(dialog);
	}

	/**
	 * Runs on every resume of the activity: a list state held back while the screen was hidden is
	 * drawn now if the screen is shown.
	 */
	public void resumedLifecycleCollector(ContactsDlgScreenUsers screen) {
		// Does nothing while hidden; the held state is then drawn by the collector from
		// viewModelStateCollector once visibleState turns true.
		if (visibleState.getValue()) {
			screen.refresh();
		}
	}

	/**
	 * Collects the visible state for a tab screen: each time the screen is shown again, its held
	 * list state is drawn.
	 */
	public FlowCollector<Boolean> viewModelStateCollector(ContactsDlgScreenUsers screen) {
		// Adapts the suspending emit of FlowCollector: it refreshes synchronously and returns Unit
		// without ever suspending, so a false value is simply ignored.
		return (visible, continuation) -> {
			if (visible) {
				screen.refresh();
			}
			return Unit.INSTANCE;
		};
	}

	/**
	 * Dismisses every dialog the tab screens opened.
	 */
	public void closeDialogs() {
		// Copies and clears first, so an addDialog or removeDialog call made while a dialog is
		// being dismissed cannot change the list under the loop.
		List<Dialog> open = new ArrayList<>(dialogs);
		dialogs.clear();
		for (Dialog d : open) {
			d.dismiss();
		}
	}
	private MainActivityViewModel mainViewModel;
	private ComposeView navBarView;
	private final ContactsDlgChannelsViewModel channelsViewModel;
	private final ContactsDlgUsersViewModel usersViewModel;

	/**
	 * Starts a toolbar search with this screen as the SearchEvents listener; the badge and app bar
	 * are redrawn only when beginSearch reports true.
	 */
	private void clearToolbarSearch() {
		MainActivity app = getApp();
		if (app != null) {
			ToolbarView toolbar = app.getToolbarView();
			if (toolbar != null) {
				if (toolbar.beginSearch(this)) {
					app.updateBadge();
					app.updateAppBar();
				}
			}
		}
	}

	private void refreshListDividers() {
		if (getApp() == null) {
			return;
		}
		// The local UiManager shadows the Lazy field of the same name for the rest of the method.
		UiManager uiManager = this.uiManager.get();
		Drawable d = uiManager.getListViewSeparator(false, true, false);
		int h = uiManager.getListViewSeparatorHeight();
		int overscroll = uiManager.getListViewOverscroll();
		for (ContactsDlgScreen screen : screens) {
			ListViewEx listView = screen.getListView();
			if (listView != null) {
				// The first visible row is read before the divider changes and restored with
				// setSelection, so each list keeps the same top row in view.
				int pos = listView.getFirstVisiblePosition();
				listView.setDivider(d);
				listView.setDividerHeight(h);
				listView.setSelection(pos);
				listView.setBaseTopOverscroll(overscroll);
				listView.setBaseBottomOverscroll(overscroll);
			}
		}
	}

	/**
	 * Returns null when there is no activity or when ShouldShowManageTabForConsoleSignInUseCase
	 * says no; the previous holder is destroyed before that check either way.
	 */
	private @Nullable ContactsDlgScreen createManageScreen() {
		MainActivity app = getApp();
		if (app == null) {
			return null;
		}
		if (this.manageHolder != null) {
			this.manageHolder.destroy();
		}
		if(!(new ShouldShowManageTabForConsoleSignInUseCase(this.firebaseConfig.get(), this.accounts.get()).invoke())) {
			return null;
		}
		// The holder's email request use case goes through a repository built from the activity's
		// HTTP client factory, the current accounts and crypto, running on the main dispatcher.
		this.manageHolder = new ContactsDlgPageViewHolderConsoleAso(
			this.languageManager.get(),
			new RequestAsoEmailUseCase(
				new ConsoleAsoEmailRepositoryImpl(
					app.httpClientFactory,
					app._accounts.get(),
					cryptoProvider.get(),
					Dispatchers.getMain(),
					logger
				)
			),
				analyticsController.get(),
				timeProvider.get(),
				uiManager.get()
		);

		// The manage page has no button, tooltip, FAB icon, footer view or badge state, disables
		// search, and takes its tab title from the "manage_tab_text" string.
		return new ContactsDlgScreen(ContactsDlgScreen.Type.MANAGE, this.manageHolder.inflate(app), app, languageManager.get(), null){
			@Override
			public PlugInUiButton createButton() {
				return null;
			}

			@Override
			public PlugInUiTooltip createTooltip() {
				return null;
			}

			@Override
			public Drawable getFabIcon() {
				return null;
			}

			@Override
			public Drawable getTabIcon() {
				return loadTabIcon("ic_manage_tab");
			}

			@Override
			public String getFooterText() {
				return ContactsDlg.this.languageManager.get().optString("manage_tab_text");
			}

			@Override
			public boolean isSearchEnabled() {
				return false;
			}

			@Override
			public @Nullable View createFooterView() {
				return null;
			}

			@Override
			public StateFlow<ContactsDlgScreenTabBadgeState> getBadgeState() {
				return null;
			}
		};
	}

	/**
	 * Chooses the holder from the work state read right now: Mesh gets the subscription tiers
	 * holder, Consumer gets the work holder, and any other state, including a null value from the
	 * LiveData, gives no work page.
	 */
	private @Nullable ContactsDlgScreen createWorkScreen() {
		SeldezoActivityBase app = getApp();
		if (app == null) {
			return null;
		}

		if (this.workHolder != null) {
			this.workHolder.destroy();
		}

		SeldezoWorkState state = mainViewModel.getIapViewModel().getWorkStateLive().getValue();
		if (state instanceof SeldezoWorkState.Mesh) {
			this.workHolder = new ContactsDlgPageViewHolderWorkSubscriptionTiers(mainViewModel.getIapViewModel(), uiManager.get(), languageManager.get(), logger);
		} else if (state instanceof SeldezoWorkState.Consumer) {
			ContactsDlgPageViewHolderWork result = new ContactsDlgPageViewHolderWork(mainViewModel.getIapViewModel(), languageManager.get(), uiManager.get(), signInManager.get(), accounts.get(), logger, firebaseConfig.get(), config);
			this.workHolder = result;
			// The orientation is set at creation because onOrientationChanged only forwards later
			// changes to workHolder.
			result.onOrientationChanged(app.isPortrait());
		} else {
			return null;
		}

		return new ContactsDlgScreen(ContactsDlgScreen.Type.WORK, this.workHolder.inflate(app), app, languageManager.get(), null){
			@Override
			public PlugInUiButton createButton() {
				return null;
			}

			@Override
			public PlugInUiTooltip createTooltip() {
				return null;
			}

			@Override
			public Drawable getFabIcon() {
				return null;
			}

			// Created on first need per work page, then only its text is updated, so repeated
			// getTabIcon calls reuse one drawable.
			private AlignedIconTextDrawable trialIcon = null;

			@Override
			public Drawable getTabIcon() {
				// The state is read on every call rather than captured at creation, so the trial
				// counter follows the latest work state.
				SeldezoWorkState currentState = ContactsDlg.this.mainViewModel.getIapViewModel().getWorkStateLive().getValue();
				String trialText = currentState.formatTrialDaysLeft();

				// A trial counter icon is used only on screens that are not small and when
				// formatTrialDaysLeft returns text; otherwise the plain work icon is loaded.
				if (!SystemUtils.isScreenSmall(ContactsDlg.this.getApp()) && trialText != null) {
					if (trialIcon != null) {
						trialIcon.setText(trialText);
					} else {
						AlignedIconTextDrawable result = new AlignedIconTextDrawable(loadTabIcon("ic_work_trial_counter"), 26f, 73f, 15f, 56f, true);
						result.setText(trialText);
						trialIcon = result;
					}
					return trialIcon;
				}
				return loadTabIcon("ic_work");
			}

			@Override
			public String getFooterText() {
				// emptyIfNull keeps the footer text non-null when the view model has no tab text
				// yet.
				String title = ContactsDlg.this.mainViewModel.getIapViewModel().getTabTextLive().getValue();
				return StringUtils.emptyIfNull(title);
			}

			@Override
			public boolean isSearchEnabled() {
				return false;
			}

			@Override
			public @Nullable View createFooterView() {
				return null;
			}

			@Override
			public StateFlow<ContactsDlgScreenTabBadgeState> getBadgeState() {
				return null;
			}
		};
	}

	/**
	 * Returns true only when a search was active and has now been closed; it also clears the
	 * channel search and resets the users filter so both lists show every entry again.
	 */
	private boolean closeSearchIfOpen() {
		MainActivity app = getApp();
		if (app == null) {
			return false;
		}
		ToolbarView t = app.getToolbarView();
		if ((t != null) && t.isSearchActive()) {
			t.beginSearch(null);
			app.updateBadge();
			app.updateAppBar();
			channelsViewModel.clearSearch();
			usersViewModel.resetFilter();
			return true;
		}
		return false;
	}

	/**
	 * Returns the type of the first active page in list order, falling back to USERS when no page
	 * is active.
	 */
	private ContactsDlgScreen.Type getVisibleScreenType() {
		for(ContactsDlgScreen screen : screens) {
			if(screen.isActive()) {
				return screen.getType();
			}
		}
		// Choosing ContactsDlgScreen.Type.USERS as the safest default
		return ContactsDlgScreen.Type.USERS;
	}

	/**
	 * Gets the default tab to show on start up or when then app
	 * puts the active tab in an inactive state.
	 */
	private ContactsDlgScreen.Type defaultScreenType() {
		// Checks run in a fixed order and the first match wins. For example, an account with
		// recents and real users opens on RECENT, because the recents check comes before the users
		// check.
		final Account account = this.accounts.get().getCurrent();
		final ContactList contactList = account.getContactList();

		// All five conditions must hold: the admin-welcome flag, a first sign-in, a mesh trial
		// network account, and admin rights on the contact list.
		if (this.firebaseConfig.get().getAdminWelcomeEnabled() &&
			this.signInManager.get().isFirstSignIn() &&
			account.getMesh() &&
			account.getTrialNetwork() &&
			contactList.isAdmin()) {
			return ContactsDlgScreen.Type.USERS;
		}

		if (this.recentsProvider.get().hasRecentsOrAdhocs()) {
			return ContactsDlgScreen.Type.RECENT;
		}

		if (contactList.getContainsRealUsers()) {
			return ContactsDlgScreen.Type.USERS;
		}

		if (contactList.getContainsChannels()) {
			return ContactsDlgScreen.Type.CHANNELS;
		}

		// choosing contacts as the best fallback
		return ContactsDlgScreen.Type.USERS;
	}

	/**
	 * Returns null unless the screen is busy and the current page's list has focus, an adapter and
	 * a selected item. The selected contact is then looked up in the current account's contact
	 * list, so the result is that list's entry, or whatever find returns for it.
	 */
	private @Nullable Contact getFocusedContact() {
		if (!isBusy()) {
			return null;
		}
		ContactsDlgScreen screen = findScreen(getCurrentType());
		if (screen == null) {
			return null;
		}
		ListViewEx listView = screen.getListView();
		if ((listView == null) || !listView.isFocused()) {
			return null;
		}
		if (UiHelper.getListAdapter(listView) == null) {
			return null;
		}
		Contact selected = UiHelper.getContact(listView, (int)listView.getSelectedItemId());
		if (selected == null) {
			return null;
		}
		return accounts.get().getCurrent().getContactList().find(selected);
	}

	/**
	 * Counts two kinds of task: those with status "assigned" whose assignee is the current user,
	 * and those with status "open" that someone else created. For example, one assigned-to-me task
	 * plus two open tasks from others gives 3, while an open task the user created is not counted.
	 */
	private int countOpenTasks() {
		String currentUsername = accounts.get().getCurrent().getUsername();
		int openCount = 0;
		for (Task t : taskRepository.getAll()) {
			if (("assigned".equals(t.getStatus()) &&
					Contact.isSameName(t.getAssignee(), currentUsername)) ||
					("open".equals(t.getStatus()) &&
							!Contact.isSameName(t.getCreatedBy(), currentUsername))) {
				openCount++;
			}
		}
		return openCount;
	}

	/**
	 * The badge text is empty for 0, the number for 1 to 9, and "9+" above that; for example, 12
	 * open tasks shows "9+".
	 */
	private Drawable createTasksDrawable() {
		int openCount = countOpenTasks();
		String badgeText = "";
		if (openCount > 0) {
			badgeText = (openCount > 9) ? "9+" : String.valueOf(openCount);
		}
		if (tasksDrawable != null) {
			tasksDrawable.setText(badgeText);
			return tasksDrawable;
		}
		Drawable d = null;
		MainActivity app = getApp();
		if (app != null) {
			d = ContextCompat.getDrawable(app, R.drawable.ic_tasks);
		}
		if (d != null) {
			// mutate() gives this drawable its own state, so the tint does not change other users
			// of the same resource.
			d = d.mutate();
			d.setTint(imageLoader.getPrimaryColor(ImageType.APPBAR));
		}
		final AlignedIconTextDrawable result = new AlignedIconTextDrawable(d, 22.0f, 78.0f, 35.0f, 70.0f, true);
		tasksDrawable = result;
		tasksDrawable.setText(badgeText);
		return tasksDrawable;
	}

	/**
	 * Does nothing without a pager, or when the user is neither signed in nor set to always show
	 * contacts.
	 */
	private void restoreSelectedScreen() {
		if (pager == null) {
			return;
		}
		if (!signInManager.get().isSignedIn() && !signInManager.get().getAlwaysShowContacts()) {
			return;
		}
		Account account = accounts.get().getCurrent();

		ContactsDlgScreen.Type screenType;
		// A pending push navigation for this same account wins. Otherwise the pending navigation
		// is cleared and the saved bundle is used, but only when it belongs to the current valid
		// account and names a page that exists.
		if (pendingNavigationManager.getHasPendingNavigation() && account.isSameId(pendingNavigationManager.getAccountId())) {
			screenType = pendingNavigationManager.getTargetScreen();
		} else {
			pendingNavigationManager.clear();
			screenType = ContactsDlgScreen.Type.NONE;
			if (pendingState != null && account.getValid() && account.isSameId(pendingState.getString(ACCOUNT_KEY))) {
				// restoreState writes the type as an ordinal; the -1 default covers a bundle
				// without that key.
				screenType = ContactsDlgScreen.Type.fromOrdinal(pendingState.getInt(SCREEN_KEY, -1));
				if (findScreen(screenType) == null) {
					screenType = ContactsDlgScreen.Type.NONE;
				}
			}
		}

		// A NONE type here lets showScreen pick the default page.
		showScreen(screenType);
	}

	private void refreshScreens() {
		for (ContactsDlgScreen s : screens) {
			s.bindButton();
			s.bindTooltip();
		}
	}

	/**
	 * Reuses the three base pages and recreates the manage and work pages around them. It needs at
	 * least three pages already in screens, since it reads indices 0 to 2 directly.
	 */
	private void rebuildScreens() {
		MainActivity app = getApp();
		if (app == null) {
			return;
		}
		ContactsDlgScreen workScreen = createWorkScreen();
		ContactsDlgScreen subscriptionScreen = createManageScreen();
		List<ContactsDlgScreen> newScreens = new ArrayList<>();
		newScreens.add(screens.get(0)); // recents
		newScreens.add(screens.get(1)); // users
		newScreens.add(screens.get(2)); // channels
		// The manage page, when present, always comes before the work page.
		if (subscriptionScreen != null) {
			// Add manage screen always (independent of work mode selection)
			newScreens.add(subscriptionScreen);
		}
		if (workScreen != null) {
			workScreen.setActive(true);
			newScreens.add(workScreen);
		}
		// The current page is captured before the list is replaced, so the same type can be
		// selected again afterwards.
		ContactsDlgScreen currentScreen = getCurrentScreen();
		screens.clear();
		screens.addAll(newScreens);
		// Setting the adapter again and notifying makes the pager drop its old pages and
		// instantiate the new list.
		pager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		showScreen(currentScreen.getType());
		updateNavBar();
	}

	/**
	 * Reports a page to analytics only when the type differs from the last reported one, and only
	 * while busy, with a pager, and when contacts are always shown. Recents, users and channels
	 * set a named user screen and work goes to the IAP view model; other types only update
	 * currentType.
	 */
	private void trackScreenChange() {
		if (!isBusy() || (pager == null) || !signInManager.get().getAlwaysShowContacts()) {
			return;
		}

		ContactsDlgScreen.Type t = getCurrentType();
		if (currentType != t) {
			if (t == ContactsDlgScreen.Type.RECENT) {
				analyticsController.get().setUserScreen("Recents");
			} else if (t == ContactsDlgScreen.Type.USERS) {
				analyticsController.get().setUserScreen("Contacts");
			} else if (t == ContactsDlgScreen.Type.CHANNELS) {
				analyticsController.get().setUserScreen("Channels");
			} else if (t == ContactsDlgScreen.Type.WORK) {
				mainViewModel.getIapViewModel().trackWorkTabShown();
			}
			currentType = t;
		}
	}

	/**
	 * Does nothing until navBarView is set; otherwise it replaces the compose content with the
	 * current pages, the dialog type and onTabSelected as the tab click callback.
	 */
	private void updateNavBar() {
		MainActivity app = getApp();
		if (navBarView != null && app != null) {
			BottomNavigationComposableKt.setBottomNavComposeContent(
					navBarView,
					app,
					screens,
					mainViewModel.getDialogType(),
					this::onTabSelected);
		}
	}

	/**
	 * Each page updates its content, then rebinds its button so the button matches the new
	 * content.
	 */
	private void updateScreenContent() {
		for (ContactsDlgScreen s : screens) {
			s.updateContent();
			s.bindButton();
		}
	}

	private void onScreensVisible() {
		for (ContactsDlgScreen s : screens) {
			s.onVisible();
		}
	}

	private void updateFocusedContact() {
		contactSelector.setFocusedContact(getFocusedContact());
	}

	private void onScreenBadgesChanged() {
		for (ContactsDlgScreen s : screens) {
			s.updateBadge();
		}
	}

	/**
	 * Does nothing when the view is gone; otherwise it sets the height of the bottom edge view to
	 * the inset from the activity.
	 */
	private void setBottomEdgeHeight(int height) {
		View parent = getViewOrNull();
		if (parent == null) {
			return;
		}
		UiHelper.setHeight(parent.findViewById(R.id.contacts_bottom_edge), height);
	}

	/**
	 * Wraps selectTab as a Kotlin function for the compose nav bar, which expects a Unit result.
	 */
	private Unit onTabSelected(ContactsDlgScreen.Type type) {
		selectTab(type);
		return Unit.INSTANCE;
	}

	/**
	 * Does nothing before attachView; then refreshes content, badges and visibility of every page,
	 * and redraws the nav bar.
	 */
	@Override
	public void attachContent() {
		if (pager == null) {
			return;
		}
		updateScreenContent();
		onScreenBadgesChanged();
		onScreensVisible();
		updateNavBar();
	}

	/**
	 * Null before attachView, after unbind, or when the pager position is outside the list.
	 */
	public ContactsDlgScreen getCurrentScreen() {
		if (pager == null) {
			return null;
		}
		int pos = pager.getCurrentItem();
		return (pos < 0) || (pos >= screens.size()) ? null : screens.get(pos);
	}

	public ContactsDlgScreen.Type getCurrentType() {
		ContactsDlgScreen screen = getCurrentScreen();
		return screen == null ? ContactsDlgScreen.Type.NONE : screen.getType();
	}

	/**
	 * Builds the whole screen: pages, pager, banners, listeners and collectors. pendingState is
	 * kept until restoreSelectedScreen has read it at the end of this method.
	 */
	public void attachView(ViewGroup parent, Bundle savedState) {
		pendingState = savedState;
		setContentView(parent);
		final MainActivity app = getApp();
		if (app == null) {
			return;
		}
		mainViewModel = app.getViewModel();
		// Passed to every list page so any of them can make this screen refresh the focused
		// contact.
		Function0<Unit> updateFocusedContact = new Function0<>() {
			@Override public Unit invoke() {
				updateFocusedContact();
				return Unit.INSTANCE;
			}
		};

		LayoutInflater inflater = app.getLayoutInflater();

		ContactsDlgScreenRecents recents;
		// Each page inflates the same layout without a parent; the pager adds the view later in
		// instantiateItem.
		View recentsView = inflater.inflate(R.layout.contacts_page, null);
		recents = new ContactsDlgScreenRecents(
			recentsView,
			updateFocusedContact,
			app,
			this,
				app._locale,
				config,
				app._pttBusProvider.get(),
				signInManager.get(),
				app._contactManager,
				app._displayNamesProvider.get(),
				logger,
				imageLoader
		) {
			@Override
			public Drawable getTabIcon() {
				return loadTabIcon("ic_recents");
			}
		};
		// Adding in this order fixes positions 0, 1 and 2, which rebuildScreens and showScreen's
		// defaults rely on.
		screens.add(recents);

		ContactsDlgScreenUsers users;
		View usersView = inflater.inflate(R.layout.contacts_page, null);
		users = new ContactsDlgScreenUsers(
				usersView,
				updateFocusedContact,
				app,
				this,
				app._pluginRegistryProvider,
				firebaseConfig,
				app._displayNamesProvider.get(),
				accounts,
				app._pttBusProvider.get(),
				inviteLinkUseCase,
				logger,
				config,
				languageManager,
				runnerProvider,
				analyticsController,
				imageLoader) {

			@Override
			public Drawable getTabIcon() {
				return loadTabIcon("ic_person");
			}
		};
		screens.add(users);

		ContactsDlgScreenChannels channels;
		View channelsView = inflater.inflate(R.layout.contacts_page, null);
		channels = new ContactsDlgScreenChannels(
				channelsView,
				updateFocusedContact,
				app,
				this,
				app._pttBusProvider.get(),
				app.configProvider.get(),
				app._displayNamesProvider.get(),
				accounts,
				languageManager.get(),
				logger,
				imageLoader
		) {

			@Override
			public Drawable getTabIcon() {
				return loadTabIcon("ic_people");
			}
		};
		screens.add(channels);

		// The FAB containers report size changes to onViewSizeChanged, which pads the matching
		// list's bottom.
		setSizeEvents(recents.getFabParent());
		setSizeEvents(users.getFabParent());
		setSizeEvents(channels.getFabParent());

		pager = parent.findViewById(R.id.Pager);

		bannerView = parent.findViewById(R.id.banner);
		consoleBannerContainer = parent.findViewById(R.id.console_banner_container);
		IapViewModel iapVM = mainViewModel.getIapViewModel();
		// The banner flow is observed as LiveData bound to the activity lifecycle. Each emission
		// fills the matching banner view, sets which banner shows for the current page, and
		// records the analytics variant.
		bannerLiveData = FlowLiveDataConversions.asLiveData(iapVM.getBannerState());
		bannerObserver = state -> {
			if (state instanceof AdminConsoleBanner.Transient) {
				showTransientBanner((AdminConsoleBanner.Transient) state);
			}
			else if (state instanceof AdminConsoleBanner.Persistent) {
				showPersistentBanner((AdminConsoleBanner.Persistent) state);
			}
			updateBannerVisibility(getCurrentScreen());
			trackBannerVariant(state);
		};
		bannerLiveData.observe(app, bannerObserver);

		// The page objects are the ContactsDlgScreen instances themselves, matched by identity, so
		// the adapter always reflects the current contents of screens.
		pagerAdapter = new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(((ContactsDlgScreen) object).getView());
			}

			@Override
			public int getCount() {
				return screens.size();
			}

			@Override
			public int getItemPosition(Object object) {
				for (int i = 0; i < screens.size(); i++) {
					if (object == screens.get(i)) {
						return i;
					}
				}
				return -1;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return ((position < 0) || (position >= screens.size())) ? null : screens.get(position).getFooterText();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ContactsDlgScreen dlgScreen = screens.get(position);
				container.addView(dlgScreen.getView());
				return dlgScreen;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == ((ContactsDlgScreen) object).getView();
			}
		};
		pager.setAdapter(pagerAdapter);
		// A limit of 100 is above the page count, at most five here, so the pager keeps every page
		// instantiated instead of destroying pages off screen.
		pager.setOffscreenPageLimit(100);
		final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// Runs after every page change, including changes made by showScreen and selectTab. It
			// returns early once unbind has nulled the adapter.
			@Override
			public void onPageSelected(int position) {
				if (pagerAdapter == null) {
					return;
				}
				// Any open search is closed first, so a filter from the previous page never
				// carries over.
				closeSearchIfOpen();
				if ((position >= 0) && (position < screens.size())) {
					ContactsDlgScreen screen = screens.get(position);
					// A swipe onto an inactive tab goes where showScreen sends an inactive type.
					if (!screen.isActive()) {
						showScreen(screen.getType());
						return;
					}

					// Only the page just shown is reloaded or refreshed; the manage page only
					// records a screen view, and the work page has no case here.
					switch (screen.getType()) {
						case RECENT:
							recents.reload();
							break;
						case USERS:
							users.refresh();
							break;
						case CHANNELS:
							channels.refresh();
							break;
						case MANAGE:
							if (manageHolder != null) {
								((ContactsDlgPageViewHolderConsoleAso) manageHolder).trackScreenView();
							}
							break;
					}

					if (miniPanel != null) {
						miniPanel.setVisible(screen.isSearchEnabled());
					}

					app.updateAppBar();
					trackScreenChange();
					updateBannerVisibility(screen);
					updateFocusedContact();
					String pageTitle = "";
					// The normalized page title becomes the pager's content description, and the
					// focus event makes accessibility services announce the new page.
					if (position < pagerAdapter.getCount()) {
						pageTitle = Utils.normalize(Utils.emptyIfNull(pagerAdapter.getPageTitle(position)).toString());
					}
					pager.setContentDescription(pageTitle);
					pager.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
					mainViewModel.getDialogType().setValue(screen.getType());
				}
			}
		};
		pager.addOnPageChangeListener(pageChangeListener);

		refreshListDividers();

		// Both config entries are kept so unbind can remove their observers; a channel-management
		// change rebinds page buttons on the UI thread because that touches views.
		allowContactRequests = config.getAllowContactRequests();
		allowChannelManagement = config.getAllowChannelManagement();
		allowChannelManagement.addObserver(entry -> app.runOnUiThread(this::refreshScreens));

		// The mini panel exists only when the layout contains the compose view for it, which is
		// why later uses check miniPanel for null.
		View miniPanelView = parent.findViewById(R.id.compose_mini_panel);
		if (miniPanelView != null) {
			MiniPanelViewModel miniPanelViewModel = new ViewModelProvider(app).get(MiniPanelViewModel.class);
			miniPanel = new ContactsDlgScreenMiniPanel(
					miniPanelViewModel,
					(ComposeView)miniPanelView,
					this::onContactSelected
			);
		}

		refreshScreens();

		// Each new work state goes to updateWorkState, which may rebuild the page list.
		iapVM.getWorkStateLive().observe(app, this::updateWorkState);
		updateNavBar();
		navBarView = parent.findViewById(R.id.compose_nav_bar);

		// The connection status collector runs only when the activity provides that flow; every
		// collector here is tied to the activity's lifecycle.
		StateFlow connectionStatusFlow = app.getConnectionStatusFlow();
		if (connectionStatusFlow != null) {
			CoroutineExtensions.collect(connectionStatusFlow, app, this::setBottomEdgeVisible);
		}

		CoroutineExtensions.collect(app.getBottomInset(), app, this::setBottomEdgeHeight);

		// Any change to the task list redraws the app bar; the tasks badge text is computed from
		// the repository by createTasksDrawable.
		CoroutineExtensions.collect(taskRepository.observeAll(), app, tasks -> {
			app.updateAppBar();
		});

		// Runs last, because picking a page needs the pager, adapter and pages to be in place.
		restoreSelectedScreen();
		pendingState = null;
	}

	@Override
	public int getMaxLength() {
		return 64;
	}

	/**
	 * Selects the tab requested, with the following restrictions:
	 * 1) If the tab is not in the screens list, logs an error and does nothing.
	 * 2) If the tab is disabled (i.e. "its screen.isActive() == false"), does nothing.
	 */
	public void selectTab(ContactsDlgScreen.Type newTab) {
		// Unlike showScreen, there is no fallback: a missing type is logged and an inactive one is
		// ignored.
		int idx = indexOfScreen(newTab);
		if (idx < 0) {
			logger.writeError("(CONTACTS) Unable to select tab " + newTab.name() + " because it is not in the current list of screens");
			return;
		}
		if (!screens.get(idx).isActive()) {
			return;
		}
		pager.setCurrentItem(idx);
		mainViewModel.getDialogType().setValue(newTab);
	}

	@Override
	public String getTitle() {
		Account acc = accounts.get().getCurrent();
		// The profile's full name is used only on a shared device and only when the name is not
		// empty; otherwise the username is the title.
		if (acc.getSharedDeviceConfigEntry().getValue() && !Utils.isNullOrEmpty(acc.getProfile().getFullName())) {
			return acc.getProfile().getFullName();
		}
		return acc.getUsername();
	}

	/**
	 * Only the users and channels pages have a search hint; other pages get null.
	 */
	@Override
	public String getHintText() {
		ContactsDlgScreen.Type type = getCurrentType();
		if (type == ContactsDlgScreen.Type.USERS) {
			return languageManager.get().optString("search_in_users");
		}
		else if (type == ContactsDlgScreen.Type.CHANNELS){
			return languageManager.get().optString("search_in_channels");
		}
		else {
			return null;
		}
	}

	@Override
	public boolean hasOptionsMenu() {
		// The options menu is present only while a toolbar search is active.
		SeldezoActivity a = getApp();
		ToolbarView t = (a != null ? a.getToolbarView() : null);
		return ((t != null) && t.isSearchActive());
	}

	@Override
	public void onShow() {
		updateFocusedContact();
		if (miniPanel != null) {
			ContactsDlgScreen currentScreen = getCurrentScreen();
			// The mini panel shows only when the current page allows search.
			miniPanel.setVisible(currentScreen != null && currentScreen.isSearchEnabled());
		}
	}

	@Override
	public void applyLayout() {
		closeSearchIfOpen();
		invalidateActivity();
		updateFocusedContact();
		// Resetting to NONE makes the next trackScreenChange report the current page again.
		currentType = ContactsDlgScreen.Type.NONE;
	}

	@Override
	public void onViewSizeChanged(View view, int width, int height) {
		// Finds the page whose FAB container changed size and sets its list's bottom overscroll to
		// that height, so the last rows can scroll clear of the FAB; only the first match is used.
		for (ContactsDlgScreen screen : screens) {
			if (view == screen.getFabParent()) {
				ListViewEx l = screen.getListView();
				if (l != null) {
					l.setOverscrollBottom(height);
				}
				break;
			}
		}
	}

	@Override
	public boolean isFullScreen() {
		// Answers by closing an open search, so it returns true only when a search was actually
		// closed.
		return closeSearchIfOpen();
	}

	@Override
	public void release() {
		closeSearchIfOpen();
		trackScreenChange();
	}

	@Override
	public void unbind() {
		// After this, pager and pagerAdapter are null, so most methods do nothing until attachView
		// runs again.
		super.unbind();
		for (ContactsDlgScreen screen : screens) {
			View view = screen.getView();
			// The view is taken before release so it can still be handed to releaseView
			// afterwards.
			screen.release();
			UiHelper.releaseView(view);
		}
		screens.clear();
		if (pager != null) {
			pager.setAdapter(null);
			// Clearing the listeners drops the onPageSelected closure, which holds the page
			// objects.
			pager.clearOnPageChangeListeners();
			pager = null;
		}
		pagerAdapter = null;
		if (allowContactRequests != null) {
			allowContactRequests.deleteAllObservers();
			allowContactRequests = null;
		}
		if (allowChannelManagement != null) {
			allowChannelManagement.deleteAllObservers();
			allowChannelManagement = null;
		}
		if(workHolder != null) {
			workHolder.destroy();
			workHolder = null;
		}
		if (manageHolder != null) {
			manageHolder.destroy();
			manageHolder = null;
		}
		// The banner observer is removed by reference, so it must be the same instance registered
		// in attachView.
		if (bannerLiveData != null && bannerObserver != null) {
			bannerLiveData.removeObserver(bannerObserver);
		}
		bannerLiveData = null;
		bannerObserver = null;
		if (miniPanel != null) {
			miniPanel.release();
			miniPanel = null;
		}
		bannerView = null;
		consoleBannerContainer = null;

		navBarView = null;
	}

	@Override
	public void onShown() {
		visibleState.setValue(true);
	}

	@Override
	public void onHidden() {
		visibleState.setValue(false);
		// While busy, hiding resets the reported type so the next showing is reported to analytics
		// again.
		if (isBusy()) {
			currentType = ContactsDlgScreen.Type.NONE;
		}
	}

	@Override
	public void onSaveState() {
		// While busy, shows the task inbox once if the activity's flag was set, consuming the
		// flag, then reports the page and tells the IAP view model to resume.
		if (isBusy()) {
			MainActivity app = getApp();
			if (app != null) {
				if (app.consumeTaskInboxFlag()) {
					taskInboxSheet.show(
							true,
							TaskAnalytics.OpenSource.PUSH_NOTIFICATION);
				}
			}
			trackScreenChange();
			mainViewModel.getIapViewModel().onResume();
		}
	}

	private void setBottomEdgeVisible(boolean isVisible) {
		View parent = getViewOrNull();
		if (parent == null) {
			return;
		}
		View bottomEdge = parent.findViewById(R.id.contacts_bottom_edge);
		// The edge is hidden when the flag is true and shown when it is false.
		bottomEdge.setVisibility(isVisible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onOrientationChanged(boolean portrait) {
		refreshListDividers();
		onScreenBadgesChanged();
		updateNavBar();

		// The FAB extension update runs 50 ms later on the foreground runner instead of inline
		// with the other updates.
		runnerProvider.get().post(new Runnable() {
			@Override
			public void run() {
				for (ContactsDlgScreen s : screens) {
					s.updateFabExtension();
				}
			}
		}, 50);

		if (workHolder != null) {
			workHolder.onOrientationChanged(portrait);
		}

	}

	/**
	 * Adds nothing unless busy with an activity. The tasks button comes first when tasks are
	 * enabled; a search button follows only on the users or channels page, outside a search, and
	 * when that list has more than one entry. For example, a single user gives no user search
	 * button.
	 */
	@Override
	public void populateButtons(ArrayList<AppBarItem> buttons) {
		SeldezoActivity app = getApp();
		if (!isBusy() || (app == null)) {
			return;
		}
		LanguageManager l = languageManager.get();
		ContactsDlgScreen.Type screenType = getCurrentType();
		ToolbarView toolbar = app.getToolbarView();
		boolean searching = (toolbar != null) && toolbar.isSearchActive();

		ContactList contactList = accounts.get().getCurrent().getContactList();
		if (contactManagerProvider.get().getTaskEnabled()) {
			buttons.add(new AppBarItem(
					R.id.menu_tasks,
					l.optString("tasks"),
					MenuItem.SHOW_AS_ACTION_ALWAYS,
					null, null,
					true, 0,
					createTasksDrawable()));
		}


		if (screenType == ContactsDlgScreen.Type.USERS) {
			if (!searching && (contactList.getUserCount() > 1)) {
				buttons.add(new AppBarItem(R.id.menu_search_user, l.optString("search_in_users"), MenuItem.SHOW_AS_ACTION_ALWAYS, "ic_search", null, true));
			}
		}
		else if (screenType == ContactsDlgScreen.Type.CHANNELS){
			if (!searching && (contactList.getChannelCount() > 1)) {
				buttons.add(new AppBarItem(R.id.menu_search_channel, l.optString("search_in_channels"), MenuItem.SHOW_AS_ACTION_ALWAYS, "ic_search", null, true));
			}
		}
	}

	/**
	 * Falls back when the type is null, missing or inactive. It first tries defaultScreenType,
	 * which always names a base page at index 0 to 2, and then the first active page. For example,
	 * with a locked Mesh state only work is active, so asking for RECENT ends on WORK. The page is
	 * then switched without animation.
	 */
	private void showScreen(ContactsDlgScreen.Type type) {
		if (pager == null) {
			return;
		}
		int index = indexOfScreen(type);
		if (type == null || index < 0 || !screens.get(index).isActive()) {
			type = defaultScreenType();
			int defaultIndex = indexOfScreen(type);
			if (!screens.get(defaultIndex).isActive()) {
				// Default screen is inactive, choose the first active screen.
				type = getVisibleScreenType();
			}
		}

		mainViewModel.getDialogType().setValue(type);
		pager.setCurrentItem(indexOfScreen(type), false);
	}

	/**
	 * Linear search by type; returns -1 when the type, or null, matches no page.
	 */
	private int indexOfScreen(ContactsDlgScreen.Type type) {
		for (int i = 0; i < screens.size(); i++) {
			ContactsDlgScreen.Type t = screens.get(i).getType();
			if (t == type) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns a transparent ColorDrawable on small screens, or when the image loader finds no
	 * image, so callers never get null.
	 */
	private Drawable loadTabIcon(String res) {
		if (SystemUtils.isScreenSmall(getApp())) {
			return new ColorDrawable(0);
		}
		MainActivity app = getApp();
		Drawable result = imageLoader.getDrawable(res, ImageType.WHITE, CoreUiHelper.getDimensionPixelSize(app, R.dimen.contacts_tab_icon_size));
		return (result != null) ? result : new ColorDrawable(0);
	}

	/**
	 * Only the Persistent and None banners set the test group property; Transient sets nothing.
	 */
	private void trackBannerVariant(AdminConsoleBanner banner) {
		if (banner instanceof AdminConsoleBanner.Persistent) {
			analyticsController.get().setUserProperties(Map.of("secondary_test_group", "banner_console_sign_in_test"));
		} else if (banner instanceof AdminConsoleBanner.None) {
			analyticsController.get().setUserProperties(Map.of("secondary_test_group", "banner_console_sign_in_control"));
		}
	}

	/**
	 * Called from the mini panel; the selection source comes from the current page type, or None
	 * when there is no current page.
	 */
	private Unit onContactSelected(Contact contact) {
		final ContactsDlgScreen currentScreen = getCurrentScreen();
		final ContactSelectionSource source = currentScreen != null
				? currentScreen.getType().getContactSelectionSource()
				: ContactSelectionSource.None;
		contactSelector.setSelectedContact(contact, null, null, source, ContactSelectionTarget.TalkScreen);
		return Unit.INSTANCE;
	}

	/**
	 * Carries out a navigation that one of the tabs asked for.
	 */
	public void handleNavigationEvent(ContactsDlgNavigationEvent event) {
		MainActivity app = getApp();
		if (app == null || event == null) {
			return;
		}
		if (event instanceof ContactsDlgNavigationEvent.ViewContactDetails) {
			ContactsDlgNavigationEvent.ViewContactDetails e = (ContactsDlgNavigationEvent.ViewContactDetails) event;
			contactSelector.setSelectedContact(e.getItem(), null, null, e.getSource(), ContactSelectionTarget.TalkScreen);
		} else if (event instanceof ContactsDlgNavigationEvent.ViewContactProfile) {
			ContactsDlgNavigationEvent.ViewContactProfile e = (ContactsDlgNavigationEvent.ViewContactProfile) event;
			MainActivity.openContactProfile(app, e.getAccountName(), e.getContactType());
		} else if (event instanceof ContactsDlgNavigationEvent.ViewNotification) {
			MainActivity.openNotificationProfile(app, ((ContactsDlgNavigationEvent.ViewNotification) event).getEvent());
		} else if (event instanceof ContactsDlgNavigationEvent.ViewMultipleNotifications) {
			MainActivity.openNotifications(app, ((ContactsDlgNavigationEvent.ViewMultipleNotifications) event).getKind());
		} else if (event == ContactsDlgNavigationEvent.ViewImportAddressbook.INSTANCE) {
			app.startActivity(ImportUsersActivity.buildIntent(app, false, false, null));
		} else if (event instanceof ContactsDlgNavigationEvent.ViewInviteCoworkersScreen) {
			PlugInInviteCoworkers plugIn = pluginRegistry.get().find(PlugInInviteCoworkers.class);
			if (plugIn != null) {
				plugIn.showSendInviteToCoworkers(((ContactsDlgNavigationEvent.ViewInviteCoworkersScreen) event).getSource());
			}
		}
	}

	private void setSizeEvents(LinearLayoutEx l) {
		if (l == null) {
			return;
		}
		l.setSizeEvents(this);
	}

	/**
	 * Ignores states that arrive without a valid current account, and states equal to the last one
	 * applied. Otherwise it stores the state, rebuilds the pages, and then sets which tabs are
	 * active.
	 */
	private void updateWorkState(SeldezoWorkState state) {
		MainActivity app = getApp();
		if(app == null || !app._accounts.get().getCurrent().getValid()) {
			return;
		}
		if(workState != null && workState.equals(state)) {
			return;
		}
		workState = state;
		rebuildScreens();
		final int workIndex = indexOfScreen(ContactsDlgScreen.Type.WORK);

		if(state instanceof SeldezoWorkState.None) {
			// Enable all the tabs
			for(ContactsDlgScreen screen : screens) {
				screen.setActive(true);
			}

			// remove Work screen
			if(workIndex < 0) {
				return;
			}

			// Check if we need to switch from the Work tab
			ContactsDlgScreen currentScreen = getCurrentScreen();

			// Remove work screen
			ContactsDlgScreen removedScreen = screens.remove(workIndex);
			// The notify call makes the pager drop the removed work page; the page is reselected
			// only when it was the one on screen.
			pagerAdapter.notifyDataSetChanged();

			if(currentScreen == removedScreen) {
				showScreen(ContactsDlgScreen.Type.NONE);
			}
		}
		else if(state instanceof SeldezoWorkState.Mesh && ((SeldezoWorkState.Mesh) state).getLocked()) {
			// Only the Work tab is accessible
			for(ContactsDlgScreen screen : screens) {
				// In the locked case, every page but work is made inactive and work is shown.
				if(screen.getType() == ContactsDlgScreen.Type.WORK) {
					showScreen(ContactsDlgScreen.Type.WORK);
					continue;
				}
				// Disable all tabs except Work
				screen.setActive(false);
			}
		}
		else {
			// Enable all the tabs
			for(ContactsDlgScreen screen : screens) {
				screen.setActive(true);
			}

			// reset screen selection
			showScreen(ContactsDlgScreen.Type.NONE);
		}

		onScreenBadgesChanged();
		app.updateAppBar();
		updateNavBar();
	}

	@Override
	public void restoreState(Bundle outState) {
		// While busy, with a valid account, writes the current page's ordinal and the account's
		// device id into the bundle; restoreSelectedScreen reads both back and compares the id
		// with isSameId.
		if (!isBusy()) {
			return;
		}
		Account a = accounts.get().getCurrent();
		if (a.getValid()) {
			outState.putInt(SCREEN_KEY, getCurrentType().ordinal());
			outState.putString(ACCOUNT_KEY, a.getDeviceUniqueIdentifier());
		}
	}

	@Override
	public boolean onActionSelected(int id) {
		// The tasks action is handled on any page; the search actions count only on their own
		// page, and anything else returns false.
		if (!isBusy()) {
			return false;
		}
		if (id == R.id.menu_tasks) {
			taskInboxSheet.show(
					false,
					TaskAnalytics.OpenSource.INBOX);
			return true;
		}
		ContactsDlgScreen.Type screenType = getCurrentType();
		if (screenType == ContactsDlgScreen.Type.USERS) {
			if (id == R.id.menu_search_user) {
				clearToolbarSearch();
				return true;
			}
		}
		else if (screenType == ContactsDlgScreen.Type.CHANNELS){
			if (id == R.id.menu_search_channel) {
				clearToolbarSearch();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEvent(Event event) {
		// Dispatches on the numeric event type: one type rebuilds pages, two refresh page content,
		// one redraws dividers, and two rebind buttons and reselect the page; any other type is
		// ignored.
		switch (event.getType()) {
			case 1:
				rebuildScreens();
				break;
			case 7:
			case 62:
				updateScreenContent();
				break;
			case 69:
				refreshListDividers();
				break;
			case 142:
			case 166:
				refreshScreens();
				restoreSelectedScreen();
				break;
		}
	}

	/**
	 * Returns null when no page has the type.
	 */
	private ContactsDlgScreen findScreen(ContactsDlgScreen.Type type) {
		int index = indexOfScreen(type);
		return ((index < 0) || (index >= screens.size())) ? null : screens.get(index);
	}

	@Override
	public void onSearchTextChanged(final String text) {
		ContactsDlgScreen screen = getCurrentScreen();
		if (screen == null) {
			return;
		}

		// The text is trimmed before filtering, so "  ann " filters on "ann". Only the users and
		// channels pages with a list view receive it.
		String searchText = text.trim();
		if (screen.getType() == ContactsDlgScreen.Type.USERS || screen.getType() == ContactsDlgScreen.Type.CHANNELS) {
			if(screen.getListView() == null) {
				return;
			}
			if(screen.getType() == ContactsDlgScreen.Type.CHANNELS) {
				channelsViewModel.setSearchText(searchText);
			} else {
				usersViewModel.setFilterText(searchText);
			}
		}
	}

	private void updateBannerVisibility(ContactsDlgScreen currentScreen) {
		IapViewModel iapVM = mainViewModel.getIapViewModel();
		// When the banner state is null, none of the branches match and visibility is left as it
		// was.
		AdminConsoleBanner bannerState = iapVM.getBannerState().getValue();
		// hide banner from WORK, MANAGE and if bannerState is None
		if ((bannerState instanceof AdminConsoleBanner.None) ||
				(currentScreen.getType() == ContactsDlgScreen.Type.WORK) ||
				(currentScreen.getType() == ContactsDlgScreen.Type.MANAGE)) {
			bannerView.setVisibility(View.GONE);
			consoleBannerContainer.setVisibility(View.GONE);
		}
		else if (bannerState instanceof AdminConsoleBanner.Transient) {
			bannerView.setVisibility(View.VISIBLE);
			consoleBannerContainer.setVisibility(View.GONE);
		}
		else if (bannerState instanceof AdminConsoleBanner.Persistent) {
			bannerView.setVisibility(View.GONE);
			consoleBannerContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces the %network% token in the banner text with the link, and makes that link open in a
	 * view intent after notifying the IAP view model.
	 */
	private void showTransientBanner(AdminConsoleBanner.Transient banner) {
		if (bannerView == null) return;

		final String format = banner.getData().getText();
		final String network = banner.getData().getLink();
		SpannableStringBuilder bannerText = UiHelper.styleDelimitedText(format, '%', (arg) -> {
			if ("%network%".equals(arg)) {
				return network;
			}
			return null;
		});

		Clickify.clickify(
				bannerView,
				config.getLightTheme().getValue().isLight(),
				true,
				bannerText,
				network,
				(sp, view) -> {
					mainViewModel.getIapViewModel().onAdminLinkClicked();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(network));
					// FLAG_ACTIVITY_NEW_TASK is needed when the view's context is not an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					view.getContext().startActivity(intent);
				},
				false);
	}

	/**
	 * Fills the icon, title and optional subtitle, and hides the subtitle view when there is none.
	 * A click tracks an event named after the current page and opens the benefits activity,
	 * passing 1 when a subtitle exists and 2 otherwise. A console_sign_in event is tracked each
	 * time this method fills the banner.
	 */
	private void showPersistentBanner(AdminConsoleBanner.Persistent banner) {
		if (consoleBannerContainer == null) return;

		ImageView icon = consoleBannerContainer.findViewById(R.id.console_banner_icon);
		TextView titleText = consoleBannerContainer.findViewById(R.id.console_banner_text);
		TextView subTitleText = consoleBannerContainer.findViewById(R.id.console_banner_subtext);

		final String iconPath = banner.getData().getIcon();
		final String title = banner.getData().getText();
		final String subTitle = banner.getData().getDescription();

		imageLoader.setDrawable(icon, iconPath, ImageType.WHITE);
		titleText.setText(title);
		if (subTitle != null) {
			subTitleText.setVisibility(View.VISIBLE);
			subTitleText.setText(subTitle);
		} else {
			subTitleText.setVisibility(View.GONE);
		}

		consoleBannerContainer.setOnClickListener(v -> {
			analyticsController.get().trackEvent(new BaseAnalyticsEvent(getCurrentScreen().getType().name())
					.addProperty("banner_feature", "console_access")
					.addProperty("action_intent", "console_sign_in")
					.addProperty("content_type", "new_screen")
					.addProperty("banner_state", subTitle != null ? "action_needed" : "reminder"));
			v.getContext().startActivity(
					new Intent(v.getContext(), AdminConsoleBenefitsActivity.class)
							.putExtra("ADMIN_BANNER_STATE", subTitle != null ? 1 : 2)
			);
		});
		analyticsController.get().trackEvent(new BaseAnalyticsEvent("console_sign_in"));
	}
}
