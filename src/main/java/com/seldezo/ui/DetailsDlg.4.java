/*
 * Shows the details of the current contact on a screen inside the main activity. Most of the work
 * is the sorted list of users in a channel, group or adhoc conversation; it also drives the VOX
 * button, the error text and an onboarding animation. refreshContactList reads the current
 * contact, the active account and the search filter, sorts the merged users into sections, and
 * hands the flat result to a new or reused adapter while keeping the scroll position and
 * selection. bindViewModel subscribes screen callbacks to the PTT view model's event streams.
 * Several small methods set a pending flag and then call the matching updater, which clears that
 * flag once it runs.
 */
package com.seldezo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.GroupChannel;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.User;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.TalkScreenPage;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.dispatch.ui.DispatchViewChooser;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.ui.channelmanagement.domain.GetDisconnectedChannelUsersUseCase;
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCase;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsDlg extends MainActivityScreen implements SafeHandlerEvents, View.OnClickListener, PowerManager.PowerManagerTimerCallback, ActionBarButtonEvents {
    private ImageView imageView;
    private boolean selectionMode;
    private ViewPager pager;
    /**
     * Tick time of the last server request for the channel's users, taken when the users were
     * neither loaded nor loading.
     */
    private long lastAdminRefreshTime;
    /**
     * Number of matching users able to moderate, counted by the last list rebuild; zero when no
     * user list was built.
     */
    private int activeCount;
    private ImageButtonEx alertButton;
    private DispatchViewChooser dispatchViewChooser;
    private TextView subtitleView;
    private View emptyView;
    private LottieAnimationView animationView;
    /**
     * Non-null while the first-message animation listener is attached, so
     * showFirstMessageAnimation never attaches a second one.
     */
    private Animator.AnimatorListener animatorListener;
    private ClearButtonEditText searchEdit;
    private ComposeView composeView;
    private ListViewEx contactList;
    private TextView titleView;
    private ViewGroup headerContainer;
    private View dividerView;
    private ViewGroup bottomContainer;
    private TextView errorText;
    private View bottomView;
    private View backgroundView;
    private ImageButtonEx voxButton;
    private TalkContactItem talkContactItem;
    private TalkContactItem secondaryContactItem;
    private ImageButtonEx historyButton;
    private ImageButtonEx channelButton;
    /**
     * Set by markVoxUpdatePending and cleared by updateVoxButton once it actually runs, so the
     * button is only redrawn after a new request.
     */
    private boolean isFocusReady;
    private ImageButtonEx callButton;
    /**
     * Set by markAdminRefreshPending before the signal icon is redrawn.
     */
    private boolean overscrollPending;
    private ImageButtonEx menuButton;
    private ImageButtonEx actionsButton;
    private ImageButtonEx previousPageButton;
    private ImageButtonEx extraButton;
    private View topDivider;
    private View bottomDivider;
    /**
     * Tick time before which refreshContactList does nothing; zero means no wait, and every
     * rebuild that starts resets it to zero.
     */
    private long lastChannelTime;
    private View contentView;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Optional entry read by updateVoxButton; when it is present and true, the VOX button stays
     * hidden.
     */
    private ConfigEntry<Boolean> configEntry;
    private Contact contact;
    private ChannelUser channelUser;
    private FrameLayout overlayFrame;
    /**
     * Read by getFeatureFlag without a null check, so it must be assigned before that method is
     * called.
     */
    private ConfigEntry<Boolean> configEntry4;
    /**
     * Names handed to the disconnected-users lookup together with the names of the currently
     * connected users.
     */
    private final List<String> pendingNames = new ArrayList<>();
    /**
     * refreshContactList only rebuilds while this is false and sets it back to true when it
     * starts; the path that schedules a timeout message sets it false again, so a later call
     * rebuilds the list.
     */
    private boolean animateChanges = true;
    private final Map<TalkScreenPage, Point> pagePoints = new HashMap<>();
    private final PttButtonViewModel pttViewModel;
    private final TalkViewModel talkViewModel;
    private final DisplayNames displayNames;
    private final LanguageManager languageManager;
    private final Logger logger;
    /**
     * Its result decides whether refreshContactList prepares a disconnected-users section at all.
     */
    private final ShouldShowCreateChannelUseCase ptt_policy;
    private final GetActiveAccountUseCase activeAccountUseCase;
    private final ContactManager contactManager;
    private final Lazy<Config> configLazy;
    private final Lazy<SignInManager> signInManagerProvider;
    private final Lazy<OnlineStatusManager> onlineStatusLazy;
    private final Lazy<ContactListItemDependencies> contactItemDepsLazy;
    private final Lazy<ContactDependencies> contactDepsLazy;
    private final Lazy<Permissions> permissionsLazy;
    private final Lazy<FirebaseConfig> firebaseConfigLazy;
    private final Lazy<NetworkCoreEnvironment> networkEnvLazy;
    private final Lazy<PttButtons> pttButtonsLazy;
    private final ImageLoader imageLoader;

    /**
     * Rebuilds the current contact's user list and swaps it into contactList. The old selection is
     * matched by contact identity and mapped to its new position. The empty-state text in
     * titleView comes from the connection and loading state. A missing user list leads either to a
     * server refresh or to a scheduled retry.
     */
    private void refreshContactList() {
        SeldezoActivityBase base = getApp();
        TalkScreenPage page = getCurrentPage();
        Contact contact = this.contact;
        // Nothing happens unless the activity exists, a rebuild is pending (animateChanges false),
        // the screen is active and visible, and the USERS page is showing.
        if (base != null && !animateChanges && getActive() && isVisible() && page == TalkScreenPage.USERS) {
            long lastChannelTime = this.lastChannelTime;
            // A nonzero lastChannelTime still in the future defers the rebuild. Once that time is
            // reached, the timer is cleared and the pending flag consumed before any list work
            // begins.
            if (lastChannelTime == 0L || lastChannelTime <= TimeHelper.getTickCount()) {
                this.lastChannelTime = 0L;
                animateChanges = true;
                ListAdapter adapter = UiHelper.getListAdapter(contactList);
                ContactListItem contactListItem = null;
                Contact selectedContact;
                int selectedItemId;
                // The selected contact is captured before rebuilding so it can be found again by
                // identity among the new items; with no adapter yet there is no selection and -1
                // is used.
                if (adapter != null) {
                    selectedItemId = (int) contactList.getSelectedItemId();
                    selectedContact = UiHelper.getContactAt((AdapterView) contactList, selectedItemId);
                } else {
                    selectedContact = null;
                    selectedItemId = -1;
                }
                ListAdapter itemsAdapter;
                // The first rebuild creates an adapter; later ones refill the existing adapter so
                // the list can keep its scroll state.
                if (adapter == null) {
                    itemsAdapter = new ListAdapter();
                } else {
                    itemsAdapter = adapter;
                }
                // The search box text filters users through user.match; a null Editable counts as
                // no filter.
                Editable text = searchEdit.getText();
                String filter;
                if (text != null) {
                    filter = text.toString();
                } else {
                    filter = "";
                }
                boolean compact = useCompactLayout();
                Account account = activeAccountUseCase.invoke();
                int selectedIndex;
                boolean enableOverscroll;
                List items;
                String emptyText;
                // Without a contact or an active account, the list is cleared and the empty-state
                // text is blank.
                if (contact != null && account != null) {
                    emptyText = "";
                    int type = contact.getType();
                    List notConnectedItems;
                    List<User> mergedUsers;
                    List disconnectedItems;
                    // Type 3 contacts are cast to GroupChannel. Their user list is locked while it
                    // is merged with the account's contact list, and no refresh, loading or
                    // disconnected text applies to them.
                    if (type == 3) {
                        List<User> groupUsers = ((GroupChannel) contact).getUserList();
                        synchronized (groupUsers) {
                            mergedUsers = account.getContactList().getMergedUsers(groupUsers, null, 0);
                            notConnectedItems = null;
                            disconnectedItems = null;
                        }
                    } else if (type != 1 && type != 4) {
                        notConnectedItems = null;
                        disconnectedItems = null;
                        mergedUsers = null;
                    } else {
                        ChannelImpl channelImpl = (ChannelImpl) contact;
                        // A type 1 or 4 contact that is neither online nor standby gets a
                        // disconnected message instead of users, worded by its type.
                        if (!channelImpl.isOnlineOrStandby()) {
                            if (type == 1) {
                                emptyText = languageManager.optString("details_channel_disconnected");
                            } else {
                                emptyText = languageManager.optString("details_adhoc_disconnected");
                            }
                            notConnectedItems = null;
                            mergedUsers = null;
                        } else {
                            // getList fills two flags: loaded means a user list is available,
                            // loading means a request is in flight. Offline users are read only
                            // for type 4, and only once the online users are loaded.
                            Bool loaded = new Bool();
                            Bool loading = new Bool();
                            List<ChannelUser> onlineUsers = channelImpl.getOnlineUsers().getList(loaded, loading);
                            List<ChannelUser> offlineUsers;
                            if (loaded.get() && type == 4) {
                                offlineUsers = ((AdhocImpl) channelImpl).getOfflineUsers().getList(loaded, null);
                            } else {
                                offlineUsers = null;
                            }
                            if (onlineUsers != null) {
                                mergedUsers = account.getContactList().getMergedChannelUsers(onlineUsers, null, 0);
                            } else {
                                mergedUsers = null;
                            }
                            // Neither loaded nor loading means the list must be fetched. If a
                            // connection is possible now, the server is asked for users, and for
                            // admin details once when this user can moderate. Otherwise a timeout
                            // message is scheduled and the rebuild is left pending, so a later
                            // call retries.
                            if (!loaded.get() && !loading.get()) {
                                if (canConnectNow(channelImpl)) {
                                    lastAdminRefreshTime = TimeHelper.getTickCount();
                                    getClient().refreshChannelUsers(contact.getName());
                                    if (!channelImpl.getReceivedAdminDetails() && channelImpl.canModerate()) {
                                        contactManager.requestChannelAdminDetails(channelImpl);
                                    }
                                } else {
                                    scheduleTimeoutMessage();
                                    animateChanges = false;
                                }
                            }
                            notConnectedItems = null;
                            // With no users yet and a request in flight, a loading text is shown.
                            // Otherwise, for type 4, every offline user becomes an item in the not
                            // connected section; each item is linked to the channel and checked
                            // against the old selection.
                            if (onlineUsers == null && loading.get()) {
                                emptyText = languageManager.optString("details_users_loading");
                            } else if (type == 4) {
                                for (User user : offlineUsers != null
                                        ? account.getContactList().getMergedChannelUsers(offlineUsers, null, 0)
                                        : Collections.<User>emptyList()) {
                                    ContactListUserItem userItem = ContactListItem.createUserItem(user,
                                            ContactListItem.Container.CHANNEL_USERS, true, compact, contactItemDepsLazy.get());
                                    if (contactListItem == null && selectedContact != null && selectedContact.isSame(user)) {
                                        contactListItem = userItem;
                                    }
                                    if (notConnectedItems == null) {
                                        notConnectedItems = new ArrayList<>();
                                    }
                                    userItem.setChannel(channelImpl);
                                    notConnectedItems.add(userItem);
                                }
                            }
                        }
                        // The disconnected list is only allocated here; it is filled near the end,
                        // and only when creating channels is available.
                        if (ptt_policy.invoke()) {
                            disconnectedItems = new ArrayList<>();
                        } else {
                            disconnectedItems = null;
                        }
                    }
                    // The empty-users text is set only when the merged list is empty and there are
                    // no not-connected items either.
                    if (mergedUsers != null && mergedUsers.isEmpty() && notConnectedItems == null) {
                        emptyText = languageManager.optString("details_users_empty");
                    }
                    Channel channel = contact instanceof Channel ? (Channel) contact : null;
                    boolean dispatchMode = getClient().isDispatchMode();
                    // The current user's moderation rights change how users are grouped; in
                    // dispatch mode they are ignored.
                    boolean canModerate = !dispatchMode && channel != null && channel.canModerate();
                    List adminItems;
                    List friendItems;
                    List userItems;
                    List untrustedItems;
                    List crosslinkItems;
                    int moderatorCount;
                    // Each merged user lands in exactly one section, by the first rule below that
                    // matches; users with an empty name are skipped entirely.
                    if (mergedUsers != null) {
                        this.lastChannelTime = 0L;
                        items = new ArrayList<>();
                        SignInManager signInManager = signInManagerProvider.get();
                        OnlineStatusManager onlineStatusManager = onlineStatusLazy.get();
                        String username = account.getUsername();
                        crosslinkItems = null;
                        adminItems = null;
                        friendItems = null;
                        userItems = null;
                        untrustedItems = null;
                        moderatorCount = 0;
                        for (User user : mergedUsers) {
                            String name = user.getName();
                            if (!Utils.isEmpty((CharSequence) name)) {
                                // The account's own entry is refreshed from local state. It is
                                // marked as listed and authorized, and takes its status from the
                                // online status manager while signed in, or 0 otherwise. Its
                                // custom text is the account's status in dispatch mode and a
                                // localized label otherwise.
                                if (ContactImpl.isSameName(name, username)) {
                                    user.setInList(true);
                                    user.setAuthorized(true);
                                    user.setStatus(signInManager.isOnline() ? onlineStatusManager.getEffectiveOnlineStatus() : 0);
                                    if (dispatchMode) {
                                        user.setCustomStatusText(account.getCustomStatus());
                                        user.setInSilenceMessagesMode(account.getSilenceMessagesState());
                                    } else {
                                        user.setCustomStatusText(languageManager.optString("contacts_you"));
                                    }
                                    user.updateProfile(account.getProfile());
                                }
                                // Users that fail the filter are left out of every section,
                                // although the account's own entry above has already been updated.
                                if (user.match(filter, null)) {
                                    ContactListUserItem userItem = ContactListItem.createUserItem(user,
                                            ContactListItem.Container.CHANNEL_USERS, true, compact, contactItemDepsLazy.get());
                                    if (contactListItem == null && selectedContact != null && selectedContact.isSame(user)) {
                                        contactListItem = userItem;
                                    }
                                    userItem.setDispatchView(dispatchViewChooser.chooseView(user.getChannelUser()));
                                    if (channel != null) {
                                        userItem.setChannel(channel);
                                        ChannelUser channelUser = user.getChannelUser();
                                        // Crosslinked channel users go to the crosslink section
                                        // only when their users count is above zero; either way,
                                        // they skip all other sections.
                                        if (channelUser != null && channelUser.getCrosslink() != null) {
                                            if (channelUser.getUsers() > 0) {
                                                if (crosslinkItems == null) {
                                                    crosslinkItems = new ArrayList<>();
                                                }
                                                crosslinkItems.add(userItem);
                                            }
                                            continue;
                                        }
                                        // The friends, admins and untrusted sections apply only to
                                        // type 1 channels outside dispatch mode; every other case
                                        // falls through to userItems.
                                        if (!dispatchMode && type == 1) {
                                            // Counts every matching moderator, including those
                                            // that end up among friends; the count feeds
                                            // activeCount and the admin subchannel.
                                            if (channelUser != null && channelUser.getCanModerate()) {
                                                moderatorCount++;
                                            }
                                            // A listed user other than the account itself goes to
                                            // friends, unless the current user can moderate and
                                            // this user is a moderator. For example, a listed
                                            // moderator lands in admins when canModerate is true
                                            // and in friends when it is false.
                                            if (user.isInList() && !ContactImpl.isSameName(username, name)
                                                    && (!canModerate || channelUser == null || !channelUser.getCanModerate())) {
                                                if (friendItems == null) {
                                                    friendItems = new ArrayList<>();
                                                }
                                                friendItems.add(userItem);
                                                continue;
                                            }
                                            if (channelUser != null) {
                                                if (channelUser.getCanModerate()) {
                                                    if (adminItems == null) {
                                                        adminItems = new ArrayList<>();
                                                    }
                                                    adminItems.add(userItem);
                                                    continue;
                                                }
                                                // In a protected channel, non-moderators who are not
                                                // trusted are gathered into their own section.
                                                if (channel.isProtected() && !channelUser.isTrusted()) {
                                                    if (untrustedItems == null) {
                                                        untrustedItems = new ArrayList<>();
                                                    }
                                                    untrustedItems.add(userItem);
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                    if (userItems == null) {
                                        userItems = new ArrayList<>();
                                    }
                                    userItems.add(userItem);
                                }
                            }
                        }
                    } else {
                        items = null;
                        crosslinkItems = null;
                        adminItems = null;
                        friendItems = null;
                        userItems = null;
                        untrustedItems = null;
                        moderatorCount = 0;
                    }
                    activeCount = moderatorCount;
                    // Sections are appended in a fixed order. A section that holds the old
                    // selection sets selectedIndex only if no earlier section already did.
                    if (items != null) {
                        boolean darkTheme = base.isDarkTheme();
                        // Type 1 channels that allow talking to moderators get a synthetic admin
                        // subchannel item first, shown when the filter is empty or matches its
                        // localized name. Its status is 2 when at least one moderator was counted
                        // and 0 otherwise.
                        if (!dispatchMode && (type == 1 && channel.canTalkToModerators())) {
                            String subchannelFullName = languageManager.getSubchannelFullName("admin");
                            if (StringUtils.isNullOrEmpty(filter)
                                    || StringUtils.containsCaseInsensitive(subchannelFullName, filter)) {
                                ChannelImpl adminChannel = new ChannelImpl(contactDepsLazy.get(), "admin");
                                adminChannel.setFullName(subchannelFullName);
                                adminChannel.setUserCount(moderatorCount);
                                adminChannel.setStatus(moderatorCount > 0 ? 2 : 0);
                                SubchannelContactItem subchannelItem = new SubchannelContactItem(contactItemDepsLazy.get());
                                subchannelItem.setup(adminChannel, ContactListItem.Container.CHANNEL_USERS, false, compact);
                                subchannelItem.setParentChannel((ChannelImpl) this.contact);
                                // items is still empty at this point, so a selected admin
                                // subchannel maps to index 0.
                                if (contactListItem != null && adminChannel.isSame(contactListItem.getContact())) {
                                    selectedIndex = items.size();
                                } else {
                                    selectedIndex = -1;
                                }
                                items.add(subchannelItem);
                            } else {
                                selectedIndex = -1;
                            }
                        } else {
                            selectedIndex = -1;
                        }
                        if (crosslinkItems != null) {
                            items.addAll(crosslinkItems);
                        }
                        ContactListItem friendsSeparator;
                        // Friends are sorted with the search comparator. When the current user can
                        // moderate, the friends section is placed after the admins instead of
                        // here.
                        if (friendItems != null) {
                            friendsSeparator = ContactListItem.createSeparator(languageManager.optString("details_group_friends"),
                                    null, darkTheme, 0, compact, 0, contactItemDepsLazy.get());
                            Compare compare = ContactListItem.getSearchComparator(false, filter, displayNames);
                            friendItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, friendItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            if (!canModerate) {
                                items.add(friendsSeparator);
                                items.addAll(friendItems);
                            }
                        } else {
                            friendsSeparator = null;
                        }
                        // The separator is added before the position is computed. Example: with
                        // the admin subchannel and one crosslink already in items, the separator
                        // makes the size 3, so a selected admin at sorted index 1 gives
                        // selectedIndex 4.
                        if (adminItems != null) {
                            items.add(ContactListItem.createSeparator(languageManager.optString("details_group_admins"),
                                    null, darkTheme, 0, compact, 0, contactItemDepsLazy.get()));
                            Compare compare = ContactListItem.getNameComparator(displayNames);
                            adminItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, adminItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            items.addAll(adminItems);
                        }
                        if (canModerate && friendItems != null) {
                            items.add(friendsSeparator);
                            items.addAll(friendItems);
                        }
                        // The separator label depends on whether creating channels is available.
                        // Type 1 channels outside dispatch mode sort users by name; other cases
                        // use the search comparator with the filter.
                        if (userItems != null) {
                            boolean createChannelAvailable = isCreateChannelAvailable();
                            items.add(ContactListItem.createSeparator(languageManager.optString(createChannelAvailable
                                    ? "channel_management_connected_users_divider" : "details_group_users"), null, darkTheme,
                                    0, compact, 0, contactItemDepsLazy.get()));
                            Compare compare;
                            if (!dispatchMode && channel != null && type == 1) {
                                compare = ContactListItem.getNameComparator(displayNames);
                            } else {
                                compare = ContactListItem.getSearchComparator(false, filter, displayNames);
                            }
                            userItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, userItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            items.addAll(userItems);
                        }
                        if (untrustedItems != null) {
                            items.add(ContactListItem.createSeparator(languageManager.optString("details_group_untrusted"),
                                    null, base.isDarkTheme(), 0, compact, 0, contactItemDepsLazy.get()));
                            Compare compare = ContactListItem.getNameComparator(displayNames);
                            untrustedItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, untrustedItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            items.addAll(untrustedItems);
                        }
                        if (notConnectedItems != null) {
                            items.add(ContactListItem.createSeparator(languageManager.optString("details_group_not_connected"),
                                    null, base.isDarkTheme(), 0, compact, 0, contactItemDepsLazy.get()));
                            Compare compare = ContactListItem.getNameComparator(displayNames);
                            notConnectedItems.sort(compare);
                            if (contactListItem != null && selectedIndex < 0) {
                                int sortedListFindIndex = Algorithms.sortedListFindIndex(compare, notConnectedItems, contactListItem);
                                if (sortedListFindIndex >= 0) {
                                    selectedIndex = items.size() + sortedListFindIndex;
                                }
                            }
                            items.addAll(notConnectedItems);
                        }
                        // The lookup receives pendingNames and the names of all merged users, not
                        // only those matching the filter. The list is cleared and refilled on
                        // every rebuild.
                        if (disconnectedItems != null) {
                            if (isCreateChannelAvailable()) {
                                items.add(ContactListItem.createSeparator(languageManager.optString("channel_management_disconnected_users_divider"),
                                        null, base.isDarkTheme(), 0, compact, 0, contactItemDepsLazy.get()));
                                // Names of the users that are currently connected to the channel
                                List<String> connectedNames = new ArrayList<>();
                                if (mergedUsers != null && !mergedUsers.isEmpty()) {
                                    for (User user : mergedUsers) {
                                        if (user.getName() != null && !user.getName().isBlank()) {
                                            connectedNames.add(user.getName());
                                        }
                                    }
                                }
                                ArrayList<User> disconnectedUsers = new ArrayList<>(GetDisconnectedChannelUsersUseCase.Companion.invoke(
                                        contactDepsLazy.get(), pendingNames, connectedNames));
                                disconnectedItems.clear();
                                for (User user : disconnectedUsers) {
                                    disconnectedItems.add(ContactListItem.createUserItem(user, ContactListItem.Container.CHANNEL_USERS,
                                            true, compact, contactItemDepsLazy.get()));
                                }
                                items.addAll(disconnectedItems);
                            }
                        }
                        enableOverscroll = true;
                    } else {
                        enableOverscroll = true;
                        selectedIndex = -1;
                    }
                } else {
                    enableOverscroll = true;
                    emptyText = "";
                    selectedIndex = -1;
                    items = null;
                }
                // A null items list empties the adapter.
                itemsAdapter.setItems(items);
                boolean empty = items == null || items.isEmpty();
                // Top overscroll is turned off for an empty list or one that starts with a
                // separator.
                contactList.setEnableBaseTopOverscroll(items == null || items.isEmpty() || items.get(0) instanceof SeparatorItem
                        ? false : enableOverscroll);
                // Either the list or the empty-state title is shown, never both.
                contactList.setVisibility(empty ? View.GONE : View.VISIBLE);
                titleView.setVisibility(empty ? View.VISIBLE : View.GONE);
                titleView.setText(emptyText);
                // A match found among the new items replaces the old selection id; otherwise the
                // old value, or -1, is kept.
                if (selectedIndex != -1) {
                    selectedItemId = selectedIndex;
                }
                ListViewEx listView = contactList;
                // On the first rebuild the adapter is simply attached. On later ones the view
                // state is saved, and the cheater position and id are set around
                // notifyDataSetChanged and then reset. Restoring the saved state afterwards keeps
                // the scroll position across the data change.
                if (adapter == null) {
                    listView.setAdapter(itemsAdapter);
                } else {
                    Parcelable state = listView.onSaveInstanceState();
                    contactList.setCheaterSelectedItemPosition(selectedItemId);
                    contactList.setCheaterSelectedItemId(selectedItemId);
                    itemsAdapter.notifyDataSetChanged();
                    contactList.resetCheaterSelectedItemPosition();
                    contactList.resetCheaterSelectedItemId();
                    contactList.onRestoreInstanceState(state);
                }
                // The list only takes focus when the adapter reports an enabled item.
                contactList.setFocusable(itemsAdapter.findEnabledItem());
            }
        }
    }

    /**
     * Shows or hides the VOX button on the TALK page, but only once per markVoxUpdatePending
     * request; the flag is cleared before any outcome.
     */
    private void updateVoxButton() {
        ImageButtonEx voxButton = this.voxButton;
        TalkScreenPage page = getCurrentPage();
        if (this.isFocusReady && getActive() && isVisible() && page == TalkScreenPage.TALK && voxButton != null) {
            this.isFocusReady = false;
            if (!talkViewModel.isVoxButtonAvailable()) {
                voxButton.setVisibility(View.GONE);
                return;
            }
            // The button is visible only when the view model allows it, the PTT VOX button is
            // shown, and configEntry is missing or false. The icon is blue while VOX is enabled in
            // config; every other case hides the button.
            if (pttButtonsLazy.get().getVoxButton().isShown()) {
                ConfigEntry<Boolean> configEntry = this.configEntry;
                if (configEntry == null || !configEntry.getValue()) {
                    imageLoader.setDrawable(voxButton, "ic_ptt_vox",
                            ((Boolean) configLazy.get().getVoxEnabled().getValue()) ? ImageType.BLUE : ImageType.DEFAULT);
                    voxButton.setVisibility(View.VISIBLE);
                    return;
                }
            }
            voxButton.setVisibility(View.GONE);
        }
    }

    private long getRefreshDelay() {
        // Dispatch mode gets the shorter value: 1000 versus 5000.
        return getClient().isDispatchMode() ? 1000 : 5000;
    }

    /**
     * Wires the screen to the PTT view model. Each event stream is collected with the activity
     * passed along, and each callback updates a view or calls a method of this screen. Without an
     * activity, nothing is subscribed and the PTT button is left as it is.
     */
    private void bindViewModel() {
        final MainActivity activity = getApp();
        if (activity == null) {
            return;
        }

        CoroutineExtensions.collect(pttViewModel.getActivityUpdateEvents(), activity, unit -> requestActivityUpdate());

        // A refresh event redraws the activity, schedules the read receipt delay and may show the
        // try overlay popup, in that order.
        CoroutineExtensions.collect(pttViewModel.getRefreshEvents(), activity, unit -> {
            refreshActivity();
            scheduleReadReceiptDelay();
            showTryOverlayPopup2();
        });

        // Button presses go straight to dispatchViewChooser, so that field must already be set
        // when binding.
        CoroutineExtensions.collect(pttViewModel.getButtonPressedEvents(), activity, dispatchViewChooser::onButtonPressed);

        // Tooltips appear only for true values; false values are ignored and do not close a
        // tooltip that is already open.
        CoroutineExtensions.collect(pttViewModel.getChannelDisconnectedTooltipEvents(), activity, shouldShow -> {
            if (shouldShow) {
                showChannelDisconnectedTooltip();
            }
        });
        CoroutineExtensions.collect(pttViewModel.getMicAlertTooltipEvents(), activity, shouldShow -> {
            if (shouldShow) {
                showMicAlertTooltip();
            }
        });

        CoroutineExtensions.collect(pttViewModel.getToastMessages(), activity,
                msg -> activity.showToast((CharSequence) msg, (Drawable) null));

        // The pair's first value decides visibility and the second supplies the message; hiding
        // leaves the old text in place.
        CoroutineExtensions.collect(pttViewModel.getErrorTextState(), activity, pair -> {
            boolean visible = (Boolean) pair.getFirst();
            if (!visible) {
                errorText.setVisibility(View.GONE);
            } else {
                errorText.setText(pair.getSecond());
                errorText.setVisibility(View.VISIBLE);
            }
        });

        // The silently-denied state is read before the request. The error therefore appears only
        // when the permission was silently denied beforehand, is still not granted afterwards, and
        // the activity and screen are still active and visible. The allowed and totallyDenied
        // arguments are not used.
        CoroutineExtensions.collect(pttViewModel.getRecordAudioPermissionRequests(), activity, unit -> {
            Permissions perms = permissionsLazy.get();
            boolean alreadySilentlyDenied = perms.checkRecordAudioSilentlyDenied(activity);

            activity.requestAudioPermission((allowed, totallyDenied) -> {
                boolean showError = alreadySilentlyDenied
                        && activity.isActive()
                        && isVisible()
                        && !perms.checkRecordAudio();

                if (showError) {
                    activity.showMicPermissionError();
                }
            });
        });

        // Updates the PTT button once, so it reflects the current state before any event arrives.
        updatePttButton();
    }

    /**
     * Leaves selection mode and clears any applied selection.
     */
    private void resetState() {
        selectionMode = false;
        applySelection(false, false, null);
    }

    /**
     * Each item is refreshed one last time before its reference is dropped; both are null
     * afterwards.
     */
    private void unbindPendingItems() {
        refreshContactItem(talkContactItem);
        refreshContactItem(secondaryContactItem);
        talkContactItem = null;
        secondaryContactItem = null;
    }

    /**
     * Flags pending work first, then redraws the signal icon.
     */
    private void markAdminRefreshPending() {
        overscrollPending = true;
        updateSignalIcon();
    }

    private void markVoxUpdatePending() {
        isFocusReady = true;
        updateVoxButton();
    }

    /**
     * Reads the value from the remote config on every call rather than caching it.
     */
    private Boolean getChannelConnectNewUi2() {
        return firebaseConfigLazy.get().getChannelConnectNewUi();
    }

    private Boolean getFeatureFlag() {
        return configEntry4.getValue();
    }

    /**
     * Returns false when no Environment instance exists, before the network environment is
     * touched; otherwise it returns the QoS state's connection verdict.
     */
    private boolean isConnectionGood2() {
        if (Environment.getInstance() == null) {
            return false;
        }
        return networkEnvLazy.get().getQos().getState().isConnectionGood();
    }

    /**
     * Falls back to the full layout when no activity is attached.
     */
    private boolean useCompactLayout() {
        SeldezoActivityBase base = getApp();
        return base != null && base.isCompactLayout();
    }

    /**
     * Attaches a listener and sets the confetti animation only if a view exists and no listener is
     * attached yet. When the animation ends, the listener calls clearLottieListener and then
     * stopLottieAnimation.
     */
    private void showFirstMessageAnimation() {
        if (animationView != null && animatorListener == null) {
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    clearLottieListener();
                    stopLottieAnimation();
                }
            };
            animationView.addAnimatorListener(animatorListener);
            animationView.setAnimation(R.raw.confetti_success);
            logger.write("Showing the first message onboarding animation");
        }
    }

    /**
     * Reapplies the detected orientation to the activity; does nothing without one.
     */
    private void requestActivityUpdate() {
        SeldezoActivity activity = getApp();
        if (activity != null) {
            activity.applyDetectedOrientation();
        }
    }

}
