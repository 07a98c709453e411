/*
 * Keeps the saved accounts in a list sorted by AccountImpl's comparator, loads it from storage as
 * a JSON array under one key, and writes it back in full, usually on a background task run through
 * the power manager. A separate current-account object is copied from whichever account is made
 * current; lookups match it to list entries by comparator, not by identity. Most list changes
 * notify the AccountsEvents listener and schedule a save, and deleting an account also schedules
 * background removal of its history, recents, settings, contact list, cached pictures and picture
 * file. The same object builds per-account config entries over the active account, keeps a
 * name-keyed registry of reference-counted config observers, and answers typed lookups in a server
 * config JSON object.
 */
package com.seldezo.client.accounts;

import android.content.Context;

import androidx.core.util.Pair;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.AccountsConfig;
import com.seldezo.accounts.AccountsEvents;
import com.seldezo.client.history.HistoryRetentionMigration;
import com.seldezo.client.profiles.PictureLoaderStorage;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.config.ConfigEntryObserver;
import com.seldezo.config.ConfigEntryRefCount;
import com.seldezo.config.DefaultValues;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.Customization;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryStorageManager;
import com.seldezo.platform.ConfigDefaultsCommon;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.recents.Recents;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.InvalidCustomization;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account list is guarded by synchronizing on the list itself, and the observer map by
 * synchronizing on the map; listener and observer callbacks are made outside the list lock but
 * inside the observer lock.
 */
public class AccountsImpl implements PictureCacheManagerEvents, Accounts, AccountsConfig {

	/**
	 * Detached copy that setCurrent copies into; it is never itself placed in the list, so code
	 * that needs the stored entry looks it up with findAccount.
	 */
	private AccountEx currentAccount;

	private final Lazy<Recents> recents;
	private final Lazy<PersistingStorage> storage;
	private final Time time;
	private final Config config;
	private final Crypto crypto;
	private final Logger logger;
	private final PictureLoaderStorage pictureLoaderStorage;

	private final Lazy<Customizations> customizations;
	private final Lazy<AccountSettingsProvider> accountSettingsProvider;
	private final Lazy<CrosslinkPictureCacheManager> crosslinkPictureCacheManager;
	private final Lazy<UpsellTagManager> upsellTagManager;
	private final Lazy<ContactListProvider> contactListProvider;
	private final Lazy<HistoryStorageManager> historyStorageManager;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<UiManager> uiManager;

	@Inject
	public AccountsImpl(
		Context context,
		Lazy<Recents> recents,
		Lazy<PersistingStorage> storage,
		Time time,
		Config config,
		Crypto crypto,
		Logger logger,
		Lazy<Customizations> customizations,
		Lazy<AccountSettingsProvider> accountSettingsProvider,
		Lazy<CrosslinkPictureCacheManager> crosslinkPictureCacheManager,
		Lazy<UpsellTagManager> upsellTagManager,
		Lazy<ContactListProvider> contactListProvider,
		Lazy<HistoryStorageManager> historyStorageManager,
		Lazy<PowerManager> powerManager,
		Lazy<UiManager> uiManager
	) {
		accounts = new ArrayList<>();
		observers = new HashMap<>();
		events = null;

		this.recents = recents;
		this.storage = storage;
		this.time = time;
		this.config = config;
		this.crypto = crypto;
		this.logger = logger;
		this.customizations = customizations;
		this.accountSettingsProvider = accountSettingsProvider;
		this.crosslinkPictureCacheManager = crosslinkPictureCacheManager;
		this.upsellTagManager = upsellTagManager;
		this.contactListProvider = contactListProvider;
		this.historyStorageManager = historyStorageManager;
		this.powerManager = powerManager;
		this.uiManager = uiManager;
		// Building this object calls get() on storage, customizations, settings and contact-list
		// providers, so those lazy dependencies are resolved during construction.
		currentAccount = new AccountEx(
			logger,
			time,
			config,
			crypto,
			storage.get(),
			this,
			customizations.get(),
			accountSettingsProvider.get(),
			contactListProvider.get());
		pictureLoaderStorage = new PictureLoaderStorage(context, storage);
		// Registering this object makes loaded pictures arrive in onPictureCachePictureLoaded.
		pictureLoaderStorage.setEvents(this, null);

		defaultValues = ConfigDefaultsCommon.INSTANCE;
	}
	
	@Override
	public void compact() {
		synchronized (accounts) {
			for (int i = 0; i < accounts.size(); i++) {
				accounts.get(i).releasePicture();
			}
		}
	}

	/**
	 * Returns a picture only when one is already attached; otherwise it queues a load and returns
	 * null, and the later load callback attaches the picture and notifies the listener so callers
	 * can ask again.
	 */
	@Override
	public AccountProfileImage getAccountPicture(Account account) {
		if (account == null) {
			return null;
		}
		if (StringUtils.isNullOrEmpty(account.getUsername())) {
			return null;
		}
		AccountEx accountEx;
		synchronized (accounts) {
			accountEx = findAccount(account);
		}
		if (accountEx == null) {
			return null;
		}
		// Timestamps of 2 or below are treated as having no picture.
		if (accountEx.getPictureTimestamp() <= 2) {
			return null;
		}
		AccountProfileImage picture = accountEx.acquirePicture();
		if (picture != null) {
			return picture;
		}
		if (!accountEx.getHasPicture()) {
			return null;
		}
		String pictureFileName = accountEx.getPictureFileName();
		if (pictureFileName == null) {
			return null;
		}
		// The load key is username, '@', then network URL or empty, such as "bob@host" or "bob@";
		// onPictureCachePictureLoaded splits it back at the last '@'.
		pictureLoaderStorage.enqueue(account.getUsername() + '@' + StringUtils.emptyIfNull(account.getNetworkUrl()), pictureFileName, null, null, uiManager.get().getProfilePictureBackgroundColor());
		return null;
	}

	/**
	 * Decides for the current account only, using its stored list entry; false when the timestamp
	 * is 2 or below or the account is not stored.
	 */
	@Override
	public boolean needAccountPicture(long timestamp) {
		if (timestamp <= 2) {
			return false;
		}
		AccountEx accountEx = findAccount(currentAccount);
		if (accountEx == null) {
			return false;
		}
		return accountEx.needsPictureUpdate(timestamp);
	}

	@Override
	public Account[] getAccounts() {
		synchronized (accounts) {
			return accounts.toArray(new AccountImpl[0]);
		}
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	/**
	 * Replaces the whole in-memory list from storage. A parse error logs and returns with the old
	 * list untouched, while a missing or empty string clears the list and adds nothing.
	 */
	@Override
	public void load() {
		String json = readAccountsJson();
		JSONArray array = null;
		if (json != null && !json.isEmpty()) {
			try {
				array = new JSONArray(json);
			} catch (JSONException e) {
				logger.writeError("Error parsing accounts: " + e);
				return;
			}
		}

		boolean deviceIdsChanged = false;
		boolean serializationChanged = false;
		synchronized (accounts) {
			// Old entries are detached first so their callbacks stop reaching this object once
			// they leave the list.
			for (AccountEx a : accounts) {
				a.setEvents((AccountEvents)null);
			}
			accounts.clear();

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject accountJson = array.optJSONObject(i);
					// The migration runs on the raw JSON before it is loaded, and a change it
					// makes forces a save below.
					serializationChanged |= new HistoryRetentionMigration(accountJson).migrate();
					AccountEx account = new AccountEx(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get());
					// Entries that fail to load are dropped and will be left out of the next save.
					if (account.load(accountJson)) {
						// Connection changes only refresh listeners; account changes go through
						// onAccountChanged, which saves.
						account.setEvents((accountEx, connectionChanged, accountChanged) -> {
							if (connectionChanged) {
								notifyAccountsUpdate();
							}
							if (accountChanged) {
								onAccountChanged(accountEx);
							}
						});
						account.refreshHasPicture();
						Algorithms.sortedListAdd(AccountImpl.getComparator(), accounts, account);
						serializationChanged |= account.isSerialized();
					}
				}
			}

			// Ids are assigned after every entry is loaded so uniqueness is checked against the
			// full list.
			for (int i = 0; i < accounts.size(); i++) {
				AccountEx account = accounts.get(i);
				if (account.getDeviceUniqueIdentifier() == null) {
					account.setDeviceUniqueIdentifier(generateDeviceUniqueIdentifier());
					deviceIdsChanged = true;
				}
			}
		}

		if (deviceIdsChanged || serializationChanged) {
			saveAccountsAsync();
		}
	}

	@Override
	public Account get(String id) {
		return findAccountById(id);
	}

	@Override
	public Account get(Account account) {
		return findAccount(account);
	}

	/**
	 * Builds a throwaway account only to serve as the search key for the comparator lookup.
	 */
	@Override
	public Account get(String name, String network) {
		if (StringUtils.isNullOrEmpty(name)) {
			return null;
		}
		AccountImpl a = new AccountImpl(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get(), name, null, network, InvalidCustomization.INSTANCE);
		return get(a);
	}

	@Override
	public Account create(String username, String network, String sso, Customization customization) {
		return new AccountImpl(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get(), username, network, sso, customization);
	}

	/**
	 * A null token or provider is stored as an empty string, and token use is turned on only for a
	 * non-empty token.
	 */
	@Override
	public Account create(String username, String network, String sso, String authToken, String provider, AccountAuthType authType) {
		AccountImpl account = new AccountImpl(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get(), username, network, sso, customizations.get().provideInvalid());
		account.setToken(StringUtils.emptyIfNull(authToken));
		account.setProvider(StringUtils.emptyIfNull(provider));
		account.setUseAuthTokens(!StringUtils.isNullOrEmpty(authToken));
		account.setAuthType(authType);
		return account;
	}

	/**
	 * Creates an account with no username or network, Sso auth type, and an invalid customization
	 * with an empty server config.
	 */
	@Override
	public Account createSso(String sso) {
		Account account = create(null, null, sso, null, null, AccountAuthType.Sso);
		account.setCustomizationAndServerConfig(customizations.get().provideInvalid(), "");
		return account;
	}
	
	@Override
	public Account createEmpty() {
		return new AccountImpl(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get());
	}

	/**
	 * A null string becomes "", which JSONObject rejects, so null input returns null like any
	 * other parse or load failure.
	 */
	@Override
	public Account createFromJsonString(String json) {
		try {
			if (json == null) {
				json = "";
			}
			JSONObject obj = new JSONObject(json);
			return createFromJson(obj);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * The returned account is not added to the list; add must be called for that.
	 */
	@Override
	public Account createFromJson(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		AccountEx account = new AccountEx(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get());
		if (account.load(obj)) {
			return account;
		}
		return null;
	}

	/**
	 * Copies the account into the current-account object. If its contact list is the same object
	 * as before, nothing else happens; otherwise the old list is deactivated, upsell tags are
	 * reset, the new list is activated, and the listener is told outside the lock.
	 */
	@Override
	public void setCurrent(Account account) {
		ContactList history;
		ContactList current;
		synchronized (accounts) {
			history = currentAccount.getContactList();
			currentAccount.copyFrom(account);
			current = currentAccount.getContactList();
			if (history == current) {
				return;
			}
			history.setActive(false);
			upsellTagManager.get().reset();
			current.setActive(true);
		}
		notifyActiveAccountChanged();
	}

	/**
	 * Prefers the stored entry so callers see saved state, and falls back to the detached copy
	 * when the current account is not in the list.
	 */
	@Override
	public Account getCurrent() {
		Account other = get(currentAccount);
		if (other == null) {
			other = currentAccount;
		}
		return other;
	}

	/**
	 * With several accounts this still returns the first in sorted order.
	 */
	@Override
	public Account getOnlyAccount() {
		synchronized (accounts) {
			if (accounts.isEmpty()) {
				return null;
			}
			return accounts.get(0);
		}
	}

	@Override
	public boolean exists(Account account) {
		return findAccount(account) != null;
	}

	@Override
	public void removeAll() {
		ArrayList<AccountEx> list;
		synchronized (accounts) {
			list = new ArrayList<>(accounts);
		}
		removeAccounts(list);
	}

	/**
	 * Keeps every entry that isSame reports as matching the current account.
	 */
	@Override
	public void removeAllExceptActiveAccount() {
		ArrayList<AccountEx> list;
		synchronized (accounts) {
			list = accounts.stream()
				.filter(a -> !a.isSame(currentAccount))
				.collect(Collectors.toCollection(() -> new ArrayList<>()));
		}
		removeAccounts(list);
	}

	/**
	 * Each account is removed under the lock and then detached, its files are scheduled for
	 * deletion and it is reset. One notification and save follows the whole batch, and an empty
	 * list causes neither.
	 */
	private void removeAccounts(List<AccountEx> list) {
		if (list.isEmpty()) {
			return;
		}
		for (AccountEx a : list) {
			synchronized (accounts) {
				Algorithms.sortedListRemove(AccountImpl.getComparator(), accounts, a);
			}
			a.setEvents((AccountEvents)null);
			removeFiles(a);
			a.reset();
		}
		notifyUpdateAndSave();
	}

	/**
	 * Returns false when no stored entry matches. Files go only when clearAllData is set, but the
	 * cached picture is cleared either way.
	 */
	@Override
	public boolean remove(Account account, boolean clearAllData) {
		AccountEx a = null;
		synchronized (accounts) {
			a = Algorithms.sortedListRemove(AccountImpl.getComparator(), accounts, account);
		}
		if (a == null) {
			return false;
		}

		a.setEvents((AccountEvents)null);
		if (clearAllData) {
			removeFiles(account);
		}
		a.clearPicture();
		notifyUpdateAndSave();
		return true;
	}

	/**
	 * Username and network are read before the task is queued, so a later reset of the account
	 * cannot change which files are deleted.
	 */
	@Override
	public void removeFiles(Account account) {
		final String username = account.getUsername();
		final String networkUrl = account.getNetworkUrl();
		powerManager.get().runAsync(() -> {
			historyStorageManager.get().deleteConfigFiles(username, networkUrl);
			recents.get().deleteConfigFiles(username, networkUrl);
			deleteAccountData(username, networkUrl);
			deleteAccountFile(username, networkUrl);
		}, "delete account files");
	}

	/**
	 * Returns true only when the list changed. Cases: a stored match with remove-on-exit set is
	 * dropped along with its files; a stored match without it is overwritten when not equal, or
	 * only renamed when equal but the username differs; a new account without remove-on-exit is
	 * copied into a fresh entry; a new account with remove-on-exit is never stored.
	 */
	@Override
	public boolean add(Account account) {
		if (!account.getValid()) {
			return false;
		}
		boolean changed = false;
		// Shared-device accounts never count as remove-on-exit here.
		boolean removeOnExit = !account.getSharedDevice() && new ConfigEntryAccountRemoveOnExit(this, account).getValue();
		AccountEx toDropContent = null;
		synchronized (accounts) {
			int index = Algorithms.sortedListFindIndex(AccountImpl.getComparator(), accounts, account);
			if (index >= 0) {
				if (removeOnExit) {
					toDropContent = accounts.get(index);
					accounts.remove(index);
					toDropContent.setEvents((AccountEvents)null);
					changed = true;
				} else {
					AccountEx a = accounts.get(index);
					// lastId records the id of the entry that was kept or added.
					lastId = a.getId();
					if (!a.isEqual(account)) {
						a.copyFrom(account);
						changed = true;
					} else if (!a.getUsername().equals(account.getUsername())) {
						a.setUsername(account.getUsername());
						changed = true;
					}
				}
			} else if (!removeOnExit) {
				AccountEx account2 = new AccountEx(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get());
				account2.copyFrom(account);
				// An empty id or one already used by another entry is replaced with a fresh one.
				if (!isIdAvailable(account.getDeviceUniqueIdentifier())) {
					account2.setDeviceUniqueIdentifier(generateDeviceUniqueIdentifier());
				}
				account2.setEvents((account1, connectionChanged, accountChanged) -> {
					if (connectionChanged) {
						notifyAccountsUpdate();
					}
					if (accountChanged) {
						onAccountChanged(account1);
					}
				});
				Algorithms.sortedListAdd(AccountImpl.getComparator(), accounts, account2);
				lastId = account2.getId();
				changed = true;
			}
		}
		// File removal and reset run after the lock is released.
		if (toDropContent != null) {
			removeFiles(toDropContent);
			toDropContent.clearPicture();
			toDropContent.reset();
		}
		if (changed) {
			notifyUpdateAndSave();
			return true;
		}
		return false;
	}

	/**
	 * The return value reflects only the current-account copy; the stored entry is updated
	 * separately and saved only when it changed too.
	 */
	@Override
	public boolean setAccountProfile(Profile profile) {
		boolean hadChanges = false;
		AccountImpl a;
		synchronized (accounts) {
			hadChanges = currentAccount.updateProfile(profile);
			a = findAccount(currentAccount);
		}
		if (a != null) {
			if (a.updateProfile(profile)) {
				notifyUpdateAndSave();
			}
		}
		return hadChanges;
	}

	@Override
	public boolean hasMeshAccount() {
		synchronized (accounts) {
			for (int i = 0; i < accounts.size(); i++) {
				if (accounts.get(i).getMesh()) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public Account getMdmAccount() {
		synchronized (accounts) {
			for(var a : accounts) {
				if(a.getMdm()) {
					return a;
				}
			}
			return null;
		}
	}

	/**
	 * Returns the first match in sorted order.
	 */
	@Override
	public Account findBySsoUrl(Account account) {
		synchronized (accounts) {
			for (var a : accounts) {
				if(a.isSameSsoUrl(account)) {
					return a;
				}
			}
			return null;
		}
	}

	@Override
	public Account getPendingSsoAccount(Account account) {
		synchronized (accounts) {
			for (Account other : accounts) {
				// A pending SSO account uses Sso auth, has no username yet, has the same MDM flag
				// and has the same SSO URL.
				if (other.getAuthType() == AccountAuthType.Sso && !other.getHasUsername() && account.getMdm() == other.getMdm() && other.isSameSsoUrl(account)) {
					return other;
				}
			}
			return null;
		}
	}

	/**
	 * Takes the first four characters of a generated UUID and retries until no stored account uses
	 * that id.
	 */
	@Override
	public String generateDeviceUniqueIdentifier() {
		String deviceId;
		do {
			deviceId = crypto.generateUuid().substring(0, 4);
		} while (!isIdAvailable(deviceId));
		return deviceId;
	}

	/**
	 * Null or empty ids count as unavailable, which makes add assign a new one.
	 */
	private boolean isIdAvailable(String deviceId) {
		if (StringUtils.isNullOrEmpty(deviceId)) {
			return false;
		}
		synchronized (accounts) {
			for (int i = 0; i < accounts.size(); i++) {
				AccountImpl a = accounts.get(i);
				if (a.isSameId(deviceId)) {
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public void onPictureCachePictureLoaded(Object tag, int id, String username, AccountProfileImage picture) {
		int ix = username.lastIndexOf('@');
		if (ix < 0) {
			return;
		}
		String n = username.substring(0, ix);
		String u = username.substring(ix + 1);
		synchronized (accounts) {
			AccountEx a = Algorithms.sortedListFind(AccountImpl.getComparator(), accounts, new AccountImpl(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get(), n, null, u, InvalidCustomization.INSTANCE));
			if (a == null) {
				return;
			}
			a.attachPicture(picture);
		}
		notifyAccountsUpdate();
	}

	@Override
	public void onPictureCachePictureFailed(Object tag, int id, String username) {
	}

	@Override
	public void setEvents(AccountsEvents events) {
		this.events = events;
	}

	/**
	 * A null name makes notifyObservers call every registered observer.
	 */
	@Override
	public void setServerConfig(JSONObject value) {
		serverConfig = value;
		notifyObservers(null);
	}

	/**
	 * Built over the current-account copy rather than the active account used by the other
	 * entries.
	 */
	@Override
	public ConfigEntry<Boolean> getRemoveAccountOnExit() {
		return new ConfigEntryAccountRemoveOnExit(this, currentAccount);
	}

	@Override
	public ConfigEntry<String> getDefaultContactName() {
		return new ConfigEntryAccountDefaultContact(this, getActiveAccount());
	}

	/**
	 * Retention also depends on the protect-history entry and on the account's shared-device
	 * entry.
	 */
	@Override
	public ConfigEntry<Integer> getHistoryRetention() {
		AccountEx account = getActiveAccount();
		return new ConfigEntryAccountHistoryRetention(this, account, getProtectHistory(), account.getSharedDeviceConfigEntry());
	}

	@Override
	public ConfigEntry<Integer> getVoiceHistorySize() {
		return new ConfigEntryAccountVoiceHistorySize(this, getActiveAccount());
	}

	@Override
	public ConfigEntry<Integer> getAlertHistorySize() {
		return new ConfigEntryAccountAlertHistorySize(this, getActiveAccount());
	}

	@Override
	public ConfigEntry<Integer> getEmergencyHistorySize() {
		return new ConfigEntryAccountEmergencyHistorySize(this, getActiveAccount());
	}

	@Override
	public ConfigEntry<Integer> getTextHistorySize() {
		return new ConfigEntryAccountTextHistorySize(this, getActiveAccount());
	}

	@Override
	public ConfigEntry<Integer> getImageHistorySize() {
		return new ConfigEntryAccountImageHistorySize(this, getActiveAccount());
	}

	@Override
	public ConfigEntry<Integer> getAdminHistorySize() {
		return new ConfigEntryAccountAdminHistorySize(this, getActiveAccount());
	}

	@Override
	public ConfigEntry<Integer> getLocationHistorySize() {
		return new ConfigEntryAccountLocationHistorySize(this, getActiveAccount());
	}

	@Override
	public ConfigEntry<Boolean> getProtectHistory() {
		return new ConfigEntryAccountProtectHistory(this, getActiveAccount());
	}

	@Override
	public DefaultValues getDefaultValues() {
		return defaultValues;
	}

	/**
	 * Pairs are grouped by entry name; adding the same pair twice stores it twice, and each add
	 * takes one reference.
	 */
	@Override
	public void addObserver(ConfigEntryRefCount<Object> entry, ConfigEntryObserver observer) {
		synchronized (observers) {
			List<Pair<ConfigEntry<Object>, ConfigEntryObserver>> list = observers.get(entry.getName());
			if (list == null) {
				list = new ArrayList<>();
				observers.put(entry.getName(), list);
			}
			list.add(new Pair<>(entry, observer));
		}
		entry.addRef();
    }

	/**
	 * Removes only the first pair matching both entry and observer by identity, and releases one
	 * reference outside the lock.
	 */
	@Override
	public void deleteObserver(ConfigEntryRefCount<Object> entry, ConfigEntryObserver observer) {
		boolean removed = false;
		synchronized (observers) {
			List<Pair<ConfigEntry<Object>, ConfigEntryObserver>> list = observers.get(entry.getName());
			if (list == null) {
				return;
			}
			for (var it = list.iterator(); it.hasNext();) {
				var pair = it.next();
				if (pair.first == entry && pair.second == observer) {
					it.remove();
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			entry.releaseRef();
		}
	}

	/**
	 * Releases one reference for each removed pair. Emptied lists stay in the map.
	 */
	@Override
	public void deleteAllObservers(ConfigEntryRefCount<Object> entry) {
		int removed = 0;
		synchronized (observers) {
			List<Pair<ConfigEntry<Object>, ConfigEntryObserver>> list = observers.get(entry.getName());
			if (list == null) {
				return;
			}
			for (var it = list.iterator(); it.hasNext();) {
				var pair = it.next();
				if (pair.first == entry) {
					++removed;
					it.remove();
				}
			}
		}
		while (removed-- > 0) {
			entry.releaseRef();
		}
	}

	@Override
	public void notifyAllObservers(String name) {
		notifyObservers(name);
	}

	public static final String ADDRESS_BOOK_KNOWN_NAMES_KEY = "addressBookKnownNames";
	public static final String ADDRESS_BOOK_CHECK_TIME_KEY = "addressBookCheckTime";
	public static final String BACKGROUND_LOCATION_TRACKING_SHOWN_KEY = "backgroundLocationTrackingShown";
	public static final String DISPLAY_OVER_PERMISSION_SHOWN_KEY = "displayOverPermissionShown";

	private final List<AccountEx> accounts;
	private final HashMap<String, List<Pair<ConfigEntry<Object>, ConfigEntryObserver>>> observers;
	private AccountsEvents events;
	/**
	 * Written under the list lock in add and read without a lock, so volatile makes the latest id
	 * visible to getLastId.
	 */
	private volatile String lastId;
	/**
	 * Replaced whole by setServerConfig; readers copy it to a local first so the null check and
	 * the read use the same object.
	 */
	private JSONObject serverConfig;
	private final DefaultValues defaultValues;

	/**
	 * Skipped for an empty username.
	 */
	private void deleteAccountData(String username, String network) {
		if (Utils.isEmpty(username)) {
			return;
		}
		accountSettingsProvider.get().delete(username, network);
		contactListProvider.get().delete(username, network);
		crosslinkPictureCacheManager.get().deleteAll(username, network);
	}

	private void deleteAccountFile(String username, String network) {
		if (!StringUtils.isNullOrEmpty(username)) {
			// The picture file name is derived from username and network using the crypto service.
			storage.get().deleteFile(AccountEx.pictureFileNameFor(username, network, crypto));
		}
	}

	private AccountsEvents getEvents() {
		return events;
	}

	private void notifyAccountsUpdate() {
		AccountsEvents e = getEvents();
		if (e != null) {
			e.onAccountsUpdate(this);
		}
	}

	private void notifyUpdateAndSave() {
		notifyAccountsUpdate();
        saveAccountsAsync();
	}
	
	private void notifyActiveAccountChanged() {
		AccountsEvents e = getEvents();
		if (e != null) {
			e.onActiveAccountChanged(this, getActiveAccount());
		}
	}

	/**
	 * Callbacks run while the observer lock is held.
	 */
	private void notifyObservers(String name) {
		synchronized (observers) {
			if (name == null) {
				for (var list : observers.values()) {
					notifyObserverList(list);
				}
			} else {
				notifyObserverList(observers.get(name));
			}
		}
	}

	private void notifyObserverList(List<Pair<ConfigEntry<Object>, ConfigEntryObserver>> list) {
		if (list != null) {
			for (var pair : list) {
				pair.second.onConfigEntryChanged(pair.first);
			}
		}
	}

	private String readAccountsJson() {
		return storage.get().getString(getStorageKey());
	}
	
	private static String getStorageKey() {
		return "accounts";
	}

	/**
	 * Serializes when the task runs, not when it is queued, so it writes the list as it is then.
	 * Failures are only logged.
	 */
	private void saveAccountsAsync() {
		powerManager.get().runAsync(() -> {
			try {
				storage.get().put(getStorageKey(), serializeAccounts());
			} catch (Throwable e) {
				logger.writeError("Failed to save accounts", e);
			}
		}, "save accounts");
	}

	/**
	 * Same save as saveAccountsAsync but run on the caller's thread.
	 */
	@Override
	public void freeze() {
		try {
			storage.get().put(getStorageKey(), serializeAccounts());
		} catch (Throwable e) {
			logger.writeError("Failed to save accounts", e);
		}
	}

	@Override
	public String getLastId() {
		return lastId;
	}

	private String serializeAccounts() {
		JSONArray obj = new JSONArray();
		synchronized (accounts) {
			for (int i = 0; i < accounts.size(); i++) {
				AccountEx a = accounts.get(i);
				obj.put(a.toJson());
			}
		}
		return obj.toString();
	}

	/**
	 * Ignored once the account has left the list. Otherwise the current-account copy is refreshed
	 * if it matches, and a save is queued without notifying the listener.
	 */
	private void onAccountChanged(Account account) {
		if (findAccount(account) == null) {
			return;
		}
		if (currentAccount.isSame(account)) {
			currentAccount.copyFrom(account);
		}
		saveAccountsAsync();
	}

	private AccountEx findAccountById(String id) {
		if (StringUtils.isNullOrEmpty(id)) {
			return null;
		}
		synchronized (accounts) {
			for (int i = 0; i < accounts.size(); i++) {
				AccountEx a = accounts.get(i);
				if (a.isSameId(id)) {
					return a;
				}
			}
			return null;
		}
	}

	/**
	 * Matches by comparator, so the result is the stored entry and may be a different object from
	 * the argument.
	 */
	private AccountEx findAccount(Account account) {
		if (account == null) {
			return null;
		}
		synchronized (accounts) {
			return Algorithms.sortedListFind(AccountImpl.getComparator(), accounts, account);
		}
	}

	/**
	 * Prefers the stored entry. Remove-on-exit accounts are never stored by add, so in that case
	 * the current-account copy is used; otherwise a fresh empty account is used.
	 */
	private AccountEx getActiveAccount() {
		AccountEx account = findAccount(currentAccount);
		if (account != null) {
			return account;
		}
		return getRemoveAccountOnExit().getValue() ? currentAccount : new AccountEx(logger, time, config, crypto, storage.get(), this, customizations.get(), accountSettingsProvider.get(), contactListProvider.get());
	}

	/**
	 * A missing server config or key returns the default, or "" when the default is null.
	 */
	private String getServerString(String name, String defaultValue) {
		JSONObject json = serverConfig;
		if (json == null || !json.has(name)) {
			if (defaultValue == null) {
				return "";
			}
			return defaultValue;
		}
		return json.optString(name, defaultValue == null ? "" : defaultValue);
	}

	/**
	 * A null default becomes false before the lookup.
	 */
	private Boolean getServerBoolean(String name, Boolean defaultValue) {
		JSONObject json = serverConfig;
		if (defaultValue == null) {
			defaultValue = false;
		}
		if (json == null || !json.has(name)) {
			return defaultValue;
		}
		return json.optBoolean(name, defaultValue);
	}

	/**
	 * A null default becomes 0. optInt also converts a numeric string, so {"n":"5"} gives 5, while
	 * {"n":"abc"} with default 3 gives 3.
	 */
	private Integer getServerInteger(String name, Integer defaultValue) {
		JSONObject json = serverConfig;
		if (json == null || !json.has(name)) {
			return defaultValue == null ? 0 : defaultValue;
		}
		return json.optInt(name, defaultValue == null ? 0 : defaultValue);
	}

	@Override
	public boolean getServerEntryExists(String name) {
		if (name.isEmpty()) {
			return false;
		}
		JSONObject json = serverConfig;
		return (json != null) && json.has(name);
	}

	/**
	 * Picks the lookup from the default's runtime type, so a null default or one that is not
	 * Boolean, Integer or String returns null even when the key exists.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getServerValue(String name, T defaultValue) {
		if (defaultValue instanceof Boolean) {
			return (T)Boolean.valueOf(getServerBoolean(name, (Boolean)defaultValue));
		} else if (defaultValue instanceof Integer) {
			return (T)Integer.valueOf(getServerInteger(name, (Integer)defaultValue));
		} else if (defaultValue instanceof String) {
			return (T)getServerString(name, (String)defaultValue);
		}
		return null;
	}
}
