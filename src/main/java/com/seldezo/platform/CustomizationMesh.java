/*
 * Holds the server configuration for one mesh network and builds the web, report, invite and
 * sign-in URLs from it. A JSON servers config, either passed to the constructor or downloaded by
 * fetchConfig, is checked and then copied into the mutable fields by applyServersConfig; every
 * getter reads those fields, so results change after each successful load. Downloads go through
 * sendConfigRequest, whose listener sends the response to handleDownloadedConfig or, on failure,
 * to tryCleartextFallback before the callback is told of a network error. Static helpers classify
 * hosts against HOSTED_DOMAINS and build network-independent URLs, and many results pass through
 * the server overrides in Constants.
 */
package com.seldezo.platform;

import android.content.Context;

import com.seldezo.admin.AdminUtils;
import com.seldezo.client.core.Constants;
import com.seldezo.config.Config;
import com.seldezo.core.CustomizationFetchCallback;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.UiManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListener;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.util.StringUtils;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.UrlEncoder;
import com.seldezo.util.UrlUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.JsonHelper;
import com.seldezo.utils.StringHelper;
import com.seldezo.zac.CommonZacEntries;

import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Конфигурация для продукта mesh.
 */
public class CustomizationMesh extends CustomizationStock {

    private final Context context;
    private final Config config;
    private final UiManager uiManager;
    private final Logger logger;
    private final Provider<HttpClient> httpClientProvider;
    private final NormalizeSeldezoWorkUrlUseCase normalizeUrlUseCase;
    private final boolean builtIn;
    /**
     * Both start empty rather than null, so the getters and URL builders that concatenate them
     * never see null; isValid treats an empty network as "no config loaded".
     */
    private String network = "";
    private String networkUrl = "";
    private NetworkAddress[] primaryLoginServerAddresses;
    /**
     * Null until a config is applied; an empty string means a listed hosted domain with no realm
     * key.
     */
    private String tlsRealm;
    /**
     * Set first from the URL in fetchConfig and then replaced by the value derived in
     * applyServersConfig; it picks port 443 over ALT_LOGIN_PORT and drives isSeldezo.
     */
    private boolean hostedNetwork;
    private boolean rsaOaepPadding;
    private boolean useAuthTokens;

    public static final String PRIMARY_DOMAIN = "teamcloud.example";
    public static final String WORK_DOMAIN = "teamcloud.example";
    public static final String OLD_DOMAIN = "oldvoice.example";
    public static final String LEGACY_DOMAIN = "radiolegacy.example";
    public static final String WORK_IO_DOMAIN = "teamcloudio.example";
    public static final String IO_DOMAIN = "pttapp-io.example";

    /**
     * Matching in isHostedNetworkUrl and buildNetworkUrl is done on lowercased text, and
     * applyServersConfig compares domains ignoring case.
     */
    public static final String[] HOSTED_DOMAINS = new String[] {
            WORK_DOMAIN, OLD_DOMAIN, LEGACY_DOMAIN,
            WORK_IO_DOMAIN, IO_DOMAIN
    };

    public static final String EMAIL_CHECK_URL = "https://my.pttapp.example/api/email_check";
    public static final String NETWORK_CHECK_PATH = "/network/check";
    public static final String NETWORK_ADD_PATH = "/network/add";

    private static final String PROFILES_HOST = "profiles." + OLD_DOMAIN;
    private static final String SERVERS_CONFIG_FILE = "servers.config";
    private static final String SUPPORT_URL = "https://support.teamcloud.example/";
    private static final String REPORTS_API_URL = "https://reports.api.teamcloud.example/api/v2/reports/";
    private static final String DIAGNOSTICS_REPORTS_API_URL = "https://reports.api.teamcloud.example/api/v2/diagnostics/reports/";
    private static final String NETWORK_PLACEHOLDER = "{network}";
    private static final String PURCHASES_URL_TEMPLATE = "https://" + NETWORK_PLACEHOLDER + "/api/purchases";
    private static final String ADMIN_SIGNIN_URL_TEMPLATE =
            "https://" + NETWORK_PLACEHOLDER + "/api/signins/console?first=true";
    private static final String WEB_KEY = "web";
    private static final String SUPERNODES_KEY = "supernodes";
    private static final String NETWORK_KEY = "network";
    private static final String USE_AUTH_TOKENS_KEY = "use_auth_tokens";
    private static final String RSA_OAEP_KEY = "rsa_oaep";
    private static final String REALM_KEY = "realm";
    private static final String DOMAIN_KEY = "domain";
    private static final String LOGINS_KEY = "logins";
    private static final String LOGIN_KEY = "login";
    /**
     * Port given to login servers without a valid port on networks that are not hosted; hosted
     * ones get 443.
     */
    private static final int ALT_LOGIN_PORT = 8443;

    private static final int[] SUPERNODE_TCP_PORTS = new int[] {28225, 443, 110, 1080};

    public CustomizationMesh(Context context, Config config, UiManager uiManager, Logger logger,
                             Provider<HttpClient> httpClientProvider,
                             NormalizeSeldezoWorkUrlUseCase normalizeUrlUseCase,
                             String defaultJson, boolean isBuiltIn) {
        this.context = context;
        this.config = config;
        this.uiManager = uiManager;
        this.logger = logger;
        this.httpClientProvider = httpClientProvider;
        this.normalizeUrlUseCase = normalizeUrlUseCase;
        // A null, empty or malformed defaultJson gives a null object, so applyServersConfig
        // returns false and the fields keep their empty defaults.
        boolean loaded = applyServersConfig(parseJsonObject(defaultJson));
        builtIn = isBuiltIn;
        // Load success or failure is logged only for built-in configs; other callers get no log
        // line here.
        if (isBuiltIn) {
            if (loaded) {
                logger.write("(OEM) Loaded built-in config");
            } else {
                logger.write("(OEM) Failed to load a built-in config");
            }
        }
    }

    @Override
    public NetworkAddress addLoginSeverPort(NetworkAddress networkAddress) {
        // A valid port is kept; otherwise a new address built from the input gets 443 for hosted
        // networks and 8443 for the rest.
        if (networkAddress.isValidPort()) {
            return networkAddress;
        }
        NetworkAddress output = new NetworkAddress(networkAddress);
        output.setPort(hostedNetwork ? 443 : ALT_LOGIN_PORT);
        return output;
    }

    @Override
    public String createUgcReportContactName(String unitId) {
        // The prefix, the current network and the unit id are joined by colons; with network
        // "acme" and unit "42" the result ends in ":acme:42".
        return "@teamcloud" + ":" + network + ":" + unitId;
    }

    @Override
    public void fetchConfig(String url, LoginServerConnector loginServerConnector, CustomizationFetchCallback callback) {
        // An empty URL fails at once with ERROR_VALIDATION and no request is sent.
        if (StringUtils.isNullOrEmpty(url)) {
            logger.writeError("(OEM) Can't fetch the config: URL is empty");
            notifyError(callback, CustomizationFetchCallback.Error.ERROR_VALIDATION);
            return;
        }
        // Set before the download so that it reflects the URL even if the config never arrives; a
        // successful load overwrites it from the config.
        hostedNetwork = isHostedNetworkUrl(url);
        logger.write("(OEM) Fetching config from " + url);
        // Starts with cleartext rollover disabled, so a failure here goes straight to
        // ERROR_NETWORK.
        downloadConfig(context, url, callback, false, loginServerConnector);
    }

    @Override
    public String getAdminSignonCheckUrl() {
        // Server time is in milliseconds and the query wants seconds; 5000 ms gives ts=5.
        long timeStamp = TimeHelper.getServerSystemTime() / 1000;
        String signinUrl = replaceNetworkPlaceholder(ADMIN_SIGNIN_URL_TEMPLATE);
        // Null when no network is loaded, because replaceNetworkPlaceholder cannot build the host.
        if (signinUrl == null) {
            return null;
        }
        return Constants.applyWebServerOverride("seldezo.server.workhost", signinUrl
                + "&ts=" + String.valueOf(timeStamp));
    }

    @Override
    public String getBluetoothLeListUrl() {
        return buildUrl("https://content.pttapp.example", "/bluetoothle/list");
    }

    @Override
    public String getConsumerUpsellContentUrl(String language, String deviceId, int theme) {
        // Language handling is left to buildUrlWithLang; the device id is URL-encoded before it is
        // appended, and the theme goes in as its integer value.
        return buildUrlWithLang("https://content.pttapp.example",
                    "/consumerupsell/content.json", language)
                + "&deviceName=" + UrlEncoder.encode(deviceId)
                + "&theme=" + theme;
    }

    @Override
    public String getConsumerUpsellImageUrl(String resourceId) {
        return buildUrl("https://content.pttapp.example",
                "/consumerupsell/" + resourceId);
    }

    @Override
    public String getDiagnosticReportUrl() {
        // The network name is URL-encoded and appended as the last path segment, then the reports
        // override may replace the URL.
        return Constants.applyWebServerOverride("seldezo.server.reports", DIAGNOSTICS_REPORTS_API_URL + UrlEncoder.encode(network));
    }

    @Override
    public String getDownloadUrl() {
        return networkUrl;
    }

    @Override
    public String getForgotPasswordUrl() {
        // The query is appended directly, so an empty networkUrl yields just "?forgot_password=1".
        return networkUrl + "?forgot_password=1";
    }

    @Override
    public String getInviteCoworkerUrl(String userName, String accountEmail) {
        // On a hosted network whose host is the work host, the network name becomes a subdomain:
        // network "acme" and work host W give host "acme.W" before normalizing.
        if (hostedNetwork && AdminUtils.isWorkHost(UrlUtils.extractHost(networkUrl))) {
            String workHost = AdminUtils.getWorkHost();
            String networkHost = network + "." + workHost;
            String url = UrlUtils.replaceHost(networkUrl, networkHost);
            return normalizeUrlUseCase.invoke(url) + "user/invite";
        }
        return normalizeUrlUseCase.invoke(networkUrl) + "user/invite";
    }

    @Override
    public int getMinimumPasswordLength() {
        // Read from Config each call, not cached, so a changed setting applies at once.
        return config.getPasswordsMinLength().getValue();
    }

    @Override
    public String getNetwork() {
        return network;
    }

    @Override
    public String getNetworkHost() {
        return UrlUtils.extractHost(networkUrl);
    }

    @Override
    public String getNetworkUrl() {
        return networkUrl;
    }

    @Override
    public NetworkAddress[] getPrimaryLoginServerAddresses() {
        // When overrides are enabled their list is returned as is, even if null, and the loaded
        // addresses are ignored.
        if (Constants.isServerOverrideEnabled()) {
            return Constants.getLoginServersOverride();
        }
        // The array is cloned so callers cannot reorder or replace entries in the stored array;
        // the NetworkAddress objects themselves are shared.
        return primaryLoginServerAddresses != null ? primaryLoginServerAddresses.clone() : null;
    }

    @Override
    public String getProblemReportUrl() {
        return Constants.applyWebServerOverride("seldezo.server.reports", REPORTS_API_URL + UrlEncoder.encode(network));
    }

    @Override
    public NetworkAddress getProfilesServiceAddress() {
        NetworkAddress address = null;
        // Order of precedence: override address, then the profileServer from the config, then
        // PROFILES_HOST, with port 443 filled in when none is valid.
        if (Constants.isServerOverrideEnabled()) {
            address = Constants.getProfilesServerOverride();
        }
        if (address == null) {
            String host = this.profileServer;
            if (StringUtils.isNullOrEmpty(host)) {
                host = PROFILES_HOST;
            }
            address = new NetworkAddress(host);
        }
        if (!address.isValidPort()) {
            address.setPort(443);
        }
        return address;
    }

    @Override
    public String getRegisterSeldezoWorkIapPurchaseUrl() {
        // Null when no network is loaded; otherwise the placeholder becomes "<network>.<work
        // host>".
        return replaceNetworkPlaceholder(PURCHASES_URL_TEMPLATE);
    }

    @Override
    public boolean getRsaOaepPadding() {
        return rsaOaepPadding;
    }

    @Override
    public String getSendInviteUrl(String companyId, String language) {
        // Unlike getInviteCoworkerUrl, the host is always replaced with "<network>.<work host>",
        // whatever kind of network is loaded.
        String workHost = AdminUtils.getWorkHost();
        String networkHost = network + "." + workHost;
        String url = UrlUtils.replaceHost(networkUrl, networkHost);
        // The company id is URL-encoded, the language is appended as given, and ts is the server
        // time in seconds.
        return normalizeUrlUseCase.invoke(url) + "api/invites/" + UrlEncoder.encode(companyId)
                + "?language=" + language + "&ts=" + TimeHelper.getServerSystemTime() / 1000;
    }

    @Override
    public int[] getSupernodeTcpPorts() {
        return SUPERNODE_TCP_PORTS;
    }

    @Override
    public NetworkAddress[] getSupernodes() {
        // An enabled override wins only when it returns a list; a null override falls back to the
        // supernodes from the config.
        if (Constants.isServerOverrideEnabled()) {
            NetworkAddress[] nodes = Constants.getSupernodesOverride();
            if (nodes != null) {
                return nodes;
            }
        }
        return supernodes;
    }

    @Override
    public String getSupportUrl() {
        return SUPPORT_URL;
    }

    @Override
    public String getTlsRealm() {
        return tlsRealm;
    }

    @Override
    public boolean getUseAuthTokens() {
        return useAuthTokens;
    }

    @Override
    public boolean isBuiltIn() {
        return builtIn;
    }

    @Override
    public boolean isValid() {
        // A config counts as loaded once it has a network name, which applyServersConfig requires
        // before storing anything.
        return !StringUtils.isNullOrEmpty(network);
    }

    @Override
    public boolean isSeldezo() {
        return hostedNetwork;
    }

    @Override
    public boolean isMesh() {
        return true;
    }

    @Override
    public boolean needsToBeRedownloaded() {
        // Null or empty realm both count, so a config from a listed hosted domain with no realm
        // key also reports that it needs redownloading.
        return StringUtils.isNullOrEmpty(tlsRealm);
    }

    public static String getEmailCheckUrl() {
        return Constants.applyWebServerOverride("seldezo.server.emailcheck", EMAIL_CHECK_URL);
    }

    public static String getNetworkCheckUrl(String network) {
        return Constants.applyWebServerOverride("seldezo.server.networks", "https://" + (CommonZacEntries.betaServers.get() ? "beta." : "") + WORK_DOMAIN + NETWORK_CHECK_PATH +
                (network != null ? "/" + UrlEncoder.encode(network) : ""));
    }

    public static String getNetworkAddUrl(String network) {
        // Blank names give null, and unlike the check URL no web server override is applied here.
        if (network == null || network.isBlank()) {
            return null;
        }
        return "https://" + (CommonZacEntries.betaServers.get() ? "beta." : "") + WORK_DOMAIN + NETWORK_ADD_PATH + '/'
                + UrlEncoder.encode(network);
    }

    public static String getServersConfigUrl(String networkUrl) {
        if (StringUtils.isNullOrEmpty(networkUrl)) {
            return null;
        }
        return networkUrl + "download/android-" + SERVERS_CONFIG_FILE;
    }

    public static String getSsoLogoutUrl(String networkUrl) {
        return buildNetworkUrl(networkUrl, "/sso/logout");
    }

    public static String getSsoUrl(String networkUrl) {
        return buildNetworkUrl(networkUrl, "/sso");
    }

    public static boolean isNonProductionUrl(String url) {
        if (url == null) {
            return false;
        }
        url = url.toLowerCase(Locale.ROOT);
        // Markers must have dots on both sides, so "a.beta.example" matches but "beta.example" at
        // the very start does not.
        return url.contains(".beta.") || url.contains(".stage.") || url.contains(".dev.");
    }

    public static boolean isSimpleHostName(String serverAddress) {
        if (StringUtils.isNullOrEmpty(serverAddress)) {
            return false;
        }
        // Any dot or slash means a domain name or path, not a bare host name.
        if (serverAddress.contains(".") || serverAddress.contains("/")) {
            return false;
        }
        if (serverAddress.contains("://")) {
            return false;
        }
        // One colon is rejected as host:port and two or more also fail the final test, so only
        // colon-free names like "intranet" return true.
        int count = StringUtils.countChars(serverAddress, ':');
        if (count == 1) {
            // Это может быть host:port.
            return false;
        }
        return count <= 1;
    }

    public static boolean isHostedNetworkUrl(String networkUrl) {
        if (networkUrl == null) {
            return false;
        }
        networkUrl = networkUrl.trim();
        try {
            // A scheme is added when missing so URL can parse bare hosts;
            // "Acme.TeamCloud.example/x" parses with host "acme.teamcloud.example" after
            // lowercasing.
            URL url = new URL(networkUrl.contains("://") ? networkUrl : "http://" + networkUrl);
            String host = url.getHost();
            if (host == null) {
                return false;
            }
            String lowerHost = host.toLowerCase(Locale.ROOT);
            for (String domain : HOSTED_DOMAINS) {
                // A suffix must follow a dot, so "xteamcloud.example" does not match while
                // "acme.teamcloud.example" does.
                if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private boolean applyServersConfig(JSONObject config) {
        if (config == null) {
            return false;
        }
        String newNetwork = config.optString(NETWORK_KEY);
        // has() separates a missing realm (null) from an explicit empty one, and only a missing
        // realm can trigger the hosted-domain branch below.
        String newTlsRealm = config.has(REALM_KEY) ? config.optString(REALM_KEY) : null;
        boolean newHostedNetwork;
        String domain = config.optString(DOMAIN_KEY);
        if (newTlsRealm == null && Algorithms.findStringInArrayIgnoreCase(HOSTED_DOMAINS, domain) > -1) {
            // Домен из списка HOSTED_DOMAINS: realm пустой, но не null.
            newTlsRealm = "";
            newHostedNetwork = true;
        } else {
            // Outside that branch, hosted status is decided from the realm by
            // SeldezoTlsTrustManager.isSeldezoHost.
            newHostedNetwork = SeldezoTlsTrustManager.isSeldezoHost(newTlsRealm);
        }
        // Parsed before validation because the port defaults depend on the hosted flag.
        NetworkAddress[] newLoginAddresses = parseLoginAddresses(config, newHostedNetwork);
        // Both checks run before any field is assigned, so a rejected config leaves the previously
        // loaded state unchanged.
        if (StringUtils.isNullOrEmpty(newNetwork)) {
            logger.writeError("(OEM) Invalid servers config: missing network name");
            return false;
        }
        if (newLoginAddresses == null) {
            logger.writeError("(OEM) Invalid servers config: missing login servers");
            return false;
        }
        // Missing or unnormalizable web URLs become an empty string; the other fields take
        // optString/optBoolean defaults when keys are absent.
        networkUrl = Utils.nullToEmpty(normalizeUrlUseCase.invoke(config.optString(WEB_KEY)));
        supernodes = JsonHelper.extractNetworkAddresses(config, SUPERNODES_KEY);
        network = newNetwork;
        useAuthTokens = config.optBoolean(USE_AUTH_TOKENS_KEY);
        rsaOaepPadding = config.optBoolean(RSA_OAEP_KEY);
        tlsRealm = newTlsRealm;
        hostedNetwork = newHostedNetwork;
        primaryLoginServerAddresses = newLoginAddresses;
        logger.write("(OEM) Servers config for network " + network
                + ": web url " + networkUrl
                + "; login servers " + Arrays.toString(primaryLoginServerAddresses)
                + "; supernodes " + Arrays.toString(supernodes)
                + "; realm " + Utils.nullToEmpty(tlsRealm)
                + "; seldezo " + hostedNetwork
                + "; auth tokens " + useAuthTokens);
        return true;
    }

    private static String buildNetworkUrl(String networkUrl, String path) {
        if (StringUtils.isNullOrEmpty(networkUrl)) {
            return null;
        }
        String output;
        String lowerUrl = networkUrl.toLowerCase(Locale.ROOT);
        for (String domain : HOSTED_DOMAINS) {
            // The length test requires at least one character plus a dot before the domain, so a
            // bare domain falls through to the generic URL.
            if (lowerUrl.endsWith(domain) && (lowerUrl.length() > domain.length() + 1)) {
                int index = lowerUrl.indexOf('.');  // Cработает и для supernode-<name>.<домен>...
                if ((index > 0) && (domain.length() + index < lowerUrl.length())) {
                    String network = lowerUrl.substring(0, index);
                    String host = lowerUrl.substring(index + 1);
                    // The beta prefix is added only when beta servers are on and the URL is not
                    // already a beta, stage or dev URL.
                    String prefix = CommonZacEntries.betaServers.get() && !isNonProductionUrl(networkUrl)
                            ? "beta." : "";
                    output = "https://" + prefix + host + path + "?network=" + UrlEncoder.encode(network) +
                            "&platform=android";
                    return output;
                }
            }
        }
        // Hosts outside the hosted domains use the whole lowercased URL as host and the fixed
        // network name "mesh".
        output = "https://" + lowerUrl + path + "?network=mesh&platform=android";
        return output;
    }

    private static NetworkAddress[] parseLoginAddresses(JSONObject config, boolean hosted) {
        // A "logins" array wins; the single "login" string is used only when there is no array,
        // and only if its host is valid.
        NetworkAddress[] list = JsonHelper.extractNetworkAddresses(config, LOGINS_KEY);
        if (list == null) {
            String server = config.optString(LOGIN_KEY);
            if (server.length() > 0) {
                NetworkAddress address = new NetworkAddress(server);
                if (address.isValidHost()) {
                    list = new NetworkAddress[] { address };
                }
            }
        }
        if (list != null) {
            // Ports are filled in on the parsed objects themselves, with 443 for hosted networks
            // and ALT_LOGIN_PORT otherwise.
            for (NetworkAddress address : list) {
                if (!address.isValidPort()) {
                    address.setPort(hosted ? 443 : ALT_LOGIN_PORT);
                }
            }
        }
        return list;
    }

    private String replaceNetworkPlaceholder(String urlTemplate) {
        String networkAddress = getNetwork() + "." + AdminUtils.getWorkHost();
        // The address string is built first but discarded when there is no network, so null is
        // returned instead of a URL with ".<work host>".
        if (StringUtils.isNullOrEmpty(getNetwork())) {
            return null;
        }
        return urlTemplate.replace(NETWORK_PLACEHOLDER, networkAddress);
    }

    private JSONObject parseJsonObject(String json) {
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }
        try {
            // Invalid JSON is logged and reported as null, the same result as empty input, so
            // callers check only for null.
            return new JSONObject(json);
        } catch (JSONException ex) {
            logger.writeError("(OEM) Failed to parse the config json", ex);
            return null;
        }
    }

    private void downloadConfig(Context context, final String url, final CustomizationFetchCallback callback,
                                final boolean allowCleartext, LoginServerConnector loginServerConnector) {
        sendConfigRequest(context, httpClientProvider, url, uiManager.getAppName(), new HttpClientListenerAdapter() {
            @Override
            public void onHttpSuccess(HttpClient client, byte[][] response) {
                // Success with unusable content is treated like a failed request: try cleartext,
                // else report a network error.
                if (handleDownloadedConfig(url, callback, response)) {
                    return;
                }
                if (tryCleartextFallback(context, url, callback, -1, "invalid data",
                        allowCleartext, loginServerConnector)) {
                    return;
                }
                notifyError(callback, CustomizationFetchCallback.Error.ERROR_NETWORK);
            }

            @Override
            public void onHttpError(HttpClient client, int errType, String errText, byte[][] response) {
                // Each path ends in exactly one outcome: a new request that takes over the
                // callback, or notifyError.
                if (tryCleartextFallback(context, url, callback, errType, errText,
                        allowCleartext, loginServerConnector)) {
                    return;
                }
                notifyError(callback, CustomizationFetchCallback.Error.ERROR_NETWORK);
            }
        });
    }

    private boolean handleDownloadedConfig(String url, CustomizationFetchCallback callback, byte[][] response) {
        logger.write("(OEM) Downloaded config from " + url);
        // The response chunks are decoded as UTF-8 text before parsing.
        JSONObject root = parseJsonObject(StringUtils.fromUtf8(response));
        if (root == null) {
            logger.writeError("(OEM) Downloaded config is empty or not valid json");
            return false;
        }
        // The callback receives this reserialized JSON text, not the raw downloaded bytes.
        String config = root.toString();
        if (StringUtils.isNullOrEmpty(config)) {
            logger.writeError("(OEM) Config is empty");
            return false;
        }
        boolean loaded = applyServersConfig(root);
        if (loaded) {
            logger.write("(OEM) Loaded config");
        } else {
            logger.writeError("(OEM) Failed to load the config");
            // A config that parses but fails validation returns false, so the caller reports
            // ERROR_NETWORK rather than ERROR_VALIDATION.
            return false;
        }
        notifySuccess(callback, config);
        return true;
    }

    private boolean tryCleartextFallback(Context context, String url, CustomizationFetchCallback callback,
                                         int errType, String errText, boolean allowCleartext,
                                         LoginServerConnector loginServerConnector) {
        logger.writeError("(OEM) Failed to download config from " + url + " (" + errType + "; " + errText + ")");
        if (!allowCleartext) {
            logger.write("(OEM) Not rolling over to cleartext http: not allowed");
            return false;
        }
        if (!StringHelper.startsWith(url, "https://")) {
            logger.write("(OEM) Not rolling over to cleartext http: the URL is not https");
            return false;
        }
        String cleartextUrl = "http://" + url.substring("https://".length());
        logger.write("(OEM) Rolling over to cleartext http: " + cleartextUrl);
        // The retry passes false for allowCleartext, so a fetch rolls over to http at most once.
        downloadConfig(context, cleartextUrl, callback, false, loginServerConnector);
        // True tells the listener that the new request now owns the callback, so it must not
        // report an error itself.
        return true;
    }

    private void sendConfigRequest(Context context, Provider<HttpClient> httpClientProvider, String url,
                                       String appName, HttpClientListener listener) {
        // A fresh client comes from the provider for each request, and the listener is set before
        // get so no response is missed.
        HttpClient client = httpClientProvider.get();
        // Timeout in milliseconds, thirty seconds per attempt; a cleartext retry gets its own full
        // timeout.
        client.setTimeout(30000);
        client.setListener(listener);
        logger.write("(OEM) Downloading config " + url);
        String userAgent = SystemUtils.createUserAgent(context, appName);
        client.get(url, userAgent, true, true, null);
    }
}
