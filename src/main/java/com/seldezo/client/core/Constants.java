/*
 * Holds the client's fixed timing, size and limit values, and builds the URLs of its web services
 * from fixed host strings. Four interval values live in static fields that their setters clamp to
 * 30000..600000 ms, and the snka getters pass the stored value through clampTimeout again together
 * with a caller's connect time. System properties can redirect login, supernode and profile server
 * addresses through readServerOverride, and web service URLs through applyWebServerOverride. These
 * properties are read anew on every call, so a change takes effect at the next lookup. The URL
 * builders append URL-encoded values to fixed prefixes and leave out parameters that are empty.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.platform.CustomizationStock;
import com.seldezo.platform.Utils;
import com.seldezo.util.UrlEncoder;

import java.util.ArrayList;

/**
 * App-wide constants
 */
public class Constants {
    /**
     * Many of these constants hold the same value under different names. For example, 5000 appears
     * as FIVE_SECONDS_MS, PROBE_TIMEOUT_MS, CHECK_TIMEOUT_MS and others. Each name is separate, so
     * changing one leaves the others as they are.
     */
    public static final int THREE_MINUTES_MS = 180000;
    public static final int NO_DELAY = 0;
    public static final int SMALL_BATCH_SIZE = 100;
    public static final int RECONNECT_WINDOW_MS = 600000;
    public static final int MAX_ATTEMPTS = 3;
    public static final int MEDIUM_TIMEOUT_MS = 20000;
    public static final int MAX_IDLE_MS = 600000;
    public static final int LARGE_BATCH_SIZE = 500;
    public static final int ONE_MINUTE_MS = 60000;
    public static final int FIVE_SECONDS_MS = 5000;
    public static final int TWO_SECONDS_MS = 2000;
    public static final int TEN_SECONDS_MS = 10000;
    public static final int PROBE_TIMEOUT_MS = 5000;
    public static final int PROBE_INTERVAL_MS = 5000;
    public static final int PROBE_RETRIES = 3;
    public static final int CHECK_TIMEOUT_MS = 5000;
    public static final boolean DEFAULT_ENABLED = true;
    public static final int FETCH_TIMEOUT_MS = 15000;
    public static final int PAGE_SIZE = 200;
    public static final int BUFFER_SIZE_BYTES = 256;
    public static final int ONE_DAY_MS = 86400000;
    public static final int NINETY_SECONDS_MS = 90000;
    public static final int ONE_SECOND_MS = 1000;
    private static final int DEFAULT_TIMEOUT_MS = 30000;
    public static final int TIMEOUT_TEN_SECONDS_MS = 10000;
    public static final int RETRY_DELAY_MS = 10000;
    private static final int MAX_TIMEOUT_MS = 600000;
    public static final int THIRTY_SECONDS_MS = 30000;
    public static final int SHORT_DELAY_MS = 10000;
    private static final int DEFAULT_SECONDARY_MS = 30000;
    public static final int SIXTY_SECONDS_MS = 60000;
    public static final int CLOSE_TIMEOUT_MS = 5000;
    private static final int MAX_SECONDARY_MS = 600000;
    public static final int LOAD_TIMEOUT_MS = 5000;
    public static final int SAVE_TIMEOUT_MS = 10000;
    public static final int SAMPLE_LIMIT = 300;
    public static final int TICK_MS = 1000;
    public static final int TICK_INTERVAL_MS = 1000;
    /**
     * The private URL and host strings are reached only through the getters of this class. Several
     * getters append a path, an id or a URL-encoded value to them.
     */
    private static final String TOS_URL = "https://site.example/tos.htm";
    public static final int SHORT_TIMEOUT_MS = 4000;
    public static final int MAX_UPLOAD_BYTES = 262144;
    private static final String INFO_ALL_URL = "https://info.site.example/info-all";
    public static final int SHORT_TIMEOUT_ALT_MS = 4000;
    public static final boolean ALLOW_RETRY = true;
    private static final String INFO_HOST = "info.site.example";
    public static final int TWENTY_MINUTES_MS = 1200000;
    public static final boolean ALLOW_OFFLINE = false;
    private static final String INFO_URL_PREFIX = "https://info.site.example/info/";
    public static final int DAY_MS = 86400000;
    public static final boolean ALLOW_BACKGROUND = false;
    private static final String CHANNEL_NAMES_URL_PREFIX = "https://info.site.example/channels-names?channels=";
    public static final int RESUME_DELAY_MS = 60000;
    public static final boolean USE_CACHE = true;
    private static final String REVERSE_USER_URL = "https://site.example/user/reverse?sid=";
    public static final int MAX_IMAGE_BYTES = 153600;
    public static final boolean SHOW_ADS = false;
    private static final String INFO_BASE_URL = "https://info.site.example";
    public static final int THUMBNAIL_BYTES = 20480;
    public static final boolean ALLOW_WORK = false;
    private static final String SHARE_META_URL = "https://share.example/share/meta";
    public static final int MAX_IMAGE_WIDTH = 640;
    public static final boolean ALLOW_ANIMATION = false;
    private static final String SHARE_UPLOAD_URL = "https://share.example/share/upload/";
    public static final int THUMBNAIL_WIDTH = 160;
    public static final int MAX_RECENTS = 10;
    private static final String SHORT_LINK_URL = "https://share.example/k/";
    public static final int NAME_MAX_LENGTH = 140;
    public static final int MIN_NAME_LENGTH = 0;
    private static final String CHANNEL_NAMES_BY_NAME_URL = "https://info.site.example/channels-names?isname=true&channels=";
    public static final int KEY_MAX_LENGTH = 140;
    public static final int MIN_KEY_LENGTH = 0;
    private static final String CHANNEL_NAMES_BY_KEY_URL = "https://info.site.example/channels-names?iskey=true&channels=";
    public static final int TOPIC_MAX_LENGTH = 280;
    public static final int SESSION_MINUTES = 60;
    private static final String ABUSIVE_CHANNEL_URL = "https://reports.site.example/abusive-channel";
    public static final int MAX_MESSAGE_BYTES = 4096;
    public static final int MIN_ITEMS = 1;
    private static final String ABUSIVE_USER_URL = "https://reports.site.example/abusive-user";
    public static final int MAX_PREVIEW_SIZE = 800;
    public static final int SHORT_RETRY_COUNT = 3;
    public static final int ACK_INTERVAL_SECONDS = 60;
    private static final String ANDROID_BUTTON_URL = "https://site.example/getandroidbutton";
    public static final int PING_INTERVAL_MS = 3000;
    public static final int HASH_LENGTH = 64;
    public static final int FIVE_MINUTES_MS = 300000;
    private static final String SUPPORT_ARTICLE_URL = "https://support.work.example/hc/en-us/articles/360051738153";
    public static final int ICON_SIZE_DP = 96;
    public static final int JPEG_QUALITY = 85;
    public static final int NO_VALUE = -1;
    private static final String SITE_HOST = "site.example";
    public static final int ZERO_DEFAULT = 0;
    public static final int THUMBNAIL_QUALITY = 85;
    public static final int UNSET = -1;
    private static final String CHECK_URL_PREFIX = "https://check.site.example/check?";
    public static final int NONE = 0;
    public static final int FORTY = 40;
    public static final int MIN_CONNECTIONS = 2;
    private static final String CHANNEL_SEARCH_URL_PREFIX = "https://site.example/channels/s?name=";
    public static final int INVALID_ID = -2;
    public static final int MAX_FILE_BYTES = 307200;
    public static final int ONE = 1;
    private static final String USER_SEARCH_URL_PREFIX = "https://site.example/users/s?name=";
    public static final int LIST_PAGE_SIZE = 50;
    public static final int CHUNK_BYTES = 102400;
    public static final int HALF_SECOND_MS = 500;
    private static final String SITE_URL = "https://site.example";
    public static final int CONNECT_RETRY_MS = 2000;
    public static final int SMALL_CHUNK_BYTES = 20480;
    public static final int SHORT_WAIT_MS = 2000;
    private static final String CHANNEL_KEY_URL_PREFIX = "https://site.example/channels/k/";
    public static final int DEFAULT_ACK_MS = 10000;
    public static final int IMAGE_MAX_BYTES = 15360;
    public static final boolean ENABLE_FLAG_I = false;
    public static final String ASO_PATH = "/app/aso";
    public static final int LONG_WAIT_MS = 20000;
    public static final int IMAGE_MAX_WIDTH_ALT = 1280;
    public static final boolean ENABLE_FLAG_J = false;
    public static final String CREDENTIALS_PATH = "/credentials";
    public static final int HEARTBEAT_MS = 5000;
    public static final int IMAGE_THUMB_WIDTH = 320;
    public static final boolean ENABLE_FLAG_K = false;
    private static final boolean USE_LEGACY = false;
    public static final int READ_TIMEOUT_MS = 5000;
    public static final int IMAGE_THUMB_HEIGHT = 160;
    public static final String SMART_TYPE = "smart";
    /**
     * This host:port text is passed to CustomizationStock.createLoginServerAddress by
     * getLoginServerAddresses, and it is the only built-in login server address.
     */
    private static final String LOGIN_SERVER_IPV4 = "203.0.113.10:443";
    public static final int MIN_SUPERNODES = 2;
    /**
     * This 230000 ms is the starting value of both primaryTimeoutMs and secondaryTimeoutMs. Until
     * a snka setter runs, the snka getters clamp from this value.
     */
    public static final int DEFAULT_TIMEOUT_SLOW_MS = 230000;
    public static final String ENTERPRISE_AUTH_URL = "https://auth.enterprise.work.example/wpf";
    /**
     * Both fallback strings are null, so getFallbackAddress and getFallbackAddresses return null.
     * A non-null value would be parsed as a single NetworkAddress.
     */
    private static final String FALLBACK_ADDRESSES = null;
    public static final int WRITE_TIMEOUT_MS = 10000;
    public static final int HANDSHAKE_TIMEOUT_MS = 30000;
    public static final String ENTERPRISE_LOGOUT_URL = "https://auth.enterprise.work.example/wpf/logout";
    private static final String FALLBACK_ADDRESS = null;
    public static final int FLUSH_TIMEOUT_MS = 5000;
    public static final int FLUSH_INTERVAL_MS = 20000;
    public static final String STAGE_AUTH_URL = "https://auth.stage.enterprise.work.example/wpf";
    /**
     * Process-wide values written by setChannelsUrl and setProfileUrl. Their getters return
     * whatever was last stored, without any check.
     */
    private static String channelsUrl = "";
    public static final int FLUSH_PERIOD_MS = 300000;
    public static final int STARTUP_TIMEOUT_MS = 1000;
    public static final String STAGE_LOGOUT_URL = "https://auth.stage.enterprise.work.example/wpf/logout";
    private static String profileUrl = "";
    public static final int PAUSE_TIMEOUT_MS = 5000;
    public static final int MAX_BACKOFF_CEILING = 100;
    public static final String BETA_AUTH_URL = "https://auth.beta.enterprise.work.example/wpf";
    /**
     * The mobile snka interval. After construction it is written only by setSnkaIntervalMobile,
     * which keeps it within 30000..600000, and it is read by getMobileSnkaInterval.
     */
    private static int primaryTimeoutMs = DEFAULT_TIMEOUT_SLOW_MS;
    public static final int STOP_TIMEOUT_MS = 5000;
    public static final int MAX_BACKOFF_FLOOR = 50;
    public static final String BETA_LOGOUT_URL = "https://auth.beta.enterprise.work.example/wpf/logout";
    /**
     * The wifi snka interval. It is written by setSnkaIntervalWifi and read by getWifiSnkaInterval
     * under the same clamp rules as the mobile value.
     */
    private static int secondaryTimeoutMs = DEFAULT_TIMEOUT_SLOW_MS;
    public static final int SHUTDOWN_TIMEOUT_MS = 5000;
    public static final int MAX_RESUBSCRIBE_DELAY_MS = 200;
    public static final String ENTERPRISE_CA_SSO_URL = "https://auth.enterprise-ca.work.example/sso?platform=android";
    /**
     * The rlka intervals start at 30000, the lower clamp bound. pingTimeoutMs backs the mobile
     * getter and setter, and reconnectTimeoutMs backs the wifi pair.
     */
    private static int pingTimeoutMs = DEFAULT_TIMEOUT_MS;
    public static final int CLEANUP_TIMEOUT_MS = 5000;
    public static final int MAX_CACHE_DELAY_MS = 200;
    public static final String STAGE_ENTERPRISE_CA_SSO_URL = "https://auth.stage.enterprise-ca.work.example/sso?platform=android";
    private static int reconnectTimeoutMs = DEFAULT_TIMEOUT_MS;
    public static final int REQUEST_TIMEOUT_MS = 5000;
    public static final int REQUEST_DELAY_MS = 200;
    public static final boolean ALLOW_LEGACY_SYNC = false;
    public static final long BUILD_STAMP_DELAY = 5L;
    public static final int SYNC_TIMEOUT_MS = 10000;
    public static final int SYNC_RETRY_LIMIT = 10;
    public static final String EVERYONE_LABEL = "Everyone";
    public static final int SYNC_WAIT_MS = 10000;
    public static final int WORK_RETRY_LIMIT = 4;
    public static final int WORK_MAX_WAIT_MS = 10000;
    public static final String WORK_SITE_URL = "https://work.example";
    public static final int WORK_TIMEOUT_MS = 30000;
    public static final int REFRESH_INTERVAL_MS = 60000;
    public static final int PROBLEM_REPORT_MAX_LENGTH = 255;
    public static final String PROBLEM_REPORT_FILE_NAME = "problem-report.txt";
    public static final int SESSION_LIFETIME_MS = 3600000;
    public static final int ACK_TIMEOUT_MS = 60000;
    public static final int ACK_MAX_RETRIES = 8;
    public static final int ACK_RETRY_LIMIT = 2;
    public static final int KEEPALIVE_MS = 90000;
    public static final int MAX_BACKOFF_MS = 10000;
    public static final int MAX_RESUBSCRIBE_RETRIES = 3;

    /**
     * When the flag is set and overrideMs is positive, the smaller of overrideMs and fallbackMs is
     * kept. The result is then always clamped to 30000..600000. For example, (true, 20000, 230000)
     * gives min 20000, which is raised to 30000. (false, 20000, 230000) ignores the override and
     * returns 230000. (true, 0, 700000) skips the override because it is not positive, and caps
     * the result at 600000.
     */
    private static int clampTimeout(boolean secondary, int overrideMs, int fallbackMs) {
        if (secondary && overrideMs > 0) {
            fallbackMs = Math.min(overrideMs, fallbackMs);
        }
        return Math.min(Math.max(fallbackMs, 30000), 600000);
    }

    /**
     * This always returns false, whatever other settings hold.
     */
    public static boolean isFeatureEnabled() {
        return false;
    }

    public static int getWifiRlkaInterval() {
        return reconnectTimeoutMs;
    }

    /**
     * The value is clamped before it is stored. 10000 is stored as 30000, 900000 as 600000, and
     * 120000 as it is.
     */
    public static void setRlkaIntervalWifi(int ms) {
        reconnectTimeoutMs = Math.min(Math.max(ms, 30000), 600000);
    }

    public static int getMobileRlkaInterval() {
        return pingTimeoutMs;
    }

    public static void setRlkaIntervalMobile(int ms) {
        pingTimeoutMs = Math.min(Math.max(ms, 30000), 600000);
    }

    /**
     * The shortest snka interval.
     */
    public static long v() {
        return 30000;
    }

    /**
     * Both values are fixed at 30000 ms, the same as the lower bound that the interval setters
     * clamp to.
     */
    public static int getRlkaTimeoutMargin() {
        return 30000;
    }

    public static int getTcpTimeoutBase() {
        return 30000;
    }

    /**
     * The longest snka interval.
     */
    public static long u() {
        return 600000;
    }

    /**
     * How long a sent snka waits for its answer.
     */
    public static long w() {
        return TIMEOUT_TEN_SECONDS_MS;
    }

    /**
     * This uses the same clamp as the rlka setters. Because the stored value is always in range,
     * the later clampTimeout call can only lower it, by way of a positive connect time, and never
     * below 30000.
     */
    public static void setSnkaIntervalMobile(int ms) {
        primaryTimeoutMs = Math.min(Math.max(ms, 30000), 600000);
    }

    public static void setSnkaIntervalWifi(int ms) {
        secondaryTimeoutMs = Math.min(Math.max(ms, 30000), 600000);
    }

    /**
     * The flag decides whether connectMs takes part. For example, with primaryTimeoutMs at 230000,
     * (true, 45000) returns 45000, while (false, 45000) returns 230000.
     */
    public static int getMobileSnkaInterval(boolean forceDefault, int connectMs) {
        return clampTimeout(forceDefault, connectMs, primaryTimeoutMs);
    }

    /**
     * This is the same rule as getMobileSnkaInterval, but the stored secondary timeout is the
     * fallback.
     */
    public static int getWifiSnkaInterval(boolean forceDefault, int connectMs) {
        return clampTimeout(forceDefault, connectMs, secondaryTimeoutMs);
    }

    public static long getBuildStamp() {
        return 907314943;
    }

    public static String getTosUrl() {
        return TOS_URL;
    }

    /**
     * The channel name is appended exactly as given, without URL encoding, unlike getInfoUrl and
     * getChannelByIdUrl.
     */
    public static String getShortLinkUrl(String channelName) {
        return SHORT_LINK_URL + channelName;
    }

    /**
     * Each call builds a new one-element array holding the single built-in login server.
     */
    public static NetworkAddress[] getLoginServerAddresses() {
        return new NetworkAddress[]{CustomizationStock.createLoginServerAddress(LOGIN_SERVER_IPV4)};
    }

    /**
     * Servers named in a system property replace those of the customization, so that a run can
     * point the client at other servers: seldezo.server.login and seldezo.server.supernodes hold
     * comma-separated host:port lists, seldezo.server.profiles one host:port. Null when the
     * property is unset or names no valid address.
     */
    private static NetworkAddress[] readServerOverride(String property) {
        String value = System.getProperty(property);
        // An unset or empty property ends the lookup before any parsing, so no override is in
        // force.
        if (Utils.isEmpty((CharSequence) value)) {
            return null;
        }
        ArrayList<NetworkAddress> addresses = new ArrayList<>();
        // Each comma-separated entry is trimmed and parsed, and entries that fail
        // isValidClientAddress are dropped. For example, "a.example:443, junk" yields only the
        // first address.
        for (String item : value.split(",")) {
            NetworkAddress address = new NetworkAddress(item.trim());
            if (address.isValidClientAddress()) {
                addresses.add(address);
            }
        }
        // Returns null rather than an empty array, so callers can treat null as "no override".
        return addresses.isEmpty() ? null : addresses.toArray(new NetworkAddress[0]);
    }

    /**
     * Overrides are on while login servers are given; the supernodes and profiles service may
     * then be overridden too.
     */
    public static boolean hasServerOverrides() {
        // The login property is parsed again on every call. Setting or clearing it at run time
        // changes the result of this method and of every alias that calls it.
        return getOverrideLoginServers() != null;
    }

    public static boolean isServerOverrideEnabled() {
        return hasServerOverrides();
    }

    /**
     * With overridden login servers, the alternate servers a login server names are not stored.
     */
    public static boolean hasFixedLoginServers() {
        return hasServerOverrides();
    }

    public static NetworkAddress[] getOverrideLoginServers() {
        return readServerOverride("seldezo.server.login");
    }

    public static NetworkAddress[] getLoginServersOverride() {
        return getOverrideLoginServers();
    }

    public static NetworkAddress getOverrideProfilesServer() {
        // Only the first valid address in the property is used, and any further entries are
        // ignored.
        NetworkAddress[] addresses = readServerOverride("seldezo.server.profiles");
        return addresses != null ? addresses[0] : null;
    }

    public static NetworkAddress getProfilesServerOverride() {
        return getOverrideProfilesServer();
    }

    public static NetworkAddress[] getSupernodesOverride() {
        // The supernode property is consulted only while valid login servers are overridden.
        // Without them it is ignored, even when it is set.
        return hasServerOverrides() ? readServerOverride("seldezo.server.supernodes") : null;
    }

    public static boolean getUseFixedSupernodes() {
        // True only when both the login property and the supernode property yield at least one
        // valid address.
        return getSupernodesOverride() != null;
    }

    public static NetworkAddress[] getFixedSupernodes() {
        return getSupernodesOverride();
    }

    /**
     * The URL of a fixed web service, or the same URL on the host:port that the system property
     * names, over plain http, so that a run can point the client at other servers:
     * seldezo.server.search (channel search), seldezo.server.reports (problem, diagnostics and
     * abuse reports), seldezo.server.platform (the Work API), seldezo.server.emailcheck,
     * seldezo.server.networks (the Work network check) and seldezo.server.workhost (console sign-on).
     */
    public static String applyWebServerOverride(String property, String url) {
        String server = System.getProperty(property);
        // The URL comes back unchanged when the property is unset or empty, or when the URL is
        // null.
        if (Utils.isEmpty((CharSequence) server) || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        int path = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        return "http://" + server.trim() + (path < 0 ? "" : url.substring(path));
    }

    public static void setProfileUrl(String url) {
        profileUrl = url;
    }

    public static void setChannelsUrl(String url) {
        channelsUrl = url;
    }

    public static String getInfoBaseUrl() {
        return INFO_BASE_URL;
    }

    public static String getProfileUrl() {
        return profileUrl;
    }

    public static String getCheckUrl() {
        // The current time in milliseconds is appended, so each call yields a different query
        // string.
        return CHECK_URL_PREFIX + System.currentTimeMillis();
    }

    public static String getInfoHost() {
        return INFO_HOST;
    }

    public static String getChannelsUrl() {
        return channelsUrl;
    }

    public static String getSupportArticleUrl() {
        return SUPPORT_ARTICLE_URL;
    }

    public static String getAbusiveChannelUrl() {
        return ABUSIVE_CHANNEL_URL;
    }

    public static String getAbusiveUserUrl() {
        return ABUSIVE_USER_URL;
    }

    public static String getShareMetaUrl() {
        return SHARE_META_URL;
    }

    public static String getShareUploadUrl(String id) {
        return SHARE_UPLOAD_URL + id;
    }

    public static NetworkAddress getFallbackAddress() {
        if (FALLBACK_ADDRESS != null) {
            return new NetworkAddress(FALLBACK_ADDRESS);
        }
        return null;
    }

    public static NetworkAddress[] getFallbackAddresses() {
        // The single string, when present, becomes a one-element array. It is not split on commas.
        if (FALLBACK_ADDRESSES != null) {
            return new NetworkAddress[]{new NetworkAddress(FALLBACK_ADDRESSES)};
        }
        return null;
    }

    public static String getChannelNamesByNameUrl(String channelNamesCsv) {
        // The whole comma-separated list is encoded as one value after the fixed
        // "isname=true&channels=" query.
        return CHANNEL_NAMES_BY_NAME_URL + UrlEncoder.encode(channelNamesCsv);
    }

    public static String getChannelNamesByKeyUrl(String channelKeysCsv) {
        return CHANNEL_NAMES_BY_KEY_URL + UrlEncoder.encode(channelKeysCsv);
    }

    public static String getChannelSearchUrl() {
        return CHANNEL_SEARCH_URL_PREFIX;
    }

    public static String getUserSearchUrl() {
        return USER_SEARCH_URL_PREFIX;
    }

    public static String getChannelKeyUrl() {
        return CHANNEL_KEY_URL_PREFIX;
    }

    public static String getInfoUrl(String channelName) {
        // A null or empty name returns the bare prefix ending in "/info/", with nothing appended.
        if (!Utils.isEmpty((CharSequence) channelName)) {
            return INFO_URL_PREFIX + UrlEncoder.encode(channelName);
        }
        return INFO_URL_PREFIX;
    }

    public static String getInfoAllUrl(String email, String phone) {
        StringBuilder sb = new StringBuilder();
        if (!Utils.isEmpty((CharSequence) email)) {
            sb.append("email=");
            sb.append(UrlEncoder.encode(email));
        }
        if (!Utils.isEmpty((CharSequence) phone)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append("phone=");
            sb.append(UrlEncoder.encode(phone));
        }
        if (sb.length() > 0) {
            return INFO_ALL_URL + "?" + sb.toString();
        }
        return INFO_ALL_URL;
    }

    public static String getAndroidButtonUrl(boolean showBluetooth, boolean showRelay) {
        // The booleans are written as "true" or "false", so (true, false) gives
        // "?ble=true&bt=false".
        return ANDROID_BUTTON_URL + "?ble=" + showBluetooth + "&bt=" + showRelay;
    }

    public static String getChannelNamesUrl(String[] channels) {
        StringBuilder sb = new StringBuilder();
        if (channels != null) {
            // Null and empty entries are skipped, and the others are joined with commas before the
            // whole list is encoded once. For example, {"a", "", null, "b"} is sent as the encoded
            // form of "a,b". A null array, or one with no usable entries, returns the bare prefix.
            for (String channel : channels) {
                if (!Utils.isEmpty((CharSequence) channel)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(channel);
                }
            }
        }
        if (!Utils.isEmpty((CharSequence) sb.toString())) {
            return CHANNEL_NAMES_URL_PREFIX + UrlEncoder.encode(sb.toString());
        }
        return CHANNEL_NAMES_URL_PREFIX;
    }

    public static String getReverseUserUrl(String userId) {
        // A null or empty id returns the prefix ending in "sid=", with no value.
        if (!Utils.isEmpty((CharSequence) userId)) {
            return REVERSE_USER_URL + UrlEncoder.encode(userId);
        }
        return REVERSE_USER_URL;
    }

    public static String getSiteUrl() {
        return SITE_URL;
    }

    public static String getSiteHost() {
        return SITE_HOST;
    }

    /**
     * Links that open a contact in the app, as QR codes carry them: the name is the "name" query
     * parameter, URL-encoded.
     */
    private static final String CHANNEL_LINK_PREFIX = SITE_URL + "/channel?name=";
    private static final String USER_LINK_PREFIX = SITE_URL + "/user?name=";
    /** A channel link by id: the id (1 to 40 characters) follows the prefix. */
    private static final String CHANNEL_ID_LINK_PREFIX = SITE_URL + "/channels/";
    /** Looks a channel id up; the reply is [{"channel": name}]. */
    private static final String CHANNEL_BY_ID_URL = INFO_BASE_URL + "/channel-by-id?id=";
    /**
     * The page opened in a browser from sign-in errors. Plain http, so that a hotspot login page
     * can take over the request.
     */
    private static final String SIGN_IN_HELP_URL = "http://" + SITE_HOST + "/";
    /**
     * Client feature bits every client of this version announces: bits 0x1 to 0x800. The
     * shared-device bit (0x4000) and the voice-to-text bit (0x200000) are added by the account.
     */
    private static final long DEFAULT_FEATURES = 0x0FFFL;

    /**
     * The news service the news bot reads; the query carries what the news are picked by
     * (since, locale, product, role, network, version, tags, filters).
     */
    private static final String NEWS_URL = "https://news." + SITE_HOST + "/v1/news";

    public static String getNewsUrl() {
        return NEWS_URL;
    }

    /** The link a QR code carries when it names no contact: the website. */
    public static String a() {
        return SITE_URL;
    }

    /** The channel link prefix a QR code of a channel starts with; the encoded name follows. */
    public static String c() {
        return getChannelLinkPrefix();
    }

    /** The user link prefix a QR code of a user starts with; the encoded name follows. */
    public static String y() {
        return getUserLinkPrefix();
    }

    /** The page offered in a browser for sign-in errors. */
    public static String k() {
        return SIGN_IN_HELP_URL;
    }

    /** The terms of service, linked from the "banned" sign-in error. */
    public static String x() {
        return getTosUrl();
    }

    public static String getChannelLinkPrefix() {
        return CHANNEL_LINK_PREFIX;
    }

    public static String getUserLinkPrefix() {
        return USER_LINK_PREFIX;
    }

    public static String getChannelIdLinkPrefix() {
        return CHANNEL_ID_LINK_PREFIX;
    }

    public static String getChannelByIdUrl(String id) {
        // The id is URL-encoded before it is appended after "id=".
        return CHANNEL_BY_ID_URL + UrlEncoder.encode(id);
    }

    /** The domain shown before a profile path, as in "site.example/path". */
    public static String getWebDomain() {
        return SITE_HOST;
    }

    public static String getWebsiteUrl() {
        return SITE_URL;
    }

    public static long getDefaultFeatures() {
        return DEFAULT_FEATURES;
    }

    /**
     * The company a licensed build is made for; empty for the stock build, so no licensee is
     * shown.
     */
    public static String getLicensee() {
        return "";
    }

    /**
     * The server host of a licensed build; empty for the stock build, where the network URL of
     * the customization stands in.
     */
    public static String getHost() {
        return "";
    }
}
