/*
 * Fetches automated sign-on credentials with an HTTP GET and delivers either the credentials or an
 * error code to a NetworkEventHandler. requestCredentials takes a fresh HttpClient from the
 * provider, installs a one-shot listener, sets a 30 second timeout and starts the request. The
 * listener decodes the JSON body and maps server codes and malformed data to the error constants.
 * When the response has no network, it falls back to the first label of the URL's host. Outcomes
 * pass through notifyError or notifyCredentials, which call the handler directly when no Runner is
 * given and otherwise post the call to the runner.
 */
package com.seldezo.client.core;

import android.net.Uri;

import com.seldezo.accounts.AccountAuthType;
import com.seldezo.core.Logger;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.platform.Utils;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONObject;

/** Requests user credentials during automated sign on. **/
public class NetworkGetSignOnCredentials {

    @Inject
    public NetworkGetSignOnCredentials(Provider<HttpClient> httpClientProvider, Logger logger) {
        this.httpClientProvider = httpClientProvider;
        this.logger = logger;
    }

    private final Provider<HttpClient> httpClientProvider;
    private final Logger logger;

    /**
     * Codes passed to onError: ERROR_SERVER for a body whose code is 500; ERROR_UNAVAILABLE for
     * HTTP errors, a null body, unparsable JSON and code 503; ERROR_INVALID_RESPONSE for JSON
     * lacking required fields or throwing while read.
     */
    public static final int ERROR_SERVER = 1;
    private static final int ERROR_UNAVAILABLE = 2;
    private static final int ERROR_INVALID_RESPONSE = 3;

    /**
     * password and refreshToken may be empty strings, but at least one is non-empty;
     * subscriptionType and teamName are null when their keys are missing or JSON null.
     */
    public interface NetworkEventHandler {
        void onError(int error);
        void onCredentials(String network, String username, String password, String refreshToken, AccountAuthType authType, String subscriptionType, String teamName);
    }

    private static String getNetworkFromHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!Utils.isEmpty(host) && host.contains(".")) {
                return host.substring(0, host.indexOf('.'));
            }
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * Returns as soon as the GET is started; the result arrives later through the listener, and
     * begin is kept only to log elapsed milliseconds.
     */
    public void requestCredentials(final String url, final Runner runner, final NetworkEventHandler handler) {
        final HttpClient httpClient = httpClientProvider.get();
        final long begin = TimeHelper.getTickCount();
        httpClient.setListener(new HttpClientListenerAdapter() {
            @Override
            public void onHttpError(HttpClient sender, int code, String error, byte[][] body) {
                // Each callback detaches the listener before handling the outcome, so the adapter
                // does not stay attached to the client afterwards.
                httpClient.setListener(null);
                logger.writeError("(ASO) Failed to receive credentials in " + (TimeHelper.getTickCount() - begin) + " ms (" + code + "; " + error + ")");
                notifyError(runner, handler, ERROR_UNAVAILABLE);
            }

            @Override
            public void onHttpSuccess(HttpClient sender, byte[][] body) {
                httpClient.setListener(null);

                if (body == null) {
                    logger.writeError("(ASO) Received an empty response in " + (TimeHelper.getTickCount() - begin) + " ms");
                    notifyError(runner, handler, ERROR_UNAVAILABLE);
                    return;
                }

                // A null decode becomes "", which the JSONObject constructor rejects, so it lands
                // in the bad-json branch below.
                String bodyString = Utils.nullToEmpty(StringUtils.fromUtf8(body));
                JSONObject json = null;
                try {
                    json = new JSONObject(bodyString);
                } catch (Throwable ex) {
                    logger.writeError("(ASO) Received a bad json " + (TimeHelper.getTickCount() - begin) + " ms: " + bodyString);
                    notifyError(runner, handler, ERROR_UNAVAILABLE);
                    return;
                }

                try {
                    // optString renders numeric values as text, so both "code":500 and
                    // "code":"500" match the checks below.
                    String errorCode = StringUtils.emptyIfNull(json.optString("code"));
                    if (errorCode.equalsIgnoreCase("500")) {
                        logger.writeError("(ASO) Received error 500 in " + (TimeHelper.getTickCount() - begin) + " ms");
                        notifyError(runner, handler, ERROR_SERVER);
                        return;
                    }
                    if (errorCode.equalsIgnoreCase("503")) {
                        logger.writeError("(ASO) Received error 503 in " + (TimeHelper.getTickCount() - begin) + " ms");
                        notifyError(runner, handler, ERROR_UNAVAILABLE);
                        return;
                    }

                    // getString throws when network or username is absent, which jumps to the
                    // catch below and ends with ERROR_INVALID_RESPONSE.
                    String network = json.getString("network");
                    String username = json.getString("username");
                    String password = json.optString("password");
                    String refreshToken = json.optString("token");
                    AccountAuthType authType = AccountAuthType.parseTokenType(json.optString("tokenType"));
                    // isNull is true for both a missing key and JSON null, so these become null
                    // rather than the "" optString would give.
                    String subscriptionType = json.isNull("full_name") ? null : json.optString("full_name");
                    String teamName = json.isNull(TEAM_NAME_KEY) ? null : json.optString(TEAM_NAME_KEY);

                    if (Utils.isEmpty(network)) {
                        network = getNetworkFromHost(url);
                    }

                    // Requires network, username and a password or token; for example, an empty
                    // password with token "abc" still passes.
                    if (Utils.isEmpty(network) || Utils.isEmpty(username) || (Utils.isEmpty(password) && Utils.isEmpty(refreshToken))) {
                        // The response may carry a password or token, so it is not written to the log
                        logger.writeError("(ASO) Received an unexpected json in " + (TimeHelper.getTickCount() - begin) + " ms");
                    } else {
                        notifyCredentials(runner, handler, network, username, password, refreshToken, authType, subscriptionType, teamName);
                        return;
                    }
                } catch (Throwable ex) {
                    logger.writeError("(ASO) Received an invalid json in " + (TimeHelper.getTickCount() - begin) + " ms");
                }

                // Reached after an unexpected or throwing JSON read; every success path returns
                // before this line.
                notifyError(runner, handler, ERROR_INVALID_RESPONSE);
            }
        });
        httpClient.setTimeout(30000);

        SmartLog.write("(ASO) Requesting credentials from ", url, logger);
        httpClient.get(url, null, true, true, null);
    }

    /**
     * With no runner the handler runs on the thread that invoked the listener; otherwise the call
     * is queued on the runner.
     */
    private static void notifyError(Runner runner, final NetworkEventHandler handler, final int error) {
        if (runner == null) {
            handler.onError(error);
        } else {
            runner.post(() -> {
                handler.onError(error);
            });
        }
    }

    /**
     * oauthToken carries the response's "token" value and subscriptionInfo its "full_name" value.
     */
    private static void notifyCredentials(Runner runner, final NetworkEventHandler handler, final String network, final String username, final String password, final String oauthToken, final AccountAuthType authType, final String subscriptionInfo, final String teamName) {
        if (runner == null) {
            handler.onCredentials(network, username, password, oauthToken, authType, subscriptionInfo, teamName);
        } else {
            runner.post(() -> {
                handler.onCredentials(network, username, password, oauthToken, authType, subscriptionInfo, teamName);
            });
        }
    }

    private static final String TEAM_NAME_KEY = "team_name";
}
