/*
 * Holds one client account's identity, credentials, SSO/SLO settings, RSA key pair, presence
 * status and trial data, and converts it to and from JSON through toJson and load. The account id
 * is an MD5 hex of the lower-cased username and network URL; it is recomputed whenever either
 * changes and also prefixes the storage keys for contacts, adhocs, recents, settings and picture.
 * Settings and the contact list are fetched from injected providers keyed on this account on every
 * call, so shared-device and feature checks always read their current values. Clones go through a
 * private constructor that runs copyFrom. Equality is layered: isSame compares identity fields
 * only, while isEqual also compares credentials and the rest of the state.
 */
package com.seldezo.client.accounts;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.Accounts;
import com.seldezo.client.core.Constants;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.Customization;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.login.LoginResponse;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.platform.CustomizationMesh;
import com.seldezo.platform.RsaKeyPairImpl;
import com.seldezo.platform.RsaKeyPrivateImpl;
import com.seldezo.platform.RsaKeyPublicImpl;
import com.seldezo.ui.shareddevices.ConfigEntryAccountSharedDevice;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.util.UrlUtils;
import com.seldezo.utils.InvalidCustomization;
import com.seldezo.utils.JsonHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountImpl implements Account {
	
	/**
	 * Keys in the JSON written by toJson and read by load; the first five also serve as suffixes
	 * for the per-account storage keys made by buildKey, and SETTINGS_KEY also names the settings
	 * object inside the stored contacts JSON.
	 */
	private static final String CONTACTS_KEY = "contacts";
	private static final String ADHOCS_KEY = "adhocs";
	private static final String RECENTS_KEY = "recents";
	private static final String SETTINGS_KEY = "settings";
	private static final String PICTURE_KEY = "picture";
	private static final String USERNAME_KEY = "username";
	private static final String PASSWORD_KEY = "password";
	private static final String TOKEN_KEY = "token";
	private static final String SSO_PROVIDER_KEY = "ssoProvider";
	private static final String SSO_URL_KEY = "ssoUrl";
	private static final String SLO_REQUIRED_KEY = "sloRequired";
	private static final String SLO_URL_KEY = "sloUrl";
	private static final String USE_AUTH_TOKENS_KEY = "useAuthTokens";
	private static final String TOKEN_TYPE_KEY = "tokenType";
	private static final String CUSTOM_STATUS_KEY = "customStatus";
	private static final String STATUS_KEY = "status";
	private static final String SOLO_KEY = "solo";
	private static final String NETWORK_URL_KEY = "networkUrl";
	private static final String SERVERS_CONFIG_KEY = "serversConfig";
	private static final String PROFILE_KEY = "profile";
	private static final String DEVICE_ID_KEY = "deviceUniqueIdentifier";
	private static final String MDM_ACCOUNT_KEY = "mdmAccount";
	private static final String MSAL_NATIVE_AUTH_ENABLED_KEY = "msalNativeAuthEnabled";
	private static final String TRIAL_NETWORK_KEY = "trialNetwork";
	private static final String TRIAL_NETWORK_DAYS_LEFT_KEY = "trialNetworkDaysLeft";
	private static final String TRIAL_NETWORK_DAYS_LEFT_START_KEY = "trialNetworkDaysLeftStartTime";
	private static final String TRIAL_ACCOUNT_KEY = "trialAccount";
	private static final String TRIAL_ACCOUNT_START_KEY = "trialAccountStartTime";
	private static final String RSA_PUBLIC_KEY_KEY = "rsaPublicKey";
	private static final String RSA_PRIVATE_KEY_KEY = "rsaPrivateKey";
	private static final String RSA_KEY_PAIR_TIMESTAMP_KEY = "rsaKeyPairTimestamp";
	private static final String LOGIN_SERVER_CACHE_KEY = "loginServerCache";

	protected final Logger logger;
	protected final Time time;
	protected final Config config;
	protected final Crypto crypto;
	protected final PersistingStorage storage;
	protected final Accounts accounts;
	protected final Customizations customizations;
	protected final AccountSettingsProvider settingsProvider;
	protected final ContactListProvider contactListProvider;
	/**
	 * Starts as InvalidCustomization and is replaced only by the credential constructor, copyFrom,
	 * load or setCustomizationAndServerConfig.
	 */
	private Customization customization;
	/**
	 * Username, password and token are kept as empty strings rather than null, because every
	 * setter and load pass them through trimUsername or emptyIfNull; isEqual relies on this when
	 * it calls equals on them directly.
	 */
	private String username = "";
	private String password = "";
	private String token = "";
	/**
	 * Null until createRsa generates a pair, or until load finds both serialized keys valid
	 * together with a positive timestamp.
	 */
	private RsaKeyPair rsaKeyPair;
	/**
	 * Taken from server time in createRsa; hasFreshRsaKey compares it with the same clock plus
	 * RSA_KEY_LIFETIME_MILLIS.
	 */
	private long rsaKeyPairTimestamp;
	/**
	 * Set by invalidateRsa so that createRsa regenerates the pair even if it is still fresh;
	 * createRsa clears it.
	 */
	private boolean rsaInvalidated;
	private String provider = "";
	/**
	 * Both custom URLs hold null, never an empty string, because the setters and load apply
	 * nullIfEmpty; getMesh, getSsoUrl, getSloUrl and toJson treat null as "no custom URL".
	 */
	private String customSsoUrl;
	private String customSloUrl;
	private boolean sloRequired;
	private AccountAuthType authType = AccountAuthType.Seldezo;
	private boolean useAuthTokens;
	private String customStatus = "";
	/**
	 * Empty when the username is empty, otherwise the value of computeAccountId; kept in step with
	 * username and networkUrl by every path that changes either one.
	 */
	private String id = "";
	/**
	 * Defaults to 2; setStatus and load pass values through sanitizeStatus, which keeps only 2 or
	 * 3.
	 */
	private int status = 2;
	private boolean solo;
	/**
	 * Reduced to host and port by UrlUtils.extractHostAndPort in the credential constructor,
	 * setNetworkUrl and load; copyFrom takes the other account's value as it is.
	 */
	protected String networkUrl = "";
	/**
	 * Raw server config text from the stored JSON or from setCustomizationAndServerConfig; null
	 * when there is none, and toJson then omits the key.
	 */
	protected String srvConfig;
	private final UserProfile profile;
	private boolean perishable;
	private String deviceUniqueIdentifier;
	private boolean mdm;
	private boolean msalNativeAuthEnabled;
	private boolean trialNetwork;
	/**
	 * The days-left count recorded at trialNetworkDaysLeftStartTime;
	 * getTrialNetworkDaysLeftAsOfNow subtracts the whole days elapsed since then.
	 */
	private int trialNetworkDaysLeftAsOfStartTime;
	private long trialNetworkDaysLeftStartTime;
	private Account trialAccount;
	private long trialAccountStartTime;
	/**
	 * A private copy of the list given to setNearestSupernodes, or null; getNearestSupernodes may
	 * return a fixed list instead.
	 */
	private List<NetworkAddress> nearestSupernodes;

	/**
	 * The product is evaluated in int arithmetic and only then widened to long; 1,209,600,000 ms
	 * is below Integer.MAX_VALUE, but a lifetime of 25 days or more would overflow before the
	 * widening.
	 */
	private static final long RSA_KEY_LIFETIME_MILLIS = 1000 * 60 * 60 * 24 * 14; // 14 days
	
	/**
	 * Builds an empty account; because the username is empty, computeAccountId returns "" and the
	 * id is empty.
	 */
	public AccountImpl(Logger logger, Time time, Config config, Crypto crypto, PersistingStorage storage, Accounts accounts,
			Customizations customizations, AccountSettingsProvider settingsProvider, ContactListProvider contactListProvider) {
		this.logger = logger;
		this.time = time;
		this.config = config;
		this.crypto = crypto;
		this.storage = storage;
		this.accounts = accounts;
		this.customizations = customizations;
		this.settingsProvider = settingsProvider;
		this.contactListProvider = contactListProvider;
		username = "";
		id = computeAccountId(username, networkUrl, crypto);
		customization = InvalidCustomization.INSTANCE;
		profile = new UserProfile();
	}

	/**
	 * Normalizes the inputs first (trims the username, turns a null password into "", cuts the
	 * network URL down to host and port) and computes the id last, so the id hashes the normalized
	 * values rather than the raw arguments.
	 */
	public AccountImpl(Logger logger, Time time, Config config, Crypto crypto, PersistingStorage storage, Accounts accounts,
					   Customizations customizations, AccountSettingsProvider settingsProvider,
					   ContactListProvider contactListProvider,
					   String username, String password, String networkUrl, Customization customization) {
		this.logger = logger;
		this.time = time;
		this.config = config;
		this.crypto = crypto;
		this.storage = storage;
		this.accounts = accounts;
		this.customizations = customizations;
		this.settingsProvider = settingsProvider;
		this.contactListProvider = contactListProvider;
		this.username = trimUsername(username);
		this.password = StringUtils.emptyIfNull(password);
		this.networkUrl = UrlUtils.extractHostAndPort(networkUrl);
		this.customization = customization;
		this.profile = new UserProfile();
		this.id = computeAccountId(this.username, this.networkUrl, crypto);
	}

	/**
	 * Copy constructor behind every clone method. The customization and profile are set before
	 * copyFrom runs because copyFrom copies into this profile instance, and a null source makes
	 * copyFrom call reset, which calls profile.reset().
	 */
	private AccountImpl(Logger logger, Time time, Config config, Crypto crypto, PersistingStorage storage, Accounts accounts,
			Customizations customizations, AccountSettingsProvider settingsProvider,
			ContactListProvider contactListProvider, Account account) {
		this.logger = logger;
		this.time = time;
		this.config = config;
		this.crypto = crypto;
		this.storage = storage;
		this.accounts = accounts;
		this.customizations = customizations;
		this.settingsProvider = settingsProvider;
		this.contactListProvider = contactListProvider;
		customization = InvalidCustomization.INSTANCE;
		profile = new UserProfile();
		copyFrom(account);
	}
	
	/**
	 * Each key helper returns null for an empty username; otherwise it returns the account id, a
	 * dot and the suffix, for example an id "ab12…" gives "ab12….contacts".
	 */
	public static String getContactsKey(String username, String networkUrl, Crypto crypto) {
		return buildKey(username, networkUrl, CONTACTS_KEY, crypto);
	}
	
	public static String getAdhocsKey(String username, String networkUrl, Crypto crypto) {
		return buildKey(username, networkUrl, ADHOCS_KEY, crypto);
	}
	
	public static String getRecentsKey(String username, String networkUrl, Crypto crypto) {
		return buildKey(username, networkUrl, RECENTS_KEY, crypto);
	}
	
	public static String getSettingsKey(String username, String networkUrl, Crypto crypto) {
		return buildKey(username, networkUrl, SETTINGS_KEY, crypto);
	}

	public static String getPictureKey(String username, String networkUrl, Crypto crypto) {
		return buildKey(username, networkUrl, PICTURE_KEY, crypto);
	}

	/**
	 * Since the key is built from computeAccountId, two spellings of a username that differ only
	 * in case map to the same storage key.
	 */
	private static String buildKey(String username, String networkUrl, String suffix, Crypto crypto) {
		if (StringUtils.isNullOrEmpty(username))
			return null;
		return computeAccountId(username, networkUrl, crypto) + "." + suffix;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isSameId(String id) {
		// Compares the argument with deviceUniqueIdentifier, ignoring case, and not with getId; a
		// null identifier is left to StringUtils.compareCaseInsensitive to handle.
		return StringUtils.compareCaseInsensitive(id, deviceUniqueIdentifier) == 0;
	}
	
	/**
	 * Voice-to-text requires a mesh account and the transcription flag in config; getFeatures uses
	 * it to set a bit.
	 */
	private boolean isVoiceToTextEnabled() {
		return getMesh() && config.getEnableVoiceToTextTranscription().getValue();
	}
	
	/**
	 * Reads settings.enableSharedDeviceAccounts from the stored contacts JSON; the result is false
	 * when the contacts or the settings object are missing, or when the flag is absent, since
	 * optBoolean defaults to false.
	 */
	private boolean isSharedDeviceEnabledInContacts() {
		boolean sharedDeviceInContacts = false;
		JSONObject contacts = getContacts();
		if (contacts != null) {
			JSONObject settings = contacts.optJSONObject(SETTINGS_KEY);
			if (settings != null) {
				sharedDeviceInContacts = settings.optBoolean("enableSharedDeviceAccounts");
			}
		}
		return sharedDeviceInContacts;
	}

	@Override
	public boolean getAccountSharedDeviceFeatureEnabled() {
		//check account shared device feature flag
		AccountSettings as = getSettings();
		return as.getSharedDevice();
	}

	
	/**
	 * The flag makes the next createRsa call generate a new pair regardless of age; createRsa
	 * clears it once that pair is made.
	 */
	@Override
	public void invalidateRsa() {
		// Sets the flag before calling createRsa, so that call always generates a new pair and
		// clears the flag again.
		rsaInvalidated = true;
		createRsa();
	}
	
	/**
	 * Returns true only when a new pair was generated. A fresh pair that has not been invalidated
	 * is kept and the method returns false.
	 */
	@Override
	public boolean createRsa() {
		if (!rsaInvalidated && hasFreshRsaKey()) {
			return false;
		}
		rsaKeyPair = crypto.createRsaKeyPair();
		rsaKeyPairTimestamp = time.getServerSystemTime();
		rsaInvalidated = false;
		return true;
	}

	@Override
	public boolean getMdm() {
		return mdm;
	}

	@Override
	public boolean getMsalNativeAuthEnabled() {
		return msalNativeAuthEnabled;
	}
	
	@Override
	public void setMdm(boolean mdm) {
		this.mdm = mdm;
	}
	
	@Override
	public void setMsalNativeAuthEnabled(boolean msalNativeAuthEnabled) {
		this.msalNativeAuthEnabled = msalNativeAuthEnabled;
	}

	@Override	
	public void setRsaOaepPaddingSupported(boolean paddingSupported) {
		// Adds or removes one client feature bit in this account's settings, with 0 as the second
		// argument in both branches; the getter below reads the result back through
		// AccountSettings.
		AccountSettings as = getSettings();
		if(paddingSupported) {
			as.addClientFeatures(33554432L, 0);
		}else {
			as.removeClientFeatures(33554432L, 0);			
		}		
	}
	
	@Override	
	public boolean getRsaOaepPaddingSupported() {
		AccountSettings as = getSettings();
		return as.getRsaOaepPaddingSupported();		
	}
	
	
	/**
	 * A shared-device account never counts as fresh, so createRsa regenerates its pair on every
	 * call. Otherwise a pair stamped at T stays fresh while server time is below T +
	 * 1,209,600,000.
	 */
	private boolean hasFreshRsaKey() {
		return rsaKeyPair != null && !getSharedDevice() && rsaKeyPairTimestamp + RSA_KEY_LIFETIME_MILLIS > time.getServerSystemTime();		
	}
	
	@Override
	public AccountAuthType getAuthType() {
		return authType;
	}
	
	@Override
	public boolean getCanChangePassword() {
		// SSO accounts cannot change their password; every other auth type can.
		return (authType != AccountAuthType.Sso);
	}
	
	@Override
	public boolean getCanSwitchToOffline() {
		// Non-SSO accounts may always switch to offline. An SSO account with a custom SSO URL may
		// switch only when no custom SLO URL is set; otherwise it may switch only when SLO is not
		// required.
		if (authType != AccountAuthType.Sso) {
			return true;
		}
		if (customSsoUrl != null) {
			return (customSloUrl == null);
		}
		return !getSloRequired();		
	}

	@Override
	public ContactList getContactList() {
		// Looked up through the provider on each call rather than cached, so toJson and
		// loadLoginResponse always reach the provider's current list for this account.
		return contactListProvider.find(this);
	}
	
	@Override
	public JSONObject getContacts() {
		// The key is derived from the current username and network URL, so after either changes
		// this reads a different stored entry.
		String contactsKey = getContactsKey(username, networkUrl, crypto);
		String s = storage.getString(contactsKey);
		return JsonHelper.loadJsonObjectSafe(s);
	}
	
	@Override
	public JSONObject getAdhocs() {
		String adhocsKey = getAdhocsKey(username, networkUrl, crypto);
		String s = storage.getString(adhocsKey);
		return JsonHelper.loadJsonObjectSafe(s);
	}
	
	@Override
	public String getCustomSloUrl() {
		return customSloUrl;
	}
	
	@Override
	public String getCustomSsoUrl() {
		return customSsoUrl;
	}
	
	@Override
	public String getCustomStatus() {
		return customStatus;
	}	
	
	@Override
	public Customization getCustomization() {
		return customization;
	}	
	
	@Override
	public String getDeviceUniqueIdentifier() {
		return deviceUniqueIdentifier;
	}
	
	@Override
	public long getFeatures() {
		// Starts from the default feature mask and ORs in one bit for shared-device accounts and
		// another for voice-to-text; each check reads the settings and contacts again.
		long result = Constants.getDefaultFeatures();
		if (getSharedDevice()) {
			result |= 0x4000L;			
		}
		if (isVoiceToTextEnabled()) {
			result |= 0x200000L;
		}
		return result;
	}

	@Override
	public ConfigEntry<Boolean> getSharedDeviceConfigEntry() {
		// Returns a new entry on every call, bound to this account and the account registry.
		return new ConfigEntryAccountSharedDevice(accounts, this);
	}
	
	@Override
	public ConfigEntry<Boolean> getHasInteractedWithSeldezoWorkChannelCreation() {
		return new ConfigEntryHasInteractedWithSeldezoWorkChannelCreation(accounts, this);
	}
	
	@Override
	public boolean getHasPassword() {
		return !StringUtils.isNullOrEmpty(password);
	}

	@Override
	public boolean getHasSsoUrl() {
		return getSsoUrl() != null;
	}	
	
	@Override
	public boolean getHasToken() {
		return !StringUtils.isNullOrEmpty(token);
	}
	
	@Override
	public boolean getHasUsername() {
		return !StringUtils.isNullOrEmpty(username);
	}
	
	@Override
	public String getInfo() {
		// Appends the resolved SSO URL when there is one; for example, an SSO account with an
		// empty username yields "SSO" followed by a space and the URL.
		String url = getSsoUrl();
		if (!StringUtils.isNullOrEmpty(url)) {
			return this + " " + url;
		}
		return toString();
	}	

	@Override
	public boolean getMesh() {
		// An account counts as mesh when it has either a network URL or a custom SSO URL; no auth
		// type check is involved.
		return !StringUtils.isNullOrEmpty(networkUrl) || !StringUtils.isNullOrEmpty(customSsoUrl);
	}

	@Override
	public List<NetworkAddress> getNearestSupernodes() {
		// When fixed supernodes are enabled and configured, they take precedence over the stored
		// list; Arrays.asList returns a fixed-size list backed by that array.
		if (Constants.getUseFixedSupernodes()) {
			final NetworkAddress[] addresses = Constants.getFixedSupernodes();
			if (addresses != null) {
				return Arrays.asList(addresses);
			}
		}
		return nearestSupernodes;
	}

	@Override
	public String getNetworkUrl() {
		return networkUrl;
	}

	@Override
	public String getPassword() {
		return password;
	}
	
	@Override
	public boolean getPerishable() {
		return perishable;
	}

	@Override
	public String getProvider() {
		return provider;
	}

	@Override
	public RsaKeyPair getRsaKeyPair() {
		return rsaKeyPair;
	}
	
	@Override
	public long getRsaKeyPairTimestamp() {
		return rsaKeyPairTimestamp;
	}
	
	@Override
	public AccountSettings getSettings() {
		return settingsProvider.find(this);
	}
	
	@Override
	public boolean getSharedDevice() {		
		// All five conditions must hold. Each call fetches the settings twice and parses the
		// stored contacts JSON, and it runs again through getFeatures and hasFreshRsaKey.
		return getMesh() && !getPerishable() && getSettings().getSharedDeviceSupported() && isSharedDeviceEnabledInContacts() && getAccountSharedDeviceFeatureEnabled();
	}
	
	@Override
	public boolean getSilenceMessagesState() {		
		AccountSettings as = getSettings();
		return as.getSilenceModeActive();
	}	
	
	@Override
	public boolean getSloRequired() {
		return sloRequired;
	}
	
	@Override
	public String getSloUrl() {
		// Resolution order: a non-SSO account has no SLO URL, a custom SLO URL wins, and otherwise
		// the mesh logout URL for the network is used only when SLO is required.
		if (authType != AccountAuthType.Sso) {
			return null;
		}
		if (customSloUrl != null) {
			return customSloUrl;
		}
		if (!getSloRequired()) {
			return null;
		}
		return CustomizationMesh.getSsoLogoutUrl(networkUrl);
	}
	
	@Override
	public boolean getSolo() {
		return solo;
	}

	@Override
	public String getSrvConfig() {
		return srvConfig;
	}

	@Override
	public boolean getSsoNetworkUrlUserConfigurable() {
		// The SSO network URL can be edited by the user only when neither a custom SSO URL nor a
		// network URL is set.
		return(customSsoUrl == null && StringUtils.isNullOrEmpty(networkUrl));
	}
	

	@Override
	public String getSsoUrl() {
		// Non-SSO accounts return null, and getHasSsoUrl and getValid depend on that; an SSO
		// account uses its custom URL when set and otherwise the mesh SSO URL derived from
		// networkUrl.
		if (authType != AccountAuthType.Sso) {
			return null;
		}
		if (customSsoUrl != null) {
			return customSsoUrl;
		}
		return CustomizationMesh.getSsoUrl(networkUrl);
	}
	
	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public Account getTrialAccount() {
		return trialAccount;
	}

	@Override
	public long getTrialAccountStartTime() {
		return trialAccountStartTime;
	}

	@Override
	public int getTrialNetworkDaysLeftAsOfNow() {
		// Uses local system time, not the server time used for RSA keys. Whole elapsed days are
		// truncated, so 10 days left at the start and 36 hours elapsed gives 10 - 1 = 9; the
		// result goes negative once more days pass than were left.
		long nowMillis = time.getSystemTime();
		long differenceMillis = nowMillis - trialNetworkDaysLeftStartTime;
		int diffDays = (int) (differenceMillis / (1000 * 60 * 60 * 24));
		return trialNetworkDaysLeftAsOfStartTime - diffDays;
	}

	@Override
	public int getTrialNetworkDaysLeftAsOfStartTime() {
		return trialNetworkDaysLeftAsOfStartTime;
	}

	@Override
	public long getTrialNetworkDaysLeftStartTime() {
		return trialNetworkDaysLeftStartTime;
	}
	
	@Override
	public boolean getTrialNetwork() {
		return trialNetwork;
	}
	
	@Override
	public String getUniqueId() {
		// Converts a null identifier to "" so callers always get a string.
		if (deviceUniqueIdentifier == null) {
			return "";
		}
		return deviceUniqueIdentifier;
	}
	
	@Override
	public boolean getUseAuthTokens() {
		return useAuthTokens;
	}

	@Override
	public String getUsername() {
		return username;
	}
	
	@Override
	public boolean getValid() {
		// Valid with either a username or a resolvable SSO URL, so an SSO account without a
		// username is still valid.
		return getHasUsername() || getHasSsoUrl();
	}
	
	@Override
	public boolean isEqual(Account account) {
		// Starts with the identity check in isSame, then compares the remaining state field by
		// field; password and token are compared exactly, while the identity fields are compared
		// without regard to case.
		if (account == null) {
			return false;
		}
		if (!isSame(account)) {
			return false;
		}
		if (!password.equals(account.getPassword())) {
			return false;
		}
		if (!token.equals(account.getToken())) {
			return false;
		}
		if ((authType != account.getAuthType()) || (useAuthTokens != account.getUseAuthTokens())) {
			return false;
		}
		if (!StringUtils.emptyIfNull(provider).equals(StringUtils.emptyIfNull(account.getProvider()))) {
			return false;
		}
		if (!StringUtils.emptyIfNull(customSsoUrl).equals(StringUtils.emptyIfNull(account.getCustomSsoUrl()))) {
			return false;
		}
		if (!StringUtils.emptyIfNull(customSloUrl).equals(StringUtils.emptyIfNull(account.getCustomSloUrl()))) {
			return false;
		}
		if (getSloRequired() != account.getSloRequired()) {
			return false;
		}		
		if (!customStatus.equals(account.getCustomStatus())) {
			return false;
		}
		if ((status != account.getStatus()) || (solo != account.getSolo())) {
			return false;
		}	
		String s1 = account.getSrvConfig();
		// A null and a non-null server config count as different before the string comparison
		// runs.
		if ((srvConfig == null) != (s1 == null)) {
			return false;
		}
		if (StringHelper.compareStrings(srvConfig, s1) != 0) {
			return false;
		}
		if (mdm != account.getMdm()) {
			return false;
		}
		if (	(trialNetwork != account.getTrialNetwork()) ||
				(trialNetworkDaysLeftAsOfStartTime != account.getTrialNetworkDaysLeftAsOfStartTime()) ||
				(trialNetworkDaysLeftStartTime != account.getTrialNetworkDaysLeftStartTime())) {
			return false;
		}
		Account t1 = account.getTrialAccount();
		// Trial accounts are equal when both are null, or when the other account's trial account
		// reports isEqual against this one's.
		if ((t1 != null && !t1.isEqual(trialAccount)) || (t1 == null && trialAccount != null)) {
			return false;
		}
		// RSA key pairs are compared by object identity, so two pairs holding the same keys but
		// loaded separately count as different.
		if(account.getRsaKeyPair() != this.getRsaKeyPair()) {
			return false;
		}
		if (!sameNodes(account.getNearestSupernodes(), this.nearestSupernodes)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Two null lists are equal and one null list differs from any list; otherwise List.equals
	 * compares the elements in order.
	 */
	private boolean sameNodes(List<NetworkAddress> p1, List<NetworkAddress> p2) {
		if (p1 == null && p2 == null) {
			return true;
		}
		if (p1 == null || p2 == null) {
			return false;
		}
		return p1.equals(p2);
	}

	@Override
	public boolean isSame(String networkUrl, String username) {
		// Both username and network URL are compared ignoring case, matching the lower-casing done
		// in computeAccountId.
		return (StringUtils.compareCaseInsensitive(this.username, username) == 0) && (StringUtils.compareCaseInsensitive(this.networkUrl, networkUrl) == 0);
	}
	
	@Override
	public boolean isSame(String networkUrl, String username, String password) {
		// The password is compared exactly, with a null argument treated as "".
		return isSame(networkUrl, username) && this.password.equals(StringUtils.emptyIfNull(password));
	}

	/**
	 * A null argument is compared as a non-mesh Seldezo account with empty username, network URL and
	 * SSO/SLO URLs.
	 */
	@Override
	public boolean isSame(Account account) {
		boolean mesh1 = account != null ? account.getMesh() : false;
		AccountAuthType tokenType1 = (account != null) ? account.getAuthType() : AccountAuthType.Seldezo;
		String username1 = (account != null) ? account.getUsername() : "";
		String networkUrl1 = (account != null) ? account.getNetworkUrl() : "";
		String customSsoUrl1 = (account != null) ? account.getCustomSsoUrl() : "";
		String customSloUrl1 = (account != null) ? account.getCustomSloUrl() : "";
		// Requires the same mesh flag, the same auth type and case-insensitively equal custom SSO
		// and SLO URLs, then the network URL and username; the password is not considered.
		return (getMesh() == mesh1) &&
			(authType == tokenType1) &&
			(StringUtils.compareCaseInsensitive(customSsoUrl, customSsoUrl1) == 0) &&
			(StringUtils.compareCaseInsensitive(customSloUrl, customSloUrl1) == 0) &&
			isSame(networkUrl1, username1);
	}
	
	@Override
	public boolean isSameCustomSsoUrl(String customSsoUrl) {
		return StringUtils.compareCaseInsensitive(this.customSsoUrl, customSsoUrl) == 0;
	}
	
	@Override
	public boolean isSameSsoUrl(Account account) {
		// When this account has a custom SSO URL, only that URL is compared. Otherwise the other
		// account must have no custom SSO URL and the same network URL, ignoring case.
		if (!StringUtils.isNullOrEmpty(getCustomSsoUrl())) {
			return isSameCustomSsoUrl(account.getCustomSsoUrl());
		}
		return (
			StringUtils.isNullOrEmpty(account.getCustomSsoUrl()) &&
			(StringUtils.compareCaseInsensitive(getNetworkUrl(), account.getNetworkUrl()) == 0)
		);
	}

	@Override
	public Account cloneWithNewNetworkUrl(String networkUrl) {
		// Copies everything through the copy constructor, then setNetworkUrl normalizes the new
		// URL and recomputes the id.
		AccountImpl a = new AccountImpl(
				logger, time, config, crypto, storage, accounts, customizations, settingsProvider, contactListProvider,
				this);
		a.setNetworkUrl(networkUrl);
		return a;
	}
	
	@Override
	public Account cloneWithNewPassword(String password) {
		AccountImpl a = new AccountImpl(
				logger, time, config, crypto, storage, accounts, customizations, settingsProvider, contactListProvider,
				this);
		// The token is cleared, so the clone authenticates only with the new password.
		a.setPassword(password);
		a.setToken("");
		return a;
	}
	
	@Override
	public AccountImpl cloneWithNewToken(boolean useAuthTokens, String token) {
		AccountImpl a = new AccountImpl(
				logger, time, config, crypto, storage, accounts, customizations, settingsProvider, contactListProvider,
				this);
		// A null token becomes ""; the auth type is copied again explicitly, even though copyFrom
		// has already set it.
		a.setToken(StringUtils.emptyIfNull(token));
		a.setAuthType(getAuthType());
		a.setUseAuthTokens(useAuthTokens);
		return a;
	}
	
	@Override
	public Account cloneWithNewUsername(String username) {
		AccountImpl a = new AccountImpl(
				logger, time, config, crypto, storage, accounts, customizations, settingsProvider, contactListProvider,
				this);
		// setUsername trims the name and recomputes the id of the clone.
		a.setUsername(username);
		return a;
	}
	
	@Override
	public Account clone() {
		return new AccountImpl(
				logger, time, config, crypto, storage, accounts, customizations, settingsProvider, contactListProvider,
				this);
	}
	
	@Override
	public void copyFrom(Account account) {
		// A null source resets this account to its defaults instead of failing.
		if (account == null) {
			reset();
			return;
		}
		username = account.getUsername();
		password = account.getPassword();
		token = account.getToken();
		rsaKeyPairTimestamp = account.getRsaKeyPairTimestamp();

		// The key pair, supernode list and customization are the objects the source returns, not
		// new copies; the trial account, by contrast, is cloned below.
		rsaKeyPair = account.getRsaKeyPair();
		nearestSupernodes = account.getNearestSupernodes();
		provider = account.getProvider();
		customSsoUrl = account.getCustomSsoUrl();
		customSloUrl = account.getCustomSloUrl();
		sloRequired = account.getSloRequired();
		authType = account.getAuthType();
		useAuthTokens  = account.getUseAuthTokens();
		customStatus = account.getCustomStatus();
		status = account.getStatus();
		solo = account.getSolo();
		networkUrl = account.getNetworkUrl();
		srvConfig = account.getSrvConfig();
		customization = account.getCustomization();
		// The source profile copies its state into this account's own UserProfile, so the two
		// accounts never share a profile instance.
		account.getProfile().copy(profile);
		perishable = account.getPerishable();
		deviceUniqueIdentifier = account.getDeviceUniqueIdentifier();
		mdm = account.getMdm();
		msalNativeAuthEnabled = account.getMsalNativeAuthEnabled();
		trialNetwork = account.getTrialNetwork();
		trialNetworkDaysLeftAsOfStartTime = account.getTrialNetworkDaysLeftAsOfStartTime();
		trialNetworkDaysLeftStartTime = account.getTrialNetworkDaysLeftStartTime();
		Account ta = account.getTrialAccount();
		trialAccount = ta != null ? ta.clone() : null;
		trialAccountStartTime = account.getTrialAccountStartTime();
		// The id is recomputed from the copied username and network URL rather than read from the
		// source.
		this.id = computeAccountId(this.username, this.networkUrl, this.crypto);
	}
	
	/**
	 * Restores the defaults that the empty constructor produces, including status 2 and
	 * InvalidCustomization, and ends with an empty id.
	 */
	public void reset() {
		username = "";
		password = "";
		token = "";
		rsaKeyPair = null;
		rsaKeyPairTimestamp = 0;
		provider = "";
		customSsoUrl = null;
		customSloUrl = null;
		sloRequired = false;
		authType = AccountAuthType.Seldezo;
		useAuthTokens = false;
		customStatus = "";
		status = 2;
		solo = false;
		networkUrl = "";
		customization = InvalidCustomization.INSTANCE;
		srvConfig = null;
		profile.reset();
		perishable = false;
		deviceUniqueIdentifier = null;
		mdm = false;
		trialNetwork = false;
		trialNetworkDaysLeftAsOfStartTime = 0;
		trialNetworkDaysLeftStartTime = 0;
		trialAccount = null;
		trialAccountStartTime = 0;
		id = computeAccountId(username, networkUrl, crypto);
	}

	@Override
	public UserProfile getProfile() {
		return profile;
	}
	
	public boolean updateProfile(Profile source) {
		// A null source clears the profile and reports a change; otherwise the result of
		// profile.update is returned.
		if (source == null) {
			profile.reset();
			return true;
		}
		return profile.update(source);
	}
	
	@Override
	public void setAdhocs(JSONObject adhocs) {
		String adhocsKey = getAdhocsKey(username, networkUrl, crypto);
		// A null object is stored as "{}". The key comes from the current username and network
		// URL; with an empty username, buildKey yields a null key.
		storage.put(adhocsKey, adhocs != null ? adhocs.toString() : "{}");
	}
	
	@Override
	public void setAuthType(AccountAuthType authType) {
		this.authType = authType;
	}
	
	@Override
	public void setContacts(JSONObject contacts) {
		String contactsKey = getContactsKey(username, networkUrl, crypto);
		storage.put(contactsKey, contacts != null ? contacts.toString() : "{}");
	}
	
	@Override
	public void setCustomSloUrl(String customSloUrl) {
		// Empty input is stored as null, so the getters and toJson treat "" and null the same way.
		this.customSloUrl = StringUtils.nullIfEmpty(customSloUrl);
	}
	
	@Override
	public void setCustomSsoUrl(String customSsoUrl) {
		this.customSsoUrl = StringUtils.nullIfEmpty(customSsoUrl);
	}
	
	@Override
	public void setCustomStatus(String customStatus) {
		// Null becomes "", line feeds become spaces and carriage returns are removed (see
		// sanitizeCustomStatus).
		this.customStatus = sanitizeCustomStatus(customStatus);
	}
	
	@Override
	public void setCustomizationAndServerConfig(Customization customization, String serverConfig) {
		// The customization and server config are set together, the same pair that load derives
		// from the stored JSON.
		this.customization = customization;
		this.srvConfig = serverConfig;
	}
	
	@Override
	public void addOfflineMessage(String from, boolean to, long id, int priority) {
	}
	
	@Override
	public void setDeviceUniqueIdentifier(String uniqueId) {
		this.deviceUniqueIdentifier = StringUtils.nullIfEmpty(uniqueId);
	}
	
	@Override
	public void setNearestSupernodes(List<? extends NetworkAddress> nearestSupernodes) {
		// Copies the list so later changes to the caller's list do not reach this account; null is
		// kept as null.
		this.nearestSupernodes = nearestSupernodes != null ? new ArrayList<>(nearestSupernodes) : null;
	}

	public void setNetworkUrl(String networkUrl) {	
		// Normalized to host and port before the id is recomputed, matching how the constructor
		// and load store the URL.
		this.networkUrl = UrlUtils.extractHostAndPort(networkUrl);
		this.id = computeAccountId(this.username, this.networkUrl, this.crypto);
	}
	
	@Override
	public void setPassword(String password) {
		this.password = StringUtils.emptyIfNull(password);
	}
	
	@Override
	public void setPerishable(boolean perishable) {
		this.perishable = perishable;
	}
	
	@Override
	public void setProvider(String provider) {
		this.provider = StringUtils.emptyIfNull(provider);
	}
	
	@Override
	public void setSloRequired(boolean sloRequired) {
		this.sloRequired = sloRequired;
	}
	
	@Override
	public void setStatus(int status, boolean solo) {
		// Any status other than 2 or 3 is stored as 2; solo is stored as given.
		this.status = sanitizeStatus(status);
		this.solo = solo;
	}
	
	@Override
	public void setPicture(byte[][] idPicture, long bufferLength) {
	}
	
	@Override
	public void setToken(String token) {
		this.token = StringUtils.emptyIfNull(token);
	}
	
	@Override
	public void markTrialStarted() {
		// Stamped with local system time.
		trialAccountStartTime = time.getSystemTime();
	}
	
	@Override
	public void setTrialAccount(Account trialAccount) {
		this.trialAccount = trialAccount;
	}

	@Override
	public void setTrialNetworkInfo(boolean trialNetwork, int trialNetworkDaysLeft, long trialNetworkDaysLeftStartTime) {
		// The days-left count and its reference time are stored together;
		// getTrialNetworkDaysLeftAsOfNow counts down from that pair.
		this.trialNetwork = trialNetwork;
		this.trialNetworkDaysLeftAsOfStartTime = trialNetworkDaysLeft;
		this.trialNetworkDaysLeftStartTime = trialNetworkDaysLeftStartTime;
	}
	
	@Override
	public void setUseAuthTokens(boolean useAuthTokens) {
		this.useAuthTokens = useAuthTokens;
	}
	
	@Override
	public void setUsername(String username) {
		// Trimming happens before the id is recomputed, so " bob " and "bob" produce the same id.
		this.username = trimUsername(username);
		this.id = computeAccountId(this.username, this.networkUrl, this.crypto);
	}

	/**
	 * Null becomes "" and surrounding whitespace is removed; inner whitespace stays.
	 */
	public static String trimUsername(String username) {
		return (username != null) ? username.trim() : "";
	}
	
	// Only statuses 2 and 3 are kept; anything else falls back to 2.
	private static int sanitizeStatus(int status) {
		switch (status) {
			case 2:
			case 3:
				return status;
		}
		return 2;
	}

	/**
	 * Line feeds are replaced before carriage returns are removed, so "a\r\nb" becomes "a\r b" and
	 * then "a b".
	 */
	private static String sanitizeCustomStatus(String customStatus) {
		customStatus = StringUtils.emptyIfNull(customStatus);
		customStatus = StringHelper.replaceAll(customStatus, "\n", " ");
		customStatus = StringHelper.replaceAll(customStatus, "\r", "");
		return customStatus;
	}

	@Override
	public JSONObject toJson() {
		// The RSA keys, custom URLs, device id, server config and trial account are written only
		// when present; load treats a missing key as empty or null.
		JSONObject o = new JSONObject();
		try {
			o.put(USERNAME_KEY, username);
			o.put(PASSWORD_KEY, password);
			o.put(TOKEN_KEY, token);
			// This uses the same conditions load checks (a valid pair and a positive timestamp),
			// so a pair that would be rejected on load is never written.
			if (rsaKeyPair != null && rsaKeyPair.isValid() && rsaKeyPairTimestamp > 0) {
				o.put(RSA_PUBLIC_KEY_KEY, rsaKeyPair.getKeyPublic().serialize());
				o.put(RSA_PRIVATE_KEY_KEY, rsaKeyPair.getKeyPrivate().serialize());
				o.put(RSA_KEY_PAIR_TIMESTAMP_KEY, rsaKeyPairTimestamp);
			}
			o.put(SSO_PROVIDER_KEY, provider);
			if (customSsoUrl != null) {
				o.put(SSO_URL_KEY, customSsoUrl);
			}
			if (customSloUrl != null) {
				o.put(SLO_URL_KEY, customSloUrl);
			}
			o.put(SLO_REQUIRED_KEY, sloRequired);
			o.put(TOKEN_TYPE_KEY, authType.getJsonValue());
			o.put(USE_AUTH_TOKENS_KEY, useAuthTokens);
			o.put(CUSTOM_STATUS_KEY, customStatus);
			o.put(STATUS_KEY, status);
			o.put(SOLO_KEY, solo);
			if (deviceUniqueIdentifier != null) {
				o.put(DEVICE_ID_KEY, deviceUniqueIdentifier);
			}
			o.put(NETWORK_URL_KEY, networkUrl);
			if (srvConfig != null) {
				o.put(SERVERS_CONFIG_KEY, srvConfig);
			}
			o.put(PROFILE_KEY, profile.toJson());
			o.put(MDM_ACCOUNT_KEY, mdm);
			o.put(MSAL_NATIVE_AUTH_ENABLED_KEY, msalNativeAuthEnabled);
			o.put(TRIAL_NETWORK_KEY, trialNetwork);
			o.put(TRIAL_NETWORK_DAYS_LEFT_KEY, trialNetworkDaysLeftAsOfStartTime);
			o.put(TRIAL_NETWORK_DAYS_LEFT_START_KEY, trialNetworkDaysLeftStartTime);
			if (trialAccount != null) {
				// The trial account is nested as a JSON string rather than an object; load hands
				// that string to accounts.createFromJsonString.
				o.put(TRIAL_ACCOUNT_KEY, trialAccount.toJson().toString());
				o.put(TRIAL_ACCOUNT_START_KEY, trialAccountStartTime);
			}
			// The contact list's last login response is cached under loginServerCache, and
			// loadLoginResponse restores it.
			LoginResponse resp = getContactList().getLastLoginResponse();
			if (resp != null) {
				o.put(LOGIN_SERVER_CACHE_KEY, resp.toJson());
			}			
		} catch (JSONException e) {
		}
		return o;
	}
	
	public static String computeAccountId(String username, String networkUrl, Crypto crypto) {
		// An empty username gives "" regardless of the URL. Otherwise the lower-cased username,
		// plus a line feed and the lower-cased network URL when one is present, is hashed with
		// MD5; "Alice" with "host:443" hashes "alice\nhost:443", so ids ignore case.
		if (StringUtils.isNullOrEmpty(username)) {
			return "";
		}
		String key = StringUtils.emptyIfNull(username);
		key = StringUtils.toLowerCaseLexicographically(key);
		if (!StringUtils.isNullOrEmpty(networkUrl)) {
			key += "\n" + StringUtils.toLowerCaseLexicographically(networkUrl);
		}
		key = crypto.md5hex(key);
		return key;
	}

	public boolean load(JSONObject o) {
		// Values are read into locals and assigned after the customization is resolved;
		// customSsoUrl alone is assigned right away because the mesh test below reads it.
		String username = trimUsername(o.optString(USERNAME_KEY));
		String password = StringUtils.emptyIfNull(o.optString(PASSWORD_KEY));
		String token = StringUtils.emptyIfNull(o.optString(TOKEN_KEY));
		String provider = StringUtils.emptyIfNull(o.optString(SSO_PROVIDER_KEY));
		String networkUrl = o.optString(NETWORK_URL_KEY);
		customSsoUrl = StringUtils.nullIfEmpty(o.optString(SSO_URL_KEY));

		Customization customization;
		String srvConfig;
		// Only mesh accounts (network URL or custom SSO URL) read the stored auth type; consumer
		// accounts are forced to Seldezo with the consumer customization. Without stored server
		// config, the default customization is kept only when its network URL matches the stored
		// one, otherwise the account gets InvalidCustomization.
		if (!StringUtils.isNullOrEmpty(networkUrl) || (customSsoUrl != null)) {
			authType = AccountAuthType.parseTokenType(o.optString(TOKEN_TYPE_KEY));
			if (o.has(SERVERS_CONFIG_KEY)) {
				srvConfig = o.optString(SERVERS_CONFIG_KEY);
				customization = customizations.createFromConfig(srvConfig);
			} else {
				customization = customizations.provideDefault();
				// The stored network URL is compared before extractHostAndPort is applied to it
				// further down; optString returns "" for a missing key, so networkUrl is never
				// null here.
				if (!networkUrl.equals(customization.getNetworkUrl())) {
					customization = InvalidCustomization.INSTANCE;
					srvConfig = null;
				} else {
					srvConfig = null;
				}
			}
		} else {
			authType = AccountAuthType.Seldezo;
			customization = customizations.provideConsumer();
			srvConfig = null;
		}

		this.username = username;
		this.password = password;
		this.token = token;
		
		// A missing timestamp reads as 0, which by itself makes the key pair below null.
		this.rsaKeyPairTimestamp = o.optLong(RSA_KEY_PAIR_TIMESTAMP_KEY, 0);
		
		String pubkey = o.optString(RSA_PUBLIC_KEY_KEY);		
		RsaKeyPublicImpl publicKey = null;
		if(!StringUtils.isNullOrEmpty(pubkey)) {
			publicKey = new RsaKeyPublicImpl(logger);
			publicKey.deserialize(pubkey);		
		}
		
		String privkey = o.optString(RSA_PRIVATE_KEY_KEY);
		RsaKeyPrivateImpl privateKey = null;
		if(!StringUtils.isNullOrEmpty(privkey)) {
			privateKey = new RsaKeyPrivateImpl(logger);
			privateKey.deserialize(privkey);		
		}

		// The pair is kept only when the timestamp is positive and both keys are present and
		// valid; otherwise it is null and the next createRsa generates a new pair.
		if (this.rsaKeyPairTimestamp > 0 && publicKey != null && privateKey != null && publicKey.isValid() && privateKey.isValid()) {
			this.rsaKeyPair = new RsaKeyPairImpl(publicKey, privateKey);					
		} else {			
			this.rsaKeyPair = null;			
		}
		this.provider = provider;
		this.customSloUrl = StringUtils.nullIfEmpty(o.optString(SLO_URL_KEY));
		this.sloRequired = o.optBoolean(SLO_REQUIRED_KEY, false);
		// Defaults to the resolved customization's setting, which is why the customization must be
		// chosen before this line.
		this.useAuthTokens = o.optBoolean(USE_AUTH_TOKENS_KEY, customization.getUseAuthTokens());
		this.customStatus = sanitizeCustomStatus(o.optString(CUSTOM_STATUS_KEY));
		// A missing status reads as 2, and anything outside 2 or 3 also becomes 2.
		this.status = sanitizeStatus(o.optInt(STATUS_KEY, 2));
		this.solo = o.optBoolean(SOLO_KEY, false);
		this.networkUrl = UrlUtils.extractHostAndPort(networkUrl);
		this.customization = customization;
		this.srvConfig = srvConfig;
		this.deviceUniqueIdentifier = StringUtils.nullIfEmpty(o.optString(DEVICE_ID_KEY, ""));
		this.mdm = o.optBoolean(MDM_ACCOUNT_KEY);
		this.msalNativeAuthEnabled = o.optBoolean(MSAL_NATIVE_AUTH_ENABLED_KEY);
		this.trialNetwork = o.optBoolean(TRIAL_NETWORK_KEY);
		this.trialNetworkDaysLeftAsOfStartTime = o.optInt(TRIAL_NETWORK_DAYS_LEFT_KEY);
		this.trialNetworkDaysLeftStartTime = o.optLong(TRIAL_NETWORK_DAYS_LEFT_START_KEY);
		// An absent or empty trial account string is passed on as null.
		trialAccount = accounts.createFromJsonString(StringUtils.nullIfEmpty(o.optString(TRIAL_ACCOUNT_KEY)));
		trialAccountStartTime = o.optLong(TRIAL_ACCOUNT_START_KEY);
		profile.load(o.optJSONObject(PROFILE_KEY));
		// The profile name is overwritten with the username after the stored profile is loaded.
		profile.setName(username);
		// Recomputed only after username and networkUrl hold their loaded, normalized values.
		this.id = computeAccountId(this.username, this.networkUrl, this.crypto);
		loadLoginResponse(o);
		
		// The result reports whether the loaded data gives a username or a resolvable SSO URL; the
		// fields are assigned either way.
		return getValid();
	}

	private void loadLoginResponse(JSONObject o) {
		// When the cached login response exists, it is pushed into this account's contact list.
		JSONObject loginServerCache = o.optJSONObject(LOGIN_SERVER_CACHE_KEY);
		if (loginServerCache != null) {
			LoginResponse response = new LoginResponse(loginServerCache);
			getContactList().setLastLoginResponse(response);
		}
	}

	@Override
	public Contact findContact(String name, boolean to) {
		return null;
	}
	
	/**
	 * Created on the first call to getComparator and reused on later calls.
	 */
	private static Compare comparator;
	
	public static Compare getComparator() {
		if (comparator != null) {
			return comparator;
		}
		// Orders accounts by network URL, then username, then custom SSO URL, then custom SLO URL,
		// each ignoring case; a null or non-Account argument is compared as if all four fields
		// were null.
		comparator = (o1, o2) -> {
			String n1 = null;
			String u1 = null;
			String customSsoUrl1 = null;
			String customSloUrl1 = null;
			if (o1 != null && o1 instanceof Account) {
				Account a = (Account) o1;
				n1 = a.getUsername();
				u1 = a.getNetworkUrl();
				customSsoUrl1 = a.getCustomSsoUrl();
				customSloUrl1 = a.getCustomSloUrl();
			}
			String n2 = null;
			String u2 = null;
			String customSsoUrl2 = null;
			String customSloUrl2 = null;
			if (o2 != null && o2 instanceof Account) {
				Account a = (Account) o2;
				n2 = a.getUsername();
				u2 = a.getNetworkUrl();
				customSsoUrl2 = a.getCustomSsoUrl();
				customSloUrl2 = a.getCustomSloUrl();
			}
			int result = StringUtils.compareCaseInsensitive(u1, u2);
			if (result != 0) {
				return result;
			}
			result = StringUtils.compareCaseInsensitive(n1, n2);
			if (result != 0) {
				return result;
			}
			result = StringUtils.compareCaseInsensitive(customSsoUrl1, customSsoUrl2);
			if (result != 0) {
				return result;
			}
			return StringUtils.compareCaseInsensitive(customSloUrl1, customSloUrl2);
		};
		return comparator;
	}
	@Override
	public String toString() {
		// Returns "user@host" when both parts are present, "SSO" for an SSO account without a
		// username, and otherwise the username, which may be empty.
		String s = username;
		if (StringUtils.isNullOrEmpty(s)) {
			if (authType == AccountAuthType.Sso) {
				return "SSO";
			}
		} else if (!StringUtils.isNullOrEmpty(networkUrl)) {
			return s + "@" + networkUrl;
		}
		return s;
	}

	/**
	 * Builds and returns a key prefix from an account username and network URL.
	 *
	 * @param username    The username.
	 * @param networkUrl  The network URL.
	 * @return The key prefix.
	 */
	public static String buildKeyPrefix(String username, String networkUrl) {
		String key = StringUtils.emptyIfNull(username);
		// Unlike the id, the prefix keeps the username's case and uses only the host extracted
		// from the URL; with no host the username alone is returned.
		String host = UrlUtils.extractHost(networkUrl);
		if (!StringUtils.isNullOrEmpty(host)) {
			key += "@" + host;
		}
		return key;
	}

	/**
	 * Returns the given key if it is not empty, otherwise a key prefix built from the username
	 * and network URL.
	 *
	 * @param username    The username.
	 * @param networkUrl  The network URL.
	 * @param key         The key to use if not empty.
	 * @return The key.
	 */
	public static String chooseKey(String username, String networkUrl, String key) {
		// Any non-empty key is returned unchanged; only a null or empty key falls back to
		// buildKeyPrefix.
		boolean keyProvided = !StringUtils.isNullOrEmpty(key);
		if (keyProvided) {
			return key;
		}

		return AccountImpl.buildKeyPrefix(username, networkUrl);
	}
}
