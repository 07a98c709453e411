/*
 * Supplies the fixed settings of the built-in customization: service hosts and ports, web page
 * links, content and search request URLs, and a set of constant feature flags. Most lookups return
 * constants. The profile server, login servers, report URLs and search URLs first check the server
 * or web overrides in Constants and fall back to the built-in values. URL strings are assembled by
 * the static helpers buildUrl and buildUrlWithLang, and the content and search methods append
 * their own query parameters afterwards. Remote configuration fetching is not supported and
 * reports a validation error to any non-null callback.
 */
package com.seldezo.platform;

import com.seldezo.admin.AdminUtils;
import com.seldezo.client.core.Constants;
import com.seldezo.core.CustomizationFetchCallback;
import com.seldezo.core.NetworkAddress;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.UrlEncoder;
import com.seldezo.utils.StringHelper;

import java.net.MalformedURLException;
import java.net.URL;

public class CustomizationStock extends EmptyCustomization {
    /**
     * Returns the same embedded key for a requested size of 512 or 1024 and null for any other
     * size, so callers must handle null.
     */
    public static String getRsaPublicKey(int requiredSize) {
        if ((requiredSize == 512) || (requiredSize == 1024))
            return rsaPublicKey;
        return null;
    }

    public CustomizationStock() {
        // Starts with an empty supernode array rather than null, so the result of getSupernodes
        // can be iterated without a null check.
        initSupernodes();
    }

    /*
     * Constants
     */

    private static final String rsaPublicKey = "MIGJAoGBAM2zlflmy9rVAMfRnTn4F45ruRIZ4gMMnsVEEiNutOikKaVb4ZkLoYq7fAlimhwJrVSZz+CNR9cGDUSgDLGPGNE9GAXZWo3fi0cjyLYRYE7PEBvx6NeH+y4y/d4GYSiAUd8mlXLk4HgN4e7MnCADBXRvQsKQ52qvlbJqO+FEpERxAgMBAAE=";

    private static final String profilesHost = "profiles.talkapp.example";
    private static final String searchUrl = "https://search.talkapp.example";
    /**
     * Both ports are 443. defaultPort fills missing ports for profile and login addresses, and
     * alternatePort fills them in addLoginSeverPort.
     */
    protected static final int defaultPort = 443;
    protected static final int alternatePort = 443;
    private static final String loginServerHost = "login.voicelink.example"; // default port 443
    private static final String loginServer6Host = "login6.voicelink.example"; // default port 443
    private static final String mainUrl = "https://talkapp.example";
    private static final String problemReportUrl = "https://reports.api.talkapp.example/api/v2/reports";
    private static final String diagnosticReportUrl = "https://reports.api.talkapp.example/api/v2/diagnostics/reports";
    private static final String fallbackProblemReportUrl = "https://talkapp.example/report/";
    private static final String forgotPasswordUrl = "https://talkapp.example/forgot_password/";
    private static final String supportUrl = "https://support.talkapp.example/";
    private static final String tosUrl = "https://talkapp.example/terms/";
    private static final String privacyPolicyUrl = "https://talkapp.example/privacy/";
    private static final String downloadUrl = "https://talkapp.example/";
    private static final String masterSubscriptionAgreementUrl = "https://talkapp.example/legal/master-subscription-agreement/";
    /**
     * Replaced by the work host in getStartSeldezoWorkTrialUrl. The template already carries a
     * query string, so later parameters are joined with "&".
     */
    private static final String workPlaceholder = "{zw}";
    private static final String startWorkTrialUrlTemplate =
        "https://" + workPlaceholder + "/signup.html?inAppUpgrade=true";
    protected static final String contentUrl = "https://content.talkapp.example";
    /**
     * The first entry follows defaultPort. getSupernodeTcpPorts hands out this same array instance
     * on every call, so callers should treat it as read-only.
     */
    private static final int[] supernodeTcpPorts = {defaultPort, 28225, 80 };

    /*
     * Listing APIs
     */

    public static String getCategoriesListUrl(String deviceLanguage) {
        // buildUrlWithLang appends "?lang=" followed by the device language, or "en" when the
        // language is null or empty.
        return buildUrlWithLang(contentUrl, "/categories/list", deviceLanguage);
    }

    public static String getLanguagesListUrl(String deviceLanguage) {
        return buildUrlWithLang(contentUrl, "/languages/list", deviceLanguage);
    }

    /*
     * Customization
     */

    @Override
    public boolean isBuiltIn() {
        // The fixed answers below mark this as the built-in customization: valid, not custom, not
        // mesh, never redownloaded, and using auth tokens without OAEP padding.
        return true;
    }

    @Override
    public boolean isSeldezo() {
        return true;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean needsToBeRedownloaded() {
        return false;
    }

    @Override
    public boolean isCustom() {
        return false;
    }

    @Override
    public boolean isMesh() {
        return false;
    }

    @Override
    public boolean getUseAuthTokens() {
        return true;
    }

    @Override
    public boolean getRsaOaepPadding() {
        return false;
    }

    @Override
    public int getMinimumPasswordLength() {
        // Passwords shorter than four characters fall below this customization's minimum.
        return 4;
    }

    @Override
    public NetworkAddress getProfilesServiceAddress() {
        // Resolution order is an override server from Constants when overrides are on and one is
        // returned, then the value from setProfileServer if it is non-empty, then profilesHost.
        // Whichever address wins gets port 443 when it has no valid port, so a host given without
        // a port ends up on 443.
        NetworkAddress address = null;
        if (Constants.hasServerOverrides()) {
            address = Constants.getOverrideProfilesServer();
        }
        if (address == null) {
            String s = profileServer;
            if (Utils.isEmpty(s))
                s = profilesHost;
            address = new NetworkAddress(s);
        }
        if (!address.isValidPort())
            address.setPort(defaultPort);
        return address;
    }

    @Override
    public String getTlsRealm() {
        // The TLS realm and the TLS host are the same value.
        return getTlsHost();
    }

    /**
     * Set through setProfileServer. A null or empty value means getProfilesServiceAddress falls
     * back to profilesHost.
     */
    protected String profileServer;
    @Override
    public void setProfileServer(String value) {
        profileServer = value;
    }

    @Override
    public String getNetwork() {
        return null;
    }

    protected NetworkAddress[] supernodes;
    private void initSupernodes() {
        supernodes = new NetworkAddress[0];
    }

    @Override
    public NetworkAddress[] getLoginServers() {
        return getPrimaryLoginServerAddresses();
    }

    @Override
    public NetworkAddress[] getPrimaryLoginServerAddresses() {
        // When overrides are on, the override list replaces both built-in hosts, and no port
        // filling is done here.
        if (Constants.hasServerOverrides())
            return Constants.getOverrideLoginServers();
        // Each built-in host passes through createLoginServerAddress, so a missing port becomes
        // 443.
        return new NetworkAddress[] { createLoginServerAddress(loginServerHost), createLoginServerAddress(loginServer6Host) };
    }

    @Override
    public NetworkAddress addLoginSeverPort(NetworkAddress address) {
        // An address with a valid port is returned as is. Otherwise the port is set on a new
        // NetworkAddress built from the argument, not on the argument itself.
        if (address.isValidPort())
            return address;
        NetworkAddress newAddress = new NetworkAddress(address);
        newAddress.setPort(alternatePort);
        return newAddress;
    }

    @Override
    public NetworkAddress[] getSupernodes() {
        return supernodes;
    }

    @Override
    public int[] getSupernodeTcpPorts() {
        return supernodeTcpPorts;
    }

    @Override
    public String getNetworkUrl() {
        return null;
    }
    
    @Override
    public String createUgcReportContactName(String message) {
        return message;
    }
    
    @Override
    public String getMainUrl() {
        // Substitutes the system language code for every "%lang%" token in mainUrl.
        return StringHelper.replaceAll(mainUrl, "%lang%", SystemInformation.getLanguageCode());
    }

    @Override
    public String getProblemReportUrl() {
        // All three report URLs share the "seldezo.server.reports" override key, so one override
        // redirects problem, diagnostic and fallback reports together.
        return Constants.applyWebServerOverride("seldezo.server.reports", problemReportUrl);
    }

    @Override
    public String getDiagnosticReportUrl() {
        return Constants.applyWebServerOverride("seldezo.server.reports", diagnosticReportUrl);
    }

    @Override
    public String getFallbackProblemReportUrl() {
        return Constants.applyWebServerOverride("seldezo.server.reports", fallbackProblemReportUrl);
    }

    @Override
    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    @Override
    public String getSupportUrl() {
        return supportUrl;
    }

    @Override
    public String getTosUrl() {
        return tosUrl;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getMasterSubscriptionAgreementUrl() {
        return masterSubscriptionAgreementUrl;
    }

    @Override
    public String getStartSeldezoWorkTrialUrl(String consumerUsername) {
        String template = startWorkTrialUrlTemplate;
        template = template.replace(workPlaceholder, AdminUtils.getWorkHost());
        // The consumer username is URL-encoded. The timestamp is the server time divided by 1000
        // with integer division, so 1500 gives 1.
        return template + "&consumerUsername=" + UrlEncoder.encode(consumerUsername) + "&timestamp=" + (TimeHelper.getServerSystemTime() / 1000L);
    }

    @Override
    public String getBluetoothLeListUrl() {
        return buildUrl(contentUrl, "/bluetoothle/list");
    }

    @Override
    public String getConsumerUpsellContentUrl(String deviceLanguage, String deviceName, int theme) {
        // The base already ends with "?lang=...", so the encoded device name and the numeric theme
        // follow with "&".
        StringBuilder sb = new StringBuilder(buildUrlWithLang(contentUrl, "/consumerupsell/content.json", deviceLanguage));
        sb.append("&deviceName=").append(UrlEncoder.encode(deviceName));
        sb.append("&theme=").append(theme);

        return sb.toString();
    }

    @Override
    public String getConsumerUpsellImageUrl(String imageName) {
        return buildUrl(contentUrl, "/consumerupsell/" + imageName);
    }

    @Override
    public void fetchConfig(String username, LoginServerConnector poster, CustomizationFetchCallback callback) {
        // The callback, if non-null, receives ERROR_VALIDATION, and onSuccess is never reached
        // from here.
        notifyError(callback, CustomizationFetchCallback.Error.ERROR_VALIDATION);
    }

    // Search request types.
    public enum SearchType {
        SUGGEST,
        TRENDING
    }

    /*
     * URL builders
     */

    private static final String tlsHost = "tls.talkapp.example";

    public static String getTlsHost() {
        return tlsHost;
    }

    /**
     * Keeps a port the address already treats as valid and sets 443 otherwise. The built-in login
     * hosts use this method.
     */
    public static NetworkAddress createLoginServerAddress(String host) {
        NetworkAddress loginServer = new NetworkAddress(host);
        if (!loginServer.isValidPort())
            loginServer.setPort(defaultPort);
        return loginServer;
    }

    public static String getSearchUrl(String search, String[] languages, SearchType searchType) {
        // Only SUGGEST uses the search text. TRENDING, like any value other than SUGGEST, builds
        // the trending URL from the languages alone.
        switch (searchType) {
            case SUGGEST:
                return getSuggestQueryUrl(search, languages);
            default:
                return getTrendingUrl(languages);
        }
    }

    public static String getSuggestionsUrl(String search, String[] languages, SearchType searchType) {
        return getSearchUrl(search, languages, searchType);
    }

    public static String getChannelSearchUrl(String search, boolean isLive, boolean showImages, boolean isPublic, boolean resolveEdits, String deviceLanguage) {
        return getFindChannelsUrl(search, isLive, showImages, isPublic, resolveEdits, deviceLanguage);
    }

    private static String getSuggestQueryUrl(String search, String[] languages) {
        // All search endpoints use the "seldezo.server.search" override of searchUrl, so one
        // override moves suggest, trending and channel search together. A null search becomes an
        // empty name parameter.
        String url = buildUrl(Constants.applyWebServerOverride("seldezo.server.search", searchUrl), "/suggest_query");
        return url + "?" + "name=" + UrlEncoder.encode(Utils.nullToEmpty(search)) +
                "&languages=" + joinLanguages(languages);
    }

    private static String getTrendingUrl(String[] languages) {
        String url = buildUrl(Constants.applyWebServerOverride("seldezo.server.search", searchUrl), "/search_trending");
        return url + "?languages=" + joinLanguages(languages);
    }

    /**
     * Returns null both for a null string and for one that java.net.URL rejects as malformed, so
     * callers cannot tell the two cases apart.
     */
    public static URL toUrl(String url) {
        if (url == null) {
            return null;
        }

        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    // Replaces the first occurrence of target; returns null when nothing would change or target is absent.
    public static String replaceFirst(String text, String target, String replacement) {
        if (StringHelper.compareStrings(target, replacement) == 0)
            return null;
        int idx = StringHelper.indexOf(text, target);
        if (idx < 0)
            return null;
        // Example: text "abcd", target "bc" and replacement "X" give idx 1, so the result is "a" +
        // "X" + "d" = "aXd". Only the first match changes.
        return text.substring(0, idx) + replacement + text.substring(target.length() + idx);
    }

    private static String joinLanguages(String[] languages) {
        // A null or empty array defaults to "en". Otherwise the entries are joined with commas, so
        // {"de","fr"} gives "de,fr".
        if (languages != null && languages.length != 0) {
            return Utils.join(languages, ",");
        }

        return "en";
    }

    public static String getFindChannelsUrl(String search, boolean isLive, boolean showImages, boolean isPublic, boolean resolveEdits, String deviceLanguage) {
        // The name parameter is always present. Each true flag then adds its own parameter, and
        // the language parameter is added only when deviceLanguage is non-empty.
        StringBuilder sb = new StringBuilder(buildUrl(Constants.applyWebServerOverride("seldezo.server.search", searchUrl), "/find_channels"));

        sb.append("?name=").append(UrlEncoder.encode(Utils.nullToEmpty(search)));
        if (isLive) {
            sb.append("&get_online=true");
        }
        if (showImages) {
            sb.append("&get_thumbs=true");
        }
        if (isPublic) {
            sb.append("&get_profile_ts=true");
        }
        if (resolveEdits) {
            sb.append("&typo_detect=true");
        }

        if (!Utils.isEmpty(deviceLanguage)) {
            sb.append("&language=");
            sb.append(deviceLanguage);
        }

        return sb.toString();
    }

    /**
     * The prefix must be non-null, because indexOf is called on it directly.
     */
    public static String buildUrl(String prefix, String suffix) {
        StringBuilder url = new StringBuilder();

        int idx = prefix.indexOf("://");
        if (idx < 0) {
            url.append("http://");
        }
        url.append(prefix);
        if (suffix != null) {
            // The search for a path slash starts after the scheme separator, so the slashes in
            // "://" are not counted.
            int start = idx < 0 ? 0 : idx + 3;
            idx = prefix.indexOf("/", start);
            // The suffix is appended only when the prefix has no path after the host, and the
            // result is then returned without a trailing slash.
            if (idx < 0) {
                url.append(suffix);
                return url.toString();
            }
        }
        if (!prefix.endsWith("/")) {
            url.append("/");
        }

        return url.toString();
    }

    public static String buildUrlWithLang(String prefix, String suffix, String deviceLanguage) {
        String url = buildUrl(prefix, suffix);
        url += "?lang=";

        // deviceLanguage is appended as given, with "en" replacing null or empty.
        return url + (Utils.isEmpty(deviceLanguage) ? "en" : deviceLanguage);
    }

    /**
     * Both notify helpers ignore a null listener, so callers can pass an absent callback without
     * checking it.
     */
    public static void notifySuccess(final CustomizationFetchCallback listener,String response) {
        if (listener == null) {
            return;
        }
        listener.onSuccess(response);
    }

    public static void notifyError(final CustomizationFetchCallback listener, final CustomizationFetchCallback.Error error) {
        if (listener == null) {
            return;
        }
        listener.onError(error);
    }
}
