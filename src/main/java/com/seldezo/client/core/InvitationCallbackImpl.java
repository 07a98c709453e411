package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.core.invitations.ChannelInfo;
import com.seldezo.client.core.invitations.InvitationProcessor;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.core.SignInManager;
import com.seldezo.core.analytics.SignInMethod;

import java.util.Collections;

/**
 * Adds what an invitation resolves to: the inviting user as a contact and its channels, the
 * channels selected when there is just one. Nothing is added while signing out, and an
 * invitation from the current user adds no contact.
 */
public class InvitationCallbackImpl implements InvitationProcessor.InvitationCallback {

    private final SeldezoClient client;
    private final SignInManager signInManager;
    private final Accounts accounts;
    private final AnalyticsController analytics;

    public InvitationCallbackImpl(SeldezoClient client, SignInManager signInManager, Accounts accounts, AnalyticsController analytics) {
        this.client = client;
        this.signInManager = signInManager;
        this.accounts = accounts;
        this.analytics = analytics;
    }

    @Override
    public void onInviter(String username) {
        if (signInManager.isSigningOut()) {
            return;
        }
        Account account = accounts.getCurrent();
        if (account != null && ContactImpl.isSameName(account.getUsername(), username)) {
            Log.write("(INVITATION) Ignoring an invitation from self");
            return;
        }
        Log.write("(INVITATION) Adding the inviting user " + username);
        client.addUsers(Collections.singletonList(username), Collections.<String>emptyList());
        analytics.trackLinkAccepted(SignInMethod.LINK);
    }

    @Override
    public void onChannels(ChannelInfo[] channels) {
        if (signInManager.isSigningOut()) {
            return;
        }
        Log.write("(INVITATION) Adding " + channels.length + " invitation channel(s)");
        client.processChannelInfos(channels, channels.length == 1, ContactAnalyticsEventSource.INVITATION);
        analytics.trackLinkAccepted(SignInMethod.LINK);
    }

    @Override
    public void onError(String error) {
        Log.writeErrorEntry("(INVITATION) Failed to resolve an invitation: " + error);
    }
}
