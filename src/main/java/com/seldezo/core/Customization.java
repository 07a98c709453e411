package com.seldezo.core;

import com.seldezo.network.LoginServerConnector;

/**
 * The network an account signs in to (the stock service or a mesh network) with its servers,
 * links and sign-in rules.
 */
public interface Customization {
    boolean isValid();

    boolean isBuiltIn();

    boolean isCustom();

    boolean isMesh();

    boolean isSeldezo();

    boolean needsToBeRedownloaded();

    /**
     * Downloads the network configuration; the result goes to the callback.
     */
    void fetchConfig(String url, LoginServerConnector loginServerConnector, CustomizationFetchCallback callback);

    String getNetwork();

    String getNetworkHost();

    String getNetworkUrl();

    String getTlsRealm();

    boolean getUseAuthTokens();

    boolean getRsaOaepPadding();

    int getMinimumPasswordLength();

    NetworkAddress[] getLoginServers();

    NetworkAddress[] getPrimaryLoginServerAddresses();

    NetworkAddress addLoginSeverPort(NetworkAddress address);

    NetworkAddress[] getSupernodes();

    int[] getSupernodeTcpPorts();

    NetworkAddress getProfilesServiceAddress();

    void setProfileServer(String value);

    String getMainUrl();

    String getDownloadUrl();

    String getSupportUrl();

    String getForgotPasswordUrl();

    String getPrivacyPolicyUrl();

    String getTosUrl();

    String getMasterSubscriptionAgreementUrl();

    String getProblemReportUrl();

    String getFallbackProblemReportUrl();

    String getDiagnosticReportUrl();

    String getBluetoothLeListUrl();

    String getAdminSignonCheckUrl();

    String getRegisterSeldezoWorkIapPurchaseUrl();

    String getStartSeldezoWorkTrialUrl(String consumerUsername);

    String getInviteCoworkerUrl(String userName, String accountEmail);

    String getSendInviteUrl(String companyId, String language);

    String getConsumerUpsellContentUrl(String language, String deviceId, int theme);

    String getConsumerUpsellImageUrl(String imageName);

    String createUgcReportContactName(String message);
}
