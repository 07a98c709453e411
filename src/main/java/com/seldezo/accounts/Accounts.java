package com.seldezo.accounts;

import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.Customization;

import org.json.JSONObject;

/**
 * The accounts stored on the device and the current one.
 */
public interface Accounts extends AccountsConfig {
    /**
     * Reads the stored accounts.
     */
    void load();

    Account[] getAccounts();

    int getCount();

    Account getCurrent();

    void setCurrent(Account account);

    Account getOnlyAccount();

    Account get(String id);

    Account get(Account account);

    Account get(String name, String network);

    boolean exists(Account account);

    boolean add(Account account);

    boolean remove(Account account, boolean clearAllData);

    void removeAll();

    void removeAllExceptActiveAccount();

    void removeFiles(Account account);

    Account create(String username, String network, String sso, Customization customization);

    Account create(String username, String network, String sso, String authToken, String provider, AccountAuthType authType);

    Account createSso(String sso);

    Account createEmpty();

    Account createFromJson(JSONObject json);

    Account createFromJsonString(String json);

    boolean setAccountProfile(Profile profile);

    boolean hasMeshAccount();

    Account getMdmAccount();

    /**
     * Writes the account list to storage now, instead of in the background.
     */
    void freeze();

    /**
     * The id of the account that add stored last, or null when none was added yet.
     */
    String getLastId();

    Account findBySsoUrl(Account account);

    /**
     * A stored SSO account without user name that waits to be signed in at the same SSO URL.
     */
    Account getPendingSsoAccount(Account account);

    String generateDeviceUniqueIdentifier();

    AccountProfileImage getAccountPicture(Account account);

    boolean needAccountPicture(long timestamp);

    /**
     * Releases the pictures the accounts hold.
     */
    void compact();

    void setEvents(AccountsEvents events);

    void setServerConfig(JSONObject value);

    ConfigEntry<Boolean> getRemoveAccountOnExit();

    ConfigEntry<String> getDefaultContactName();

    ConfigEntry<Integer> getHistoryRetention();

    ConfigEntry<Integer> getVoiceHistorySize();

    ConfigEntry<Integer> getAlertHistorySize();

    ConfigEntry<Integer> getEmergencyHistorySize();

    ConfigEntry<Integer> getTextHistorySize();

    ConfigEntry<Integer> getImageHistorySize();

    ConfigEntry<Integer> getAdminHistorySize();

    ConfigEntry<Integer> getLocationHistorySize();

    ConfigEntry<Boolean> getProtectHistory();
}
