package com.seldezo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.core.util.Pair;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.core.Customizations;
import com.seldezo.localization.LanguageManager;

import java.util.List;

/**
 * Sharing and invitations: SMS, e-mail, share sheets and channel links.
 */
public interface Social extends DefaultLifecycleObserver {
    enum ShareResult {
        Success,
        NoCopy,
        Failed
    }

    void showSendInvitationShareSheet(Context context, String to, ShareInfo info);

    void sendInvitations(Activity activity, LanguageManager languageManager, Customizations customizations,
                         AnalyticsController analytics, String myUserName, String url, List<String> emails,
                         List<String> phones, ContactAnalyticsEventSource eventSource);

    boolean canSendSms();

    List<Pair<ActivityInfo, Intent>> getShareActivitiesWithIntents(Context context, LanguageManager languageManager, String url, String channelName);

    ShareResult share(Activity activity, LanguageManager languageManager, String link, String channelName);

    boolean sendText(Activity activity, ShareInfo info);

    String getShareText(LanguageManager languageManager, String url, String channelName);
}
