/*
 * Scans QR codes and routes each decoded URL to the first handler that claims it: a dynamic link,
 * a channel link by name, a user link, a channel link by id, or a network sign-on link. Channel
 * and user links open a profile screen, while sign-on links fetch credentials and finish with them
 * as the activity result. Most handlers post progress or error text to the result panel through a
 * main-looper handler, and a decode pauses scanning until the user taps the result or goes back.
 * The launchingExternal flag makes the activity close itself when it resumes after a profile
 * screen has been opened.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.zxing.Result;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.core.Constants;
import com.seldezo.client.core.NetworkGetSignOnCredentials;
import com.seldezo.client.core.SmartLog;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.core.links.DynamicLinkHandler;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.UrlUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public  class QRCodeCaptureActivity extends Hilt_QRCodeCaptureActivity {
    private static final String EXTRA_MODE = "mode";

    // Mode values
    private static final String MODE_NETWORK = "network";

    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TOKEN_TYPE = "tokenType";
    public static final String EXTRA_NETWORK_URL = "com.seldezo.networkUrl";
    public static final String EXTRA_NETWORK_NAME = "networkName";
    public static final String EXTRA_SIGN_IN_METHOD = "signInMethod";
    private static final String EXTRA_CONTEXT = "context";

    /**
     * Scanner restriction set through the launch intent; ANY is written as an empty string and is
     * never put into the intent.
     */
    public enum Mode {
        ANY {
            @Override
            public String toString() {
                return "";
            }
        },
        NETWORK {
            @Override
            public String toString() {
                return MODE_NETWORK;
            }
        };

        /**
         * Compares case-insensitively, so "Network" or "NETWORK" gives NETWORK; null and every
         * other value give ANY.
         */
        public static Mode parse(String value) {
            if (value == null)
                return ANY;
            if (StringUtils.compareCaseInsensitive(MODE_NETWORK, value) == 0)
                return NETWORK;
            return ANY;
        }
    }

    /**
     * Stays ANY unless the launch intent carries a mode extra; in NETWORK mode the channel, user
     * and channel-id handlers claim their links but only show the invalid-code message.
     */
    private Mode mode = Mode.ANY;
    /**
     * Bound to the main looper so that showMessage and the profile launches touch views and start
     * activities only on the main thread, whatever thread the callback comes from.
     */
    private Handler handler;
    private TextView statusView;
    private TextView resultDescription;
    private View resultView;
    /**
     * Set to true by showScanner and to false by showResult; taps on the result view and onBack
     * finish the activity when it is true and restart scanning through onResume when it is false.
     */
    private boolean resultShown;

    @Inject
    protected DynamicLinkHandler dynamicLinkHandler;

    @Inject
    protected Provider<NetworkGetSignOnCredentials> signOnCredentialsFactory;

    @Inject
    protected Provider<HttpClient> httpClientFactory;

    /**
     * Creates a new intent to launch this activity.
     * @param context
     *      Reference to a calling context.
     * @param mode
     *      Scanner mode.
     * @param contextString
     *      The context string in which the activity was launched
     * @return
     *      An intent.
     */
    public static Intent createIntent(Context context, Mode mode, String contextString) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when the starting context is not an Activity.
        Intent i = new Intent(context, QRCodeCaptureActivity.class);
        if (!(context instanceof Activity))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ANY needs no extra because Mode.parse maps a missing value to ANY.
        if (mode != Mode.ANY)
            i.putExtra(EXTRA_MODE, mode.toString());
        if (!Utils.isEmpty(contextString)) {
            i.putExtra(EXTRA_CONTEXT, contextString);
        }
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);
        UiHelper.hideSystemBars(this);
        Intent intent = getIntent();
        if (intent != null)
            mode = Mode.parse(intent.getStringExtra(EXTRA_MODE));
        handler = new Handler(Looper.getMainLooper());
        resultView = findViewById(R.id.result_view);
        statusView = findViewById(R.id.status_view);
        resultDescription = findViewById(R.id.result_description);
        resultView.setOnClickListener(v -> {
            if (resultShown)
                finish();
            else
                onResume();
        });
        resultShown = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 12, 14 and 16 from a child screen are passed up to this activity's caller,
        // and this activity then finishes; for 14 the QR analytics source is added to the returned
        // data first.
        if (resultCode == 12) {
            setResult(12);
            finish();
        }
        else if (resultCode == 14) {
            data.putExtra(EXTRA_CONTEXT, ContactAnalyticsEventSource.QR);
            setResult(14, data);
            finish();
        }
        else if (resultCode == 16) {
            setResult(16, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before a profile or credential result is launched, so coming back from that screen
        // closes the scanner instead of reopening it.
        if (launchingExternal) {
            finish();
            return;
        }
        _analyticsProvider.get().setUserScreen("Camera");
    }

    @Override
    public void handleDecodeResult(Result decodeResult, Bitmap barcode) {
        String url = decodeResult.getText();
        SmartLog.write("(SCAN) ", url, logger);
        // The handlers run in this order and stop at the first that returns true; a handler also
        // returns true when it rejects a link because of the mode, so later handlers never see
        // that URL.
        if (
                !handleDynamicLink(url) &&
                !handleChannelUrl(url) &&
                !handleUserUrl(url) &&
                !handleChannelIdUrl(url) &&
                !handleAsoUrl(url, SignInMethod.QR_ASO)
        ) {
            showMessage(_locale.optString("qr_capture_unknown_qr_code"));
        }

        // Stops the decoder and camera so no further codes are decoded while the result panel is
        // visible.
        onPause();
        showResult();
    }

    @Override
    public void showScanner() {
        resultShown = true;
        resultView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
        getViewfinderView().setVisibility(View.VISIBLE);
    }

    @Override
    public void applyWindowInsets(Window window, View rootContainer, int leftInset, int topInset, int rightInset, int bottomInset) {
        // The bottom inset is not passed on.
        applyWindowMargins(window, rootContainer, leftInset, topInset, rightInset);
    }

    private void showResult() {
        resultShown = false;
        statusView.setVisibility(View.GONE);
        getViewfinderView().setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
    }

    /**
     * Claims any URL containing "/app/aso"; returning false lets the caller show the unknown-code
     * message.
     */
    private boolean handleAsoUrl(String url, SignInMethod method) {
        if (url.contains("/app/aso")) {
            if ((mode != Mode.ANY) && (mode != Mode.NETWORK)) {
                showMessage(_locale.optString("qr_capture_invalid_code"));
                return true;
            }

            final String host = UrlUtils.extractSchemeHostPort(url);
            if (host == null)
                return false;

            // The network URL is the host taken from the scheme-host-port part of the scanned URL,
            // and it is what the caller receives with the credentials.
            final String networkUrl = UrlUtils.extractHost(host);
            if (StringUtils.isNullOrEmpty(networkUrl)) {
                logger.writeError("(SCAN) Failed to extract network url from " + host);
                showMessage(_locale.optString("toast_bad_aso"));
                return false;
            }
            SmartLog.write("(SCAN) Sign in network url ", networkUrl, logger);
            NetworkGetSignOnCredentials credentialsGetter = signOnCredentialsFactory.get();
            // The parsed ASO URL is sent to the credentials request; on success the activity
            // finishes with result 16, and on error only a message is shown and the panel stays
            // open.
            credentialsGetter.requestCredentials(SignInHelper.parseAsoUrl(url), _uiRunner, new NetworkGetSignOnCredentials.NetworkEventHandler() {
                @Override
                public void onCredentials(String networkName, String username, String password, String token, AccountAuthType authType, String tokenType, String signOnUrl) {
                    finishWithCredentials(username, password, token, authType, networkUrl, method);
                }

                @Override
                public void onError(int errorCode) {
                    showMessage(_locale.optString("toast_bad_aso"));
                }
            });
            showMessage(_locale.optString("qr_capture_processing"));
            return true;
        }
        return false;
    }

    private boolean handleChannelUrl(String url) {
        // Prefix matching ignores an http or https scheme, so either form of the channel link is
        // accepted.
        if (!startsWithPrefix(url, Constants.getChannelLinkPrefix()))
            return false;

        if (mode != Mode.ANY) {
            showMessage(_locale.optString("qr_capture_invalid_code"));
            return true;
        }

        String channelName = extractNameParam(url);
        // A missing or overlong name falls through to the remaining handlers.
        if (Utils.isEmpty(channelName))
            return false;

        SmartLog.write("(SCAN) Channel name ", channelName, logger);
        openChannel(channelName);
        showMessage(_locale.optString("qr_capture_processing"));
        return true;
    }

    private boolean handleChannelIdUrl(String url) {
        if (!startsWithPrefix(url, Constants.getChannelIdLinkPrefix())) {
            return false;
        }
        final String base = stripScheme(Constants.getChannelIdLinkPrefix());
        url = stripScheme(url);
        // The id after the prefix must be 1 to 40 characters. Lengths are compared without the
        // scheme: with a 30-character prefix, URLs of 31 to 70 characters pass. This check runs
        // before the mode check, so a malformed id in NETWORK mode falls through instead of
        // showing the invalid-code message.
        if ((url.length() <= base.length()) || (url.length() > (base.length() + 40))) {
            return false;
        }
        if (mode != Mode.ANY) {
            showMessage(_locale.optString("qr_capture_invalid_code"));
            return true;
        }
        final String id = url.substring(base.length());
        logger.write("(SCAN) Channel id " + id);
        final HttpClient httpClient = httpClientFactory.get();
        httpClient.setListener(new HttpClientListenerAdapter() {
            @Override
            public void onHttpSuccess(HttpClient client, byte[][] content) {
                // The listener is cleared once a response has arrived; in the error callback it is
                // left set.
                httpClient.setListener(null);
                try {
                    String response = StringUtils.fromUtf8(content);
                    JSONArray ja = new JSONArray(response);
                    // Expects a JSON array whose first object has a "channel" string; an empty
                    // array or any parse failure ends at the unknown-code message below.
                    if (ja.length() > 0) {
                        JSONObject jo = ja.getJSONObject(0);
                        final String channelName = jo.getString("channel");
                        logger.write("(SCAN) Channel name " + channelName);
                        openChannel(channelName);
                        return;
                    }
                }
                catch (Exception ex) {
                    // Ignore
                }
                showMessage(_locale.optString("qr_capture_unknown_qr_code"));
            }

            @Override
            public void onHttpError(HttpClient client, int status, String response, byte[][] content) {
                showMessage(_locale.optString("qr_capture_unknown_qr_code"));
            }
        });
        httpClient.get(Constants.getChannelByIdUrl(id), null, true, true, null);
        showMessage(_locale.optString("qr_capture_processing"));
        return true;
    }

    private boolean handleUserUrl(String url) {
        if (!startsWithPrefix(url, Constants.getUserLinkPrefix()))
            return false;

        if (mode != Mode.ANY) {
            showMessage(_locale.optString("qr_capture_invalid_code"));
            return true;
        }

        // Same name rules as channel links; the profile opened for a user link has contact type 0
        // instead of 1.
        String userName = extractNameParam(url);
        if (Utils.isEmpty(userName))
            return false;

        SmartLog.write("(SCAN) User name ", userName, logger);
        openUser(userName);
        showMessage(_locale.optString("qr_capture_processing"));
        return true;
    }

    /**
     * Returns the "name" query parameter only when it is non-empty and shorter than 255
     * characters; otherwise, or when parsing throws, returns null.
     */
    private String extractNameParam(String url) {
        try {
            Uri uri = Uri.parse(url);
            String queryParam = uri.getQueryParameter("name");
            if (!Utils.isEmpty(queryParam) && (queryParam.length() < 255)) {
                return queryParam;
            }
        }
        catch (Exception ex) {
            logger.writeError("(SCAN) Error parsing URL", ex);
        }
        return null;
    }

    private boolean handleDynamicLink(String url) {
        // The callback receives the resolved URL, which is handled only as a sign-on link; a null
        // result or one that is not a sign-on link ends at the unknown-code message.
        if (dynamicLinkHandler.handleDynamicLink(url, u -> {
            if (u == null) {
                showMessage(_locale.optString("qr_capture_unknown_qr_code"));
            }
            else if (!handleAsoUrl(u, SignInMethod.QR_DEEP_LINK)) {
                showMessage(_locale.optString("qr_capture_unknown_qr_code"));
            }
            return Unit.INSTANCE;
        })) {
            showMessage(_locale.optString("qr_capture_processing"));
            return true;
        }

        return false;
    }

    private boolean startsWithPrefix(String url, String prefix) {
        return stripScheme(url).startsWith(stripScheme(prefix));
    }

    private String stripScheme(String url) {
        if (url.startsWith("http://"))
            url = url.substring(7);
        if (url.startsWith("https://"))
            url = url.substring(8);

        return url;
    }

    private void showMessage(final String message) {
        handler.post(() -> {
            resultDescription.setText(message);
        });
    }

    private void openChannel(final String channelName) {
        handler.post(() -> {
            openContactProfile(channelName, 1);
        });
    }

    private void openUser(final String userName) {
        handler.post(() -> {
            openContactProfile(userName, 0);
        });
    }

    /**
     * Does nothing when there is no active account, when the active account is a mesh account, or
     * when the name is empty.
     */
    private void openContactProfile(String contactName, int contactType) {
        Account account = _activeAccount.get().invoke();
        if (account == null || account.getMesh() || StringUtils.isNullOrEmpty(contactName))
            return;
        Intent i = new Intent(QRCodeCaptureActivity.this, ProfileActivity.class);
        i.putExtra(EXTRA_CONTEXT, ContactAnalyticsEventSource.QR);
        i.putExtra("type", ProfileActivity.Type.CONTACT.toString());
        i.putExtra("contact_name", contactName);
        i.putExtra("contact_type", contactType);

        // Set before the start so the onResume that follows the profile screen finishes this
        // activity; if the start throws, the scanner closes at once.
        launchingExternal = true;
        try {
            startActivityForResult(i, 31);
        }
        catch (Exception ex) {
            finish();
        }
    }

    @Override
    public void showDefaultStatus() {
        statusView.setText(_locale.optString("qr_capture_default_status"));
    }

    @Override
    public void onBack() {
        if (resultShown)
            finish();
        else
            onResume();
    }

    /**
     * Result 16 carries the credentials, network URL and sign-in method name; if building the
     * result throws, the activity still finishes, without a result.
     */
    private void finishWithCredentials(String username, String password, String accessToken, AccountAuthType accessTokenType, String networkUrl, SignInMethod method) {
        launchingExternal = true;
        try {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_USERNAME, username);
            intent.putExtra(EXTRA_PASSWORD, password);
            intent.putExtra(EXTRA_TOKEN_TYPE, accessTokenType);
            intent.putExtra(EXTRA_TOKEN, accessToken);
            intent.putExtra(EXTRA_NETWORK_URL, networkUrl);
            intent.putExtra(EXTRA_SIGN_IN_METHOD, method.getAnalyticsName());
            setResult(16, intent);
        } catch (Exception ex) {
        }
        finish();
    }
}
