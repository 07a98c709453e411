/*
 * Builds and launches invitation, SMS, email and share intents, and reports whether the device can
 * send SMS. Invitation text comes from localized templates, then all phones go out as one SMS
 * intent and all emails as one email intent, each joined with semicolons by joinEmails. The SMS
 * check resolves a fixed SMS intent once and caches the answer. The cache is cleared when the
 * BackgroundHelper reports background and on onDestroy. onCreate must run first to register this
 * object as that helper's listener.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.app.ShareCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.core.Customizations;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SocialImpl implements Social, BackgroundHelperEvents {
    /**
     * Used only by canSendSms; the other methods use the Activity or Context passed to them.
     */
    private final Context context;
    private final BackgroundHelper backgroundHelper;

    @Inject
    public SocialImpl(Context context, BackgroundHelper backgroundHelper) {
        super();
        this.context = context;
        this.backgroundHelper = backgroundHelper;
    }
    /**
     * Null means unknown; set on the first canSendSms call and reset to null on background and
     * destroy, so the next check queries the package manager again.
     */
    private Boolean canSendSmsCache;

    @Override
    public void showSendInvitationShareSheet(Context context, String to, ShareInfo info) {
        ShareSheetHelper.INSTANCE.show(context, to, info);
    }

    @Override
    public void sendInvitations(
            Activity activity,
            LanguageManager languageManager,
            Customizations customizations,
            AnalyticsController analytics,
            String myUserName,
            String url,
            List<String> emails,
            List<String> phones,
            ContactAnalyticsEventSource eventSource
    ) {
        boolean noUrl = Utils.isEmpty(url);
        // A null or empty url is replaced by the current customization's download URL, or by an
        // empty string if that is null.
        if (noUrl) {
            url = StringUtils.emptyIfNull(customizations.provideCurrent().getDownloadUrl());
        }

        // E.g. template "%username% invites you: %download%" with user "ann" and url "u" gives
        // "ann invites you: u"; SMS and email share this text.
        String text = languageManager.optString("email_invite")
                .replace("%username%", myUserName)
                .replace("%download%", url);

        // When no app handles SMS, phones are dropped silently; the analytics event is recorded
        // before launching, even if the launch then fails.
        if (phones != null && !phones.isEmpty() && canSendSms()) {
            analytics.trackEvent(ContactAnalyticsEvent.invitationSentByText(eventSource));
            sendSmsToList(activity, phones, text);
        }

        if (emails != null && emails.size() > 0) {
            analytics.trackEvent(ContactAnalyticsEvent.invitationSentByEmail(eventSource));
            String subject = languageManager.optString("email_invite_subject");
            String title = languageManager.optString("email_invite_choose_caption");
            // All addresses go into one email intent, shown in a chooser titled with the localized
            // caption.
            sendEmail(activity, joinEmails(emails), subject, text, title);
        }
    }

    @Override
    public boolean canSendSms() {
        if (canSendSmsCache != null) return canSendSmsCache;

        // The result depends only on whether any default-category activity resolves this intent,
        // not on the number or body used.
        Intent send = createSmsIntent("+12024561111", "white house");
        List<ResolveInfo> smsApps = ContextUtils.queryIntentActivities(context, send, PackageManager.MATCH_DEFAULT_ONLY);
        canSendSmsCache = !smsApps.isEmpty();
        return canSendSmsCache;
    }

    @Override
    public List<Pair<ActivityInfo, Intent>> getShareActivitiesWithIntents(Context context, LanguageManager languageManager, String url, String channelName) {
        // Each entry gets its own copy of the share intent, made explicit with setClassName so it
        // opens that activity directly; entries without activityInfo are skipped.
        Intent shareIntent = createShareIntent(languageManager, url, channelName);
        List<ResolveInfo> shareActivities = queryShareActivities(shareIntent, context);

        List<Pair<ActivityInfo, Intent>> output = new ArrayList<>();
        for (ResolveInfo info : shareActivities) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo == null) {
                continue;
            }

            Intent intent = new Intent(shareIntent);
            intent.setClassName(activityInfo.packageName, activityInfo.name);
            Pair<ActivityInfo, Intent> pair = Pair.create(activityInfo, intent);
            output.add(pair);
        }

        return output;
    }

    @Override
    public Social.ShareResult share(Activity activity, LanguageManager languageManager, String link, String channelName) {
        // Returns NoCopy without building an intent when isDocsInstalled finds no launch intent
        // for its package.
        if (!isDocsInstalled(activity)) {
            return ShareResult.NoCopy;
        }

        Intent share = createShareIntent(languageManager, link, channelName);

        try {
            String title = languageManager.optString("menu_share");
            // Any exception from starting the chooser is caught and reported as Failed.
            activity.startActivityForResult(Intent.createChooser(share, title), 44);
            return ShareResult.Success;
        } catch (Throwable t) {
            return ShareResult.Failed;
        }
    }

    @Override
    public boolean sendText(Activity activity, ShareInfo info) {
        // Empty text returns false without launching; an empty phone still yields a bare "sms:"
        // URI.
        if (Utils.isEmpty(info.getText())) {
            return false;
        }

        return sendSms(activity, info.getPhone(), info.getText());
    }

    @Override
    public String getShareText(LanguageManager languageManager, String url, String channelName) {
        String text = languageManager.optString("share_channel_body")
                .replace("%channel%", channelName);

        // E.g. channel "News" and url "u" give the localized body with %channel% replaced, then a
        // newline, then "u".
        return text + "\n" + url;
    }

    @Override
    public void onForeground(BackgroundHelper helper) {
        // Do nothing
    }

    @Override
    public void onBackground(BackgroundHelper helper) {
        canSendSmsCache = null;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        Social.super.onCreate(owner);
        // Registering lets onBackground drop the SMS cache; onDestroy removes the listener again.
        backgroundHelper.addListener(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        Social.super.onDestroy(owner);
        backgroundHelper.removeListener(this);
        canSendSmsCache = null;
    }

    private boolean sendEmail(Activity context, String email, String subject, String text, String title) {
        if (context == null) return false;

        // The "message/rfc822" type limits handlers to apps that accept email messages; the
        // recipient is the semicolon-joined list from joinEmails.
        Intent intent = new ShareCompat.IntentBuilder(context)
                .setType("message/rfc822")
                .addEmailTo(email)
                .setSubject(subject)
                .setText(text)
                .getIntent();

        try {
            // A non-empty title wraps the intent in a chooser, otherwise it launches directly; any
            // launch exception returns false.
            if (!Utils.isEmpty(title)) {
                Intent chooser = Intent.createChooser(intent, title);
                context.startActivity(chooser);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    private boolean sendSms(Activity context, String phone, String text) {
        if (context == null || Utils.isEmpty(text)) return false;

        Intent intent = createSmsIntent(phone, text);

        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private Intent createSmsIntent(String phone, String text) {
        // Spaces are removed before the number goes into an "sms:" URI, e.g. "+1 555 0100" becomes
        // "sms:+15550100"; the text travels in the "sms_body" extra.
        String normalized = StringHelper.replaceAll(phone, " ", "");
        Uri uri = Uri.parse("sms:" + Utils.nullToEmpty(normalized));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", text);
        return intent;
    }

    private boolean sendSmsToList(Activity context, List<String> phones, String text) {
        if (Utils.isEmpty(text)) return false;

        // Reuses the email joiner, so several phones become one recipient string, e.g. ["111", "",
        // "222"] gives "111;222".
        String phoneStr = joinEmails(phones);
        return sendSms(context, phoneStr, text);
    }

    private boolean isDocsInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Only the existence of a launch intent for this package is checked; the share itself goes
        // through a chooser.
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.google.android.apps.docs");
        return launchIntent != null;
    }

    private Intent createShareIntent(LanguageManager languageManager, String link, String channelName) {
        String text = getShareText(languageManager, link, channelName);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");

        return share;
    }

    private List<ResolveInfo> queryShareActivities(Intent shareIntent, Context context) {
        // Flags 0 are passed here, whereas canSendSms passes MATCH_DEFAULT_ONLY.
        return ContextUtils.queryIntentActivities(context, shareIntent, 0);
    }

    private String joinEmails(List<String> emails) {
        // Returns null for a null or empty list and also when every entry is empty; otherwise
        // joins the non-empty entries with ";" in list order.
        if (emails == null || emails.isEmpty()) return null;

        StringBuilder validEmails = new StringBuilder();
        for (int i = 0; i < emails.size(); i++) {
            String email = emails.get(i);
            if (email.length() > 0) {
                if (validEmails.length() > 0) {
                    validEmails.append(";");
                }
                validEmails.append(email);
            }
        }

        if (validEmails.length() > 0) {
            return validEmails.toString();
        }

        return null;
    }
}
